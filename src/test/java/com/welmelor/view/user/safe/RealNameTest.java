/*
 * Opens the bank depository from the main screen's offer. A user who isn't yet verified fills in
 * the real-name form and goes to the new registration page; a user already verified is taken to
 * the old one. depositoryUrl reads which page the depository screen was given.
 */
package com.welmelor.view.user.safe;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.AccountJobs;
import com.welmelor.view.webview.CgWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RealNameTest extends AccountJobs {
    /**
     * A well-formed ID, reused as the valid value across the tests.
     */
    private static final String ID_CARD = "110105198001010024";

    /** The URL the depository page on top was opened with. */
    private String depositoryUrl() throws Exception {
        // The depository screen receives its start URL inside a JSON string held in the
        // "intentdata" extra.
        return new JSONObject(top().getIntent().getStringExtra("intentdata")).getString("url");
    }

    @Test
    public void depositoryIsOpenedFromTheMainScreensOffer() throws Exception {
        signIn();
        assertTrue(device.texts().contains("title: 示例平台联手示例存管机构"));
        device.tap("立即开通");
        assertTrue(top() instanceof RealNameActivity);
        // For a user who isn't verified, the form includes the bank-card section.
        assertTrue(device.find("bank_new").isShown());
        device.type("edit_username", "张三");
        device.tap("male");
        device.type("edit_iccard", ID_CARD);
        device.type("edit_bank_card", "6222020200000000001");
        device.tap("but_p_ok");
        // A new user is sent to the /cg/reg page.
        assertTrue(depositoryUrl().endsWith("/cg/reg"));
        assertTrue(browse().contains("操作成功"));
        assertEquals("您已经开通了银行存管！", toast());
        assertTrue(top() instanceof MainActivity);
        // Once the depository is open, the offer no longer appears on the main screen.
        assertFalse(device.texts().contains("立即开通"));
        openMine("cg_layout");
        assertTrue(device.texts().contains("cg_status: 银行存管：已开通"));
    }

    @Test
    public void realNameFormChecks() {
        signIn();
        device.tap("立即开通");
        device.tap("but_p_ok");
        assertEquals("姓名不得为空！", toast());
        device.type("edit_username", "张三");
        device.tap("but_p_ok");
        assertEquals("请选择您的性别！", toast());
        device.tap("male");
        // Differs from ID_CARD only in its last digit, which the check rejects.
        device.type("edit_iccard", "110105198001010025");
        device.tap("but_p_ok");
        assertEquals("身份证格式错误，请检查！", toast());
        device.type("edit_iccard", ID_CARD);
        // Fourteen digits is under the 15-digit minimum.
        device.type("edit_bank_card", "62220202000000");
        device.tap("but_p_ok");
        assertEquals("银行帐号应为15-19位字符", toast());
        assertTrue(top() instanceof RealNameActivity);
    }

    @Test
    public void realNamedUserOpensTheDepositoryOnTheOldPage() throws Exception {
        String phone = signIn();
        backend.verifyRealName(phone, "张三", ID_CARD);
        // the offer was made before the verification: it leads to the real-name screen, which passes the user on
        device.tap("立即开通");
        assertTrue(top() instanceof CgWebViewActivity);
        // A user verified beforehand is sent to /cg/reg_old instead.
        assertTrue(depositoryUrl().endsWith("/cg/reg_old"));
        assertTrue(browse().contains("银行存管账户已开通"));
        assertTrue(top() instanceof MainActivity);
        assertFalse(device.texts().contains("立即开通"));

        // an offer made after the verification leads to the old page at once
        String other = signUp();
        backend.verifyRealName(other, "李四", ID_CARD);
        // Relaunching the main screen makes the offer after the verification.
        device.launch(MainActivity.class, null);
        device.tap("立即开通");
        assertTrue(top() instanceof CgWebViewActivity);
        assertTrue(depositoryUrl().endsWith("/cg/reg_old"));
    }
}
