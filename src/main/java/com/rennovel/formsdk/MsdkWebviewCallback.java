/*
 * Receives MSDK webview events. A toast is shown for each event, and only browser-open (flag 0)
 * and browser-close (flag 6001) results are forwarded to PluginImpl as JSON. The constructor fills
 * static fields, so it must run before a notification arrives.
 */
package com.rennovel.formsdk;

import android.app.Activity;

import com.tencent.msdk.api.WGWebviewObserver;
import com.tencent.msdk.api.WebviewRet;
import com.tencent.msdk.tools.Logger;

class MsdkWebviewCallback implements WGWebviewObserver {

    public static Activity mainActivity = null;
    private static PluginImpl _Plugin = null;

    MsdkWebviewCallback(Activity inst, PluginImpl plugin) {

        mainActivity = inst;
        _Plugin = plugin;
    }

    @Override
    public void OnWebviewNotify(WebviewRet webviewRet) {
        Logger.d("MsdkCallback " + webviewRet.toString());

        PluginImpl.Toast_makeText("java收到浏览器OnWebviewNotify事件:" + webviewRet.toString());
        // The JSON is built for every flag, but it is forwarded only in the two cases below.
        String json = _Plugin.relationRetGson_toJson(webviewRet);

        switch (webviewRet.flag) {
            case 0: {
                PluginImpl.Toast_makeText("java收到浏览器打开事件");
                _Plugin.OnWGWebviewObserverCallBack(json);
                break;
            }
            case 6001: {
                PluginImpl.Toast_makeText("java收到浏览器关闭事件");
                _Plugin.OnWGWebviewObserverCallBack(json);
                break;
            }
            // Any other flag gets only the toast and log above.
            default: {
                break;
            }
        }
    }

}
