package com.welmelor.view.user;

import com.welmelor.Configs;
import com.welmelor.MoneyJobs;
import com.welmelor.view.base.BaseApp;

/**
 * What the record and extra screens' tests share: picking from a select field's dialog, and tenders posted on the
 * tender page.
 */
public abstract class RecordJobs extends MoneyJobs {

    /**
     * The logged-in user invests on the tender page (sCgTender), posted as the browser posts what the invest screen
     * hands it, for tests that need many tenders or one more; returns the page.
     */
    protected static String tenderPage(String productId, String amount) throws Exception {
        return fetch(Configs.HtmlUrls.sCgTender.getUrl(), "borrow_id=" + productId + "&from=Android&money=" + amount
                + "&uid=" + BaseApp.getApp().getUser_2().getUserID());
    }

    /** Opens a select field's dialog and picks the entry with this text. */
    protected void pick(String selectId, String text) {
        device.tap(selectId);
        device.tap(text);
    }
}
