/*
 * Checks how the welcome screen branches on the boot flag in SPManage. Without the flag it shows
 * the intro pages, and a tap on the third page opens the main screen. With the flag it opens the
 * main screen directly, which has four tabs and a logged-out account tab.
 */
package com.welmelor.view.main;

import com.welmelor.JobBase;
import com.welmelor.model.utils.SPManage;
import com.welmelor.view.base.BaseApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends JobBase {

    @Test
    public void firstRunShowsTheIntroPagesAndTheThirdOpensTheMainScreen() {
        device.launch(WelComeActivity.class, null);
        assertTrue(top() instanceof BootActivity);
        // A tap on the second page keeps the intro open. Only after the swipe to the third page
        // does a tap open the main screen.
        device.swipe();
        device.tapPage();
        assertTrue(top() instanceof BootActivity);
        device.swipe();
        device.tapPage();
        assertTrue(top() instanceof MainActivity);
        assertTrue(device.texts().contains("首页"));
    }

    @Test
    public void laterRunOpensTheMainScreen() {
        new SPManage(BaseApp.getApp()).setShowBoot(true);
        device.launch(WelComeActivity.class, null);
        assertTrue(top() instanceof MainActivity);
        // home_group holds the four tab buttons.
        assertEquals(4, ((android.widget.RadioGroup) device.find("home_group")).getChildCount());
    }

    @Test
    public void fourthTabShowsTheLoggedOutAccountScreen() {
        new SPManage(BaseApp.getApp()).setShowBoot(true);
        device.launch(WelComeActivity.class, null);
        device.tap("but_my");
        // Logged out, the account tab shows the login button, and its register button opens the
        // register screen.
        assertTrue(device.find("login_btn").isShown());
        device.tap("reg_btn");
        assertTrue(top() instanceof RegActivity);
    }
}
