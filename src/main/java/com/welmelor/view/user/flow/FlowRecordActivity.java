/*
 * Lists the data packs the user has been given and lets them claim the ones still open. loadData
 * pages through the list ten at a time and sends nThisPage as the offset value. postData sends
 * either that list request or a claim from getFlow, and its success handler branches on the
 * method. A list reply is appended to data and advances the counter; a claim reply reloads from
 * page 1 so the row's new status shows. The first load comes from initData, which needs setViews
 * to have created the adapter.
 */
package com.welmelor.view.user.flow;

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

/**
 * 投资送流量-我获得的
 */

public class FlowRecordActivity extends BaseActivity {
    PullToRefreshListView pullToRefresh;
    final int limit = 10; // 记录每次加载的数目
    /**
     * Next page to send as offset. It is reset to 1 on a full reload and raised by one after each
     * successful list reply.
     */
    int nThisPage = 1;


    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_flow_record);
        setTitle("已获流量包");
    }

    @Override
    public void setViews() {
        pullToRefresh = (PullToRefreshListView) findViewById(R.id.ScrollView_pull);
        ViewUtils.setLoadingLable(this, pullToRefresh);

        data = new JSONArray();
        adapter = new MyAdapter(this);

        pullToRefresh.setAdapter(adapter);

        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

        PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after the first page loads the counter is 2, so a pull up asks for
                // offset 2.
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
        // loadData(1) calls adapter.notifyDataSetChanged, so this depends on the adapter created
        // in setViews.
        loadData(1);
    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    /**
     * 加载数据
     *
     * @param offset
     */
    public void loadData(int offset) {
        // A full reload clears the rows at once, before the server answers.
        if (offset == 1) {
            nThisPage = 1;
            data = new JSONArray();

            adapter.notifyDataSetChanged();
        }

        TreeMap<String, Object> arrData = null;

        try {
            arrData = new TreeMap<String, Object>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());

            arrData.put("offset", offset);
            arrData.put("limit", limit);

        } catch (Exception e) {
            e.printStackTrace();
        }
        postData(InterfaceMethods.nFlowList, arrData);
    }

    /**
     * nMethod is final so the callback can read it and tell a list page from a claim confirmation.
     * Both kinds of request close the refresh indicator in onFinish.
     */
    private void postData(final int nMethod, TreeMap<String, Object> arrData) {
        ClientParams params = new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {

            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    switch (nMethod) {
                        case InterfaceMethods.nFlowList:
                            // The counter advances before the merge. If merging throws, the page
                            // still counts as loaded, and the exception is dropped silently.
                            nThisPage++;
                            StringUtils.putObject2Array(data, sData);
                            adapter.notifyDataSetChanged();
                            break;
                        case InterfaceMethods.nFlowGet:
                            // After a claim the list is fetched again from page 1, which clears
                            // the current rows first. This case then falls into default, which
                            // only breaks.
                            loadData(1);
                            Mess.show("已成功提交申请，需要等待片刻流量方可到账哦！");
                        default:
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
                if (pullToRefresh != null)
                    pullToRefresh.onRefreshComplete();
            }
        });
    }

    /**
     * A claim sends only the pack id. Its reply is handled by the nFlowGet branch in postData.
     */
    public void getFlow(String flowId) {
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<String, Object>();
            arrData.put("fid", flowId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postData(InterfaceMethods.nFlowGet, arrData);
    }

    /**
     * MyAdapter reads rows through this field on every call, so a reassignment in loadData takes
     * effect without a new adapter.
     */
    private JSONArray data;

    MyAdapter adapter;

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
            Object ret = null;
            try {
                ret = data.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated and cached in a ViewHolder only when no recycled row is given.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_flow_record, null);

                viewHolder.item_1 = (TextView) convertView
                        .findViewById(R.id.item_1);
                viewHolder.item_2 = (TextView) convertView
                        .findViewById(R.id.item_2);

                viewHolder.item_3 = (TextView) convertView
                        .findViewById(R.id.item_3);


                viewHolder.item_4 = (TextView) convertView
                        .findViewById(R.id.item_4);
                viewHolder.item_5 = (TextView) convertView
                        .findViewById(R.id.item_5);
                viewHolder.item_6 = (TextView) convertView
                        .findViewById(R.id.item_6);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {

                viewHolder.item_1.setText(data.getJSONObject(position).get("explain").toString());
                // section is turned into display text by ValidateUtil.parseFlowCompany, and
                // flow_size gets an M suffix.
                viewHolder.item_2.setText(ValidateUtil.parseFlowCompany(data.getJSONObject(position).get("section").toString()));
                viewHolder.item_3.setText(data.getJSONObject(position).get("flow_size").toString() + "M");
                viewHolder.item_4.setText("赠送时间：" + TimeUtils.format(data.getJSONObject(position).get("addtime").toString(), TimeUtils.yyyyMMddHHmmss));
                viewHolder.item_5.setText("领取截止：" + TimeUtils.format(data.getJSONObject(position).get("end_time").toString(), TimeUtils.yyyyMMddHHmmss));
                // Defaults to 0, so a missing or non-numeric status shows as claimed, with the
                // button disabled.
                int nStatus = 0;
                try {
                    nStatus = Integer.parseInt(data.getJSONObject(position).get("status").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Status 1 means claimable and is the only enabled state. 0 shows as claimed, and
                // any other value, such as 2, shows as in progress.
                viewHolder.item_6.setText(nStatus == 1 ? "申请领取" :
                        nStatus == 0 ? "已领取" : "正在处理");
                viewHolder.item_6.setEnabled(nStatus == 1);
                // A new listener is set on every bind, so a recycled view claims its current row.
                // The id is read from data at click time, and a failed read is ignored.
                viewHolder.item_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            getFlow(data.getJSONObject(position).get("id").toString());
                        } catch (Exception e) {
                        }
                    }
                });

            } catch (Exception e) {
                // A missing key in this block leaves the later fields with a recycled row's old
                // text.
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            TextView item_1;
            TextView item_2;
            TextView item_3;
            TextView item_4;
            TextView item_5;
            TextView item_6;
        }
    }

}
