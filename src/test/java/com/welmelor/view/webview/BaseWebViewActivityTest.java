/*
 * Exercises the web page screen, opened from a link or launched with pageData. The tests act as
 * the page by calling page().openview and getAppData directly, then settle the device before
 * reading the result. Results are read from the title bar, the WebView's last loaded URL and
 * reload count through Robolectric shadows, the share intents kept in device.outside, and the
 * screen on top.
 */
package com.welmelor.view.webview;

import android.content.Intent;
import android.os.Looper;

import com.welmelor.view.base.BaseApp;
import com.welmelor.view.lists.ProjectInfoActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.main.RegActivity;
import com.welmelor.view.user.account.RewardListActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseWebViewActivityTest extends WebJobs {

    @Test
    public void ruleLinkOpensItsPageWhoseShareButtonOpensTheShareGrid() {
        device.launch(RegActivity.class, null);
        device.tap("tips");
        assertTrue(top() instanceof BaseWebViewActivity);
        assertTrue(device.texts().contains("text_tit: 红包规则"));
        // The loaded URL is expected on the backend's own address, so no fixed host or port is
        // assumed.
        assertEquals(backend.url() + "/mobile/rule/red.html", shadowOf(web()).getLastLoadedUrl());
        device.tap("分享");
        // The share grid must open with these five targets in this order; startsWith allows more
        // after them.
        assertTrue(device.texts().startsWith("text: QQ\ntext: 微信\ntext: 朋友圈\ntext: 短信\ntext: QQ空间\n"));
    }

    @Test
    public void pageWithoutShareHasNoShareButtonAndDataWithoutUrlClosesToTheMainScreen() throws Exception {
        device.launch(BaseWebViewActivity.class, pageData("充值说明", backend.url() + "/mobile/rule/recharge.html", false));
        assertTrue(device.texts().contains("text_tit: 充值说明"));
        // With share false in the data, no share button appears.
        assertFalse(device.texts().contains("分享"));
        // Data with a title but no url must close the screen, leaving MainActivity on top.
        device.launch(BaseWebViewActivity.class, new JSONObject().put("title", "充值说明"));
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void pageOpensTheScreenItNamesAndClosesItself() throws Exception {
        device.launch(RegActivity.class, null);
        device.tap("tips");
        // android_url names the activity class and data carries its extras. Id 101 is the product
        // whose title is checked next.
        page().openview(new JSONObject().put("android_url", ProjectInfoActivity.class.getName())
                .put("data", new JSONObject().put("id", "101")).toString(), "");
        device.settle();
        assertTrue(top() instanceof ProjectInfoActivity);
        assertTrue(device.texts().contains("稳盈宝A1807期"));
        device.back();
        // With the product screen closed, finishPage must close the web page too, so the screen
        // that opened it is back on top.
        finishPage();
        assertTrue(top() instanceof RegActivity);
    }

    @Test
    public void pageShareNeedsLoginThenSharesReportsTheShareAndReloads() throws Exception {
        String url = backend.url() + "/mobile/article/3.html";
        JSONObject page = pageData("分享有礼：每日分享领红包", url, false);
        device.launch(BaseWebViewActivity.class, page);
        device.tap("分享领红包");
        // Signed out, the share button only shows a toast, and the grid (with QQ空间) does not open.
        assertEquals("请先登录！", toast());
        assertFalse(device.texts().contains("QQ空间"));

        signIn();
        device.launch(BaseWebViewActivity.class, page);
        device.tap("分享领红包");
        device.tap("微信");
        // The share is the last intent sent outside the app. Its subject is the title, and its
        // text is the title, a space and the page URL.
        Intent sent = device.outside.get(device.outside.size() - 1);
        assertEquals("分享有礼：每日分享领红包", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("分享有礼：每日分享领红包 " + url, sent.getStringExtra(Intent.EXTRA_TEXT));
        // The page reloads once right after sharing and once more after two seconds of main-looper
        // time.
        assertEquals(1, shadowOf(web()).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, shadowOf(web()).getReloadInvocations());
        // The reported share earns a share red packet, which the reward list then shows.
        device.launch(RewardListActivity.class, null);
        assertTrue(device.texts().contains("分享红包"));
    }

    @Test
    public void pageGetsTheUserIdWithItsChecksum() throws Exception {
        signIn();
        long uid = BaseApp.getApp().getUserInfo().getUserID();
        device.launch(BaseWebViewActivity.class, pageData("邀请规则", backend.url() + "/mobile/rule/invite.html", true));
        page().getAppData("appuserid");
        device.settle();
        // val is the MD5 of the user id followed by the salt, as 32 lowercase hex digits; for uid
        // 7 it is md5("7" + salt). The uid goes in unquoted, the checksum quoted.
        assertEquals("javascript:appuserid('{\"uid\":" + uid + ",\"val\":\"" + md5(uid + "MD5_SALT_PLACEHOLDER") + "\"}')",
                shadowOf(web()).getLastLoadedUrl());
        page().getAppData("appversion");
        device.settle();
        // appversion is answered through the callback of the same name with an empty string.
        assertEquals("javascript:appversion('')", shadowOf(web()).getLastLoadedUrl());
    }

    /**
     * BigInteger(1, d) reads the digest as a positive number, and %032x pads it back to 32 hex
     * digits. A digest starting with byte 0x0a therefore gives "0a..." rather than dropping the
     * zero.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
