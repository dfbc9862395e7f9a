/*
 * Checks the login screen on accounts made with the AccountJobs helpers. The first login offers
 * the gesture setup and later ones open the main screen directly. Field checks come before the
 * server's answer, the last phone is remembered, and the password can be shown or hidden. Three
 * long presses open the site switch, and the account tab can log out.
 */
package com.welmelor.view.main;

import android.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.welmelor.Configs;
import com.welmelor.view.gesture.GestureEditActivity;
import com.welmelor.view.user.AccountJobs;
import com.welmelor.view.user.safe.ForgetPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountJobs {

    @Test
    public void firstLoginOffersTheGestureAndLaterOnesOpenTheMainScreen() {
        String phone = newPhone();
        // register ends on a login screen with the phone already filled, so only the password is
        // typed.
        register(phone, "secret123");
        device.type("edit_p_pass", "secret123");
        device.tap("but_p_ok");
        assertEquals("登录成功", toast());
        assertTrue(top() instanceof GestureEditActivity);
        // Skipping the gesture setup still leads to the main screen.
        device.tap("跳过");
        assertTrue(top() instanceof MainActivity);
        device.tap("but_my");
        assertTrue(device.texts().contains("user_center_phone: " + masked(phone)));
        // A second login for the same account no longer offers the gesture setup.
        login(phone, "secret123");
        assertEquals("登录成功", toast());
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void loginChecksItsFieldsAndShowsAWrongPassword() {
        String phone = newPhone();
        register(phone, "secret123");
        device.launch(LoginActivity.class, null);
        // A seven-digit phone fails the format check before the password is looked at.
        device.type("edit_p_phone", "1391234");
        device.tap("but_p_ok");
        assertEquals("手机号码格式错误", toast());
        device.type("edit_p_phone", phone);
        // Five characters is below the 6-24 range.
        device.type("edit_p_pass", "12345");
        device.tap("but_p_ok");
        assertEquals("密码应为6-24位字符串", toast());
        device.type("edit_p_pass", "secret456");
        device.tap("but_p_ok");
        // The format checks pass, so this refusal comes from the server. The screen stays on
        // login.
        assertEquals("用户名或密码错误", toast());
        assertTrue(top() instanceof LoginActivity);
    }

    @Test
    public void loginScreenFillsTheLastPhoneShowsThePasswordClearsThePhoneAndLinks() {
        String phone = newPhone();
        register(phone, "secret123");
        device.launch(LoginActivity.class, null);
        // The phone of the last registration is filled in and focus is already on the password.
        assertTrue(device.texts().contains("edit_p_phone: " + phone));
        assertTrue(device.find("edit_p_pass").isFocused());
        EditText pass = (EditText) device.find("edit_p_pass");
        device.type("edit_p_pass", "secret123");
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        device.tap("mSwitchButton");
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Showing the password keeps the cursor at the end of the 9 characters of "secret123".
        assertEquals(9, pass.getSelectionStart());
        device.tap("mSwitchButton");
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Clearing the phone moves focus to it for retyping.
        device.tap("mPhoneDel");
        assertFalse(device.texts().contains("edit_p_phone: "));
        assertTrue(device.find("edit_p_phone").isFocused());
        device.tap("忘记密码？");
        assertTrue(top() instanceof ForgetPwdActivity);
        device.back();
        device.tap("立即注册");
        assertTrue(top() instanceof RegActivity);
    }

    @Test
    public void threeLongPressesSwitchTheSite() {
        device.launch(LoginActivity.class, null);
        device.longPress("longPressView");
        // Each long press before the third counts down the presses still needed.
        assertEquals("再长按2次进入调试模式!", toast());
        device.longPress("longPressView");
        assertEquals("再长按1次进入调试模式!", toast());
        device.longPress("longPressView");
        assertTrue(device.texts().contains("当前:" + backend.url()));
        ListView sites = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The site is picked by its enum ordinal as the list position, so the dialog's rows must
        // follow SiteUrl's declaration order.
        sites.performItemClick(null, Configs.SiteUrl.LOCALHOST.ordinal(), 0);
        device.settle();
        assertEquals("已改变为" + Configs.SiteUrl.LOCALHOST, toast());
        assertEquals(Configs.SiteUrl.LOCALHOST.toString(), Configs.getWebUrl());
    }

    @Test
    public void logOutFromTheAccountTab() {
        signIn();
        openMine("but_exit");
        assertTrue(top() instanceof MainActivity);
        assertTrue(device.find("login_btn").isShown());
        assertFalse(device.texts().contains("user_center_phone"));
    }
}
