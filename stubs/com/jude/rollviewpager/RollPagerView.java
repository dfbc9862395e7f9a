// Stand-in for the rollviewpager library, which no registry serves: a banner pager. It holds a ViewPager
// and, along its bottom, the hint dots; it moves to the next page every few seconds while it is attached
// and has more than one page, and a tap on the current page goes to the OnItemClickListener.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

/**
 * Each page change and each adapter data change updates the dots and restarts the four-second
 * timer, so a page never turns sooner than one delay after the last change. Detaching cancels the
 * timer, and the next attach starts it again. The XML attributes go only to FrameLayout, and the
 * play delay is fixed. Taps are seen before the pager handles the touch, and they never consume
 * it.
 */
public class RollPagerView extends FrameLayout {
    private static final int PLAY_DELAY = 4000;

    private final ViewPager mViewPager;
    private StaticPagerAdapter mAdapter;
    private ColorPointHintView mHintView;
    private OnItemClickListener mOnItemClickListener;
    private boolean mAttached;

    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount());
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateHint();
            restartPlay();
        }
    };

    private final GestureDetector mTapDetector;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHint();
                restartPlay();
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mViewPager.getCurrentItem());
                }
                return false;
            }
        });
    }

    public void setAdapter(StaticPagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(mDataObserver);
        updateHint();
        restartPlay();
    }

    public void setHintView(ColorPointHintView hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateHint();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mPlay);
        super.onDetachedFromWindow();
    }

    private void updateHint() {
        if (mHintView != null && mAdapter != null) {
            mHintView.setCount(mAdapter.getCount());
            mHintView.setCurrent(mViewPager.getCurrentItem());
        }
    }

    /** The next page comes one delay after the last page change. */
    private void restartPlay() {
        removeCallbacks(mPlay);
        if (mAttached && mAdapter != null && mAdapter.getCount() > 1) {
            postDelayed(mPlay, PLAY_DELAY);
        }
    }
}
