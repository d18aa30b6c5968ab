// Stands in for xUtils 2 com.lidroid.xutils.exception.HttpException: a failed request, with its HTTP code (0 if none).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
