/*
 * Login outcome: success with a result string, a cancel, or failure with a message.
 */
package com.rennovel.framework.callbacklistener;

public interface ILoginCallBack {
    void onSuccess(String loginResult);

    void onCancel();

    void onFailed(String msg, String info_url);
}
