/*
 * Base activity for expandable-list screens that adds a gesture lock on top of the shared screen
 * helpers. onCreate builds a BaseFunction over the decor view, runs the subclass hooks in a fixed
 * order and, when isListenScreen is set, registers a ScreenObserver. A screen-off, or an onStop
 * with the process at background importance, clears the static isActive flag. The next onResume
 * then calls goVerify, which opens GestureVerifyActivity when a gesture is stored. Nearly every
 * BaseView method forwards to BaseFunction, and intent data arrives as a JSON string extra under
 * "intentdata".
 */
package com.welmelor.view.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.model.ui.tool.ScreenObserver;
import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.gesture.GestureVerifyActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class BaseExpanListActivity extends ExpandableListActivity implements BaseView {
    /**
     * Static, so one flag is shared by every instance of this class; false means the next onResume
     * must run goVerify.
     */
    public static boolean isActive=true;//标识是否处于活动状态
    private static String TAG = "ScreenObserver";
    private BaseFunction mBaseFunction;
    private ScreenObserver mScreenObserver;
    /**
     * Read in onCreate, goVerify and onDestroy; to skip screen registration it has to be false
     * before super.onCreate runs.
     */
    private boolean isListenScreen = true;

    private void doSomethingOnScreenOn() {
        Logs.e(TAG, "Screen is on");
    }

    private void doSomethingOnScreenOff() {
        isActive=false;
        // goVerify sets isActive back to true at once, so after a screen-off the flag ends true
        // and the following onResume does not verify again.
        goVerify();
        Logs.e(TAG, "Screen is off");
    }

    public void setListenScreen(boolean isListenScreen) {
        this.isListenScreen = isListenScreen;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mScreenObserver stays null when onCreate threw before registering, so the null check
        // matters even with isListenScreen true.
        if (isListenScreen && mScreenObserver != null) {
            mScreenObserver.stopScreenStateUpdate();
        }
    }


    /**
     * The app counts as backgrounded when its own process has dropped to background importance
     * (newer platforms list only the caller's own tasks, so the top task tells nothing).
     */
    public boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Returns false when no running process matches this package name.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts; any other importance level is treated as
                // foreground.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping alone is not enough, since moving between this app's own activities also stops
        // them; only a process-level drop to background arms the lock.
        if (isApplicationBroughtToBackground()) {
            Logs.e("app 进入后台", "app 进入后台");
            isActive=false;
        }
    }

    private void goVerify() {
        // Resetting the flag first means repeated onResume calls do not launch the lock screen
        // again until something clears it.
        isActive = true;
        if (isListenScreen) {
            SPManage mSp = new SPManage(this);
            Logs.e("goVerify", "sBackground()" + isApplicationBroughtToBackground());
            // Example: the screen turns off while this app is in front; the process is not at
            // background importance, so with a saved gesture the verify screen opens.
            if (mSp.getGesture().length() > 0 && !isApplicationBroughtToBackground()) {
                IntentActivity(GestureVerifyActivity.class);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in these steps is only logged and the rest are skipped, e.g. if setViews
        // throws, listeners and the screen observer are never set up.
        try {
            mBaseFunction = new BaseFunction(BaseExpanListActivity.this, getWindow().getDecorView());
            setSystemBar(R.color.black);
            PushAgent.getInstance(this).onAppStart();
            // setLayoutID runs before setBack and setViews so the header views they look up
            // already exist in the decor view.
            setLayoutID();
            setBack(true);
            setViews();
            setListens();
            setTelListen();
            if (isListenScreen) {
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
        } catch (Exception ex) {
            Logs.e("baseAct", ex.toString());
        }
    }

    @Override
    public void setHideable(int view_id, boolean bShow) {
        // This and the other BaseView helpers below forward to mBaseFunction, which is only
        // assigned in onCreate; calling them earlier throws NullPointerException.
        mBaseFunction.setHideable(view_id, bShow);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setBack(boolean b) {
        mBaseFunction.setBack(b);
    }

    @Override
    public void setBack(boolean b, View.OnClickListener mlsn) {
        mBaseFunction.setBack(b, mlsn);
    }

    @Override
    public void setBack(View.OnClickListener mlsn) {
        mBaseFunction.setBack(mlsn);
    }

    @Override
    public void setTelListen() {
        mBaseFunction.setTelListen();
    }


    @Override
    public void setRight(String s, View.OnClickListener mlsn) {
        mBaseFunction.setRight(s, mlsn);
    }

    @Override
    public void setTitle(String s) {
        mBaseFunction.setTitle(s);
    }

    @Override
    public void setText(int id, CharSequence text) {
        mBaseFunction.setText(id, text);
    }

    @Override
    public String getTextVal(int id) {
        return mBaseFunction.getText(id);
    }

    @Override
    public void setFocus(int id) {

        mBaseFunction.setFocus(id);
    }

    @Override
    public void syncData(ApiResult mApiResult, boolean bShowProgress) {
        mBaseFunction.syncData(mApiResult, bShowProgress);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logs.e("lock onResume", "sBackground()" + isApplicationBroughtToBackground());
        // Set false by a screen-off or by a background onStop.
        if (!isActive) {
            goVerify();
        }
        try {
            // initData runs on every resume, not once, so it must tolerate repeated calls.
            initData();
            try {
                // A missing or malformed "intentdata" extra makes the constructor throw; the inner
                // catch keeps that from skipping the analytics call below.
                onIntentData(new JSONObject(getIntent().getStringExtra("intentdata")));
            } catch (Exception ex) {
            }
            // Reached only when initData did not throw, since both share the outer try.
            MobclickAgent.onResume(this);
        } catch (Exception ex) {
        }
    }

    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void IntentWebView(String sTitle, String sUrl, boolean bShowShare) {
        mBaseFunction.IntentWebView(sTitle, sUrl, bShowShare);
    }

    @Override
    public void IntentCgWebView(Configs.HtmlUrls mHtmls, TreeMap<String, Object> arrData) {
        mBaseFunction.IntentCgWebView(mHtmls, arrData);
    }


    @Override
    public void IntentWebView(Configs.HtmlUrls mHtmls) {
        mBaseFunction.IntentWebView(mHtmls);
    }

    @Override
    public void IntentActivity(Class<?> start_class) {
        mBaseFunction.IntentActivity(start_class, null);
    }

    @Override
    public void IntentActivity(Class<?> start_class, int nItem) {
        mBaseFunction.IntentActivity(start_class, nItem);
    }

    @Override
    public void IntentActivity(Class<?> start_class, JSONObject data) {
        mBaseFunction.IntentActivity(start_class, data);
    }

    /**
     * 消息传递
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume parses getIntent() again, so it must be the newest intent.
        setIntent(intent);
        try {
            // onResume follows a new intent and reads it again, so subclasses usually get the same
            // data twice, once here and once there.
            onIntentData(new JSONObject(intent.getStringExtra("intentdata")));
        } catch (Exception ex) {
        }
    }


    @Override
    public void setSystemBar(int res) {
        mBaseFunction.setSystemBar(res);
    }

    public void setTranslucentStatus(boolean on) {
        mBaseFunction.setTranslucentStatus(on);
    }

    @Override
    public void setVisibility(int view_id, int Visibility) {
        mBaseFunction.setVisibility(view_id, Visibility);
    }

    @Override
    public void setVisibility(int view_id, boolean bShow) {
        mBaseFunction.setVisibility(view_id, bShow);
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Hands results to UMShareAPI so share flows started from this screen receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
