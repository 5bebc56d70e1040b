// Stand-in for Tencent MSDK's GetCountryFromIPRet (the MSDK sign-in service is not served).
package com.tencent.msdk.api;

public class GetCountryFromIPRet extends CallbackRet {
}
