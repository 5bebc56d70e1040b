package com.rennovel.framework.util.exception;

/**
 * Why a request got no usable answer: the connection failed, or the server answered with a
 * status outside 2xx.
 */
public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
