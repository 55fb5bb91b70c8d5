// Stand-in for RxUtil2 (com.xuexiang.rxutil2): the error type handed to BaseSubscriber.onError.
package com.xuexiang.rxutil2.exception;

public class RxException extends Exception {
    public RxException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
