package com.rennovel.framework.util;

import android.util.Base64;

import com.rennovel.framework.util.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * Each top-level key of the object with its value as text (nested objects as their JSON).
     */
    public static Map<String, String> jsonToMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key).toString());
        }
        return map;
    }

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String toBase64fromString(String str) {
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String MD5(String str) {
        return MD5Util.getMd5(str);
    }
}
