/*
 * Base activity that brings the gesture lock back when the app returns from the background or the
 * screen turns off. The static isActive flag is shared by every instance. onStop clears it when
 * the process reports background importance, and the next onResume that sees it false calls
 * goVerify. goVerify sets the flag true again and opens GestureVerifyActivity only when a gesture
 * is stored. A ScreenObserver registered in onCreate and released in onDestroy reports screen
 * changes. Helpers also fill in the title bar text, the right-hand action and the back button.
 */
package com.welmelor.view;

import android.app.ActivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.Dralalia.activity.BaseActivity;
import com.Dralalia.tool.ScreenObserver;
import com.welmelor.model.ui.gesture.GestureVerifyActivity;
import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;

import java.util.List;

public class P2pActivity extends BaseActivity {
    private static String TAG = "ScreenObserver";
    private ScreenObserver mScreenObserver;
    /**
     * Static, so every instance shares it and switching activities keeps its value; it starts
     * true, so the first launch is not locked.
     */
    public static boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSystemBar(R.color.topper);

        mScreenObserver = new ScreenObserver(this);
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                doSomethingOnScreenOn();
            }

            @Override
            public void onScreenOff() {
                doSomethingOnScreenOff();
            }
        });
    }

    private void doSomethingOnScreenOn() {
        Log.e(TAG, "Screen is on");
    }

    private void doSomethingOnScreenOff() {
        // goVerify sets isActive back to true at once, so the lock opens at screen-off and the
        // next onResume does not open it again.
        isActive = false;
        goVerify();
        Log.e(TAG, "Screen is off");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mScreenObserver) {
            // Releases the screen listener registered in onCreate.
            mScreenObserver.stopScreenStateUpdate();
        }
    }

    public boolean sBackground() {
        // Finds this app's process by matching its process name to the package name, and only
        // IMPORTANCE_BACKGROUND counts as background: a process at 200 (visible) or 130
        // (perceptible) returns false, and so does finding no matching process.
        ActivityManager activityManager = (ActivityManager) this.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(this.getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Logs.e(String.format("Background App:%s", appProcess.processName));
                    return true;
                } else {
                    Logs.e(String.format("Foreground App:%s", appProcess.processName));
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When one activity of the app replaces another, the process stays in the foreground, so
        // isActive stays true and no lock appears.
        if (sBackground()) {
            Log.e("app 进入后台", "app 进入后台");
            // app 进入后台
            isActive = false;// 记录当前已经进入后台
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: pressing home makes onStop see background importance and set isActive false;
        // reopening the app calls onResume, which reaches goVerify.
        if (!isActive) {
            Log.e("app 从后台唤醒，进入前台", "app 从后台唤醒，进入前台");
            goVerify();
        }
    }

    private void goVerify() {
        isActive = true;// 记录当前已经在前台
        SPManage mSp = new SPManage(this);
        // With no stored gesture nothing is launched, but isActive has already been set back to
        // true.
        if (mSp.getGesture().length() > 0) {
            getTool().startActivity( GestureVerifyActivity.class );
        }
    }

    public void setTit(String tit) {
        // A null title leaves the text alone but still wires the back button; any exception, such
        // as a layout without text_tit, is swallowed, and setBack is then skipped too.
        try {
            if (tit != null) {
                TextView tit_text = (TextView) this.findViewById(R.id.text_tit);

                tit_text.setText(tit);
            }
            setBack();
        } catch (Exception e) {
        }
    }

    public void setRight(String s) {
        setRight(s, null);
    }

    public void setRight(String s, View.OnClickListener mLsn) {
        // A null s leaves the right-hand view untouched; otherwise the view is made visible, and
        // its click listener is replaced only when mLsn is given.
        if (s != null) {
            try {
                TextView tit_text = (TextView) this
                        .findViewById(R.id.text_right);
                tit_text.setVisibility(View.VISIBLE);
                tit_text.setText(s);
                if (mLsn != null) {
                    tit_text.setOnClickListener(mLsn);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setBack() {
        try {
            // Unlike setTit and setRight, a failure here prints its stack trace instead of passing
            // silently.
            View back = this.findViewById(R.id.but_back);
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
