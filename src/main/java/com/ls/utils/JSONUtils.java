package com.ls.utils;

import org.json.JSONArray;

public final class JSONUtils {

    private JSONUtils() {
    }

    /**
     * The item at the index as text, or null when it is missing or JSON null.
     */
    public static String parseString(JSONArray array, int index) {
        return array.isNull(index) ? null : array.optString(index);
    }
}
