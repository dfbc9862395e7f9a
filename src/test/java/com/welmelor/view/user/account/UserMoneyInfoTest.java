package com.welmelor.view.user.account;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The breakdown of the total assets (UserMoneyInfoActivity), opened from the account tab's total. */
public class UserMoneyInfoTest extends MoneyScreens {

    @Test
    public void showsTheNineAmountsAndExplainsTheTotal() throws Exception {
        depositor("张三");
        recharge("5000");
        invest("101", "1000");
        invest("102", "1000");
        // 102's 30 days are over: its 1000 and 8.63 interest come back; the welcome red packets have expired
        backend.passDays(32);
        withdraw("1000");

        tab("but_my");
        assertTrue(device.texts(), device.texts().contains("but_had_earn: 累计收益：8.63 元"));
        device.tap("but_total");
        String info = device.texts();
        // total = 3008.63 available + 1000 being withdrawn + 1020.96 to collect (101's 1000 and its 20.96)
        assertTrue(info, info.contains("text1: 5029.59\ntext2: 3008.63 元\ntext3: 1020.96 元\ntext4: 1000.00 元"));
        // usable red packets, all invested, all red packets received, interest earned, interest to come
        assertTrue(info, info.contains("text5: 0.00 元\ntext6: 2000.00 元\ntext7: 170.00 元\ntext8: 8.63 元\ntext9: 20.96 元"));

        device.tap("item11");
        String dialog = device.texts();
        assertTrue(dialog, dialog.contains("总资产包括") && dialog.contains("总资产=可用余额+提现中金额+待收总额"));
    }
}
