/*
 * Collects a real name, gender, ID card and bank card to open a bank depository account, then
 * hands them to a web page. On open and on pull-to-refresh, load_data fires a user-info request
 * and a switch request. Their replies fill mUserData and mSwitchData. The user-info reply may
 * close the screen: it does so when the depository is already open, and when the name is already
 * verified, in which case it opens the older registration page first. The switch reply shows or
 * hides the bank_new section. isNeedCharge reads that visibility to decide whether the ID and bank
 * card are checked and sent when the form is submitted.
 */
package com.welmelor.view.user.safe;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.dialog.MessDialog;
import com.welmelor.model.ui.dialog.SelectView;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * The pull-to-refresh container; onFinish ends its refresh after every request, whether it
     * succeeded or not.
     */
    PullToRefreshScrollView scroll_;
    RadioGroup but_sex;

    /**
     * These hold the replies from the two load_data requests. onClick will not submit until both
     * are non-empty, and it writes the entered values back into mUserData.
     */
    private JSONObject mUserData, mSwitchData;
    /**
     * Its selected position indexes bank_simple_names in getBankSimple, so that array must stay in
     * the same order as bank_names.
     */
    private SelectView mBankSpinner;
    private Handler mHandler = createHandler();

    /**
     * The two requests are independent, so their replies can arrive in either order.
     */
    private void load_data()
    {
        TreeMap<String, Object> arrData = null;
        try
        {
            arrData = new TreeMap<String, Object>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        postData(InterfaceMethods.nUserInfoMethod, arrData);
        // The switch request is sent with no parameters.
        postData(InterfaceMethods.nExperienceSwitch, null);

    }

    /**
     * 发起API请求
     */
    private void postData(final int nMethod, TreeMap<String, Object> arrParams)
    {
        ClientParams params = new ClientParams(this, nMethod, arrParams);
        new InterfaceUtil(params, new ApiResult()
        {
            @Override
            public void onSuccess(String sMsg, String sData)
            {
                try
                {
                    // Every branch that returns skips the failure message below. Only the
                    // user-info branch can break out, when parsing or reading its fields throws.
                    switch (nMethod)
                    {
                        case InterfaceMethods.nCgregMethod:
                            if (!isNeedCharge())
                            {
                                noNeedReg();
                                return;
                            }
                            try
                            {
                                new JSONObject(sData);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            return;
                        case InterfaceMethods.nUserInfoMethod:
                            try
                            {
                                mUserData = new JSONObject(sData);

                                // JSONObject.get returns the stored object, so this matches only
                                // the string "1"; a numeric 1 in the reply would not match.
                                boolean bDepository = "1".equals(mUserData.get("depository"));
                                if (bDepository)
                                {
                                    noNeedReg();
                                    return;
                                }

                                // A user whose name is not yet verified stays on this form to fill
                                // it in.
                                if (!"1".equals(mUserData.get("real_status")))
                                {
                                    return;
                                }

                                // 已实名：转到旧版存管注册页
                                try
                                {
                                    long nUserID = BaseApp.getApp().getUserInfo().getUserID();
                                    // Without a positive user id, the method returns without
                                    // opening the page or closing the screen.
                                    if (nUserID <= 0)
                                    {
                                        return;
                                    }
                                    TreeMap<String, Object> arrData = new TreeMap<String, Object>();
                                    arrData.put("uid", nUserID);
                                    IntentCgWebView(Configs.HtmlUrls.sCgRegOld, arrData);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // This runs even if opening the page threw, so a verified user
                                // always leaves this screen.
                                RealNameActivity.this.finish();
                                return;
                            }
                            catch (Exception ex)
                            {
                            }
                            break;
                        case InterfaceMethods.nExperienceSwitch:
                            try
                            {
                                mSwitchData = new JSONObject(sData);

                                // getString throws if "real_name" is missing; the exception is
                                // caught and logged, and bank_new keeps its current visibility.
                                boolean bvisible = mSwitchData.getString("real_name").equals("1");
                                setVisibility(R.id.bank_new, bvisible);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            return;
                        default:
                            return;
                    }
                }
                catch (Exception ex)
                {
                    return;
                }
                // Reached only through the break in the user-info branch, after parsing or a field
                // read has failed.
                try
                {
                    Mess.show("获取用户信息失败，请重试！");
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onFail(String sMsg, String sData)
            {
                Mess.show(sMsg);
            }

            @Override
            public void onError(String sError)
            {
                Mess.show(sError);
            }

            // The null check covers a request that finishes before setViews has assigned scroll_.
            @Override
            public void onFinish()
            {
                if (null != scroll_)
                    scroll_.onRefreshComplete();
            }
        });
    }

    /**
     * This is called both when the user-info reply shows an open depository and, in the
     * nCgregMethod branch, when the bank section is hidden.
     */
    public void noNeedReg()
    {
        Mess.show("您已经开通了银行存管！");
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // A submit before both replies have arrived triggers a reload instead. The user must tap
        // again once the data is in.
        if (null == mUserData || mUserData.length() <= 0 || null == mSwitchData || mSwitchData.length() <= 0)
        {
            Mess.show("请先刷新以获取用户信息");
            load_data();
            return;
        }

        String sRealName = getTextVal(R.id.edit_username);
        String sCardId = getTextVal(R.id.edit_iccard);

        if (sRealName.length() == 0)
        {
            Mess.show("姓名不得为空！");
            setFocus(R.id.edit_username);
            return;
        }

        // getCheckedRadioButtonId returns -1 when no button is checked, which this test catches.
        int nCheckedId = but_sex.getCheckedRadioButtonId();
        if (nCheckedId <= 0)
        {
            Mess.show("请选择您的性别！");
            return;
        }

        TreeMap<String, Object> arrData = new TreeMap<String, Object>();

        // The male button maps to 1; any other checked button maps to 2.
        int nSex = nCheckedId == R.id.male ? 1 : 2;
        // The ID card and bank card are checked only while the bank section is visible. Otherwise
        // sCardId is sent as typed, possibly empty, and no bank fields are added.
        if (isNeedCharge())
        {
            if (sCardId.length() == 0 || !ValidateUtil.isCardId((sCardId)))
            {
                Mess.show("身份证格式错误，请检查！");
                setFocus(R.id.edit_iccard);
                return;
            }

            String sBankCard = getTextVal(R.id.edit_bank_card);
            // Only the length is checked. For example, a 16-digit number passes, while 14 or 20
            // characters fail.
            if (sBankCard.length() < 15 || sBankCard.length() > 19)
            {
                Mess.show("银行帐号应为15-19位字符");
                setFocus(R.id.edit_bank_card);
                return;
            }
            try
            {
                arrData.put("bank", getBankSimple());
                arrData.put("account", sBankCard);
                mUserData.put("bankcard", sBankCard);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            arrData.put("realname", sRealName);
            arrData.put("card_id", sCardId);
            arrData.put("sex", nSex);
            arrData.put("from", "Android");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // mUserData keeps the submitted name and ID card alongside the server reply.
            mUserData.put("card_id", sCardId);
            mUserData.put("realname", sRealName);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The page receives the request fields, so uid, realname, card_id, sex and from are always
        // present, while bank and account appear only in the bank-section case.
        IntentCgWebView(Configs.HtmlUrls.sCgReg, arrData);
    }

    /**
     * The position is read straight into the short-name array. setViews selects item 0, so a bank
     * is chosen even if the user never opens the picker.
     */
    private String getBankSimple()
    {
        String[] bankSimpleNames = BaseApp.getApp().getResources().getStringArray(R.array.bank_simple_names);
        return bankSimpleNames[mBankSpinner.getSelectedItemPosition()];
    }

    /**
     * When bFinish is true, the dialog shows a fixed success text instead of retMsg, and its
     * confirm button closes the activity. The isFinishing check keeps a dialog from being shown on
     * a closing screen.
     */
    private void showDialog(String retMsg, boolean bFinish)
    {
        if (isFinishing())
        {
            return;
        }
        MessDialog mMsgDialog = new MessDialog(this);
        mMsgDialog.setTitle("温馨提示");
        mMsgDialog.setRightText("确定");
        mMsgDialog.setMsg(bFinish ? "存管注册成功！" : retMsg);
        if (bFinish)
        {
            mMsgDialog.setOnRightListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });
        }
        mMsgDialog.show();
    }

    private void showDialog(String retMsg)
    {
        showDialog(retMsg, false);
    }

    /**
     * It passes every message straight to the superclass and adds no handling of its own.
     */
    private Handler createHandler()
    {
        return new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * The bank section's visibility is set by the switch reply, so before that reply arrives this
     * reflects the layout's starting state.
     */
    private boolean isNeedCharge()
    {
        View v = findViewById(R.id.bank_new);
        return v.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setLayoutID()
    {
        setContentView(R.layout.activity_realname);
        setTitle("开通银行存管");
    }

    /**
     * The bank picker starts at item 0, and pulling the scroll view down repeats both load_data
     * requests.
     */
    @Override
    public void setViews()
    {
        findViewById(R.id.but_p_ok).setOnClickListener(this);

        but_sex = (RadioGroup) findViewById(R.id.but_sex);
        mBankSpinner = (SelectView) findViewById(R.id.but_bank_spinner);
        mBankSpinner.setTextGravity(Gravity.LEFT);
        mBankSpinner.setDefautText("请选择开户银行");
        mBankSpinner.setSelectData(getResources().getStringArray(R.array.bank_names));
        mBankSpinner.setSelection(0);

        scroll_ = (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);
        scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                load_data();
            }
        });
    }

    @Override
    public void setListens()
    {
    }

    /**
     * Both requests fire as soon as the screen opens.
     */
    @Override
    public void initData()
    {
        load_data();
    }

    @Override
    public void onIntentData(JSONObject data)
    {

    }
}
