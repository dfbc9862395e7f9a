// Stand-in for the old umeng share SDK (before 6.x), which no registry serves: there is no WeChat client
// SDK to hand over to (shares go to the system share), so the handler changes nothing.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

public class UMWXHandler {

    public UMWXHandler(Activity activity, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
