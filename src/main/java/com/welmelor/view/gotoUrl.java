/*
 * Starts an activity named by the "android_url" class name in a JSON object, passing its optional
 * "data" object as the intentdata extra string. Calls from the application add
 * FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs.
 */
package com.welmelor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.welmelor.view.base.BaseApp;

import org.json.JSONObject;

public class gotoUrl {
	/**
	 * 跳转页面
	 * @param context_
	 * @param json
     */
	public static void startGo(BaseApp context_, JSONObject json) {
		startGo(context_,json,true);
	}

	public static void startGo(Fragment fragment, JSONObject json) {
		startGo(fragment.getActivity(), json);
	}

	public static void startGo(Activity context_, JSONObject json) {
		startGo(context_,json,false);
	}
	private static void startGo(Context context_, JSONObject json, boolean bApp) {
		try {
			Intent intent = new Intent();
			String sClassName = json.getString("android_url");
			// An unknown class name throws here; the exception is printed and nothing starts.
			intent.setClass(context_, Class.forName(sClassName));
			if(json.has("data")){
				try {
					// A "data" value that is not a JSON object is skipped, and the activity still
					// starts.
					intent.putExtra("intentdata",json.getJSONObject("data").toString());
				}catch (Exception e){

				}
			}
			if (bApp) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context_.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
