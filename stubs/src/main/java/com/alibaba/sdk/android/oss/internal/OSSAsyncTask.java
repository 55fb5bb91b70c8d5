// Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss): handle of a started request.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask<T> {
}
