/*
 * Walks the invest screen end to end. investor makes a user with an open depository and recharged
 * money, and openInvest goes from the products tab through a detail to the invest screen. Each
 * test then types an amount, chooses or declines a red packet or rate coupon, and presses the
 * button. The button opens the depository's web page instead of paying directly; tenderForm reads
 * the form data handed to that page from the intent's intentdata JSON, and browse follows the page
 * to its result. Later steps revisit the products list, the account tab and the tender record to
 * see what the server recorded.
 */
package com.welmelor.view.lists;

import com.welmelor.Configs;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.user.experience.ExperienceActivity;
import com.welmelor.view.user.safe.RealNameActivity;
import com.welmelor.view.webview.CgWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InvestTest extends ProductJobs {

    @Test
    public void investingWithARedPacketShowsInTheProgressTheBalanceAndTheTenders() throws Exception {
        investor("5000");
        openInvest("稳盈宝A1807期");
        // The balance shown is the 5000 recharged by investor.
        assertTrue(device.texts().contains("text_balance_pre: 可用余额：\ntext_balance: 5000.00"));
        device.type("text_cur_value", "1000");
        device.tap("mSelectSingleView");
        device.tap("新手红包 ¥20（满1000可用）");
        device.tap("confirm");
        device.tap("but_ok");
        assertTrue(browse().contains("投资成功：稳盈宝A1807期 1000.00元"));

        tab("but_list");
        // 175000 available minus this 1000 leaves 174000, and 26000 of 200000 tendered is 13.00%.
        assertTrue(device.texts().contains("text_invent_can: 174000元\ntext_invent_percent: 13.00%"));
        device.tap("but_my");
        // the red packet paid 20 of the 1000
        assertTrue(device.texts().contains("but_use_money: 可用余额：4020.00 元"));
        device.tap("but_record_ing");
        assertTrue(device.texts().contains("item_1: 稳盈宝A1807期\nitem_2: 1000.00"));
    }

    @Test
    public void theAmountIsCheckedThenUnusedRedPacketsAndCouponsAreOffered() throws Exception {
        investor("5000");
        openInvest("稳盈宝A1807期");
        device.tap("but_ok");
        // The amount checks run in this order: empty, below the 100 minimum, then above the 175000
        // still available.
        assertEquals("请填写投资金额！", toast());
        device.type("text_cur_value", "50");
        device.tap("but_ok");
        assertEquals("启投金额少于100.0", toast());
        device.type("text_cur_value", "175001");
        device.tap("but_ok");
        assertEquals("投资金额不得大于可投金额", toast());

        device.type("text_cur_value", "1000");
        device.tap("but_ok");
        // With a valid amount and nothing chosen, the screen first offers the unused red packet,
        // then the coupon.
        assertTrue(device.texts().contains("您还有红包未使用"));
        device.tap("暂不使用");
        assertTrue(device.texts().contains("您还有加息券未使用"));
        device.tap("选择加息券");
        assertTrue(device.texts().contains("title: 请选择使用加息券"));
        device.tap("暂不使用");

        device.tap("mSelectSingleView");
        device.tap("新手红包 ¥50（满5000可用）");
        device.tap("confirm");
        device.tap("but_ok");
        // This red packet needs at least 5000 but the amount is only 1000, so the tender stays
        // blocked until the choice is cancelled.
        assertEquals("该红包起投额不得少于5000.0元!", toast());
        device.tap("mSelectSingleView");
        device.tap("cancel");
        device.tap("but_ok");
        String form = tenderForm();
        // Matching "&money=1000&" with an ampersand on both sides keeps a larger amount such as
        // 10000 from passing.
        assertTrue(form, form.contains("&money=1000&") && !form.contains("reward_id") && !form.contains("coupon_id"));
    }

    @Test
    public void aRedPacketAndACouponExcludeEachOtherAndAnExtraRateProductTakesNoCoupon() throws Exception {
        investor("5000");
        openInvest("稳盈宝A1807期");
        device.tap("mSelectSingleView");
        device.tap("新手红包 ¥20（满1000可用）");
        device.tap("confirm");
        assertTrue(device.texts().contains("textView: 1个红包，￥20.0（满1000.0可用）\ntextView: 暂不使用"));
        device.tap("mSelectSingleView2");
        device.tap("+1.0%");
        // Choosing the coupon resets the red packet to none, so only coupon_id reaches the form.
        assertTrue(device.texts().contains("textView: 暂不使用\ntextView: +1.0%"));
        device.type("text_cur_value", "1000");
        device.tap("but_ok");
        String form = tenderForm();
        assertTrue(form, form.contains("coupon_id=") && !form.contains("reward_id"));

        openInvest("【新手专享】稳盈宝30天");
        // A product with an extra rate marks coupons as not stackable from the start. Picking a
        // coupon there is refused, and the label stays as it was.
        assertTrue(device.texts().contains("textView: 不可叠加"));
        device.tap("mSelectSingleView2");
        device.tap("+0.5%");
        assertEquals("加息标不可使用加息券！", toast());
        assertTrue(device.texts().contains("textView: 不可叠加"));
    }

    @Test
    public void withoutADepositoryTheButtonLeadsToRealNameOrToOpeningIt() throws Exception {
        // The user is signed in but has no depository yet.
        String phone = signIn();
        openExperience();
        device.tap("but_ok");
        assertTrue(device.texts().contains("but_ok: 前往开通银行存管"));
        device.tap("but_ok");
        assertTrue(top() instanceof RealNameActivity);

        // The backend marks the real name verified directly. Going back and pressing again then
        // leads to opening the depository instead.
        backend.verifyRealName(phone, "张三", "110101199001011237");
        device.back();
        device.tap("but_ok");
        assertTrue(top() instanceof CgWebViewActivity);
        JSONObject page = new JSONObject(top().getIntent().getStringExtra("intentdata"));
        assertEquals(Configs.HtmlUrls.sCgRegOld.getUrl(), page.getString("url"));
        // The depository page receives the logged-in user's id as its form data.
        assertEquals("uid=" + BaseApp.getApp().getUserInfo().getUserID(), page.getString("data"));
        assertTrue(browse().contains("银行存管账户已开通"));
        assertFalse(top() instanceof InvestActivity);
    }

    @Test
    public void experienceFundsAreInvestedAndThenTheDetailAsksForMore() throws Exception {
        signIn();
        openDepository("张三");
        openExperience();
        device.tap("but_ok");
        // The experience product spends experience funds, 5000, instead of cash.
        assertTrue(device.texts().contains("text_balance_pre: 可用理财金：\ntext_balance: 5000.00"));
        device.type("text_cur_value", "4500");
        device.tap("but_ok");
        assertTrue(browse().contains("投资成功：理财金体验标 4500.00元"));

        openExperience();
        // 4500 of 5000 invested leaves too little for another tender, so the detail's button turns
        // into a link to the experience screen.
        assertTrue(device.texts().contains("but_ok: 理财金不足"));
        device.tap("but_ok");
        assertTrue(top() instanceof ExperienceActivity);
    }

    /** The products tab, the product's row, then the detail's button to the invest screen. */
    private void openInvest(String name) {
        // The final assertion fails here if the button led elsewhere, which it does for a guest or
        // a user without money.
        tab("but_list");
        tapRow(name);
        device.tap("but_ok");
        assertTrue(top() instanceof InvestActivity);
    }

    /** What the invest screen hands the tender page (sCgTender) on top to post. */
    private String tenderForm() throws Exception {
        // The tender page must be on top, with its URL and form data carried as JSON in
        // intentdata.
        assertTrue(top() instanceof CgWebViewActivity);
        JSONObject page = new JSONObject(top().getIntent().getStringExtra("intentdata"));
        assertEquals(Configs.HtmlUrls.sCgTender.getUrl(), page.getString("url"));
        return page.getString("data");
    }
}
