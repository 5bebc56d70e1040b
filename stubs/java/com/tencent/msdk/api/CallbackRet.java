// Stand-in for Tencent MSDK's result base (the MSDK sign-in service is not served): the flag
// (0 is success), its description and the platform that all MSDK results carry.
package com.tencent.msdk.api;

import com.google.gson.Gson;

public class CallbackRet {
    public int flag;
    public String desc = "";
    public int platform;

    public String toLogString() {
        return toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
