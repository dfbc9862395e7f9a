/*
 * Lists the user's experience-fund transactions ten at a time in a pull-to-refresh list. loadData
 * sends the page counter nThisPage under the key offset, together with limit and type. A
 * successful reply is appended to the shared JSONArray that the inner adapter reads. Pulling down
 * restarts from page 1, and pulling up asks for the current counter. The counter advances only on
 * success, so a failed page is requested again on the next pull. The first load starts in
 * setViews; initData does nothing.
 */
package com.welmelor.view.user.experience;

import android.content.Context;
import android.text.Html;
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

/**
 * 体验资金交易记录页面
 *
 */

public class ExperienceRecordActivity extends BaseActivity
{

	PullToRefreshListView pullToRefresh;

	/**
	 * Rows shown by MyAdapter. loadData(1) swaps in a new array, and the adapter sees it because
	 * it reads this field on every call.
	 */
	private JSONArray data;

	final int limit = 10; // 记录每次加载的数目
	/**
	 * Next page to request: 1 before any load, 2 after the first successful one, and so on.
	 */
	int nThisPage = 1;

	MyAdapter adapter;

	@Override
	public void setLayoutID()
	{
		setContentView(R.layout.activity_tender_ing);

		setTitle("理财金交易记录");
	}

	@Override
	public void setViews()
	{
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.ScrollView_pull);
		ViewUtils.setLoadingLable(this, pullToRefresh);

		data = new JSONArray();
		adapter = new MyAdapter(this);

		pullToRefresh.setAdapter(adapter);

		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		// The first page is requested only after the adapter exists, because loadData(1) notifies
		// it.
		loadData(1);

		PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Example: after two successful pages nThisPage is 3, so this asks for page 3.
				loadData(nThisPage);
			}

		};
		pullToRefresh.setOnRefreshListener(mOnRefreshListener2);
	}

	@Override
	public void setListens()
	{

	}

	@Override
	public void initData()
	{

	}

	@Override
	public void onIntentData(JSONObject data)
	{

	}

	/**
	 * 加载数据
	 *
	 * @param offset
	 */
	public void loadData(int offset)
	{

		// Page 1 means a full reload. The counter and the rows are reset, and the list is cleared
		// at once, before the reply arrives.
		if (offset == 1)
		{
			nThisPage = 1;
			data = new JSONArray();

			adapter.notifyDataSetChanged();
		}
		TreeMap<String, Object> arrData = null;

		try
		{
			arrData = new TreeMap<String, Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());

			arrData.put("offset", offset);
			arrData.put("limit", limit);
			arrData.put("type", "experience");

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ClientParams params = new ClientParams(this, InterfaceMethods.nTenderRecordList, arrData);
		new InterfaceUtil(params, new ApiResult()
		{

			@Override
			public void onSuccess(String sMsg, String sData)
			{
				try
				{
					// The counter moves on before the merge, so if the merge below throws, the
					// page still counts as loaded and the exception is dropped.
					nThisPage++;
					StringUtils.putObject2Array(data, sData);
					adapter.notifyDataSetChanged();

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
				if (pullToRefresh != null)
					pullToRefresh.onRefreshComplete();

			}
		});
	}

	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return data.length();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null when the index is out of range or the entry cannot be read.
			Object ret = null;
			try
			{
				ret = data.get(position);

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return ret;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// A row view is inflated only when there is none to recycle. Its four text views are
			// cached in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_tender_ing, null);
				viewHolder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
				viewHolder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
				viewHolder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
				viewHolder.item_4 = (TextView) convertView.findViewById(R.id.item_4);

				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try
			{

				// remark is rendered as HTML. A missing key stops the binding at that field, so a
				// recycled row keeps the previous row's text in the views after it.
				viewHolder.item_1.setText(Html.fromHtml(data.getJSONObject(position).get("remark")
						.toString()));

				viewHolder.item_2.setText("¥ " + data.getJSONObject(position).get("money").toString());
				viewHolder.item_3.setText("¥ " + data.getJSONObject(position).get("fund").toString());

				// income_time goes through TimeUtils.format with a day-only pattern.
				viewHolder.item_4
						.setText(TimeUtils.format(
								data.getJSONObject(position).get("income_time").toString(), "yyyy-MM-dd"));


			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder
		{
			TextView item_1;
			TextView item_2;
			TextView item_3;
			TextView item_4;
		}
	}

}
