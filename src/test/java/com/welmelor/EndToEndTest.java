package com.welmelor;

import com.welmelor.view.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * A new user's whole way through the money screens, against the backend stand-in: register with the code the
 * server sent, log in, open the depository, recharge and invest, and the account tab, the tender list and the
 * recharge records then show it.
 */
public class EndToEndTest extends MoneyJobs {

    @Test
    public void newUserOpensTheDepositoryRechargesInvestsAndSeesItAll() throws Exception {
        String phone = newPhone();
        register(phone, "secret123");
        login(phone, "secret123");
        device.launch(MainActivity.class, null);
        device.tap("but_my");
        String mine = device.texts();
        assertTrue(mine, mine.contains("user_center_phone: " + masked(phone)));
        assertTrue(mine, mine.contains("cg_status: 银行存管：未开通，立即开通"));
        assertTrue(mine, mine.contains("but_use_money: 可用余额：0.00 元"));

        openDepository("张三");
        assertTrue(recharge("5000").contains("充值成功：5000.00元"));
        assertTrue(invest("101", "1000").contains("投资成功：稳盈宝A1807期 1000.00元"));

        device.launch(MainActivity.class, null);
        device.tap("but_my");
        mine = device.texts();
        assertTrue(mine, mine.contains("cg_status: 银行存管：已开通"));
        assertTrue(mine, mine.contains("but_use_money: 可用余额：4000.00 元"));
        // the 1000 invested and its 90 days' interest at 8.5%, 20.96, are still the user's
        assertTrue(mine, mine.contains("but_total: 总资产：5020.96 元"));
        device.tap("but_record_ing");
        String tenders = device.texts();
        assertTrue(tenders, tenders.contains("item_1: 稳盈宝A1807期\nitem_2: 1000.00\nitem_3: 20.96"));
        device.back();
        device.tap("but_money_record");
        String records = device.texts();
        assertTrue(records, records.contains("item_1: 中国工商银行\nitem_2: + 5000.00"));
        assertTrue(records, records.contains("item_4: 成功"));
    }
}
