/*
 * Init outcome: success, or failure with a message and info_url.
 */
package com.rennovel.framework.callbacklistener;

public interface IInitCallBack {
    void onSuccess();

    void onFailed(String msg, String info_url);
}
