/*
 * Invests part of the experience funds through the product's invest screen and the tender page,
 * then checks the balances, interest and record list shown on the account tab. A second test
 * checks that the records need a login.
 */
package com.welmelor.view.user.experience;

import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.RecordJobs;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExperienceTest extends RecordJobs {

    /**
     * Invests experience funds as a user does: the experience product's detail, its button and the amount on the
     * invest screen; then the tender page on top, as the browser would.
     */
    private void investExperience(String amount) throws Exception {
        openExperience();
        device.tap("but_ok");
        device.type("text_cur_value", amount);
        device.tap("but_ok");
        // browse() returns the tender page's text, which confirms the investment.
        assertTrue(browse().contains("投资成功：理财金体验标"));
    }

    @Test
    public void fundsShowOnOpeningAndTheRecordsListWhatTheyInvested() throws Exception {
        signUp();
        openDepository("张三");
        investExperience("1000");
        // The record's due date is four days ahead, counted as 86400000 ms per day and formatted
        // as the screen shows it.
        String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 4 * 86400000L));
        openMine("but_experience");
        String funds = device.texts();
        // 5000 in all is 4000 unused plus the 1000 invested; 0.82 is the interest on that 1000.
        assertTrue(funds, funds.contains("e_total: 5000.00\ne_use_money: 4000.00\ne_no_use_money: 1000.00\ninterest: 0.82"));
        device.tap("记录");
        assertTrue(top() instanceof ExperienceRecordActivity);
        String records = device.texts();
        assertTrue(records, records.contains("item_1: 投资理财金体验标，收益待发放\nitem_2: ¥ 1000.00\nitem_3: ¥ 0.82\nitem_4: " + due));
    }

    @Test
    public void loggedOutTheRecordsAskToLogIn() {
        device.launch(MainActivity.class, null);
        // Banner 1 on the main screen opens the experience screen without a login.
        tapBanner(1);
        assertTrue(top() instanceof ExperienceActivity);
        device.tap("记录");
        // Logged out, the records link refuses with a toast and moves to login.
        assertEquals("请先登录！", toast());
        assertTrue(top() instanceof LoginActivity);
    }
}
