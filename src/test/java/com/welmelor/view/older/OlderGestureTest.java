/*
 * Each test pushes a gesture screen with push, draws on its grid with device.draw, and then reads
 * the hint through tip(), the toast, or the gesture stored in SPManage. Gestures are stored as a
 * list string such as "[1, 2, 3, 6]". Setting that string directly before a push gives the verify,
 * change, close and manage screens a stored gesture to compare against. An empty string means no
 * gesture.
 */
package com.welmelor.view.older;

import com.welmelor.model.ui.gesture.GestureChangeActivity;
import com.welmelor.model.ui.gesture.GestureCloseActivity;
import com.welmelor.model.ui.gesture.GestureEditActivity;
import com.welmelor.model.ui.gesture.GestureForgotActivity;
import com.welmelor.model.ui.gesture.GestureManageActivity;
import com.welmelor.model.ui.gesture.GestureVerifyActivity;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.AboutActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The older gesture screens (model/ui/gesture), opened by class name as a push message does. A
 * stored gesture is in the form the current screens store, so both versions read it.
 */
public class OlderGestureTest extends OlderJobs {

    private SPManage sp() {
        return new SPManage(BaseApp.getApp());
    }

    private String tip() {
        // The pattern keeps only the rest of the text_tip line. If no such line exists, replaceAll
        // leaves the whole text, and the comparison fails showing it.
        return device.texts().replaceAll("(?s).*text_tip: ([^\n]*)\n.*", "$1");
    }

    @Test
    public void setAGestureDrawnTwice() throws Exception {
        push(GestureEditActivity.class);
        // Three points is below the minimum of four, so the first drawing is asked for again.
        device.draw("gesture_container", 1, 2, 3);
        assertEquals("最少链接4个点, 请重新输入", tip());
        device.draw("gesture_container", 1, 2, 3, 6);
        assertEquals("再次确认手势密码", tip());
        // A mismatch keeps the first drawing instead of starting over. The next drawing equal to
        // it therefore completes the setup.
        device.draw("gesture_container", 1, 2, 3, 5);
        assertEquals("与上一次绘制不一致，请重新绘制", tip());
        device.draw("gesture_container", 1, 2, 3, 6);
        assertEquals("手势密码设置成功", toast());
        assertEquals("[1, 2, 3, 6]", sp().getGesture());
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void verifyUnlocksOnlyWithTheStoredGesture() throws Exception {
        sp().setGesture("[1, 2, 5, 8]");
        push(GestureVerifyActivity.class);
        device.draw("gesture_container", 1, 2, 3, 4);
        assertEquals("密码错误", tip());
        device.draw("gesture_container", 1, 2, 5, 8);
        // The right gesture closes the verify screen, leaving no activity on top.
        assertNull(top());
    }

    @Test
    public void screenOffOnAnOlderScreenLocksItWhenAGestureIsStored() throws Exception {
        push(AboutActivity.class);
        device.screenOff();
        // Without a stored gesture, turning the screen off does not lock. With one, the verify
        // screen opens, and the right drawing returns to the screen beneath.
        assertTrue(top() instanceof AboutActivity);
        sp().setGesture("[1, 2, 5, 8]");
        device.screenOff();
        assertTrue(top() instanceof GestureVerifyActivity);
        device.draw("gesture_container", 1, 2, 5, 8);
        assertTrue(top() instanceof AboutActivity);
    }

    @Test
    public void changeAsksTheOldGestureThenTheNewOneTwice() throws Exception {
        sp().setGesture("[1, 2, 5, 8]");
        push(GestureChangeActivity.class);
        device.draw("gesture_container", 1, 2, 3, 4);
        assertEquals("密码错误", tip());
        device.draw("gesture_container", 1, 2, 5, 8);
        // The old gesture must be drawn correctly before a new one is asked for, twice.
        assertEquals("请绘制新手势密码", tip());
        device.draw("gesture_container", 3, 5, 7, 9);
        assertEquals("请再次确认新手势密码", tip());
        device.draw("gesture_container", 3, 5, 7, 9);
        assertEquals("修改手势密码成功！", toast());
        assertEquals("[3, 5, 7, 9]", sp().getGesture());
    }

    @Test
    public void closeClearsTheGestureOnlyWhenItIsDrawn() throws Exception {
        sp().setGesture("[1, 2, 5, 8]");
        push(GestureCloseActivity.class);
        device.draw("gesture_container", 1, 2, 3, 4);
        assertEquals("密码错误", tip());
        // A wrong drawing leaves the stored gesture untouched. Only the right one clears it to an
        // empty string.
        assertEquals("[1, 2, 5, 8]", sp().getGesture());
        device.draw("gesture_container", 1, 2, 5, 8);
        assertEquals("成功关闭手势密码！", toast());
        assertEquals("", sp().getGesture());
    }

    @Test
    public void forgotClearsTheGestureAfterLoggingInAgain() throws Exception {
        String phone = signUp();
        sp().setGesture("[1, 2, 5, 8]");
        push(GestureForgotActivity.class);
        assertEquals("清空手势密码", title());
        device.type("edit_p_phone", phone);
        device.tap("but_p_ok");
        // With the password field empty, the length check fails before the server is asked.
        assertEquals("密码应为6-24位字符串", toast());
        device.type("edit_p_pass", "wrong123");
        device.tap("but_p_ok");
        assertEquals("用户名或密码错误", toast());
        // A wrong password keeps the gesture. Logging in correctly clears it and opens the main
        // screen.
        assertEquals("[1, 2, 5, 8]", sp().getGesture());
        device.type("edit_p_pass", "secret123");
        device.tap("but_p_ok");
        assertEquals("手势密码已关闭！", toast());
        assertEquals("", sp().getGesture());
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void manageOpensChangeForgotCloseAndEdit() throws Exception {
        sp().setGesture("[1, 2, 5, 8]");
        push(GestureManageActivity.class);
        assertEquals("管理手势密码", title());
        // While a gesture is stored, the menu items open change and forgot, and the switch opens
        // close.
        device.tap("user_menu_item_2");
        assertTrue(top() instanceof GestureChangeActivity);
        device.back();
        device.tap("user_menu_item_3");
        assertTrue(top() instanceof GestureForgotActivity);
        device.back();
        device.tap("switch_btn");
        assertTrue(top() instanceof GestureCloseActivity);
        device.draw("gesture_container", 1, 2, 5, 8);
        assertTrue(top() instanceof GestureManageActivity);
        // Once the gesture is closed, the change item is hidden and the switch opens the setup
        // screen instead.
        assertFalse(top().findViewById(R.id.user_menu_item_2).isShown());
        device.tap("switch_btn");
        assertTrue(top() instanceof GestureEditActivity);
    }
}
