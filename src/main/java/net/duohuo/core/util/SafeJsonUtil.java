/*
 * JSON getters that return an empty string, array or object when the entry is missing or null, so
 * callers never check for null.
 */
package net.duohuo.core.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SafeJsonUtil {

    public static String getString(JSONObject json, String key) {
        String value = json.getString(key);
        return value == null ? "" : value;
    }

    /**
     * key is the element's index, such as "0".
     */
    public static String getString(JSONArray array, String key) {
        // The key is parsed as an index, so a non-numeric key throws NumberFormatException.
        String value = array.getString(Integer.parseInt(key));
        return value == null ? "" : value;
    }

    public static JSONObject getJSONObjectFromArray(JSONArray array, int i) {
        JSONObject value = array.getJSONObject(i);
        return value == null ? new JSONObject() : value;
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray value = json.getJSONArray(key);
        return value == null ? new JSONArray() : value;
    }
}
