/*
 * Static lookups on an org.json JSONObject that return a caller-supplied default instead of
 * throwing. Each getter checks has(key) first, then calls the matching typed getter.
 */
package com.letv.tv.utils;

import org.json.JSONObject;

public class JsonUtils {

    public static String getString(JSONObject jsonObj, String key, String defaultValue) {
        // Catching Throwable means that a null jsonObj, or a value the typed getter can't coerce
        // (such as non-numeric text under getInt), also yields defaultValue. The other getters
        // follow the same pattern.
        try {
            if (jsonObj.has(key)) {
                return jsonObj.getString(key);
            }
        } catch (Throwable e) {
            
        }
        return defaultValue;
    }
    
    
    public static int getInt(JSONObject jsonObj, String key, int defaultValue) {
        try {
            if (jsonObj.has(key)) {
                return jsonObj.getInt(key);
            }
        } catch (Throwable e) {
            
        }
        return defaultValue;
    }
    
    
    public static double getDouble(JSONObject jsonObj, String key, double defaultValue) {
        try {
            if (jsonObj.has(key)) {
                return jsonObj.getDouble(key);
            }
        } catch (Throwable e) {
            
        }
        return defaultValue;
    }
    
    
    public static long getLong(JSONObject jsonObj, String key, long defaultValue) {
        try {
            if (jsonObj.has(key)) {
                return jsonObj.getLong(key);
            }
        } catch (Throwable e) {
            
        }
        return defaultValue;
    }
    
    
    
    public static boolean getBoolean(JSONObject jsonObj, String key, boolean defaultValue) {
        try {
            if (jsonObj.has(key)) {
                return jsonObj.getBoolean(key);
            }
        } catch (Throwable e) {
            
        }
        return defaultValue;
    }
}
