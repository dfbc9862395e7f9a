/*
 * Tests the my-account tab of the main screen in both states. Logged out, it shows only login and
 * register buttons. After registering and logging in on screen, it shows the masked phone, zero
 * balances and an unopened depository. For a user with a depository, every entry opens its own
 * screen and returns, and log-out brings the logged-out view back.
 */
package com.welmelor.view.user;

import com.welmelor.view.gesture.GestureManageActivity;
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.setting.help.HelpActivity;
import com.welmelor.view.sign.SignRegActivity;
import com.welmelor.view.user.account.MoneyRecordActivity;
import com.welmelor.view.user.account.MoneyScreens;
import com.welmelor.view.user.account.RechargeActivity;
import com.welmelor.view.user.account.RewardListActivity;
import com.welmelor.view.user.account.UserBankActivity;
import com.welmelor.view.user.account.UserMoneyInfoActivity;
import com.welmelor.view.user.account.WithdrawActivity;
import com.welmelor.view.user.experience.ExperienceActivity;
import com.welmelor.view.user.flow.FlowActivity;
import com.welmelor.view.user.recommend.RecommendActivity;
import com.welmelor.view.user.safe.ChangePwdActivity;
import com.welmelor.view.user.safe.MailBindActivity;
import com.welmelor.view.user.safe.PayPwdActivity;
import com.welmelor.view.user.safe.RealNameActivity;
import com.welmelor.view.user.tender.TenderAutoActivity;
import com.welmelor.view.user.tender.TenderListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The my-account tab of the main screen (UserCenterFragment), logged out and logged in. */
public class UserCenterTest extends MoneyScreens {

    @Test
    public void loggedOutItOffersRegisterAndLogInAndThenShowsTheAccount() {
        // A fresh phone number is taken before launching, so the registration below uses an unused
        // number.
        String phone = newPhone();
        device.launch(MainActivity.class, null);
        device.tap("but_my");
        String mine = device.texts();
        // Login and register must be adjacent lines in the tab's text.
        assertTrue(mine, mine.contains("login_btn: 登录\nreg_btn: 注册"));
        // The recharge entry is absent while logged out.
        assertFalse(mine, mine.contains("but_charge"));

        device.tap("reg_btn");
        // Registering on screen leaves the login screen on top, so the user logs in by hand next.
        registerOnScreen(phone, "secret123");
        assertTrue(top() instanceof LoginActivity);
        device.type("edit_p_phone", phone);
        device.type("edit_p_pass", "secret123");
        device.tap("but_p_ok");
        // Skips the offer that follows the first login, which AccountJobs answers by drawing a
        // gesture instead.
        device.tap("跳过");
        tab("but_my");
        mine = device.texts();
        // The phone is shown masked, in the form given by masked().
        assertTrue(mine, mine.contains("user_center_phone: " + masked(phone)));
        assertTrue(mine, mine.contains("but_total: 总资产：0.00 元\nbut_use_money: 可用余额：0.00 元\nbut_had_earn: 累计收益：0.00 元"));
        assertTrue(mine, mine.contains("cg_status: 银行存管：未开通，立即开通"));
        assertFalse(mine, mine.contains("login_btn"));
        // With the depository not opened, its row leads to the real-name screen.
        device.tap("cg_layout");
        assertTrue(top() instanceof RealNameActivity);
    }

    @Test
    public void eachEntryOpensItsScreenAndLogOutEndsTheSession() throws Exception {
        // An opened depository is needed so money entries open their own screens rather than
        // redirecting.
        depositor("张三");
        tab("but_my");
        // The e-sign entry sends a user who has not registered for e-signing on to register.
        Object[][] entries = {
                {"but_total", UserMoneyInfoActivity.class},
                {"but_charge", RechargeActivity.class}, {"but_withdraw", WithdrawActivity.class},
                {"but_money_record", MoneyRecordActivity.class}, {"but_record_ing", TenderListActivity.class},
                {"but_reward_list", RewardListActivity.class}, {"but_bank_bind", UserBankActivity.class},
                {"but_auto_tender", TenderAutoActivity.class}, {"but_recommend", RecommendActivity.class},
                {"but_experience", ExperienceActivity.class}, {"but_flow", FlowActivity.class},
                {"but_password", ChangePwdActivity.class}, {"but_paypassword", PayPwdActivity.class},
                {"but_gesture", GestureManageActivity.class}, {"but_auto_sign", SignRegActivity.class},
                {"but_email", MailBindActivity.class}, {"but_question", HelpActivity.class},
                {"but_about", AboutActivity.class}};
        // Each entry is tapped from the tab, its screen class checked with the entry id as the
        // failure message, then left with back.
        for (Object[] entry : entries) {
            device.tap((String) entry[0]);
            assertEquals((String) entry[0], entry[1], top().getClass());
            device.back();
            // Back must land on MainActivity each time, or the next entry's tap would hit another
            // screen.
            assertTrue(top() instanceof MainActivity);
        }
        // Log-out keeps the main screen and switches the tab back to its logged-out view.
        device.tap("but_exit");
        assertTrue(top() instanceof MainActivity);
        String mine = device.texts();
        assertTrue(mine, mine.contains("login_btn: 登录"));
        assertFalse(mine, mine.contains("user_center_phone"));
    }
}
