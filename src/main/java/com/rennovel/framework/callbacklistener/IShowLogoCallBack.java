/*
 * Single no-argument callback invoked once the logo step succeeds.
 */
package com.rennovel.framework.callbacklistener;

public interface IShowLogoCallBack {
    void onSuccess();
}
