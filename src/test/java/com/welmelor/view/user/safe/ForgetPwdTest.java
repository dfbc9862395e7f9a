/*
 * Resets a forgotten password with an SMS code and logs in with the new one. It also walks the
 * reset form's checks, some on the screen and some refused by the server.
 */
package com.welmelor.view.user.safe;

import android.widget.TextView;

import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.user.AccountJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForgetPwdTest extends AccountJobs {

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        String phone = newPhone();
        register(phone, "secret123");
        device.tap("忘记密码？");
        assertTrue(top() instanceof ForgetPwdActivity);
        device.type("edit_p_phone", phone);
        device.tap("but_send");
        assertEquals("发送验证码成功，请查收！", toast());
        // Code type "002" is the reset code for this phone.
        device.type("edit_p_checkcode", backend.smsCode(phone, "002"));
        device.type("edit_p_pass", "newpass1");
        device.type("edit_p_pass1", "newpass1");
        device.tap("but_p_ok");
        assertEquals("密码重设成功！", toast());
        assertTrue(top() instanceof LoginActivity);
        // Only the password is typed before logging in on the login screen.
        device.type("edit_p_pass", "newpass1");
        device.tap("but_p_ok");
        assertEquals("登录成功", toast());
    }

    @Test
    public void resetFormChecksAndServerRefusals() {
        String phone = newPhone();
        register(phone, "secret123");
        device.launch(ForgetPwdActivity.class, null);
        device.type("edit_p_phone", "1391234");
        device.tap("but_send");
        // Seven digits fails the phone format on the screen, before any request.
        assertEquals("手机号码格式错误！", toast());
        device.type("edit_p_phone", newPhone());
        device.tap("but_send");
        // A phone nobody registered is refused by the server, and the send button resets to its
        // retry label.
        assertEquals("手机号码不存在", toast());
        assertEquals("重新获取", ((TextView) device.find("but_send")).getText().toString());
        device.type("edit_p_phone", phone);
        // Three characters is under the four-character code minimum.
        device.type("edit_p_checkcode", "123");
        device.tap("but_p_ok");
        assertEquals("短信验证码不得少于4位", toast());
        device.type("edit_p_checkcode", "123456");
        device.type("edit_p_pass", "12345");
        device.tap("but_p_ok");
        assertEquals("新密码应为6-24位字符串", toast());
        device.type("edit_p_pass", "newpass1");
        device.tap("but_p_ok");
        assertEquals("确认密码应为6-24位字符串", toast());
        device.type("edit_p_pass1", "newpass2");
        device.tap("but_p_ok");
        assertEquals("两次填写密码不一致", toast());
        device.type("edit_p_pass1", "newpass1");
        device.tap("but_p_ok");
        // "123456" passes every check on the screen; only the server rejects it as a wrong code.
        assertEquals("短信验证码错误", toast());
        assertTrue(top() instanceof ForgetPwdActivity);
    }
}
