package com.welmelor.view.user.account;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.MoneyJobs;
import com.welmelor.view.main.MainActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * What the money screens' tests share: the account tab as a user opens it, a user with an opened depository,
 * picking a row of a list, pulling a list up for its next page and reading the web page a screen opened.
 */
public abstract class MoneyScreens extends MoneyJobs {

    /** A new user, logged in, with the depository opened on the real-name screen (and its one bank card). */
    protected String depositor(String name) throws Exception {
        String phone = signUp();
        openDepository(name);
        return phone;
    }

    /**
     * Asks for a withdrawal on the withdraw screen (the first card picked), then the withdraw page (sCgWithdraw) on
     * top, as the browser would. Returns the page's HTML.
     */
    protected String withdraw(String amount) throws Exception {
        device.launch(WithdrawActivity.class, null);
        device.type("edit_money", amount);
        device.tap("but_ok");
        return browse();
    }

    /** A new main screen's account tab, as a user opens it: the depository notice closed if it shows. */
    protected void accountTab() {
        device.launch(MainActivity.class, null);
        if (device.texts().contains("close: 关闭")) device.tap("close");
        device.tap("but_my");
    }

    /** Taps the row of a list (a dialog's or the screen's) that shows this text, as a finger does. */
    protected void pick(String text) {
        View row = device.find(text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        device.settle();
    }

    /** The rows the screen's pull-to-refresh list with this id holds, its loading rows aside. */
    protected int rows(String id) {
        ListView list = ((PullToRefreshListView) device.find(id)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls the screen's pull-to-refresh list to its end and pulls it up with a finger, for its next page. */
    protected void pullUp() {
        PullToRefreshListView pull = (PullToRefreshListView) device.find("ScrollView_pull");
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        device.settle();
        int[] at = new int[2];
        pull.getLocationInWindow(at);
        // a finger moves in small steps, from near the list's bottom up over half of it
        float x = at[0] + pull.getWidth() / 2f, y = at[1] + pull.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 30; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 30 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 16 * i, action, x, y - Math.min(i, 29) * pull.getHeight() / 60f, 0);
            top().dispatchTouchEvent(e);
            e.recycle();
        }
        device.settle();
    }

    /** What the server serves at the URL the web page screen on top was opened with (a GET, as its WebView does). */
    protected String shownPage() throws Exception {
        JSONObject data = new JSONObject(top().getIntent().getStringExtra("intentdata"));
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = new URL(data.getString("url")).openStream()) {
            in.transferTo(html);
        }
        return html.toString("UTF-8");
    }
}
