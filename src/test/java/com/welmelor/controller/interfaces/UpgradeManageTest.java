/*
 * Tests the version check run when the main screen opens, driven by the app record the backend
 * returns (version, min_version, content). A newer version brings a 发现新版本 dialog whose 立即升级 starts
 * a download the user can cancel. A min_version the app's own version fails brings a toast and a
 * download at once that cannot be cancelled. No record brings the 暂无版本信息 toast. download() waits
 * for the progress dialog to close, so both download tests read where it ended.
 */
package com.welmelor.controller.interfaces;

import android.app.ProgressDialog;
import android.os.Environment;

import com.welmelor.view.main.MainActivity;
import com.welmelor.view.main.RegActivity;
import com.welmelor.view.webview.WebJobs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeManageTest extends WebJobs {

    /** The server's operator publishes a new version. */
    private void announce(String version, String minVersion) throws Exception {
        backend.setApp(new JSONObject().put("version", version).put("min_version", minVersion)
                .put("content", "新增理财金体验，修复已知问题"));
    }

    /** The download the app started, once it has ended. */
    private ProgressDialog download() {
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        // At most 50 settles while the dialog shows, so a download that never finishes ends the
        // loop rather than hanging the test; the dialog is returned either way.
        for (int i = 0; i < 50 && d.isShowing(); i++) device.settle();
        return d;
    }

    @Test
    public void newVersionOffersTheUpgradeWhoseApkIsCheckedBeforeInstalling() throws Exception {
        announce("3.60", "3.0");
        device.launch(MainActivity.class, null);
        assertTrue(device.texts().startsWith("title: 发现新版本\ntext: 新增理财金体验，修复已知问题\n"));
        device.tap("立即升级");
        ProgressDialog d = download();
        assertEquals("正在下载最新版本,请等待!", shadowOf(d).getMessage().toString());
        assertTrue(shadowOf(d).isCancelable());
        assertEquals(99, d.getProgress());
        // Under Robolectric the package manager finds no package signed like the app in the file, so it is
        // deleted and nothing goes to the installer.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/apk.apk").exists());
        assertTrue(device.outside.isEmpty());
    }

    @Test
    public void unusableVersionSaysSoAndDownloadsAtOnce() throws Exception {
        announce("3.60", "3.60");
        device.launch(MainActivity.class, null);
        // min_version now equals the published version and the app takes its own version as
        // unusable, so a toast replaces the offer dialog and the download starts without a tap.
        assertTrue(ShadowToast.showedToast("您当前的版本不可用,正在更新到最新版本!"));
        assertFalse(device.texts().contains("发现新版本"));
        ProgressDialog d = download();
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(99, d.getProgress());
    }

    @Test
    public void currentVersionShowsNothingAndAFailedCheckShowsTheServersMessage() {
        device.launch(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(toast());
        // With the record cleared, a visit to the register screen and back to the main screen
        // brings the toast of the failed check.
        backend.setApp(null);
        device.launch(RegActivity.class, null);
        device.back();
        assertTrue(top() instanceof MainActivity);
        assertEquals("暂无版本信息", toast());
    }
}
