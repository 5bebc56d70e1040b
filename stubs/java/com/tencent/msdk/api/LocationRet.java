// Stand-in for Tencent MSDK's LocationRet (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

import com.tencent.msdk.tools.Logger;

public class LocationRet extends CallbackRet {
    public double longitude;
    public double latitude;

    public void toLog() {
        Logger.d(toString());
    }
}
