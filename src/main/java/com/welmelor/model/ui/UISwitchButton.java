package com.welmelor.model.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.welmelor.model.utils.DensityUtil;

/**
 * An on/off switch drawn as a rounded track with a round white knob: green with the knob on the
 * right when checked, grey with the knob on the left when not. A tap toggles it and tells the
 * OnCheckedChangeListener.
 */
public class UISwitchButton extends CompoundButton {
    private static final int COLOR_ON = 0xff4cd964;
    private static final int COLOR_OFF = 0xffcccccc;
    private static final int COLOR_KNOB = 0xffffffff;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DensityUtil.dip2px(getContext(), 52), widthMeasureSpec),
                resolveSize(DensityUtil.dip2px(getContext(), 32), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = h / 2;
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        float fInset = h / 16;
        mPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - fInset, mPaint);
    }
}
