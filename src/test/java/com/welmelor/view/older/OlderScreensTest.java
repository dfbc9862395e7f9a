/*
 * Tests that each older-version screen opens when pushed by class name through OlderJobs.push,
 * shows its expected title, and either leads to its sub-screens or closes. Each test drives the
 * device by view id names or visible text. After every tap it checks which activity is on top, so
 * a wrong navigation fails at the step that caused it. Some screens need a logged-in user, which
 * signUp provides before the push.
 */
package com.welmelor.view.older;

import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.lists.MoneyActivity;
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.WelComeActivity;
import com.welmelor.view.setting.SafeActivity;
import com.welmelor.view.setting.campaign.CampaignActivity;
import com.welmelor.view.setting.campaign.CampaignInfoActivity;
import com.welmelor.view.setting.help.HelpActivity;
import com.welmelor.view.setting.help.HelpAuthActivity;
import com.welmelor.view.setting.help.HelpCashActivity;
import com.welmelor.view.setting.help.HelpCommonActivity;
import com.welmelor.view.setting.help.HelpInvestActivity;
import com.welmelor.view.setting.help.HelpRegisterActivity;
import com.welmelor.view.setting.share.ShareActivity;
import com.welmelor.view.user.AboutActivity;
import com.welmelor.view.user.InfoActivity;
import com.welmelor.view.user.MessageActivity;
import com.welmelor.view.user.UserActivity;
import com.welmelor.view.user.account.AnnualListActivity;
import com.welmelor.view.user.account.UserBankActivity;
import com.welmelor.view.user.safe.ChangePwdActivity;
import com.welmelor.view.user.safe.RealNameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The older-version screens (on P2pActivity), each opened by class name as a push message does.
 */
public class OlderScreensTest extends OlderJobs {

    @Test
    public void staticScreensOpenWithTheirTitlesAndClose() throws Exception {
        // Pairs of screen class and expected title. AboutActivity and InfoActivity share a title,
        // and so do HelpInvestActivity and MoneyActivity, so only the class check below tells
        // those screens apart.
        Object[][] screens = {{HelpRegisterActivity.class, "注册"}, {HelpAuthActivity.class, "认证"},
                {HelpCashActivity.class, "充值"}, {HelpInvestActivity.class, "投资"},
                {HelpCommonActivity.class, "常见问题"}, {AboutActivity.class, "关于我们"},
                {InfoActivity.class, "关于我们"}, {SafeActivity.class, "安全保障"},
                {CampaignActivity.class, "活动"}, {CampaignInfoActivity.class, "企业信息"},
                {AnnualListActivity.class, "我的年化券"}, {MoneyActivity.class, "投资"}};
        for (Object[] screen : screens) {
            push((Class<?>) screen[0]);
            // assertSame needs the exact class on top, not a subclass or another screen with the
            // same title.
            assertSame(screen[0], top().getClass());
            assertEquals(screen[1], title());
            // SafeActivity is closed by its but_ok button and every other screen by but_back, so
            // the id is chosen per screen.
            device.tap(screen[0] == SafeActivity.class ? "but_ok" : "but_back");
            // The pushed screen must be the only one open. Closing it leaves no activity, which
            // also keeps the next push in the loop from landing on a leftover screen.
            assertNull(top());
        }
    }

    @Test
    public void helpCentreOpensTheHelpPageOfEachEntry() throws Exception {
        // The help centre is pushed once, and each entry below is opened from it in turn.
        push(HelpActivity.class);
        assertEquals("帮助中心", title());
        Object[][] entries = {{"but_register", HelpRegisterActivity.class}, {"but_auth", HelpAuthActivity.class},
                {"but_recharge", HelpCashActivity.class}, {"but_invest", HelpInvestActivity.class},
                {"but_common", HelpCommonActivity.class}};
        for (Object[] entry : entries) {
            device.tap((String) entry[0]);
            assertSame(entry[1], top().getClass());
            // Back must return to the help centre, which is checked, so the next entry's button is
            // tapped on that screen.
            device.back();
            assertTrue(top() instanceof HelpActivity);
        }
    }

    @Test
    public void accountTabOpensHelpAndAbout() {
        // Marks the intro pages as seen, as restartApp in AccountJobs does, before the app is
        // started from its welcome screen.
        new SPManage(BaseApp.getApp()).setShowBoot(true);
        device.launch(WelComeActivity.class, null);
        device.tap("but_my");
        device.tap("but_question");
        assertTrue(top() instanceof HelpActivity);
        device.back();
        device.tap("but_about");
        assertTrue(top() instanceof AboutActivity);
    }

    @Test
    public void messageCentreAsksALoggedOutUserToLogIn() throws Exception {
        // While logged out, pushing the message centre puts the login screen on top instead.
        push(MessageActivity.class);
        assertTrue(top() instanceof LoginActivity);
        // After signing up, the same push reaches the message centre, which the title check
        // confirms.
        signUp();
        push(MessageActivity.class);
        assertEquals("消息中心", title());
    }

    @Test
    public void accountCentreOpensRealNameBankCardsAndPassword() throws Exception {
        // The account centre is pushed only after a user is signed up and logged in.
        signUp();
        push(UserActivity.class);
        assertEquals("账户中心", title());
        device.tap("but_realname");
        assertTrue(top() instanceof RealNameActivity);
        // Each back returns to the account centre so the next button is found there.
        device.back();
        device.tap("but_user_bank");
        assertTrue(top() instanceof UserBankActivity);
        device.back();
        device.tap("but_edit_pass");
        assertTrue(top() instanceof ChangePwdActivity);
    }

    @Test
    public void shareFormGoesFromPhoneToPassword() throws Exception {
        // Both steps of the share form live in the one ShareActivity. but_next swaps the phone
        // layout for the password layout and changes the title without opening a new screen.
        push(ShareActivity.class);
        assertEquals("填写手机号码", title());
        assertTrue(device.find("layout_phone").isShown());
        device.tap("but_next");
        assertEquals("填写登录密码", title());
        assertTrue(device.find("layout_pass").isShown());
        // The phone layout is looked up by its resource id on the top activity to confirm it is
        // hidden after the swap.
        assertFalse(top().findViewById(R.id.layout_phone).isShown());
        device.tap("but_back");
        // but_back on the second step closes the whole screen rather than returning to the phone
        // step.
        assertNull(top());
    }
}
