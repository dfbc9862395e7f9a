/*
 * Checks the product detail screen reached through tapRow from the products tab. It covers the
 * figures shown, the earnings calculator, the tender record, the full page and sharing, plus the
 * main button's state for a guest, for a user without money, and for a closed product. Sharing is
 * checked through device.outside, which holds the intents sent out of the app; the last one is the
 * share.
 */
package com.welmelor.view.lists;

import android.content.Intent;
import android.widget.TextView;

import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.user.account.RechargeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectInfoTest extends ProductJobs {

    @Test
    public void detailShowsTheProductItsEarningsItsTendersItsPageAndSharesIt() throws Exception {
        tab("but_list");
        tapRow("【新手专享】稳盈宝30天");
        String detail = device.texts();
        assertTrue(detail, detail.contains("text_tit: 【新手专享】稳盈宝30天"));
        assertTrue(detail, detail.contains("but_name: 新手专享 · 30天\ntxt_apr: 9.00\ntext_apr_extra: +1.50%"));
        // 1000 of the 50000 are invested: 2 percent, with or without decimals
        assertTrue(detail, detail.matches("(?s).*text_invent_percent: 2(\\.0+)?%\ntext_loan_amount: 50000元\n"
                + "text_loan_period: 30天\ntext_invest_minimum: 100元\ntext_invest_balance: 49000元\n.*"));

        device.tap("but_calculator");
        // The calculator gives 10000 × 10.5% × 30 / 365 = 86.30, with the year counted as 365
        // days.
        device.type("money", "10000");
        // (9 + 1.5)% a year on 10000 for 30 days
        assertTrue(device.texts(), device.texts().contains("result: 86.30"));
        device.back();

        device.tap("but_record");
        // The tender record lists the 1000 already invested under the investor's masked phone.
        assertTrue(device.texts(), device.texts().contains("158****2222"));
        device.back();

        device.tap("but_more");
        assertEquals(backend.url() + "/mobile/project/102.html", pageUrl("项目详情"));
        device.back();

        device.tap("分享");
        device.tap("微信");
        // The last intent that left the app is the share sent to the chosen app.
        Intent sent = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("【新手专享】稳盈宝30天", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with the product's share page for product 102, the same id as its
        // full page above.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + backend.url() + "/mobile/amaze/102.html"));
    }

    @Test
    public void aProductWithoutAPageShowsItsContentInTheApp() {
        tab("but_list");
        tapRow("稳盈宝A1711期");
        device.tap("but_more");
        assertTrue(top() instanceof ProjectInfoMoreActivity);
        // A product without its own page shows its content as HTML data loaded into the in-app web
        // view.
        assertTrue(shadowOf(web()).getLastLoadDataWithBaseURL().data.contains("<p>本项目已到期还本付息。</p>"));
    }

    @Test
    public void theMainButtonAsksToLogInThenToRechargeAndShowsAClosedProductsStatus() {
        tab("but_list");
        tapRow("稳盈宝A1801期");
        // A repaid product shows its status on a disabled button.
        assertEquals("已还款", ((TextView) device.find("but_ok")).getText().toString());
        assertFalse(device.find("but_ok").isEnabled());
        device.back();
        tapRow("稳盈宝A1807期");
        // For a guest the button asks to log in. After signIn, with no balance, it asks to
        // recharge instead.
        assertTrue(device.texts().contains("but_ok: 请先登录"));
        device.tap("but_ok");
        assertTrue(top() instanceof LoginActivity);

        signIn();
        tab("but_list");
        tapRow("稳盈宝A1807期");
        assertTrue(device.texts().contains("but_ok: 请先充值"));
        device.tap("but_ok");
        assertTrue(top() instanceof RechargeActivity);
    }
}
