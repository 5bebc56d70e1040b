package com.rennovel.framework.util.http.client;

/**
 * The request methods that HttpUtils.send takes; toString is the method's name on the wire.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, HEAD, MOVE, COPY, DELETE, OPTIONS, TRACE, CONNECT
    }
}
