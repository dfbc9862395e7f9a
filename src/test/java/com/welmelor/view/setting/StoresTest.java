/*
 * Tests the store list screen: its rows, each store's page opened by a tap, and paging by pulling
 * the list. Rows are read as "id: text" lines from device.texts().
 */
package com.welmelor.view.setting;

import com.welmelor.view.user.RecordJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StoresTest extends RecordJobs {

    @Test
    public void storesAreListedAndATapOpensTheStoresPage() throws Exception {
        device.launch(StoresActivity.class, null);
        String stores = device.texts();
        // The three fields of the first store must appear as consecutive lines in the screen's
        // text.
        assertTrue(stores, stores.contains("item_1: 北京朝阳门店\nitem_2: 周一至周六 9:00-18:00\nitem_3: 北京市朝阳区建国路1号"));
        device.tap("上海浦东门店");
        // The second store's page is served by the backend under its own id.
        assertEquals(backend.url() + "/mobile/store/2.html", pageUrl("上海浦东门店"));
        assertTrue(pageText("上海浦东门店").contains("电话：021-00000000"));
    }

    @Test
    public void pullingUpAddsTheNextPageAndPullingDownStartsAgain() {
        device.launch(StoresActivity.class, null);
        // The first page holds 10 rows. Pulling up (false) appends the next page, 10 + 2 = 12, and
        // pulling down (true) reloads from the first page, back to 10.
        assertEquals(10, rows("ScrollView_pull"));
        assertFalse(device.pull("ScrollView_pull", false).isRefreshing());
        assertEquals(12, rows("ScrollView_pull"));
        assertFalse(device.pull("ScrollView_pull", true).isRefreshing());
        assertEquals(10, rows("ScrollView_pull"));
    }
}
