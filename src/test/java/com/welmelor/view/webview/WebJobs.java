package com.welmelor.view.webview;

import com.welmelor.JobBase;

import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * What the web page, share, push and update tests share: a WebView that keeps what it was asked to POST, and the
 * intent data of a web page screen.
 */
@Config(shadows = PostingWebView.class)
public abstract class WebJobs extends JobBase {

    protected PostingWebView webShadow() {
        return Shadow.extract(web());
    }

    /** The intent data BaseFunction.IntentWebView hands the web page screen. */
    protected static JSONObject pageData(String title, String url, boolean share) throws Exception {
        return new JSONObject().put("title", title).put("url", url).put("share", share);
    }
}
