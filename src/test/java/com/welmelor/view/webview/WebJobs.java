package com.welmelor.view.webview;

import android.webkit.WebView;

import com.welmelor.JobBase;
import com.welmelor.view.base.BaseApp;

import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the web page, share, push and update tests share: a WebView that keeps what it was asked to POST, the
 * page's side of the appnative bridge and a logged-in user.
 */
@Config(shadows = PostingWebView.class)
public abstract class WebJobs extends JobBase {

    protected WebView web() {
        return (WebView) device.find("view_content");
    }

    protected PostingWebView webShadow() {
        return Shadow.extract(web());
    }

    /** The bridge object the screen on top registered for its page's script, which calls it as appnative. */
    protected BaseWebviewInterface page() {
        return (BaseWebviewInterface) shadowOf(web()).getJavascriptInterface("appnative");
    }

    /** The intent data BaseFunction.IntentWebView hands the web page screen. */
    protected static JSONObject pageData(String title, String url, boolean share) throws Exception {
        return new JSONObject().put("title", title).put("url", url).put("share", share);
    }

    /**
     * A new user, registered and logged in, who skipped the gesture setup and closed the main screen's depository
     * notice; returns the user id.
     */
    protected long signIn() {
        signUp();
        device.tap("跳过");
        device.tap("关闭");
        return BaseApp.getApp().getUser_2().getUserID();
    }
}
