/*
 * Wraps a response's JSON object. success() is false when the flag is missing, and getList() gives
 * an empty array when "list" is absent.
 */
package net.duohuo.core.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.util.SafeJsonUtil;

public class Result {
    JSONObject json;

    public Result(JSONObject json) {
        this.json = json;
    }

    public JSONObject json() {
        return json;
    }

    public boolean success() {
        return json.getBooleanValue("success");
    }

    public JSONArray getList() {
        return SafeJsonUtil.getJSONArray(json, "list");
    }
}
