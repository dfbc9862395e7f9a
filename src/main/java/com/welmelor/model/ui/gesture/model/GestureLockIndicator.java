package com.welmelor.model.ui.gesture.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A small 3x3 picture of a pattern: the points of the path are filled, the others outlined.
 * Points are numbered as in GestureLockViewGroup.
 */
public class GestureLockIndicator extends View {
    private static final int COLOR_NORMAL = 0xffcccccc;
    private static final int COLOR_SELECTED = 0xff1e6fd9;

    private List<Integer> mPath = new ArrayList<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pattern in the form GestureLockViewGroup's list prints, e.g. "[1, 2, 5, 8]"; "" shows
     * none.
     */
    public void setPath(String sPath) {
        mPath.clear();
        for (String s : sPath.replace("[", "").replace("]", "").split(",")) {
            if (s.trim().length() > 0) {
                mPath.add(Integer.parseInt(s.trim()));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fCell = Math.min(getWidth(), getHeight()) / 3f;
        float fLeft = (getWidth() - fCell * 3) / 2, fTop = (getHeight() - fCell * 3) / 2;
        mPaint.setStrokeWidth(Math.max(1, fCell * 0.08f));
        for (int i = 1; i <= 9; i++) {
            boolean bSelected = mPath.contains(i);
            mPaint.setColor(bSelected ? COLOR_SELECTED : COLOR_NORMAL);
            mPaint.setStyle(bSelected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(fLeft + fCell * ((i - 1) % 3 + 0.5f), fTop + fCell * ((i - 1) / 3 + 0.5f),
                    fCell * 0.3f, mPaint);
        }
    }
}
