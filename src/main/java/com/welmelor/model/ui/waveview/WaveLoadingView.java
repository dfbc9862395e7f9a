/*
 * Draws a circle or square with a pale background, a water fill whose top edge is a sine wave, a
 * border and an optional centred title. onSizeChanged draws one wave period into a bitmap sized to
 * the view and puts it in a BitmapShader on mWavePaint. onDraw moves that shader with a matrix:
 * its height follows mProgress and its sideways offset follows fWaveShift. The animator runs from
 * attach to detach and moves fWaveShift from 0 to 1 every 1.5 seconds, so the wave slides one full
 * width per cycle. Setters store their value and invalidate; nothing is drawn until a non-zero
 * size has built the shader.
 */
package com.welmelor.model.ui.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A shape filled with water up to the progress level (0 to 100), whose surface is a wave that
 * keeps moving sideways, with a title in its centre.
 */
public class WaveLoadingView extends View {

    /**
     * CIRCLE is the default; a circle's radius comes from the smaller side of the view.
     */
    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private static final int COLOR_WAVE = 0xff5a9cf0;
    private static final int COLOR_WAVE_BG = 0xffe8f1fd;
    private static final int COLOR_BORDER = 0xff1e6fd9;
    private static final int COLOR_TITLE = 0xff333333;

    private ShapeType mShapeType = ShapeType.CIRCLE;
    /**
     * Percent of the height that is water; the double setter keeps it within 0 to 100.
     */
    private double mProgress = 50;
    /**
     * Null means no title is drawn.
     */
    private String sCenterTitle;
    /** Sideways shift of the wave, as a share of the width. */
    private float fWaveShift = 0;

    private Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix mShaderMatrix = new Matrix();
    /**
     * Distance of a crest or trough from the wave's middle line: 5% of the height, set in
     * onSizeChanged and 0 before it.
     */
    private float fAmplitude;
    private ValueAnimator mAnimator;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(COLOR_WAVE_BG);
        mBorderPaint.setColor(COLOR_BORDER);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mTitlePaint.setColor(COLOR_TITLE);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setFakeBoldText(true);
        // Linear and repeating, so the speed is constant; since the pattern repeats every w
        // pixels, shift 1 looks like shift 0, so the restart does not jump.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fWaveShift = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setProgressValue(int nProgress) {
        setProgressValue((double) nProgress);
    }

    /**
     * The water level in percent of the height; values outside 0 to 100 are held at the ends.
     */
    public void setProgressValue(double dProgress) {
        // For example, 120 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, dProgress));
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setCenterTitle(String sTitle) {
        sCenterTitle = sTitle;
        invalidate();
    }

    /**
     * Draws one wave period across the width into a bitmap: transparent above the surface,
     * water below it. The shader repeats it sideways and its last row downwards.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws on a zero width or height, so the shader is only built once
        // the view has a real size.
        if (w <= 0 || h <= 0) return;
        fAmplitude = h * 0.05f;
        // One empty row on top keeps the upward clamp transparent.
        int nBmpH = (int) (fAmplitude * 2) + 2;
        // For h = 400 the amplitude is 20 and the bitmap is 42 rows high; the wave stays between
        // rows 1 and 41.
        Bitmap bitmap = Bitmap.createBitmap(w, nBmpH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLOR_WAVE);
        paint.setStrokeWidth(2);
        for (int x = 0; x < w; x++) {
            // With w = 200 and amplitude 20: x = 0 gives y = 21, x = 50 gives 41 (trough), x = 150
            // gives 1 (crest).
            float y = (float) (1 + fAmplitude + fAmplitude * Math.sin(2 * Math.PI * x / w));
            // Each column is filled from the surface down to the bottom; the 2 px stroke closes
            // gaps between neighbouring columns.
            canvas.drawLine(x, y, x, nBmpH, paint);
        }
        // REPEAT tiles the period for any sideways shift. CLAMP repeats the transparent top row
        // upwards and the water bottom row downwards, so everything under the surface is filled.
        mWavePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
        // 1% of the width, but never under 2 px.
        mBorderPaint.setStrokeWidth(Math.max(2, w / 100f));
        mTitlePaint.setTextSize(Math.min(w, h) * 0.18f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (mWavePaint.getShader() == null) return;
        // The wave's middle line sits at the progress level.
        mShaderMatrix.setTranslate(fWaveShift * w, (float) (h * (1 - mProgress / 100)) - fAmplitude - 1);
        mWavePaint.getShader().setLocalMatrix(mShaderMatrix);
        float fBorder = mBorderPaint.getStrokeWidth();
        if (mShapeType == ShapeType.CIRCLE) {
            float r = Math.min(w, h) / 2;
            canvas.drawCircle(w / 2, h / 2, r - fBorder, mBgPaint);
            // Background and water share one radius, so the water is clipped to the shape.
            canvas.drawCircle(w / 2, h / 2, r - fBorder, mWavePaint);
            // The stroke is centred on its path, so radius r - fBorder/2 puts its outer edge at r
            // and its inner edge at the fill's edge.
            canvas.drawCircle(w / 2, h / 2, r - fBorder / 2, mBorderPaint);
        } else {
            canvas.drawRect(fBorder, fBorder, w - fBorder, h - fBorder, mBgPaint);
            canvas.drawRect(fBorder, fBorder, w - fBorder, h - fBorder, mWavePaint);
            // Same half-width inset as the circle's border.
            canvas.drawRect(fBorder / 2, fBorder / 2, w - fBorder / 2, h - fBorder / 2, mBorderPaint);
        }
        if (sCenterTitle != null) {
            Paint.FontMetrics fm = mTitlePaint.getFontMetrics();
            // The ascent is negative, so subtracting half of ascent + descent centres the glyphs
            // on h/2. With ascent -30 and descent 8, the baseline is h/2 + 11.
            canvas.drawText(sCenterTitle, w / 2, h / 2 - (fm.ascent + fm.descent) / 2, mTitlePaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting here and cancelling on detach ties the invalidate calls to the time the view is
        // in a window.
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
