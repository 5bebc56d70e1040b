/*
 * Connects the framework's channel template to MSDK login and Midas billing. init reads the app
 * ids from the login config, initialises MSDK, registers its observers and then answers the init
 * callback. login either reuses MSDK's stored login record or starts an MSDK login; letUserLogin
 * then verifies the account with the game server, fills RennoVelUserInfo and answers the login or
 * the switch-account callback, as mSwitching says. pay gets an order id from the game server and
 * then launches Midas with the openId and access token kept from the login. MSDK events go to
 * named callbacks registered through extend, and each activity lifecycle hook is passed on to
 * WGPlatform.
 */
package com.rennovel.formsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rennovel.framework.CallBackListenerManager;
import com.rennovel.framework.RennoVelLocalNotificationInfo;
import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.RennoVelPayInfo;
import com.rennovel.framework.RennoVelUserInfo;
import com.rennovel.framework.callbacklistener.IExtendCallBack;
import com.rennovel.framework.callbacklistener.IGetOrderIdCallBack;
import com.rennovel.framework.callbacklistener.IPayCallBack;
import com.rennovel.framework.callbacklistener.IVerifyCallBack;
import com.rennovel.framework.data.Extend;
import com.rennovel.framework.data.GameRoleInfo;
import com.rennovel.framework.data.LoginSdk;
import com.rennovel.framework.platform.RennoVelComImpl;
import com.rennovel.framework.platform.RennoVelPlatformTemplate;
import com.rennovel.framework.util.RennoVelLog;
import com.rennovel.framework.util.view.FloatView;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasPayAPI.APMidasGameRequest;
import com.tencent.midas.api.APMidasPayAPI.APMidasResponse;
import com.tencent.midas.api.APMidasPayAPI.IAPMidasPayCallBack;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The formsdk channel plugin: MSDK (QQ / WeChat) login, Midas billing, the MSDK events handed on
 * to the IExtendCallBack that Unity registered through extend. RennoVelPlatformManager loads it by
 * reflection through getInstance() (Constants.JAR_NAME), as both its login and its pay class.
 */
public class PluginImpl extends RennoVelPlatformTemplate {
    private static final String TAG = PluginImpl.class.getSimpleName();
    /**
     * Sent with the server's login and order requests and stored as the user's sdk name, so it
     * identifies this channel on both sides.
     */
    private static final String SDK_NAME = "Tencent_MSDK";

    /** Set by init when the login config's extend is "debug_mode@open". */
    public static boolean rennovel_debug_mode = false;
    /**
     * Created lazily by getInstance; the one object then serves every caller.
     */
    private static PluginImpl _instance = null;
    /**
     * The activity given to init, used only by Toast_makeText; until init runs it is null, and
     * toasts fall back to the log.
     */
    private static Activity mActivity = null;

    /** The login platform, EPlatform.val(): set by a login record or a wake-up, QQ at first. */
    public int _platform = EPlatform.ePlatform_QQ.val();
    /**
     * The MSDK identity of the current login, copied by GetMsdkParam and cleared by clearLogin;
     * pay sends these to Midas as openId and openKey.
     */
    private String mOpenId = null;
    private String mAccessToken = null;
    /**
     * True from switchAccount until the server's verify answer arrives; it sends that answer to
     * the switch-account callback instead of the login callback. login resets it.
     */
    private boolean mSwitching = false;
    /**
     * Exists only in debug mode after a successful login; clearLogin destroys it.
     */
    private FloatView mFloatView = null;
    /**
     * Keyed by event name; extend merges into it, so a later map replaces entries with the same
     * key and keeps the rest.
     */
    private final TreeMap<String, Object> mExtendCallBacks = new TreeMap<String, Object>();

    /**
     * The group events of MsdkGroupCallbackV2; each goes to the extend callback registered under
     * its name.
     */
    public enum WGGroupObserverCallBackType {
        /**
         * callExtend looks these up by type.name(), so each constant's spelling must equal the key
         * its callback was registered under.
         */
        QueryGroupEvent, UnbindGroupEvent, JoinWXGroupEvent, CreateWXGroupEvent, QueryWXGroupStatusEvent,
        OnCreateGroupV2Event, OnJoinGroupV2Event, QueryGroupInfoV2Event, UnbindGroupV2Event, GetGroupCodeV2Event,
        QueryBindGuildV2Event, BindExistGroupV2Event, GetGroupListV2Event, RemindGuildLeaderV2Event
    }

    public static PluginImpl getInstance() {
        if (_instance == null) {
            _instance = new PluginImpl();
        }
        return _instance;
    }

    // debug模式下弹Toast，否则只打日志
    static void Toast_makeText(String msg) {
        // The null check covers calls made before init has stored an activity.
        if (rennovel_debug_mode && mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        } else {
            Log.d(TAG, "Toast_makeText: " + msg);
        }
    }

    public String relationRetGson_toJson(Object ret) {
        return new Gson().toJson(ret);
    }

    public String personInfoGson_toJson(Vector<PersonInfo> persons) {
        return new Gson().toJson(persons);
    }

    @Override
    public void attachBaseContext(Context context) {
        RennoVelLog.d(TAG, "attachBaseContext");
    }

    @Override
    public void applicationOnCreate(Context context) {
        RennoVelLog.d(TAG, "applicationOnCreate");
    }

    @Override
    public String getSdkName(Activity context) {
        return SDK_NAME;
    }

    /**
     * The empty key (getChannelName) answers the plugin's name, a key of the login config its value,
     * and any other key the template's answer.
     */
    @Override
    public String getSdkData(Activity activity, String id, String defValue) {
        if ("".equals(id)) {
            return Constants.PLUGIN_NAME;
        }
        // A null default lets an unset key fall through to the template's answer instead of
        // returning defValue here.
        String value = LoginSdk.getInstance().getData(id, null);
        return value != null ? value : super.getSdkData(activity, id, defValue);
    }

    @Override
    public void init(Activity activity) {
        RennoVelLog.d(TAG, "init");
        mActivity = activity;
        // Only this exact value turns debug mode on; any other value, or an unset key, leaves it
        // off.
        rennovel_debug_mode = "debug_mode@open".equals(LoginSdk.getInstance().getData(Constants.EXTEND, ""));
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = LoginSdk.getInstance().getData(Constants.QQ_APP_ID, "");
        baseInfo.wxAppId = LoginSdk.getInstance().getData(Constants.WX_APP_ID, "");
        baseInfo.msdkKey = LoginSdk.getInstance().getData(Constants.MSDK_KEY, "");
        baseInfo.offerId = LoginSdk.getInstance().getData(Constants.OFFER_ID, "");
        // At least one of the two app ids is needed; with both empty the init callback fails and
        // MSDK is neither initialised nor given its observers.
        if (TextUtils.isEmpty(baseInfo.qqAppId) && TextUtils.isEmpty(baseInfo.wxAppId)) {
            CallBackListenerManager.getInstance().getInitCallBack().onFailed("qq_appid、wx_appid未配置", "");
            return;
        }
        WGPlatform.Initialized(activity, baseInfo);
        // Each observer gets the activity and this plugin, so MSDK's events can come back into the
        // methods below.
        WGPlatform.WGSetObserver(new MsdkCallback(activity, this));
        WGPlatform.WGSetGroupObserver(new MsdkGroupCallbackV2(activity, this));
        WGPlatform.WGSetWebviewObserver(new MsdkWebviewCallback(activity, this));
        WGPlatform.WGSetRealNameAuthObserver(new MsdkRealNameAuthCallback());
        // Marked initialised before the success callback runs, so code reacting to it already sees
        // the flag set.
        RennoVelUserInfo.getInstance().setbInit(true);
        CallBackListenerManager.getInstance().getInitCallBack().onSuccess();
    }

    // MSDK的登录记录还有效就直接去游戏服务器验证，否则在_platform上登录，结果回到MsdkCallback.OnLoginNotify
    @Override
    public void login(Activity activity) {
        // Clears a switch flag left over from an earlier attempt, so this answer goes to the login
        // callback.
        mSwitching = false;
        startLogin(activity);
    }

    private void startLogin(Activity activity) {
        LoginRet record = WGPlatform.WGGetLoginRecord();
        // Flag 0 is taken as a usable stored record: its identity is copied and the server verify
        // runs at once. Any other flag opens an MSDK login on _platform.
        if (record.flag == 0) {
            GetMsdkParam(record);
            letUserLogin(activity);
        } else {
            WGPlatform.WGLogin(EPlatform.getEnum(_platform));
        }
    }

    /**
     * Overwrites all three fields, so _platform follows the record; letUserLogin picks the appmark
     * from it.
     */
    public void GetMsdkParam(LoginRet ret) {
        mOpenId = ret.open_id;
        mAccessToken = ret.accessToken;
        _platform = ret.platform;
    }

    /**
     * Verifies the MSDK account with the game's server; the result goes to the login callback, or
     * to the switch-account callback while an account switch runs.
     */
    public void letUserLogin(final Activity activity) {
        LoginRet record = WGPlatform.WGGetLoginRecord();
        // Only fills in when no openId is held, so an identity already set by a fresh login is not
        // replaced by the record.
        if (TextUtils.isEmpty(mOpenId) && record.flag == 0) {
            // 唤醒登录没有经过OnLoginNotify，用MSDK的登录记录
            GetMsdkParam(record);
        }
        // Captured in a final local so the callback reports the openId that was actually sent,
        // even if mOpenId changes while the request runs.
        final String openId = mOpenId;
        // WeChat logins use the WX appmark; any other platform, QQ included, uses the QQ appmark.
        String appMark = LoginSdk.getInstance().getData(
                _platform == EPlatform.ePlatform_Weixin.val() ? Constants.WX_APPMARK : Constants.QQ_APPMARK, "");
        // The framework's base map, built from the app's version name and the plugin's fixed
        // version, sent as one JSON object string.
        String indraData = new JSONObject(RennoVelComImpl.getBaseIndraDataMap(
                Extend.getInstance().getAppVersionName(activity), Constants._3RD_VERSION)).toString();
        String data = PluginBase.assembleLoginPlatformParam(openId, mAccessToken);
        RennoVelComImpl.login(SDK_NAME, appMark, indraData, data, new IVerifyCallBack() {
            @Override
            public void callBack(int ret, String result) {
                CallBackListenerManager callBacks = CallBackListenerManager.getInstance();
                // Read and reset first, so both branches see the mode that was active when the
                // answer came and the next login starts clean.
                boolean switching = mSwitching;
                mSwitching = false;
                // A non-zero ret is a failure: the MSDK session and the stored user fields are
                // cleared, so the plugin holds no half-logged-in state.
                if (ret != 0) {
                    RennoVelLog.e(TAG, "letUserLogin failed: " + result);
                    clearLogin();
                    String msg = serverMsg(result);
                    if (switching) {
                        callBacks.getSwichAccountCallBack().onFailed(msg, "");
                    } else {
                        callBacks.getLoginCallBack().onFailed(msg, "");
                    }
                    return;
                }
                RennoVelUserInfo userInfo = RennoVelUserInfo.getInstance();
                // accountId mirrors the userId already held in RennoVelUserInfo.
                userInfo.setAccountId(userInfo.getUserId());
                userInfo.setPlatformUserId(openId);
                userInfo.setSdkName(SDK_NAME);
                userInfo.setbLogin(true);
                // The JSON handed to the callback has exactly these four keys: userId,
                // platformUserId, platform and pfToken.
                Map<String, String> account = new HashMap<String, String>();
                account.put("userId", userInfo.getUserId());
                account.put("platformUserId", openId);
                account.put("platform", userInfo.getPlatform());
                account.put("pfToken", userInfo.getPfToken());
                String accountJson = new JSONObject(account).toString();
                if (switching) {
                    callBacks.getSwichAccountCallBack().onSuccess(accountJson);
                } else {
                    callBacks.getLoginCallBack().onSuccess(accountJson);
                }
                if (rennovel_debug_mode) {
                    // The first success creates the float view and later ones only show it again;
                    // after clearLogin destroys it, the next success builds a new one.
                    if (mFloatView == null) {
                        mFloatView = new FloatView(activity);
                    } else {
                        mFloatView.show();
                    }
                }
            }
        });
    }

    private static String serverMsg(String result) {
        try {
            // Example: {"code":1,"msg":"bad token"} gives bad token; JSON without msg gives the
            // whole result, and text that is not JSON also gives the raw result via the catch.
            return new JSONObject(result).optString("msg", result);
        } catch (JSONException e) {
            return result;
        }
    }

    // MSDK登出，清掉登录信息，去掉悬浮窗
    private void clearLogin() {
        // The MSDK logout comes first, then the local identity and the shared user fields are
        // emptied.
        WGPlatform.WGLogout();
        mOpenId = null;
        mAccessToken = null;
        RennoVelUserInfo userInfo = RennoVelUserInfo.getInstance();
        userInfo.setUserId("");
        userInfo.setAccountId("");
        userInfo.setPlatformUserId("");
        userInfo.setPfToken("");
        userInfo.setbLogin(false);
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }

    @Override
    public void logout(Activity activity) {
        clearLogin();
        // Success is always reported, since clearLogin has no failure path here.
        CallBackListenerManager.getInstance().getLogoutCallBack().onSuccess("success");
    }

    @Override
    public void switchAccount(Activity activity) {
        clearLogin();
        // Must be set before startLogin, because a usable stored record makes startLogin run the
        // server verify at once.
        mSwitching = true;
        startLogin(activity);
    }

    /**
     * The order comes from the game's server, the payment from Midas; the result goes to the pay
     * callback with the game's cpOrderID.
     */
    @Override
    public void pay(final Activity activity, final RennoVelPayInfo payinfo, GameRoleInfo roleinfo) {
        final IPayCallBack payCallBack = CallBackListenerManager.getInstance().getPayCallBack();
        final String cpOrderId = payinfo.getCpOrderID();
        // Fails at once without a login, since Midas needs the openId and access token that only a
        // verified login leaves set.
        if (!RennoVelUserInfo.getInstance().isbLogin()) {
            payCallBack.onFailed(cpOrderId, "请先登录", "");
            return;
        }
        // The role's server id becomes Midas's zoneId.
        final String zoneId = roleinfo.getServerID();
        RennoVelComImpl.getOrderId(SDK_NAME, RennoVelUserInfo.getInstance().getPlatform(), RennoVelManager.getInstance().getChannelId(),
                cpOrderId, payinfo, roleinfo, new IGetOrderIdCallBack() {
                    @Override
                    public void callBack(int ret, String msg, final String orderId) {
                        // A non-zero ret means no order exists, so Midas is never launched.
                        if (ret != 0) {
                            payCallBack.onFailed(cpOrderId, msg, "");
                            return;
                        }
                        APMidasGameRequest request = new APMidasGameRequest();
                        request.offerId = LoginSdk.getInstance().getData(Constants.OFFER_ID, "");
                        request.openId = mOpenId;
                        request.openKey = mAccessToken;
                        request.zoneId = zoneId;
                        request.saveValue = String.valueOf(payinfo.getAmount());
                        // The server's order id becomes the Midas bill number, linking the payment
                        // to that order.
                        request.billno = orderId;
                        // Set again on every pay, just before the launch; only the exact text
                        // "true" in the sandbox key selects the test environment.
                        APMidasPayAPI.setEnv("true".equals(LoginSdk.getInstance().getData(Constants.MIDAS_SANDBOX, ""))
                                ? APMidasPayAPI.ENV_TEST : APMidasPayAPI.ENV_RELEASE);
                        APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {
                            @Override
                            public void MidasPayCallBack(APMidasResponse response) {
                                // Success reports the server's orderId together with cpOrderId;
                                // any result other than success or cancel is a failure carrying
                                // Midas's message.
                                if (response.resultCode == APMidasResponse.PAYRESULT_SUCC) {
                                    payCallBack.onSuccess(orderId, cpOrderId, payinfo.getExtrasParams());
                                } else if (response.resultCode == APMidasResponse.PAYRESULT_CANCEL) {
                                    payCallBack.onCancel(cpOrderId);
                                } else {
                                    payCallBack.onFailed(cpOrderId, response.resultMsg, "");
                                }
                            }
                        });
                    }
                });
    }

    // MSDK没有退出框
    @Override
    public void exit(Activity context) {
        CallBackListenerManager.getInstance().getExitCallBack().onNoExiterProvide();
    }

    @Override
    public void setGameRoleInfo(Activity context, GameRoleInfo roleinfo, boolean isNewCreatRole) {
        RennoVelManager.sFrameworkGameData = roleinfo;
    }

    @Override
    public void AddLocalNotification(Activity context, RennoVelLocalNotificationInfo info) {
        // The parts are joined as given with no padding or checks, so a minute of 5 stays "5" and
        // not "05".
        WGPlatform.WGAddLocalNotification(info.getYear() + "-" + info.getMonth() + "-" + info.getDay(),
                info.getHour() + ":" + info.getMinute() + ":" + info.getSecond(), info.getTitle(), info.getMessage());
    }

    // 悬浮窗的"消息"：显示MSDK的登录记录
    @Override
    public void showTest(Activity context) {
        // Shown as a toast in debug mode and written to the log otherwise, as Toast_makeText
        // decides.
        Toast_makeText(WGPlatform.WGGetLoginRecord().toLogStr());
    }

    /**
     * Keeps the callbacks the Unity activity built, by name, for the MSDK events below.
     */
    @Override
    public void extend(Activity activity, String extFilename, TreeMap<String, Object> args) {
        // extFilename is only logged; the args are merged into the stored callbacks.
        RennoVelLog.d(TAG, "extend " + extFilename + " " + args.keySet());
        mExtendCallBacks.putAll(args);
    }

    /**
     * Names never registered, and values that are not an IExtendCallBack, are logged and dropped,
     * so events that arrive before extend are lost.
     */
    private void callExtend(String name, String value) {
        Object callBack = mExtendCallBacks.get(name);
        if (callBack instanceof IExtendCallBack) {
            ((IExtendCallBack) callBack).onResponse(name, value);
        } else {
            RennoVelLog.d(TAG, "no extend callback " + name + ", dropped: " + value);
        }
    }

    /**
     * The four methods below use their own names as keys.
     */
    public void OnWGWebviewObserverCallBack(String json) {
        callExtend("OnWGWebviewObserverCallBack", json);
    }

    public void OnWGShareObserverCallBack(String json) {
        callExtend("OnWGShareObserverCallBack", json);
    }

    public void OnWGWakeupObserverCallBack(String json) {
        callExtend("OnWGWakeupObserverCallBack", json);
    }

    public void OnWGQueryInfoCallback(String json) {
        callExtend("OnWGQueryInfoCallback", json);
    }

    public void OnWGGroupObserverCallBack(WGGroupObserverCallBackType type, String json) {
        callExtend(type.name(), json);
    }

    @Override
    public void onCreate(Activity context) {
        // Each lifecycle hook is passed to WGPlatform as it comes; only onCreate and onDestroy
        // pass the activity along.
        WGPlatform.onCreate(context);
    }

    @Override
    public void onStart(Activity context) {
        WGPlatform.onStart();
    }

    @Override
    public void onRestart(Activity context) {
        WGPlatform.onRestart();
    }

    @Override
    public void onResume(Activity context) {
        WGPlatform.onResume();
    }

    @Override
    public void onPause(Activity context) {
        WGPlatform.onPause();
    }

    @Override
    public void onStop(Activity context) {
        WGPlatform.onStop();
    }

    @Override
    public void onDestroy(Activity context) {
        WGPlatform.onDestroy(context);
    }

    // 平台拉起游戏的intent由MSDK处理，结果回到MsdkCallback.OnWakeupNotify
    @Override
    public void onNewIntent(Intent intent) {
        WGPlatform.handleCallback(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is passed on without filtering by request code.
        WGPlatform.onActivityResult(requestCode, resultCode, data);
    }
}
