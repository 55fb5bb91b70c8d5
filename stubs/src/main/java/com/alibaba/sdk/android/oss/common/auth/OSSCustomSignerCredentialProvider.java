// Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss): signs request content with the app's own signer.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSCustomSignerCredentialProvider {
    public abstract String signContent(String content);
}
