/*
 * Tests the share panel reached from the red-packet rule page on the registration screen. Each of
 * five platforms must send exactly one outgoing intent carrying the platform name. SMS sends
 * ACTION_SENDTO with the text in sms_body. The others send ACTION_SEND with the page title as
 * subject, the text, and the launcher icon as stream. Also checks that WeChat's callback component
 * name resolves to WXEntryActivity.
 */
package com.welmelor.view.setting.share;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.RegActivity;
import com.welmelor.view.webview.WebJobs;
import com.umeng.socialize.SystemShare;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareModelTest extends WebJobs {

    @Test
    public void eachPlatformSharesThePagesTitleTextLinkAndThumbnail() {
        device.launch(RegActivity.class, null);
        device.tap("tips");
        // The shared text is the app's share_content string, a space, then the rule page's URL on
        // the backend.
        String text = BaseApp.getApp().getString(R.string.share_content) + " " + backend.url() + "/mobile/rule/red.html";
        Uri thumb = Uri.parse("android.resource://com.welmelor.monkey/" + R.mipmap.ic_launcher2);
        String[][] grid = {{"QQ", "QQ"}, {"微信", "WEIXIN"}, {"朋友圈", "WEIXIN_CIRCLE"}, {"短信", "SMS"}, {"QQ空间", "QZONE"}};
        for (String[] item : grid) {
            device.tap("分享");
            device.tap(item[0]);
            // Only the most recent outgoing intent is checked, the one this tap produced.
            Intent sent = device.outside.get(device.outside.size() - 1);
            assertEquals(item[1], sent.getStringExtra(SystemShare.EXTRA_PLATFORM));
            // Grid entries pair the label tapped with the platform value expected. SMS is the one
            // case with a different action and extra.
            if (item[1].equals("SMS")) {
                assertEquals(Intent.ACTION_SENDTO, sent.getAction());
                assertEquals(text, sent.getStringExtra("sms_body"));
            } else {
                assertEquals(Intent.ACTION_SEND, sent.getAction());
                assertEquals("红包规则", sent.getStringExtra(Intent.EXTRA_SUBJECT));
                assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
                assertEquals(thumb, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        }
        // Five taps must have produced exactly five intents: one per platform and no extra ones.
        assertEquals(5, device.outside.size());
    }

    @Test
    public void weChatCallbackScreenOpensUnderTheNameWeChatCalls() {
        // WeChat calls a fixed component in the app package's wxapi subpackage. The manifest must
        // map that name to WXEntryActivity as its target.
        Intent call = new Intent().setComponent(new ComponentName("com.welmelor.monkey", "com.welmelor.monkey.wxapi.WXEntryActivity"));
        assertEquals(WXEntryActivity.class.getName(),
                BaseApp.getApp().getPackageManager().resolveActivity(call, 0).activityInfo.targetActivity);
        device.launch(WXEntryActivity.class, null);
        assertTrue(top() instanceof WXEntryActivity);
    }
}
