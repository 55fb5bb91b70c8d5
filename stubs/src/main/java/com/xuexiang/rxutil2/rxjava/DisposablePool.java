// Stand-in for RxUtil2 (com.xuexiang.rxutil2): a tag -> Disposable registry.
package com.xuexiang.rxutil2.rxjava;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.Map;

public class DisposablePool {
    private static final DisposablePool INSTANCE = new DisposablePool();
    private final Map<String, CompositeDisposable> pool = new HashMap<>();

    public static DisposablePool get() {
        return INSTANCE;
    }

    public synchronized void add(Disposable disposable, String tag) {
        CompositeDisposable group = pool.get(tag);
        if (group == null) pool.put(tag, group = new CompositeDisposable());
        group.add(disposable);
    }

    /** Disposes everything registered under the tag and forgets the tag. */
    public synchronized void remove(String tag) {
        CompositeDisposable group = pool.remove(tag);
        if (group != null) group.dispose();
    }
}
