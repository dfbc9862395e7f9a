/*
 * Checks paging, refresh and row navigation on the products tab. rows counts the list's rows, pull
 * with false loads the next page of ten and pull with true reloads from the first, and tapRow
 * opens a product. The backend serves 11 products in total, so the second page holds one row and a
 * third page is refused.
 */
package com.welmelor.view.lists;

import com.welmelor.view.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListTest extends ProductJobs {

    @Test
    public void productsTabShowsPagesOfTenPullingUpAddsTheNextAndPullingDownStartsOver() {
        tab("but_list");
        assertEquals(10, rows("ScrollView_pull"));
        String rows = device.texts();
        assertTrue(rows, rows.contains("text_borrow_name: 稳盈宝A1807期\ntext_apr: 8.50\ntext_apr_pre: %\n"
                + "text_loan_period: 90天\ntext_invent_can_title: 可投金额\ntext_invent_can: 175000元\ntext_invent_percent: 12.50%"));
        assertTrue(rows, rows.contains("text_borrow_name: 稳盈宝A1806期\nbut_out: 已售罄\n"));
        device.pull("ScrollView_pull", false);
        assertEquals(11, rows("ScrollView_pull"));
        // The eleventh row is the only one on page two: an older product shown as repaid.
        assertTrue(device.texts().contains("text_borrow_name: 稳盈宝A1706期\nbut_over: 已还款\n"));
        // there is no third page: the server refuses it, and the rows loaded stay
        device.pull("ScrollView_pull", false);
        assertEquals("暂无数据", toast());
        assertEquals(11, rows("ScrollView_pull"));
        device.pull("ScrollView_pull", true);
        // Pulling down keeps only the first page, so the count falls from 11 back to 10.
        assertEquals(10, rows("ScrollView_pull"));
    }

    @Test
    public void backOnTheProductsTabEachProductIsListedOnceAndTheNextPageFollows() throws Exception {
        // as a tap on a red packet of the red packet list opens it
        device.launch(MainActivity.class, new JSONObject().put("item", 1));
        // With item 1 in the launch data, the main screen opens on the products tab without a tab
        // tap.
        assertEquals(10, rows("ScrollView_pull"));
        tapRow("稳盈宝A1807期");
        device.back();
        // Coming back from a detail must not reload rows on top of those already listed. The next
        // page therefore brings the count to 11, not 21.
        assertEquals(10, rows("ScrollView_pull"));
        device.pull("ScrollView_pull", false);
        assertEquals(11, rows("ScrollView_pull"));
    }

    @Test
    public void aRowOpensTheRepaidOrSoldOutScreenOrTheDetailWithItsKind() throws Exception {
        tab("but_list");
        tapRow("稳盈宝A1712期");
        assertTrue(top() instanceof ProjectInfoOverActivity);
        device.back();
        tapRow("稳盈宝A1806期");
        assertTrue(top() instanceof ProjectInfoSoldActivity);
        device.back();
        tapRow("稳盈宝A1801期");
        assertTrue(top() instanceof ProjectInfoActivity);
        // A normal product's detail gets nType 1, and the experience product below gets 2.
        assertEquals(1, new JSONObject(top().getIntent().getStringExtra("intentdata")).getInt("nType"));
    }

    @Test
    public void theExperienceTabShowsOnlyWhileTheServerSwitchesItOn() throws Exception {
        tab("but_list");
        device.tap("理财专享标");
        // The experience filter lists only the single experience product.
        assertEquals(1, rows("ScrollView_pull"));
        tapRow("理财金体验标");
        assertEquals(2, new JSONObject(top().getIntent().getStringExtra("intentdata")).getInt("nType"));
        assertTrue(device.texts().contains("but_name: 体验标 · 3天"));

        tab("but_list");
        device.tap("全部标的");
        // With the switch off, reopening the tab drops the filter tabs, and the list goes back to
        // all ten products on its first page.
        backend.setSwitch("con_experience", "0");
        tab("but_list");
        assertFalse(device.texts().contains("全部标的"));
        assertEquals(10, rows("ScrollView_pull"));
    }
}
