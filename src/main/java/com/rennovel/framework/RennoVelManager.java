/*
 * Wraps the game-facing SDK calls around the platform manager. A game gets the single instance,
 * registers callbacks through chained setters, calls attachBaseContext and init to load
 * configuration and start the platform module, then calls login, pay and the rest, which mostly
 * forward to RennoVelPlatformManager. The init, login, logout, pay and showLogo calls first check
 * that their callback is registered in CallBackListenerManager, and show a Toast and stop if it is
 * not. The init, login, logout and pay calls also refuse a repeat within mTimeOut of the last
 * accepted call. The config-read flag and the collaborators live in static fields, while the
 * stored activity, context, cached ids and throttle timestamps belong to the instance.
 */
package com.rennovel.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rennovel.framework.callbacklistener.IExitCallBack;
import com.rennovel.framework.callbacklistener.IInitCallBack;
import com.rennovel.framework.callbacklistener.ILoginCallBack;
import com.rennovel.framework.callbacklistener.ILogoutCallBack;
import com.rennovel.framework.callbacklistener.IPayCallBack;
import com.rennovel.framework.callbacklistener.IShowLogoCallBack;
import com.rennovel.framework.callbacklistener.ISwitchAccountCallBack;
import com.rennovel.framework.data.AppConfig;
import com.rennovel.framework.data.GameRoleInfo;
import com.rennovel.framework.data.PlatformConfig;
import com.rennovel.framework.data.SdkVersion;
import com.rennovel.framework.platform.RennoVelPlatformManager;
import com.rennovel.framework.util.FileUtil;
import com.rennovel.framework.util.RennoVelLog;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Entry point the game calls for every SDK operation. It forwards to RennoVelPlatformManager and
 * guards some calls with a callback check and a per-call throttle. State is shared through static
 * fields, so all callers see the same configuration and init flag.
 */
public class RennoVelManager {
    private static String sLogTag = RennoVelManager.class.getSimpleName();

    /**
     * Created lazily by getInstance or checkBeforeSet, and each of them sets the three
     * collaborator statics below at the same moment.
     */
    private static RennoVelManager _instance = null;
    private static RennoVelPlatformManager _RennoVelImplManager = null;
    private static CallBackListenerManager _callBackListenerManager = null;

    private static boolean serviceDebugMode = false;
    private static PlatformConfig _platformConfig = null;

    public static GameRoleInfo sFrameworkGameData = new GameRoleInfo();

    /**
     * Becomes true only when RennoVelInitModule.init returns true from attachBaseContext or init.
     * Once true, both skip the config read for as long as the class stays loaded.
     */
    private static boolean hasRennoVelInit = false;

    /**
     * Set only through setActivity, which init and showLogo call in this class. The Toasts in
     * login, logout and pay, and the switchAccount and showTest calls, read this field instead of
     * their activity argument.
     */
    private Activity mActivity = null;
    /**
     * Set by attachBaseContext, setContext and setActivity, whichever ran last. getChannelId reads
     * it.
     */
    private Context mContext = null;
    /**
     * An empty string means not built yet, and getDeviceData fills it on first use.
     */
    private String mDeviceInfo = "";
    /**
     * An empty string means not found yet, so getChannelId retries the manifest lookup.
     */
    private String mChannelId = "";

    /**
     * Minimum gap in milliseconds between repeated init, login, logout and pay calls. The log messages
     * print it as mTimeOut/1000, so 2000 shows as 2 seconds.
     */
    private long mTimeOut = 2000;
    /**
     * Each timestamp starts at 0, so the first call always passes its mTimeOut check. Init, login,
     * logout and pay each keep their own, so a login does not block a logout made right after it.
     */
    private long mLastInitTime = 0;
    private long mLastLoginTime = 0;
    private long mLastLogoutTime = 0;
    private long mLastShowForumTime = 0;
    private long mLastEnterPlatformCenterTime = 0;
    private long mLastEnterCustomerServiceTime = 0;
    private long mLastPayTime = 0;

    public static RennoVelManager getInstance() {
        // The first call builds the instance and caches the platform manager, callback manager and
        // platform config. Later calls return the same object and leave the cache alone.
        if (_instance == null) {
            _instance = new RennoVelManager();
            _RennoVelImplManager = RennoVelPlatformManager.getInstance();
            _callBackListenerManager = CallBackListenerManager.getInstance();
            _platformConfig = PlatformConfig.getInstance();
        }
        return _instance;
    }

    //初始化方法
    public void attachBaseContext(Context context) {
        RennoVelLog.d(sLogTag, "attachBaseContext");
            RennoVelLog.d(sLogTag, "attachBaseContext : 设置context");
            setContext(context);
            // When the flag is already true from an earlier call, the read is skipped but
            // initPlatformModuleInApplication below still runs again.
            if(!hasRennoVelInit){
                RennoVelLog.d(sLogTag, "attachBaseContext : 开始读取配置文件");
                // A failed read leaves hasRennoVelInit false, so init() will try the read again
                // later.
                hasRennoVelInit = RennoVelInitModule.init(context);

                if(!hasRennoVelInit){
                    RennoVelLog.d(sLogTag, "attachBaseContext : 读取配置文件失败");
                    return;
                }

                RennoVelLog.d(sLogTag, "attachBaseContext : 读取配置文件成功");
            }

            RennoVelLog.d(sLogTag, "init : 开始初始化平台模块");
            // Reached only after a successful config read in this call or an earlier one.
            RennoVelPlatformManager.getInstance().initPlatformModuleInApplication(context);
    }

    public void applicationOnCreate(Context context) {
        RennoVelPlatformManager.getInstance().applicationOnCreate(context);
    }

    //检查回调
    private void checkBeforeSet(){
        RennoVelLog.d(sLogTag, "设置回调前检查");
        // Covers an object built with new instead of getInstance. Without it the static
        // collaborators would still be null and the setter below would fail on
        // _callBackListenerManager.
        if ( _instance == null ){
            _instance = new RennoVelManager();
            _RennoVelImplManager = RennoVelPlatformManager.getInstance();
            _callBackListenerManager = CallBackListenerManager.getInstance();
            _platformConfig = PlatformConfig.getInstance();

        }
    }

    //设置初始化回调接口
    public RennoVelManager setInitCallBack(IInitCallBack initCallBack){
        checkBeforeSet();
        // A null callback is accepted here. The matching call then shows its Toast and returns
        // without doing anything.
        _callBackListenerManager.setInitCallBack(initCallBack);
        // Returns the shared _instance rather than this, so chaining continues on the singleton.
        // Every setter below does the same.
        return _instance;
    }

    //设置登录回调接口
    public RennoVelManager setLoginCallBack(ILoginCallBack loginCallBack){
        checkBeforeSet();
        _callBackListenerManager.setLoginCallBack(loginCallBack);
        return _instance;
    }

    //设置切换账号回调
    public RennoVelManager setSwitchAccountCallBack(ISwitchAccountCallBack switchAccountCallBack){
        checkBeforeSet();
        _callBackListenerManager.setSwitchAccountCallBack(switchAccountCallBack);
        return _instance;
    }

    //设置注销回调
    public RennoVelManager setLogoutCallBack(ILogoutCallBack logoutCallBack){
        checkBeforeSet();
        _callBackListenerManager.setLogoutCallBack(logoutCallBack);
        return _instance;
    }

    //设置支付回调
    public RennoVelManager setPayCallBack(IPayCallBack payCallBack){
        checkBeforeSet();
        _callBackListenerManager.setPayCallBack(payCallBack);
        return _instance;
    }

    //设置退出游戏回调
    public RennoVelManager setExitCallBack(IExitCallBack exitCallBack){
        checkBeforeSet();
        _callBackListenerManager.setExitCallBack(exitCallBack);
        return _instance;
    }

    //设置闪屏回调
    public RennoVelManager setShowLogoCallBack(IShowLogoCallBack showLogoCallBack){
        checkBeforeSet();
        _callBackListenerManager.setShowLogoCallBack(showLogoCallBack);
        return _instance;
    }

    /**
     * 初始化SDK
     */
    public void init(Activity activity, String appId, String appKey) {
        // This Toast uses the activity argument, and nothing is stored when the callback is
        // missing.
        if (_callBackListenerManager.getInitCallBack() == null){
            Toast.makeText(activity, "没有设置初始化回调！！请在初始化前设置setInitCallBack!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only an empty string aborts here, and a null appId passes this check.
        if("".equals(appId)){
            Toast.makeText(activity, "sdk 初始化失败！！indra_gameId未配置！", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty appKey is replaced with the fixed value "666" before it is stored.
        if("".equals(appKey)){
            appKey = "666";
        }

        // The id and key are stored and the version printed before the throttle check. A call
        // dropped by the throttle still overwrites both values.
        AppConfig.getInstance().setData("rennovel_appid", appId);
        AppConfig.getInstance().setData("rennovel_appkey", appKey);
        printSDKVersion(activity);
        RennoVelLog.d(sLogTag, "init");
        // Example: an accepted call at 10000 ms sets mLastInitTime. A call at 11500 gives 1500 <
        // 2000 and is dropped, while one at 12000 gives 2000, which is not less, and goes through.
        if (System.currentTimeMillis() - mLastInitTime < mTimeOut){
            RennoVelLog.d(sLogTag, (mTimeOut/1000) + "秒钟之内调用过该接口，无法继续调用");
            return;
        }
        // The timestamp is taken before the config read and platform start. A call that then fails
        // on the read still opens the window, so a retry must wait mTimeOut.
        mLastInitTime = System.currentTimeMillis();
        RennoVelLog.d(sLogTag, "init : 设置activity");
        setActivity(activity);
        RennoVelLog.d(sLogTag, "init : initSPVersion");
        RennoVelInitModule.initSPVersion(activity.getApplicationContext());
        // 遍历版本map
        for(String key : SdkVersion.getInstance().getMap().keySet()){
            RennoVelLog.e(sLogTag, "init : SdkVersion= key=" + key + " ,value=" + SdkVersion.getInstance().getData(key, ""));
        }
        if(!hasRennoVelInit){
            RennoVelLog.d(sLogTag, "init : 开始读取配置文件");
            // Reads with the application context. On failure the init callback's onFailed gets a
            // message and an empty second argument, and the platform module is not started.
            hasRennoVelInit = RennoVelInitModule.init(activity.getApplicationContext());
            if(!hasRennoVelInit){
                RennoVelLog.d(sLogTag, "init : 读取配置文件失败");
                _callBackListenerManager.getInitCallBack().onFailed("读取spsdk_config失败,读取的是空值", "");
                return;
            }
            RennoVelLog.d(sLogTag, "init : 读取配置文件成功");
        }
        RennoVelLog.d(sLogTag, "init : 开始初始化平台模块");
        // Reached only when the config flag is true. The platform module gets the activity itself,
        // while the read above used its application context.
        RennoVelPlatformManager.getInstance().initPlatformModule(activity);
    }

    /**
     * 登录接口
     */
    public void login(Activity activity) {
        if (_callBackListenerManager.getLoginCallBack()==null){
            // The Toast uses the activity saved by setActivity, not the login argument.
            Toast.makeText(getActivity(), "没有设置登录回调！！请在登录前设置setLoginCallBack!", Toast.LENGTH_SHORT).show();
            return;
        }

        RennoVelLog.d(sLogTag, "login");
            // A dropped call neither updates mLastLoginTime nor calls any login callback. The
            // window is therefore measured from the last accepted login, and the game hears
            // nothing about the dropped one.
            if (System.currentTimeMillis() - mLastLoginTime < mTimeOut){
                RennoVelLog.d(sLogTag, (mTimeOut/1000) + "秒钟之内调用过登录类接口，无法继续调用");
                return;
            }
            mLastLoginTime = System.currentTimeMillis();
            RennoVelLog.d(sLogTag, "login : 设置登录回调");
            RennoVelLog.d(sLogTag, "login : 调用登录接口");
            _RennoVelImplManager.login(activity);

    }

    /**
     * 注销接口
     */
    public void logout(Activity activity) {
        // Same order as login: the callback check comes first, then a throttle on mLastLogoutTime
        // alone.
        if (_callBackListenerManager.getLogoutCallBack()==null){
            Toast.makeText(getActivity(), "没有设置注销回调！！请在注销前设置setLogoutCallBack!", Toast.LENGTH_SHORT).show();
            return;
        }
        RennoVelLog.d(sLogTag, "logout");
        if (System.currentTimeMillis() - mLastLogoutTime < mTimeOut){
            RennoVelLog.d(sLogTag, (mTimeOut/1000) + "秒钟之内调用过该接口，无法继续调用");
            return;
        }
        mLastLogoutTime = System.currentTimeMillis();
        RennoVelLog.d(sLogTag, "logout : 调用注销接口");
        _RennoVelImplManager.logout(activity);
    }

    /**
     * 支付接口
     */
    public void pay(Activity activity, RennoVelPayInfo payInfo, GameRoleInfo gameData) {
        RennoVelLog.d(sLogTag, "pay");
        if (_callBackListenerManager.getPayCallBack()==null){
            Toast.makeText(getActivity(), "没有设置支付回调！！请在支付前设置setPayCallBack!", Toast.LENGTH_SHORT).show();
            return ;
        }
        // A second purchase inside mTimeOut returns here without calling the pay callback, so the
        // game gets no success or failure for it.
        if (System.currentTimeMillis() - mLastPayTime < mTimeOut){
            RennoVelLog.d(sLogTag, (mTimeOut/1000) + "秒钟之内调用过该接口，无法继续调用");
            return ;
        }
        mLastPayTime = System.currentTimeMillis();
        RennoVelLog.d(sLogTag, "pay : 调用支付接口");
        // payInfo and gameData are handed on as given, with no checks in this class.
        _RennoVelImplManager.pay(activity, payInfo, gameData);
    }

    /**
     * 调用本地通知
     */
    public void AddLocalNotification(Activity activity, RennoVelLocalNotificationInfo localNotificationInfo) {
        RennoVelLog.d(sLogTag, "AddLocalNotification");
        RennoVelLog.d(sLogTag, "AddLocalNotification : 调用本地推送接口");
        // Unlike init or pay, this has no callback check and no throttle, so every call reaches
        // the platform manager.
        _RennoVelImplManager.AddLocalNotification(activity, localNotificationInfo);
    }

    /**
     * 退出游戏接口
     */
    public void exit(Activity activity) {
        RennoVelLog.d(sLogTag, "exit");
        RennoVelLog.d(sLogTag, "onExitGame : 调用退出游戏接口");
        // Has no callback check here even though setExitCallBack exists, and has no throttle.
        _RennoVelImplManager.exit(activity);
    }

    /**
     * 游戏数据上报接口
     */
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameData, boolean isCreateRole) {
        RennoVelLog.d(sLogTag, "setGameRole : 统计接口,注意区分是否是创建角色(isCreateRole表示)！！！");
        // Not throttled, so every report, role creation or not, reaches the platform manager with
        // the flag unchanged.
        _RennoVelImplManager.setGameRoleInfo(activity, gameData, isCreateRole);
    }

    /**
     * 获取第三方sdk的名称
     */
    public String getSdkName(Activity activity) {
        RennoVelLog.d(sLogTag, "getSdkName : 获取第三方sdk的名称, 返回string");
        return _RennoVelImplManager.getSdkName(activity);
    }

    /**
     * 获取第三方sdk的数据
     */
    public String getSdkData(Activity activity, String key, String data) {
        RennoVelLog.d(sLogTag, "getSdkData : 获取第三方sdk的data, 返回string");
        // The key and data go to the platform manager unchanged. The float, boolean and int
        // variants below do the same and differ only in return type.
        return _RennoVelImplManager.getSdkData(activity, key, data);
    }

    public float getSdkFloatData(Activity activity, String key, String data){
        RennoVelLog.d(sLogTag, "getSdkData : 获取第三方sdk的floata data, 返回float");
        return _RennoVelImplManager.getSdkFloatData(activity, key, data);

    }

    public boolean getSdkBoolData(Activity activity, String key, String data){
        RennoVelLog.d(sLogTag, "getSdkData : 获取第三方sdk的boolean data, 返回bool");
        return _RennoVelImplManager.getSdkBoolData(activity,key,data);
    }

    public int getSdkIntData(Activity activity, String key, String data){
        RennoVelLog.d(sLogTag, "getSdkData : 获取第三方sdk的int data, 返回int");
        return _RennoVelImplManager.getSdkIntData(activity,key,data);
    }

    /**
     * 设置第三方数据-扩展接口1 无回调
     */
    public void setData(Activity activity, String key, String data) {
        RennoVelLog.d(sLogTag, "setData : 扩展接口1无回调");
        // Nothing is returned and no callback is involved, so the caller cannot tell whether the
        // platform used the value.
        _RennoVelImplManager.setData(activity, key, data);
    }

    /**
     * setByteData 扩展接口3 无回调
     */
    public void setByteData(Activity activity, String key, String data, byte[] sendData) {
        RennoVelLog.d(sLogTag, "setByteData : 扩展接口3无回调");
        // The byte array is passed on as the same reference.
        _RennoVelImplManager.setByteData(activity, key, data, sendData);
    }

    /**
     * setStringData 扩展接口4 无回调
     */
    public void setStringData(Activity activity, String key, String data, String[] sendData) {
        RennoVelLog.d(sLogTag, "setByteData : 扩展接口4无回调");
        _RennoVelImplManager.setStringData(activity, key, data, sendData);
    }

    /**
     * extend 扩展接口2 有回调
     */
    public void extend(Activity activity, String eventName, TreeMap<String, Object> jsonData) {
        RennoVelLog.d(sLogTag, "setData : 扩展接口2有回调");
        // A TreeMap keeps its entries in key order, so the platform manager sees them sorted by
        // key.
        _RennoVelImplManager.extend(activity, eventName, jsonData);
    }

    /**
     * onCreate 接口
     */
    public void onCreate(Activity activity) {
        RennoVelLog.d(sLogTag, "onCreate");
        // The lifecycle hooks from here to onActivityResult only log and forward. None of them
        // calls setActivity, so the saved activity stays whatever init or showLogo stored.
        _RennoVelImplManager.onCreate(activity);
    }

    /**
     * onStart 接口
     */
    public void onStart(Activity activity) {
        RennoVelLog.d(sLogTag, "onStart");
        _RennoVelImplManager.onStart(activity);
    }

    /**
     * onRestart 接口
     */
    public void onRestart(Activity activity) {
        RennoVelLog.d(sLogTag, "onRestart");
        _RennoVelImplManager.onRestart(activity);
    }

    /**
     * onPause 接口
     */
    public void onPause(Activity activity) {
        RennoVelLog.d(sLogTag, "onPause");
        _RennoVelImplManager.onPause(activity);
    }

    /**
     * onResume 接口
     */
    public void onResume(Activity activity) {
        RennoVelLog.d(sLogTag, "onResume");
        _RennoVelImplManager.onResume(activity);
    }

    /**
     * onStop 接口
     */
    public void onStop(Activity activity) {
        RennoVelLog.d(sLogTag, "onStop");
        _RennoVelImplManager.onStop(activity);
    }

    /**
     * onDestroy 接口
     */
    public void onDestroy(Activity activity) {
        RennoVelLog.d(sLogTag, "onDestroy");
        _RennoVelImplManager.onDestroy(activity);
    }

    /**
     * onNewIntent 接口
     */
    public void onNewIntent(Intent intent) {
        RennoVelLog.d(sLogTag, "onNewIntent");
        // Only the intent is forwarded, since this hook takes no activity.
        _RennoVelImplManager.onNewIntent(intent);
    }

    /**
     * onActivityResult 接口
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RennoVelLog.d(sLogTag, "onActivityResult");
        _RennoVelImplManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 是否打开log
     */
    public void isOpenLog(boolean openLog) {
        RennoVelLog.d(sLogTag, "isOpenLog");
        RennoVelLog.setOpenLog(openLog);
        RennoVelLog.d(sLogTag, "isOpenLog : 接口调用结束 openLog=" + openLog);
    }

    /**
     * 读取平台配置文件数据的接口
     */
    public String getPlatformConfig(String key, String defaultValue) {
        RennoVelLog.d(sLogTag, "getPlatformConfig : 调用读取配置文件参数接口");
        // Reads from the PlatformConfig instance cached when the singleton was created, handing
        // defaultValue on to it.
        return _platformConfig.getData(key, defaultValue);
    }

    //设置闪屏
    public void showLogo(final Activity activity, final String logoName){
        if (_callBackListenerManager.getShowLogoCallBack()==null){
            Toast.makeText(activity, "没有设置闪屏回调！！请在支付前设置setShowLogoCallBack!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saving the activity here lets the later login, logout and pay Toasts use it even when
        // init has not run.
        setActivity(activity);
        RennoVelLog.d(sLogTag, "showLogo" + "logoName=" + logoName);
        // Building and showing a Toast must happen on the UI thread, so the whole body is posted
        // there. showLogo returns before the logo appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RennoVelLog.d(sLogTag, "showLogo : 开始设置闪屏，以及闪屏图片");
                // The Toast carries a blank View with MATCH_PARENT size, and Gravity.FILL
                // stretches it over the screen so the image set as its background covers the
                // display.
                Toast toast = new Toast(activity.getApplicationContext());
                View view = new View(activity.getApplicationContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                toast.setView(view);
                toast.setGravity(Gravity.FILL, 0, 0);
                toast.setDuration(2000);
                // Loads logoName from the app's assets. A null result means no image, and the else
                // branch reports success at once.
                Drawable drawable = FileUtil.getDrawableFromAsset(activity.getApplicationContext(), logoName);
                RennoVelLog.d(sLogTag, "showLogo : 设置闪屏结束");
                if (drawable != null) {
                    RennoVelLog.d(sLogTag, "showLogo : 闪屏图片存在，开始启动闪屏");
                    toast.getView().setBackgroundDrawable(drawable);
                    toast.show();
                    RennoVelLog.d(sLogTag, "showLogo : 开启新线程，处理闪屏结束事件");
                    // The thread only sleeps 2000 ms and posts back, so onSuccess runs on the UI
                    // thread in both branches. If the sleep is interrupted, onSuccess is never
                    // called.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2000);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RennoVelLog.d(sLogTag, "showLogo : 闪屏结束");
                                        // The callback is fetched when the wait ends, so a
                                        // callback set through setShowLogoCallBack during the wait
                                        // is the one that runs.
                                        _callBackListenerManager.getShowLogoCallBack().onSuccess();
                                    }
                                });
                            } catch (InterruptedException e) {
                                RennoVelLog.d(sLogTag, "showLogo : 新线程中处理出错");
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    RennoVelLog.d(sLogTag, "showLogo : 新线程已经开启成功");
                } else {
                    RennoVelLog.d(sLogTag, "showLogo : 闪屏图片不存在，闪屏结束");
                    _callBackListenerManager.getShowLogoCallBack().onSuccess();
                }
                return;
            }
        });
    }

    /**
     * 返回渠道id
     */
    public String getChannelId(){
        RennoVelLog.d(sLogTag, "getChannelId : 判断channelid是否为空，空则获取indra_channelid");
        // A missing key leaves mChannelId empty, so this manifest lookup repeats on every call
        // until a value is found.
        if(TextUtils.isEmpty(mChannelId)) {
            // Needs mContext to be set first through attachBaseContext, setContext or setActivity.
            PackageManager manager = mContext.getPackageManager();
            try {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("indra_channelid")) {
                        // String.valueOf turns any meta-data type into text, so an integer value
                        // 12 comes back as "12".
                        mChannelId = String.valueOf(applicationInfo.metaData.get("indra_channelid"));
                    }
                }
                RennoVelLog.d(sLogTag, "getChannelId : indra_channelid获取成功");
            } catch (PackageManager.NameNotFoundException e) {
                RennoVelLog.d(sLogTag, "getChannelId : manifest 里面没有indra_channelid这个值");
                e.printStackTrace();
            } catch (Exception e){
                RennoVelLog.d(sLogTag, "getChannelId : 获取indra_channelid出错");
                e.printStackTrace();
            }
        }
        RennoVelLog.d(sLogTag, "getChannelId : " + mChannelId);
        return mChannelId;
    }

    /**
     * 返回DeviceData
     */
    public String getDeviceData(){
        RennoVelLog.d(sLogTag, "getDeviceData : deviceData");
        // Always produces "{}", the text of an empty JSONObject. That string is not empty, so it
        // is built on the first call and reused afterwards.
        if(TextUtils.isEmpty(mDeviceInfo)) {
            try {
                mDeviceInfo = new JSONObject().toString();
                RennoVelLog.d(sLogTag, "getDeviceData : 获取deviceData成功");
            } catch (Exception e){
                RennoVelLog.d(sLogTag, "getDeviceData : 获取deviceData出Exception错");
                e.printStackTrace();
            }
        }
        return mDeviceInfo;
    }

    /**
     * 打印sdk的版本
     */
    private void printSDKVersion(Activity activity){
        // The final line reads "RennoVelPublicVariables.ONESDK_VERSION=2.4.1, manifestVersion="
        // followed by the indra_version meta-data value. The value is empty when the key is
        // missing.
        String versionInfo = "RennoVelPublicVariables.ONESDK_VERSION=2.4.1, ";
        RennoVelLog.d(sLogTag, "printSDKVersion : ");
        String manifestVersion = "";
        PackageManager manager = activity.getApplicationContext().getPackageManager();
        // Both catch blocks leave manifestVersion empty, so the version line below is written even
        // when the lookup fails.
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(activity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("indra_version")) {
                    manifestVersion = String.valueOf(applicationInfo.metaData.get("indra_version"));
                }
            }
            RennoVelLog.d(sLogTag, "printSDKVersion : indra_version获取成功");
        } catch (PackageManager.NameNotFoundException e) {
            RennoVelLog.d(sLogTag, "printSDKVersion : manifest 里面没有indra_version这个值");
            e.printStackTrace();
        } catch (Exception e){
            RennoVelLog.d(sLogTag, "printSDKVersion : 获取indra_version出错");
            e.printStackTrace();
        }
        versionInfo += "manifestVersion=" + manifestVersion;
        // Written with android.util.Log directly, not through RennoVelLog.
        Log.e("RennoVelVersion", "printSDKVersion : " + versionInfo);
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        RennoVelLog.d(sLogTag, "switchAccount");
        // Forwards the activity saved by setActivity, not the argument, and showTest below does
        // the same.
        _RennoVelImplManager.switchAccount(getActivity());
    }

    public void showTest(Activity activity) {
        RennoVelLog.d(sLogTag, "showTest");
        _RennoVelImplManager.showTest(getActivity());
    }

    public void setActivity(Activity activity) {
        RennoVelLog.d(sLogTag, "setActivity : 设置当前的activity");
        // Also replaces mContext with this activity's application context, overriding a context
        // passed earlier to attachBaseContext or setContext.
        mActivity = activity;
        RennoVelLog.d(sLogTag, "setActivity : 调用setContext设置当前的context");
        setContext(activity.getApplicationContext());
        RennoVelLog.d(sLogTag, "setActivity : 调用platform模块的设置当前的activity接口");
    }

    public Activity getActivity() {
        RennoVelLog.d(sLogTag, "getActivity : 获取当前的activity");
        return mActivity;
    }

    public void setContext(Context context) {
        RennoVelLog.d(sLogTag, "setContext : 设置当前的context");
        mContext = context;
    }

    public Context getContext(){
        RennoVelLog.d(sLogTag, "getContext : 获取当前的context");
        return mContext;
    }

    public boolean isFunctionSupported(int functionType){
        // This and callFunction forward functionType without callback checks or throttling.
        return _RennoVelImplManager.isFunctionSupported(functionType);
    }

    public void callFunction(Activity activity, int functionType){
        _RennoVelImplManager.callFunction(activity, functionType);
    }
}
