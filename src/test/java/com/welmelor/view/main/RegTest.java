/*
 * Checks registration from the login screen and from its own screen. The client-side checks are
 * shown first, then the server's refusals. The SMS code is read from the backend with smsCode, as
 * a phone would receive it. A successful registration returns to login with the phone filled, and
 * that first login offers the gesture setup.
 */
package com.welmelor.view.main;

import android.os.Looper;
import android.widget.TextView;

import com.welmelor.view.gesture.GestureEditActivity;
import com.welmelor.view.user.AccountJobs;
import com.welmelor.view.webview.BaseWebViewActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegTest extends AccountJobs {

    @Test
    public void registerFromTheLoginScreen() {
        String phone = newPhone();
        device.launch(LoginActivity.class, null);
        device.tap("立即注册");
        assertTrue(top() instanceof RegActivity);
        assertTrue(device.texts().contains("tips_title: 新手礼包"));
        assertTrue(device.texts().contains("but_p_ok: 注册领取新手礼包"));
        device.type("edit_p_phone", phone);
        device.tap("获取验证码");
        assertEquals("发送验证码成功，请查收！", toast());
        // Advancing the main looper one second shows the resend countdown running. The button
        // reads "(5x)", between 50 and 59 seconds left, and stays disabled until it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView send = (TextView) device.find("but_send");
        assertTrue(send.getText().toString().matches("\\(5\\d\\)重新获取"));
        assertFalse(send.isEnabled());
        // Type 001 is the same type the home test's direct SMS call uses for registration.
        device.type("edit_p_checkcode", backend.smsCode(phone, "001"));
        device.type("edit_p_pass", "secret123");
        device.tap("注册领取新手礼包");
        assertEquals("注册成功！", toast());
        assertTrue(top() instanceof LoginActivity);
        // Registering hands the new phone to the login screen, so only the password is left to
        // type.
        assertTrue(device.texts().contains("edit_p_phone: " + phone));
        device.type("edit_p_pass", "secret123");
        device.tap("but_p_ok");
        assertEquals("登录成功", toast());
        assertTrue(top() instanceof GestureEditActivity);
    }

    @Test
    public void registerFormChecksAndServerRefusals() {
        String taken = newPhone();
        register(taken, "secret123");
        String phone = newPhone();
        device.launch(RegActivity.class, null);
        device.type("edit_p_phone", "1391234");
        device.tap("but_send");
        assertEquals("手机号码格式错误", toast());
        device.type("edit_p_phone", taken);
        device.tap("but_send");
        // A taken phone is refused by the server when the code is requested. The send button is
        // then reset, enabled again, instead of counting down.
        assertEquals("手机号码被占用", toast());
        assertEquals("重新获取", ((TextView) device.find("but_send")).getText().toString());
        assertTrue(device.find("but_send").isEnabled());
        device.type("edit_p_phone", phone);
        // The form checks run in order: code length of at least 4, password of 6-24 characters,
        // referrer phone format, then the server's code check.
        device.type("edit_p_checkcode", "123");
        device.tap("but_p_ok");
        assertEquals("短信验证码不得少于4位", toast());
        device.type("edit_p_checkcode", "123456");
        device.type("edit_p_pass", "12345");
        device.tap("but_p_ok");
        assertEquals("请输入6-24个字符密码", toast());
        device.type("edit_p_pass", "secret123");
        device.type("edit_p_recommend", "1234");
        device.tap("but_p_ok");
        assertEquals("邀请人手机号码格式错误", toast());
        // The referrer is optional, so clearing it passes the form checks. The made-up code 123456
        // is then refused by the server.
        device.type("edit_p_recommend", "");
        device.tap("but_p_ok");
        assertEquals("短信验证码错误", toast());
        assertTrue(top() instanceof RegActivity);
    }

    @Test
    public void registerScreenLinks() {
        device.launch(RegActivity.class, null);
        device.tap("textview_protocol");
        assertTrue(top() instanceof RegProtocolActivity);
        device.back();
        device.tap("tips");
        assertTrue(top() instanceof BaseWebViewActivity);
        // The tips link opens the rules page in the app's web view.
        assertTrue(device.texts().contains("红包规则"));
        device.back();
        device.tap("btn_login");
        assertTrue(top() instanceof LoginActivity);
    }
}
