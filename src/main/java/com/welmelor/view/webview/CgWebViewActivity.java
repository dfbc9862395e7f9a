/*
 * Opens a page by POSTing form data to a URL taken from intent data, and shows it with a title and
 * no share button. It registers the same "appnative" bridge as BaseWebViewActivity. Its handler
 * acts on that class's message codes for navigation, javascript: callbacks, reloads and closing
 * the screen, on the main thread. It has no case for the share code, so share requests from these
 * pages are dropped in the default branch. Input missing the URL, title or POST data closes the
 * screen and opens MainActivity.
 */
package com.welmelor.view.webview;

import android.os.Bundle;
import android.os.Handler;

import com.welmelor.model.ui.webview.ProgressWebView;
import com.welmelor.model.utils.Logs;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.gotoUrl;
import com.welmelor.view.main.MainActivity;

import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class CgWebViewActivity extends BaseActivity {

    public static final String sUrlPre = "url";
    public static final String sTitlePre = "title";
    /**
     * Key for the POST body, passed as one already encoded string.
     */
    public static final String sArrDataPre = "data";

    private ProgressWebView mProgressWebView;

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void setViews() {
        setTitle("页面详情");
        mProgressWebView = (ProgressWebView) findViewById(R.id.view_content);
        mProgressWebView.addJavascriptInterface(new BaseWebviewInterface(
                mHandler), "appnative");
    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {

    }

    private JSONObject data_;

    @Override
    public void onIntentData(JSONObject data) {
        try {
            // The same URL arriving again is ignored; lookup errors, such as a null argument or a
            // missing key, are swallowed, and loading goes on.
            if (data_ != null
                    && data_.getString(sUrlPre)
                    .equals(data.getString(sUrlPre)))
                return;
        } catch (Exception e) {

        }
        data_ = data;
        String sUrl = null;
        String sTitle = null;
        String sData = null;
        try {
            sUrl = data_.getString(sUrlPre);
            sTitle = data_.getString(sTitlePre);
            // The data key is required: if it is missing, the catch takes over, and the extras
            // never supply POST data.
            sData = data_.getString(sArrDataPre);
        } catch (Exception e) {
            // 传入的json不可用时，从intent extras中读取（不含post数据）
            Bundle bun = getIntent().getExtras();
            if (bun != null) {
                Set<String> keySet = bun.keySet();
                for (String key : keySet) {
                    Logs.e("extras",
                            "key is " + key + ",val is " + bun.getString(key));
                    if (key.equals(sUrlPre)) {
                        sUrl = bun.getString(sUrlPre);
                    } else if (key.equals(sTitlePre)) {
                        sTitle = bun.getString(sTitlePre);
                    }
                }
            }
        } finally {

            // POST data can only come from the JSON path, so whenever the extras fallback runs,
            // sData stays null and this branch closes the screen.
            if (sUrl != null && sTitle != null && sData != null) {
                Logs.e(sUrl);
                Logs.e(sTitle);
                Logs.e(sData);

                // The body string is sent as its UTF-8 bytes, so it must already be in the form
                // the server expects.
                mProgressWebView.postUrl(sUrl,
                        EncodingUtils.getBytes(sData, "UTF-8"));
                setTitle(sTitle);
                setRight(null, null);
            } else {
                finish();
                IntentActivity(MainActivity.class);
            }
        }
    }

    /**
     * Carries out the bridge's messages on the main thread. showShareType has no case here, so
     * callshare2 messages reach default and are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseWebViewActivity.showGoView:
                    JSONObject json;
                    try {
                        json = new JSONObject(msg.obj.toString());
                        gotoUrl.startGo(CgWebViewActivity.this, json);
                    } catch (Exception e) {
                        Logs.e("openview error", e.toString());
                    }
                    break;
                case BaseWebViewActivity.finishPage:
                    finish();
                    break;
                case BaseWebViewActivity.showGoUrl:
                    mProgressWebView.loadUrl(msg.obj.toString());
                    break;
                case BaseWebViewActivity.reload:
                    mProgressWebView.reload();
                    break;
                default:
                    break;
            }
        }

        ;
    };
}
