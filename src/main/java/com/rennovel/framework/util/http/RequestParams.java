package com.rennovel.framework.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers, query-string parameters and form-body parameters of one request, kept in the order
 * they were added.
 */
public class RequestParams {
    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    /** The query parameters URL-encoded as a=1&b=2 ("" when there are none). */
    public String getQueryString() {
        return encode(queryParams);
    }

    /** The body parameters URL-encoded as a=1&b=2, or null when there are none. */
    public String getFormBody() {
        return bodyParams.isEmpty() ? null : encode(bodyParams);
    }

    private static String encode(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** For the log: the query and body parameters as they are sent. */
    @Override
    public String toString() {
        String body = getFormBody();
        return "query=" + getQueryString() + " body=" + (body == null ? "" : body);
    }
}
