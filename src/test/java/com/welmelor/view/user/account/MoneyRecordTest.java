package com.welmelor.view.user.account;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The money records: MoneyRecordActivity (recharges and withdrawals in two tabs, ten a page) from the account tab,
 * and the single lists RechargeRecordActivity and WithdrawRecordActivity.
 */
public class MoneyRecordTest extends MoneyScreens {

    @Test
    public void theTabsListRechargesAndWithdrawalsTenAPage() throws Exception {
        depositor("张三");
        for (int i = 1; i <= 11; i++) recharge(String.valueOf(i));
        withdraw("5");
        openMine("but_money_record");
        assertEquals(10, rows("ScrollView_pull"));
        assertTrue(device.texts(), device.texts().contains("item_1: 中国工商银行\nitem_2: + 11.00"));
        device.pull("ScrollView_pull", false);
        assertEquals(11, rows("ScrollView_pull"));
        assertTrue(device.texts(), device.texts().contains("item_2: + 1.00"));

        device.tap("ui_header_menu_right");
        assertEquals(1, rows("ScrollView_pull"));
        assertTrue(device.texts(), device.texts().contains("item_1: - 5.00\nitem_5: 处理中"));
        device.tap("ui_header_menu_left");
        assertEquals(10, rows("ScrollView_pull"));
    }

    @Test
    public void theRechargeAndWithdrawListsShowTheirRecordsAndAPendingOneCanBeCancelled() throws Exception {
        depositor("张三");
        recharge("500");
        withdraw("100");
        // no screen of the app opens these two lists; a web page or a push message can (gotoUrl)
        device.launch(RechargeRecordActivity.class, null);
        assertTrue(device.texts(), device.texts().contains("item_1: 中国工商银行\nitem_2: ¥ 500.00"));
        assertTrue(device.texts(), device.texts().contains("item_4: 成功"));

        device.launch(WithdrawRecordActivity.class, null);
        assertTrue(device.texts(), device.texts().contains("item_1: ¥ 100.00"));
        device.tap("item_4");
        assertEquals("取消成功！", toast());
        assertTrue(device.texts(), device.texts().contains("item_3: 用户取消"));
        assertTrue(device.texts(), !device.texts().contains("item_4"));
        device.launch(WithdrawActivity.class, null);
        assertTrue(device.texts(), device.texts().contains("but_use_money: 500.00"));
    }
}
