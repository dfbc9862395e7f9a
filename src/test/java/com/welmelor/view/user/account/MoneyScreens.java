package com.welmelor.view.user.account;

import com.welmelor.MoneyJobs;

/** What the money screens' tests share: a user with an opened depository, and a withdrawal. */
public abstract class MoneyScreens extends MoneyJobs {

    /** A new user, logged in, with the depository opened on the real-name screen (and its one bank card). */
    protected String depositor(String name) throws Exception {
        String phone = signUp();
        openDepository(name);
        return phone;
    }

    /**
     * Asks for a withdrawal on the withdraw screen (the first card picked), then the button of the withdraw page
     * (sCgWithdraw) on top. Returns the page's text.
     */
    protected String withdraw(String amount) throws Exception {
        device.launch(WithdrawActivity.class, null);
        device.type("edit_money", amount);
        device.tap("but_ok");
        return browse();
    }
}
