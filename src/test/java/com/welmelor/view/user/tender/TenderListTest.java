/*
 * Checks the tender record screens against the test backend. Each test calls signUp,
 * openDepository and recharge before investing, then opens the record list and reads the screen
 * through device.texts() and rows(). backend.passDays moves the server's time, and a later refresh
 * shows the repaid state, so each test asserts both before and after that shift in one run.
 */
package com.welmelor.view.user.tender;

import com.welmelor.view.sign.SignRegActivity;
import com.welmelor.view.user.RecordJobs;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TenderListTest extends RecordJobs {

    @Test
    public void tenderIsListedInProgressAndOnceRepaidUnderRepaid() throws Exception {
        signUp();
        openDepository("张三");
        recharge("5000");
        invest("101", "1000");
        // The expected due date is 91 days from now. The L keeps the product in long, because 91 *
        // 86400000 = 7,862,400,000 ms is past the int maximum of 2,147,483,647.
        String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 91 * 86400000L));
        openMine("but_record_ing");
        String ing = device.texts();
        // In progress, amounts are shown plain (1000.00), while the repaid list checked later
        // prefixes them with ¥ and a space.
        assertTrue(ing, ing.contains("item_1: 稳盈宝A1807期\nitem_2: 1000.00\nitem_3: 20.96\nitem_4: " + due));
        // Before any repayment the repaid tab must show its empty text and not the tender.
        device.tap("已还款");
        assertTrue(device.texts().contains("empty_text: 您还没有还款哦"));
        assertFalse(device.texts().contains("稳盈宝A1807期"));

        // the 90 days' term ends: the server repays the tender
        backend.passDays(91);
        // A pull with true refreshes the open repaid tab, so the repayment made after passDays
        // appears here.
        device.pull("ScrollView_pull", true);
        String over = device.texts();
        assertTrue(over, over.contains("item_1: 稳盈宝A1807期\nitem_2: ¥ 1000.00\nitem_3: ¥ 20.96\nitem_4: " + due));
        // Once repaid, the tender leaves the in-progress tab, which then shows its own empty text.
        device.tap("投资中");
        assertTrue(device.texts().contains("empty_text: 您还没有投资哦"));
        assertFalse(device.texts().contains("稳盈宝A1807期"));
    }

    @Test
    public void contractAsksForTheESignThenForSigningThenShowsTheSignedAgreement() throws Exception {
        // The phone and ID card number returned here are what the e-sign form must show prefilled.
        String phone = signUp();
        String idCard = openDepository("张三");
        recharge("1000");
        invest("101", "1000");
        openMine("but_record_ing");
        device.tap("查看合同");
        // The first view of the contract goes to e-sign registration instead of the contract.
        assertTrue(top() instanceof SignRegActivity);
        String reg = device.texts();
        assertTrue(reg, reg.contains("text_name: 张三\ntext_phone: " + phone + "\ntext_card: " + idCard));
        device.tap("注册");
        assertEquals("注册成功！", toast());
        assertTrue(top() instanceof TenderListActivity);

        device.tap("查看合同");
        String sign = pageUrl("合同签署");
        // The signing page's path must end in a numeric id.
        assertTrue(sign, sign.matches(".*/mobile/sign/\\d+\\.html"));
        // the page's 确认签署 button posts its form, then its 完成 button closes the page
        device.tap("确认签署");
        assertTrue(pageText("合同签署").contains("协议签署成功"));
        device.tap("完成");
        assertTrue(top() instanceof TenderListActivity);

        // After signing, the same button opens the agreement itself, naming the lender by real
        // name and marked as signed.
        device.tap("查看合同");
        String contract = pageText("借款协议");
        assertTrue(contract, contract.contains("出借人 张三"));
        assertTrue(contract, contract.contains("签署状态 已签署"));
        device.back();
        device.tap("资金流向");
        assertTrue(pageText("资金流向").contains("您出借的1000.00元已通过存管银行划付至借款项目「稳盈宝A1807期」"));
    }

    @Test
    public void listsPageByTenAndTheStatusScreensListTheSame() throws Exception {
        signUp();
        openDepository("张三");
        recharge("10000");
        // eleven tenders, of 100 to 1100; the newest comes first, so the eleventh row is the 100
        for (int i = 1; i <= 11; i++) tenderPage("101", i + "00");
        openMine("but_record_ing");
        // 已还款 tapped and, before its list comes, 投资中 again: the late reply is neither listed nor counted as a page
        device.find("已还款").performClick();
        device.tap("投资中");
        // Only a first page of ten rows is shown. The pull with false loads the next page and
        // brings the count to eleven.
        assertEquals(10, rows("ScrollView_pull"));
        device.pull("ScrollView_pull", false);
        assertEquals(11, rows("ScrollView_pull"));
        assertTrue(device.texts().contains("item_2: 100.00"));
        // no screen opens the two status lists any more; a push or a page could (gotoUrl)
        device.launch(TenderIngActivity.class, null);
        assertEquals(10, rows("ScrollView_pull"));
        device.pull("ScrollView_pull", false);
        assertEquals(11, rows("ScrollView_pull"));
        device.launch(TenderOverActivity.class, null);
        // Nothing is repaid yet, so the repaid screen lists no rows.
        assertEquals(0, rows("ScrollView_pull"));

        backend.passDays(91);
        // Back closes the repaid screen, and a refresh of the in-progress screen behind it lists
        // none, since all eleven tenders were repaid.
        device.back();
        device.pull("ScrollView_pull", true);
        assertEquals(0, rows("ScrollView_pull"));
        // A fresh repaid screen pages the same way: ten rows, then eleven, ending with the 100
        // tender shown with the ¥ prefix.
        device.launch(TenderOverActivity.class, null);
        assertEquals(10, rows("ScrollView_pull"));
        device.pull("ScrollView_pull", false);
        assertEquals(11, rows("ScrollView_pull"));
        assertTrue(device.texts().contains("item_2: ¥ 100.00"));
        // The two backs pass the repaid and in-progress screens and reach the tabbed list, whose
        // repaid tab must page like the standalone screen.
        device.back();
        device.back();
        device.tap("已还款");
        assertEquals(10, rows("ScrollView_pull"));
        device.pull("ScrollView_pull", false);
        assertEquals(11, rows("ScrollView_pull"));
    }
}
