/*
 * Changes the password from the account tab and logs in with the new one. It also checks the
 * form's refusals in the order the screen applies them, ending with the server's rejection of a
 * wrong old password.
 */
package com.welmelor.view.user.safe;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.AccountJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangePwdTest extends AccountJobs {

    @Test
    public void passwordIsChangedFromTheAccountTab() {
        // signIn returns the phone of a user whose password is "secret123".
        String phone = signIn();
        openMine("but_password");
        assertTrue(top() instanceof ChangePwdActivity);
        device.type("edit_p_old", "secret123");
        device.type("edit_p_pass", "newpass1");
        device.type("edit_p_pass1", "newpass1");
        device.tap("but_p_ok");
        assertEquals("修改成功！", toast());
        assertTrue(top() instanceof MainActivity);
        login(phone, "newpass1");
        assertEquals("登录成功", toast());
    }

    @Test
    public void changeChecksItsFieldsAndTheOldPassword() {
        signIn();
        openMine("but_password");
        device.tap("but_p_ok");
        assertEquals("原始密码应为6-24位字符串", toast());
        device.type("edit_p_old", "wrong123");
        device.tap("but_p_ok");
        // "wrong123" passes the length check; it is rejected only by the server at the end.
        assertEquals("新密码应为6-24位字符串", toast());
        device.type("edit_p_pass", "newpass1");
        device.tap("but_p_ok");
        assertEquals("确认密码应为6-24位字符串", toast());
        device.type("edit_p_pass1", "newpass2");
        device.tap("but_p_ok");
        assertEquals("两次填写密码不一致", toast());
        device.type("edit_p_pass1", "newpass1");
        device.tap("but_p_ok");
        // With every field valid on the screen, the wrong old password is refused by the server
        // and the screen stays open.
        assertEquals("原密码错误", toast());
        assertTrue(top() instanceof ChangePwdActivity);
        device.tap("textview_forget");
        assertTrue(top() instanceof ForgetPwdActivity);
    }
}
