// Stand-in for Tencent MSDK's RealNameAuthRet (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

public class RealNameAuthRet extends CallbackRet {
    public int errorCode;
}
