// Stand-in for Tencent MSDK's WGRealNameAuthObserver (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

public interface WGRealNameAuthObserver {
    void OnRealNameAuthNotify(RealNameAuthRet ret);
}
