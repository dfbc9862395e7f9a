// Stand-in for the old umeng share SDK (before 6.x), which no registry serves: there is no Weibo client
// SDK to hand over to (shares go to the system share), so adding the handler changes nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class SinaSsoHandler {

    public SinaSsoHandler(Activity activity) {
    }

    public void addToSocialSDK() {
    }
}
