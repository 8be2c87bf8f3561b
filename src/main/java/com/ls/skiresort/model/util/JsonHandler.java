/*
 * Base for parsers whose parse fills state that getResult returns, with helpers reading JSON
 * fields where absent or null values fall back.
 */
package com.ls.skiresort.model.util;

import org.json.JSONObject;

public abstract class JsonHandler<ResultType> {

    public abstract void parse(String response);
    public abstract ResultType getResult();

    public String optString(String fieldName, JSONObject jsonObject) {
        // isNull covers both an absent key and an explicit JSON null, so either yields null, not
        // an empty string.
        return jsonObject.isNull(fieldName) ? null :
                jsonObject.optString(fieldName);
    }

    public String optString(String fieldName, JSONObject jsonObject, String orDefault) {
        return jsonObject.isNull(fieldName) ? orDefault :
                jsonObject.optString(fieldName, orDefault);
    }

    /**
     * An absent or null field gives 0.
     */
    public float optFloat(String fieldName, JSONObject jsonObject) {
        float result = 0;
        if (!jsonObject.isNull(fieldName)) {
            double optDouble = jsonObject.optDouble(fieldName);
            result = (float) optDouble;
        }
        return result;
    }
}
