/*
 * Logout outcome: success with a message, or failure with a message and info_url.
 */
package com.rennovel.framework.callbacklistener;

public interface ILogoutCallBack {
    void onSuccess(String msg);

    void onFailed(String msg, String info_url);
}
