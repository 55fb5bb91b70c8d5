/* Stand-in back-end: a refused request, answered as {errorCode, errorStr}. */
package com.zx.pjzs.backend;

public final class Fail extends RuntimeException {
    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
