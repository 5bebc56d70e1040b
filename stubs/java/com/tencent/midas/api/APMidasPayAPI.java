// Stand-in for Tencent Midas billing (APMidasPayAPI, not served). It answers each payment later on
// the main thread, as Midas does once its pay screen closes: a request without offer id, account
// or order is an error, and any other goes unpaid. Only code among the tests may set payResult.
package com.tencent.midas.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class APMidasPayAPI {
    public static final String ENV_TEST = "test";
    public static final String ENV_RELEASE = "release";

    /** The answer to a well-formed request: unpaid (PAYRESULT_ERROR) unless a test sets it. */
    public static int payResult = APMidasResponse.PAYRESULT_ERROR;
    private static String sEnv = ENV_RELEASE;

    public static void setEnv(String env) {
        sEnv = env;
    }

    public static void launchPay(Activity activity, APMidasGameRequest request, final IAPMidasPayCallBack callBack) {
        Log.d("Midas", "launchPay env=" + sEnv + " offerId=" + request.offerId + " billno=" + request.billno + " saveValue=" + request.saveValue);
        final APMidasResponse response = new APMidasResponse();
        if (TextUtils.isEmpty(request.offerId) || TextUtils.isEmpty(request.openId) || TextUtils.isEmpty(request.billno)) {
            response.resultCode = APMidasResponse.PAYRESULT_ERROR;
            response.resultMsg = "参数错误";
        } else {
            response.resultCode = payResult;
            response.resultMsg = payResult == APMidasResponse.PAYRESULT_SUCC ? "支付成功" : payResult == APMidasResponse.PAYRESULT_CANCEL ? "用户取消" : "未支付";
        }
        new Handler(Looper.getMainLooper()).post(() -> callBack.MidasPayCallBack(response));
    }

    public static class APMidasGameRequest {
        public String offerId;
        public String openId;
        public String openKey;
        public String zoneId;
        public String saveValue;
        public String billno;
    }

    public static class APMidasResponse {
        public static final int PAYRESULT_SUCC = 0;
        public static final int PAYRESULT_ERROR = -1;
        public static final int PAYRESULT_CANCEL = 2;

        public int resultCode;
        public String resultMsg;
    }

    public interface IAPMidasPayCallBack {
        void MidasPayCallBack(APMidasResponse response);
    }
}
