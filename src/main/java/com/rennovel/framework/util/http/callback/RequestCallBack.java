package com.rennovel.framework.util.http.callback;

import com.rennovel.framework.util.exception.HttpException;
import com.rennovel.framework.util.http.ResponseInfo;

/**
 * Told on the main thread how a request ended: exactly one of the three is called.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }
}
