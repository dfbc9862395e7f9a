/*
 * Lists the user's investments with status 1 in a pull-to-refresh list, ten per request.
 * loadData(1) clears the shared JSONArray and resets the page counter; each successful reply is
 * added to that array and advances nThisPage, so a pull up asks for the next page. The value sent
 * as offset is this page number starting at 1, not an item count. MyAdapter reads the same array
 * and is notified after each change.
 */
package com.welmelor.view.user.tender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TenderIngActivity extends BaseActivity {
	
	PullToRefreshListView pullToRefresh;
	
	MyAdapter adapter;
	/**
	 * Shared with MyAdapter; a reset replaces this array rather than emptying it, and the adapter
	 * always reads the current field.
	 */
	private JSONArray data;
	/**
	 * Page size sent with each request.
	 */
	final int limit = 10;
	/**
	 * Next page number to request when the user pulls up.
	 */
	int nThisPage = 1;
	
	//加载数据
	public void loadData(int offset){
		// Page 1 means a fresh load: the list is emptied at once, so old rows disappear before the
		// reply arrives.
		if(offset == 1){
			nThisPage = 1;
			data = new JSONArray();
			adapter.notifyDataSetChanged();
		}

		TreeMap<String, Object> arrData = null;
		try {
			arrData = new TreeMap<String, Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
			arrData.put("offset",offset);
			arrData.put("limit",limit);
			arrData.put("status",1);//状态：1 投资中
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ClientParams params = new ClientParams(this, InterfaceMethods.nUserTenderListMethod,arrData);
		new InterfaceUtil(params, new ApiResult() {
			
			@Override
			public void onSuccess(String sMsg, String sData) {
				try {
					// Bumped before the reply is parsed, so it advances even if putObject2Array
					// throws or the page is empty; a failed or errored call leaves it unchanged,
					// so the next pull up retries the same page.
					nThisPage++;
					StringUtils.putObject2Array(data,sData);
					adapter.notifyDataSetChanged();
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
				// Guarded because onFinish may run for a call started before the view was found.
				if(pullToRefresh != null){
					pullToRefresh.onRefreshComplete();
				}
			}
		});
	}
	
	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_tender_ing);
		setTitle("投资中");
	}
	
	
	@Override
	public void setViews() {
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.ScrollView_pull);
		
		ViewUtils.setLoadingLable(this,pullToRefresh);
		
		// The array must exist before the adapter is set, since getCount reads its length.
		data = new JSONArray();
		adapter = new MyAdapter(this);
    	pullToRefresh.setAdapter(adapter);
    	// BOTH enables pull down, which reloads page 1, and pull up, which loads the next page.
    	pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
    	
    	// The first page is requested here, so initData stays empty.
    	loadData(1);
    	PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(nThisPage);
			}
		};
		pullToRefresh.setOnRefreshListener(mOnRefreshListener2);
	}
	
	
	@Override
	public void setListens() {
		
	}
	
	@Override
	public void initData() {
		
	}
	
	//相应接收的数据 
	@Override
	public void onIntentData(JSONObject data) {
	}
	
	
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
			try {
				return data.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row returns id 0, as no stable id is read from the data.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are inflated and their text views cached in a ViewHolder tag; recycled rows
			// reuse the cached views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.item_tender_ing, null);
				
				viewHolder.item_1 = (TextView)convertView.findViewById(R.id.item_1);
				viewHolder.item_2 = (TextView)convertView.findViewById(R.id.item_2);
				viewHolder.item_3 = (TextView)convertView.findViewById(R.id.item_3);
				viewHolder.item_4 = (TextView)convertView.findViewById(R.id.item_4);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A missing field shows empty, so no view keeps text from the recycled row.
			try {
				viewHolder.item_1.setText(data.getJSONObject(position).optString("borrow_name"));
				viewHolder.item_2.setText(data.getJSONObject(position).optString("invest_amount"));
				viewHolder.item_3.setText(data.getJSONObject(position).optString("interest"));
				
				// get throws when end_time is missing, and the catch then blanks the date so a
				// recycled row does not keep an old one.
				viewHolder.item_4.setText(TimeUtils.format(data.getJSONObject(position).get("end_time").toString(),"yyyy-MM-dd"));
				
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.item_4.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView item_1;
			TextView item_2;
			TextView item_3;
			TextView item_4;
		}

	}
}
