/*
 * Reports an order-id request as a return code, a message and an order id.
 */
package com.rennovel.framework.callbacklistener;

public interface IGetOrderIdCallBack {
    void callBack(int ret, String msg, String orderId);
}
