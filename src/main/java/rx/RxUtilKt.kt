/*
 * Turns RxJavaUtils timers into callback helpers, each returning its Disposable so the caller can
 * cancel it. addPool registers a Disposable under a tag in the shared DisposablePool. Both timers
 * discard errors, so on failure no callback runs.
 */
@file:JvmName("RxUtilKt")

package rx

import com.xuexiang.rxutil2.exception.RxException
import com.xuexiang.rxutil2.rxjava.DisposablePool
import com.xuexiang.rxutil2.rxjava.RxJavaUtils
import com.xuexiang.rxutil2.subsciber.BaseSubscriber
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun Disposable.addPool(tagName: String) {
    DisposablePool.get().add(this, tagName)
}

fun countDown(time: Long, doOnNext: (Long) -> Unit, doOnComplete: () -> Unit): Disposable {
    val disposable = RxJavaUtils.countDown(time, object : BaseSubscriber<Long>() {
        override fun onSuccess(t: Long) {
            // A tick of 0 goes only to doOnComplete; every other tick goes to doOnNext.
            if (t == 0L) {
                doOnComplete()
            } else {
                doOnNext(t)
            }
        }

        override fun onError(e: RxException?) {}
    })
    return disposable
}

fun delay(
    time: Long,
    unit: TimeUnit = TimeUnit.SECONDS,
    doOnComplete: (() -> Unit)? = null
): Disposable {
    val disposable = RxJavaUtils.delay(time, unit, object : BaseSubscriber<Long>() {
        // The emitted value is ignored; with no callback, the timer fires and does nothing.
        override fun onSuccess(t: Long?) {
            doOnComplete?.invoke()
        }

        override fun onError(e: RxException?) {}
    })
    return disposable
}

/**
 * Uses the default unit, so time counts seconds.
 */
fun delay(time: Long, block: () -> Unit): Disposable = delay(time, doOnComplete = block)
