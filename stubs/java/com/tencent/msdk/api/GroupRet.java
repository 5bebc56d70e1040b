// Stand-in for Tencent MSDK's GroupRet (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

public class GroupRet extends CallbackRet {
    public int errorCode;
}
