// Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss): upload of a local file to bucket/key.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
    }
}
