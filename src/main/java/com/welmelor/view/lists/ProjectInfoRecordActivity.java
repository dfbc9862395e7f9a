/*
 * Shows the investment records of one project in a pull-to-refresh list. onIntentData keeps the
 * intent JSON in data_ and reads nType from it. It then sets up the list, its adapter and the
 * pull-down listener, and starts the first load. loadRecordList posts the project's "id" as
 * borrow_id to one of two interface methods, chosen by nType. On success it replaces mRecordData
 * with the returned array and refreshes the adapter, and MyAdapter draws each array element as one
 * row: investor, optional reward badges, amount, time, buy mode and source icon.
 */
package com.welmelor.view.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.model.utils.TimeUtils;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资记录
 */
public class ProjectInfoRecordActivity extends BaseActivity {

    PullToRefreshListView pullToRefresh;
    MyAdapter adapter;
    /**
     * Selects the record interface: 1 uses nSingleRecordMethod and any other value uses
     * nExperienceTenderRecord. It stays 1 when the intent gives no usable value.
     */
    int nType = 1;
    /**
     * Intent data kept for loadRecordList, which reads its "id" again on every reload.
     */
    JSONObject data_;
    /**
     * Rows shown by MyAdapter; each successful load replaces the whole array rather than appending
     * to it.
     */
    private JSONArray mRecordData;

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_project_record);
        setTitle("投资记录");

    }

    @Override

    public void setViews() {

    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onIntentData(JSONObject data) {
        data_ = data;
        try {
            // getInt throws when nType is missing or not a number, and a null data throws too;
            // both are caught, so nType keeps its earlier value.
            nType = data_.getInt("nType");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be set before the adapter is attached, because getCount reads its length right
        // away.
        mRecordData = new JSONArray();
        // findViewById only finds the list once the content view from setLayoutID is in place.
        pullToRefresh = (PullToRefreshListView) findViewById(R.id.ScrollView_pull);
        // The adapter is created only once; a later call reuses it and just refreshes it.
        if (adapter == null) {
            adapter = new MyAdapter(this);
            pullToRefresh.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

        // Only a pull-down triggers a reload; pulling up leaves the list as it is.
        PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecordList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        };
        pullToRefresh.setOnRefreshListener(mOnRefreshListener2);
        // First load when the screen opens, without waiting for a pull.
        loadRecordList();
    }


    public void loadRecordList() {
        TreeMap<String, Object> arrData = null;
        try {
            // The map exists before the put, so if data_ is null or has no "id" the request still
            // goes out, with an empty map and no borrow_id.
            arrData = new TreeMap<>();
            arrData.put("borrow_id", data_.get("id").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClientParams params = new ClientParams(this, nType == 1 ? InterfaceMethods.nSingleRecordMethod : InterfaceMethods.nExperienceTenderRecord, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    // If sData is not a JSON array the exception is swallowed and the previous
                    // rows stay on screen.
                    mRecordData = new JSONArray(sData);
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
                // Stops the pull-to-refresh indicator so the list can be pulled again.
                if (pullToRefresh != null)
                    pullToRefresh.onRefreshComplete();
            }
        });
    }


    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mRecordData.length();
        }

        @Override
        public Object getItem(int position) {
            Object obj;
            try {
                // Returns null instead of throwing when position is out of range.
                obj = mRecordData.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                obj = null;
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reads key1 first and falls back to key2, so records using either field name fill the
         * same row. For {"user":"x"} with keys "username" and "user" it returns "x"; with neither
         * key, or on any exception, it returns "".
         */
        private String getValues(JSONObject j, String key1, String key2) {
            String data = "";
            try {
                data = j.has(key1) ? j.getString(key1) : j.has(key2) ? j.getString(key2) : "";
            } catch (Exception e) {

            }
            return data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its child views only when no recycled row is given;
            // recycled rows take their ViewHolder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_project_record, null);
                holder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
                holder.item_line = convertView.findViewById(R.id.item_line);
                holder.item_2 = convertView.findViewById(R.id.item_2);
                holder.item_3 = convertView.findViewById(R.id.item_3);
                holder.item_4 = convertView.findViewById(R.id.item_4);

                holder.item_2_text = (TextView) convertView.findViewById(R.id.item_2_text);
                holder.item_3_text = (TextView) convertView.findViewById(R.id.item_3_text);
                holder.item_4_text = (TextView) convertView.findViewById(R.id.item_4_text);


                holder.item_5 = (TextView) convertView.findViewById(R.id.item_5);
                holder.item_6 = (TextView) convertView.findViewById(R.id.item_6);
                holder.tender_resource = (ImageView) convertView.findViewById(R.id.tender_resource);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The divider is hidden above the first row only.
                holder.item_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                holder.item_1.setText(ValidateUtil.replacePhone(getValues(mRecordData.getJSONObject(position), "username", "user")));

                // Each reward badge is shown only when its field exists and is non-empty. Its
                // amount goes through StringUtils.subZeroAndDot before 元 is appended.
                boolean bMax = false;
                if (mRecordData.getJSONObject(position).has("max_reward"))
                    bMax = StringUtils.isNotEmpty(mRecordData.getJSONObject(position).get("max_reward").toString());
                holder.item_2.setVisibility(bMax ? View.VISIBLE : View.GONE);
                if (bMax) {
                    try {
                        holder.item_2_text.setText("最高  奖" + StringUtils.subZeroAndDot(mRecordData.getJSONObject(position).get("max_reward").toString()) + "元");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean bFirst = false;
                if (mRecordData.getJSONObject(position).has("first_reward"))
                    bFirst = StringUtils.isNotEmpty(mRecordData.getJSONObject(position).get("first_reward").toString());
                holder.item_3.setVisibility(bFirst ? View.VISIBLE : View.GONE);
                if (bFirst) {
                    try {
                        holder.item_3_text.setText("首投  奖" + StringUtils.subZeroAndDot(mRecordData.getJSONObject(position).get("first_reward").toString()) + "元");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                boolean bLast = false;
                if (mRecordData.getJSONObject(position).has("last_reward"))
                    bLast = StringUtils.isNotEmpty(mRecordData.getJSONObject(position).get("last_reward").toString());
                if (bLast) {
                    try {
                        holder.item_4_text.setText("尾投  奖" + StringUtils.subZeroAndDot(mRecordData.getJSONObject(position).get("last_reward").toString()) + "元");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                holder.item_4.setVisibility(bLast ? View.VISIBLE : View.GONE);


                // Amount comes from "account" or else "invest_amount", with 元 appended even when
                // both are missing.
                holder.item_5.setText(getValues(mRecordData.getJSONObject(position), "account", "invest_amount") + "元");
                // Source code to icon: "1" mobile, "2" Android, "3" iOS. "4" and any other
                // non-empty code keep the web icon, and "4" also marks the purchase as automatic.
                // For example, "4" gives the web icon and 自动投标, while "2" gives the Android icon
                // and 手动购买.
                int nID = R.drawable.record_web_icon;
                String sRs = "";
                if (mRecordData.getJSONObject(position).has("tender_resource"))
                    sRs = mRecordData.getJSONObject(position).get("tender_resource").toString();
                boolean bAutoBuy = false;
                if (sRs.equals("1")) {
                    nID = R.drawable.record_mobile_icon;
                } else if (sRs.equals("2")) {
                    nID = R.drawable.record_android_icon;
                } else if (sRs.equals("3")) {
                    nID = R.drawable.record_ios_icon;
                } else if (sRs.equals("4")) {
                    bAutoBuy = true;
                }

                // Time comes from "addtime" or else "invest_time", is formatted with
                // TimeUtils.yyyyMMddHHmmss, and is joined to the buy mode.
                holder.item_6.setText(TimeUtils.format(getValues(mRecordData.getJSONObject(position), "addtime", "invest_time"), TimeUtils.yyyyMMddHHmmss) + "  |  " + (bAutoBuy ? "自动投标" : "手动购买"));
                // An empty or missing source clears the icon, so a recycled row does not keep the
                // previous record's icon.
                if (!sRs.equals(""))
                    holder.tender_resource.setImageResource(nID);
                else
                    holder.tender_resource.setImageDrawable(null);

            } catch (Exception e) {
                // A failure here, such as an element that is not a JSON object, stops filling the
                // rest of the row.
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holds the row's child views so getView does not search for them again on recycled rows.
         */
        class ViewHolder {
            TextView item_1, item_5, item_6, item_2_text, item_3_text, item_4_text;
            View item_line, item_2, item_3, item_4;
            ImageView tender_resource;
        }
    }
}
