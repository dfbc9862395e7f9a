package com.welmelor.view.older;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelor.JobBase;
import com.welmelor.model.ui.gesture.widget.GestureDrawline;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.gotoUrl;

import org.json.JSONObject;

/**
 * What the tests of the older-version screens share: opening a screen by class name as a push
 * message does, reading its title, and drawing a pattern on the older gesture pad.
 */
public abstract class OlderJobs extends JobBase {

    /** Opens the screen through gotoUrl as a push message with that class name does. */
    protected void push(Class<?> cls) throws Exception {
        gotoUrl.startGo(BaseApp.getApp(),
                new JSONObject().put("android_url", cls.getName()).put("data", new JSONObject()));
        device.settle();
    }

    protected String title() {
        return ((TextView) device.find("text_tit")).getText().toString();
    }

    /** Draws the points (1 to 9, row by row) on the newest gesture pad of the top screen. */
    protected void draw(int... points) {
        View pad = pad(top().getWindow().getDecorView());
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - cell * 3) / 2, topEdge = (pad.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action,
                    left + cell * ((p - 1) % 3 + 0.5f), topEdge + cell * ((p - 1) / 3 + 0.5f), 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
        device.settle();
    }

    private static View pad(View v) {
        View found = v instanceof GestureDrawline ? v : null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = pad(((ViewGroup) v).getChildAt(i));
                if (f != null) found = f;
            }
        return found;
    }
}
