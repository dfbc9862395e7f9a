/*
 * Tests e-sign registration and the auto-signing switch, both reached from the my-account tab. The
 * user must first have an opened depository. Without one, the entry only shows a toast and the
 * main screen stays on top.
 */
package com.welmelor.view.sign;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.RecordJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignTest extends RecordJobs {

    @Test
    public void userRegistersTheESignAndTurnsAutoSigningOn() throws Exception {
        String phone = signUp();
        // openDepository returns the id card number, which the registration screen must show with
        // the name and phone.
        String idCard = openDepository("张三");
        openMine("but_auto_sign");
        // The first tap, before any e-sign registration, shows a toast and opens SignRegActivity.
        assertEquals("请先注册电子签名", toast());
        assertTrue(top() instanceof SignRegActivity);
        String reg = device.texts();
        assertTrue(reg, reg.contains("text_name: 张三\ntext_phone: " + phone + "\ntext_card: " + idCard));
        device.tap("注册");
        assertEquals("注册成功！", toast());
        assertTrue(top() instanceof MainActivity);

        // After registration the same entry opens the auto-sign management screen.
        device.tap("but_auto_sign");
        String manage = device.texts();
        assertTrue(manage, manage.contains("text_name: 张三") && manage.contains("show_close: 未开启自动签署"));
        device.tap("switch_btn");
        assertEquals("操作成功！", toast());
        assertTrue(device.texts().contains("show_edit: 已开启自动签署"));
        // Leaving and reopening the screen shows that the switched-on state was stored and not
        // only drawn.
        device.back();
        device.tap("but_auto_sign");
        assertTrue(device.texts().contains("show_edit: 已开启自动签署"));
        // A second tap on the switch turns auto-signing off again.
        device.tap("switch_btn");
        assertTrue(device.texts().contains("show_close: 未开启自动签署"));
    }

    @Test
    public void withoutTheDepositoryBothScreensSendTheUserBack() {
        signUp();
        openMine("but_auto_sign");
        assertEquals("请先进行存管注册！", toast());
        assertTrue(top() instanceof MainActivity);
    }
}
