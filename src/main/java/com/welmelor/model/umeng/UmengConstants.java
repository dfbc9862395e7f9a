package com.welmelor.model.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics events.
 */
public class UmengConstants {

    /**
     * Counts one event with its label, e.g. ("android_share", "微信").
     */
    public static void sendEventFunction(Context context, String sEventId, String sLabel) {
        MobclickAgent.onEvent(context, sEventId, sLabel);
    }
}
