package com.welmelor;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.main.RegActivity;
import com.welmelor.view.webview.BaseWebViewActivity;
import com.welmelor.view.webview.BaseWebviewInterface;
import com.welmelor.view.webview.CgWebViewActivity;

import backend.Backend;
import host.Browser;
import host.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the job tests: the backend stand-in runs in-process on a free port, back at its seed state for each
 * test, Configs' site setting points at it, and a Device drives the app's own screens, drawn as on a device
 * (a pager scrolls only while it draws). It also holds what the tests of every area do: a user signed in, the main
 * screen's tabs, the rows of a list, and what a web page or a depository page shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobBase {
    protected static Backend backend;
    private static final AtomicInteger phones = new AtomicInteger();
    protected Device device;

    @Before
    public void startApp() {
        if (backend == null) backend = Backend.start(0);
        backend.reset();
        Configs.setWebUrl(backend.url());
        device = new Device();
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** A phone as the app shows it, its middle four digits hidden. */
    protected static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    protected Activity top() {
        return device.top();
    }

    protected static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Registers through the register screen with the SMS code the server issued; the login screen opens. */
    protected void register(String phone, String password) {
        device.launch(RegActivity.class, null);
        registerOnScreen(phone, password);
    }

    /** Fills in and sends the register screen shown, with the SMS code the server issued; the login screen opens. */
    protected void registerOnScreen(String phone, String password) {
        device.type("edit_p_phone", phone);
        device.tap("but_send");
        device.type("edit_p_checkcode", backend.smsCode(phone, "001"));
        device.type("edit_p_pass", password);
        device.tap("but_p_ok");
    }

    /** Logs in through the login screen. */
    protected void login(String phone, String password) {
        device.launch(LoginActivity.class, null);
        device.type("edit_p_phone", phone);
        device.type("edit_p_pass", password);
        device.tap("but_p_ok");
    }

    /** A new user, registered and logged in; returns the phone. */
    protected String signUp() {
        String phone = newPhone();
        register(phone, "secret123");
        login(phone, "secret123");
        return phone;
    }

    /** A new user, registered and logged in, who skipped the gesture setup of the first login; returns the phone. */
    protected String signIn() {
        String phone = signUp();
        device.tap("跳过");
        return phone;
    }

    /**
     * Opens the main screen (the one in the stack, else a new one) on this tab (but_home, but_list, but_found, but_my),
     * its depository notice closed.
     */
    protected void tab(String id) {
        device.launch(MainActivity.class, null);
        if (device.texts().contains("close: 关闭")) device.tap("close");
        device.tap(id);
    }

    /** Opens a row of the my-account tab of the main screen. */
    protected void openMine(String rowId) {
        tab("but_my");
        device.tap(rowId);
    }

    /** Turns the home screen's banner to the page (from 0) and taps it with a finger. */
    protected void tapBanner(int page) {
        ((ViewPager) ((ViewGroup) device.find("slide_view")).getChildAt(0)).setCurrentItem(page, false);
        device.touch("slide_view");
    }

    /** The rows the screen's pull-to-refresh list with this id holds, its loading rows aside. */
    protected int rows(String id) {
        ListView list = ((PullToRefreshListView) device.find(id)).getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The WebView of the web page screen on top. */
    protected WebView web() {
        return (WebView) device.find("view_content");
    }

    /** The bridge object the web page screen on top registered for its page's script, which calls it as appnative. */
    protected BaseWebviewInterface page() {
        return (BaseWebviewInterface) shadowOf(web()).getJavascriptInterface("appnative");
    }

    /** Presses the button of the web page on top that calls the appnative bridge's finishPage(). */
    protected void finishPage() {
        page().finishPage();
        device.settle();
    }

    /** The web page screen on top, with its title: the URL it loaded. */
    protected String pageUrl(String title) {
        assertTrue("a web page is on top, not " + top(), top() instanceof BaseWebViewActivity);
        assertTrue(device.texts(), device.texts().contains("text_tit: " + title));
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** The web page screen on top, with its title: the text the device's browser shows of its page. */
    protected String pageText(String title) {
        pageUrl(title);
        return shownPage();
    }

    /**
     * The depository page on top (CgWebViewActivity), posted by the device's browser: its text, read before its button
     * (完成 on success, 返回 on failure) is tapped, as a person does.
     */
    protected String browse() {
        assertTrue("a depository page is on top, not " + top() + " (last toast: " + toast() + ")",
                top() instanceof CgWebViewActivity);
        String page = shownPage();
        device.tap(page.contains("操作成功") ? "完成" : "返回");
        return page;
    }

    /** The text the device's browser shows of the page in the web page screen on top. */
    private String shownPage() {
        return ((Browser) Shadow.extract(web())).text();
    }
}
