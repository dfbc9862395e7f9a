/*
 * Shows a logged-in user's asset breakdown. load_data sends five requests through InterfaceUtil,
 * each keyed by its method number, and the shared callback uses that number to pick which JSON
 * fields go into which text views. Loading runs once from initData and again on every pull-down of
 * the scroll view, and each request's onFinish ends the pull indicator. Failures and errors go to
 * Mess.show and leave the existing text in place. Tapping the item11 row opens a dialog that
 * states what the total is made of.
 */
package com.welmelor.view.user.account;

import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.dialog.MessDialog;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 资产明细
 *
 */

public class UserMoneyInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Pull-to-refresh container, assigned in setViews; load_data also uses it to end a pull at
     * once when no user is logged in.
     */
    PullToRefreshScrollView scroll_;

    JSONObject mData;

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_account_info);
    }

    @Override
    public void setViews() {
        setTitle("总资产明细");
        findViewById(R.id.item11).setOnClickListener(this);
        scroll_ = (PullToRefreshScrollView)findViewById(R.id.ScrollView_pull);
        // A pull-down reruns the whole load, so all five figures are requested again, not only
        // stale ones.
        scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                load_data();
            }
        });

    }


    @Override
    public void setListens() {

    }

    @Override
    public void initData() {
        load_data();
    }



    /**
     * Five independent requests whose responses can arrive in any order. Nothing is requested when
     * the user is not logged in, and a pull then ends at once.
     */
    public void load_data(){
        if (BaseApp.getApp().getUserInfo().isLogin()) {
            getUserInfo(InterfaceMethods.nUserMoneyMethod);
            getUserInfo(InterfaceMethods.nUserUselyLuckyMethod);
            getUserInfo(20057);
            getUserInfo(InterfaceMethods.nUserTotleLuckyMethod);
            getUserInfo(InterfaceMethods.nUserTotleEarningsMethod);
        } else scroll_.onRefreshComplete();
    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    /**
     * Sends one request for the given method number with the user ID as "uid". The number is final
     * so the anonymous callback can read it and route the response. If reading the user ID throws,
     * the request still goes out with an empty map.
     */
    public void getUserInfo(final int nMethod) {
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ClientParams params = new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {

                JSONObject mReqData;
                // Each case parses sData as a JSON object and returns without touching any view if
                // that fails. Each field is then set in its own try, so a missing or unparsable
                // key leaves only that one view unchanged.
                switch (nMethod) {
                    case InterfaceMethods.nUserMoneyMethod:
                        try {
                            mReqData = new JSONObject(sData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        try {
                            // The total is written without the " 元" suffix that text2 to text9
                            // receive.
                            setText(R.id.text1,StringUtils.parseDouble(mReqData.get("total").toString())+"");

                        } catch (Exception e) {

                        }
                        try {
                            setText(R.id.text2,StringUtils.parseDouble(mReqData.getString("use_money"))+" 元");
                        } catch (Exception ex) {

                        }
                        try {
                            setText(R.id.text3,StringUtils.parseDouble(mReqData.getString("collection"))+" 元");
                        } catch (Exception ex) {

                        }
                        try{
                            setText(R.id.text4,StringUtils.parseDouble(mReqData.getString("no_use_money"))+" 元");
                        }catch (Exception ex){

                        }

                        break;
                    case InterfaceMethods.nUserUselyLuckyMethod:
                        try {
                            mReqData  = new JSONObject(sData);
                        } catch (Exception ex) {
                            return ;
                        }
                        try {
                            setText(R.id.text5,StringUtils.parseDouble(mReqData.getString("money"))+" 元");
                        } catch (Exception ex) {

                        }



                        break;
                    // The method number 20057 is a literal both here and in load_data, so the two
                    // places must change together. Its single response fills two views: text6 from
                    // "totle" and text9 from "interest".
                    case 20057:
                        try {
                            mReqData = new JSONObject(sData);
                        } catch (Exception ex) {
                            return;
                        }

                        // Both fields share one try, so if "totle" is missing or fails to parse,
                        // text9 is not set either.
                        try {
                            setText(R.id.text6,StringUtils.parseDouble(mReqData.getString("totle"))+" 元");
                            setText(R.id.text9,StringUtils.parseDouble(mReqData.getString("interest"))+" 元");
                        } catch (Exception ex) {

                        }


                        break;
                    case InterfaceMethods.nUserTotleLuckyMethod:
                        try {
                            mReqData = new JSONObject(sData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        try {
                            setText(R.id.text7,StringUtils.parseDouble(mReqData.getString("numrows"))+" 元");
                        } catch (Exception ex) {

                        }

                        break;

                    case InterfaceMethods.nUserTotleEarningsMethod:
                        try {
                            mReqData = new JSONObject(sData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        try {
                            setText(R.id.text8,StringUtils.parseDouble(mReqData.getString("total_interest_account"))+" 元");
                        } catch (Exception ex) {

                        }
                        break;

                }

            }

            @Override
            public void onFail(String sMsg, String sData) {
                // Failures only show the message; the views keep whatever values an earlier load
                // set.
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
    public void onClick(View v) {
        if(v.getId()==R.id.item11){
            // A new dialog is built on every tap; only the right-hand button text is set, as its
            // confirm action.
            MessDialog mMessDialog = new MessDialog(this);
            mMessDialog.setTitle("总资产包括");
            mMessDialog.setMsg("总资产=可用余额+提现中金额+待收总额");
            mMessDialog.setRightText("确定");
            mMessDialog.show();
        }
    }
}
