// Stand-in for Tencent MSDK's CardRet (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

public class CardRet extends CallbackRet {
}
