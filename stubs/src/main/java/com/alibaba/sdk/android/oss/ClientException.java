// Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss): a client-side upload error.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
