// Stand-in for RxUtil2 (com.xuexiang.rxutil2): timers, countdown, polling and IO/UI tasks on RxJava 2.
package com.xuexiang.rxutil2.rxjava;

import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.rxutil2.rxjava.task.RxIOTask;
import com.xuexiang.rxutil2.subsciber.BaseSubscriber;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;

public final class RxJavaUtils {
    private RxJavaUtils() {
    }

    /** Calls next on the main thread after the given number of seconds. */
    public static Disposable delay(long delaySeconds, Consumer<Long> next) {
        return Flowable.timer(delaySeconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(next);
    }

    public static Disposable delay(long delay, TimeUnit unit, Consumer<Long> next, Consumer<Throwable> error) {
        return Flowable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribe(next, error);
    }

    public static Disposable delay(long delay, TimeUnit unit, BaseSubscriber<Long> subscriber) {
        return Flowable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribeWith(subscriber);
    }

    /** Emits the seconds left once a second on the main thread: seconds, ..., 1, 0. */
    public static Disposable countDown(long seconds, BaseSubscriber<Long> subscriber) {
        return Flowable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .map(i -> seconds - i)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }

    /** Calls consumer on the main thread every intervalSeconds until disposed. */
    public static Disposable polling(long intervalSeconds, Consumer<Long> consumer) {
        return Flowable.interval(intervalSeconds, intervalSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public static <T> Disposable doInIOThread(RxIOTask<T> task) {
        return Maybe.fromCallable(() -> task.doInIOThread(task.getInData()))
                .subscribeOn(Schedulers.io())
                .subscribe(v -> { }, Throwable::printStackTrace);
    }

    /** Runs doInIOThread on the IO thread, then hands a non-null result to doInUIThread on the main thread. */
    public static <T, R> Disposable executeAsyncTask(RxAsyncTask<T, R> task) {
        return Maybe.fromCallable(() -> task.doInIOThread(task.getInData()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::doInUIThread, Throwable::printStackTrace);
    }
}
