/*
 * Shows the signed-in user's coupons in a pull-to-refresh list with two tabs: red-packet coupons
 * on the left and interest-boost coupons on the right. Checking a tab, pulling down, or initData
 * each call init, which clears the shared data array and requests page 1 for the checked tab
 * through postData. postData's callback replaces data with the reply and tells MyAdapter to
 * redraw. MyAdapter reads data and the checked tab on every getView, so the tab decides both which
 * request is sent and how each row is drawn. setViews must run before any request, because the
 * requests use adapter and ui_header_menu.
 */
package com.welmelor.view.user.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.ViewUtils;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.model.utils.TimeUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.MainActivity;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardListActivity extends BaseActivity {

	/**
	 * Sent as the page size. Since only page 1 is ever requested, one request is expected to bring
	 * back every coupon.
	 */
	final int nLimit = 100000;
	/**
	 * Rows for the current tab, shared by the reply handler and MyAdapter. setViews starts it
	 * empty so getCount works before any reply arrives.
	 */
	private JSONArray data;
	PullToRefreshListView pullToRefresh;
	MyAdapter adapter;

	RadioGroup ui_header_menu;

	public void init() {
		getUserLuckyList(1);
	}

	/**
	 * Requests the checked tab's coupons with is_use 0, sending use_together 1 for the left tab
	 * and 2 for the right, as method 20013.
	 */
	public void getUserLuckyMonney() {
		boolean bLeft = (ui_header_menu.getCheckedRadioButtonId() == R.id.ui_header_menu_left);
		TreeMap<String,Object> arrData = null;
		// If reading the user ID throws, the map already exists, so it is still sent, just without
		// the keys not yet put.
		try{
			arrData = new TreeMap<String,Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
			arrData.put("is_use", 0);
			arrData.put("use_together", bLeft ? 1 : 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postData(20013, arrData);
	}

	/**
	 * Sends one request for nMethod and routes its outcome: success for the two list methods
	 * refills data, failure and error messages go to Mess.show, and onFinish ends the refresh
	 * indicator. The callback reads nMethod from this call, which is why it is final.
	 */
	private void postData(final int nMethod, TreeMap<String,Object> arrData) {
		ClientParams params = new ClientParams(RewardListActivity.this, nMethod, arrData);
		new InterfaceUtil(params, new ApiResult(){
			@Override
			public void onSuccess(String sMsg, String sData) {
				try {
					switch(nMethod) {
					case 20014:
					case InterfaceMethods.nUserUselyAnnualMethod:
						// A late reply for the other tab is dropped.
						if (nMethod != (bLeft() ? 20014 : InterfaceMethods.nUserUselyAnnualMethod)) break;
						// Building a fresh array instead of appending makes each reply replace the
						// whole list. If parsing throws, data stays this empty array and the
						// adapter is not notified.
						data = new JSONArray();
						data = StringUtils.putObject2Array(data, sData);
						adapter.notifyDataSetChanged();
						break;
					}
				} catch (Exception e) {}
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
				// Stops the refresh indicator whether the request came from a pull, a tab change
				// or initData.
				if(pullToRefresh != null) pullToRefresh.onRefreshComplete();
			}
		});
	}

	/**
	 * Requests the checked tab's timed-out coupons, with use_together 1 for the left tab and 2 for
	 * the right, through postData.
	 */
	public void getTimeOutVal() {
		boolean bLeft = (ui_header_menu.getCheckedRadioButtonId() == R.id.ui_header_menu_left);
		TreeMap<String,Object>arrData = null;
		try{
			arrData = new TreeMap<String,Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
			arrData.put("use_together", bLeft ? 1 : 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postData(InterfaceMethods.nUserTimeOutLuckyMethod, arrData);
	}

	/**
	 * Page 1 first empties data and redraws, so the previous tab's rows vanish at once. The
	 * request then goes to 20014 for the left tab or nUserUselyAnnualMethod for the right. Here it
	 * is reached only through init, with page 1, and offset carries the page number as given.
	 */
	public void getUserLuckyList(int nPage) {
		if(nPage == 1) {
			data = new JSONArray();
			adapter.notifyDataSetChanged();
		}
		boolean bLeft = bLeft();
		TreeMap<String,Object> arrData = null;
		try{
			arrData = new TreeMap<String,Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
			arrData.put("offset", nPage);
			arrData.put("limit", nLimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postData(bLeft ? 20014 : InterfaceMethods.nUserUselyAnnualMethod, arrData);
	}

	/**
	 * Read at request time, in the reply check and on each row draw, so switching tabs changes all
	 * three.
	 */
	private boolean bLeft() {
		return (ui_header_menu.getCheckedRadioButtonId() == R.id.ui_header_menu_left);
	}

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_reward_list);
	}

	@Override
	public void setViews() {
		setTitle("我的券包");
		data = new JSONArray();
		setRight("使用规则", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rules page opened follows the tab that is checked at click time.
				IntentWebView(bLeft() ? Configs.HtmlUrls.sRedRule : Configs.HtmlUrls.sCouponRule);
			}
		});
		// The adapter must exist before init runs, since getUserLuckyList notifies it.
		adapter = new MyAdapter(this);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.list_pull_);
		pullToRefresh.setAdapter(adapter);
		// Only pull-down is enabled, and the pull-up handler below is empty, so no further pages
		// load.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ViewUtils.setLoadingLable(this, pullToRefresh);
		// Every row opens MainActivity with item 1, whichever coupon was tapped.
		AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				JSONObject mJson = null;
				try{
					mJson = new JSONObject();
					mJson.put("item", 1);
				} catch(Exception e) {
					e.printStackTrace();
				}
				IntentActivity(MainActivity.class, mJson);
			}
		};
		pullToRefresh.setOnItemClickListener(mItemClickListener);
		//上下拉刷新
		PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				init();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
			}
		};
		pullToRefresh.setOnRefreshListener(mOnRefreshListener2);

		// The listener set below reloads page 1 for the newly checked tab on each change.
		ui_header_menu = (RadioGroup) findViewById(R.id.ui_header_menu);
		setText(R.id.ui_header_menu_left, "红包券");
		setText(R.id.ui_header_menu_right, "加息券");
		RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				init();
			}
		};
		ui_header_menu.setOnCheckedChangeListener(mCheckedChangeListener);

	}

	@Override
	public void setListens() {
	}

	@Override
	public void initData() {
		init();
	}

	/**
	 * Draws data rows from item_reward_1, reusing each row's child views through a ViewHolder kept
	 * in the view's tag.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when position is outside data, because the lookup error is caught.
			Object data_ = null;
			try {
				data_ = data.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data_;
		}

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_reward_1, null);
				viewHolder.textview_money = (TextView) convertView.findViewById(R.id.textview_money);
				viewHolder.textview_money_pre = (TextView) convertView.findViewById(R.id.textview_money_pre);
				viewHolder.textview_from = (TextView) convertView.findViewById(R.id.textview_from);
				viewHolder.textview_wide = (TextView) convertView.findViewById(R.id.textview_wide);
				viewHolder.textview_endtime = (TextView) convertView.findViewById(R.id.textview_endtime);
				viewHolder.reward_over = convertView.findViewById(R.id.reward_over);
				viewHolder.reward_out = convertView.findViewById(R.id.reward_out);
				viewHolder.reward_used = convertView.findViewById(R.id.reward_used);
				viewHolder.textview_use_btn = convertView.findViewById(R.id.textview_use_btn);
				viewHolder.reward_bg = (ImageView) convertView.findViewById(R.id.reward_bg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// Worked example: on the right tab, a row with increase_interest 1.5 shows "+" and
				// "1.5%". On the left tab, money 20 shows "￥" and "20".
				boolean bLeft = bLeft();
				viewHolder.textview_money_pre.setText(bLeft ? "￥" : "+");
				try{
					viewHolder.textview_money.setText(data.getJSONObject(position).get(bLeft ? "money" : "increase_interest").toString() + (bLeft ? "" : "%"));
				} catch (Exception e) {
				}
				// The left branch has no try of its own, so a missing reward_name or reward_min
				// throws to the outer catch and skips the rest of this row's setup.
				if(bLeft) {
					viewHolder.textview_from.setText(data.getJSONObject(position).get("reward_name").toString());
					// For example, reward_min 100 gives 满100元可用, meaning usable on a spend of 100
					// yuan or more.
					viewHolder.textview_wide.setText("满" + data.getJSONObject(position).get("reward_min").toString() +"元可用");
				} else {
					try{
						viewHolder.textview_from.setText("最高加息本金：" + data.getJSONObject(position).get("amount").toString()+"元\n最长加息时间：" + data.getJSONObject(position).get("increase_days").toString()+"天");
					} catch (Exception e) {}
				}
				viewHolder.textview_wide.setVisibility(bLeft ? View.VISIBLE : View.GONE);
				try {
					viewHolder.textview_endtime.setText("有效期至" + TimeUtils.format(data.getJSONObject(position).get("timeout").toString(), TimeUtils.yyyyMMdd));
				} catch (Exception e) {}

				//设置状态
				viewHolder.reward_over.setVisibility(View.GONE);
				// Every status marker is hidden before the switch, because a recycled row would
				// otherwise keep the previous row's markers. reward_over is never shown again
				// below.
				viewHolder.reward_out.setVisibility(View.GONE);
				viewHolder.reward_used.setVisibility(View.GONE);
				viewHolder.textview_use_btn.setVisibility(View.GONE);
				
				// Defaults to 2 when is_use is missing or not an integer. That matches no case, so
				// no marker shows and the row is drawn grey.
				int nStatus = 2;
				try {
					nStatus = Integer.parseInt(data.getJSONObject(position).get("is_use").toString());
				} catch (Exception e) {}
				// -1 shows reward_out, 1 shows reward_used, and 0 shows the use button.
				switch(nStatus) {
				case -1:
					viewHolder.reward_out.setVisibility(View.VISIBLE);
					break;
				case 1:
					viewHolder.reward_used.setVisibility(View.VISIBLE);
					break;
				case 0:
					viewHolder.textview_use_btn.setVisibility(View.VISIBLE);
					break;
				}
				// Only status 0 gets the red background and red amount text; every other status is
				// grey.
				viewHolder.reward_bg.setImageDrawable(getResources().getDrawable(nStatus == 0 ? R.drawable.reward_red_bg : R.drawable.reward_grey_bg));
				viewHolder.textview_money_pre.setTextColor(getResources().getColor(nStatus == 0 ? R.color.default_red : R.color.reward_grey));
				viewHolder.textview_money.setTextColor(getResources().getColor(nStatus == 0 ? R.color.default_red : R.color.reward_grey));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView textview_money_pre;
			TextView textview_money;
			TextView textview_from;
			TextView textview_wide;
			TextView textview_endtime;
			View textview_use_btn;
			ImageView reward_bg;
			View reward_over;
			View reward_out;
			View reward_used;
		}
	}

	@Override
	public void onIntentData(JSONObject mIntentData) {
	}

	public void setRightNumber(int i) {
	}

}
