// Stand-in for Tencent MSDK's LoginRet (the MSDK sign-in service is not served): a platform
// account and its access token.
package com.tencent.msdk.api;

public class LoginRet extends CallbackRet {
    public String open_id = "";
    public String accessToken = "";

    public String toLogStr() {
        return toString();
    }
}
