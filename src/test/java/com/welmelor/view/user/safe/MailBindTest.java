/*
 * Binds an email from the account tab, checking the address format, and checks that the server
 * refuses an address already bound by another user.
 */
package com.welmelor.view.user.safe;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.AccountJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MailBindTest extends AccountJobs {

    @Test
    public void emailIsBoundFromTheAccountTab() {
        signIn();
        openMine("but_email");
        assertTrue(top() instanceof MailBindActivity);
        // An address without a dot after the @ fails the format check.
        device.type("edit_mail", "me@example");
        device.tap("but_p_ok");
        assertEquals("邮箱格式错误", toast());
        // Spaces around an address don't fail the check.
        device.type("edit_mail", " me@example.com ");
        device.tap("but_p_ok");
        assertEquals("操作成功，请自行前往邮箱进行下一步操作！", toast());
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void emailBoundByAnotherUserIsRefused() {
        signIn();
        openMine("but_email");
        device.type("edit_mail", "me@example.com");
        device.tap("but_p_ok");
        // Logging out through the account tab lets signUp create a second user who tries the same
        // address.
        openMine("but_exit");
        signUp();
        openMine("but_email");
        device.type("edit_mail", "me@example.com");
        device.tap("but_p_ok");
        assertEquals("Email已存在", toast());
        assertTrue(top() instanceof MailBindActivity);
    }
}
