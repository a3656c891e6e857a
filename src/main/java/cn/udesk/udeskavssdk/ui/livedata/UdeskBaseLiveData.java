/*
 * Base for the LiveData helpers. It owns one lazily created CompositeDisposable for their RxJava
 * subscriptions. It also provides postResult, which wraps a code and an optional payload in a
 * TypedValue and publishes it through EventBusProvider instead of setValue. onActive and
 * onInactive only log before delegating.
 */
package cn.udesk.udeskavssdk.ui.livedata;

import androidx.lifecycle.MutableLiveData;

import cn.udesk.udeskavssdk.utils.UdeskLogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import sdk.internal.core.bus.EventBusProvider;

public class UdeskBaseLiveData extends MutableLiveData<TypedValue> {
    public CompositeDisposable compositeDisposable;

    /**
     * Returns true in every case, even when disposable is null and nothing is added. The composite
     * is created on demand, so adding works again after disposeAll.
     */
    public boolean addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
        return true;
    }

    public void disposeAll() {
        try {
            if (compositeDisposable == null) {
                return;
            }
            compositeDisposable.dispose();
            // A disposed CompositeDisposable disposes anything added to it later, so the field is
            // nulled to let addDisposable start a fresh one.
            compositeDisposable = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        try {
            // Both branches end the subscription: CompositeDisposable.remove disposes what it
            // removes, and with no composite the disposable is disposed directly.
            if (compositeDisposable != null) {
                compositeDisposable.remove(disposable);
            } else {
                disposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Wraps the result with its code and posts it on the merge-mode bus channel
    public <T> void postResult(int what, T result) {
        try {
            TypedValue msg = null;
            // A null payload uses the code-only constructor, so listeners receive just the code.
            if (result != null) {
                msg = new TypedValue<>(what, result);
            } else {
                msg = new TypedValue<>(what);
            }
            EventBusProvider.get("udesk_mergeMode").post(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActive() {
        UdeskLogUtils.debug(getClass().getSimpleName(), "  onActive");
        super.onActive();
    }

    @Override
    public void onInactive() {
        UdeskLogUtils.debug(getClass().getSimpleName(), "  onInactive");
        super.onInactive();
    }
}
