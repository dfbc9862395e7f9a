/*
 * Shows the user's investment records in a pull-to-refresh list with two tabs: the left tab
 * requests status 1 and the right tab status 3, and each tab has its own row adapter over one
 * shared JSON array. loadData builds the list request and postData sends it. List replies append
 * rows to the array and advance the page counter, and a reply for an array already replaced is
 * dropped. A tap on a row's contract link starts a chain of requests inside postData's reply
 * handler, ending in a sign-up screen or a web view. The tapped row is kept in itemObject between
 * those steps.
 */
package com.welmelor.view.user.tender;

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
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.sign.SignRegActivity;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TenderListActivity extends BaseActivity {
    /**
     * Tab group read by bLeft on every load and every list reply, so the active tab decides both
     * the adapter and the status sent.
     */
    RadioGroup ui_header_menu;
    PullToRefreshListView pullToRefresh;
    //接口内容
    final int limit = 10;
    /**
     * Next page number to request. It is reset to 1 on refresh or tab change and raised by one for
     * each accepted list reply, so after the first reply a pull-up asks for page 2.
     */
    int nThisPage=1;
    /**
     * Rows shown by both adapters. A new array replaces it on every first-page load, and postData
     * compares it by identity to spot replies for a list that is no longer shown.
     */
    private JSONArray arrData;
    /**
     * Row whose contract was tapped, set in onClickLeftListen and read by the later replies in the
     * chain. A second tap before the chain ends changes which row those later steps use.
     */
    JSONObject itemObject;

    /**
     * Right-tab adapter.
     */
    overAdapter overAdapter;
    /**
     * Left-tab adapter.
     */
    ingAdapter ingAdapter;
    /**
     * True when the left tab is checked.
     */
    private boolean bLeft(){
        return ui_header_menu.getCheckedRadioButtonId()==R.id.ui_header_menu_left;
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_tender_list);
        setTitle("投资记录");
    }
    @Override
    public void onIntentData(JSONObject data) {

    }

    @Override
    public void setViews() {
        // Must be found before loadData(1) below, because bLeft reads it during the load.
        ui_header_menu= (RadioGroup) findViewById(R.id.ui_header_menu);
        setText(R.id.ui_header_menu_left,"投资中");
        setText(R.id.ui_header_menu_right,"已还款");

        // Also needed before the first load, since loadData(1) sets the adapter on this list.
        pullToRefresh = (PullToRefreshListView)findViewById(R.id.ScrollView_pull);
        ViewUtils.setLoadingLable(this, pullToRefresh);
        // Both adapters are built once and swapped in and out by loadData rather than recreated.
        overAdapter=new overAdapter(this);
        ingAdapter=new ingAdapter(this);
        // BOTH enables pull-down to refresh and pull-up to load more, routed to the two listener
        // methods below.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load runs before the refresh and tab listeners are attached.
        loadData(1);//初始化load
        // 下拉刷新、上拉加载监听
        PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // nThisPage already counts accepted replies, so this asks for the page after the
                // last one loaded: 2 after the first page, 3 after the second.
                loadData(nThisPage);
            }
        };
        pullToRefresh.setOnRefreshListener(mOnRefreshListener2);
        RadioGroup.OnCheckedChangeListener mCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab change restarts from page 1, which empties the shared array and attaches
                // the other tab's adapter.
                loadData(1);
            }
        };
        ui_header_menu.setOnCheckedChangeListener(mCheckedChangeListener);

    }
    /**
     * offset carries the page counter, not a row count: the first load sends 1 and the first
     * pull-up sends 2, each with limit 10. Only a value of 1 clears existing rows; any other value
     * appends.
     */
    public void loadData(final int offset) {
        if(offset==1) {
            nThisPage = 1;
            arrData = new JSONArray();
            // The adapter is attached before the reply arrives, so the list shows the new empty
            // array at once. Both adapters read the arrData field directly, so neither needs the
            // new array passed in.
            pullToRefresh.setAdapter(bLeft()?ingAdapter:overAdapter);
        }
        TreeMap<String, Object> arrParams = null;
        try {
            arrParams = new TreeMap<String, Object>();
            arrParams.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            arrParams.put("offset", offset);
            arrParams.put("limit", limit);
            arrParams.put("status", bLeft()?1:3);//1投资中，3已还款
        } catch (Exception e) {
            e.printStackTrace();
        }
        postData(InterfaceMethods.nUserTenderListMethod, arrParams);
    }

    /**
     * Right-tab row adapter: it inflates item_tender_over and prefixes both amounts with "¥ ", but
     * otherwise binds rows and clicks the same way as ingAdapter.
     */
    private class overAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public overAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // Reads the field on every call, so a replaced arrData is shown as soon as the adapter
            // is notified or re-attached.
            return arrData.length();
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            try {
                object = arrData.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is handed in for reuse. Its TextViews are cached
            // in a ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_tender_over, null);
                holder.item_1= (TextView) convertView.findViewById(R.id.item_1);
                holder.item_2= (TextView) convertView.findViewById(R.id.item_2);
                holder.item_3= (TextView) convertView.findViewById(R.id.item_3);
                holder.item_4= (TextView) convertView.findViewById(R.id.item_4);
                holder.item_5= (TextView) convertView.findViewById(R.id.item_5);
                holder.item_6= (TextView) convertView.findViewById(R.id.item_6);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A missing key throws and skips the rest of this row's updates, including the click
            // listeners set below.
            try {
                holder.item_1.setText(arrData.getJSONObject(position).get("borrow_name").toString());
                holder.item_2.setText("¥ "+arrData.getJSONObject(position).get("invest_amount").toString());
                holder.item_3.setText("¥ "+arrData.getJSONObject(position).get("interest").toString());
                // end_time is passed to TimeUtils.format as text and shown as a yyyy-MM-dd date.
                holder.item_4.setText(TimeUtils.format(arrData.getJSONObject(position).get("end_time").toString(),"yyyy-MM-dd"));

                // Listeners are set on every bind, not only on inflate, because a reused view must
                // capture the position it now shows.
                holder.item_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickLeftListen(position);
                    }
                });
                holder.item_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row without source_url throws here, and the user sees a "no fund flow
                        // yet" message instead of a page.
                        try {
                            onClickRightListen(arrData.getJSONObject(position).get("source_url").toString());
                        } catch (Exception e) {
                            Mess.show("暂无资金流向");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
        class ViewHolder {
            TextView item_1,item_2,item_3,item_4,item_5,item_6;

        }
    }
    /**
     * Left-tab row adapter: it has the same fields and click behavior as overAdapter, but inflates
     * item_tender_ing and shows the amounts without a currency prefix.
     */
    private class ingAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ingAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // Shares arrData with overAdapter, so both report the same count whichever one is
            // attached.
            return arrData.length();
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            try {
                object = arrData.get(position);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_tender_ing, null);
                holder.item_1= (TextView) convertView.findViewById(R.id.item_1);
                holder.item_2= (TextView) convertView.findViewById(R.id.item_2);
                holder.item_3= (TextView) convertView.findViewById(R.id.item_3);
                holder.item_4= (TextView) convertView.findViewById(R.id.item_4);
                holder.item_5= (TextView) convertView.findViewById(R.id.item_5);
                holder.item_6= (TextView) convertView.findViewById(R.id.item_6);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Same keys as the right tab: borrow_name, invest_amount, interest and end_time.
                holder.item_1.setText(arrData.getJSONObject(position).get("borrow_name").toString());
                holder.item_2.setText(arrData.getJSONObject(position).get("invest_amount").toString());
                holder.item_3.setText(arrData.getJSONObject(position).get("interest").toString());
                holder.item_4.setText(TimeUtils.format(arrData.getJSONObject(position).get("end_time").toString(),"yyyy-MM-dd"));

                holder.item_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickLeftListen(position);
                    }
                });
                holder.item_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            onClickRightListen(arrData.getJSONObject(position).get("source_url").toString());
                        } catch (Exception e) {
                            Mess.show("暂无资金流向");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
        class ViewHolder {
            TextView item_1,item_2,item_3,item_4,item_5,item_6;

        }
    }
    /**
     * First step of the contract chain: it stores the row and asks for the user's sign-up status.
     * Every later step runs in postData's reply handler.
     */
    private void onClickLeftListen(int position) {//查看合同
        try {
            itemObject = arrData.getJSONObject(position);
            TreeMap<String, Object> arrParams = new TreeMap<String, Object>();
            arrParams.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            postData(InterfaceMethods.nSignStatus, arrParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the row's source_url in a web view titled "fund flow".
     */
    private void onClickRightListen(String sUrl){//查看资金流向

        IntentWebView("资金流向",sUrl,false);
    }
    @Override
    public void setListens() {

    }

    @Override
    public void initData() {

    }
    //接口回调
    private void postData(final int nMethod, TreeMap<String, Object> arrParams) {
        // The list this request is for; a tab change or refresh replaces arrData before a late reply.
        final JSONArray arrList = arrData;
        // Each call builds its own callback, so nMethod and arrList are fixed per request. The
        // contract steps call postData again from inside this callback, one request per step.
        ClientParams params = new ClientParams(this, nMethod,arrParams,false,true);
        new InterfaceUtil(params, new ApiResult() {
            public void onSuccess(String sMsg, String sData) {
                try {
                    switch (nMethod){
                        case InterfaceMethods.nUserTenderListMethod:
                            // A reply for a list since replaced is dropped.
                            if (arrList != arrData) break;
                            // Advanced only for a reply to the list still shown, so the page
                            // number stays in step with the rows on screen.
                            nThisPage++;
                            // Appends the reply's rows to the existing array, so pull-up pages
                            // accumulate instead of replacing earlier ones.
                            StringUtils.putObject2Array(arrData,sData);
                            // Both adapters are notified because only one is attached at a time,
                            // and which one depends on the tab.
                            overAdapter.notifyDataSetChanged();
                            ingAdapter.notifyDataSetChanged();

                            // The empty-view text follows the current tab: no investments yet on
                            // the left, no repayments yet on the right.
                            setText(R.id.empty_text,bLeft()?"您还没有投资哦":"您还没有还款哦");
                            break;
                        case InterfaceMethods.nSignStatus:
                            try {
                                JSONObject object=new JSONObject(sData);
                                // equals compares the raw value, so only a string "0" leads to
                                // registration. Any other value, a numeric 0 included, goes on to
                                // the per-tender check.
                                if(object.get("sign_status_reg").equals("0")){
                                    IntentActivity(SignRegActivity.class);
                                }else{
                                    TreeMap<String, Object> arrParams = new TreeMap<String, Object>();
                                    arrParams.put("uid", BaseApp.getApp().getUserInfo().getUserID());
                                    // tender_id comes from the row saved when it was tapped, not
                                    // from this reply.
                                    arrParams.put("tender_id", itemObject.getString("tender_id"));
                                    postData(InterfaceMethods.nTenderSignStatus, arrParams);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Mess.show("获取合同失败，请重试！");
                            }
                            break;
                        case InterfaceMethods.nTenderSignStatus:
                            // toString lets either a string "1" or a numeric 1 count as really
                            // signed.
                            boolean isSign = "1".equals(new JSONObject(sData).get("real_sign").toString());
                            if(isSign){
                                // Already signed: the row's own url is opened as the loan
                                // agreement.
                                IntentWebView("借款协议",itemObject.getString("url"),false);
                            }else {
                                //未真实签约，获取签约页面
                                try {
                                    TreeMap<String, Object> arrParams = new TreeMap<String, Object>();
                                    arrParams.put("uid", BaseApp.getApp().getUserInfo().getUserID());
                                    arrParams.put("tender_id", itemObject.getString("tender_id"));
                                    arrParams.put("borrow_id", itemObject.getString("borrow_id"));
                                    arrParams.put("from", "Android");
                                    // Not yet signed: asks for a signing page for this tender and
                                    // loan, marked as coming from Android.
                                    postData(InterfaceMethods.nTenderSignPage, arrParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Mess.show("获取合同失败，请重试！");
                                }
                            }
                            break;
                        // The reply data itself is used as the address of the signing page.
                        case InterfaceMethods.nTenderSignPage:
                            //去签约
                            IntentWebView("合同签署",sData,false);
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Mess.show("获取合同失败，请重试！");
                }
            }
            public void onFail(String sMsg, String sData) {Mess.show(sMsg);}
            public void onError(String sError) {Mess.show(sError);}
            // Runs after every request type, ending any pull gesture still shown, including after
            // contract steps.
            public void onFinish() {
                if (pullToRefresh != null) {
                    pullToRefresh.onRefreshComplete();
                }
            }
        });
    }
}
