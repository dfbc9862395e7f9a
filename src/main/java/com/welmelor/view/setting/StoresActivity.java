/*
 * Shows a paged list of offline stores in a pull-to-refresh list, and opens a web page when a
 * store is tapped. setViews builds the list, the adapter and the refresh listeners. initData then
 * calls loadData(1) for the first page. On success, loadData adds the returned store field to the
 * shared data array, refreshes the adapter and advances nThisPage. MyAdapter reads its rows
 * straight from data, so each change to data is followed by notifyDataSetChanged.
 */
package com.welmelor.view.setting;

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
import com.welmelor.model.utils.StringUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoresActivity extends BaseActivity {

    PullToRefreshListView pullToRefresh; // 下拉刷新
    MyAdapter adapter; // 内容加载器
    private JSONArray data; // 门店列表数据
    final int limit = 10; // 每页加载10
    /**
     * Next page to request; it grows by one only after a successful response, so a failed pull-up
     * asks for the same page again.
     */
    int nThisPage = 1; //当前页码

    /**
     * The argument is a page number sent as offset, and 1 means a fresh load; for example, the
     * first load sends offset 1 with limit 10 and on success sets nThisPage to 2, then a pull-up
     * sends offset 2 and moves it to 3.
     */
    public void loadData(final int offset) {
        // Page 1 empties the list before the request goes out, and notifying at once makes the
        // list show empty instead of old rows.
        if (offset == 1) {
            nThisPage = 1;
            data = new JSONArray();
            adapter.notifyDataSetChanged();
        }
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<String, Object>();
            // 请求参数
            arrData.put("offset", offset);
            arrData.put("limit", limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the request from this activity, a fixed request code and the parameter map, then
        // hands it to InterfaceUtil with the callbacks below.
        ClientParams params = new ClientParams(this, 20037, arrData);
        new InterfaceUtil(params, new ApiResult() {

            @Override
            public void onError(String sError) {
                Mess.show(sError);
            }

            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    // The response is a JSON object whose store field holds this page; a parse
                    // failure is only logged, which leaves data and nThisPage unchanged.
                    JSONObject mData = new JSONObject(sData);
                    // 获取门店列表
                    StringUtils.putObject2Array(data, mData.getString("store"));
                    adapter.notifyDataSetChanged();
                    nThisPage = nThisPage + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String sMsg, String sData) {
                Mess.show(sMsg);
            }

            @Override
            public void onFinish() {
                // Ends the refresh indicator for either pull direction, so the list can be pulled
                // again.
                pullToRefresh.onRefreshComplete();
            }
        });
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_tender_ing);
        setTitle("线下门店");
    }

    @Override
    public void setViews() {
        // loadData uses the adapter and the list created here, so setViews must run before it.
        pullToRefresh = (PullToRefreshListView) findViewById(R.id.ScrollView_pull);
        ViewUtils.setLoadingLable(this, pullToRefresh);
        data = new JSONArray();
        adapter = new MyAdapter(this);
        pullToRefresh.setAdapter(adapter);
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);// 设置支持向上、向下都可以刷新
        // 刷新加载数据
        PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 松开时执行刷新或加载更多
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After a success nThisPage already points at the next page, so no increment is
                // needed here.
                loadData(nThisPage);
            }
        };
        // 点击列表项
        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked item is the row's JSON object, parsed again from its string
                    // form; its title and href open the web view, and a row missing either key is
                    // only logged.
                    JSONObject mData = new JSONObject(parent.getItemAtPosition(position).toString());
                    IntentWebView(mData.getString("title"), mData.getString("href"), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pullToRefresh.setOnItemClickListener(mItemClickListener);
        pullToRefresh.setOnRefreshListener(mOnRefreshListener2);
    }

    @Override
    public void setListens() {

    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    @Override
    public void initData() {
        // 初次加载数据
        loadData(1);
    }

    /**
     * 门店列表适配器
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an out-of-range position, because the exception is caught and only
            // logged.
            Object obj = null;
            try {
                obj = data.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return obj;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates its layout and looks up its child views once, then caches them in
            // the tag for when the row is recycled.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.item_store_list, null);
                viewHolder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
                viewHolder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
                viewHolder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
                viewHolder.item_4 = (ImageView) convertView.findViewById(R.id.item_4);
                viewHolder.item_btn = (TextView) convertView.findViewById(R.id.item_btn);
                viewHolder.store_place_3 = convertView.findViewById(R.id.store_place_3);
                viewHolder.store_place_2 = convertView.findViewById(R.id.store_place_2);
                viewHolder.store_place_1 = convertView.findViewById(R.id.store_place_1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows cycle through three styles by position; for example, position 4 gives 4 % 3 =
            // 1, which shows store_place_2 and the yellow button, while position 6 gives 0, the
            // red one.
            int nStatus = position % 3;
            try {
                viewHolder.store_place_1.setVisibility(nStatus == 0 ? View.VISIBLE : View.GONE);
                viewHolder.store_place_2.setVisibility(nStatus == 1 ? View.VISIBLE : View.GONE);
                viewHolder.store_place_3.setVisibility(nStatus == 2 ? View.VISIBLE : View.GONE);
                viewHolder.item_btn.setBackgroundResource(nStatus == 0 ? R.drawable.ui_default_red_selector_small : (nStatus == 1 ? R.drawable.ui_default_yellow_selector_small : R.drawable.ui_default_pink_selector_small) );
                // These steps run in order and stop at the first missing key, and the error is
                // only logged.
                viewHolder.item_1.setText(data.getJSONObject(position).get("title").toString());
                viewHolder.item_2.setText(data.getJSONObject(position).get("introduce").toString());
                viewHolder.item_3.setText(data.getJSONObject(position).get("region").toString());
                DisplayImage.displayImage(data.getJSONObject(position).get("url").toString(), viewHolder.item_4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * 控件集合
         */
        class ViewHolder {
            TextView item_1, item_2, item_3, item_btn;
            View store_place_1, store_place_2, store_place_3;
            ImageView item_4;
        }
    }
}
