package com.welmelor.model.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: no title and a transparent window, so the layout each subclass sets
 * draws the whole dialog. Position and width are set on the window.
 */
public class BaseDialog extends Dialog {
    /** Width as a share of the screen width; 0 leaves the layout's own width. */
    private float fWidthPro = 0;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Where the dialog sits on the screen, e.g. Gravity.BOTTOM.
     */
    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    /**
     * The dialog's width as a share of the screen width: 1 is the full width.
     */
    public void setWidthPro(float fWidthPro) {
        this.fWidthPro = fWidthPro;
    }

    /**
     * The width is applied here: setting the content view resets the window to wrap its content.
     */
    @Override
    public void show() {
        if (fWidthPro > 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * fWidthPro);
            getWindow().setAttributes(lp);
        }
        super.show();
    }
}
