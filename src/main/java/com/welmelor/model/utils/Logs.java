/*
 * Sends error-level messages or throwables to the Android log, under the fixed tag unless one is
 * given; each call checks the flag at that moment.
 */
package com.welmelor.model.utils;

import android.util.Log;

import com.welmelor.Configs;

/**
 * Error-level logging that prints only while Configs.bShowLog() is on.
 */
public class Logs {
    private static final String TAG = "welmelor";

    public static void e(String sTag, String sMsg) {
        if (Configs.bShowLog()) {
            // Joining with "" turns a null message into the text "null".
            Log.e(sTag, "" + sMsg);
        }
    }

    public static void e(String sMsg) {
        e(TAG, sMsg);
    }

    public static void e(String sTag, Throwable tr) {
        if (Configs.bShowLog()) {
            Log.e(sTag, "" + tr, tr);
        }
    }

    public static void e(Throwable tr) {
        e(TAG, tr);
    }
}
