package com.welmelor.view.lists;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.welmelor.MoneyJobs;

/**
 * What the home, products, discover, detail and invest tests share: a user with money to invest, and how high the
 * water stands in a product card's wave as it is drawn.
 */
public abstract class ProductJobs extends MoneyJobs {

    /** A new user with an opened depository and this much money recharged. */
    protected void investor(String money) throws Exception {
        signIn();
        openDepository("张三");
        recharge(money);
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
