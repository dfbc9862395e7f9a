/*
 * Starts the app with the stored session cleared but the last login's phone and password still
 * remembered. On restart the app logs in again with them, so a remembered user reaches the main
 * screen logged in. If the password has been reset since, the remembered one fails and the app
 * starts logged out.
 */
package com.welmelor.view.main;

import com.welmelor.model.utils.SPManage;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.user.AccountJobs;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class RememberedStartTest extends AccountJobs {

    /** The stored session is gone; the phone and password the last login remembered stay. */
    private static void loseSession() {
        // Only the session data is cleared. The remembered login data is left as it was.
        new SPManage(BaseApp.getApp()).setUserData(null);
    }

    @Test
    public void rememberedUserIsLoggedInSilentlyAtStart() {
        String phone = signIn();
        loseSession();
        // The restart logs in with the remembered phone and password, so the account tab shows the
        // user.
        restartApp();
        assertTrue(top() instanceof MainActivity);
        device.tap("but_my");
        assertTrue(device.texts().contains("user_center_phone: " + masked(phone)));
    }

    @Test
    public void rememberedPasswordResetSinceStartsLoggedOut() {
        String phone = signIn();
        loseSession();
        device.launch(LoginActivity.class, null);
        device.tap("忘记密码？");
        device.type("edit_p_phone", phone);
        device.tap("but_send");
        // Type 002 reads the code sent for a password reset, unlike 001 for registration.
        device.type("edit_p_checkcode", backend.smsCode(phone, "002"));
        device.type("edit_p_pass", "newpass1");
        device.type("edit_p_pass1", "newpass1");
        device.tap("but_p_ok");
        // The remembered password is now the old one, so the silent login fails and the account
        // tab shows the login button.
        restartApp();
        assertTrue(top() instanceof MainActivity);
        device.tap("but_my");
        assertTrue(device.find("login_btn").isShown());
    }
}
