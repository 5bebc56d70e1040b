package com.rennovel.framework.util;

import com.rennovel.framework.util.http.HttpHandler;
import com.rennovel.framework.util.http.RequestParams;
import com.rennovel.framework.util.http.callback.RequestCallBack;
import com.rennovel.framework.util.http.client.HttpRequest;

/**
 * A small HTTP client: each request runs on its own thread and its outcome comes back on the main
 * thread.
 */
public class HttpUtils {
    private final int timeoutMs;

    /** timeoutMs limits both the connect and each read. */
    public HttpUtils(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Query parameters go into the URL, body parameters into a form body, headers onto the request.
     */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, timeoutMs, callBack);
        new Thread(handler, "HttpUtils").start();
        return handler;
    }
}
