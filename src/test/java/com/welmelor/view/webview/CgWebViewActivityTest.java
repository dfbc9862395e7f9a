package com.welmelor.view.webview;

import com.welmelor.Configs;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.lists.ProjectInfoActivity;
import com.welmelor.view.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CgWebViewActivityTest extends WebJobs {

    @Test
    public void depositoryPagePostsTheFormAndClosesWhenDone() throws Exception {
        long uid = signIn();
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
        PostingWebView web = webShadow();
        assertEquals(backend.url() + "/cg/reg", web.postedUrl);
        assertEquals("account=6222020200112233445&bank=ICBC&card_id=110101199003071233&from=Android&realname=张三&sex=1&uid="
                + uid, new String(web.postedData, StandardCharsets.UTF_8));
        assertTrue(post(web.postedUrl, web.postedData).contains("银行存管账户已开通"));
        page().finishPage();
        device.settle();
        assertTrue(top() instanceof MainActivity);
        assertFalse(device.texts().contains("立即开通"));
    }

    @Test
    public void depositoryPageOpensTheScreenItNamesAndDataWithoutFormClosesToTheMainScreen() throws Exception {
        JSONObject page = new JSONObject().put("title", "充值").put("url", backend.url() + "/cg/recharge");
        device.launch(CgWebViewActivity.class, new JSONObject(page.toString()).put("data", "uid=1"));
        page().openview(new JSONObject().put("android_url", ProjectInfoActivity.class.getName())
                .put("data", new JSONObject().put("id", "102")).toString(), "");
        device.settle();
        assertTrue(top() instanceof ProjectInfoActivity);
        assertTrue(device.texts().contains("【新手专享】稳盈宝30天"));
        device.launch(CgWebViewActivity.class, page);
        assertTrue(top() instanceof MainActivity);
    }

    /** The browser's part: POSTs the form to the page and returns the page. */
    private static String post(String url, byte[] form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form);
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(page);
        }
        return page.toString("UTF-8");
    }
}
