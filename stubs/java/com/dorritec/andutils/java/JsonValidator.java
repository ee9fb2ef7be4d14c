/*
 * Stand-in for the unpublished com.dorritec.andutils library (JsonValidator): lenient getters that
 * give a default instead of throwing when a key is missing or of another type.
 */
package com.dorritec.andutils.java;

import org.json.JSONObject;

public class JsonValidator {

    public boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }

    public long getLong(JSONObject json, String key) {
        return json.optLong(key, 0);
    }

    public int getInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    public String getString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }
}
