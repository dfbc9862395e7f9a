/*
 * Lists the friends the user invited, page by page, in a pull-to-refresh list. loadData sends the
 * uid with a page number and a page size of 10. On success it passes the response and the shared
 * JSONArray data to StringUtils.putObject2Array, then redraws. MyAdapter reads data directly for
 * its count and rows, so data and the adapter must both exist before loadData runs; setViews
 * creates them, and initData then loads the first page. Pulling down restarts from page 1, and
 * pulling up asks for the page held in nThisPage.
 */
package com.welmelor.view.user.recommend;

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

public class RecommendFriendActivity extends BaseActivity{
    /**
     * Shared by loadData, which replaces it on a restart, and MyAdapter, which reads rows from it.
     * notifyDataSetChanged must follow each change so the list matches.
     */
    private JSONArray data;
    MyAdapter adapter;
    PullToRefreshListView pullToRefresh;
    /**
     * Page size sent with every request.
     */
    final int limit = 10;
    /**
     * Next page to ask for. It is reset to 1 on a refresh and advanced only when a request
     * succeeds, so a failed pull-up asks for the same page again.
     */
    int nThisPage = 1;

    /**
     * offset carries the page number, not a row index. Example: initData calls loadData(1), which
     * clears data, and on success nThisPage becomes 2; a pull-up then calls loadData(2), and once
     * that succeeds nThisPage is 3.
     */
    public void loadData(final int offset) {
        // A value of 1 means a fresh load: the counter and the list are cleared, and the list is
        // redrawn empty before the request goes out.
        if(offset == 1) {
            nThisPage = 1;
            data = new JSONArray();
            adapter.notifyDataSetChanged();
        }
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<>();
            arrData.put("uid",BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("offset", offset);
            arrData.put("limit", limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClientParams params=new ClientParams(this, InterfaceMethods.nRecommendFriendMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try{
                    // The counter moves on before the rows are added, so it advances even if
                    // adding them throws.
                    nThisPage++;
                    StringUtils.putObject2Array(data, sData);
                    adapter.notifyDataSetChanged();
                }catch (Exception e){}
            }
            @Override
            public void onFail(String sMsg, String sData) {Mess.show(sMsg);}
            @Override
            public void onError(String sError) {Mess.show(sError);}
            @Override
            public void onFinish() {
                // Runs after success and failure alike, ending the spinner whichever way the list
                // was pulled.
                if (pullToRefresh != null)pullToRefresh.onRefreshComplete();
            }
        });
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_recommend_friend);
        setTitle("邀请好友列表");
    }

    @Override
    public void setViews() {

        pullToRefresh = (PullToRefreshListView)findViewById(R.id.ScrollView_pull);

        ViewUtils.setLoadingLable(this, pullToRefresh);

        data = new JSONArray();
        adapter = new MyAdapter(this);
        pullToRefresh.setAdapter(adapter);
        // BOTH lets the list be pulled from the top and from the bottom, which map to the two
        // callbacks below.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // 上下拉刷新监听
        PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Any page other than 1 skips the reset in loadData, so rows already in data are
                // kept.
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
        loadData(1);
    }

    @Override
    public void onIntentData(JSONObject data) {}

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count comes straight from data, so it drops to zero while a refresh is in
            // flight.
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            Object o;
            try {
                o = data.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                // A position that can't be read gives null rather than throwing.
                o = null;
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when the list has none to reuse. A reused row gets its views
            // from the ViewHolder tag instead of looking them up again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_recommend_friend, null);
                viewHolder.item_line = convertView.findViewById(R.id.item_line);
                viewHolder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
                viewHolder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
                viewHolder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
                viewHolder.item_4 = (TextView) convertView.findViewById(R.id.item_4);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // The username is passed through ValidateUtil.replacePhone before display. If
                // username or addtime is missing, the outer catch skips the rest of this row.
                viewHolder.item_1.setText(ValidateUtil.replacePhone(data.getJSONObject(position).get("username").toString()));
                viewHolder.item_2.setText("注册时间："+TimeUtils.format(data.getJSONObject(position).get("addtime").toString(),TimeUtils.yyyyMMddHHmmss));
                // A friend who never invested has no investment time (or reward): those show empty,
                // and the rest of the row is still set.
                try {
                    viewHolder.item_3.setText("投资时间："+TimeUtils.format(data.getJSONObject(position).get("recharge_time").toString(),TimeUtils.yyyyMMddHHmmss));
                } catch (Exception e) {
                    viewHolder.item_3.setText("投资时间：");
                }
                try {
                    viewHolder.item_4.setText("现金奖"+ StringUtils.parseDouble(data.getJSONObject(position).get("recharge_money").toString())+"元");
                } catch (Exception e) {
                    viewHolder.item_4.setText("");
                }
                // The divider is hidden above the first row only.
                viewHolder.item_line.setVisibility(position==0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
        class ViewHolder {
            View item_line;
            TextView item_1;
            TextView item_2;
            TextView item_3;
            TextView item_4;
        }
    }
}
