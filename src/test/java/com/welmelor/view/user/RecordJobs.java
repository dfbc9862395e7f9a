package com.welmelor.view.user;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.Configs;
import com.welmelor.MoneyJobs;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.webview.BaseWebViewActivity;
import com.welmelor.view.webview.BaseWebviewInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the record and extra screens' tests share: the my-account tab's rows, the home banner, pulling a list or page
 * down and a list up with a finger, picking from a select field's dialog, tenders posted on the tender page, and the
 * browser's part for the web page screen on top.
 */
public abstract class RecordJobs extends MoneyJobs {

    /** Opens a row of the my-account tab on a new main screen, closing the depository offer first if it shows. */
    protected void openMine(String rowId) {
        device.launch(MainActivity.class, null);
        if (device.texts().contains("close: 关闭")) device.tap("close");
        device.tap("but_my");
        device.tap(rowId);
    }

    /**
     * The logged-in user invests on the tender page (sCgTender), posted as the browser posts what the invest screen
     * hands it, for tests that need many tenders or one more; returns the page.
     */
    protected static String tenderPage(String productId, String amount) throws Exception {
        return fetch(Configs.HtmlUrls.sCgTender.getUrl(), "borrow_id=" + productId + "&from=Android&money=" + amount
                + "&uid=" + BaseApp.getApp().getUser_2().getUserID());
    }

    /** The rows of the screen's pull-to-refresh list. */
    protected int rows() {
        ListView list = ((PullToRefreshListView) device.find("ScrollView_pull")).getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Pulls the screen's pull-to-refresh view down (reload) or a list up (next page), a list scrolled to its start or
     * end first, as a person scrolls there before pulling.
     */
    protected PullToRefreshBase<?> pull(boolean down) {
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) device.find("ScrollView_pull");
        if (ptr instanceof PullToRefreshListView) {
            ListView list = ((PullToRefreshListView) ptr).getRefreshableView();
            list.setSelection(down ? 0 : list.getCount() - 1);
            device.settle();
        }
        int[] at = new int[2];
        ptr.getLocationInWindow(at);
        float x = at[0] + ptr.getWidth() / 2f, h = ptr.getHeight();
        float from = at[1] + h * (down ? 0.1f : 0.9f), by = h * (down ? 0.8f : -0.8f);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, x, from + by * Math.min(i, 10) / 10, 0);
            top().dispatchTouchEvent(e);
            e.recycle();
        }
        device.settle();
        return ptr;
    }

    /** Turns the home screen's banner to the page (from 0) and taps it with a finger. */
    protected void tapBanner(int page) {
        ViewGroup banner = (ViewGroup) device.find("slide_view");
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(page, false);
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        float x = at[0] + banner.getWidth() / 2f, y = at[1] + banner.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, action, x, y, 0);
            top().dispatchTouchEvent(e);
            e.recycle();
        }
        device.settle();
    }

    /** Opens a select field's dialog and picks the entry with this text. */
    protected void pick(String selectId, String text) {
        device.tap(selectId);
        device.tap(text);
    }

    /** The web page screen on top, with its title: the URL it loaded. */
    protected String pageUrl(String title) {
        assertTrue("a web page is on top, not " + top(), top() instanceof BaseWebViewActivity);
        assertTrue(device.texts(), device.texts().contains("text_tit: " + title));
        return shadowOf((WebView) device.find("view_content")).getLastLoadedUrl();
    }

    /** Presses the button of the web page on top that calls the appnative bridge's finishPage(). */
    protected void finishPage() {
        WebView web = (WebView) device.find("view_content");
        ((BaseWebviewInterface) shadowOf(web).getJavascriptInterface("appnative")).finishPage();
        device.settle();
    }

    /** Plays the browser's part: the page at the URL, fetched (GET) or, with a body, posted as a form would post it. */
    protected static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(url, 200, c.getResponseCode());
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(html);
        }
        return html.toString("UTF-8");
    }
}
