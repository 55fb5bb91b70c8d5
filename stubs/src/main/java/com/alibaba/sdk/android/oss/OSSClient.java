// Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss): there is no OSS service here, so every upload fails through its callback.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OSSClient implements OSS {
    public OSSClient(Context context, String endpoint, OSSCustomSignerCredentialProvider credentialProvider) {
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
                                                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // Fails every upload at once here, unlike the SDK client, which uploads to the endpoint.
        callback.onFailure(request, new ClientException("OSS upload service not available"), null);
        return new OSSAsyncTask<>();
    }
}
