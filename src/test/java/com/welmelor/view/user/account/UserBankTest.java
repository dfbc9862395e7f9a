/*
 * Drives the bank-card screens on the simulated device against the test backend, with one scenario
 * per test. Each scenario starts from a fresh user and opens the screen from the account tab. It
 * checks the screen's own refusals, fetches the SMS code from the backend, and lets browse()
 * finish the depository page. The card list the user lands on is then read as lines of view id and
 * text from device.texts(), so assertions match exact line sequences.
 */
package com.welmelor.view.user.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welmelor.monkey.R;
import com.welmelor.view.user.safe.RealNameActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bank cards: the list (UserBankActivity) from the account tab, adding a card (UserBankAddActivity), changing
 * one (UserBankChangeActivity) and unbinding them (UserBankUnbindActivity), each through the depository's page.
 */
public class UserBankTest extends MoneyScreens {

    @Test
    public void aCardAddedAfterOpeningTheDepositoryIsListedWithItsBank() throws Exception {
        // The phone signUp returns is what the backend keys the real-name verification and the SMS
        // codes on below.
        String phone = signUp();
        openMine("but_bank_bind");
        // A fresh user has no cards, so the adapter count is zero before anything is added.
        assertEquals(0, ((ListView) device.find("listView")).getCount());
        // no depository: the add screen closes and sends the user to real-name, once verified to the depository page
        device.tap("but_addnew");
        assertEquals("请先开通银行存管", toast());
        assertTrue(top() instanceof RealNameActivity);
        // Verifying on the backend while the real-name screen is open, then going back, lets the
        // second tap on add reach the depository page instead of real-name again.
        backend.verifyRealName(phone, "李四", "110101199001011237");
        device.back();
        device.tap("but_addnew");
        assertTrue(browse().contains("银行存管账户已开通"));

        // With the depository open, add now shows the form itself, prefilled with the masked name
        // and a default bank.
        device.tap("but_addnew");
        // Passing the whole dump as the message makes a failure show what the screen actually
        // held.
        assertTrue(device.texts(), device.texts().contains("but_realname_txt: 李*\ntextView: 中国工商银行"));
        device.tap("but_bank_spinner");
        device.tap("中国建设银行");
        device.tap("tips");
        // pageText is given the title of the explanation page that the tips link opens.
        assertTrue(pageText("绑卡说明").contains("卡号为15-19位数字"));
        device.back();
        // the field takes at most 19 digits
        device.type("edit_bank_card", "62270012345678");
        // Fourteen digits is one short of the 15-digit minimum, so confirming is refused on the
        // screen.
        device.tap("but_p_ok");
        assertEquals("银行帐号应为15-19位字符", toast());
        // Nineteen digits is the upper bound and passes the length check.
        device.type("edit_bank_card", "6227001234567890123");
        device.tap("but_send");
        assertEquals("发送验证码成功，请查收！", toast());
        // Code type "004" is the one these tests read for every bank-card action; a non-null value
        // shows the backend issued it.
        assertNotNull(backend.smsCode(phone, "004"));
        device.tap("but_p_ok");
        assertTrue(browse().contains("银行卡绑定成功"));

        // After the depository page, control returns to the card list rather than the add form.
        assertTrue(top() instanceof UserBankActivity);
        // item_3 shows the last four digits: "6227001234567890123" ends in "0123".
        assertTrue(device.texts(), device.texts().contains("item_1: 中国建设银行\nitem_4: 默认\nitem_3: 0123"));
        // Both the background and the icon are the resources for the bank picked in the spinner,
        // not the default one.
        assertEquals(R.drawable.ui_bank_bg_blue, shadowOf(device.find("item_layout").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ccb, shadowOf(((ImageView) device.find("item_icon")).getDrawable()).getCreatedFromResId());
        // findViewById on the activity checks the button's own visibility even though it is
        // hidden.
        assertEquals(View.GONE, top().findViewById(R.id.but_addnew).getVisibility());
    }

    @Test
    public void changingACardReplacesItsBankThroughTheDepositoryPage() throws Exception {
        // depositor gives a user with the depository open and a card bound; its phone receives the
        // change code.
        String phone = depositor("张三");
        openMine("but_bank_bind");
        // The card's JSON is taken from the list adapter and handed to the change screen
        // unchanged.
        JSONObject card = (JSONObject) ((ListView) device.find("listView")).getItemAtPosition(0);
        // no screen of the app opens the change screen; a web page or a push message can (gotoUrl), with the card
        device.launch(UserBankChangeActivity.class, card);
        String screen = device.texts();
        // (?s) lets .* span newlines. The name keeps its first character, the ID its first four,
        // then ten stars, three digits and a digit or X, while the card number is shown in full.
        assertTrue(screen, screen.matches("(?s).*but_realname_txt: 张\\*\nbut_cardid_txt: 1101\\*{10}\\d{3}[\\dX]\n"
                + "textView: 中国工商银行\nedit_bank_card: " + card.getString("account") + "\n.*"));
        // Only the bank can change here; the number field is locked.
        assertFalse(device.find("edit_bank_card").isEnabled());

        device.tap("but_bank_spinner");
        device.tap("中国银行");
        device.tap("but_p_ok");
        // With nothing typed in the code field, confirming fails the four-character minimum before
        // any request.
        assertEquals("短信验证码不得少于4位", toast());
        device.tap("but_send");
        device.type("edit_p_checkcode", backend.smsCode(phone, "004"));
        device.tap("but_p_ok");
        assertTrue(browse().contains("银行卡更换成功"));
        assertTrue(top() instanceof UserBankActivity);
        // For a 19-digit number, substring(15) keeps its last four digits, which is what item_3
        // shows.
        assertTrue(device.texts(), device.texts().contains("item_1: 中国银行\nitem_4: 默认\nitem_3: " + card.getString("account").substring(15)));
    }

    @Test
    public void unbindingChecksTheIdentityAndRemovesTheCards() throws Exception {
        String phone = signUp();
        // openDepository returns the ID number it registered, which the identity check below must
        // match.
        String idCard = openDepository("张三");
        openMine("but_bank_bind");
        // with a card bound, the list offers unbinding instead of adding
        assertEquals(View.GONE, top().findViewById(R.id.but_addnew).getVisibility());
        device.tap("but_unbind");
        device.tap("but_p_ok");
        assertEquals("短信验证码不得少于4位", toast());
        device.tap("but_send");
        assertEquals("发送验证码成功，请查收！", toast());
        // Sending the code has to come before the code field can be filled from the backend.
        device.type("edit_p_checkcode", backend.smsCode(phone, "004"));
        device.tap("but_p_ok");
        // A correct code alone isn't enough: the name is checked next.
        assertEquals("姓名不得为空！", toast());
        device.type("edit_username", "张三");
        // The first 17 characters are kept and the last is swapped for a different digit (2 if it
        // ended in 1, else 1), so the ID differs only in its last character and the screen rejects
        // it.
        device.type("edit_iccard", idCard.substring(0, 17) + (idCard.endsWith("1") ? "2" : "1"));
        device.tap("but_p_ok");
        assertEquals("身份证格式错误，请检查！", toast());
        device.type("edit_iccard", idCard);
        device.tap("but_p_ok");
        assertTrue(browse().contains("银行卡已解绑"));

        assertTrue(top() instanceof UserBankActivity);
        // Unbinding removes all cards, which brings the add button back and hides unbind.
        assertEquals(0, ((ListView) device.find("listView")).getCount());
        assertTrue(device.find("but_addnew").isShown());
        assertEquals(View.GONE, top().findViewById(R.id.but_unbind).getVisibility());
    }

    @Test
    public void aFailedCodeRequestFreesTheSendButton() {
        // logged out, the stored phone is empty and the server refuses to send a code
        device.launch(UserBankUnbindActivity.class, null);
        device.tap("but_send");
        // After the refused request, the button shows its retry label.
        assertEquals("重新获取", ((android.widget.TextView) device.find("but_send")).getText().toString());
        // The button is enabled again, so the user can ask for another code at once.
        assertTrue(device.find("but_send").isEnabled());
    }
}
