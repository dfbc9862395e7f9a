package com.welmelor;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.account.RechargeActivity;
import com.welmelor.view.user.safe.RealNameActivity;
import com.welmelor.view.webview.BaseWebviewInterface;
import com.welmelor.view.webview.CgWebViewActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the job tests that move money: a logged-in user opens the depository, recharges and invests through
 * the app's own screens, and a test plays the browser's part for the depository pages the app opens.
 */
public abstract class MoneyJobs extends JobBase {
    private static int people;

    /**
     * Opens the depository on the real-name screen: the name, sex 男, a new valid 18-digit ID card number and,
     * as the server's real_name switch asks, the first bank of the list with a new 19-digit card number; then
     * the registration page (sCgReg) on top, as the browser would. Returns the ID card number typed.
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
        String html = browse();
        if (!html.contains("操作成功")) throw new AssertionError("depository not opened: " + html);
        return idCard;
    }

    /**
     * Recharges on the recharge screen with the amount as typed, then the recharge page (sCgRecharge) on top,
     * as the browser would. Returns the page's HTML.
     */
    protected String recharge(String amount) throws Exception {
        device.launch(RechargeActivity.class, null);
        device.type("edit_money", amount);
        device.tap("but_ok");
        return browse();
    }

    /**
     * Invests as a user does: the products tab, the product's row, its detail screen's button, then the amount
     * on the invest screen, declining the red packets and interest coupons it offers; then the tender page
     * (sCgTender) on top, as the browser would. Returns the page's HTML.
     */
    protected String invest(String productId, String amount) throws Exception {
        device.launch(MainActivity.class, null);
        device.tap("but_list");
        ListView list = ((PullToRefreshListView) device.find("ScrollView_pull")).getRefreshableView();
        int row = 0;
        while (!(list.getItemAtPosition(row) instanceof JSONObject
                && productId.equals(((JSONObject) list.getItemAtPosition(row)).optString("id")))) {
            if (++row >= list.getCount()) throw new IllegalStateException("product " + productId + " is not listed");
        }
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        device.settle();
        device.tap("but_ok");
        device.type("text_cur_value", amount);
        device.tap("but_ok");
        while (device.texts().contains("未使用")) device.tap("暂不使用");
        return browse();
    }

    /**
     * Plays the browser's part for the depository page on top (CgWebViewActivity): POSTs the url and data the
     * screen hands its WebView to the server, then presses the page's button, which calls the appnative
     * bridge's finishPage(). Returns the page's HTML.
     */
    protected String browse() throws Exception {
        Activity page = top();
        if (!(page instanceof CgWebViewActivity))
            throw new IllegalStateException("no depository page on top but " + page + " (last toast: " + toast() + ")");
        JSONObject data = new JSONObject(page.getIntent().getStringExtra("intentdata"));
        HttpURLConnection c = (HttpURLConnection) new URL(data.getString("url")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data.getString("data").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) html.write(buf, 0, n);
        }
        WebView web = (WebView) device.find("view_content");
        ((BaseWebviewInterface) shadowOf(web).getJavascriptInterface("appnative")).finishPage();
        device.settle();
        return html.toString("UTF-8");
    }
}
