package com.welmelor.view.older;

import android.widget.TextView;

import com.welmelor.JobBase;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.gotoUrl;

import org.json.JSONObject;

/**
 * What the tests of the older-version screens share: opening a screen by class name as a push
 * message does, and reading its title.
 */
public abstract class OlderJobs extends JobBase {

    /** Opens the screen through gotoUrl as a push message with that class name does. */
    protected void push(Class<?> cls) throws Exception {
        gotoUrl.startGo(BaseApp.getApp(),
                new JSONObject().put("android_url", cls.getName()).put("data", new JSONObject()));
        device.settle();
    }

    protected String title() {
        return ((TextView) device.find("text_tit")).getText().toString();
    }
}
