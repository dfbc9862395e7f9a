/*
 * Tests recharging from the account tab through the depository's recharge page. One test follows a
 * full recharge into the balance and the money records. The other steps through the preconditions:
 * depository first, then a bound card, then amount checks. Depository and card steps open web
 * pages that browse() completes. Each one closes and returns to the screen that opened it.
 */
package com.welmelor.view.user.account;

import android.widget.ListView;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.safe.RealNameActivity;
import com.welmelor.view.webview.BaseWebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recharging (RechargeActivity) from the account tab, through the depository's recharge page. */
public class RechargeTest extends MoneyScreens {

    @Test
    public void rechargeFromTheAccountTabShowsInTheBalanceAndTheRecords() throws Exception {
        depositor("张三");
        openMine("but_charge");
        String screen = device.texts();
        // The real name is shown with everything after its first character masked.
        assertTrue(screen, screen.contains("but_realname_txt: 张*"));
        // (?s) lets .* span line breaks. The card row must show the bank and a four-digit card
        // tail.
        assertTrue(screen, screen.matches("(?s).*item_1: 中国工商银行\nitem_3: \\(尾号\\d{4}\\)\n.*"));
        // The first card, index 0, is checked without any tap.
        assertEquals(0, ((ListView) device.find("listView")).getCheckedItemPosition());

        device.type("edit_money", "500");
        device.tap("but_ok");
        assertTrue(browse().contains("充值成功：500.00元"));
        // Completing the recharge page returns to the main screen, where the balance already reads
        // 500.00.
        assertTrue(top() instanceof MainActivity);
        assertTrue(device.texts(), device.texts().contains("but_use_money: 可用余额：500.00 元"));
        device.tap("but_money_record");
        String records = device.texts();
        assertTrue(records, records.contains("item_1: 中国工商银行\nitem_2: + 500.00"));
        assertTrue(records, records.contains("item_4: 成功"));
    }

    @Test
    public void theButtonLeadsToTheDepositoryAndACardFirstThenTheAmountIsChecked() throws Exception {
        // The user is signed up without a depository, so the recharge button first asks for one.
        String phone = signUp();
        openMine("but_charge");
        assertTrue(device.texts(), device.texts().contains("but_ok: 请先开通银行存管"));
        device.tap("but_ok");
        assertTrue(top() instanceof RealNameActivity);

        // once the real name is verified, the same button opens the depository's page and this screen closes
        backend.verifyRealName(phone, "李四", "110101199001011237");
        // With the real name verified on the backend, back returns to the recharge screen, whose
        // button now opens the depository page.
        device.back();
        device.tap("but_ok");
        assertTrue(browse().contains("银行存管账户已开通"));
        assertTrue(device.texts(), device.texts().contains("cg_status: 银行存管：已开通"));

        device.tap("but_charge");
        assertTrue(device.texts(), device.texts().contains("but_realname_txt: 李*\nbut_add: 添加银行卡\nbut_ok: 立即充值"));
        device.type("edit_money", "100");
        device.tap("but_ok");
        // With the depository opened but no card, a recharge is refused by toast.
        assertEquals("请先绑定银行卡！", toast());
        device.tap("but_add");
        assertTrue(top() instanceof UserBankAddActivity);
        device.type("edit_bank_card", "6222020200123456789");
        device.tap("but_p_ok");
        // Completing the bind-card page returns to the recharge screen, which now lists the card's
        // last four digits, 6789.
        browse();

        assertTrue(top() instanceof RechargeActivity);
        assertTrue(device.texts(), device.texts().contains("item_3: (尾号6789)"));
        // An empty amount and a zero amount get different toasts, so both cases are checked.
        device.type("edit_money", "");
        device.tap("but_ok");
        assertEquals("请填正确金额", toast());
        device.type("edit_money", "0");
        device.tap("but_ok");
        assertEquals("充值金额必须大于0", toast());

        device.tap("tips");
        assertTrue(top() instanceof BaseWebViewActivity);
        assertTrue(pageText("充值说明").contains("充值前请先开通银行存管"));
        device.back();
        // The limits page is opened by tapping its visible text instead of an id.
        device.tap("限额说明");
        assertTrue(pageText("限额说明").contains("中国工商银行 50000元"));
    }
}
