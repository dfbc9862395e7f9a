/*
 * Shows the user's bank cards and chooses between an add-card button and an unbind button.
 * initData hides both buttons and calls load_data, which asks for the card list. That reply fills
 * BaseBankIconAdapter and then triggers the user-info request, whose reply sets the buttons from
 * the card count and real_status. Both requests go through getUserInfo, whose callback switches on
 * the method it was called with. Pulling the scroll view down repeats the whole chain.
 */
package com.welmelor.view.user.account;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Lists bound bank cards. A follow-up call (20010) decides whether the add-card and unbind buttons are shown.
 */
public class UserBankActivity extends BaseActivity {

	private ListView listView;
	private View but_unbind;
	private View but_addnew;

	private BaseBankIconAdapter adapter;
	
	private TextView rightView;
	
	PullToRefreshScrollView scroll_;
	
	int nServeMethod = 0;

	public void load_data() {
		getUserInfo(InterfaceMethods.nUserBankInfoMethod);
	}

	/**
	 * Exceptions in the success handler are swallowed, so a card reply that fails to parse stops
	 * the chain before the info request is sent.
	 */
	public void getUserInfo(int nMethod) {
		TreeMap<String, Object> arrData = null;
		try {
			arrData = new TreeMap<String, Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClientParams params = new ClientParams(this, nMethod, arrData);
		new InterfaceUtil(params, new ApiResult() {
			@Override
			public void onSuccess(String sMsg, final String sData) {
				try {
					JSONObject mJson = null;
					switch(nMethod) {
					case InterfaceMethods.nUserInfoMethod:
						// Any error while reading the reply shows the add-card button and leaves
						// unbind as it was.
						try{
							mJson = new JSONObject(sData);
							// Only a string value "1" matches; the same value stored as a JSON
							// number does not.
							boolean bReal = "1".equals(mJson.get("real_status"));
							boolean bHasBank = false;
							if(adapter.getCount() > 0 && bReal) {
								bHasBank = true;
							}
							// Add-card is hidden only when at least one card exists and
							// real_status is "1"; unbind is shown just then.
							but_addnew.setVisibility(bHasBank ? View.GONE : View.VISIBLE);
							but_unbind.setVisibility(bHasBank ? View.VISIBLE : View.GONE);
						} catch (Exception e) {but_addnew.setVisibility(View.VISIBLE);}
						break;
					case InterfaceMethods.nUserBankInfoMethod:
						// The adapter is created on the first card reply and reused on later
						// refreshes, where notifyDataSetChanged redraws the new rows.
						if(adapter == null) {
							adapter = new BaseBankIconAdapter(UserBankActivity.this);
							adapter.setData(StringUtils.parseJson2Array(sData));
							listView.setAdapter(adapter);
						} else {
							adapter.setData(StringUtils.parseJson2Array(sData));
							adapter.notifyDataSetChanged();
						}
						// Chained here so the button check sees the card count that was just
						// loaded.
						getUserInfo(InterfaceMethods.nUserInfoMethod);
						break;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFail(String sMsg, String sData) {
				Mess.show(sMsg);
			}

			@Override
			public void onError(String sError) {
				Mess.show(sError);
			}

			@Override
			public void onFinish() {
				if(scroll_ != null) scroll_.onRefreshComplete();
			}
		});
	}

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_bank_list);
	}

	@Override
	public void setViews() {
		setTitle("银行卡管理");
		but_unbind = findViewById(R.id.but_unbind);
		but_addnew = findViewById(R.id.but_addnew);
		listView = (ListView)findViewById(R.id.listView);
		rightView = (TextView)findViewById(R.id.text_right);
		scroll_ = (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);
		but_unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentActivity(UserBankUnbindActivity.class);
			}
		});
		but_addnew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentActivity(UserBankAddActivity.class);
			}
		});

		// 下拉刷新
		scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reloads the cards and then the user info, so the buttons are reset from fresh
				// data.
				load_data();
			}
		});
	}

	@Override
	public void setListens() {
	}
	
	@Override
	public void initData() {
		// Both buttons stay hidden until the info reply decides which one to show.
		rightView.setVisibility(View.INVISIBLE);
		but_unbind.setVisibility(View.GONE);
		but_addnew.setVisibility(View.GONE);
		load_data();
	}

	@Override
	public void onIntentData(JSONObject mIntentData) {
	}

}
