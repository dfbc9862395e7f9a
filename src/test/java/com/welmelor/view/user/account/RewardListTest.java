/*
 * Tests the coupon wallet from the account tab. Its left tab lists red packets and its right tab
 * lists interest coupons. Expiry dates are computed from the current time and compared with the
 * "valid until" lines. One test checks a new user's wallet, its rule pages, and that tapping a
 * coupon opens the products tab. The other uses a coupon on a real investment, moves the backend
 * clock 16 days, and checks the used and expired markers.
 */
package com.welmelor.view.user.account;

import android.widget.ImageView;
import android.widget.RadioGroup;

import com.welmelor.monkey.R;
import com.welmelor.view.main.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon wallet (RewardListActivity) from the account tab: red packets and interest coupons. */
public class RewardListTest extends MoneyScreens {

    @Test
    public void theWalletListsTheWelcomeRedPacketsAndCouponsAndATapOpensTheProducts() throws Exception {
        signUp();
        // The long literal keeps the arithmetic in long: 30 * 86400000 = 2,592,000,000 would
        // overflow an int. The date is formatted as yyyy-MM-dd, as the screen shows it.
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 15 * 86400000L));
        openMine("but_reward_list");
        // A new user's red-packet tab has three rows.
        assertEquals(3, rows("list_pull_"));
        assertTrue(device.texts(), device.texts().contains("textview_money_pre: ￥\ntextview_money: 100\ntextview_from: 注册专享红包\n"
                + "textview_wide: 满20000元可用\ntextview_endtime: 有效期至" + until + "\ntextview_use_btn: 立即使用"));
        device.tap("使用规则");
        assertTrue(pageText("红包规则").contains("红包规则"));
        device.back();

        device.tap("ui_header_menu_right");
        // The coupon tab lists two rows.
        assertEquals(2, rows("list_pull_"));
        assertTrue(device.texts(), device.texts().contains("textview_money_pre: +\ntextview_money: 0.5%\n"
                + "textview_from: 最高加息本金：50000元\n最长加息时间：90天\n"));
        device.tap("使用规则");
        assertTrue(pageText("加息券规则").contains("加息券规则"));
        device.back();

        // Tapping a coupon leaves the wallet for the main screen with its products tab (but_list)
        // checked.
        device.tap("0.5%");
        assertTrue(top() instanceof MainActivity);
        assertEquals(R.id.but_list, ((RadioGroup) device.find("home_group")).getCheckedRadioButtonId());
    }

    @Test
    public void usedAndExpiredOnesAreMarked() throws Exception {
        // A depository is needed to invest, and the recharge below funds the 10000 investment.
        depositor("张三");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String in15 = day.format(new Date(System.currentTimeMillis() + 15 * 86400000L));
        String in30 = day.format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        String in60 = day.format(new Date(System.currentTimeMillis() + 60 * 86400000L));
        recharge("10000");
        // the coupon is used on an investment, made from the products tab the wallet opens
        openMine("but_reward_list");
        device.tap("ui_header_menu_right");
        // Tapping the 1.0% coupon opens the products tab, where a product is picked and 10000
        // invested.
        device.tap("1.0%");
        device.tap("稳盈宝A1807期");
        device.tap("but_ok");
        device.type("text_cur_value", "10000");
        device.tap("but_ok");
        // The red packet offered is declined so that only the coupon is used on this investment.
        device.tap("暂不使用");
        device.tap("选择加息券");
        device.tap("最高加息本金：10000元\n最长加息时间：30天");
        device.tap("but_ok");
        assertTrue(browse().contains("投资成功"));
        // the 100 red packet lasts 15 days
        backend.passDays(16);

        // After 16 days the 100 packet is past its 15-day date and marked expired, while the 50
        // packet, valid 30 days, can still be used.
        openMine("but_reward_list");
        String packets = device.texts();
        assertTrue(packets, packets.contains("textview_money: 100\ntextview_from: 注册专享红包\ntextview_wide: 满20000元可用\n"
                + "textview_endtime: 有效期至" + in15 + "\nreward_out: 已过期"));
        assertTrue(packets, packets.contains("textview_money: 50\ntextview_from: 新手红包\ntextview_wide: 满5000元可用\n"
                + "textview_endtime: 有效期至" + in30 + "\ntextview_use_btn: 立即使用"));
        // The reward_bg image found on the tab must be drawn from the grey background resource.
        assertEquals(R.drawable.reward_grey_bg, shadowOf(((ImageView) device.find("reward_bg")).getDrawable()).getCreatedFromResId());
        device.tap("ui_header_menu_right");
        String coupons = device.texts();
        // The coupon spent on the investment is marked used, and its expiry line still shows the
        // in30 date.
        assertTrue(coupons, coupons.contains("textview_money: 1.0%\ntextview_from: 最高加息本金：10000元\n最长加息时间：30天\n"
                + "textview_endtime: 有效期至" + in30 + "\nreward_used: 已使用"));
        assertTrue(coupons, coupons.contains("textview_money: 0.5%\ntextview_from: 最高加息本金：50000元\n最长加息时间：90天\n"
                + "textview_endtime: 有效期至" + in60 + "\ntextview_use_btn: 立即使用"));
    }
}
