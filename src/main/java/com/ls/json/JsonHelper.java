/*
 * Static helpers that read text from streams or URLs and pull typed values out of org.json
 * objects. getJObject builds on convertStreamToString, as does HttpClient's body reading. The
 * parse methods share one pattern: a missing key or JSON null gives a default (null, 0, 0.0,
 * false, or an empty array or object), otherwise the typed getter is used. A JSONException from a
 * value that can't be converted is logged and yields the same default. getValue differs: it
 * returns "" for missing values and declares JSONException instead of catching it.
 */
package com.ls.json;

import android.util.Log;

import com.ls.logger.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    
    /**
     * Log tag for the Log.d calls in parseLong through parseObject; parseString and parseInt log
     * through L instead.
     */
    public static final String TAG = JsonHelper.class.getName();
    /**
     * Convert InputStream to a String
     */
    public static String convertStreamToString(final InputStream is) throws IOException {
        // Decoding uses the platform default charset. Every line gets "\n" appended, so "\r\n"
        // endings are normalized and the result always ends with a newline. If reading fails, the
        // IOException reaches the caller, and the stream is closed in every case.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } finally {
            // A failure while closing is printed rather than thrown, so it never replaces the text
            // already read.
            try { is.close();
            } catch (IOException e) { e.printStackTrace(); }
        }
       
        return sb.toString();
    }
    
    /**
     * Get JSON object from URL 
     */
    public static JSONObject getJObject(final String url) throws JSONException, IOException {
        // The whole body is read and the stream closed before parsing; a body that is not one JSON
        // object makes the JSONObject constructor throw JSONException.
        URLConnection conn = new URL(url).openConnection();
        String javaScriptValuesString = convertStreamToString(conn.getInputStream());
        return new JSONObject(javaScriptValuesString);
    }
    /**
     * Returns the string value for the key, or an empty string if it is missing or null.
     */
    public static String getValue(final JSONObject map, final String key) throws JSONException {
        // Unlike parseString, a missing or null key yields "" rather than null.
        String value = "";
        if (map.has(key) && !map.isNull(key)) {
            value =  map.getString(key);
        }
        return value;
    }
    
    public static String parseString(final JSONObject jo, final String tag) {
        try {
            // For {"a":null} this returns null, and for {"a":"x"} it returns "x".
            return jo.has(tag) && !jo.isNull(tag) ? jo.getString(tag) : null;
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
        return null;
    }
    
    public static int parseInt(final JSONObject jo, final String tag) {
        try {
            // For {"n":"abc"} getInt throws, the error is logged and 0 is returned, so 0 can mean
            // missing, null, unconvertible or a real zero.
            return jo.has(tag) && !jo.isNull(tag) ? jo.getInt(tag) : 0;
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
        return 0;
    }

 
    public static long parseLong(final JSONObject jo, final String tag) {
        try {
            // Same fallback rules as parseInt, with 0 as a long.
            return jo.has(tag) && !jo.isNull(tag) ? jo.getLong(tag) : 0l;
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return 0l;
    }
  
    public static double parseDouble(final JSONObject jo, final String tag) {
        try {
            // Same fallback rules as parseInt, with 0.0 as the default.
            return jo.has(tag) && !jo.isNull(tag) ? jo.getDouble(tag) : 0.0d;
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return 0.0d;
    }
 
    public static boolean parseBoolean(final JSONObject jo, final String tag) {
        try {
            // Missing, null or unconvertible values all read as false.
            return jo.has(tag) && !jo.isNull(tag) ? jo.getBoolean(tag) : false;
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return false;
    }
    

    public static JSONArray parseArray(final JSONObject jo, final String tag) {
        // The empty array assigned first is what gets returned if getJSONArray throws because the
        // value is not an array, so the result is never null.
        JSONArray ar = new JSONArray();
        try {
            ar = jo.has(tag) && !jo.isNull(tag) ? jo.getJSONArray(tag) : new JSONArray();
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return ar;
    }
    
    public static JSONObject parseObject(final JSONObject jo, final String tag) {
        // Like parseArray, a value that is not an object leaves the initial empty JSONObject in
        // place, so callers never get null.
        JSONObject jobj = new JSONObject();
        try {
            jobj = jo.has(tag) && !jo.isNull(tag) ? jo.getJSONObject(tag) : new JSONObject();
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return jobj;
    }
    
}
