/*
 * Bridge object the web pages call as "appnative", with methods that run on the WebView's
 * JavaScript thread. Each method turns its call into a Message whose code is one of
 * BaseWebViewActivity's constants. The owning activity's handler then acts on it on the main
 * thread.
 */
package com.welmelor.view.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.welmelor.model.utils.MD5Utils;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseApp;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebviewInterface {
    /**
     * The handler of the activity that registered this bridge; every call ends in a message sent
     * to it.
     */
    Handler handler;

    public BaseWebviewInterface(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param sAndroid android调转路由
     * @param sIos     iOS调转路由
     */
    @JavascriptInterface
    public void openview(String sAndroid, String sIos) {
        // 2.跳转页面
        Message msg = new Message();
        msg.what = BaseWebViewActivity.showGoView;
        // Only the Android route is forwarded, and the handler parses it as JSON, so the page must
        // pass a JSON object string; sIos is not used.
        msg.obj = sAndroid;
        handler.sendMessage(msg);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finishPage() {
        // 关闭当前页面
        Message msg = new Message();
        msg.what = BaseWebViewActivity.finishPage;
        handler.sendMessage(msg);
    }

    /**
     * 分享内容，需先登录
     *
     * @param json 分享内容的json，包含 url、name、describe、type 字段，其中 type 在分享开始时上报
     */
    // APP调用分享页面
    @JavascriptInterface
    public void callshare2(String json) {
        // The login check happens here, so a logged-out user sees a prompt and no message is sent.
        // Text that is not valid JSON is only logged.
        if (!BaseApp.getApp().getUserInfo().isLogin()) {
            Mess.show("请先登录！");
            return;
        }
        Message msg = new Message();
        try {
            msg.what = BaseWebViewActivity.showShareType;
            msg.obj = new JSONObject(json);
            handler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取APP相应数据，结果通过页面中的回调函数返回
     *
     * @param sCallBackName 回调函数名；为 appuserid 时回传 uid 和对应校验值 val
     */
    // 获取数据
    @JavascriptInterface
    public void getAppData(String sCallBackName) {
        String sResult = "";
        // Only "appuserid" produces data; any other name is called back with an empty string.
        if ("appuserid".equals(sCallBackName)) {
            JSONObject mJson = new JSONObject();
            try {
                mJson.put("uid", BaseApp.getApp().getUserInfo().getUserID());
                mJson.put("val",
                        MD5Utils.md5(BaseApp.getApp().getUserInfo().getUserID()
                                + "MD5_SALT_PLACEHOLDER"));
            } catch (Exception e) {
            }
            sResult = mJson.toString();
        }

        Message msg = new Message();
        msg.what = BaseWebViewActivity.showGoUrl;
        // The answer is delivered by loading a javascript: URL. For the callback name foo with no
        // data, this yields javascript:foo(''), which calls the page's foo function with the
        // result as a single-quoted string.
        msg.obj = "javascript:" + sCallBackName + "('" + sResult + "')";
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public String getUserInfo() {
        return null;
    }
}
