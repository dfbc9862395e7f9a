/*
 * Runs withdrawals on the simulated device from the account tab, each submission finishing through
 * browse() on the depository page. The first test follows a 300 request into the money records and
 * cancels it, checking the available balance after each step. The second walks the screen's
 * refusals in the order it applies them: depository, bound card, zero balance, empty amount, below
 * 3 and above the balance.
 */
package com.welmelor.view.user.account;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.safe.RealNameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Withdrawing (WithdrawActivity) from the account tab, through the depository's withdraw page. */
public class WithdrawTest extends MoneyScreens {

    @Test
    public void withdrawalLowersTheBalanceUntilItsPendingRecordIsCancelled() throws Exception {
        depositor("张三");
        recharge("1000");
        openMine("but_withdraw");
        String screen = device.texts();
        // The withdraw screen shows the available balance together with the first bound card's
        // bank.
        assertTrue(screen, screen.contains("but_use_money: 1000.00\nitem_1: 中国工商银行"));
        assertTrue(screen, screen.contains("but_card_use_money: 1000.00"));

        device.type("edit_money", "300");
        device.tap("but_ok");
        // A submitted request returns to the main screen with 1000 − 300 = 700 available, so the
        // amount is held while pending.
        assertTrue(browse().contains("提现申请已提交：300.00元"));
        assertTrue(top() instanceof MainActivity);
        assertTrue(device.texts(), device.texts().contains("but_use_money: 可用余额：700.00 元"));

        device.tap("but_money_record");
        device.tap("ui_header_menu_right");
        String records = device.texts();
        assertTrue(records, records.contains("item_1: - 300.00\nitem_5: 处理中"));
        // Tapping item_4 on a pending record cancels it. The record turns to processed with a
        // user-cancel note, and the 300 is released: 700 + 300 = 1000.
        device.tap("item_4");
        assertEquals("取消成功！", toast());
        records = device.texts();
        assertTrue(records, records.contains("item_1: - 300.00\nitem_5: 已处理"));
        assertTrue(records, records.contains("item_3: 用户取消"));
        device.back();
        assertTrue(device.texts(), device.texts().contains("but_use_money: 可用余额：1000.00 元"));
    }

    @Test
    public void theDepositoryACardAndTheAmountAreChecked() throws Exception {
        String phone = signUp();
        openMine("but_withdraw");
        // Without a depository, the confirm button carries the prompt itself and leads to
        // real-name.
        assertTrue(device.texts(), device.texts().contains("but_ok: 请先开通银行存管"));
        device.tap("but_ok");
        assertTrue(top() instanceof RealNameActivity);
        backend.verifyRealName(phone, "李四", "110101199001011237");
        device.back();
        device.tap("but_ok");
        assertTrue(browse().contains("银行存管账户已开通"));

        device.tap("but_withdraw");
        device.type("edit_money", "10");
        device.tap("but_ok");
        // The card is checked only after the depository, and even with an amount typed in.
        assertEquals("请先绑定银行卡！", toast());
        device.back();
        device.tap("but_bank_bind");
        device.tap("but_addnew");
        // The card is bound with just its number; browse() finishes the depository page.
        device.type("edit_bank_card", "6222020200123456789");
        device.tap("but_p_ok");
        browse();
        device.back();

        device.tap("but_withdraw");
        device.tap("but_ok");
        // With a zero balance, the amount isn't examined at all.
        assertEquals("可提现金额为0", toast());
        // recharged on top of the withdraw screen, which then shows the new balance
        recharge("100");
        // The recharge on top of the withdraw screen refreshes the balance shown when control
        // returns to it.
        assertTrue(device.texts(), device.texts().contains("but_use_money: 100.00"));
        device.type("edit_money", "");
        device.tap("but_ok");
        assertEquals("请填正确金额", toast());
        device.type("edit_money", "2.99");
        device.tap("but_ok");
        // 2.99 is just under the 3 minimum.
        assertEquals("提现金额不得少于3元", toast());
        device.type("edit_money", "100.01");
        device.tap("but_ok");
        // 100.01 is one cent over the 100 balance.
        assertEquals("提现金额不得大于可提现金额", toast());
        // Every refusal leaves the withdraw screen open.
        assertTrue(top() instanceof WithdrawActivity);

        device.tap("tips");
        assertTrue(pageText("提现说明").contains("单笔提现金额不得少于3元"));
    }
}
