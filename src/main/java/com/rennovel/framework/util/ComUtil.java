package com.rennovel.framework.util;

import com.rennovel.framework.platform.RennoVelComImpl;

import java.util.Map;
import java.util.TreeMap;

public class ComUtil {
    /**
     * RennoVelComImpl.jsonToTreeMap with its values as text: JSON null becomes "", text that is no
     * JSON object gives an empty map.
     */
    public static TreeMap<String, String> jsonToTreeMap(String json) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        for (Map.Entry<String, Object> entry : RennoVelComImpl.jsonToTreeMap(json).entrySet()) {
            map.put(entry.getKey(), (String) entry.getValue());
        }
        return map;
    }
}
