// Stand-in for the Qiniu upload SDK (com.qiniu.android): asked whether an upload was cancelled.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
