package com.welmelor.view.webview;

import com.welmelor.JobBase;

import org.json.JSONObject;

/** What the web page, share, push and update tests share: the intent data of a web page screen. */
public abstract class WebJobs extends JobBase {

    /** The intent data BaseFunction.IntentWebView hands the web page screen. */
    protected static JSONObject pageData(String title, String url, boolean share) throws Exception {
        return new JSONObject().put("title", title).put("url", url).put("share", share);
    }
}
