/*
 * Payment outcome callback; every outcome carries the cp order id, and success also carries the
 * SDK order id and the extras.
 */
package com.rennovel.framework.callbacklistener;

public interface IPayCallBack {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String msg, String info_url);
}
