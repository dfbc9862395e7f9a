/*
 * Covers the depository web screen, opened with a form through BaseActivity.IntentCgWebView or
 * launched with title, url and data. A posted form must show its result and close back to
 * MainActivity, and data without a form must close at once.
 */
package com.welmelor.view.webview;

import com.welmelor.Configs;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.lists.ProjectInfoActivity;
import com.welmelor.view.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.TreeMap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CgWebViewActivityTest extends WebJobs {

    @Test
    public void depositoryPagePostsTheFormAndClosesWhenDone() throws Exception {
        signIn();
        device.tap("关闭");
        long uid = BaseApp.getApp().getUserInfo().getUserID();
        // The TreeMap keeps the form's fields in key order, so IntentCgWebView receives them in
        // the same order on every run.
        TreeMap<String, Object> form = new TreeMap<>();
        form.put("uid", uid);
        form.put("realname", "张三");
        form.put("card_id", "110101199003071233");
        form.put("sex", 1);
        form.put("bank", "ICBC");
        form.put("account", "6222020200112233445");
        form.put("from", "Android");
        ((BaseActivity) top()).IntentCgWebView(Configs.HtmlUrls.sCgReg, form);
        device.settle();
        assertTrue(top() instanceof CgWebViewActivity);
        assertTrue(device.texts().contains("text_tit: 开通银行存管"));
        // The result page must report the opened account. By then the screen has closed back to
        // MainActivity, whose 立即开通 prompt must be gone.
        assertTrue(browse().contains("银行存管账户已开通"));
        assertTrue(top() instanceof MainActivity);
        assertFalse(device.texts().contains("立即开通"));
    }

    @Test
    public void depositoryPageOpensTheScreenItNamesAndDataWithoutFormClosesToTheMainScreen() throws Exception {
        JSONObject page = new JSONObject().put("title", "充值").put("url", backend.url() + "/cg/recharge");
        // The data is added to a copy parsed from page's text, so page itself still has no data
        // for the last launch, which must close to MainActivity.
        device.launch(CgWebViewActivity.class, new JSONObject(page.toString()).put("data", "uid=1"));
        page().openview(new JSONObject().put("android_url", ProjectInfoActivity.class.getName())
                .put("data", new JSONObject().put("id", "102")).toString(), "");
        device.settle();
        assertTrue(top() instanceof ProjectInfoActivity);
        assertTrue(device.texts().contains("【新手专享】稳盈宝30天"));
        device.launch(CgWebViewActivity.class, page);
        assertTrue(top() instanceof MainActivity);
    }
}
