/*
 * Implements a bus on top of a MutableLiveData holding VersionedValue entries, so observers get
 * only values stamped after they registered. Each registration takes the next number from a shared
 * counter, and each post stamps its value with the counter's current value. A value is delivered
 * only when its stamp exceeds the observer's number. All LiveData calls pass through
 * runOnMainThread, because LiveData's setValue and observe must run on the main thread.
 */
package sdk.internal.core.bus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cn.udesk.udeskavssdk.bus.EventWrapper;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveEventWrapper<T> implements EventBusApi<T> {

    /**
     * Advanced only by registrations; posts read it without advancing it.
     */
    public final AtomicInteger version = new AtomicInteger();
    public EventWrapper eventWrapper;
    public final MutableLiveData<VersionedValue<T>> liveData;

    public LiveEventWrapper(EventWrapper eventWrapper) {
        this.eventWrapper = eventWrapper;
        liveData = new MutableLiveData<>();
    }

    private void setValueUnchecked(Object value){
        setValue((T) value);
    }


    @Override
    public void post(final T value) {
        runOnMainThread(() -> LiveEventWrapper.this.setValueUnchecked(value));
        if (eventWrapper.multiProcess) {
            BusManager.getCallback();
            UdeskLogUtils.debug("ActiveLiveDataWrapper", "you should use ElegantBusX to support multi process event bus.");
        }
    }

    public void setValue(T t) {
        liveData.setValue(new VersionedValue<>(t, version.get()));
    }


    private void removeObserverInternal(EventObserver observer) {
        liveData.removeObserver(getWrapperObserver(observer));
    }

    @Override
    public void removeObserver(final EventObserver<T> observer) {
        runOnMainThread(() -> LiveEventWrapper.this.removeObserverInternal(observer));
    }

    @Override
    public void observeForever(EventObserver<T> observer) {
        Objects.requireNonNull(observer);
        // Assigned on the calling thread before the registration is queued. For example, two
        // observers get 0 and 1, leaving the counter at 2; a later post carries stamp 2 and
        // reaches both.
        observer.version = version.getAndIncrement();
        runOnMainThread(() -> LiveEventWrapper.this.observeForeverInternal(observer));
    }

    private void observeForeverInternal(EventObserver observer) {
        liveData.observeForever(getWrapperObserver(observer));
    }

    @Override
    public void observe(final LifecycleOwner owner, EventObserver<T> observer) {
        Objects.requireNonNull(observer);
        observer.version = version.getAndIncrement();
        runOnMainThread(() -> LiveEventWrapper.this.observeInternal(owner, observer));
    }

    private void observeInternal(LifecycleOwner owner, EventObserver observer) {
        liveData.observe(owner, getWrapperObserver(observer));
    }

    public final Observer<VersionedValue<T>> getWrapperObserver(EventObserver<T> observer) {
        // Reusing the cached wrapper hands removeObserver the same Observer instance that was
        // registered; a fresh lambda would match nothing.
        if (observer.wrappedObserver != null) {
            return observer.wrappedObserver;
        }
        // Only deliver values posted after the observer was registered
        observer.wrappedObserver = (versionedValue) -> {
            if (versionedValue != null) {
                // A value stamped no higher than the observer's number, such as one set before it
                // registered, is skipped even when LiveData replays it.
                if (versionedValue.version > observer.version) {
                    Objects.requireNonNull(observer);
                    observer.onEvent(versionedValue.value);
                }
            }
        };
        return observer.wrappedObserver;
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public final void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            Handler mainHandler = BusManager.getInstance().getMainHandler();
            mainHandler.post(task);

        }
    }
}
