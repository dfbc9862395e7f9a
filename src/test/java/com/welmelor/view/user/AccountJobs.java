package com.welmelor.view.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.welmelor.JobBase;
import com.welmelor.model.utils.SPManage;
import com.welmelor.view.main.WelComeActivity;
import com.welmelor.view.webview.BaseWebviewInterface;
import com.welmelor.view.webview.CgWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share: drawing on the gesture pad, the screen turning off, the back key, a restart of the
 * app, the browser's part for a depository page, and a user signed up and logged in through the app's own screens.
 * Screens are drawn on a common 360x640dp phone, where the gesture screens' links show below their pad.
 */
@Config(qualifiers = "w360dp-h640dp")
public abstract class AccountJobs extends JobBase {
    private final List<Activity> live = new ArrayList<>();

    @Before
    public void followScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { live.add(a); }
            public void onActivityDestroyed(Activity a) { live.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    /**
     * Draws a pattern on the gesture pad of the screen on top, with a finger: down on the first point, over the
     * others, up on the last. Points are numbered 1 to 9, row by row from the top left, as the pad lays them out.
     */
    protected void draw(int... points) {
        View pad = device.find("gesture_container");
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            float x = at[0] + (pad.getWidth() - cell * 3) / 2 + cell * ((p - 1) % 3 + 0.5f);
            float y = at[1] + (pad.getHeight() - cell * 3) / 2 + cell * ((p - 1) / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, x, y, 0);
            top().dispatchTouchEvent(e);
            e.recycle();
        }
        device.settle();
    }

    /** The screen turns off: the system's broadcast reaches every receiver the app registered. */
    protected void screenOff() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        device.settle();
    }

    /** The back key, pressed and released, through the key handling of the screen on top. */
    protected void pressBack() {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        device.settle();
    }

    /**
     * The app is closed (every screen goes) and started again from the launcher; its stored settings stay, and the
     * intro pages were seen on its first run.
     */
    protected void restartApp() {
        for (Activity a : new ArrayList<>(live)) a.finish();
        device.settle();
        new SPManage(RuntimeEnvironment.getApplication()).setShowBoot(true);
        device.launch(WelComeActivity.class, null);
    }

    /** A new user, registered and logged in, who skipped the gesture setup the first login offers. */
    protected String signUpWithoutGesture() {
        String phone = signUp();
        device.tap("跳过");
        return phone;
    }

    /** A new user, registered and logged in, who set this gesture when the first login offered it. */
    protected String signUpWithGesture(int... points) {
        String phone = signUp();
        draw(points);
        draw(points);
        return phone;
    }

    /** Opens a row of the my-account tab of the main screen on top, closing the depository offer first if it shows. */
    protected void openAccountRow(String id) {
        if (device.texts().contains("close: 关闭")) device.tap("close");
        device.tap("but_my");
        device.tap(id);
    }

    /**
     * Plays the browser's part for the depository page on top: POSTs the url and data the screen hands its WebView to
     * the server, then presses the page's button (the appnative bridge's finishPage()). Returns the page.
     */
    protected String browse() throws Exception {
        assertTrue("a depository page is on top", top() instanceof CgWebViewActivity);
        JSONObject data = new JSONObject(top().getIntent().getStringExtra("intentdata"));
        HttpURLConnection c = (HttpURLConnection) new URL(data.getString("url")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data.getString("data").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(page);
        }
        WebView web = (WebView) device.find("view_content");
        ((BaseWebviewInterface) shadowOf(web).getJavascriptInterface("appnative")).finishPage();
        device.settle();
        return page.toString("UTF-8");
    }
}
