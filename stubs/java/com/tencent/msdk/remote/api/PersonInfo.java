// Stand-in for Tencent MSDK's PersonInfo (the MSDK sign-in service is not served): one person of
// a relation query.
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String openId = "";
    public String nickName = "";
}
