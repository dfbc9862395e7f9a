/*
 * Shows a pull-to-refresh list of entries fetched from the server. Loading the fragment, pulling
 * down and pulling up all call loadData(1), which sends request 20035 with the offset and a fixed
 * limit. On success the shared data array is replaced with the response's "mix" array, and the
 * adapter is created on the first load and notified after that. onFinish ends the refresh
 * animation whether the call succeeded or not. Each row shows a type badge, title, date and image,
 * and tapping a row opens its "href" in a web view titled with "title".
 */
package com.welmelor.view.found;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.ViewUtils;
import com.welmelor.model.utils.DisplayImage;
import com.welmelor.model.utils.TimeUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseFragment;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundFragment extends BaseFragment {
	/**
	 * Sent as the page size on every request. No code here asks for a second page.
	 */
	final int limit = 10000;
    public FoundFragment() {
        // Required empty public constructor
    }
    public void loadData(int offset){
		TreeMap<String, Object> arrData = null;
		try{
			// TreeMap keeps the request keys in sorted order, so "limit" comes before "offset".
			arrData = new TreeMap<String, Object>();
			arrData.put("offset", offset);
			arrData.put("limit", limit);
		}catch(Exception e){
			e.printStackTrace(); 
		}
    	try{
    		ClientParams params = new ClientParams(getActivity(), 20035, arrData);
		
		new InterfaceUtil(params, new ApiResult(){
			  @Override
			  public void onSuccess(String sMsg, String sData) {
				  try {
						JSONObject mData = new JSONObject(sData);
						// Replaces the whole list rather than appending to it. If "mix" is
						// missing, the exception is swallowed and the rows shown stay the same.
						data = mData.getJSONArray("mix");
						// The first successful response creates the adapter and attaches it. Later
						// responses only notify it, because the adapter reads the data field
						// directly.
						if(adapter == null){
							adapter = new MyAdapter(getActivity());
							pullToRefresh.setAdapter(adapter);
						}else{
						        adapter.notifyDataSetChanged();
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
			  public void onFinish(){
					// Checked because the callback can run while the view is null.
					if(pullToRefresh != null)
						pullToRefresh.onRefreshComplete();
				 }
		 });  
		 
    	}catch (Exception e) {
    		e.printStackTrace(); 
        }
    }
    private JSONArray data;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_found, container, false);
	}
	PullToRefreshListView pullToRefresh;

	@Override
	public void setViews() {
		setTitle("发现");
		getView().findViewById(R.id.but_back).setVisibility(View.INVISIBLE);
		// Starts empty so that getCount returns 0 until the first response arrives.
		data = new JSONArray();
		pullToRefresh = (PullToRefreshListView)getView().findViewById(R.id.ScrollView_pull);
		// BOTH turns on pull-down and pull-up gestures.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void setListens() {
		AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The item is the JSONObject returned by getItem. Its text is parsed again,
					// and a missing "title" or "href" throws, which is only logged.
					JSONObject mData = new JSONObject(parent.getItemAtPosition(position).toString());
					IntentWebView(mData.getString("title"), mData.getString("href"), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		pullToRefresh.setOnItemClickListener(mItemClickListener);
		ViewUtils.setLoadingLable(getActivity(), pullToRefresh);
		PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
          @Override
          public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
              // Both pull directions reload from offset 1 and replace the list.
              loadData( 1);
          }
          @Override
          public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
              loadData( 1);
          }
         };
		pullToRefresh.setOnRefreshListener(mOnRefreshListener2);
	}

	@Override
	public void initData() {
		loadData( 1);
	}
	private MyAdapter adapter;
	 private class MyAdapter extends BaseAdapter{
		 private LayoutInflater mInflater;
		 public MyAdapter(Context context){  
           this.mInflater = LayoutInflater.from(context);
         }
       @Override  
        public int getCount() {
           return data.length();
        }  
       @Override  
        public Object getItem(int position) {
    	   Object rs = null;
    	   try{
    		   // An out-of-range position throws, which is logged, and null is returned.
    		   rs = data.get(position);
    	   }catch(Exception e){
    		   e.printStackTrace(); 
    	   }
           return rs;
       }  
       @Override  
       public long getItemId(int position) {  
           // Every row reports id 0, so no row id is used.
           return 0;  
       }  
       class ViewHolder {
           TextView item_1,item_2,item_3;
           View but_over,but_new,but_hot;
           ImageView item_4;
       }
       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder viewHolder;
          // A new row is inflated only when there is no view to reuse. A reused row gets its
          // holder back from its tag instead of calling findViewById again.
          if (convertView==null){
              viewHolder = new ViewHolder();
              convertView= mInflater.inflate(R.layout.item_found_list, null);
              viewHolder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
              viewHolder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
              viewHolder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
              viewHolder.but_over = convertView.findViewById(R.id.but_over);
              viewHolder.but_new = convertView.findViewById(R.id.but_new);
              viewHolder.but_hot = convertView.findViewById(R.id.but_hot);
              viewHolder.item_4 = (ImageView) convertView.findViewById(R.id.item_4);
              convertView.setTag(viewHolder);
          } else {
              viewHolder = (ViewHolder) convertView.getTag();
          }
			try{
				String sType = data.getJSONObject(position).get("type").toString();
				 // "1" shows the new badge, "2" the hot badge and "0" the over badge. Any other
				 // type hides all three.
				 viewHolder.but_new.setVisibility(sType.equals("1")?View.VISIBLE:View.GONE);
				 viewHolder.but_hot.setVisibility(sType.equals("2")?View.VISIBLE:View.GONE);
				 viewHolder.but_over.setVisibility(sType.equals("0")?View.VISIBLE:View.GONE);
				 viewHolder.item_1.setText(data.getJSONObject(position).get("title").toString());
				 viewHolder.item_2.setText(TimeUtils.format(data.getJSONObject(position).get("time").toString(), TimeUtils.yyyyMMdd));
				 DisplayImage.displayImage(data.getJSONObject(position).get("url").toString(), viewHolder.item_4);
		      }catch(Exception e){
					e.printStackTrace(); 
				   }
               return convertView;
               }
}
}
