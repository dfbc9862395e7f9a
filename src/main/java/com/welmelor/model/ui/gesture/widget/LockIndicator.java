package com.welmelor.model.ui.gesture.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welmelor.model.ui.gesture.model.GestureLockIndicator;

/**
 * The older screens' small picture of a pattern: the current GestureLockIndicator, whose setPath
 * takes the code form GestureDrawline gives, e.g. "[1, 2, 5, 8]".
 */
public class LockIndicator extends GestureLockIndicator {

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
