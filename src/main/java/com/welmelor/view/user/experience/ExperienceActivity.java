/*
 * Shows the signed-in user's experience-fund account figures. load_data requests the account with
 * the user's uid, and a successful reply is parsed into mData and then written to four text fields
 * by showDataView. A load starts from initData, from a pull on the scroll view, or from
 * onIntentData, which first shows the passed object and then fetches fresh figures. Each request
 * closes the pull-to-refresh indicator when it ends, whatever the outcome.
 */
package com.welmelor.view.user.experience;

import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.LoginActivity;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 体验资金页
 *
 */
public class ExperienceActivity extends BaseActivity implements View.OnClickListener
{

	PullToRefreshScrollView scroll_;
	/**
	 * Last account object shown. It is replaced on each parsed reply or by onIntentData, and kept
	 * as it is when a reply fails to parse.
	 */
	private JSONObject mData;


	public void load_data()
	{
		getUserInfo(InterfaceMethods.nExperienceAccount);
	}

	@Override
	public void onClick(View v)
	{

	}


	/**
	 * If reading the uid throws after the map exists, the request still goes out, with an empty
	 * map, because it is built after the catch.
	 */
	public void getUserInfo(int nMethod)
	{
		TreeMap<String, Object> arrData = null;
		try
		{
			arrData = new TreeMap<String, Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ClientParams params = new ClientParams(this, nMethod, arrData);
		new InterfaceUtil(params, new ApiResult()
		{

			@Override
			public void onSuccess(String sMsg, String sData)
			{
				// A reply that is not a JSON object is dropped silently, which leaves mData and
				// the screen unchanged.
				try
				{
					mData = new JSONObject(sData);
					showDataView();

				} catch (Exception e)
				{
				}

			}

			@Override
			public void onFail(String sMsg, String sData)
			{
				Mess.show(sMsg);
			}

			@Override
			public void onError(String sError)
			{
				Mess.show(sError);
			}

			@Override
			public void onFinish()
			{
				// scroll_ is null until setViews assigns it, so a reply that ends before then
				// skips this call.
				if (scroll_ != null)
					scroll_.onRefreshComplete();
			}
		});
	}

	private void showDataView()
	{
		// org.json get throws on a missing key, so the fields fill in order up to the first absent
		// one. For example, without e_no_use_money, e_total and e_use_money update while the last
		// two keep their old text.
		try
		{
			setText(R.id.e_total, mData.get("e_total").toString());
			setText(R.id.e_use_money, mData.get("e_use_money").toString());
			setText(R.id.e_no_use_money, mData.get("e_no_use_money").toString());
			setText(R.id.interest, mData.get("interest").toString());

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void setLayoutID()
	{
		setContentView(R.layout.activity_experience);
		setTitle("我的理财金");

		setRight("记录", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (BaseApp.getApp().getUserInfo().isLogin())
					IntentActivity(ExperienceRecordActivity.class);
				else
				{
					Mess.show("请先登录！");
					IntentActivity(LoginActivity.class);
				}
			}
		});
	}

	@Override
	public void setViews()
	{
		scroll_ = (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);
		scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				load_data();
			}
		});
	}

	@Override
	public void setListens()
	{

	}

	@Override
	public void initData()
	{
		load_data();
	}
	@Override
	public void onIntentData(JSONObject data)
	{
		// If data is null, the exception from showDataView is caught, and the request below still
		// runs.
		this.mData=data;
		showDataView();
		load_data();

	}


}
