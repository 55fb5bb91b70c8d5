// Stand-in for the Qiniu upload SDK (com.qiniu.android): per-upload options.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
    }
}
