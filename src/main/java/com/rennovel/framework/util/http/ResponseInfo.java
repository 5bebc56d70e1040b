package com.rennovel.framework.util.http;

/**
 * A 2xx answer: result is the response body as text.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
