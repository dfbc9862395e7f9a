/*
 * Lets a signed-in user change their payment password after confirming an SMS code. The send
 * button, which is also a TimeButton, starts its countdown and asks for a code for the stored
 * phone number. The confirm button checks both password fields and the code, then posts the
 * change. postData sends either request through InterfaceUtil and branches in one callback on the
 * method id it captured. setViews must run before any click, since it wires both buttons and sets
 * mTimeButton.
 */
package com.welmelor.view.user.safe;

import android.view.View;

import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.TimeButton;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 更改支付密码
 */
public class PayPwdActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * The same view as the send button, cast in setViews; it is started when a code is requested
     * and stopped when that request fails or errors.
     */
    private TimeButton mTimeButton;

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.but_p_ok)
        {
            // The password checks run before the code check, so a missing code is only reported
            // once both passwords are valid and match.
            if (isValidate())
            {
                String pass_checkcode = getTextVal(R.id.edit_p_checkcode);
                if (pass_checkcode.length() <= 0)
                {
                    setFocus(R.id.edit_p_checkcode);
                    Mess.show("请填写短信验证码");
                }
                else
                {
                    TreeMap<String, Object> arrData = null;
                    try
                    {
                        arrData = new TreeMap<String, Object>();
                        arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
                        arrData.put("valid_code", pass_checkcode);
                        // Both password fields go through ValidateUtil.getPayPassWord before they
                        // are added, so the raw text is not what is posted.
                        arrData.put("paypassword", ValidateUtil.getPayPassWord(getTextVal(R.id.edit_p_pass)));
                        arrData.put("repaypassword", ValidateUtil.getPayPassWord(getTextVal(R.id.edit_p_pass1)));
                        arrData.put("from", "Android");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    postData(InterfaceMethods.nPayPwdChangeMethod, arrData);
                }
            }
        }
        else if (v.getId() == R.id.but_send)
        {
            // A code is only requested for a positive user id and a password pair that already
            // passes isValidate, so the user fills the form before asking for a code.
            if (0 < BaseApp.getApp().getUserInfo().getUserID() && isValidate())
            {
                // The countdown starts before the request goes out; onFail and onError stop it
                // again for this method only.
                mTimeButton.start();
                String sPhone = BaseApp.getApp().getUserInfo().getUserPhone();
                //开始发送验证码
                TreeMap<String, Object> arrData = new TreeMap<String, Object>();
                arrData.put("phone", sPhone);
                arrData.put("is_type", "003");
                postData(InterfaceMethods.nSmsMethod, arrData);
            }
        }
    }

    /**
     * nMethod is final so the anonymous callback can tell which of the two requests it is
     * answering; one callback serves both.
     */
    private void postData(final int nMethod, TreeMap<String, Object> arrData)
    {
        ClientParams params = new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult()
        {
            @Override
            public void onSuccess(String sMsg, String sData)
            {
                try
                {
                    switch (nMethod)
                    {
                        // A successful change closes the screen; a successful SMS send only shows
                        // a message and leaves the form open.
                        case InterfaceMethods.nPayPwdChangeMethod:
                            Mess.show("修改成功！");
                            finish();
                            break;
                        case InterfaceMethods.nSmsMethod:
                            Mess.show("发送验证码成功，请查收！");
                            break;
                    }
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onFail(String sMsg, String sData)
            {
                Mess.show(sMsg);
                // Only the SMS request owns the countdown, so a failed password change leaves the
                // timer alone.
                if (nMethod == InterfaceMethods.nSmsMethod)
                {
                    mTimeButton.stop();
                }
            }

            @Override
            public void onError(String sError)
            {
                Mess.show(sError);
                if (nMethod == InterfaceMethods.nSmsMethod)
                {
                    mTimeButton.stop();
                }
            }

            @Override
            public void onFinish()
            {
            }
        });
    }

    /**
     * Checks run in order, and the first failure focuses its field and shows its message. It
     * returns true only if both fields pass ValidateUtil.isNotAllowPassWord and are equal. For
     * example, "abc123" and "abc124" both pass the rule check but fail equality, so the second
     * field gets focus.
     */
    private boolean isValidate()
    {
        boolean valid = false;
        String pass = getTextVal(R.id.edit_p_pass);
        String pass1 = getTextVal(R.id.edit_p_pass1);
        if (ValidateUtil.isNotAllowPassWord(pass))
        {
            setFocus(R.id.edit_p_pass);
            Mess.show("新支付密码应为6-24位字符串");
        }
        else if (ValidateUtil.isNotAllowPassWord(pass1))
        {
            setFocus(R.id.edit_p_pass1);
            Mess.show("确认支付密码应为6-24位字符串");
        }
        else if (!pass.equals(pass1))
        {
            setFocus(R.id.edit_p_pass1);
            Mess.show("两次填写密码不一致");
        }
        else
        {
            valid = true;
        }
        return valid;
    }

    @Override
    public void setLayoutID()
    {
        setContentView(R.layout.activity_pay_pwd);
    }

    /**
     * Binds both buttons to this activity; mTimeButton is looked up from the send button's id, so
     * the two are one view.
     */
    @Override
    public void setViews()
    {
        findViewById(R.id.but_p_ok).setOnClickListener(this);
        findViewById(R.id.but_send).setOnClickListener(this);
        setTitle("修改支付密码");
        mTimeButton = (TimeButton) findViewById(R.id.but_send);
    }

    @Override
    public void setListens()
    {
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void onIntentData(JSONObject data)
    {
    }
}
