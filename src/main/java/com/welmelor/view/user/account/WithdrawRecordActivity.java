/*
 * Lists the user's withdrawal records in pages and lets a record whose status is 0 be cancelled.
 * loadData(1) resets the page counter and the shared JSONArray, while a pull-up requests the page
 * held in nThisPage. Every successful record response appends to that array, advances the counter
 * and refreshes MyAdapter, which reads the array directly. A cancel tap posts the row's id through
 * the same postData and, on success, reloads from page 1. Each finished request ends the pull
 * indicator.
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
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawRecordActivity extends BaseActivity {





    /**
     * Page size, sent as "limit" with every record request.
     */
    final  int limit = 10;
    /**
     * Next page number to request. loadData(1) resets it to 1 and every successful record response
     * increments it, so after the first page loads it is 2 and a pull-up asks for page 2.
     */
    int nThisPage = 1;


    PullToRefreshListView pullToRefresh;
    MyAdapter adapter;
    private JSONArray data;

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_withdraw_record);
        setTitle("提现记录");
    }


    @Override
    public void setViews() {

        pullToRefresh = (PullToRefreshListView) findViewById(R.id.ScrollView_pull);
        ViewUtils.setLoadingLable(this, pullToRefresh);

        // data must exist before the adapter is attached, because getCount reads it.
        data = new JSONArray();
        adapter = new MyAdapter(this);
        pullToRefresh.setAdapter(adapter);

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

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
        loadData(1);
    }



    /**
     * The argument is a page number sent under the key "offset", not an item count. For 1, the
     * list is emptied and redrawn before the request, so old rows disappear even if the request
     * then fails.
     */
    public void loadData(int offset){
        if(offset==1){
            nThisPage = 1;
            // A fresh array replaces the old one; MyAdapter reads the field on every call, so it
            // sees the new array without being rebuilt.
            data = new JSONArray();
            adapter.notifyDataSetChanged();
        }
        TreeMap<String,Object> arrData = null;
        try {
            arrData = new TreeMap<String,Object>();
            arrData.put("uid",BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("offset",offset);
            arrData.put("limit",limit);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        postData(InterfaceMethods.nWithDrawRecordMethod,arrData);
    }



    /**
     * Sends the record id as "aid" together with the user ID; the list is reloaded only after the
     * server reports success.
     */
    private void cancelData(long nId){
        TreeMap<String,Object> arrData = null;
        try {
            arrData = new TreeMap<String,Object>();
            arrData.put("uid",BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("aid",nId);
            arrData.put("from","Android");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        postData(InterfaceMethods.nWithDrawCancelMethod,arrData);
    }

    private void  postData(final int nMethod,TreeMap<String, Object> arrData){
        ClientParams params = new ClientParams(this,nMethod,arrData);
        new InterfaceUtil(params,new ApiResult(){
            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    switch (nMethod) {
                        case InterfaceMethods.nWithDrawRecordMethod:
                            // The counter advances before the rows are appended, and any exception
                            // from the append is swallowed below.
                            nThisPage ++;
                            StringUtils.putObject2Array(data,sData);
                            adapter.notifyDataSetChanged();
                            break;
                        case InterfaceMethods.nWithDrawCancelMethod:
                            Mess.show("取消成功！");
                            // Reloading from page 1 refreshes the cancelled row's status and drops
                            // any further pages loaded so far.
                            loadData(1);
                            break;
                    }
                }catch (Exception e){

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
                if (pullToRefresh != null) {
                    pullToRefresh.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Reads the outer data field, so replacing it in loadData changes the count immediately.
         */
        public int getCount() {
            return data.length();
        }
        public Object getItem(int position) {
            // Returns null for a position outside the array instead of throwing.
            Object o = null;
            try {
                o = data.get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return o;
        }
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Codes 1 to 4 have their own labels. Anything else gets the default label, including 0
         * and non-numeric text, which parses to -1.
         */
        private String parseStatus(String status){
            String sName = "其它";
            int nStatus = -1;
            try{
                nStatus = Integer.parseInt(status);
            }catch (NumberFormatException ex){
                ex.printStackTrace();
            }
            switch (nStatus){
                case 1:
                    sName = "提现成功";
                    break;
                case 2:
                    sName = "提现失败";
                    break;
                case 3:
                    sName = "用户取消";
                    break;
                case 4:
                    sName = "银行处理中";
                    break;
            }
            return sName;
        }



        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Views are recycled through a ViewHolder kept in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_withdraw_record,null);
                viewHolder.item_1 = (TextView)convertView.findViewById(R.id.item_1);
                viewHolder.item_2 = (TextView)convertView.findViewById(R.id.item_2);
                viewHolder.item_3 = (TextView)convertView.findViewById(R.id.item_3);
                viewHolder.item_4 = (TextView)convertView.findViewById(R.id.item_4);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            try {
                viewHolder.item_1.setText("¥ "+data.getJSONObject(position).get("total").toString());
                viewHolder.item_2.setText(TimeUtils.format(data.getJSONObject(position).get("addtime").toString(),TimeUtils.yyyyMMdd));
                String status = data.getJSONObject(position).get("status").toString();
                viewHolder.item_3.setText(parseStatus(status));
                int nStatus = -1;
                try {
                    nStatus = Integer.parseInt(status);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Only status 0 shows the cancel view, and every other status sets it to GONE, so
                // a recycled row never keeps a stale cancel control.
                viewHolder.item_4.setVisibility(nStatus==0?View.VISIBLE:View.GONE);


                // The listener reads data at click time and cancels whichever record sits at that
                // position then; each bind replaces the previous listener.
                View.OnClickListener mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            cancelData(Long.parseLong(data.getJSONObject(position).get("id").toString()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                viewHolder.item_4.setOnClickListener(mOnClickListener);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }


        class ViewHolder{
            TextView item_1;
            TextView item_2;
            TextView item_3;
            TextView item_4;
        }
    }
}
