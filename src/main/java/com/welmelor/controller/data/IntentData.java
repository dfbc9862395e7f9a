/*
 * Holds a single public string constant, sIntentPre, readable without an instance.
 */
package com.welmelor.controller.data;

public class IntentData {
    public static final String sIntentPre = "intentdata";
}
