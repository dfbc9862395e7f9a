/*
 * Checks the discover tab: each article row shows its title with one mark (最新, 已结束 or 热门), and
 * tapping an article opens the web page screen, titled as the article, on its mobile page.
 */
package com.welmelor.view.found;

import com.welmelor.view.lists.ProductJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FoundTest extends ProductJobs {

    @Test
    public void discoverTabListsArticlesWithTheirMarksAndATapOpensOne() throws Exception {
        tab("but_found");
        String[] rows = {"银行存管正式上线\nbut_new: 最新", "春节期间提现安排\nbut_over: 已结束", "分享有礼：每日分享领红包\nbut_hot: 热门"};
        for (String row : rows) {
            device.find(row.substring(0, row.indexOf('\n')));
            assertTrue(device.texts(), device.texts().contains("item_1: " + row + "\n"));
        }
        device.tap("春节期间提现安排");
        assertEquals(backend.url() + "/mobile/article/2.html", pageUrl("春节期间提现安排"));
    }
}
