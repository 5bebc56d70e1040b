package com.rennovel.framework.util;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComUtil {
    private static final String TAG = ComUtil.class.getSimpleName();
    private static ComUtil sInstance = null;

    public static ComUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ComUtil();
        }
        return sInstance;
    }

    /**
     * The top-level entries of a JSON object as text, sorted by key; JSON null becomes "". Text
     * that is no JSON object gives an empty map.
     */
    public static TreeMap<String, String> jsonToTreeMap(String json) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.isNull(key) ? "" : jsonObject.getString(key));
            }
        } catch (JSONException e) {
            RennoVelLog.e(TAG, "jsonToTreeMap: " + e.getMessage());
        }
        return map;
    }
}
