// Stand-in for the old umeng update SDK, which no registry serves: no update service is asked, so every
// check answers "no update" (status 1) to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener mListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        mListener = listener;
    }

    public static void forceUpdate(Context context) {
        if (mListener != null) {
            mListener.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }
}
