/*
 * Builds the JSON string with a user id and token that is sent as the login platform parameter.
 */
package com.rennovel.formsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {

    // 拼接登录平台参数
    public static String assembleLoginPlatformParam(String openid, String token) {
        JSONObject jsonObj = new JSONObject();

        // When both values are null the result is "{}". With org.json, a null value leaves its key
        // out, so only the non-null field appears.
        if (openid != null || token != null) {
            try {
                jsonObj.put("platfrom_user_id", openid);
                jsonObj.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        return jsonObj.toString();
    }


}
