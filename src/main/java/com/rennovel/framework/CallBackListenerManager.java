/*
 * Keeps one listener for each SDK event kind (init, logout, login, switch account, pay, exit, show
 * logo) in a single shared instance. One part of the program registers a listener with a setter,
 * and another part later fetches it with the matching getter to report a result. Every setter and
 * getter writes a debug log line first. Each setter replaces whatever listener of that kind was
 * stored before. This class only stores and returns listeners, so callers must fetch a listener
 * and invoke it themselves.
 */
package com.rennovel.framework;

import com.rennovel.framework.callbacklistener.IExitCallBack;
import com.rennovel.framework.callbacklistener.IInitCallBack;
import com.rennovel.framework.callbacklistener.ILoginCallBack;
import com.rennovel.framework.callbacklistener.ILogoutCallBack;
import com.rennovel.framework.callbacklistener.IPayCallBack;
import com.rennovel.framework.callbacklistener.IShowLogoCallBack;
import com.rennovel.framework.callbacklistener.ISwitchAccountCallBack;
import com.rennovel.framework.util.RennoVelLog;

public class CallBackListenerManager {

    private static String sLogTag = CallBackListenerManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and then shared, so a listener set through any caller
     * is returned to every other caller.
     */
    private static CallBackListenerManager _instance = null;
    private IInitCallBack mInitCallBack;
    private ILogoutCallBack mLogoutCallBack;
    private ILoginCallBack mLoginCallBack;
    private ISwitchAccountCallBack mSwitchAccountCallBack;
    private IPayCallBack mPayCallBack;
    private IExitCallBack mExitCallBack;
    private IShowLogoCallBack mShowLogoCallBack;

    public static CallBackListenerManager getInstance() {
        if (_instance == null) {
            _instance = new CallBackListenerManager();
        }
        return _instance;
    }

    /**
     * Passing null clears the stored init listener, and getInitCallBack then returns null; the
     * same holds for every other setter and getter pair here.
     */
    public void setInitCallBack(IInitCallBack initCallBack) {
        RennoVelLog.d(sLogTag, "setPlatformInitCallBack");
        mInitCallBack = initCallBack;
    }

    public void setLogoutCallBack(ILogoutCallBack logoutCallBack) {
        RennoVelLog.d(sLogTag, "setLogoutCallBack");
        mLogoutCallBack = logoutCallBack;
    }

    public void setLoginCallBack(ILoginCallBack loginCallBack) {
        RennoVelLog.d(sLogTag, "setLoginCallBack");
        mLoginCallBack = loginCallBack;
    }

    public void setSwitchAccountCallBack(ISwitchAccountCallBack switchAccountCallBack) {
        RennoVelLog.d(sLogTag, "setSwitchAccountCallBack");
        mSwitchAccountCallBack = switchAccountCallBack;
    }

    public void setPayCallBack(IPayCallBack payCallBack) {
        RennoVelLog.d(sLogTag, "setPayCallBack");
        mPayCallBack = payCallBack;
    }

    public void setExitCallBack(IExitCallBack exitCallBack) {
        RennoVelLog.d(sLogTag, "setExitCallBack");
        mExitCallBack = exitCallBack;
    }

    public void setShowLogoCallBack(IShowLogoCallBack showLogoCallBack) {
        RennoVelLog.d(sLogTag, "setShowLogoCallBack");
        mShowLogoCallBack = showLogoCallBack;
    }

    /**
     * Returns null until setInitCallBack has been called, so callers must check the result before
     * invoking it.
     */
    public IInitCallBack getInitCallBack() {
        RennoVelLog.d(sLogTag, "getPlatformInitCallBack");
        return mInitCallBack;
    }

    public ILogoutCallBack getLogoutCallBack() {
        RennoVelLog.d(sLogTag, "getLogoutCallBack");
        return mLogoutCallBack;
    }

    public ILoginCallBack getLoginCallBack() {
        RennoVelLog.d(sLogTag, "getLoginCallBack");
        return mLoginCallBack;
    }

    /**
     * Returns the listener stored by setSwitchAccountCallBack, or null if none was set.
     */
    public ISwitchAccountCallBack getSwichAccountCallBack() {
        RennoVelLog.d(sLogTag, "getSwichAccountCallBack");
        return mSwitchAccountCallBack;
    }

    public IPayCallBack getPayCallBack() {
        RennoVelLog.d(sLogTag, "getPayCallBack");
        return mPayCallBack;
    }

    public IExitCallBack getExitCallBack() {
        RennoVelLog.d(sLogTag, "getExitCallBack");
        return mExitCallBack;
    }

    public IShowLogoCallBack getShowLogoCallBack() {
        RennoVelLog.d(sLogTag, "getShowLogoCallBack");
        return mShowLogoCallBack;
    }
}
