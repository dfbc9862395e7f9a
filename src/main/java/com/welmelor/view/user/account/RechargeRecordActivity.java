/*
 * Shows a paged list of the user's recharge records, with pull down to reload from page 1 and pull
 * up to fetch the next page. The activity and its inner adapter share the data array and the page
 * counter. Each successful response adds rows to data and advances the counter. loadData needs
 * setViews to have created the adapter and data first, because it notifies the adapter straight
 * away. Each row shows the bank name, amount, time and status text.
 */
package com.welmelor.view.user.account;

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
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeRecordActivity extends BaseActivity {
    MyAdapter adapter;
    private JSONArray data;
    PullToRefreshListView pullToRefresh;

    /**
     * Page size sent as limit with every request.
     */
    final int limit = 10;
    /**
     * Next page to request, starting at 1. After the first page succeeds it becomes 2, and pull-up
     * sends offset 2.
     */
    int nThisPage = 1;

    public void loadData(final int offset) {

        // A request for page 1 clears the list and resets the counter, so a pull-down replaces the
        // rows instead of appending.
        if (offset == 1) {
            nThisPage = 1;
            data = new JSONArray();
            adapter.notifyDataSetChanged();
        }

        TreeMap<String, Object> arrData =null;
        try {
             arrData = new TreeMap<String, Object>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            // Despite its name, offset carries a page number (1, 2, 3…) and not a row index.
            arrData.put("offset",offset);
            arrData.put("limit",limit);
        }catch (Exception e){e.printStackTrace();}

        ClientParams params = new ClientParams(this, InterfaceMethods.nRechargeRecordMethod, arrData);

        new InterfaceUtil(params, new ApiResult() {

            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    // The counter advances on any success, even when the page holds no rows.
                    nThisPage ++;
                    // The response is merged into the shared array by StringUtils.putObject2Array.
                    // Parse errors are swallowed and leave the list as it was.
                    StringUtils.putObject2Array(data,sData);
                    adapter.notifyDataSetChanged();
                }catch (Exception e){}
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
                if (pullToRefresh != null) {
                    pullToRefresh.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_recharge_record);
    }

    @Override
    public void setViews() {
        setTitle("充值记录");
        pullToRefresh= (PullToRefreshListView) findViewById(R.id.ScrollView_pull);
        ViewUtils.setLoadingLable(this,pullToRefresh);
        data = new JSONArray();
        adapter = new MyAdapter(this);
        pullToRefresh.setAdapter(adapter);
        // BOTH enables both gestures, which setListens maps to reload and next page.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void setListens() {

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
    public void initData() {
        loadData(1);
    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the activity's current array each time, so the new array created in loadData
            // is picked up without rebuilding the adapter.
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return data.get(position);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Maps "1" to 成功 and "2" to 失败. Any other value, or text that does not parse, stays 0 or
         * falls through to 无效.
         */
        private String getStatusName(String s){
            int nStatus = 0;
            try{nStatus= Integer.parseInt(s);}catch (Exception e){}
            switch (nStatus){
                case 1:
                    return "成功";
                case 2:
                    return "失败";
                default:
                    return "无效";
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and then reused through the tag-stored holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_recharge_record, null);
                viewHolder.item_1= (TextView) convertView.findViewById(R.id.item_1);
                viewHolder.item_2= (TextView) convertView.findViewById(R.id.item_2);
                viewHolder.item_3= (TextView) convertView.findViewById(R.id.item_3);
                viewHolder.item_4= (TextView) convertView.findViewById(R.id.item_4);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // Each field reads a key from the record. A missing key throws JSONException,
                // caught below, and the fields after it are not set for this row.
                viewHolder.item_1.setText(ValidateUtil.getBankName(data.getJSONObject(position).get("bank_code").toString()));
                viewHolder.item_2.setText("¥ "+data.getJSONObject(position).get("money").toString());
                // addtime is formatted with the TimeUtils.yyyyMMddHHmmss pattern.
                viewHolder.item_3.setText(TimeUtils.format(data.getJSONObject(position).get("addtime").toString(), TimeUtils.yyyyMMddHHmmss));
                viewHolder.item_4.setText(getStatusName(data.getJSONObject(position).get("status").toString()));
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
