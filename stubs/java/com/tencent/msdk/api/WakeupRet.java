// Stand-in for Tencent MSDK's WakeupRet (the MSDK sign-in service is not served): the game woken
// by a platform, with the platform's account and the text passed through from it.
package com.tencent.msdk.api;

public class WakeupRet extends CallbackRet {
    public String open_id = "";
    public String messageExt = "";
}
