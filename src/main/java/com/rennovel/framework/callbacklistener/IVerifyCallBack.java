/*
 * Verification result as an integer return code and a result string.
 */
package com.rennovel.framework.callbacklistener;

public interface IVerifyCallBack {
    void callBack(int ret, String result);
}
