/*
 * Checks the home tab against the products, totals and news the backend serves, reading the screen
 * through device.texts() as lines of the form "id: text". The banners and card helpers reach into
 * the two ViewPagers to count, turn or tap pages, and waterLevel measures each card's wave as it
 * is drawn. The refresh test changes server state outside the app through someoneRegisters and
 * call, which post to the same interface URL the app uses. Only after that does it pull the home's
 * scroll view down, so the new count can come only from a reload.
 */
package com.welmelor.view.home;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelor.Configs;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.model.utils.SPManage;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.lists.ProductJobs;
import com.welmelor.view.lists.ProjectInfoActivity;
import com.welmelor.view.lists.ProjectInfoSoldActivity;
import com.welmelor.view.main.WelComeActivity;
import com.welmelor.view.user.experience.ExperienceActivity;
import com.welmelor.view.user.flow.FlowActivity;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends ProductJobs {

    @Test
    public void homeShowsBannersTotalsNewsAndTheFirstThreeProductsWithTheirFundingInTheWave() {
        // the README's start, on a later run
        new SPManage(BaseApp.getApp()).setShowBoot(true);
        // The boot flag is set before the launch so the welcome screen goes straight to the main
        // screen instead of the intro pages.
        device.launch(WelComeActivity.class, null);
        String home = device.texts();
        // Each view is one "id: text" line, so matching several lines at once also checks their
        // order. flip_text is matched only up to its id because the news it shows rotates.
        assertTrue(home, home.contains("but_tender_totle: 216,000\nbut_reg_totle: 0\nflip_text: "));
        assertEquals(3, banners().getAdapter().getCount());
        assertTrue(home, home.contains("text_borrow_name: 稳盈宝A1807期\ntext_loan_period: 90天\n"
                + "but_can_tender: 175000元\nbut_totle_tender: 25000\nbut_p_ok: 立即投资"));
        // The first card has 175000 left and 25000 tendered, so 25000 of 200000 is 12.5%. The
        // delta of 6 absorbs the crest, which moves a few percent about the level.
        assertEquals(12.5, waterLevel(device.find("waveLoadingView")), 6);
        card(1);
        assertTrue(device.texts().contains("text_borrow_name: 【新手专享】稳盈宝30天\ntext_apr_extra: +1.50%"));
        // The newcomer product has 1000 of 50000 tendered, which is 2%.
        assertEquals(2, waterLevel(device.find("waveLoadingView")), 6);
        card(2);
        assertTrue(device.texts().contains("text_borrow_name: 稳盈宝A1806期\ntext_loan_period: 60天\n"
                + "but_can_tender: 0元\nbut_totle_tender: 30000\nbut_p_ok: 已满标"));
        // The sold-out card has 0 left to tender, so the wave is full.
        assertEquals(100, waterLevel(device.find("waveLoadingView")), 6);
    }

    @Test
    public void eachBannerTheNewsAndEachCardOpenWhatTheyShow() throws Exception {
        tab("but_home");
        tapBanner(0);
        assertTrue(top() instanceof FlowActivity);
        device.back();
        tapBanner(1);
        assertTrue(top() instanceof ExperienceActivity);
        device.back();
        tapBanner(2);
        // The third banner opens an article page in the app's web view rather than another screen.
        assertEquals(backend.url() + "/mobile/article/1.html", pageUrl("银行存管正式上线"));
        device.back();

        String news = ((TextView) device.find("flip_text")).getText().toString();
        device.tap("flip_text");
        // The ticker rotates, so the expected article depends on which item was showing when its
        // text was read: article 1 for that title, article 3 for any other.
        String path = news.equals("银行存管正式上线") ? "/mobile/article/1.html" : "/mobile/article/3.html";
        assertEquals(backend.url() + path, pageUrl(news));
        device.back();

        // The first card opens the normal detail, while the sold-out third card opens the sold-out
        // screen instead.
        device.tap("text_borrow_name");
        assertTrue(top() instanceof ProjectInfoActivity);
        assertTrue(device.texts().contains("text_tit: 稳盈宝A1807期"));
        device.back();
        card(2);
        device.tap("text_borrow_name");
        assertTrue(top() instanceof ProjectInfoSoldActivity);
    }

    @Test
    public void pullingTheHomeDownShowsWhatChangedOnTheServer() throws Exception {
        tab("but_home");
        assertTrue(device.texts().contains("but_reg_totle: 0"));
        // The registration goes straight to the server, so the count on screen stays at 0 until
        // the pull below reloads it.
        someoneRegisters();
        // true pulls down, which reloads; false pulls up, which loads the next page, as the
        // products list tests use it.
        device.pull("ScrollView_pull", true);
        assertTrue(device.texts().contains("but_reg_totle: 1"));
    }

    private ViewPager banners() {
        // slide_view holds its pager as its first child, which is where the banners' adapter
        // lives.
        return (ViewPager) ((ViewGroup) device.find("slide_view")).getChildAt(0);
    }

    /** Turns the product card pager to this card. */
    private void card(int page) {
        ((ViewPager) device.find("viewPager_project")).setCurrentItem(page, false);
        // The page turns without animation, and settle runs before the card's texts or wave are
        // read.
        device.settle();
    }

    /** Someone registers on another phone meanwhile: the server's SMS and register calls, signed as the app signs. */
    private static void someoneRegisters() throws Exception {
        // A fresh phone is used so the server does not refuse it as already registered.
        String phone = newPhone();
        // A TreeMap keeps the keys in sorted order when ClientParams receives them.
        TreeMap<String, Object> data = new TreeMap<>();
        data.put("phone", phone);
        data.put("is_type", "001");
        call(20030, data);
        // Only the SMS request carries is_type, so it is removed before the register call. The
        // code is then read back with the same type, 001.
        data.remove("is_type");
        data.put("valicode", backend.smsCode(phone, "001"));
        data.put("password", "secret");
        data.put("repassword", "secret");
        call(20003, data);
    }

    private static void call(int method, TreeMap<String, Object> data) throws Exception {
        // This is the interface URL the app is configured with, so the new user lands on the
        // backend the app reads.
        HttpURLConnection c = (HttpURLConnection) new URL(Configs.getInterfaceUrl()).openConnection();
        c.setDoOutput(true);
        // The body below is one form part named content, delimited by the boundary b declared
        // here.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n"
                    + new ClientParams(method, data) + "\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Opening the response stream makes the request go out and wait for the server.
        // HttpURLConnection throws here on an error status, so a refused call fails the test.
        c.getInputStream().close();
    }
}
