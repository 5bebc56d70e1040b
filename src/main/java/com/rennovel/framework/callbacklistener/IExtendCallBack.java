/*
 * Callback taking a tag and an argument string; Extend sends unzip and system-box results through
 * it.
 */
package com.rennovel.framework.callbacklistener;

public interface IExtendCallBack {
    void onResponse(String tag, String args);
}
