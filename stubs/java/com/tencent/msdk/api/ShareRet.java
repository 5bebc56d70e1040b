// Stand-in for Tencent MSDK's ShareRet (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
}
