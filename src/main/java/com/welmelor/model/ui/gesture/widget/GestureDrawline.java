package com.welmelor.model.ui.gesture.widget;

import android.content.Context;
import android.view.MotionEvent;

import com.welmelor.model.ui.gesture.model.GestureLockViewGroup;

import java.util.List;

/**
 * The older screens' pattern pad: the current GestureLockViewGroup, which draws the points and
 * lines, with the older callback. A finished pattern's code is the list form the app stores
 * gestures in (SPManage), e.g. "[1, 2, 5, 8]", so the older and the current screens read each
 * other's gesture. To set a gesture every code goes to onGestureCodeInput; to verify one the code is
 * compared with the password and only checkedSuccess or checkedFail is called.
 */
public class GestureDrawline extends GestureLockViewGroup {

    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    private Runnable mClear = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public GestureDrawline(Context context, final boolean isVerify, final String passWord,
                           final GestureCallBack callBack) {
        super(context, null);
        setOnGestureLockViewListener(new OnGestureLockViewListener() {
            @Override
            public void onUnmatchedExceedBoundary() {
            }

            @Override
            public void onGestureCode(List<Integer> arr) {
                String sCode = arr.toString();
                if (!isVerify) {
                    callBack.onGestureCodeInput(sCode);
                } else if (sCode.equals(passWord)) {
                    callBack.checkedSuccess();
                } else {
                    callBack.checkedFail();
                }
            }
        });
    }

    /**
     * Clears the pattern after the delay, so a wrong one stays shown a while.
     */
    public void clearDrawlineState(long delayTime) {
        removeCallbacks(mClear);
        postDelayed(mClear, delayTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new pattern cancels the clear still pending for the last one
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mClear);
        }
        return super.onTouchEvent(event);
    }
}
