/*
 * Registers itself on the context it was built with for the screen-on and screen-off broadcasts
 * and passes each one to the single stored listener; broadcasts with any other action are ignored.
 */
package com.welmelor.model.ui.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen turns on or off, from requestScreenStateUpdate until
 * stopScreenStateUpdate.
 */
public class ScreenObserver extends BroadcastReceiver {
    private Context mContext;
    private ScreenStateListener mScreenStateListener;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    public ScreenObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            mScreenStateListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            mScreenStateListener.onScreenOff();
        }
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        // The listener is stored before registering, so a broadcast that arrives right after
        // registration finds it set.
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(this, filter);
    }

    public void stopScreenStateUpdate() {
        // Call only after requestScreenStateUpdate: Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mContext.unregisterReceiver(this);
    }
}
