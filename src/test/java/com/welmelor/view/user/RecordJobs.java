package com.welmelor.view.user;

import com.welmelor.Configs;
import com.welmelor.MoneyJobs;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

/**
 * What the record and extra screens' tests share: picking from a select field's dialog, and tenders posted on the
 * tender page.
 */
public abstract class RecordJobs extends MoneyJobs {

    /**
     * The logged-in user invests on the tender page (sCgTender), opened from the screen on top as the invest screen
     * opens it, for tests that need many tenders or one more; returns the page's text.
     */
    protected String tenderPage(String productId, String amount) {
        TreeMap<String, Object> form = new TreeMap<>();
        form.put("borrow_id", productId);
        form.put("from", "Android");
        form.put("money", amount);
        form.put("uid", BaseApp.getApp().getUserInfo().getUserID());
        ((BaseActivity) top()).IntentCgWebView(Configs.HtmlUrls.sCgTender, form);
        device.settle();
        return browse();
    }

    /** Opens a select field's dialog and picks the entry with this text. */
    protected void pick(String selectId, String text) {
        device.tap(selectId);
        device.tap(text);
    }
}
