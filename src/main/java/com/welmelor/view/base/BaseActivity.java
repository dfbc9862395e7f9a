/*
 * Base activity that builds a BaseFunction around the window's decor view and forwards most UI and
 * navigation helpers to it, while running a gesture-lock check. onCreate calls the subclass hooks
 * in a fixed order (setLayoutID, setBack, setViews, setListens, setTelListen) and then registers a
 * ScreenObserver. The static isActive flag is shared by every activity: turning the screen off
 * runs goVerify at once, while a stop that leaves the process in the background clears the flag so
 * that the next onResume runs goVerify. goVerify opens GestureVerifyActivity when a gesture is
 * stored. onResume and onNewIntent both pass the "intentdata" JSON extra to onIntentData.
 */
package com.welmelor.view.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.model.ui.tool.ScreenObserver;
import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.SPManage;
import com.welmelor.view.gesture.GestureVerifyActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * @Fuction 基类  实现基础方法
 */
public abstract class BaseActivity extends FragmentActivity implements BaseView {
	private BaseFunction mBaseFunction;
	/**
	 * Static, so every subclass instance sees one value; false means the next onResume of any
	 * subclass runs goVerify.
	 */
	public static boolean isActive = true;
	private static String TAG = "ScreenObserver";
	private ScreenObserver mScreenObserver;

	// 开屏时要做的动作
	private void doSomethingOnScreenOn() {
		Logs.e(TAG, "Screen is on");
	}

	// 锁屏时要做的动作
	private void doSomethingOnScreenOff() {
		// goVerify sets the flag back to true, so turning the screen off starts verification
		// immediately rather than at the next resume.
		isActive = false;
		goVerify();
		Logs.e(TAG, "Screen is off");
	}
	/**
	 * onCreate reads this after the subclass hooks have run, so calling setListenScreen(false)
	 * from those hooks stops the observer from being registered and turns goVerify into a no-op.
	 */
	private boolean isListenScreen = true;
	public void setListenScreen(boolean isListenScreen) {
		this.isListenScreen = isListenScreen;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share SDK's resources held for this activity.
		UMShareAPI.get(this).release();
		// The observer exists only if listening was on during onCreate.
		if(isListenScreen && mScreenObserver != null){
			mScreenObserver.stopScreenStateUpdate();
		}
	}

	/**
	 * 判断app是否是切到后台
	 */
	public  boolean isApplicationBroughtToBackground(){
		// Stays false when no running process matches the package name.
		boolean b = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Our own process's importance: newer platforms list only the caller's own tasks, so the
		// top task tells nothing.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(getPackageName())) {
				// Only IMPORTANCE_BACKGROUND counts; any other importance level gives false.
				b = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}
		return b;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Switching between the app's own activities also stops one, but the process is not
		// background then, so isActive is left alone.
		if(isApplicationBroughtToBackground()){
			Logs.e("app 进入后台","app 进入后台");
			isActive = false;
		}
	}

	private void goVerify(){
		// Resetting the flag first keeps later resumes from relaunching verification until the
		// next background stop or screen-off.
		isActive = true;
		if(isListenScreen){
			SPManage mSp = new SPManage(this);
			Logs.e("goVerify","sBackground()"+isApplicationBroughtToBackground());
			// Needs a non-empty stored gesture, and is skipped while the process reports
			// background importance.
			if(mSp.getGesture().length() > 0 && !isApplicationBroughtToBackground()){
				IntentActivity(GestureVerifyActivity.class);
			}
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      // Any exception from the subclass hooks is logged and swallowed, leaving the activity partly
      // set up.
      try {
        // Must come first: every forwarding helper, including setBack just below, dereferences
        // mBaseFunction.
        mBaseFunction = new BaseFunction(this, this.getWindow().getDecorView());
        com.umeng.message.PushAgent.getInstance(this).onAppStart();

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
      }catch (Exception e){
        Logs.e("baseAct",e.toString());
      }

	}

	public Activity getActivity(){
		return this;
	}
	public void setBack(boolean b) {
		mBaseFunction.setBack(b);
	}
	public void setBack(boolean b,android.view.View.OnClickListener mlsn) {
		mBaseFunction.setBack(b,mlsn);
	}
	public void setBack(android.view.View.OnClickListener mlsn) {
		mBaseFunction.setBack(mlsn);
	}

	public void setTelListen() {
		mBaseFunction.setTelListen();
	}


	@SuppressWarnings("deprecation")
	public void setRight(String s, android.view.View.OnClickListener mlsn) {
		mBaseFunction.setRight(s, mlsn);
	}

	public void setTitle(String s){
		mBaseFunction.setTitle(s);
	}

	public void setText(int id,CharSequence text){
		mBaseFunction.setText(id,text);
	}
	
	public String getTextVal(int id){
		return mBaseFunction.getText(id);
	}

	public void setFocus(int id) {
		mBaseFunction.setFocus(id);
	}

	public void syncData(ApiResult mApiResult, boolean bShowProgress) {
		mBaseFunction.syncData(mApiResult, bShowProgress);
	}

	public void setHideable(int view_id, boolean bShow) {
		mBaseFunction.setHideable(view_id, bShow);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logs.e("lock onResume","sBackground()"+isApplicationBroughtToBackground());
		// isActive is false after onStop saw the app go to the background.
		if(!isActive){
			goVerify();
		}
		try{
			// Runs on every resume, not only the first.
			initData();
			try{
				// A missing extra makes the JSONObject constructor throw, and the empty catch
				// means onIntentData only ever receives parsed JSON.
				onIntentData(new JSONObject(getIntent().getStringExtra("intentdata")));
			}catch (Exception e){}
			// Inside the same try as initData, so an exception there skips the analytics resume
			// call.
			MobclickAgent.onResume(this);
		}catch (Exception e){

		}
	}

	@Override
	public void onPause() {
		super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics SDK can time the page.
        MobclickAgent.onPause(this);
    }

	public void IntentWebView(String sTitle,String sUrl,boolean bShowShare) {
		mBaseFunction.IntentWebView(sTitle,sUrl,bShowShare);
	}

	public void IntentWebView(Configs.HtmlUrls mHtmls) {
		mBaseFunction.IntentWebView(mHtmls);
	}
	public void IntentActivity(Class<?> start_class) {
		// Passes null data, so no intentdata extra is attached.
		mBaseFunction.IntentActivity(start_class,null);
	}
	public void IntentActivity(Class<?> start_class,int nItem) {
		mBaseFunction.IntentActivity(start_class, nItem);
	}

	public void IntentActivity(Class<?> start_class,JSONObject data) {
		mBaseFunction.IntentActivity(start_class, data);
	}

	public void IntentCgWebView(Configs.HtmlUrls mHtmls,TreeMap<String, Object>arrData) {
		mBaseFunction.IntentCgWebView(mHtmls,arrData);
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try{
			// Same parsing as onResume, for an intent delivered to an existing instance.
			onIntentData(new JSONObject(intent.getStringExtra("intentdata")));
		}catch (Exception e){}
	}


	public void setSystemBar(int res){
		mBaseFunction.setSystemBar(res);
	}
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		mBaseFunction.setTranslucentStatus(on);
	}

	public void setVisibility(int view_id, int Visibility) {
		mBaseFunction.setVisibility(view_id, Visibility);
	}

	public void setVisibility(int view_id,boolean bShow) {
		mBaseFunction.setVisibility(view_id, bShow);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the share SDK receive results from the activities it launched.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
	}
}
