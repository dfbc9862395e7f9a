package com.welmelor.view.lists;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.MoneyJobs;
import com.welmelor.view.main.MainActivity;

import org.json.JSONObject;

/**
 * What the home, products, discover, detail and invest tests share: the main screen's tabs, a user who signed up
 * (with money to invest), a list's rows and a row scrolled to and tapped, pulling with a finger, a finger's tap on a
 * view, and how high the water stands in a product card's wave as it is drawn.
 */
public abstract class ProductJobs extends MoneyJobs {

    /** A new user, registered and logged in, who skipped the gesture setup; returns the phone. */
    protected String signIn() {
        String phone = signUp();
        device.tap("跳过");
        return phone;
    }

    /** A new user with an opened depository and this much money recharged. */
    protected void investor(String money) throws Exception {
        signIn();
        openDepository("张三");
        recharge(money);
    }

    /** Opens the main screen on this tab (but_home, but_list, but_found), closing the depository offer if it shows. */
    protected void tab(String id) {
        device.launch(MainActivity.class, null);
        if (device.texts().contains("close: 关闭")) device.tap("close");
        device.tap(id);
    }

    /** The list of the screen on top (its ScrollView_pull). */
    protected ListView list() {
        return ((PullToRefreshListView) device.find("ScrollView_pull")).getRefreshableView();
    }

    /** The rows the list on top holds, as the adapter hands them out (loading rows aside). */
    protected int rows() {
        ListView list = list();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list on top to the row whose data has this name and taps it. */
    protected void tapRow(String name) {
        ListView list = list();
        for (int row = 0; row < list.getCount(); row++) {
            Object item = list.getItemAtPosition(row);
            if (item instanceof JSONObject && name.equals(((JSONObject) item).optString("name"))) {
                list.setSelection(row);
                device.settle();
                device.tap(name);
                return;
            }
        }
        throw new IllegalStateException(name + " is not listed");
    }

    /** Pulls the screen's pull-to-refresh view down with a finger (a list from its top), or a list up from its end. */
    protected void pull(boolean down) {
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) device.find("ScrollView_pull");
        if (ptr instanceof PullToRefreshListView) {
            list().setSelection(down ? 0 : list().getCount() - 1);
            device.settle();
        }
        int[] at = new int[2];
        ptr.getLocationInWindow(at);
        float x = at[0] + ptr.getWidth() / 2f, h = ptr.getHeight();
        float from = at[1] + h * (down ? 0.1f : 0.9f), by = h * (down ? 0.8f : -0.8f);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, x, from + by * Math.min(i, 10) / 10, 0);
            top().dispatchTouchEvent(e);
            e.recycle();
        }
        device.settle();
    }

    /** A finger's tap on the middle of the view. */
    protected void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        top().dispatchTouchEvent(down);
        top().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        device.settle();
    }

    /**
     * How high the water stands in a wave view as it is drawn, in percent of the shape's inner height, read down its
     * middle: from the bottom of the shape to the first water pixel from the top (water is the wave's blue, the
     * empty part its pale background; the wave's crest moves by a few percent about the level).
     */
    protected static double waterLevel(View wave) {
        Bitmap b = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(b));
        int x = b.getWidth() / 2, top = -1, bottom = -1, surface = -1;
        for (int y = 0; y < b.getHeight(); y++) {
            int c = b.getPixel(x, y);
            boolean water = near(c, 0x5a9cf0), empty = near(c, 0xe8f1fd);
            if (water || empty) {
                if (top < 0) top = y;
                bottom = y;
            }
            if (water && surface < 0) surface = y;
        }
        return surface < 0 ? 0 : 100.0 * (bottom - surface + 1) / (bottom - top + 1);
    }

    private static boolean near(int color, int rgb) {
        return Math.abs(Color.red(color) - (rgb >> 16 & 0xff)) < 12
                && Math.abs(Color.green(color) - (rgb >> 8 & 0xff)) < 12
                && Math.abs(Color.blue(color) - (rgb & 0xff)) < 12;
    }
}
