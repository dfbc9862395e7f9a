/*
 * Shows an investment form for one loan project and hands the entered amount to a depository web
 * page. onIntentData reads the project JSON, fills the header and funding bar and calls
 * refreshData, which fires balance and user-info requests, plus red-packet and rate-coupon
 * requests for type 1; postData writes each response into the views and fields. The submit button
 * stays disabled until the user-info response sets mUserData and enables it. onClick then checks
 * depository and real-name status, validates the amount, may prompt about unused red packets or
 * coupons, and calls tenderData, which builds the request map and finishes the activity.
 */
package com.welmelor.view.lists;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.dialog.CalculatorDialog;
import com.welmelor.model.ui.dialog.MessDialog;
import com.welmelor.model.ui.dialog.RedbagSelectDialog;
import com.welmelor.model.ui.dialog.RedbagSelectView;
import com.welmelor.model.ui.dialog.SelectView;
import com.welmelor.model.utils.DeviceUtils;
import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.experience.ExperienceRecordActivity;
import com.welmelor.view.user.safe.PayPwdActivity;
import com.welmelor.view.user.safe.RealNameActivity;
import com.welmelor.view.user.tender.TenderIngActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Project JSON received in onIntentData; it is null before that, and every read of it below
     * sits inside a try block.
     */
    JSONObject data_;
    private PullToRefreshScrollView scroll_;
    Button but_ok;
    /**
     * User-info response stored by postData; while it is null, a click on the submit button does
     * nothing.
     */
    private JSONObject mUserData;

    private SeekBar seekbar;
    private TextView seekbar_txt;

    private TextView txt_apr;

    private SelectView mAprExtraSelectView;
    private RedbagSelectView mSelectView;

    /**
     * 1 selects the ordinary balance, red packets and coupons; any other value switches the
     * balance label, the account request and the post-tender record screen to the experience
     * variant.
     */
    int nType = 1;


    /**
     * Red packets from request 20014, replaced on each response; the empty array set in setViews
     * keeps its length readable before then.
     */
    JSONArray mLuckyData;
    /**
     * Set at the end of onIntentData; onClick re-reads lowest_account from data_ instead of
     * reading this field.
     */
    double min_num_;

    /**
     * Rate coupons in server order; tenderData indexes this array with the selector position, so
     * coupon rows must keep the same order as this array.
     */
    JSONArray mAprExtraData;

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_project_invest);
    }

    @Override
    public void setViews() {
        // The title-bar action opens the bank limit explanation page in a web view.
        setRight("限额说明", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                IntentWebView(Configs.HtmlUrls.sBankLimit);
            }
        });


        scroll_ = (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);

        // Pulling down reloads balance, user info and, for type 1, red packets and coupons;
        // onFinish in postData ends the refresh indicator.
        scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }
        });

        but_ok = (Button) findViewById(R.id.but_ok);
        // The submit, calculator and forgot-password views share this activity's onClick, which
        // dispatches on the view id.
        but_ok.setOnClickListener(this);

        findViewById(R.id.but_calculator).setOnClickListener(this);
        findViewById(R.id.textview_forget).setOnClickListener(this);

        txt_apr = (TextView) this.findViewById(R.id.txt_apr);

        mSelectView = (RedbagSelectView) findViewById(R.id.mSelectSingleView);
        mSelectView.setIcon(getResources().getDrawable(
                R.drawable.reward_item_icon));
        mSelectView.setTextGravity(Gravity.LEFT);
        mSelectView.setDefautText("请选择使用红包券");
        // Confirming a red packet choice closes the dialog and moves the coupon selector to its
        // trailing "no coupon" row, which postData appends, so a red packet and a coupon are not
        // both selected.
        mSelectView
                .setOnConfirmListen(new RedbagSelectDialog.RedbagResult() {

                    @Override
                    public void onResult(Double dMinMoney, Double dTotleMoney, JSONArray jsonarray) {
                        mSelectView.getSelectDialog().dismiss();
                        mAprExtraSelectView.setSelectionLast();
                    }
                });

        mAprExtraSelectView = (SelectView) findViewById(R.id.mSelectSingleView2);
        mAprExtraSelectView.setIcon(getResources().getDrawable(
                R.drawable.apr_item_icon));
        mAprExtraSelectView.setTextGravity(Gravity.LEFT);
        mAprExtraSelectView.setDefautText("请选择使用加息券");
        mAprExtraSelectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // checkAprExtra ignores the position and rejects every pick when the project
                // already carries extra interest; an accepted pick clears the red packet
                // selection, the mirror of the red packet listener above.
                if (checkAprExtra(position)) {
                    mAprExtraSelectView.setSelection(position);
                    mAprExtraSelectView.getSelectDialog().dismiss();
                    mSelectView.setUnSelected();
                }
            }
        });

        seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar_txt = (TextView) findViewById(R.id.seekbar_txt);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) seekbar_txt
                        .getLayoutParams();
                // Integer division runs first: a 750 px bar gives 750 / 100 = 7 px per percent, so
                // 40% moves the label by 280 px.
                lp.leftMargin = (seekBar.getWidth() / 100) * progress;
                seekbar_txt.setLayoutParams(lp);
                seekbar_txt.setText(progress + "%");
            }
        });
        
        // Start empty so reads that come before the responses see length 0 rather than null.
        mLuckyData = new JSONArray();
        mAprExtraData = new JSONArray();
    }

    @Override
    public void setListens() {
    }

    @Override
    public void initData() {
        but_ok.setText("立即投资");
        // The button stays disabled until the user-info response in postData enables it; that same
        // response sets mUserData, which onClick needs.
        but_ok.setEnabled(false);

        // A logged-out user is sent to MainActivity; this activity is not finished here.
        if (!BaseApp.getApp().getUserInfo().isLogin()) {
            IntentActivity(MainActivity.class);
        }

    }

    @Override
    public void onIntentData(JSONObject data) {
        try {
            data_ = data;

            nType = data_.getInt("nType");

            setTitle(data_.get("name").toString());

            double nAccountYes = Double.parseDouble(data_.get("account_yes")
                    .toString());
            double nAccount = Double.parseDouble(data_.get("account")
                    .toString());

            // The cast binds only to nAccountYes, so the raised amount is cut to whole yuan before
            // dividing: 2500.75 of 10000 gives 2500 / 10000 * 100 = 25.0.
            nProgress = ((int) nAccountYes / nAccount * 100);
            setText(R.id.text_invent_percent, (nProgress + "%"));

            // At 0% the bar is set at once and the label shows the uncut ratio; any other value
            // animates from 0 through mAnimHandler.
            if (nProgress == 0) {
                seekbar.setProgress((int) nProgress);
                seekbar_txt.setText(StringUtils.parseDouble(nAccountYes
                        / nAccount * 100)
                        + "%");
            } else {
                startProgressAnim();
            }

            setText(R.id.text_loan_amount, data_.get("account").toString()
                    + "元");
            // The balance caption reads "available balance" for type 1 and "available wealth
            // funds" for every other type.
            setText(R.id.text_balance_pre, (nType == 1 ? "可用余额："
                    : "可用理财金："));
            // Remaining amount shown in whole yuan, cut down: 10000 - 2500.75 shows 7499.
            setText(R.id.text_invest_balance,
                    ((int) (nAccount - nAccountYes) + "元"));

            // Extra interest is optional; a missing or unparsable value hides the badge, and a
            // value of 0 hides it too.
            try {
                double nAprExtra = Double.parseDouble(data_.get(
                        "increase_interest").toString());
                setText(R.id.text_apr_extra, "+" + nAprExtra + "%");
                setVisibility(R.id.text_apr_extra, (nAprExtra > 0));
            } catch (Exception e) {
                setVisibility(R.id.text_apr_extra, false);
            }

            txt_apr.setText(data_.get("apr").toString());
            // Only an exactly 100% funded project shows time_limit_day; anything else shows
            // valid_time. The calculator decides the same choice by comparing the two amounts
            // instead.
            boolean bHasOver = (nProgress == 100);
            setText(R.id.text_loan_period, data_.get(
                    (bHasOver ? "time_limit_day" : "valid_time")).toString()
                    + "天");

            // Requests go out before lowest_account is parsed, so a bad minimum still leaves
            // balance and lists loading.
            refreshData();

            min_num_ = Double.parseDouble(data_.get("lowest_account")
                    .toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Funding percentage from onIntentData; the animation's end value.
     */
    private double nProgress;

    /**
     * Value the animation has reached; startProgressAnim resets it to 0.
     */
    double nStartProgress = 0;

    /**
     * Each message advances the bar by a tenth of the target and re-posts itself after 100 ms. For
     * a target of 25 the step is 2.5, the bar shows 2.5 up to 22.5, and the tenth message reaches
     * 25, which is not below the target, so the else branch writes the exact final value and
     * stops.
     */
    private Handler mAnimHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            nStartProgress += (nProgress / 10.0);
            Logs.e("nProgress", "nStartProgress=" + nStartProgress
                    + "nProgress=" + nProgress);
            if (nStartProgress < nProgress) {
                BigDecimal dPgrs = StringUtils.parseDouble(nStartProgress);

                seekbar.setProgress(dPgrs.intValue());
                seekbar_txt.setText(dPgrs + "%");
                mAnimHandler.sendEmptyMessageDelayed(0, 100);
            } else {
                seekbar.setProgress((int) nProgress);
                seekbar_txt.setText(StringUtils.parseDouble(nProgress) + "%");
            }
        };
    };
    /**
     * -1 until a red packet list is built; then the smallest reward_min among listed packets. It
     * is only lowered, never reset, so it keeps the smallest value seen across refreshes.
     */
    double nListMinTender = -1;


    private void startProgressAnim() {
        nStartProgress = 0;
        mAnimHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Returns false and forces the coupon selector onto its trailing row when the project's
     * increase_interest is above 0; a missing or unparsable value counts as coupons allowed.
     */
    private boolean checkCanUseApr() {
        try {
            double increase_interest = Double.parseDouble(data_.get(
                    "increase_interest").toString());
            if (increase_interest > 0) {
                mAprExtraSelectView.setSelectionLast();
                return false;
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Compares the whole-yuan amount with the chosen red packet's minimum, showing a message and
     * closing the dialog when it is below. Any exception, such as an unset minimum or an empty
     * amount, lets the check pass.
     */
    public boolean checkReward() {
        try {
            int nMinTender = mSelectView.dMinMoney.intValue();
            int nTenderVal = (int) Double.parseDouble(getTextVal(R.id.text_cur_value));
            if (nTenderVal < nMinTender) {
                Mess.show("该红包起用额不得少于" + nMinTender + "元!");
                mSelectView.getSelectDialog().dismiss();
                return false;
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * nPosion is not read; the outcome depends only on the project's extra interest.
     */
    public boolean checkAprExtra(int nPosion) {
        try {
            if (!checkCanUseApr()) {
                Mess.show("加息标不可使用加息券！");
                mAprExtraSelectView.getSelectDialog().dismiss();
                return false;
            }
        } catch (Exception e) {
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_ok) {
            // mUserData is set just before the button is enabled, so this guard only matters if
            // the click arrives some other way.
            if (mUserData != null) {
                try {
                    // equals on the raw JSON value means only the string "1" counts as a set-up
                    // depository account.
                    boolean bCgSet = "1".equals(mUserData.get("depository"));

                    if (!bCgSet) {
                        String sIsRealNameCheck = mUserData.get("real_status")
                                .toString();

                        // A real-name-verified user goes to the depository sign-up page with their
                        // uid and this screen closes; an unverified user is sent to real-name
                        // verification and this screen stays open.
                        if ("1".equals(sIsRealNameCheck)) {
                            // 已实名认证，前往开通银行存管
                            try {
                                long nUserID = BaseApp.getApp().getUserInfo()
                                        .getUserID();
                                // Without a valid user id the click ends here, and the finish
                                // below is skipped as well.
                                if (nUserID <= 0) {
                                    return;
                                }

                                TreeMap<String, Object> arrData = new TreeMap<String, Object>();
                                arrData.put("uid", nUserID);
                                IntentCgWebView(Configs.HtmlUrls.sCgRegOld,
                                        arrData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            finish();
                        } else {
                            // 还未实名认证
                            IntentActivity(RealNameActivity.class);
                        }
                        // Any redirect ends the click without tendering; an exception while
                        // reading the status falls through to the amount checks instead.
                        return;
                    }
                } catch (Exception e) {
                }

                if (StringUtils.isEmpty(getTextVal(R.id.text_cur_value))) {
                    Mess.show("请填写投资金额！");
                    setFocus(R.id.text_cur_value);
                } else {
                    try {
                        double nAccountYes = Double.parseDouble(data_.get(
                                "account_yes").toString());
                        double nAccount = Double.parseDouble(data_.get(
                                "account").toString());
                        
                        // Amount still open for investment, e.g. 10000 - 2500 = 7500.
                        double nCanAccount = nAccount - nAccountYes;
                        
                        // The amount is truncated to whole yuan before the minimum comparisons;
                        // "1000.9" is checked as 1000. The maximum is checked on the amount as
                        // sent, so "500.5" exceeds a remaining 500.
                        int nTenderVal =  (int) Double.parseDouble(getTextVal(R.id.text_cur_value));
                        if (Double.parseDouble(getTextVal(R.id.text_cur_value)) > nCanAccount) {
                            Mess.show("投资金额不得大于可投金额");
                            setFocus(R.id.text_cur_value);
                        } else {
                            double nMinNum = Double.parseDouble(data_
                                    .get("lowest_account").toString());

                            // Example: with lowest_account 100, entering "99.9" is checked as 99
                            // and is rejected.
                            if (nTenderVal < nMinNum) {
                                Mess.show("启投金额少于" + (nMinNum));
                                setFocus(R.id.text_cur_value);
                            } else {
                                
                                try {
                                    // Only a visible red packet selector is checked; its minimum
                                    // also uses the truncated amount.
                                    if (mSelectView.getVisibility() == View.VISIBLE) {
                                        double nMinTender = mSelectView.dMinMoney;
                                        if (nTenderVal < nMinTender) {
                                            setFocus(R.id.text_cur_value);
                                            Mess.show("该红包起投额不得少于"
                                                    + (nMinTender) + "元!");
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                               
                                // Type 1 users who picked no red packet, did not choose "not use"
                                // (暂不使用), and have at least one packet whose minimum the amount
                                // reaches are asked first. Example: packets needing 100 and 500
                                // set nListMinTender to 100, so 80 skips the prompt and 300 shows
                                // it.
                                if (nType == 1
                                        && mSelectView.jsonarray == null && !mSelectView.textView.getText().toString().equals("暂不使用")
                                        && mSelectView.getVisibility() == View.VISIBLE
                                        && mSelectView.getSelectData() != null
                                        && mSelectView.getSelectData().size() > 0
                                        && nTenderVal >= nListMinTender
                                        && nListMinTender >= 0) {
                                    // 弹出是否使用红包
                                    MessDialog mMsgDialog = new MessDialog(
                                            InvestActivity.this);
                                    mMsgDialog
                                            .setIcon(getResources().getDrawable(
                                                    R.drawable.mess_notice));
                                    mMsgDialog.setLeftText("暂不使用");
                                    mMsgDialog.setRightText("选择红包");
                                    mMsgDialog.setMsg("您还有红包未使用");
                                    // "Not use" clears the selection and clicks submit again,
                                    // rerunning all checks; this prompt is skipped on that second
                                    // pass only if setUnSelected leaves the view's text at 暂不使用.
                                    mMsgDialog.setOnLeftListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            mSelectView.setUnSelected();
                                            but_ok.performClick();
                                        }
                                    });
                                    mMsgDialog
                                            .setOnRightListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View arg0) {
                                                    // "Choose red packet" opens the selector; the tender
                                                    // waits for another press of submit.
                                                    mSelectView.performClick();
                                                }
                                            });
                                    mMsgDialog.show();
                                } else if (nType == 1
                                        && mAprExtraSelectView.getVisibility() == View.VISIBLE
                                        && mAprExtraSelectView.getSelectData() != null
                                        && mAprExtraSelectView.getSelectData().size() > 0
                                        && mAprExtraSelectView.getSelectedItemPosition() < 0) {
                                    // 弹出是否使用加息券
                                    MessDialog mMsgDialog = new MessDialog(
                                            InvestActivity.this);
                                    // Reached when the red packet prompt does not apply but
                                    // coupons are listed and none is selected; a position below 0
                                    // means nothing has been picked yet.
                                    mMsgDialog
                                            .setIcon(getResources().getDrawable(
                                                    R.drawable.mess_notice));
                                    mMsgDialog.setLeftText("暂不使用");
                                    mMsgDialog.setRightText("选择加息券");
                                    mMsgDialog.setMsg("您还有加息券未使用");
                                    mMsgDialog.setOnLeftListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // "Not use" selects the trailing row and tenders
                                            // directly, without rerunning the checks.
                                            mAprExtraSelectView.setSelectionLast();
                                            tenderData();
                                        }

                                    });
                                    mMsgDialog
                                            .setOnRightListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View arg0) {
                                                    mAprExtraSelectView
                                                            .performClick();
                                                }

                                            });
                                    mMsgDialog.show();
                                } else {
                                    // No prompt applies, so the amount has passed every check and
                                    // the tender starts.
                                    tenderData();
                                }                               
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (v.getId() == R.id.but_calculator) {
            try {
                double nAccountYes = Double.parseDouble(data_.get(
                        "account_yes").toString());
                double nAccount = Double.parseDouble(data_.get(
                        "account").toString());

                // Fully funded means the raised amount equals the total; this picks which day
                // field feeds the calculator.
                boolean bHasOver = (nAccountYes == nAccount);

                CalculatorDialog mCalculatorDialog = new CalculatorDialog(
                        InvestActivity.this);
                // The calculator's rate is the base apr plus the project's extra interest, e.g. 8
                // + 1.5 = 9.5; a missing increase_interest throws, and the dialog is not shown.
                mCalculatorDialog
                        .setData(
                                Integer.parseInt(data_
                                        .get((bHasOver ? "time_limit_day"
                                                : "valid_time")).toString()),
                                Double.parseDouble(data_.get("apr").toString())
                                        + Double.parseDouble(data_.get(
                                                "increase_interest")
                                                .toString()));
                mCalculatorDialog.show();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.textview_forget) {
            IntentActivity(PayPwdActivity.class);
        }
    }

    /**
     * Builds the tender map, disables the button, opens the depository tender page and closes this
     * screen, so the result of the tender is not delivered back to this activity.
     */
    public void tenderData() {
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<String, Object>();

            // If any value here throws, the outer catch logs it and the map built so far is still
            // sent to the web page.
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("money", getTextVal(R.id.text_cur_value).toString());
            arrData.put("borrow_id", data_.get("id").toString());
            arrData.put("channel", Configs.getChannel());
            arrData.put("mac", DeviceUtils.getLocalIpAddress());
            arrData.put("imei", DeviceUtils.getDeviceID(InvestActivity.this));
            arrData.put("android_id",
                    DeviceUtils.getAndroidID(InvestActivity.this));

            try {
                // Selected red packet ids are joined with commas, e.g. ids 12 and 15 become
                // "12,15"; nothing is added if the minimum check fails.
                if (mSelectView.getVisibility() == View.VISIBLE
                        && checkReward()) {
                    if (mSelectView.jsonarray != null
                            && mSelectView.jsonarray.length() > 0) {
                        String sRe = null;
                        for (int i = 0; i < mSelectView.jsonarray.length(); i++) {
                            String sID = mSelectView.jsonarray.getJSONObject(i)
                                    .getString("id");
                            if (sRe == null) {
                                sRe = sID;
                            } else {
                                sRe += "," + sID;
                            }
                        }
                        arrData.put("reward_id", sRe);
                    }
                }
            } catch (Exception e) {
            }

            try {
                // A coupon is sent only when no red packet was chosen and a row is selected. The
                // selector list holds one trailing row more than mAprExtraData, so selecting that
                // row makes getJSONObject throw and no coupon_id is sent.
                if (mAprExtraSelectView.getVisibility() == View.VISIBLE && 
                        mSelectView.jsonarray == null &&
                        mAprExtraSelectView.getSelectedItemPosition() >= 0
                        && mAprExtraSelectView.getSelectedItemPosition() < mAprExtraSelectView
                                .getSelectData().size()
                        && checkReward()) {
                    arrData.put("coupon_id", mAprExtraData.getJSONObject(
                            mAprExtraSelectView.getSelectedItemPosition()).get("id")
                            .toString());
                }
            } catch (Exception e) {
            }

            arrData.put("from", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The button stays disabled after the tender because the screen finishes right after
        // handing off.
        but_ok.setEnabled(false);
        IntentCgWebView(Configs.HtmlUrls.sCgTender, arrData);
        finish();
    }

    /**
     * 调用接口并按接口编号处理返回结果
     */
    private void postData(int nMethod, TreeMap<String, Object> arrData) {
        // The callbacks below run once per call, so each request made in refreshData and
        // getUserLuckyList updates its own part of the screen.
        ClientParams params = new ClientParams(InvestActivity.this, nMethod,
                arrData);
        new InterfaceUtil(params, new ApiResult() {

            public void onSuccess(String sMsg, String sData) {
                try {
                    switch (nMethod) {
                    case InterfaceMethods.nUserMoneyMethod:
                    case InterfaceMethods.nExperienceAccount:
                        try {
                            JSONObject mData = new JSONObject(sData);
                            // The balance field is chosen by nType: use_money for type 1,
                            // e_use_money for every other type.
                            setText(
                                    R.id.text_balance,
                                    mData.get(
                                            (nType == 1 ? "use_money"
                                                    : "e_use_money"))
                                            .toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InterfaceMethods.nUserInfoMethod:
                        try {
                            // Storing mUserData before enabling the button gives onClick the
                            // depository and real-name fields it needs.
                            mUserData = new JSONObject(sData);
                            boolean bCgSet = "1".equals(mUserData
                                    .get("depository"));
                            but_ok.setEnabled(true);
                            if (!bCgSet) {
                                // Without depository the button is relabelled to open bank
                                // depository, and onClick then redirects instead of tendering.
                                but_ok.setText("前往开通银行存管");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 20014:
                        // 获取用户可使用红包
                        mLuckyData = StringUtils.parseJson2Array(sData);
                        // A missing or non-numeric time_limit_day throws and drops the whole red
                        // packet update into the outer catch.
                        int nDays = Integer.parseInt(data_.get("time_limit_day")
                                .toString());

                        // Projects shorter than 30 days offer no red packets at all.
                        if (mLuckyData.length() <= 0 || nDays < 30) {
                            // 当前无可用红包
                            mSelectView.setDefautText("当前没有可用红包");
                        } else {
                            if (mLuckyData != null && mLuckyData.length() > 0) {

                                ArrayList<HashMap<String, Object>> multilist = new ArrayList<HashMap<String, Object>>();
                                ArrayList<HashMap<String, Object>> singlelist = new ArrayList<HashMap<String, Object>>();
                               
                                for (int i = 0; i < mLuckyData.length(); i++) {
                                    boolean bShow = true;

                                    // For 30 or 31 day projects some packet types and some type 1
                                    // amounts are left out of the list.
                                    if (nDays <= 31) {
                                        // This local nType shadows the field of the same name only
                                        // inside this block.
                                        int nType = Integer
                                                .parseInt(mLuckyData
                                                        .getJSONObject(i)
                                                        .getString("type"));
                                        String sMoney = mLuckyData
                                                .getJSONObject(i).getString(
                                                        "money");

                                        if (nType == 11 || nType == 15
                                                || nType == 19)
                                            bShow = false;
                                        else if (nType == 1) {
                                            if (sMoney.equals("60")
                                                    || sMoney.equals("80")
                                                    || sMoney
                                                            .equals("160")
                                                    || sMoney.equals("200"))
                                                bShow = false;
                                        }
                                    }
                                    
                                    if (bShow){
                                        String sText = "错误的红包";
                                        try{
                                           
                                                // A bad reward_min or money leaves the label as
                                                // "wrong red packet" (错误的红包) and skips updating
                                                // nListMinTender, but the packet is still listed.
                                                int nRewardMin = Integer
                                                .parseInt(mLuckyData
                                                        .getJSONObject(i)
                                                        .getString(
                                                                "reward_min"));//满多少可用
                                                
                                                if (nRewardMin < nListMinTender || nListMinTender == -1) {
                                                    nListMinTender = nRewardMin;
                                                }
                                            // Example label: reward_name "Cash", money 50,
                                            // reward_min 200 gives "Cash ¥50（满200可用）".
                                            sText = mLuckyData
                                                    .getJSONObject(i).getString(
                                                            "reward_name")
                                                    + " ¥"
                                                    + Integer.parseInt(mLuckyData
                                                            .getJSONObject(i)
                                                            .getString("money"))
                                                            + "（满" + nRewardMin + "可用）";
                                        }catch(Exception e){
                                            
                                        }
                                        HashMap<String, Object> arrData = new HashMap<String, Object>();
                                        arrData.put("text", sText);
                                        arrData.put("json", mLuckyData.getJSONObject(i));
                                        arrData.put("checked", false);
                                        // Only the string "0" marks a packet that cannot be
                                        // combined with others; any other value lists it as
                                        // combinable, and a missing key aborts the whole list
                                        // through the outer catch.
                                        boolean superimposed = mLuckyData
                                                .getJSONObject(i)
                                                .get("superimposed").equals("0");
                                        arrData.put("type",superimposed ? "singletype"
                                                : "multitype" );  
                                        
                                        if (superimposed) {
                                            singlelist.add(arrData);
                                        } else {
                                            multilist.add(arrData);
                                        }
                                    }
                                }

                                // Combinable packets come first under their own header row, then
                                // non-combinable ones under theirs; header rows carry type
                                // "nametype" and no json.
                                ArrayList<HashMap<String, Object>> alllist = new ArrayList<HashMap<String, Object>>();
                                if (multilist.size() > 0) {
                                    HashMap<String, Object> arrData = new HashMap<String, Object>();
                                    arrData.put("text", "可叠加红包");
                                    arrData.put("type", "nametype");
                                    alllist.add(arrData);
                                    alllist.addAll(multilist);
                                }

                                if (singlelist.size() > 0) {
                                    HashMap<String, Object> arrData = new HashMap<String, Object>();
                                    arrData.put("text", "不可叠加红包");
                                    arrData.put("type", "nametype");
                                    alllist.add(arrData);
                                    alllist.addAll(singlelist);
                                }

                                mSelectView.setSelectData(alllist);
                            }
                        }

                        break;
                    case InterfaceMethods.nUserUselyAnnualMethod:
                        // 加息券
                        mAprExtraData = StringUtils.parseJson2Array(sData);
                        if (mAprExtraData.length() <= 0) {
                            // 当前无可用加息券
                            mAprExtraSelectView.setDefautText("当前没有可用加息券");
                        } else {
                            if (mAprExtraData != null
                                    && mAprExtraData.length() > 0) {
                                ArrayList<HashMap<String, String>> aprExtraList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < mAprExtraData.length(); i++) {
                                    String sText = "错误的加息券";
                                    try {
                                        // Example row: amount 10000 and increase_days 30 give
                                        // "最高加息本金：10000元" with "最长加息时间：30天" on a second line.
                                        sText = "最高加息本金："
                                                + mAprExtraData
                                                        .getJSONObject(i)
                                                        .getString("amount")
                                                + "元"
                                                + "\n最长加息时间："
                                                + mAprExtraData
                                                        .getJSONObject(i)
                                                        .getString(
                                                                "increase_days")
                                                + "天";
                                    } catch (Exception e) {
                                    }

                                    HashMap<String, String> arrData = new HashMap<String, String>();
                                    arrData.put("text", sText);
                                    try {
                                        // The tag shows the coupon's extra rate, e.g. "1.5"
                                        // becomes "+1.5%"; an unparsable rate leaves the row
                                        // without a tag.
                                        arrData.put(
                                                "tag",
                                                "+"
                                                        + Double.parseDouble(mAprExtraData
                                                                .getJSONObject(
                                                                        i)
                                                                .getString(
                                                                        "increase_interest")
                                                                .toString())
                                                        + "%");
                                    } catch (Exception e) {
                                    }
                                    aprExtraList.add(arrData);
                                }

                                // The trailing row reads "not use" when coupons are allowed and
                                // "not combinable" when the project already has extra interest; it
                                // has no matching entry in mAprExtraData.
                                HashMap<String, String> arrData = new HashMap<String, String>();
                                arrData.put("text",
                                        checkCanUseApr() ? "暂不使用" : "不可叠加");
                                aprExtraList.add(arrData);
                                mAprExtraSelectView.setSelectData(aprExtraList);
                                // Called again after setSelectData so that, for projects with
                                // extra interest, the newly built trailing row is the one
                                // selected.
                                checkCanUseApr();
                            }
                        }

                        break;

                    case InterfaceMethods.nSingleInvestMethod:
                    case InterfaceMethods.nExperienceTender:
                        // Success dialog for the direct tender methods; confirming opens the
                        // tender list for type 1 or the experience record otherwise, then closes
                        // this screen.
                        MessDialog mMsgDialog = new MessDialog(
                                InvestActivity.this);
                        mMsgDialog.setCanceledOnTouchOutside(false);
                        mMsgDialog.setIcon(getResources().getDrawable(
                                R.drawable.mess_success));
                        mMsgDialog.setRightText("确定");
                        mMsgDialog.setMsg("投资成功");
                        mMsgDialog.setOnRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                IntentActivity(nType == 1 ? TenderIngActivity.class
                                        : ExperienceRecordActivity.class);
                                InvestActivity.this.finish();
                            }
                        });
                        mMsgDialog.show();
                        break;
                    }
                } catch (Exception e) {
                }
            }

            // A failed request shows the server message and re-enables submit.
            public void onFail(String sMsg, String sData) {
                Mess.show(sMsg);
                but_ok.setEnabled(true);
            }

            // Transport errors only show the message; the button state is left as it is.
            public void onError(String sError) {
                Mess.show(sError);
            }

            // Runs after each request, so the pull-to-refresh indicator ends when the first of the
            // parallel requests completes.
            public void onFinish() {
                if (scroll_ != null) {
                    scroll_.onRefreshComplete();
                }
            }
        });
    }

    /**
     * One map holding only uid is shared by the account and user-info requests; if reading the
     * user id throws, the map may be empty but the requests are still made.
     */
    public void refreshData() {
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<String, Object>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        postData((nType == 1 ? InterfaceMethods.nUserMoneyMethod : InterfaceMethods.nExperienceAccount), arrData);
        postData(InterfaceMethods.nUserInfoMethod, arrData);
        if (nType == 1) {
            getUserLuckyList();
        }
    }

    /**
     * Loads red packets and rate coupons with the same map; only type 1 reaches this through
     * refreshData.
     */
    public void getUserLuckyList() {
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<String, Object>();

            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            // Unused packets only, first page, with a limit large enough to return every packet in
            // one response.
            arrData.put("is_use", 0);
            arrData.put("offset", 1);
            arrData.put("limit", 100000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postData(20014, arrData);
        postData(InterfaceMethods.nUserUselyAnnualMethod, arrData);
    }
}
