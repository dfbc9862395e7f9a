package com.welmelor.model.ui.gesture.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. Points are numbered 1 to 9, row by row from the top left. The finger links
 * points by passing over them; the linked points and the lines between them show in blue. When
 * the finger lifts, the listener gets the linked numbers in order, e.g. [1, 2, 5, 8], and the
 * pattern stays shown until reset() or the next touch. The view does not judge the pattern: the
 * screens compare it and call reset().
 */
public class GestureLockViewGroup extends View {
    private static final int COLOR_NORMAL = 0xffcccccc;
    private static final int COLOR_SELECTED = 0xff1e6fd9;

    public interface OnGestureLockViewListener {
        /**
         * Not called by this view; it does not count wrong attempts.
         */
        void onUnmatchedExceedBoundary();

        /**
         * A finished pattern of at least one point.
         */
        void onGestureCode(List<Integer> arr);
    }

    private OnGestureLockViewListener mListener;
    private List<Integer> mChoose = new ArrayList<>();
    private boolean bDrawing = false;
    private float fFingerX, fFingerY;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        mListener = listener;
    }

    /**
     * Clears the pattern at once.
     */
    public void reset() {
        mChoose.clear();
        bDrawing = false;
        invalidate();
    }

    private float getCell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float getCenterX(int nPoint) {
        return (getWidth() - getCell() * 3) / 2 + getCell() * ((nPoint - 1) % 3 + 0.5f);
    }

    private float getCenterY(int nPoint) {
        return (getHeight() - getCell() * 3) / 2 + getCell() * ((nPoint - 1) / 3 + 0.5f);
    }

    /**
     * The point whose circle holds (x, y), or 0 for none.
     */
    private int findPoint(float x, float y) {
        float r = getCell() * 0.3f;
        for (int i = 1; i <= 9; i++) {
            float dx = x - getCenterX(i), dy = y - getCenterY(i);
            if (dx * dx + dy * dy <= r * r) return i;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fFingerX = event.getX();
        fFingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keep scrolling parents from taking the gesture over
                getParent().requestDisallowInterceptTouchEvent(true);
                mChoose.clear();
                bDrawing = true;
                // fall through: the touch may already start on a point
            case MotionEvent.ACTION_MOVE:
                int nPoint = findPoint(fFingerX, fFingerY);
                if (nPoint > 0 && !mChoose.contains(nPoint)) {
                    mChoose.add(nPoint);
                }
                break;
            case MotionEvent.ACTION_UP:
                bDrawing = false;
                if (mChoose.size() > 0 && mListener != null) {
                    mListener.onGestureCode(new ArrayList<>(mChoose));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fCell = getCell();
        // Lines between the linked points, and from the last one to the finger while drawing
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(fCell * 0.04f);
        mPaint.setColor(COLOR_SELECTED);
        mPaint.setAlpha(0x99);
        for (int i = 1; i < mChoose.size(); i++) {
            canvas.drawLine(getCenterX(mChoose.get(i - 1)), getCenterY(mChoose.get(i - 1)),
                    getCenterX(mChoose.get(i)), getCenterY(mChoose.get(i)), mPaint);
        }
        if (bDrawing && mChoose.size() > 0) {
            int nLast = mChoose.get(mChoose.size() - 1);
            canvas.drawLine(getCenterX(nLast), getCenterY(nLast), fFingerX, fFingerY, mPaint);
        }
        for (int i = 1; i <= 9; i++) {
            boolean bSelected = mChoose.contains(i);
            float x = getCenterX(i), y = getCenterY(i);
            mPaint.setColor(bSelected ? COLOR_SELECTED : COLOR_NORMAL);
            if (bSelected) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAlpha(0x22);
                canvas.drawCircle(x, y, fCell * 0.3f, mPaint);
                mPaint.setAlpha(0xff);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(fCell * 0.02f);
            canvas.drawCircle(x, y, fCell * 0.3f, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, fCell * 0.1f, mPaint);
        }
    }
}
