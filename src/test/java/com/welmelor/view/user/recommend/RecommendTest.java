/*
 * Checks the invitation screens. Friends register with the inviter's phone as their referrer, and
 * the inviter's count, reward and friend list reflect which of them invested. The invitation link
 * is shown as a QR code, which is decoded with ZXing and checked for the logo in its middle. The
 * link is also copied to the clipboard and shared, and the rules and level pages open from here.
 * The friend list loads ten rows per page.
 */
package com.welmelor.view.user.recommend;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welmelor.Configs;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.RegActivity;
import com.welmelor.view.user.RecordJobs;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecommendTest extends RecordJobs {

    /** A friend registers on the register screen, naming the inviter's phone; returns the friend's phone. */
    private String friendOf(String inviter) {
        String phone = newPhone();
        device.launch(RegActivity.class, null);
        device.type("edit_p_phone", phone);
        device.tap("but_send");
        // Code type "001" is the registration code issued for the phone just sent.
        device.type("edit_p_checkcode", backend.smsCode(phone, "001"));
        device.type("edit_p_pass", "secret123");
        // The inviter's phone goes in the referrer field, which is what ties the friend to them.
        device.type("edit_p_recommend", inviter);
        device.tap("but_p_ok");
        return phone;
    }

    @Test
    public void aFriendsFirstInvestmentIsCountedAndRewarded() throws Exception {
        String me = signUp();
        String friend = friendOf(me);
        login(friend, "secret123");
        openDepository("李四");
        recharge("1000");
        invest("101", "1000");
        // a friend who never invests, listed first
        String idle = friendOf(me);
        String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
        login(me, "secret123");
        openMine("but_recommend");
        String mine = device.texts();
        // Both friends are counted, but the 20.00 reward comes only from the one who invested.
        assertTrue(mine, mine.contains("textview_count: 2人\ntextview_reward: 20.00元"));
        // The invitation link is the backend URL plus the inviter's phone.
        assertTrue(mine, mine.contains("textview_url: " + backend.url() + "/mobile/invite/" + me + ".html"));
        device.tap("好友列表");
        String friends = device.texts();
        assertTrue(friends, friends.contains("item_1: " + masked(friend) + "\nitem_2: 注册时间：" + today));
        assertTrue(friends, friends.contains("item_3: 投资时间：" + today));
        assertTrue(friends, friends.contains("item_4: 现金奖20.00元"));
        assertTrue(friends, friends.contains("item_1: " + masked(idle) + "\nitem_2: 注册时间：" + today));
        // The idle friend's investment time is empty and its reward is 0.00.
        assertTrue(friends, friends.contains("item_3: 投资时间：\nitem_4: 现金奖0.00元"));
    }

    @Test
    public void theLinkIsShownAsAQrCodeCopiedAndSharedAndTheRulesOpen() throws Exception {
        String me = signUp();
        openMine("but_recommend");
        String url = backend.url() + "/mobile/invite/" + me + ".html";
        Bitmap qr = ((BitmapDrawable) ((ImageView) device.find("img_qrcode")).getDrawable()).getBitmap();
        // The bitmap's pixels are copied row by row into a single int array that ZXing's luminance
        // source reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The PURE_BARCODE hint tells the reader that the image holds nothing but the code, and
        // the decoded text must be the invitation URL.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        Bitmap logo = BitmapFactory.decodeResource(BaseApp.getApp().getResources(), R.mipmap.ic_launcher2);
        // The centre pixel equals the launcher icon's centre, so the logo is drawn over the middle
        // yet the code still decodes.
        assertEquals(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2));

        device.tap("复制链接");
        assertEquals("复制成功,快粘贴给好友吧！", toast());
        ClipboardManager clip = (ClipboardManager) BaseApp.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getText().toString());
        device.tap("分享给好友");
        device.tap("微信");
        // The share goes out as an intent; the last one recorded is the share to the app chosen.
        Intent shared = device.outside.get(device.outside.size() - 1);
        // The shared text is the share_content string, a space, then the URL.
        assertEquals(BaseApp.getApp().getString(R.string.share_content) + " " + url, shared.getStringExtra(Intent.EXTRA_TEXT));

        device.tap("邀请规则");
        assertEquals(Configs.HtmlUrls.sInviteRule.getUrl(), pageUrl("邀请规则"));
        assertTrue(pageText("邀请规则").contains("好友首次投资后"));
        device.back();
        device.tap("ad_image");
        assertEquals(Configs.HtmlUrls.sUserLevel.getUrl(), pageUrl("会员等级"));
    }

    @Test
    public void friendsListPagesByTen() {
        String me = signUp();
        // Eleven friends are one more than a page holds.
        for (int i = 0; i < 11; i++) friendOf(me);
        login(me, "secret123");
        openMine("but_recommend");
        assertTrue(device.texts().contains("textview_count: 11人"));
        device.tap("好友列表");
        // The first page holds ten rows.
        assertEquals(10, rows("ScrollView_pull"));
        // Pulling up (false) loads the next page, adding the eleventh row.
        device.pull("ScrollView_pull", false);
        assertEquals(11, rows("ScrollView_pull"));
        // Pulling down (true) refreshes back to the first page of ten.
        device.pull("ScrollView_pull", true);
        assertEquals(10, rows("ScrollView_pull"));
    }
}
