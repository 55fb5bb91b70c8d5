// Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss): the answer to an upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
