/*
 * Shows the user's repaid investments (status 3) in a pull-to-refresh list of four-field rows.
 * setViews creates the row array and adapter, then starts the first load. loadData either clears
 * to page 1 or asks for the next page, and each reply appends rows to data and raises the page
 * counter.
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

public class TenderOverActivity extends BaseActivity {
    PullToRefreshListView pullToRefresh;
    MyAdapter adapter;
    //接口内容
    final int limit = 10;
    /**
     * Next page to request: 1 after a reset, raised by one per successful reply, so the first
     * pull-up asks for page 2.
     */
    int nThisPage=1;
    /**
     * Rows read by MyAdapter on every call, replaced by a new array on each first-page load.
     */
    private JSONArray data;

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_tender_over);
        setTitle("已还款");
    }
    @Override
    public void onIntentData(JSONObject data) {
    }
    @Override
    public void setViews() {
        pullToRefresh = (PullToRefreshListView)findViewById(R.id.ScrollView_pull);
        ViewUtils.setLoadingLable(this, pullToRefresh);
        // Created before the adapter and the first load, because getCount reads data.length().
        data=new JSONArray();
        adapter=new MyAdapter(this);
        // The adapter must exist before loadData(1), which calls notifyDataSetChanged on it.
        pullToRefresh.setAdapter(adapter);
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

        loadData(1);//初始化load
        // 下拉刷新、上拉加载监听
        PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the page after the last reply, for example 3 after two pages have
                // loaded.
                loadData(nThisPage);
            }
        };
        pullToRefresh.setOnRefreshListener(mOnRefreshListener2);
    }
    /**
     * offset carries the page counter, not a row count. Only 1 clears the rows; larger values
     * append a page of up to limit rows.
     */
    public void loadData(final int offset) {
        if(offset==1) {
            nThisPage = 1;
            data = new JSONArray();
            // Notified at once so the cleared list shows before the reply arrives.
            adapter.notifyDataSetChanged();
        }
        // Here arrData names the request parameters, not the rows.
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<String, Object>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("offset", offset);
            arrData.put("limit", limit);
            // Status is fixed at 3, the value the two-tab list sends for its repaid tab.
            arrData.put("status", 3);//3已还款
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClientParams params = new ClientParams(this, InterfaceMethods.nUserTenderListMethod,arrData);
        new InterfaceUtil(params, new ApiResult() {
            public void onSuccess(String sMsg, String sData) {
                try {
                    nThisPage++;
                    // Appends the reply's rows after the existing ones, so each pull-up extends
                    // the list.
                    StringUtils.putObject2Array(data,sData);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {}
            }
            public void onFail(String sMsg, String sData) {Mess.show(sMsg);}
            public void onError(String sError) {Mess.show(sError);}
            // Ends the pull gesture whatever the outcome of the request.
            public void onFinish() {
                if (pullToRefresh != null) {
                    pullToRefresh.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void setListens() {
    }

    @Override
    public void initData() {

    }
    /**
     * Adapter over the data field. It inflates the same item_tender_over layout as the two-tab
     * list's right tab but binds only four text fields and sets no click handlers.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // Reads the field each time, so the new array set by a reset is picked up on the next
            // notify.
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            try {
                object = data.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           final ViewHolder holder;
            // A view is inflated only when none is handed in for reuse, and its four TextViews are
            // cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_tender_over, null);
                holder.item_1= (TextView) convertView.findViewById(R.id.item_1);
                holder.item_2= (TextView) convertView.findViewById(R.id.item_2);
                holder.item_3= (TextView) convertView.findViewById(R.id.item_3);
                holder.item_4= (TextView) convertView.findViewById(R.id.item_4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A missing key throws and skips the remaining fields of this row.
            try {
                holder.item_1.setText(data.getJSONObject(position).get("borrow_name").toString());
                holder.item_2.setText("¥ "+data.getJSONObject(position).get("invest_amount").toString());
                holder.item_3.setText("¥ "+data.getJSONObject(position).get("interest").toString());
                // end_time is passed to TimeUtils.format as text and shown as a yyyy-MM-dd date.
                holder.item_4.setText(TimeUtils.format(data.getJSONObject(position).get("end_time").toString(),"yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
        class ViewHolder {
            TextView item_1,item_2,item_3,item_4;

        }
    }
}
