/*
 * Exit outcome callback: one method for no exiter, one for the result.
 */
package com.rennovel.framework.callbacklistener;

public interface IExitCallBack {
    void onNoExiterProvide();

    void onSDKExit(boolean isSuccess, String flag);
}
