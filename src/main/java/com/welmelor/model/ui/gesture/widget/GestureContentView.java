package com.welmelor.model.ui.gesture.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The box that holds the older screens' pattern pad (GestureDrawline); setParentView puts it
 * into the screen's container.
 */
public class GestureContentView extends ViewGroup {
    private GestureDrawline mGestureDrawline;

    /**
     * isVerify false: each pattern goes to callBack.onGestureCodeInput. isVerify true: each pattern
     * is checked against passWord.
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        mGestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(mGestureDrawline);
    }

    public void setParentView(ViewGroup parent) {
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void clearDrawlineState(long delayTime) {
        mGestureDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As wide as given and as high as wide, or as high as allowed where that is less; the pad
        // centres its points in that
        int nWidth = MeasureSpec.getSize(widthMeasureSpec);
        int nHeight = nWidth;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            nHeight = Math.min(nWidth, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(nWidth, nHeight);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(nHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
