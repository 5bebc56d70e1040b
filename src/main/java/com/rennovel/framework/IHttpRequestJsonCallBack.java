/*
 * One-method callback that is handed a parsed JSON object.
 */
package com.rennovel.framework;

import org.json.JSONObject;

public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsonObj);
}
