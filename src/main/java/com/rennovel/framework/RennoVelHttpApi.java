/*
 * Wraps HttpUtils so that every outcome of a request reaches an IHttpRequestJsonCallBack as an
 * org.json.JSONObject. send turns the headers and params into RequestParams and hands them to
 * HttpUtils with a RequestCallBack, then keeps the returned handler so cancelHttp can stop the
 * request. A response body is parsed as JSON, while a failed request, an unparsable body or a
 * missing HttpUtils each produce a small JSON object with a status code and msg. A private helper
 * builds an MD5 signature over the params sorted by key.
 */
package com.rennovel.framework;

import android.text.TextUtils;

import com.rennovel.framework.util.HttpUtils;
import com.rennovel.framework.util.RennoVelLog;
import com.rennovel.framework.util.StringUtil;
import com.rennovel.framework.util.exception.HttpException;
import com.rennovel.framework.util.http.HttpHandler;
import com.rennovel.framework.util.http.RequestParams;
import com.rennovel.framework.util.http.ResponseInfo;
import com.rennovel.framework.util.http.callback.RequestCallBack;
import com.rennovel.framework.util.http.client.HttpRequest;
import com.rennovel.framework.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RennoVelHttpApi {

    private final static String TAG = RennoVelHttpApi.class.getSimpleName();
    private HttpUtils mHttpUtils = null;
    /**
     * Holds only the handler of the most recent send, so a second send replaces it and cancelHttp
     * can then cancel only that later request.
     */
    private HttpHandler<JSONObject> mHandler = null;
    /**
     * Read only once, by the constructor, so changing it afterwards does not affect the HttpUtils
     * already built.
     */
    private int mHttpTimeOut = 10000; //超时时间

    public RennoVelHttpApi() {
        mHttpUtils = new HttpUtils(mHttpTimeOut);
    }

    /**
     * Same as the five-argument send with no extra headers.
     */
    public void send(final RennoVelHttpMethod method, final String url, final Map<String, String> params, final IHttpRequestJsonCallBack callBack) {
        send(method, url, null, params, callBack);
    }

    public void send(final RennoVelHttpMethod method, final String url, final Map<String, String> headers, final Map<String, String> params, final IHttpRequestJsonCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        generateParams(requestParams, method, headers, params);
        RennoVelLog.d(TAG, "url=" + url + " requestParams:" + requestParams.toString());
        // The constructor always sets mHttpUtils, so the else branch only runs if it was later set
        // to null, and it reports status -3 with msg "not init http".
        if (mHttpUtils != null) {
            mHandler = mHttpUtils.send(method.toHttpMethod(),
                    url, requestParams, new RequestCallBack() {

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                        }

                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            RennoVelLog.d(TAG, responseInfo.result.toString());
                            org.json.JSONObject object = null;
                            // If the body is not valid JSON, the callback gets
                            // {"data":{"status":-3,"msg":...}}, with the status nested under
                            // "data", unlike the failure and not-initialized results, which put
                            // status at the top level.
                            try {
                                object = new org.json.JSONObject(responseInfo.result.toString());
                            } catch (JSONException e) {
                                try {
                                    object = new org.json.JSONObject();
                                    org.json.JSONObject data = new org.json.JSONObject();
                                    data.put("status", -3);
                                    data.put("msg", "http请求成功,但是返回的数据生成json失败");
                                    object.put("data", data);
                                    RennoVelLog.d(TAG, object.toString());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                e.printStackTrace();
                            }
                            // With a null callBack the parsed result is only logged and then
                            // dropped; the two other result paths below do the same.
                            if (callBack != null)
                                callBack.callBack(object);
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            // A transport failure is reported as {"status":-2,"msg":msg}, where
                            // msg is the text supplied by HttpUtils.
                            try {
                                org.json.JSONObject object = new org.json.JSONObject();
                                object.put("status", -2);
                                object.put("msg", msg);
                                RennoVelLog.d(TAG, object.toString());
                                if (callBack != null)
                                    callBack.callBack(object);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
        } else {
            try {
                org.json.JSONObject object = new org.json.JSONObject();
                object.put("status", -3);
                object.put("msg", "not init http");
                RennoVelLog.d(TAG, object.toString());
                if (callBack != null)
                    callBack.callBack(object);
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void cancelHttp() {
        // Clearing the field after cancelling makes a second call a no-op until the next send.
        if (mHandler != null) {
            mHandler.cancel();
            mHandler = null;
        }
    }

    private void generateParams(RequestParams requestParams, RennoVelHttpMethod method, Map<String, String> headers, Map<String, String> params) {
        // Headers are added for every method. Params go into the query string only for GET and
        // into the body only for POST, so for PUT, DELETE and the other methods params are left
        // out of the request.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                requestParams.addHeader(key, headers.get(key));
            }
        }

        if (params != null && !params.isEmpty()) {
            if (method.equals(RennoVelHttpMethod.GET)) {
                for (String key : params.keySet()) {
                    requestParams.addQueryStringParameter(key, params.get(key));
                }
            } else if (method.equals(RennoVelHttpMethod.POST)) {
                for (String key : params.keySet()) {
                    requestParams.addBodyParameter(key, params.get(key));
                }
            }
        }
    }



    /**
     * 签名
     **/
    private String signParams(Map<String, String> params) {
        // Sorts the entries by key, joins them as key=value with "&" while skipping sign_key,
        // appends the sign_key value and hashes the result. Example: {b=2, a=1, sign_key=K} gives
        // "a=1&b=2K" before MD5. If the map is empty or holds only sign_key, the joined string
        // stays "" and is returned without hashing. If sign_key is absent, string concatenation
        // appends the text "null".
        String signStr = "";
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        Collections.sort(infoIds, new MapComparator());
        for (int i = 0; i < infoIds.size(); i++) {
            if ("sign_key".equals(infoIds.get(i).getKey())) {
                continue;
            }
            if (TextUtils.isEmpty(signStr)) {
                signStr += String.format("%s=%s", infoIds.get(i).getKey(), infoIds.get(i).getValue());
            } else {
                signStr += String.format("&%s=%s", infoIds.get(i).getKey(), infoIds.get(i).getValue());
            }
        }
        if (!TextUtils.isEmpty(signStr)) {
            signStr += params.get("sign_key");
            signStr = StringUtil.MD5(signStr);
        }
        return signStr;
    }

    private class MapComparator implements Comparator<Map.Entry<String, String>> {
        @Override
        public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
            // String.compareTo orders keys by UTF-16 code value, so uppercase keys sort before
            // lowercase ones; for example "B" comes before "a".
            return lhs.getKey().toString().compareTo(rhs.getKey()); // String 中自带了 compareTo 函数。
        }
    }

    /**
     * Maps each method to the matching HttpRequest.HttpMethod constant. toString returns that
     * constant's string, and send passes it on through toHttpMethod.
     */
    public enum RennoVelHttpMethod {
        GET(HttpRequest.HttpMethod.GET),
        POST(HttpRequest.HttpMethod.POST),
        PUT(HttpRequest.HttpMethod.PUT),
        HEAD(HttpRequest.HttpMethod.HEAD),
        MOVE(HttpRequest.HttpMethod.MOVE),
        COPY(HttpRequest.HttpMethod.COPY),
        DELETE(HttpRequest.HttpMethod.DELETE),
        OPTIONS(HttpRequest.HttpMethod.OPTIONS),
        TRACE(HttpRequest.HttpMethod.TRACE),
        CONNECT(HttpRequest.HttpMethod.CONNECT);

        private HttpRequest.HttpMethod method;

        private RennoVelHttpMethod(HttpRequest.HttpMethod method) {
            this.method = method;
        }

        public String toString() {
            return this.method.toString();
        }

        public HttpRequest.HttpMethod toHttpMethod() {
            return this.method;
        }
    }
}
