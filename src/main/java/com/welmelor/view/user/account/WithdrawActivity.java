/*
 * Collects a withdrawal amount and hands it to a web page. load_data requests the user profile,
 * the balance and the bound bank cards, and the callback in postData stores the profile in
 * mUserData, writes the available balance into two views and fills the card list. The confirm
 * button stays disabled from initData until the profile response arrives. Its label then decides
 * whether a tap runs intentRealNameActivity or validates the amount. A valid amount and the
 * checked card's id are passed to IntentCgWebView, and the activity finishes.
 */
package com.welmelor.view.user.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.user.safe.RealNameActivity;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 提现
 *
 */

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first bank-card response and reused afterwards; while it is null, onClick
     * treats the user as having no card.
     */
    private BaseBankAdapter adapter;
    /**
     * Profile from the latest successful user-info response; while it is null, a button tap only
     * shows a retry message.
     */
    private JSONObject mUserData;
    private ListView listView;


    Button but_ok;

    PullToRefreshScrollView scroll_;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    /**
     * Views and listeners are wired here because setViews is empty. initData uses but_ok, which is
     * assigned only in this method, so this must run before initData.
     */
    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_withdraw);
        setTitle("提现");
        but_ok = (Button)findViewById(R.id.but_ok);
        but_ok.setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);

        scroll_ = (PullToRefreshScrollView)findViewById(R.id.ScrollView_pull);
        scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                load_data();
            }
        });
    }

    public void load_data(){
        getUserInfo(InterfaceMethods.nUserInfoMethod);
        getUserInfo(InterfaceMethods.nUserMoneyMethod);
        getUserInfo(InterfaceMethods.nUserBankInfoMethod);

    }


    /**
     * Does nothing once the profile's depository is "1". Otherwise, a real_status of "1" opens
     * Configs.HtmlUrls.sCgRegOld with the user's ID and closes this screen, and any other status
     * opens RealNameActivity. "1".equals matches only the string "1", not a numeric JSON 1. A
     * missing key throws, and the outer catch swallows it.
     */
    private void intentRealNameActivity(){

        if(mUserData!=null) {
            try {
                if (!"1".equals(mUserData.get("depository"))) {
                    if ("1".equals(mUserData.get("real_status"))) {
                        try {
                            long nUserID = BaseApp.getApp().getUserInfo().getUserID();
                            // Without a positive user ID it returns before finish, so the screen
                            // stays open.
                            if (nUserID <= 0) {
                                return;
                            }
                            TreeMap<String, Object> arrData = new TreeMap<String, Object>();
                            arrData.put("uid", nUserID);
                            IntentCgWebView(Configs.HtmlUrls.sCgRegOld, arrData);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // finish runs even if building the request or opening the page threw.
                        finish();
                    } else {
                        IntentActivity(RealNameActivity.class);
                    }
                }
            }catch (Exception e){
            }
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.but_ok) {
            if(mUserData!=null) {
                try {
                    String sButText = getTextVal(R.id.but_ok);
                    // This is the label initRealNameStatus sets when no realname is passed, so the
                    // button doubles as the entry point to the opening flow.
                    if (sButText.equals("请先开通银行存管")){
                        intentRealNameActivity();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Any other label falls through to these checks. They run in order, and each
                // failure shows a message, focuses the amount field and stops.
                if (adapter == null || adapter.getCount() <= 0) {
                    Mess.show("请先绑定银行卡！");
                    return;
                }
                String sUseMoney = getTextVal(R.id.but_use_money);
                String money = getTextVal(R.id.edit_money);


                // The available amount is read back from the view filled by the balance response;
                // empty or unparsable text leaves 0, which the next check rejects.
                float money_use_float = 0;
                try {
                    money_use_float = Float.parseFloat(sUseMoney);
                } catch (Exception ex) {

                }
                if (money_use_float <= 0) {
                    setFocus(R.id.edit_money);
                    Mess.show("可提现金额为0");
                    return;
                }
                float money_float ;
                try {
                    money_float = Float.parseFloat(money);
                } catch (Exception ex) {
                    setFocus(R.id.edit_money);
                    Mess.show("请填正确金额");
                    return;
                }


                // Example: with 100.50 available, an entry of 3 passes, 2.99 fails here and 150
                // fails the next check. All comparisons are done in float.
                if(money_float<3){
                    setFocus(R.id.edit_money);
                    Mess.show("提现金额不得少于3元");
                    return;
                }


                if (money_float > money_use_float) {
                    setFocus(R.id.edit_money);
                    Mess.show("提现金额不得大于可提现金额");
                    return;
                }
                TreeMap<String, Object> arrData = null;
                try {
                    arrData = new TreeMap<String, Object>();
                    arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
                    // The bank id comes from the checked list row, which each bank-card response
                    // sets to row 0.
                    arrData.put("bank_id",adapter.getData().getJSONObject(listView.getCheckedItemPosition()).get("id").toString());
                    arrData.put("amount", money_float);
                    arrData.put("from", "Android");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                IntentCgWebView(Configs.HtmlUrls.sCgWithdraw,arrData);
                finish();
            }else{
                Mess.show("获取用户信息失败，请刷新重试！");
            }
        }else if(v.getId()==R.id.tips){
            IntentWebView(Configs.HtmlUrls.sWithdrawRule);
        }

    }

    /**
     * Sends one request for the given method with the user ID as "uid"; if reading the ID throws,
     * an empty map is sent.
     */
    public void getUserInfo(final int nMethod){
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<String, Object>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        postData(nMethod, arrData);
    }

    /**
     * A non-empty realname selects the normal next-step label; null or empty selects the label
     * that onClick routes to intentRealNameActivity.
     */
    public void  initRealNameStatus(String sRealName){
        if (sRealName!=null && sRealName.length()>0){
            setText(R.id.but_ok,"下一步");
        }else{
            setText(R.id.but_ok,"请先开通银行存管");
        }

    }

    private void postData(final int nMethod,TreeMap<String, Object> arrData) {
        ClientParams params = new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg,String sData) {
                try {
                    switch (nMethod) {

                        // Both balance views get the raw "use_money" text without parsing, and
                        // onClick later parses that text with Float.parseFloat.
                        case InterfaceMethods.nUserMoneyMethod:
                            try{
                                JSONObject mReqData = new JSONObject(sData);
                                setText(R.id.but_use_money, mReqData.get("use_money").toString());
                                setText(R.id.but_card_use_money,mReqData.get("use_money").toString());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            break;
                        // Row 0 is checked on every card response, so a refresh moves any choice
                        // the user made back to the first card.
                        case InterfaceMethods.nUserBankInfoMethod:
                            try {
                                if (adapter == null) {
                                    adapter = new BaseBankAdapter(WithdrawActivity.this);
                                    adapter.setData(StringUtils.parseJson2Array(sData));
                                    listView.setAdapter(adapter);
                                    listView.setItemChecked(0, true);
                                } else {
                                    listView.setItemChecked(0, true);
                                    adapter.setData(StringUtils.parseJson2Array(sData));
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        // The button is enabled before the body is parsed, so a failed parse still
                        // enables it while mUserData keeps its previous value. realname is passed
                        // only when depository is the string "1"; otherwise null selects the
                        // prompt label.
                        case InterfaceMethods.nUserInfoMethod:
                            but_ok.setEnabled(true);
                            mUserData = new JSONObject(sData);
                            boolean  bDepository = "1".equals(mUserData.get("depository"));
                            initRealNameStatus(bDepository ? mUserData.get("realname").toString() : null);
                            break;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String sMsg,String sData) {
                Mess.show(sMsg);
            }

            @Override
            public void onError(String sError) {
                Mess.show(sError);
            }

            @Override
            public void onFinish() {
                if (scroll_ != null) {
                    scroll_.onRefreshComplete();
                }
            }
        });
    }


    @Override
    public void setViews() {

    }



    @Override
    public void setListens() {

    }

    /**
     * Disabling here, before any response, keeps the button unusable until the profile response
     * enables it.
     */
    @Override
    public void initData() {
        but_ok.setText("下一步");
        but_ok.setEnabled(false);
        load_data();
    }







    @Override
    public void onIntentData(JSONObject data) {

    }
}
