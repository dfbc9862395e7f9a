package com.welmelor.view.user;

import com.welmelor.Configs;
import com.welmelor.MoneyJobs;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.webview.CgWebViewActivity;

import org.json.JSONObject;

/**
 * What the record and extra screens' tests share: picking from a select field's dialog, and tenders posted on the
 * tender page.
 */
public abstract class RecordJobs extends MoneyJobs {

    /**
     * The logged-in user invests on the tender page (sCgTender), opened with what the invest screen hands it, for tests
     * that need many tenders or one more; returns the page's text.
     */
    protected String tenderPage(String productId, String amount) throws Exception {
        device.launch(CgWebViewActivity.class, new JSONObject().put("title", "投资")
                .put("url", Configs.HtmlUrls.sCgTender.getUrl()).put("data", "borrow_id=" + productId
                        + "&from=Android&money=" + amount + "&uid=" + BaseApp.getApp().getUser_2().getUserID()));
        return browse();
    }

    /** Opens a select field's dialog and picks the entry with this text. */
    protected void pick(String selectId, String text) {
        device.tap(selectId);
        device.tap(text);
    }
}
