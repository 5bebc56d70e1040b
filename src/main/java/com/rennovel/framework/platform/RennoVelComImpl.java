/*
 * Implements the client side of login verification and order creation against the platform server,
 * plus helpers for tokens, signatures and JSON-to-map conversion. login and getOrderId each fill a
 * sorted parameter map from AppConfig, LoginSdk and the RennoVelUserInfo singleton, show a
 * progress bar on the manager's activity, POST through RennoVelHttpApi, and in the asynchronous
 * response parse "ret", call the caller's callback, then hide the progress bar. A successful login
 * writes accountId, pfToken and platform into RennoVelUserInfo, and getOrderId reads the user ids
 * back from that same singleton. The order URL comes from getIndraPayUrl, which falls back to the
 * login URL.
 */
package com.rennovel.framework.platform;

import android.widget.Toast;

import com.rennovel.framework.IHttpRequestJsonCallBack;
import com.rennovel.framework.RennoVelHttpApi;
import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.RennoVelPayInfo;
import com.rennovel.framework.RennoVelUserInfo;
import com.rennovel.framework.callbacklistener.IGetOrderIdCallBack;
import com.rennovel.framework.callbacklistener.IVerifyCallBack;
import com.rennovel.framework.data.AppConfig;
import com.rennovel.framework.data.GameRoleInfo;
import com.rennovel.framework.data.LoginSdk;
import com.rennovel.framework.util.RennoVelLog;
import com.rennovel.framework.util.ProgressBarUtil;
import com.rennovel.framework.util.StringUtil;
import com.rennovel.framework.util.cryptEx.RSAUtil;
import com.rennovel.framework.util.util.MD5Util;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers; the single field is the log tag, so no instance state is shared
 * between calls.
 */
public class RennoVelComImpl {
    private static final String sLogTag = RennoVelComImpl.class.getName();

    /* builds the login token from the encrypted session id, game id, channel id and timestamp */
    public static String generateToken(String sessionId) {
        RennoVelLog.d(sLogTag, "token=" + sessionId);
        // The session id is RSA-encrypted with the public key from RennoVelPlatformCode before it
        // is joined with the other fields.
        String encryptedKey = RSAUtil.encryptByPublicKeyFormString(sessionId,RennoVelPlatformCode.PUBLIC_KEY);
        String gameId= AppConfig.getInstance().getData("rennovel_appid","");
        String channelId = String.valueOf(RennoVelManager.getInstance().getChannelId());
        // Milliseconds divided by 1000L truncates to whole seconds, e.g. 12345 ms becomes "12".
        String sessionTime = "" + System.currentTimeMillis() / 1000L;
        // The four fields are joined with "&" in the order key, game id, channel id, time and then
        // Base64-encoded, so the receiver must split them in that same order.
        String token = StringUtil.toBase64fromString(encryptedKey + "&" + gameId + "&" + channelId + "&" + sessionTime);

        RennoVelLog.d(sLogTag, "token=" + token);
        return token;
    }

    /**
     * Concatenates the values in ascending key order (TreeMap iteration), with no keys or
     * separators, appends appkey, and stores the MD5 as "sign" in the same map; e.g. {a=1, b=2}
     * signs MD5 of "12" plus appkey. Every value must be non-null, since toString is called on it,
     * and an existing "sign" entry is included in the joined text before it is overwritten.
     */
    public static void addSignParam(TreeMap<String, String> paramsMap) {
        String appkey = "xxxx";

        String joinedValues = "";
        Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            joinedValues = joinedValues + entry.getValue().toString();
        }

        String sign = MD5Util.getMd5(joinedValues + appkey);
        paramsMap.put("sign", sign);
    }

    /**
     * Returns an empty or partly filled map instead of throwing when the text is not valid JSON.
     * Values are read with getString, so numbers are stored as text, and a JSON null or the
     * literal "null" becomes "".
     */
    public static TreeMap<String, Object> jsonToTreeMap(String json) {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                if (value == null || "null".equals(value)) {
                    value = "";
                }
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Builds a new map on each call with the two given versions and a fixed text value for
     * "rennoVelVersion".
     */
    public static TreeMap<String, String> getBaseIndraDataMap(String gameClientVersion,String platformSdkVersion) {
        TreeMap<String, String> indraDataParam = new TreeMap<String, String>();
        indraDataParam.put("clientVersion", gameClientVersion);
        indraDataParam.put("rennoVelVersion", "客户端IndraSDK版本号");
        indraDataParam.put("platformSdkVersion", platformSdkVersion);
        return indraDataParam;
    }

    /**
     * Same as the full login with the operating system fixed to "android".
     */
    public static void login(String sdk, String appMark, String indraData,String data , IVerifyCallBack callBack)
    {
        login(sdk, appMark, indraData, data,"android",callBack);
    }

    public static void login(String sdk, String appMark, String indraData,String data ,String os, IVerifyCallBack callBack) {
        RennoVelLog.d(sLogTag, "loginVerify: 开始拼接http参数");
        // The channel parameter is always sent as an empty string.
        String channel = "";
        TreeMap<String, String> loginParam = new TreeMap<String, String>();
        loginParam.put("gameId", AppConfig.getInstance().getData("rennovel_appid", ""));
        loginParam.put("sdk", sdk);
        loginParam.put("appMark", appMark);
        loginParam.put("os", os);
        loginParam.put("sdkVersion", LoginSdk.getInstance().getData("sdkVersion", ""));
        loginParam.put("channel", channel);
        loginParam.put("indraData", indraData);
        loginParam.put("data", data);


        RennoVelLog.d(sLogTag, "loginParam="+loginParam.toString());

        //开启进度条
        ProgressBarUtil.showProgressBar(RennoVelManager.getInstance().getActivity());

        // The URL is the base login URL plus "/access/", the API version and "/login"; e.g. base
        // "B" and version "v1" give "B/access/v1/login".
        String loginUrl = LoginSdk.getInstance().getData("indra_login_url", "") + "/access/"+ LoginSdk.getInstance().getData("apiVersion", "") +"/login";
        RennoVelLog.d(sLogTag, "loginVerify: 拼接完毕，开始http请求");
        RennoVelHttpApi httpApi = new RennoVelHttpApi();
        httpApi.send(RennoVelHttpApi.RennoVelHttpMethod.POST, loginUrl, loginParam, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObj) {
                // Starts at -1, so a response without a readable "ret" is reported to the caller
                // as -1.
                int ret = -1;
                RennoVelLog.d(sLogTag, "login 开始解析static msg");
                try {
                    ret = jsonObj.getInt("ret");
                    // Reading "msg" only checks that it exists; if it is missing, the exception is
                    // caught after ret was already set, so the parsed ret is kept.
                    jsonObj.getString("msg");
                } catch (JSONException e) {
                    RennoVelLog.d(sLogTag, "login: 登录验证失败");
                }
                RennoVelLog.d(sLogTag, "login: http回调");
                // User info is stored before the caller's callback runs, so the callback already
                // sees the new account id and token.
                if (ret == 0) {
                    setUserInfo(jsonObj);
                    RennoVelLog.d(sLogTag, "login: 登录验证成功");
                }
                if (callBack != null) {
                    RennoVelLog.d(sLogTag, "login: 开始调用httpcallback");
                    callBack.callBack(ret, jsonObj.toString());
                }
                RennoVelLog.d(sLogTag, "login: 关闭progressBar");
                // Hiding the progress bar is the last step, after the caller's callback has
                // returned.
                ProgressBarUtil.hideProgressBar(RennoVelManager.getInstance().getActivity());
            }
        });
    }

    public static void getOrderId(String sdk, String platform,
                                  String channel, String extInfo, RennoVelPayInfo payInfo, GameRoleInfo roleInfo,
                                  IGetOrderIdCallBack callBack) {
        // Same as the full getOrderId with props mode off.
        getOrderId(false,sdk, platform, channel, extInfo, payInfo, roleInfo, callBack);
    }

    public static void getOrderId(boolean isPropsMode,String sdk, String platform,
                                  String channel, String extInfo, RennoVelPayInfo payInfo, GameRoleInfo roleInfo,
                                  IGetOrderIdCallBack callBack) {
        RennoVelLog.d(sLogTag, "loginVerify: 开始拼接http参数");
        TreeMap<String, String> urlParam = new TreeMap<String, String>();
        TreeMap<String, String> extInfoMap = new TreeMap<String, String>();
        // roleInfo, payInfo and sdk must be non-null, since their methods are called directly.
        urlParam.put("roleId", roleInfo.getGameRoleID());
        urlParam.put("productId", payInfo.getGameGoodsID());
        urlParam.put("num", String.valueOf(payInfo.getCount()));
        // For "Tencent_MSDK" outside props mode the count is overwritten with "1", whatever
        // payInfo holds.
        if (sdk.equals("Tencent_MSDK")&&!isPropsMode) {
            urlParam.put("num", "1");
        }
        urlParam.put("zoneId", roleInfo.getServerID());
        urlParam.put("accountId", RennoVelUserInfo.getInstance().getUserId());
        urlParam.put("sdkUserId", RennoVelUserInfo.getInstance().getPlatformUserId());
        urlParam.put("sdk", sdk);
        urlParam.put("platform", platform);
        urlParam.put("channel", channel);
        urlParam.put("ts", String.valueOf(System.currentTimeMillis() / 1000L));
        urlParam.put("extInfo", extInfo);



        urlParam.put("productName", payInfo.getGoodsName());
        urlParam.put("productDesc", payInfo.getGoodsDesc());
        urlParam.put("price", payInfo.getUnitAmountString());


        // The sign is taken from payInfo as given; addSignParam is not applied to this map.
        urlParam.put("sign", payInfo.getSign());

        try {
            // shelfId is read as an int from the extras JSON; a missing key or unparsable extras
            // sends "0" instead.
            JSONObject extend = new JSONObject(payInfo.getExtrasParams());
            int shelfId = extend.getInt("shelfId");
            urlParam.put("shelfId", shelfId+"");

        } catch (JSONException e) {
            RennoVelLog.d(sLogTag, "getOrderId error!! get shelfId failed!!!" + payInfo.getExtrasParams());
            urlParam.put("shelfId",  "0");
            e.printStackTrace();
        }


        RennoVelLog.d(sLogTag, "urlParam="+urlParam.toString());

        //开启进度条
        ProgressBarUtil.showProgressBar(RennoVelManager.getInstance().getActivity());

        // Uses the pay base URL, which may be the login URL when no pay URL is configured.
        String PAY_URL = getIndraPayUrl() + "/order";
        RennoVelLog.d(sLogTag, "getOrderId: 拼接完毕，开始http请求");
        RennoVelHttpApi httpApi = new RennoVelHttpApi();
        httpApi.send(RennoVelHttpApi.RennoVelHttpMethod.POST, PAY_URL,
                urlParam, new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject obj) {
                        String msg = "";
                        // Has no default; each branch below assigns it before the final callback.
                        int ret;
                        String orderId = "";
                        String extInfo;
                        try {
                            RennoVelLog.d(sLogTag, "getOrderId: 开始解析static msg orderid");
                            ret = obj.getInt("ret");
                            if (ret == 0) {
                                // In props mode a successful response is passed whole as the third
                                // argument with an empty msg, and the method returns before the
                                // normal order parsing.
                                if (isPropsMode) {
                                    //道具模式直接回调完整响应
                                    if (callBack != null) {
                                        callBack.callBack(ret, msg, obj.toString());
                                    }
                                    //关闭进度条
                                    ProgressBarUtil.hideProgressBar(RennoVelManager.getInstance().getActivity());
                                    return;
                                }
                                // In normal mode "cpOrder" from the "data" object becomes the
                                // order id passed to the callback.
                                JSONObject dataObj = obj.getJSONObject("data");
                                msg = obj.getString("msg");
                                orderId = dataObj.getString("cpOrder");
                                extInfo = dataObj.getString("extInfo");
                                RennoVelLog.d(sLogTag, "getOrderId_extInfo:" + extInfo);

                                // With no callback, control falls through to the closing block,
                                // which also skips the callback and hides the progress bar.
                                if (callBack != null) {
                                    RennoVelLog.d(sLogTag, "getOrderId: 开始调用httpcallback");
                                    callBack.callBack(ret, msg, orderId);
                                    //关闭进度条
                                    ProgressBarUtil.hideProgressBar(RennoVelManager.getInstance().getActivity());
                                    return;
                                }

                            } else {
                                // A non-zero ret shows a toast and later reports the server's ret
                                // and msg with an empty order id.
                                msg = obj.getString("msg");
                                RennoVelLog.d(sLogTag, "getOrderId: 获取订单号失败" + msg);
                                Toast.makeText(RennoVelManager.getInstance().getActivity(),"获取订单号失败,请稍后重试!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RennoVelManager.getInstance().getActivity(),"订单号异常,请稍后重试!", Toast.LENGTH_LONG).show();
                            // Any parse failure reports -140; msg may already be filled, e.g. when
                            // "cpOrder" is missing after "msg" was read, while orderId stays "".
                            ret = -140;
                            RennoVelLog.d(sLogTag, "getOrderId: 解析崩溃获取订单号失败! errMsg:" + e.getMessage());
                        }

                        if (callBack != null) {
                            RennoVelLog.d(sLogTag, "getOrderId: 开始调用httpcallback");
                            callBack.callBack(ret, msg, orderId);
                        }

                        //关闭进度条
                        ProgressBarUtil.hideProgressBar(RennoVelManager.getInstance().getActivity());
                    }
                });
    }

    /**
     * A response without a "data" object leaves the user info unchanged; a missing key inside it
     * sets that field to "".
     */
    private static void setUserInfo(JSONObject obj) {
        JSONObject dataObj;
        try {
            dataObj = obj.getJSONObject("data");
            RennoVelUserInfo.getInstance().setUserId(getJsonValue(dataObj, "accountId"));
            RennoVelUserInfo.getInstance().setPfToken(getJsonValue(dataObj, "pfToken"));
            RennoVelUserInfo.getInstance().setPlatform(getJsonValue(dataObj, "platform"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the key is absent or cannot be read as a string.
     */
    private static String getJsonValue(JSONObject jsObj, String key) {
        String value = "";
        try {
            if (jsObj.has(key)) {
                value = jsObj.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the pay URL, or the login URL when the pay URL is null or empty; e.g. pay "" and
     * login "L" give "L".
     */
    public static String getIndraPayUrl(){
        String login = LoginSdk.getInstance().getData("indra_login_url", "");
        String pay = LoginSdk.getInstance().getData("indra_pay_url", "");
        pay = LoginSdk.getInstance().getData("indra_pay_url", "");
        if (pay == null ||pay.equals("") ) {
            pay = login;
        }
        return pay;

    }
}
