package com.welmelor;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.view.user.account.RechargeActivity;
import com.welmelor.view.user.safe.RealNameActivity;

import org.json.JSONObject;

/**
 * The base of the job tests that move money: a logged-in user opens the depository, recharges and invests through
 * the app's own screens (the device's browser shows the depository pages the app opens; a test taps their buttons),
 * picking a product from the products tab.
 */
public abstract class MoneyJobs extends JobBase {
    private static int people;

    /**
     * Opens the depository on the real-name screen: the name, sex 男, a new valid 18-digit ID card number and,
     * as the server's real_name switch asks, the first bank of the list with a new 19-digit card number; then
     * the button of the registration page (sCgReg) on top. Returns the ID card number typed.
     */
    protected String openDepository(String name) throws Exception {
        people++;
        String idCard = "11010119900101" + String.format("%03d", people % 500 * 2 + 1);
        int sum = 0;
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        for (int i = 0; i < 17; i++) sum += (idCard.charAt(i) - '0') * weight[i];
        idCard += "10X98765432".charAt(sum % 11);

        device.launch(RealNameActivity.class, null);
        device.type("edit_username", name);
        device.tap("male");
        device.type("edit_iccard", idCard);
        device.type("edit_bank_card", String.format("6222020200%09d", people));
        device.tap("but_p_ok");
        String page = browse();
        if (!page.contains("操作成功")) throw new AssertionError("depository not opened: " + page);
        return idCard;
    }

    /**
     * Recharges on the recharge screen with the amount as typed, then the button of the recharge page
     * (sCgRecharge) on top. Returns the page's text.
     */
    protected String recharge(String amount) throws Exception {
        device.launch(RechargeActivity.class, null);
        device.type("edit_money", amount);
        device.tap("but_ok");
        return browse();
    }

    /**
     * Invests as a user does: the products tab, the product's row, its detail screen's button, then the amount
     * on the invest screen, declining the red packets and interest coupons it offers; then the button of the tender page
     * (sCgTender) on top. Returns the page's text.
     */
    protected String invest(String productId, String amount) throws Exception {
        tab("but_list");
        tapRow(productId);
        device.tap("but_ok");
        device.type("text_cur_value", amount);
        device.tap("but_ok");
        while (device.texts().contains("未使用")) device.tap("暂不使用");
        return browse();
    }

    /** Opens the products tab's experience list and its product's detail. */
    protected void openExperience() {
        tab("but_list");
        device.tap("理财专享标");
        tapRow("理财金体验标");
    }

    /** Scrolls the product list on top to the row of the product with this id or name and taps it. */
    protected void tapRow(String idOrName) {
        ListView list = ((PullToRefreshListView) device.find("ScrollView_pull")).getRefreshableView();
        for (int row = 0; row < list.getCount(); row++) {
            Object item = list.getItemAtPosition(row);
            if (item instanceof JSONObject && (idOrName.equals(((JSONObject) item).optString("id"))
                    || idOrName.equals(((JSONObject) item).optString("name")))) {
                list.setSelection(row);
                device.settle();
                View v = list.getChildAt(row - list.getFirstVisiblePosition());
                list.performItemClick(v, row, list.getItemIdAtPosition(row));
                device.settle();
                return;
            }
        }
        throw new IllegalStateException(idOrName + " is not listed");
    }
}
