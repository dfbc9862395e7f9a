package com.welmelor.model.bar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of one activity. It takes effect from Android 5.0 (API 21), where the
 * window draws the status bar background itself; on older systems it does nothing.
 */
public class SystemBarTintManager {
    private Activity mActivity;
    private boolean bStatusBarTintEnabled = false;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        bStatusBarTintEnabled = enabled;
    }

    /**
     * Paints the status bar with the colour resource res. A translucent status bar would hide the
     * colour, so that flag is cleared.
     */
    @TargetApi(21)
    public void setStatusBarTintResource(int res) {
        if (!bStatusBarTintEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window win = mActivity.getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(mActivity.getResources().getColor(res));
    }
}
