/*
 * Shows the invest-for-data offer as a web page inside the app and adds a title-bar button to the
 * list of data packs already received. The web view is looked up in setLayoutID and used in
 * setViews, so the layout must be set first.
 */
package com.welmelor.view.user.flow;

import android.view.View;

import com.welmelor.Configs;
import com.welmelor.model.ui.webview.ProgressWebView;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.LoginActivity;

import org.json.JSONObject;

/**
 * 活动-优惠-投资送流量，对流量领取的申请
 *
 */

public class FlowActivity extends BaseActivity
{

	ProgressWebView mProgressWebView;


	@Override
	public void setLayoutID()
	{

		setContentView(R.layout.activity_flow);

		mProgressWebView=(ProgressWebView)findViewById(R.id.view_content);

		setTitle("投资送流量");
	}

	@Override
	public void setViews()
	{
		try
		{

			// Loads the site's page. An exception is only logged, which leaves the view blank.
			mProgressWebView.loadUrl(Configs.getWebUrl() + "/htm/flow/index.html");

		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setListens()
	{
		setRight("已获", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users get a prompt and the login screen instead of the record list.
				if (BaseApp.getApp().getUserInfo().isLogin())
					IntentActivity(FlowRecordActivity.class);
				else
				{
					Mess.show("请先登录！");
					IntentActivity(LoginActivity.class);
				}
			}
		});

	}

	@Override
	public void initData()
	{

	}

	@Override
	public void onIntentData(JSONObject data)
	{

	}



}
