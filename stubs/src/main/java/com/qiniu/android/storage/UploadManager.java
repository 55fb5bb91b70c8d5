// Stand-in for the Qiniu upload SDK (com.qiniu.android): there is no Qiniu service here, so every upload fails through its handler.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;
import java.io.File;

public final class UploadManager {
    public UploadManager(Configuration config) {
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        handler.complete(key, new ResponseInfo(-1, "upload service not available", null), null);
    }
}
