/*
 * Builds the "我的" tab. initView inflates fragment_mine, setListens sends the clicks of 22 ids to
 * this fragment, and initData switches between the logged-out tip and the user layout. When the
 * user is logged in, initData also sends three requests whose answers fill the balance, the
 * earnings and the depository row. All three requests share one ApiResult body that switches on
 * the method which started it. onClick opens one screen per id; the depository row goes through
 * openCg and the exit button logs out through BaseApp.
 */
package com.welmelor.view.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.base.BaseFragment;
import com.welmelor.view.gesture.GestureManageActivity;
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.main.RegActivity;
import com.welmelor.view.setting.help.HelpActivity;
import com.welmelor.view.sign.SignManageActivity;
import com.welmelor.view.user.account.MoneyRecordActivity;
import com.welmelor.view.user.account.RechargeActivity;
import com.welmelor.view.user.account.RewardListActivity;
import com.welmelor.view.user.account.UserBankActivity;
import com.welmelor.view.user.account.UserMoneyInfoActivity;
import com.welmelor.view.user.account.WithdrawActivity;
import com.welmelor.view.user.experience.ExperienceActivity;
import com.welmelor.view.user.flow.FlowActivity;
import com.welmelor.view.user.recommend.RecommendActivity;
import com.welmelor.view.user.safe.ChangePwdActivity;
import com.welmelor.view.user.safe.MailBindActivity;
import com.welmelor.view.user.safe.PayPwdActivity;
import com.welmelor.view.user.safe.RealNameActivity;
import com.welmelor.view.user.tender.TenderAutoActivity;
import com.welmelor.view.user.tender.TenderListActivity;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * User centre tab. Logged out it offers login and registration; logged in it shows the masked
 * phone, the assets, the earnings and the depository state, and opens the user's own screens.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The last 20010 answer; a tap on the depository row does nothing until it has arrived.
     */
    private JSONObject mUserData;

    /**
     * Android re-creates fragments through this no-argument constructor after a configuration
     * change or process restart.
     */
    public UserCenterFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void setViews() {
        setTitle("我的");
    }

    @Override
    public void setListens() {
        // Each id must exist in fragment_mine; findViewById would otherwise return null and the
        // loop would throw.
        int[] arrIds = new int[]{R.id.login_btn, R.id.reg_btn, R.id.but_total, R.id.cg_layout,
                R.id.but_charge, R.id.but_withdraw, R.id.but_money_record, R.id.but_record_ing,
                R.id.but_reward_list, R.id.but_bank_bind, R.id.but_auto_tender, R.id.but_recommend,
                R.id.but_experience, R.id.but_flow, R.id.but_password, R.id.but_paypassword,
                R.id.but_gesture, R.id.but_auto_sign, R.id.but_email, R.id.but_exit,
                R.id.but_question, R.id.but_about};
        for (int nId : arrIds) {
            getView().findViewById(nId).setOnClickListener(this);
        }
    }

    /**
     * Runs on every tab switch and resume: switches between the two states and, when logged in,
     * reloads the three independent requests. A new MainActivity calls it before this page has its
     * view; onActivityCreated runs it again then.
     */
    @Override
    public void initData() {
        // Without this guard, the setVisibility and setText calls would have no view to search.
        if (getView() == null)
            return;
        boolean bLogin = BaseApp.getApp().getUserInfo().isLogin();
        // The tip and the user layout always take opposite visibility.
        setVisibility(R.id.show_login_tip, !bLogin);
        setVisibility(R.id.user_layout, bLogin);
        if (bLogin) {
            // For example, 13812345678 is shown as 138****5678.
            setText(R.id.user_center_phone, ValidateUtil.replacePhone(BaseApp.getApp().getUserInfo().getUserPhone()));
            // The answers can arrive in any order; each one writes only its own views, and the
            // third also fills mUserData.
            getUserInfo(InterfaceMethods.nUserMoneyMethod);
            getUserInfo(InterfaceMethods.nUserTotleEarningsMethod);
            getUserInfo(InterfaceMethods.nUserInfoMethod);
        }
    }

    /**
     * nMethod picks both the server method and which views its answer fills. A method outside the
     * three cases is still sent, but its answer is ignored.
     */
    public void getUserInfo(final int nMethod) {
        TreeMap<String, Object> arrData = new TreeMap<>();
        arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
        ClientParams params = new ClientParams(getActivity(), nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    // A parse error or a missing key throws into the empty catch below, so the
                    // views keep their previous text.
                    JSONObject mData = new JSONObject(sData);
                    switch (nMethod) {
                        case InterfaceMethods.nUserMoneyMethod:
                            // parseDouble gives two decimals, so "1234.5" shows as "总资产：1234.50
                            // 元".
                            setText(R.id.but_total, "总资产：" + StringUtils.parseDouble(mData.getString("total")) + " 元");
                            setText(R.id.but_use_money, "可用余额：" + StringUtils.parseDouble(mData.getString("use_money")) + " 元");
                            break;
                        case InterfaceMethods.nUserTotleEarningsMethod:
                            setText(R.id.but_had_earn, "累计收益：" + StringUtils.parseDouble(mData.getString("total_interest_account")) + " 元");
                            break;
                        case InterfaceMethods.nUserInfoMethod:
                            mUserData = mData;
                            // Only a JSON string "1" counts as opened: get returns the raw value,
                            // and a numeric 1 is an Integer, which does not equal "1".
                            setText(R.id.cg_status, "1".equals(mData.get("depository")) ? "银行存管：已开通" : "银行存管：未开通，立即开通");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(String sMsg, String sData) {
                // A failed request shows the server's message; a request error shows the error
                // text.
                Mess.show(sMsg);
            }

            @Override
            public void onError(String sError) {
                Mess.show(sError);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Same targets as the buttons of MainActivity.showCgDialog: real-name first, then the
     * depository registration page. An opened account goes nowhere.
     */
    private void openCg() {
        try {
            // The same string "1" rule as the status row; an opened account ends here.
            if ("1".equals(mUserData.get("depository")))
                return;
            // Without real-name status "1", the user is sent to verify their name first.
            if (!"1".equals(mUserData.get("real_status"))) {
                IntentActivity(RealNameActivity.class);
                return;
            }
            TreeMap<String, Object> arrData = new TreeMap<>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            // Opens the depository registration page with the user's uid as its data.
            IntentCgWebView(Configs.HtmlUrls.sCgRegOld, arrData);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Each id wired in setListens has exactly one case here.
        switch (v.getId()) {
            case R.id.login_btn:
                IntentActivity(LoginActivity.class);
                break;
            case R.id.reg_btn:
                IntentActivity(RegActivity.class);
                break;
            case R.id.but_total:
                IntentActivity(UserMoneyInfoActivity.class);
                break;
            case R.id.cg_layout:
                openCg();
                break;
            case R.id.but_charge:
                IntentActivity(RechargeActivity.class);
                break;
            case R.id.but_withdraw:
                IntentActivity(WithdrawActivity.class);
                break;
            case R.id.but_money_record:
                IntentActivity(MoneyRecordActivity.class);
                break;
            case R.id.but_record_ing:
                IntentActivity(TenderListActivity.class);
                break;
            case R.id.but_reward_list:
                IntentActivity(RewardListActivity.class);
                break;
            case R.id.but_bank_bind:
                IntentActivity(UserBankActivity.class);
                break;
            case R.id.but_auto_tender:
                IntentActivity(TenderAutoActivity.class);
                break;
            case R.id.but_recommend:
                IntentActivity(RecommendActivity.class);
                break;
            case R.id.but_experience:
                IntentActivity(ExperienceActivity.class);
                break;
            case R.id.but_flow:
                IntentActivity(FlowActivity.class);
                break;
            case R.id.but_password:
                IntentActivity(ChangePwdActivity.class);
                break;
            case R.id.but_paypassword:
                IntentActivity(PayPwdActivity.class);
                break;
            case R.id.but_gesture:
                IntentActivity(GestureManageActivity.class);
                break;
            case R.id.but_auto_sign:
                IntentActivity(SignManageActivity.class);
                break;
            case R.id.but_email:
                IntentActivity(MailBindActivity.class);
                break;
            case R.id.but_exit:
                // Sends 20002, clears the user and reopens MainActivity on this tab.
                BaseApp.getApp().Logout(getActivity(), MainActivity.class);
                break;
            case R.id.but_question:
                IntentActivity(HelpActivity.class);
                break;
            case R.id.but_about:
                // AboutActivity is in this package, so it needs no import.
                IntentActivity(AboutActivity.class);
                break;
            default:
                break;
        }
    }
}
