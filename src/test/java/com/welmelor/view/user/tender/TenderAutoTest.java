/*
 * Checks auto-tender settings. All ten values are saved and reopen unchanged; the amount, term and
 * rate ranges are checked in order before the server refuses a user without a depository. Switched
 * off, the form saves without those checks. The rule page opens, and pulling down reloads the
 * saved state.
 */
package com.welmelor.view.user.tender;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.RecordJobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TenderAutoTest extends RecordJobs {

    /**
     * device.find throws IllegalArgumentException for a view it can't find; this turns that into
     * false.
     */
    private boolean shown(String id) {
        try {
            device.find(id);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Test
    public void allTenSettingsAreSavedAndShownAgain() throws Exception {
        signUp();
        openDepository("张三");
        openMine("but_auto_tender");
        // The settings section stays hidden until the switch is turned on.
        assertFalse(shown("show_edit"));
        device.tap("switch_btn");
        pick("item_2_spinner", "1万-5万元");
        pick("item_3_spinner", "抵押标");
        device.type("item_4_min", "100");
        device.type("item_4_max", "5000");
        pick("item_5_spinne_min", "30天");
        pick("item_5_spinne_max", "90天");
        pick("item_6_spinne_min", "8%");
        pick("item_6_spinne_max", "12%");
        // The dump is taken before saving, to compare with the screen when it is reopened.
        String settings = device.texts();
        device.tap("保存设置");
        assertEquals("自动投标设置成功", toast());
        assertTrue(top() instanceof MainActivity);
        device.tap("but_auto_tender");
        // An identical dump after reopening shows each setting came back as saved.
        assertEquals(settings, device.texts());
        // saved again as shown, nothing changes
        device.tap("保存设置");
        device.tap("but_auto_tender");
        assertEquals(settings, device.texts());
    }

    @Test
    public void amountsAndRangesAreCheckedAndTheServerRefusesAUserWithoutDepository() {
        signUp();
        openMine("but_auto_tender");
        device.tap("switch_btn");
        device.tap("保存设置");
        assertEquals("最低投标金额必须大于0！", toast());
        device.type("item_4_min", "100");
        device.tap("保存设置");
        assertEquals("最高投标金额必须大于0！", toast());
        device.type("item_4_max", "50");
        device.tap("保存设置");
        // 50 is below the minimum of 100.
        assertEquals("最高投标金额不得小于最低投标金额！", toast());
        device.type("item_4_max", "5000");
        pick("item_5_spinne_min", "90天");
        device.tap("保存设置");
        // A minimum of 90 days is above the still-default maximum.
        assertEquals("最高投标期限不得小于最低投标期限！", toast());
        pick("item_5_spinne_max", "90天");
        pick("item_6_spinne_min", "10%");
        device.tap("保存设置");
        assertEquals("最高投标利息不得小于最低投标利息！", toast());
        pick("item_6_spinne_max", "10%");
        device.tap("保存设置");
        // Once every range passes, the server refuses because there is no depository, and the
        // screen stays open.
        assertEquals("请先开通银行存管", toast());
        assertTrue(top() instanceof TenderAutoActivity);

        // switched off, the amounts are not checked and the server takes it
        device.type("item_4_min", "");
        device.tap("switch_btn");
        assertFalse(shown("show_edit"));
        device.tap("保存设置");
        assertEquals("自动投标设置成功", toast());
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void rulePageAndPullingDownShowTheSavedSettingsAgain() throws Exception {
        signUp();
        openMine("but_auto_tender");
        device.tap("自动投标规则");
        assertTrue(pageText("自动投标规则").contains("开启自动投标需先开通银行存管"));
        device.back();
        for (int i = 0; i < 2; i++) {
            device.tap("switch_btn");
            assertTrue(shown("show_edit"));
            // Pulling down finishes its refresh and reloads the saved state, which is off, hiding
            // the section again; the loop shows this repeats.
            assertFalse(device.pull("ScrollView_pull", true).isRefreshing());
            assertFalse(shown("show_edit"));
        }
    }
}
