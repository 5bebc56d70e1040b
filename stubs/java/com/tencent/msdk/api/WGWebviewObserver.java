// Stand-in for Tencent MSDK's WGWebviewObserver (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

public interface WGWebviewObserver {
    void OnWebviewNotify(WebviewRet webviewRet);
}
