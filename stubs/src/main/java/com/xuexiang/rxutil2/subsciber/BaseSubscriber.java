// Stand-in for RxUtil2 (com.xuexiang.rxutil2): a disposable subscriber with onSuccess/onError(RxException).
package com.xuexiang.rxutil2.subsciber;

import com.xuexiang.rxutil2.exception.RxException;
import io.reactivex.subscribers.DisposableSubscriber;

public abstract class BaseSubscriber<T> extends DisposableSubscriber<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(RxException e);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public final void onError(Throwable e) {
        onError(e instanceof RxException ? (RxException) e : new RxException(e));
    }

    @Override
    public void onComplete() {
    }
}
