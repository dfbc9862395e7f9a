package com.welmelor;

import android.app.Activity;

import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.RegActivity;

import backend.Backend;
import host.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base of the job tests: the backend stand-in runs in-process on a free port, back at its seed state for each
 * test, Configs' site setting points at it, and a Device drives the app's own screens, drawn as on a device
 * (a pager scrolls only while it draws).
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
}
