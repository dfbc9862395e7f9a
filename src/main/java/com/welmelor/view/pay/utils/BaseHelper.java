package com.welmelor.view.pay.utils;

import org.json.JSONObject;

/**
 * Helpers for the payment result text.
 */
public class BaseHelper {

    /**
     * The text as a JSON object; an empty object when it is not one, so optString gives "".
     */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
