/*
 * Checks the data-bundle reward: an investment of 1000 grants a bundle that is listed under the
 * received tab with its grant day and a 30-day deadline, and claiming it disables the button.
 * Logged out, the list asks for a login, and after 31 days the claim is refused.
 */
package com.welmelor.view.user.flow;

import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.RecordJobs;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FlowTest extends RecordJobs {

    @Test
    public void investingEarnsADataBundleThatIsClaimedFromItsList() throws Exception {
        signUp();
        openDepository("张三");
        recharge("1000");
        invest("101", "1000");
        // The pattern ends in a space, so only the day, and not the time after it, is matched.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd ");
        long now = System.currentTimeMillis();
        openMine("but_flow");
        // The flow screen loads its page from the backend URL; the Robolectric shadow reports the
        // last URL loaded.
        assertEquals(backend.url() + "/htm/flow/index.html", shadowOf(web()).getLastLoadedUrl());
        assertTrue(device.texts().contains("单笔投资满1000元送100M流量"));
        device.tap("已获");
        String row = device.texts();
        assertTrue(row, row.contains("item_1: 单笔投资满1000元送100M流量\nitem_2: 中国移动\nitem_3: 100M\n"
                + "item_4: 赠送时间：" + day.format(new Date(now))));
        // The deadline is 30 days after the grant day.
        assertTrue(row, row.contains("item_5: 领取截止：" + day.format(new Date(now + 30 * 86400000L))));
        assertTrue(device.find("申请领取").isEnabled());
        device.tap("申请领取");
        assertEquals("已成功提交申请，需要等待片刻流量方可到账哦！", toast());
        // A claimed bundle shows a different label and its button is disabled.
        assertFalse(device.find("已领取").isEnabled());
    }

    @Test
    public void loggedOutTheBundlesAskToLogInAndALateClaimIsRefused() throws Exception {
        device.launch(MainActivity.class, null);
        // Banner 0 opens the flow screen without a login.
        tapBanner(0);
        assertTrue(top() instanceof FlowActivity);
        device.tap("已获");
        assertEquals("请先登录！", toast());
        assertTrue(top() instanceof LoginActivity);

        signUp();
        openDepository("张三");
        recharge("1000");
        tenderPage("101", "1000");
        openMine("but_flow");
        device.tap("已获");
        // Thirty-one days passes the 30-day deadline, so the claim is refused and the button stays
        // enabled.
        backend.passDays(31);
        device.tap("申请领取");
        assertEquals("已超过领取截止时间", toast());
        assertTrue(device.find("申请领取").isEnabled());
    }
}
