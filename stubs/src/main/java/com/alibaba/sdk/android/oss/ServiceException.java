// Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss): an error answered by the service.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
}
