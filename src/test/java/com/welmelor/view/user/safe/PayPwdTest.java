/*
 * Sets a pay password with an SMS code, and checks that the form refuses bad input in its order:
 * the new password, the confirmation, the match, an empty code, then a wrong code from the server.
 */
package com.welmelor.view.user.safe;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.AccountJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayPwdTest extends AccountJobs {

    @Test
    public void payPasswordIsSetWithAnSmsCode() {
        String phone = signIn();
        openMine("but_paypassword");
        assertTrue(top() instanceof PayPwdActivity);
        device.type("edit_p_pass", "paypass1");
        device.type("edit_p_pass1", "paypass1");
        device.tap("but_send");
        assertEquals("发送验证码成功，请查收！", toast());
        // Code type "003" is the pay-password code.
        device.type("edit_p_checkcode", backend.smsCode(phone, "003"));
        device.tap("but_p_ok");
        assertEquals("修改成功！", toast());
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void payPasswordChecksItsFieldsAndTheCode() {
        String phone = signIn();
        openMine("but_paypassword");
        device.tap("but_send");
        assertEquals("新支付密码应为6-24位字符串", toast());
        // Sending a code checks the new password first, so no code was issued.
        assertNull(backend.smsCode(phone, "003"));
        device.type("edit_p_pass", "paypass1");
        device.tap("but_p_ok");
        assertEquals("确认支付密码应为6-24位字符串", toast());
        device.type("edit_p_pass1", "paypass2");
        device.tap("but_p_ok");
        assertEquals("两次填写密码不一致", toast());
        device.type("edit_p_pass1", "paypass1");
        device.tap("but_p_ok");
        assertEquals("请填写短信验证码", toast());
        device.type("edit_p_checkcode", "123456");
        device.tap("but_p_ok");
        // A well-formed but wrong code is refused by the server and the screen stays open.
        assertEquals("短信验证码错误", toast());
        assertTrue(top() instanceof PayPwdActivity);
    }
}
