/*
 * Runs two RxJava interval timers and posts their ticks to the event bus from the main thread: a
 * one-second counter and a five-second poll. Each start method does nothing while its timer's
 * field is set, so repeated calls never stack timers. This class offers a stop method only for the
 * poll timer.
 */
package cn.udesk.udeskavssdk.ui.livedata;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TimeLiveData extends UdeskBaseLiveData {
    public Disposable pollDisposable;
    public Disposable secondDisposable;

    public void startSecondTimer() {
        try {
            if (secondDisposable == null) {
                Disposable disposable =
                        Observable.interval(0, 1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> onSecondTick(aLong));
                secondDisposable = disposable;
                addDisposable(disposable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSecondTick(Long aLong) throws Exception {
        // Ticks count 0, 1, 2 and so on, so the value is elapsed milliseconds: the first tick
        // fires at once and posts 0, and the fourth posts 3000.
        postResult(8, aLong * 1000);
    }

    public void startPollTimer() {
        try {
            if (pollDisposable == null) {
                Disposable disposable =
                        Observable.interval(5, 5, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> onPollTick(aLong));
                pollDisposable = disposable;
                addDisposable(disposable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPollTick(Long aLong) throws Exception {
        postResult(10, aLong * 1000);
    }

    public void stopPollTimer() {
        try {
            if (pollDisposable != null) {
                // CompositeDisposable.remove also disposes the timer. Clearing the field lets
                // startPollTimer create a new timer later.
                removeDisposable(pollDisposable);
                pollDisposable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
