package com.Dralalia.tool;

import android.content.Context;

/**
 * The older screens' name for the current version's ScreenObserver, which it is: the same
 * requestScreenStateUpdate, stopScreenStateUpdate and ScreenStateListener.
 */
public class ScreenObserver extends com.welmelor.model.ui.tool.ScreenObserver {

    public ScreenObserver(Context context) {
        super(context);
    }
}
