package com.welmelor.model.utils;

import java.math.BigDecimal;

import org.json.JSONArray;

public class StringUtils {

    /**
     * True for null, blank text, or the text "null" that a JSON null gives through toString().
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || s.equals("null");
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * The number with two decimals, rounded half up, e.g. "12.345" gives 12.35 and "8" gives
     * 8.00. Text that is not a number throws NumberFormatException.
     */
    public static BigDecimal parseDouble(String s) {
        return parseDouble(s, 2);
    }

    /**
     * The number with nScale decimals, rounded half up.
     */
    public static BigDecimal parseDouble(String s, int nScale) {
        return new BigDecimal(s).setScale(nScale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * The number with two decimals, rounded half up from its shortest decimal form.
     */
    public static BigDecimal parseDouble(double d) {
        return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Drops trailing zeros of a decimal, and the point if nothing follows it: "5.00" gives "5",
     * "5.50" gives "5.5", "500" stays "500".
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * Position of sValue in arr, or -1 when it is not there.
     */
    public static int indexOfArr(String[] arr, String sValue) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(sValue)) return i;
        }
        return -1;
    }

    /**
     * sData as a JSON array; an empty array when it is not one.
     */
    public static JSONArray parseJson2Array(String sData) {
        try {
            return new JSONArray(sData);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Appends the rows of the JSON array sData to arr in place and returns arr; a null arr
     * starts a new array. Rows of text that is not an array are not added.
     */
    public static JSONArray putObject2Array(JSONArray arr, String sData) {
        if (arr == null) arr = new JSONArray();
        JSONArray arrNew = parseJson2Array(sData);
        for (int i = 0; i < arrNew.length(); i++) {
            arr.put(arrNew.opt(i));
        }
        return arr;
    }
}
