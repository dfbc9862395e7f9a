/*
 * Tests the gesture password. The first login opens an edit screen that stores a drawing of four
 * or more points once it is drawn twice alike. A stored gesture is then asked for by a verify
 * screen after a restart, a screen-off or a return from the background. The forgot screen clears
 * it by logging in with the password. The manage screen changes the gesture or switches it off and
 * on, going through the old gesture first. gesture() reads what SPManage holds: the point list as
 * a string, or empty when none.
 */
package com.welmelor.view.gesture;

import android.widget.Checkable;

import com.welmelor.model.utils.SPManage;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.AccountJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureTest extends AccountJobs {

    private static String gesture() {
        return new SPManage(BaseApp.getApp()).getGesture();
    }

    @Test
    public void firstLoginSetsAGesture() {
        signUp();
        assertTrue(top() instanceof GestureEditActivity);
        // Points are given by their numbers; the first drawing only moves the screen on to the
        // confirmation.
        device.draw("gesture_container", 1, 2, 3, 6);
        assertTrue(device.texts().contains("gesture_tip: 再次确认手势密码"));
        device.draw("gesture_container", 1, 2, 3, 6);
        assertEquals("手势密码设置成功", toast());
        assertTrue(top() instanceof MainActivity);
        // The gesture is stored as the list's string form, with a comma and space between points.
        assertEquals("[1, 2, 3, 6]", gesture());
    }

    @Test
    public void loginFromTheAccountTabAndEveryReturnComeBackToTheOneMainScreen() {
        String phone = newPhone();
        device.launch(MainActivity.class, null);
        device.tap("but_my");
        device.tap("reg_btn");
        registerOnScreen(phone, "secret123");
        device.type("edit_p_pass", "secret123");
        device.tap("but_p_ok");
        device.draw("gesture_container", 1, 2, 3, 6);
        device.draw("gesture_container", 1, 2, 3, 6);
        // live.size() stays 1 at each check: the login, the verification after a screen-off and
        // 立即使用 on a reward each end on the first main screen, not a new one.
        assertEquals(1, live.size());
        device.screenOff();
        device.draw("gesture_container", 1, 2, 3, 6);
        assertTrue(top() instanceof MainActivity);
        assertEquals(1, live.size());
        device.tap("but_my");
        device.tap("but_reward_list");
        device.tap("立即使用");
        assertTrue(top() instanceof MainActivity);
        assertTrue(device.texts().contains("text_tit: 产品列表"));
        assertEquals(1, live.size());
    }

    @Test
    public void settingAGestureChecksItsPointsAndTheConfirmation() {
        signUp();
        device.draw("gesture_container", 1, 2, 3);
        // Three points are refused with a tip and the drawing starts over; the verify screen words
        // the same tip with 连接, and each screen's text is asserted as shown.
        assertTrue(device.texts().contains("gesture_tip: 最少链接4个点, 请重新输入"));
        device.draw("gesture_container", 1, 2, 3, 6);
        device.draw("gesture_container", 1, 4, 7, 8);
        assertTrue(device.texts().contains("gesture_tip: 与上一次绘制不一致，请重新绘制"));
        // Starts the setting over, so the next two drawings are the first drawing and its
        // confirmation.
        device.tap("重新设置手势密码");
        device.draw("gesture_container", 1, 4, 7, 8);
        device.draw("gesture_container", 1, 4, 7, 8);
        assertTrue(top() instanceof MainActivity);
        assertEquals("[1, 4, 7, 8]", gesture());
    }

    @Test
    public void startWithAStoredGestureAsksForItOnce() {
        signUpWithGesture(1, 2, 3, 6);
        restartApp();
        assertTrue(top() instanceof GestureVerifyActivity);
        // the verify screen itself does not ask again when the screen turns off
        device.screenOff();
        device.draw("gesture_container", 1, 2, 3, 6);
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void screenOffAndAReturnFromTheBackgroundAskForTheGesture() {
        signUpWithGesture(1, 2, 3, 6);
        restartApp();
        // Passing the verify screen once lets the next screen-off ask again from the main screen,
        // unlike a screen-off on the verify screen itself.
        device.draw("gesture_container", 1, 2, 3, 6);
        device.screenOff();
        assertTrue(top() instanceof GestureVerifyActivity);
        assertTrue(device.texts().contains("text_tit: 验证手势密码"));
        device.draw("gesture_container", 1, 2, 3);
        assertTrue(device.texts().contains("gesture_tip: 最少连接4个点, 请重新输入"));
        device.draw("gesture_container", 1, 2, 3, 5);
        // A wrong gesture of four points keeps the verify screen, with 密码错误 as its tip.
        assertTrue(device.texts().contains("gesture_tip: 密码错误"));
        device.draw("gesture_container", 1, 2, 3, 6);
        assertTrue(top() instanceof MainActivity);
        device.home();
        assertTrue(top() instanceof GestureVerifyActivity);
        device.draw("gesture_container", 1, 2, 3, 6);
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void forgottenGestureIsClearedByLoggingInWithThePassword() {
        String phone = signUpWithGesture(1, 2, 3, 6);
        restartApp();
        device.tap("忘记手势密码");
        assertTrue(top() instanceof GestureForgotActivity);
        assertTrue(device.texts().contains("edit_p_phone: " + phone));
        // The forgot screen fills in the signed-up phone, locked, and offers no registration.
        assertFalse(device.find("edit_p_phone").isEnabled());
        assertFalse(device.texts().contains("立即注册"));
        device.type("edit_p_pass", "wrong123");
        device.tap("but_p_ok");
        assertEquals("用户名或密码错误", toast());
        device.type("edit_p_pass", "secret123");
        device.tap("确认");
        assertEquals("手势密码已关闭！", toast());
        assertTrue(top() instanceof MainActivity);
        // The stored gesture is now empty, so the screen-off below leaves the main screen on top.
        assertEquals("", gesture());
        device.screenOff();
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void verifyScreenOffersAnotherAccountAndGoesToTheBackgroundOnBackTwice() {
        signUpWithGesture(1, 2, 3, 6);
        restartApp();
        device.back();
        assertEquals("再按一次退出程序", toast());
        assertFalse(shadowOf(top()).isTaskMovedToBack());
        // The first back only toasts; a second moves the task to the background while the verify
        // screen stays its top.
        device.back();
        assertTrue(top() instanceof GestureVerifyActivity);
        assertTrue(shadowOf(top()).isTaskMovedToBack());
        device.tap("用其它账号登录");
        assertTrue(top() instanceof LoginActivity);
    }

    @Test
    public void manageChangesTheGesture() {
        signUpWithGesture(1, 2, 3, 6);
        openMine("but_gesture");
        assertTrue(top() instanceof GestureManageActivity);
        assertTrue(((Checkable) device.find("switch_btn")).isChecked());
        device.tap("修改手势密码");
        assertTrue(top() instanceof GestureChangeActivity);
        // Changing asks for the current gesture first, then the new one twice; a mismatch between
        // the two new drawings has its own tip.
        device.draw("gesture_container", 1, 2, 3, 5);
        assertTrue(device.texts().contains("gesture_tip: 密码错误"));
        device.draw("gesture_container", 1, 2, 3, 6);
        assertTrue(device.texts().contains("gesture_tip: 请绘制新手势密码"));
        device.draw("gesture_container", 7, 8, 9, 6);
        device.draw("gesture_container", 7, 8, 9, 5);
        assertTrue(device.texts().contains("gesture_tip: 两次密码不一致,请重新绘制"));
        device.draw("gesture_container", 7, 8, 9, 6);
        device.draw("gesture_container", 7, 8, 9, 6);
        assertEquals("修改手势密码成功！", toast());
        // After a change the manage screen is back on top, and its 忘记手势密码 also opens the forgot
        // screen.
        assertTrue(top() instanceof GestureManageActivity);
        assertEquals("[7, 8, 9, 6]", gesture());
        device.tap("忘记手势密码");
        assertTrue(top() instanceof GestureForgotActivity);
    }

    @Test
    public void manageSwitchClosesAndSetsTheGesture() {
        signUpWithGesture(1, 2, 3, 6);
        openMine("but_gesture");
        device.tap("switch_btn");
        // Switching off goes through a screen that needs the current gesture before clearing it.
        assertTrue(top() instanceof GestureCloseActivity);
        device.draw("gesture_container", 1, 2, 3, 5);
        assertTrue(device.texts().contains("gesture_tip: 密码错误"));
        device.draw("gesture_container", 1, 2, 3, 6);
        assertEquals("成功关闭手势密码！", toast());
        assertTrue(top() instanceof GestureManageActivity);
        assertEquals("", gesture());
        assertFalse(((Checkable) device.find("switch_btn")).isChecked());
        // With no gesture stored, the manage screen hides the change row.
        assertFalse(device.texts().contains("修改手势密码"));
        device.tap("switch_btn");
        assertTrue(top() instanceof GestureEditActivity);
        // Switching on opens the edit screen without the 跳过 that the first login offers.
        assertFalse(device.texts().contains("跳过"));
        device.draw("gesture_container", 3, 5, 7, 8);
        device.draw("gesture_container", 3, 5, 7, 8);
        assertEquals("[3, 5, 7, 8]", gesture());
    }
}
