/*
 * Shows a recharge screen: it loads the user's bound bank cards and the user profile, lists the
 * cards, and sets the confirm button label from the depository status in the profile. On confirm,
 * the button label decides the path. If depository is not yet opened, the user is sent to
 * real-name or depository registration. Otherwise the amount is checked and a recharge web page is
 * opened with uid, amount and way, and the screen closes. Both requests run again on
 * pull-to-refresh, and each one ends the refresh indicator when it finishes. A handler turns
 * result strings posted under message code 1 into dialogs.
 */
package com.welmelor.view.user.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.dialog.MessDialog;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.pay.utils.BaseHelper;
import com.welmelor.view.user.safe.RealNameActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private BaseBankAdapter adapter;

    private JSONObject mUserData; //用户信息
    PullToRefreshScrollView scroll_;

    /**
     * Built when the field is initialized; it handles message code 1, whose obj must be a JSON
     * result string.
     */
    private Handler mHandler = createHandler();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_ok) {
            try{
                // The label set by initRealNameStatus acts as the state flag: this exact prompt
                // text means depository is not opened, so the registration flow runs instead of a
                // recharge.
                if (getTextVal(R.id.but_ok).equals("请先开通银行存管")){
                    intentRealNameActivity();
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The adapter stays null until the bank card request succeeds once, so a recharge
            // needs at least one loaded card.
            if (adapter == null || adapter.getCount() <= 0) {
                Mess.show("请先绑定银行卡！");
                return;
            }
            String textVal = getTextVal(R.id.edit_money);
            float parseFloat;
            try {
                // For example "12.5" parses, while an empty or non-numeric entry throws, moves
                // focus back to the field and stops.
                parseFloat = Float.parseFloat(textVal);
            } catch (Exception e) {
                setFocus(R.id.edit_money);
                Mess.show("请填正确金额");
                return;
            }
            // Zero and negative values such as "-3" parse but are rejected here.
            if (0 >= parseFloat) {
                setFocus(R.id.edit_money);
                Mess.show("充值金额必须大于0");
                return;
            }
            sendCharge();
        } else if (v.getId() == R.id.but_add) {
            IntentActivity(UserBankAddActivity.class);
        } else if (v.getId() == R.id.tips) {
            IntentWebView(Configs.HtmlUrls.sRechargeRule);
        }
    }

    /**
     * Does nothing until the profile has loaded, or when depository is already "1". A real_status
     * of "1" opens the depository registration page with the uid and closes this screen; any other
     * value opens RealNameActivity. The comparisons match only the string "1", and a missing key
     * throws into the silent outer catch.
     */
    private void intentRealNameActivity() {
        if (this.mUserData != null) {
            try{
                if("1".equals(this.mUserData.get("depository"))){
                    return ;
                }
                if("1".equals(this.mUserData.get("real_status"))){
                    try{
                        long nUserID = BaseApp.getApp().getUserInfo().getUserID();
                        // A non-positive user ID returns before the screen is closed.
                        if(nUserID <= 0) return ;
                        TreeMap<String, Object> arrData = new TreeMap<String, Object>();
                        arrData.put("uid", nUserID);
                        IntentCgWebView(Configs.HtmlUrls.sCgRegOld, arrData);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Runs even if building or opening the web page threw.
                    finish();
                }else{
                    IntentActivity(RealNameActivity.class);
                }
            }catch (Exception e){
            }

        }
    }

    /**
     * Wires the three buttons, puts the limit-description link in the title bar, and makes
     * pull-to-refresh reload both requests.
     */
    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_recharge);
        findViewById(R.id.but_ok).setOnClickListener(this);
        findViewById(R.id.but_add).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
        setTitle("充值");
        setRight("限额说明", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IntentWebView(Configs.HtmlUrls.sBankLimit);
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        scroll_= (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);
        scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                load_data();
            }
        });
    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {
        // Kept hidden until the bank card response decides whether any card exists.
        findViewById(R.id.but_add).setVisibility(View.GONE);
        load_data();
    }

    /**
     * Sends two independent requests whose responses can arrive in either order. Each response
     * updates its own part of the screen.
     */
    public void load_data(){
        getUserInfo(InterfaceMethods.nUserBankInfoMethod);
        getUserInfo(InterfaceMethods.nUserInfoMethod);
    }

    public void getUserInfo(int nMethod){

        TreeMap<String, Object> arrData =null;
        try {
            arrData = new TreeMap<String, Object>();
            // If reading the user ID throws, the map stays empty and the request is still posted,
            // without a uid.
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());

        }catch (Exception e){e.printStackTrace();}

        postData(nMethod,arrData);
    }

    private void postData(final int nMethod, TreeMap<String, Object> arrData) {
        ClientParams params = new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {

            @Override
            public void onSuccess(String sMsg, String sData) {

                try {
                    // nMethod is captured from the call, so one callback class serves both
                    // requests.
                    switch (nMethod) {
                        case InterfaceMethods.nUserInfoMethod:
                            try{
                                mUserData = new JSONObject(sData);
                                // The real name is passed on only when depository is "1".
                                // Otherwise null makes initRealNameStatus show the opening prompt.
                                boolean bDepository = "1".equals(mUserData.get("depository"));
                                initRealNameStatus(bDepository ? mUserData.get("realname").toString() : null);
                            }catch (Exception e){
                                Mess.show("获取用户信息失败，请重试！");
                            }
                            break;

                        case InterfaceMethods.nUserBankInfoMethod:
                            // The first response creates and attaches the adapter, and later
                            // refreshes reuse it and notify it of the new rows.
                            if (adapter == null) {
                                adapter = new BaseBankAdapter(RechargeActivity.this);
                                adapter.setData(StringUtils.parseJson2Array(sData));
                                listView.setAdapter(adapter);
                                // The first card row is marked checked as the default selection.
                                listView.setItemChecked(0, true);
                            } else {
                                listView.setItemChecked(0, true);
                                adapter.setData(StringUtils.parseJson2Array(sData));
                                adapter.notifyDataSetChanged();
                            }
                            // The add-card button appears only when the list is empty, for example
                            // 0 cards makes it VISIBLE.
                            findViewById(R.id.but_add).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                            break;
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFail(String sMsg, String sData) {
                Mess.show(sMsg);
                // A failed card request also shows the add-card button, so the user can still bind
                // a card.
                if (nMethod == InterfaceMethods.nUserBankInfoMethod) {
                    findViewById(R.id.but_add).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String sError) {
                Mess.show(sError);
            }

            @Override
            public void onFinish() {

                if(scroll_!=null){
                    // Called for every request, whichever finishes, so the pull indicator stops
                    // after either one.
                    scroll_.onRefreshComplete();
                }
            }
        });
    }

    /**
     * The amount is sent as the raw field text, so "12.50" goes out as typed and not as the parsed
     * float. The screen closes right after the web page opens.
     */
    public void sendCharge() {
        TreeMap<String, Object> arrData =null;
        try {
            arrData = new TreeMap<String, Object>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("amount", getTextVal(R.id.edit_money));
            arrData.put("rechargeWay", "SWIFT");

        }catch (Exception e){e.printStackTrace();}

        IntentCgWebView(Configs.HtmlUrls.sCgRecharge,arrData);
        finish();
    }

    /**
     * 获取处理结果
     */
    private Handler createHandler() {

        // For ret_code "0000" the dialog closes the screen on confirm. "2008" shows a dialog only
        // when result_pay is PROCESSING, ignoring case, and any other result_pay shows nothing.
        // Every other code shows ret_msg.
        return new Handler() {
            public void handleMessage(Message msg) {
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");

                        if ("0000".equals(retCode)) {// 支付成功
                            showDialog(retMsg, true);
                        } else if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                showDialog(retMsg);
                            }
                        } else {
                            showDialog(retMsg);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void showDialog(String retMsg) {
        showDialog(retMsg, false);
    }

    /**
     * Nothing is shown once the activity is finishing. With bFinish false the dialog just closes
     * and leaves the screen open.
     */
    private void showDialog(String retMsg, boolean bFinish) {
        if (!isFinishing()) {
            MessDialog mMsgDialog = new MessDialog(this);
            mMsgDialog.setTitle("温馨提示");
            mMsgDialog.setRightText("确定");
            mMsgDialog.setMsg(retMsg);
            if (bFinish) {
                mMsgDialog.setOnRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
            }
            mMsgDialog.show();
        }
    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    /**
     * A non-empty name makes the button ready to recharge and shows the name after
     * ValidateUtil.replaceRealName. A null or empty name switches the label to the prompt that
     * onClick tests for.
     */
    public void initRealNameStatus(String sRealName) {
        if (sRealName != null && sRealName.length() >0) {
            setText(R.id.but_ok, "立即充值");
            setText(R.id.but_realname_txt, ValidateUtil.replaceRealName(sRealName));
        } else {
            setText(R.id.but_ok,"请先开通银行存管");
        }
    }
}
