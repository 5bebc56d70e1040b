/*
 * Handles the MSDK real-name authentication result. On success it starts a new WGLogin with no
 * platform chosen. On failure it only prints a message, with an extra line for an invalid ID card
 * when errorCode is 101.
 */
package com.rennovel.formsdk;

import com.tencent.msdk.api.RealNameAuthRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGRealNameAuthObserver;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

class MsdkRealNameAuthCallback implements WGRealNameAuthObserver {
    @Override
    public void OnRealNameAuthNotify(RealNameAuthRet ret) {
        Logger.d("MsdkCallback ret:" + ret.toString());
        switch (ret.flag) {
            case 0: {
                System.out.println("实名认证成功");
                WGPlatform.WGLogin(EPlatform.ePlatform_None);
                break;
            }

            // Any flag other than 0 or -1 is ignored.
            case -1: {
                System.out.println("实名认证失败");
                if (ret.errorCode == 101) {
                    System.out.println("身份证不合法");
                }
            }
            break;

            default: {
                break;
            }

        }
    }
}
