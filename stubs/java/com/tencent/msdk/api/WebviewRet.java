// Stand-in for Tencent MSDK's WebviewRet (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

public class WebviewRet extends CallbackRet {
}
