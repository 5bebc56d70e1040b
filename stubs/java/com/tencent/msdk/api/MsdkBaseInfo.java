// Stand-in for Tencent MSDK's MsdkBaseInfo (the MSDK sign-in service is not served): the game's
// ids that MSDK starts with.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId = "";
    public String wxAppId = "";
    public String msdkKey = "";
    public String offerId = "";
}
