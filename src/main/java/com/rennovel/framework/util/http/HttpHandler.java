/*
 * Runs one HTTP request on the thread that calls run(). It appends the query parameters to the
 * URL, sets the headers and an optional form body, and reads a 2xx body as text; any other status,
 * or an IOException, becomes an HttpException. The outcome is posted to the main looper, where an
 * AtomicBoolean lets only the first of the outcome or cancel() reach the callback. cancel() also
 * disconnects the open connection, and the failure that follows is dropped by the same flag.
 */
package com.rennovel.framework.util.http;

import android.os.Handler;
import android.os.Looper;

import com.rennovel.framework.util.FileUtil;
import com.rennovel.framework.util.RennoVelLog;
import com.rennovel.framework.util.exception.HttpException;
import com.rennovel.framework.util.http.callback.RequestCallBack;
import com.rennovel.framework.util.http.client.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One request, run on its own thread by HttpUtils.send. The outcome is posted to the main thread;
 * after cancel() only onCancelled is told, once.
 */
public class HttpHandler<T> implements Runnable {
    private static final String TAG = HttpHandler.class.getSimpleName();
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeoutMs;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set by whichever comes first: the outcome reaching the main thread, or cancel(). */
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Written by the request thread once the connection is opened and read by cancel() on another
     * thread; volatile makes that write visible there.
     */
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int timeoutMs, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeoutMs = timeoutMs;
        this.callBack = callBack;
    }

    public void cancel() {
        // Only the first caller flips the flag, so onCancelled is posted at most once, and never
        // after an outcome has run.
        if (finished.compareAndSet(false, true) && callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCancelled();
                }
            });
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        try {
            final String body = request();
            post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<T>((T) body));
                }
            });
        } catch (final HttpException e) {
            RennoVelLog.d(TAG, method + " " + url + " failed: " + e.getMessage());
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, e.getMessage());
                }
            });
        }
    }

    private void post(final Runnable outcome) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is checked on the main thread at delivery time, so a cancel() that ran
                // between the post and this point suppresses the outcome.
                if (finished.compareAndSet(false, true) && callBack != null) {
                    outcome.run();
                }
            }
        });
    }

    private String request() throws HttpException {
        HttpURLConnection conn = null;
        try {
            String query = params == null ? "" : params.getQueryString();
            // Uses & when the URL already has a query: base "a?x=1" with query "b=2" becomes
            // "a?x=1&b=2". An empty query leaves the URL unchanged.
            String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            // Stored before any network I/O so that cancel() can disconnect it while it is
            // connecting or reading.
            connection = conn;
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method.toString());
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    conn.setRequestProperty(header[0], header[1]);
                }
            }
            String form = params == null ? null : params.getFormBody();
            if (form != null) {
                byte[] bytes = form.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The fixed length is the UTF-8 byte count, not the char count, because one char
                // can take several bytes.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = conn.getOutputStream();
                os.write(bytes);
                os.close();
            }
            int code = conn.getResponseCode();
            // A status outside 200–299 fails with the code and reason phrase as its message, e.g.
            // "404 Not Found".
            if (code < 200 || code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            return FileUtil.readStream(conn.getInputStream());
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            // Disconnected on every path, because the body has already been read into a string by
            // then.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
