/*
 * Shows the user's recharge and withdrawal history in one pull-to-refresh list, with a two-button
 * radio header choosing which kind. Each load posts a paged request through InterfaceUtil. The
 * shared ApiResult callback adds the returned page to the selected tab's array, creates that tab's
 * adapter on demand, and either installs it (first page) or notifies it (later pages). The page
 * counter is shared by both tabs and reset whenever page 1 is loaded: on start, on tab switch, on
 * pull-down and after a cancel. Pending withdrawal rows offer a cancel control that posts a cancel
 * request and then reloads page 1.
 */
package com.welmelor.view.user.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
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

public class MoneyRecordActivity extends BaseActivity{
    PullToRefreshListView pullToRefresh;
    RadioGroup ui_header_menu;
    /**
     * Page size sent with every record request.
     */
    final int limit = 10;
    /**
     * Next page to request, shared by both tabs. Example: loadData(1) sends page 1, success makes
     * it 2, a pull-up sends page 2, and its success makes it 3.
     */
    int nThisPage = 1;

    RechargeAdapter mRechargeAdapter;
    WithDrawAdapter mWithDrawAdapter;
    /**
     * These hold the rows shown by RechargeAdapter and WithDrawAdapter, which read these fields
     * directly instead of keeping their own copy.
     */
    private JSONArray mRechargeData;
    private JSONArray mWithDrawData;

    /**
     * The left radio button selects recharge records. Any other checked id, including none, counts
     * as the withdrawal tab.
     */
    private boolean bLeft(){
        return ui_header_menu.getCheckedRadioButtonId() == R.id.ui_header_menu_left;
    }

    /**
     * The offset argument is a page number, not a row count: 1 resets the counter, and a pull-up
     * passes nThisPage. If reading the user id throws, the map already created is posted with no
     * entries.
     */
    public void loadData(int offset){
        if (offset == 1){
            nThisPage = 1;
        }

        TreeMap<String, Object> arrData = null;

        try {
            arrData = new TreeMap<>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("offset", offset);
            arrData.put("limit", limit);
        } catch (Exception e){e.printStackTrace();}

        // 20041: recharge records, 20052: withdrawal records
        postData(bLeft() ? InterfaceMethods.nRechargeRecordMethod : InterfaceMethods.nWithDrawRecordMethod, arrData);
    }

    /**
     * Sends one request and routes the reply by the method it was sent with. Each record reply is
     * checked against bLeft() when it arrives, so a reply for a tab the user has since left is
     * dropped rather than put into the other tab's list.
     */
    private void postData(int nMethod, TreeMap<String, Object> arrData){
        ClientParams params = new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {

            @Override
            public void onSuccess(String sMsg, String sData){
                JSONArray arr = null;
                try {
                    switch (nMethod){

                        case InterfaceMethods.nRechargeRecordMethod:
                            if (bLeft()){
                                // On page 1 the null local arr is passed as the base; on later
                                // pages the array already held is passed, so later pages build on
                                // earlier rows. The field is assigned before setAdapter, so the
                                // adapter's getCount reads the new data.
                                mRechargeData = StringUtils.putObject2Array(nThisPage != 1 ? mRechargeData : arr, sData);
                                if (mRechargeAdapter == null){
                                    mRechargeAdapter = new RechargeAdapter(MoneyRecordActivity.this);
                                }

                                if (nThisPage == 1) {
                                    // Page 1 installs this tab's adapter, which also swaps the
                                    // list over after a tab change. Later pages only notify the
                                    // adapter that is already installed.
                                    pullToRefresh.setAdapter(mRechargeAdapter);
                                } else {
                                    mRechargeAdapter.notifyDataSetChanged();
                                }

                                // Advanced only after a page arrives, so a failed request leaves
                                // the next pull-up asking for the same page.
                                nThisPage++;
                            }
                            break;

                        case InterfaceMethods.nWithDrawRecordMethod:
                            if (!bLeft()){
                                mWithDrawData = StringUtils.putObject2Array(nThisPage != 1 ? mWithDrawData : arr, sData);
                                if (mWithDrawAdapter == null){
                                    mWithDrawAdapter = new WithDrawAdapter(MoneyRecordActivity.this);
                                }

                                if (nThisPage == 1) {
                                    pullToRefresh.setAdapter(mWithDrawAdapter);
                                } else {
                                    mWithDrawAdapter.notifyDataSetChanged();
                                }

                                nThisPage++;
                            }
                            break;

                        case InterfaceMethods.nWithDrawCancelMethod:
                            // After a cancel succeeds, the current tab is reloaded from page 1 so
                            // the list reflects the server's records.
                            Mess.show("取消成功！");
                            loadData(1);
                            break;
                    }


                } catch (Exception e) {}

            }

            @Override
            public void onFail(String sMsg, String sData){
                Mess.show(sMsg);
            }
            @Override
            public void onError(String sError){
                Mess.show(sError);
            }
            @Override
            public void onFinish(){
                // Ends the pull-to-refresh indicator once the request finishes, guarded in case
                // the list view has not been assigned.
                if (pullToRefresh != null){
                    pullToRefresh.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Posts a cancel for the withdrawal with the given id, with "from" sent as a fixed string. The
     * reply is handled by postData's nWithDrawCancelMethod case.
     */
    private void cancelData(long nId){
        TreeMap<String, Object> arrData = null;

        try {
            arrData = new TreeMap<>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("aid", nId);
            arrData.put("from", "Android");

        } catch (Exception e){e.printStackTrace();}

        // 20053: cancel a pending withdrawal
        postData(InterfaceMethods.nWithDrawCancelMethod, arrData);
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_money_record);
        setTitle("充值提现记录");
    }

    @Override
    public void setViews() {
        ui_header_menu = (RadioGroup)findViewById(R.id.ui_header_menu);
        setText(R.id.ui_header_menu_left, "充值");
        setText(R.id.ui_header_menu_right, "提现");

        pullToRefresh = (PullToRefreshListView)findViewById(R.id.ScrollView_pull);
        ViewUtils.setLoadingLable(this, pullToRefresh);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

        PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase){
                loadData(1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase){
                loadData(nThisPage);
            }
        };
        pullToRefresh.setOnRefreshListener(mOnRefreshListener2);

        RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A tab change always restarts at page 1, so the newly selected tab's adapter is
                // installed when its reply arrives.
                loadData(1);
            }
        };
        ui_header_menu.setOnCheckedChangeListener(mCheckedChangeListener);

    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {
        // Loads the first page of whichever tab is checked when the screen starts.
        loadData(1);
    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    /**
     * Renders withdrawal rows from mWithDrawData. getCount reads the field directly, relying on
     * onSuccess assigning the array before installing this adapter.
     */
    private class WithDrawAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public WithDrawAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        public int getCount() {
            return mWithDrawData.length();
        }

        public Object getItem(int i) {
            Object ob = null;
            try {
                ob =  mWithDrawData.get(i);
            } catch (Exception e) { e.printStackTrace(); }
            return ob;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Maps statuses 1 to 4 to their own labels. Status 0, any other number, and non-numeric
         * text (left at -1) fall back to the default label.
         */
        private String parseStatus(String status){
            String ret = "其它";
            int nStatus = -1;
            try {
                nStatus = Integer.parseInt(status);
            } catch (NumberFormatException e){ e.printStackTrace(); }

            switch (nStatus){
                case 1:
                    ret = "提现成功";
                    break;
                case 2:
                    ret = "提现失败";
                    break;
                case 3:
                    ret = "用户取消";
                    break;
                case 4:
                    ret = "银行处理中";
                    break;
            }
            return ret;
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder;

            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_withdraw_record, null);
                viewHolder.item_line = convertView.findViewById(R.id.item_line);
                viewHolder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
                viewHolder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
                viewHolder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
                viewHolder.item_4 = (TextView) convertView.findViewById(R.id.item_4);
                viewHolder.item_5 = (TextView) convertView.findViewById(R.id.item_5);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                // Withdrawal amounts get a "- " prefix, matching the "+ " used on recharge rows.
                viewHolder.item_1.setText("- " + mWithDrawData.getJSONObject(position).get("total").toString());
                viewHolder.item_2.setText(TimeUtils.format(mWithDrawData.getJSONObject(position).get("addtime").toString(), TimeUtils.yyyyMMddHHmmss));

                // Status 0 marks a pending withdrawal: the cancel control item_4 is shown and the
                // status label item_3 is hidden. Any other status hides the control and shows the
                // label, e.g. "2" shows the case-2 label in item_3 and the processed text in
                // item_5.
                String status = mWithDrawData.getJSONObject(position).get("status").toString();
                viewHolder.item_3.setText(parseStatus(status));

                // Parsed again because parseStatus returns only the label. Non-numeric status
                // stays -1 and is treated as processed.
                int nStatus = -1;
                try {
                    nStatus = Integer.parseInt(status);
                } catch (NumberFormatException e) { e.printStackTrace(); }

                viewHolder.item_5.setText(nStatus == 0 ? "处理中" : "已处理");

                viewHolder.item_4.setVisibility(nStatus == 0 ? View.VISIBLE : View.GONE);
                viewHolder.item_3.setVisibility(nStatus != 0 ? View.VISIBLE : View.GONE);

                // A new listener is set on every bind, so a recycled row never cancels the record
                // it showed before. The id is read at click time from whatever entry sits at this
                // position then.
                View.OnClickListener mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            cancelData(Long.parseLong(
                                mWithDrawData.getJSONObject(position).get("id").toString()
                            ));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                viewHolder.item_4.setOnClickListener(mOnClickListener);

                viewHolder.item_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }

            return convertView;
        }

        //view holder
        class ViewHolder {
            View item_line;
            TextView item_1;
            TextView item_2;
            TextView item_3;
            TextView item_4;
            TextView item_5;
        }
    }

    /**
     * Renders recharge rows from mRechargeData with bank name, a "+" amount, formatted time and a
     * status label. Like WithDrawAdapter, it is installed only after the array is assigned.
     */
    private class RechargeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public RechargeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        public int getCount() {
            return mRechargeData.length();
        }

        public Object getItem(int i) {
            Object ob = null;
            try {
                ob =  mRechargeData.get(i);
            } catch (Exception e) { e.printStackTrace(); }
            return ob;
        }

        public long getItemId(int i) {
            return 0;
        }



        /**
         * Non-numeric status parses as 0 and, like any value other than 1 or 2, gets the default
         * label.
         */
        private String getStatusName(String s){
            int i = 0;
            try {
                i = Integer.parseInt(s);
            } catch (Exception e){}
            switch (i){
                case 1: return "成功";
                case 2: return "失败";
                default: return  "无效";
            }
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder;

            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_recharge_record, null);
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
                // A missing key or non-object entry throws and stops this row's binding at that
                // field. The exception is only printed.
                viewHolder.item_1.setText(ValidateUtil.getBankName(mRechargeData.getJSONObject(position).get("bank_code").toString()));
                viewHolder.item_2.setText("+ " + mRechargeData.getJSONObject(position).get("money").toString());
                viewHolder.item_3.setText(TimeUtils.format(mRechargeData.getJSONObject(position).get("addtime").toString(), TimeUtils.yyyyMMddHHmmss));
                viewHolder.item_4.setText(getStatusName(mRechargeData.getJSONObject(position).get("status").toString()));
                viewHolder.item_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }

            return convertView;
        }

        //view holder
        class ViewHolder {
            View item_line;
            TextView item_1;
            TextView item_2;
            TextView item_3;
            TextView item_4;
        }
    }
}
