/*
 * Routes the game's platform calls to one of two SDK delegates whose classes are looked up by
 * reflection from configured class names. getInstance must run first, because it caches the
 * callback and data singletons that every method reads through static fields. attachBaseContext
 * and init resolve the login delegate from the login data's JAR_NAME entry, and init also resolves
 * the pay delegate from the pay data. pay goes to the pay delegate and every other overridden call
 * goes to the login delegate, some through runOnUiThread and some on the caller's thread. When a
 * delegate is missing, a call logs and returns, reports failure through the matching callback, or
 * returns a fixed default.
 */
package com.rennovel.framework.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rennovel.framework.CallBackListenerManager;
import com.rennovel.framework.RennoVelLocalNotificationInfo;
import com.rennovel.framework.RennoVelPayInfo;
import com.rennovel.framework.RennoVelPublicVariables;
import com.rennovel.framework.RennoVelUserInfo;
import com.rennovel.framework.data.GameRoleInfo;
import com.rennovel.framework.data.LoginSdk;
import com.rennovel.framework.data.PaySdk;
import com.rennovel.framework.data.PlatformConfig;
import com.rennovel.framework.util.RennoVelLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

/**
 * 调用platform的管理类,整合所有接口,通过反射实例化登录类和充值类
 * Catch  java.lang.ClassNotFoundException 处理 Catch  java.lang.IllegalAccessException
 * 处理Catch  java.lang.reflect.InvocationTargetException  处理 Catch  java.lang.IllegalArgumentException  处理
 */
public class RennoVelPlatformManager extends RennoVelPlatformTemplate {
    private static String sLogTag = RennoVelPlatformManager.class.getSimpleName();

    private static RennoVelPlatformManager _instance = null;
    /**
     * This and the other cached singletons below are assigned only inside the first getInstance
     * call, so they stay null for an instance built any other way.
     */
    private static CallBackListenerManager _callBackListenerManager = null;
    private static PlatformConfig _platformConfig = null;

    /**
     * Pay delegate, read only by pay and assigned only by init.
     */
    private static RennoVelPlatformTemplate paySdkManager = null;
    /**
     * Login delegate. attachBaseContext and init both clear it and resolve it again, so whichever
     * ran last decides the instance that all other methods use, and it stays null if that lookup
     * failed.
     */
    private static RennoVelPlatformTemplate loginSdkManager = null;
    /**
     * Key-value data for the login SDK; its JAR_NAME entry is used as the class name to load.
     */
    private static LoginSdk _loginSdk = null;
    private static PaySdk _paySdk = null;
    private Activity mActivity;

    /**
     * Creates the single manager lazily on the first call and, in the same step, captures the
     * callback, config, login and pay singletons into static fields.
     */
    public static RennoVelPlatformManager getInstance() {
        if (_instance == null) {
            _instance = new RennoVelPlatformManager();
            _callBackListenerManager = CallBackListenerManager.getInstance();
            _platformConfig = PlatformConfig.getInstance();
            _loginSdk = LoginSdk.getInstance();
            _paySdk = PaySdk.getInstance();
        }
        return _instance;
    }

    /**
     * 用activity的ApplicationContext初始化平台模块
     *
     * @param activity
     */
    public void initPlatformModule(Activity activity) {
        RennoVelLog.d(sLogTag, "initPlatformModule: context是activity 调用setActivity");
        RennoVelLog.d(sLogTag, "initPlatformModule: 调用PlatformInitModule.init()");
        // Passes the activity's application context with false as the second argument, while
        // initPlatformModuleInApplication passes its context with true; what that flag changes is
        // decided by PlatformInitModule.init.
        PlatformInitModule.init(activity.getApplicationContext(), false);
    }

    /**
     * 在Application中初始化平台模块
     *
     * @param context
     */
    public void initPlatformModuleInApplication(Context context) {
        RennoVelLog.d(sLogTag, "initPlatformModuleInApplication: 调用PlatformInitModule.init()");
        // Takes a plain Context, so it needs no activity and can run from an Application.
        PlatformInitModule.init(context, true);
    }



    // 实例化登录类，并调用其attachBaseContext
    @Override
    public void attachBaseContext(Context context) {
        RennoVelLog.d(sLogTag, "attachBaseContext");

        // Cleared first so that a failed lookup below leaves it null instead of keeping a delegate
        // from an earlier call, which makes the second try block skip the delegate call.
        loginSdkManager = null;
        RennoVelLog.d(sLogTag, "attachBaseContext: 开始实例化loginSdkManager");
        try {
            RennoVelLog.d(sLogTag,
                    "attachBaseContext: loginSdkManager jarName=" + _loginSdk.getData(RennoVelPublicVariables.JAR_NAME, ""));
            // An absent or empty login map skips reflection entirely. A present map without
            // JAR_NAME makes Class.forName receive an empty string, which raises
            // ClassNotFoundException and is caught below.
            if (_loginSdk.getMap() != null && !_loginSdk.getMap().isEmpty()) {
                // The configured JAR_NAME value must be the fully qualified name of a class with a
                // public static no-argument getInstance() that returns an
                // RennoVelPlatformTemplate. Because getInstance is static, invoke ignores the
                // receiver passed to it.
                Class<?> loginManagerClass = Class.forName(_loginSdk.getData(RennoVelPublicVariables.JAR_NAME, ""));
                Method getInstanceMethod = loginManagerClass.getMethod("getInstance");
                loginSdkManager = (RennoVelPlatformTemplate) getInstanceMethod.invoke(loginManagerClass);
                RennoVelLog.d(sLogTag, "attachBaseContext: loginSdkManager success");
            } else {
                RennoVelLog.d(sLogTag, "attachBaseContext: loginSdkManager failed, _loginSdk is empty");
            }
        } catch (ClassNotFoundException e) {
            RennoVelLog.d(sLogTag, "attachBaseContext: loginSdkManager ClassNotFoundException,ignore it,catched");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            RennoVelLog.d(sLogTag, "attachBaseContext: loginSdkManager.getInstance() ClassNotFoundException,ignore it,catched");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            RennoVelLog.d(sLogTag, "attachBaseContext: IllegalArgumentException,ignore it,catched");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            RennoVelLog.d(sLogTag, "attachBaseContext: IllegalAccessException,ignore it,catched");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            RennoVelLog.d(sLogTag, "attachBaseContext: InvocationTargetException,ignore it,catched");
            e.printStackTrace();
        }

        RennoVelLog.d(sLogTag, "attachBaseContext: call loginSdkManager init");
        // Exceptions from the delegate are caught. AbstractMethodError is caught separately
        // because it is an Error, not an Exception, and it is raised at run time when the loaded
        // class has no implementation of the invoked method.
        try {
            if (loginSdkManager == null) {
                RennoVelLog.d(sLogTag, "attachBaseContext: call loginSdkManager=null  can not  init");
            } else {
                loginSdkManager.attachBaseContext(context);
                RennoVelLog.d(sLogTag, "attachBaseContext: call loginSdkManager init end");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "attachBaseContext: 平台模块初始化崩溃了。。。");
            e.printStackTrace();
        } catch (AbstractMethodError e) {
            RennoVelLog.d(sLogTag, "attachBaseContext: 平台模块初始化崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
            e.printStackTrace();
        }
    }

    @Override
    public void applicationOnCreate(Context context) {
        // Runs no lookup of its own and relies on attachBaseContext or init having set
        // loginSdkManager already; otherwise the call is only logged. It is not gated on the
        // initialized flag and runs on the caller's thread.
        RennoVelLog.d(sLogTag, "applicationOnCreate");

        try {
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "applicationOnCreate: 开始调用底层sdk");
                loginSdkManager.applicationOnCreate(context);
            } else {
                RennoVelLog.d(sLogTag, "applicationOnCreate: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "applicationOnCreate: 调用崩溃了。。。");
            e.printStackTrace();
        } catch (AbstractMethodError e) {
            RennoVelLog.d(sLogTag, "applicationOnCreate: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
            e.printStackTrace();
        }
    }

    /**
     * 1,实例化登录类和充值类,并执行登录类的init
     */
    @Override
    public void init(Activity activity) {
        RennoVelLog.d(sLogTag, "init");

        //1,实例化登录类
        loginSdkManager = null;
        RennoVelLog.d(sLogTag, "init: 开始实例化loginSdkManager");
        // Same lookup as in attachBaseContext, repeated so that the delegate is resolved again
        // from the current login data; clearing the field first means a failure leaves null.
        try {
            RennoVelLog.d(sLogTag, "init: loginSdkManager jarName=" + _loginSdk.getData(RennoVelPublicVariables.JAR_NAME, ""));
            if (_loginSdk.getMap() != null && !_loginSdk.getMap().isEmpty()) {
                Class<?> loginManagerClass = Class.forName(_loginSdk.getData(RennoVelPublicVariables.JAR_NAME, ""));
                Method getInstanceMethod = loginManagerClass.getMethod("getInstance");
                loginSdkManager = (RennoVelPlatformTemplate) getInstanceMethod.invoke(loginManagerClass);
                RennoVelLog.d(sLogTag, "init: loginSdkManager success");
            } else {
                RennoVelLog.d(sLogTag, "init: loginSdkManager failed, _loginSdk is empty");
            }
        } catch (ClassNotFoundException e) {
            RennoVelLog.d(sLogTag, "init: loginSdkManager ClassNotFoundException,ignore it,catched");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            RennoVelLog.d(sLogTag, "init: loginSdkManager.getInstance() ClassNotFoundException,ignore it,catched");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            RennoVelLog.d(sLogTag, "init: IllegalArgumentException,ignore it,catched");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            RennoVelLog.d(sLogTag, "init: IllegalAccessException,ignore it,catched");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            RennoVelLog.d(sLogTag, "init: InvocationTargetException,ignore it,catched");
            e.printStackTrace();
        }

        //2,实例化充值类
        if (_paySdk.getMap() == null || _paySdk.getMap().isEmpty()) {
            RennoVelLog.d(sLogTag, "init paySdkManager failed, _paySdk is empty");
        }
        RennoVelLog.d(sLogTag, "init: 开始实例化paySdkManager");
        // Declared outside the try so that every catch block can log the class name that failed to
        // load.
        String PayClassName = "";
        try {
            PayClassName = _paySdk.getData(RennoVelPublicVariables.JAR_NAME, "");
            Class<?> payManagerClass = Class.forName(PayClassName);
            Method getInstanceMethod = payManagerClass.getMethod("getInstance");
            // Unlike the login lookup, paySdkManager is not cleared beforehand, so when this
            // lookup fails, a delegate resolved by an earlier init stays in use.
            paySdkManager = (RennoVelPlatformTemplate) getInstanceMethod.invoke(payManagerClass);
            RennoVelLog.d(sLogTag, "init: paySdkManager success once,sdkid=" + PayClassName);
        } catch (ClassNotFoundException e) {
            RennoVelLog.d(sLogTag, "init: paySdkManager failed,sdkid=" + PayClassName);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            RennoVelLog.d(sLogTag, "init: paySdkManager failed,sdkid=" + PayClassName);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            RennoVelLog.d(sLogTag, "init: IllegalArgumentException paySdkManager failed ,sdkid=" + PayClassName);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            RennoVelLog.d(sLogTag, "init: IllegalAccessException paySdkManager failed,sdkid=" + PayClassName);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            RennoVelLog.d(sLogTag, "init: InvocationTargetException paySdkManager failed,sdkid=" + PayClassName);
            e.printStackTrace();
        }
        RennoVelLog.d(sLogTag, "init: 实例化paySdkManager结束");


        //3,执行登录类的init
        RennoVelLog.d(sLogTag, "init: call loginSdkManager init");
        try {
            // With no login delegate, the init callback is answered here from the pay result:
            // onFailed only when both lookups failed, onSuccess when just the pay delegate exists.
            // For example, a missing login class with a loadable pay class still reports
            // onSuccess.
            if (loginSdkManager == null) {
                RennoVelLog.d(sLogTag, "init: call loginSdkManager=null  can not  init");
                if (paySdkManager == null) {
                    RennoVelLog.d(sLogTag, "init: call loginSdkManager=null  paySdkManager isempty, init Failed");
                    _callBackListenerManager.getInitCallBack().onFailed("登录支付模块初始化都失败，应该是初始化失败了", "");
                } else {
                    RennoVelLog.d(sLogTag, "init: call loginSdkManager=null  paySdkManager is not empty, init SUCCESS");
                    _callBackListenerManager.getInitCallBack().onSuccess();
                }
            } else {
                // When a login delegate exists, this method fires no init callback itself; it
                // hands the delegate's init to the UI thread. runOnUiThread runs the action at
                // once when already on the UI thread and otherwise posts it, so the catch below
                // sees delegate exceptions only in the first case.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RennoVelLog.d(sLogTag, "logout: 开始调用底层sdk");
                        loginSdkManager.init(activity);
                    }
                });
                RennoVelLog.d(sLogTag, "init: call loginSdkManager init end");
            }

        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "init: 平台模块初始化崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void login(final Activity activity) {
        RennoVelLog.d(sLogTag, "login");
        try {
            // Without a login delegate, the login callback gets onFailed at once on the caller's
            // thread. With one, login runs through runOnUiThread, so delegate exceptions reach the
            // catch only when this is called on the UI thread.
            if (loginSdkManager != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RennoVelLog.d(sLogTag, "login: 开始调用底层sdk");
                        loginSdkManager.login(activity);
                    }
                });
            } else {
                RennoVelLog.d(sLogTag, "login: call loginSdkManager=null  can not do this interface");
                CallBackListenerManager.getInstance().getLoginCallBack().onFailed("登录模块初始化失败", "");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "login: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void switchAccount(final Activity activity) {
        RennoVelLog.d(sLogTag, "switchAccount");
        try {
            // A missing delegate is reported on the login callback, the same one login uses,
            // rather than on a separate switch-account callback.
            if (loginSdkManager != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RennoVelLog.d(sLogTag, "switchAccount: 开始调用底层sdk");
                        loginSdkManager.switchAccount(activity);
                    }
                });
            } else {
                RennoVelLog.d(sLogTag, "switchAccount: call loginSdkManager=null  can not do this interface");
                CallBackListenerManager.getInstance().getLoginCallBack().onFailed("登录模块初始化失败", "");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "switchAccount: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void logout(final Activity activity) {
        RennoVelLog.d(sLogTag, "logout");
        try {
            // Without a delegate, the logout callback receives onFailed, not the login callback
            // that login and switchAccount use.
            if (loginSdkManager != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RennoVelLog.d(sLogTag, "logout: 开始调用底层sdk");
                        loginSdkManager.logout(activity);
                    }
                });
            } else {
                RennoVelLog.d(sLogTag, "logout: call loginSdkManager=null  can not do this interface");
                CallBackListenerManager.getInstance().getLogoutCallBack().onFailed("登录模块初始化失败", "");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "logout: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void pay(final Activity activity, final RennoVelPayInfo payInfo, final GameRoleInfo gameData) {
        RennoVelLog.d(sLogTag, "pay begin");
        // Only paySdkManager is consulted; pay never falls back to the login delegate and is not
        // gated on the initialized flag. When it is null, the pay callback's onFailed is called at
        // once, with the message as the second of its three arguments.
        if (paySdkManager != null) {
            RennoVelLog.d(sLogTag, "1个充值");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The catch sits inside the Runnable, so delegate exceptions are caught
                    // whether runOnUiThread runs the action at once or posts it for later.
                    try {
                        paySdkManager.pay(activity, payInfo, gameData);
                    } catch (Exception e) {
                        RennoVelLog.d(sLogTag, "pay: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            RennoVelLog.d(sLogTag, "this.paySdkManager充值类为空,估计哪里出问题了？");
            CallBackListenerManager.getInstance().getPayCallBack().onFailed("", "支付模块初始化失败!", "");
        }

    }

    /**
     * 添加本地推送
     */
    @Override
    public void AddLocalNotification(Activity activity, RennoVelLocalNotificationInfo localNotificationInfo) {
        // Does nothing, not even logging, until RennoVelUserInfo reports initialized; after that
        // it calls the delegate directly on the caller's thread rather than through runOnUiThread.
        if (RennoVelUserInfo.getInstance().isbInit()) {
            RennoVelLog.d(sLogTag, "AddLocalNotification");
            try {
                if (loginSdkManager != null) {
                    RennoVelLog.d(sLogTag, "setGameRole: 开始调用底层sdk");
                    loginSdkManager.AddLocalNotification(activity, localNotificationInfo);
                } else {
                    RennoVelLog.d(sLogTag, "AddLocalNotification: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "AddLocalNotification: 调用崩溃了。。。");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void exit(final Activity activity) {
        RennoVelLog.d(sLogTag, "exit");
        try {
            // With no delegate, the exit callback receives onSDKExit(false, ...) right away, so
            // exit always produces a result for the caller even when no SDK was loaded.
            if (loginSdkManager != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RennoVelLog.d(sLogTag, "exit: 开始调用底层sdk");
                        loginSdkManager.exit(activity);
                    }
                });
            } else {
                RennoVelLog.d(sLogTag, "exit: call loginSdkManager=null  can not do this interface");
                CallBackListenerManager.getInstance().getExitCallBack().onSDKExit(false, "登录模块初始化失败");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "exit: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(final Activity activity) {
        // Like onPause, onResume, onStart, onStop, onRestart and onNewIntent, it does nothing at
        // all until RennoVelUserInfo reports initialized; onCreate and onActivityResult skip that
        // check.
        if(RennoVelUserInfo.getInstance().isbInit()){
            RennoVelLog.d(sLogTag, "onDestroy");
            try {
                if (loginSdkManager != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RennoVelLog.d(sLogTag, "onDestroy: 开始调用底层sdk");
                            loginSdkManager.onDestroy(activity);
                        }
                    });
                } else {
                    RennoVelLog.d(sLogTag, "onDestroy: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "onDestroy: 调用崩溃了。。。");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameData, boolean isCreateRole) {
        // Gated on the same initialized flag and called directly on the caller's thread;
        // isCreateRole is passed through to the delegate unchanged.
        if(RennoVelUserInfo.getInstance().isbInit()){
            RennoVelLog.d(sLogTag, "setGameRole");
            try {
                if (loginSdkManager != null) {
                    RennoVelLog.d(sLogTag, "setGameRole: 开始调用底层sdk");
                    loginSdkManager.setGameRoleInfo(activity, gameData, isCreateRole);
                } else {
                    RennoVelLog.d(sLogTag, "setGameRole: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "setGameRole: 调用崩溃了。。。");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPause(final Activity activity) {
        if(RennoVelUserInfo.getInstance().isbInit()){
            RennoVelLog.d(sLogTag, "onPauseGame");
            try {
                // The activity is captured by the Runnable, so when the action is posted, the
                // delegate receives it only once the UI thread gets to it, possibly after this
                // method has returned.
                if (loginSdkManager != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RennoVelLog.d(sLogTag, "onPause: 开始调用底层sdk");
                            loginSdkManager.onPause(activity);

                        }
                    });
                } else {
                    RennoVelLog.d(sLogTag, "onPauseGame: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "onPauseGame: 调用崩溃了。。。");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume(final Activity activity) {
        if(RennoVelUserInfo.getInstance().isbInit()){
            RennoVelLog.d(sLogTag, "onResume");
            try {
                // Forwarded through runOnUiThread like onPause; a missing delegate is only logged,
                // and no callback is fired.
                if (loginSdkManager != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RennoVelLog.d(sLogTag, "onResume: 开始调用底层sdk");
                            loginSdkManager.onResume(activity);

                        }
                    });
                } else {
                    RennoVelLog.d(sLogTag, "onResume: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "onResume: 调用崩溃了。。。");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop(final Activity activity) {
        if(RennoVelUserInfo.getInstance().isbInit()){
            RennoVelLog.d(sLogTag, "onStop");
            // AbstractMethodError is caught as well as Exception, but only for a delegate call
            // that runOnUiThread runs at once; a posted action throws outside this try.
            try {
                if (loginSdkManager != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            RennoVelLog.d(sLogTag, "onStop: 开始调用底层sdk");
                            loginSdkManager.onStop(activity);

                        }
                    });
                } else {
                    RennoVelLog.d(sLogTag, "onStopGame: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "onStopGame: 调用崩溃了。。。");
                e.printStackTrace();
            }catch (java.lang.AbstractMethodError e){
                RennoVelLog.d(sLogTag, "onStopGame: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(final Activity activity) {
        if(RennoVelUserInfo.getInstance().isbInit()){
            RennoVelLog.d(sLogTag, "onStart");
            // Same pattern as onStop, with AbstractMethodError caught only when the action runs
            // immediately on the UI thread.
            try {
                if (loginSdkManager != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            RennoVelLog.d(sLogTag, "onStart: 开始调用底层sdk");
                            loginSdkManager.onStart(activity);

                        }
                    });
                } else {
                    RennoVelLog.d(sLogTag, "onStartGame: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "onStartGame: 调用崩溃了。。。");
                e.printStackTrace();
            }catch (java.lang.AbstractMethodError e){
                RennoVelLog.d(sLogTag, "onStartGame: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(RennoVelUserInfo.getInstance().isbInit()){
            RennoVelLog.d(sLogTag, "onNewIntent");
            // Receives no activity, so it cannot use runOnUiThread and calls the delegate on the
            // caller's thread, where both catch blocks cover the call.
            try {
                if (loginSdkManager != null) {
                    RennoVelLog.d(sLogTag, "onNewIntent: 开始调用底层sdk");
                    loginSdkManager.onNewIntent(intent);
                } else {
                    RennoVelLog.d(sLogTag, "onNewIntent: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "onNewIntent: 调用崩溃了。。。");
                e.printStackTrace();
            } catch (java.lang.AbstractMethodError e) {
                RennoVelLog.d(sLogTag, "onNewIntent: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        RennoVelLog.d(sLogTag, "onActivityResult");
        // Not gated on the initialized flag, so results are forwarded as soon as a login delegate
        // exists; requestCode, resultCode and data are final so the Runnable can capture them.
        try {
            if (loginSdkManager != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RennoVelLog.d(sLogTag, "onActivityResult: 开始调用底层sdk");
                        loginSdkManager.onActivityResult(activity, requestCode, resultCode, data);
                    }
                });
            } else {
                RennoVelLog.d(sLogTag, "onActivityResult: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "onActivityResult: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    /**
     * 调用底层sdk的onCreate
     */
    @Override
    public void onCreate(final Activity activity) {
        RennoVelLog.d(sLogTag, "onCreate");
        // Not gated on the initialized flag, unlike the later lifecycle forwards; it only needs a
        // login delegate, which attachBaseContext or init must already have set.
        try {
            if (loginSdkManager != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RennoVelLog.d(sLogTag, "onCreate: 开始调用底层sdk");
                        loginSdkManager.onCreate(activity);
                    }
                });
            } else {
                RennoVelLog.d(sLogTag, "onCreate: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "onCreate: 调用崩溃了。。。");
            e.printStackTrace();
        } catch (java.lang.AbstractMethodError e) {
            RennoVelLog.d(sLogTag, "onCreate: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart(final Activity activity) {
        if(RennoVelUserInfo.getInstance().isbInit()){
            RennoVelLog.d(sLogTag, "onRestart");
            try {
                // Same gated, UI-thread pattern as onStart; AbstractMethodError from a delegate
                // that does not implement onRestart is caught only on the immediate path.
                if (loginSdkManager != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RennoVelLog.d(sLogTag, "onRestart: 开始调用底层sdk");
                            loginSdkManager.onRestart(activity);
                        }
                    });
                } else {
                    RennoVelLog.d(sLogTag, "onRestartGame: call loginSdkManager=null  can not do this interface");
                }
            } catch (Exception e) {
                RennoVelLog.d(sLogTag, "onRestartGame: 调用崩溃了。。。");
                e.printStackTrace();
            } catch (java.lang.AbstractMethodError e) {
                RennoVelLog.d(sLogTag, "onRestartGame: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getSdkName(final Activity activity) {
        RennoVelLog.d(sLogTag, "getSdkName");
        try {
            // Returns the delegate's value unchanged. The same "" comes back when there is no
            // delegate and when the delegate throws, so callers cannot tell those cases from an
            // empty name.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "getSdkName: 开始调用底层sdk");
                return loginSdkManager.getSdkName(activity);
            } else {
                RennoVelLog.d(sLogTag, "getSdkName: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "getSdkName: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getSdkData(Activity activity, String key, String def) {
        RennoVelLog.d(sLogTag, "getSdkData");
        try {
            // def is only handed to the delegate. With no delegate or on an exception, the result
            // is "" whatever def was, so getSdkData(a, k, "x") with no delegate returns "" rather
            // than "x".
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "getSdkData: 开始调用底层sdk");
                return loginSdkManager.getSdkData(activity, key, def);
            } else {
                RennoVelLog.d(sLogTag, "getSdkData: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "getSdkData: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public float getSdkFloatData(Activity activity, String key, String def) {
        RennoVelLog.d(sLogTag, "getSdkFloatData");
        try {
            // def is a String that only the delegate interprets; with no delegate or on an
            // exception, the result is 0 for any def.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "getSdkFloatData: 开始调用底层sdk");
                return loginSdkManager.getSdkFloatData(activity, key, def);
            } else {
                RennoVelLog.d(sLogTag, "getSdkFloatData: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "getSdkFloatData: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean getSdkBoolData(Activity activity, String key, String def) {
        RennoVelLog.d(sLogTag, "getSdkBoolData");
        try {
            // The fallback is false for any def, both when no delegate exists and when the
            // delegate throws.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "getSdkBoolData: 开始调用底层sdk");
                return loginSdkManager.getSdkBoolData(activity, key, def);
            } else {
                RennoVelLog.d(sLogTag, "getSdkBoolData: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "getSdkBoolData: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getSdkIntData(Activity activity, String key, String def) {
        RennoVelLog.d(sLogTag, "getSdkIntData");
        try {
            // The fallback is 0 for any def; a delegate that cannot parse def is free to return
            // its own value, and that value passes through unchanged.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "getSdkIntData: 开始调用底层sdk");
                return loginSdkManager.getSdkIntData(activity, key, def);
            } else {
                RennoVelLog.d(sLogTag, "getSdkIntData: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "getSdkIntData: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setData(Activity activity, String key, String data) {
        RennoVelLog.d(sLogTag, "setData");
        try {
            // Forwards key and value to the delegate synchronously on the caller's thread; nothing
            // is stored here, so with no delegate the data is dropped.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "setData: 开始调用底层sdk");
                loginSdkManager.setData(activity, key, data);
            }
            RennoVelLog.d(sLogTag, "setData: call loginSdkManager=null  can not do this interface");
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "setData: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void setByteData(Activity activity, String key, String data, byte[] sendData) {
        RennoVelLog.d(sLogTag, "setByteData");
        try {
            // sendData is passed to the delegate as the same array reference, and the call
            // completes on the caller's thread before this method returns.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "setByteData: 开始调用底层sdk");
                loginSdkManager.setByteData(activity, key, data, sendData);
            }
            RennoVelLog.d(sLogTag, "setByteData: call loginSdkManager=null  can not do this interface");
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "setByteData: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void setStringData(Activity activity, String key, String data, String[] sendData) {
        RennoVelLog.d(sLogTag, "setStringData");
        try {
            // The sendData array reference is forwarded as is, synchronously, like setByteData.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "setStringData: 开始调用底层sdk");
                loginSdkManager.setStringData(activity, key, data, sendData);
            }
            RennoVelLog.d(sLogTag, "setStringData: call loginSdkManager=null  can not do this interface");
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "setStringData: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void extend(Activity activity, String request, TreeMap<String, Object> response) {
        RennoVelLog.d(sLogTag, "extend");
        try {
            // response is handed to the delegate as is. The call runs synchronously on the
            // caller's thread, so any changes the delegate makes to it are visible when extend
            // returns; with no delegate it is left as passed.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "extend: 开始调用底层sdk");
                loginSdkManager.extend(activity, request, response);
            }
            RennoVelLog.d(sLogTag, "extend: call loginSdkManager=null  can not do this interface");
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "extend: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }

    @Override
    public void showTest(Activity activity) {
        RennoVelLog.d(sLogTag, "showTest");
        try {
            // Calls the delegate synchronously on whatever thread invokes it; unlike login or
            // exit, it does not switch to the UI thread.
            if (loginSdkManager != null) {
                RennoVelLog.d(sLogTag, "showTest: 开始调用底层sdk");
                loginSdkManager.showTest(activity);
            }
            RennoVelLog.d(sLogTag, "showTest: call loginSdkManager=null  can not do this interface");
        } catch (Exception e) {
            RennoVelLog.d(sLogTag, "showTest: 调用崩溃了。。。");
            e.printStackTrace();
        }
    }


}
