/*
 * Drives the registration screen through postData, the single path for its three server calls;
 * each callback switches on the method id. Every resume fetches the registration notice, which
 * shows or hides the tips block and sets the button texts. The send button checks the phone
 * number, starts the countdown button and requests an SMS code. The OK button checks the code,
 * password and optional referrer before posting the registration. Success saves the phone and
 * opens LoginActivity; failure of the SMS request stops the countdown so the user can send again.
 */
package com.welmelor.view.main;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.TimeButton;
import com.welmelor.model.utils.DeviceUtils;
import com.welmelor.model.utils.SPManage;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class RegActivity extends BaseActivity implements View.OnClickListener {

    private TimeButton mTimeButton;


    @Override
    protected void onCreate(Bundle ibundle) {
        super.onCreate(ibundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        postData(InterfaceMethods.nRegNotice, null);
    }

    private void postData(final int nMethod, TreeMap<String, Object> arrData) {
        // The last argument is true only for the registration and SMS requests and false for the
        // notice request, which is sent with null data.
        ClientParams params = new ClientParams(this, nMethod, arrData, false, (nMethod == InterfaceMethods.nRegMethod) || (nMethod == InterfaceMethods.nSmsMethod));
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    switch (nMethod) {
                        case InterfaceMethods.nRegMethod:
                            SPManage sp = new SPManage(RegActivity.this);
                            // Stores the phone number that is in the field when the response
                            // arrives, as the last user phone in SPManage.
                            sp.setLastUserPhone(getTextVal(R.id.edit_p_phone));
                            Mess.show("注册成功！");
                            IntentActivity(LoginActivity.class);
                            break;
                        case InterfaceMethods.nSmsMethod:
                            Mess.show("发送验证码成功，请查收！");
                            break;
                        case InterfaceMethods.nRegNotice:
                            try {
                                final JSONObject mExData = new JSONObject(sData);
                                // Status "1" shows the tips block with the server's button text,
                                // title and HTML content. Any other status hides the block and
                                // uses a fixed button label. A missing key throws and is caught,
                                // leaving the views as they were when the throw occurred.
                                boolean bOpen = mExData.getString("status").equals("1");
                                setVisibility(R.id.tips, (bOpen) ? View.VISIBLE : View.GONE);
                                if (bOpen) {
                                    setText(R.id.but_p_ok, mExData.getString("button_text"));
                                    setText(R.id.tips_title, mExData.getString("tips_title"));
                                    setText(R.id.tips_content, Html.fromHtml(mExData.getString("tips_content")));
                                } else {
                                    setText(R.id.but_p_ok, "立即注册");
                                }
                            } catch (Exception e) {

                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String sMsg, String sData) {
                Mess.show(sMsg);
                // Only the SMS request owns the countdown, so only its failure stops it; the same
                // check is repeated in onError.
                if (nMethod == InterfaceMethods.nSmsMethod) {
                    mTimeButton.stop();
                }
            }

            @Override
            public void onError(String sError) {
                Mess.show(sError);
                if (nMethod == InterfaceMethods.nSmsMethod) {
                    mTimeButton.stop();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure, which shows a message and focuses
        // that field: phone format, code of at least 4 characters, password of 6 to 24 characters,
        // then a referrer that is empty or a valid mobile number. Example: code "123" has length 3
        // and stops before the password is checked.
        if (v.getId() == R.id.but_p_ok) {
            if (isValidation()) {
                String sRecommend = getTextVal(R.id.edit_p_recommend);
                String sCheckCode = getTextVal(R.id.edit_p_checkcode);
                if (sCheckCode.length() < 4) {
                    Mess.show("短信验证码不得少于" + 4 + "位");
                    setFocus(R.id.edit_p_checkcode);
                } else {
                    String sPass = getTextVal(R.id.edit_p_pass);
                    if (sPass.length() < 6 || sPass.length() > 24) {
                        Mess.show("请输入6-24个字符密码");
                        setFocus(R.id.edit_p_pass);
                    } else if ((sRecommend.length() > 0 && !ValidateUtil.isMobileNO(sRecommend))) {
                        Mess.show("邀请人手机号码格式错误");
                        setFocus(R.id.edit_p_recommend);
                    } else {
                        TreeMap<String, Object> arrData = new TreeMap<>();
                        arrData.put("phone", getTextVal(R.id.edit_p_phone));
                        // Both password and repassword get the same value, from ValidateUtil
                        // applied to the single password field; no separate confirmation field is
                        // read.
                        arrData.put("password", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass)));
                        arrData.put("repassword", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass)));
                        arrData.put("from", "Android");
                        arrData.put("channel", Configs.getChannel());
                        arrData.put("mac", DeviceUtils.getLocalIpAddress());
                        arrData.put("imei", DeviceUtils.getDeviceID(this));
                        arrData.put("android_id", DeviceUtils.getAndroidID(this));
                        arrData.put("valicode", sCheckCode);
                        // The referrer is sent even when empty, because an empty value passes the
                        // check above.
                        arrData.put("saleman", sRecommend);
                        postData(InterfaceMethods.nRegMethod, arrData);
                    }
                }
            }
        } else if (v.getId() == R.id.but_send) {
            if (isValidation()) {
                // The countdown starts before the request is sent; onFail and onError stop it
                // again for this method.
                mTimeButton.start();
                String sPhone = getTextVal(R.id.edit_p_phone);
                TreeMap<String, Object> arrData = new TreeMap<>();
                arrData.put("phone", sPhone);
                arrData.put("is_type", "001");
                postData(InterfaceMethods.nSmsMethod, arrData);
            }
        } else if (v.getId() == R.id.textview_protocol) {
            IntentActivity(RegProtocolActivity.class);
        } else if (v.getId() == R.id.tips) {
            IntentWebView(Configs.HtmlUrls.sRedRule);
        }

    }

    /**
     * Checks only the phone field, and is shared by the send and OK buttons.
     */
    public boolean isValidation() {
        String sPhone = getTextVal(R.id.edit_p_phone);
        if (!ValidateUtil.isMobileNO(sPhone)) {
            Mess.show("手机号码格式错误");
            setFocus(R.id.edit_p_phone);
            return false;
        }
        return true;
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_reg);

        // Listeners are attached right after the layout is set. but_send is also the TimeButton,
        // so that one view both counts down and routes its clicks to onClick.
        findViewById(R.id.but_p_ok).setOnClickListener(this);
        findViewById(R.id.but_send).setOnClickListener(this);
        findViewById(R.id.textview_protocol).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);

        mTimeButton = (TimeButton) findViewById(R.id.but_send);
    }

    @Override
    public void setViews() {
        setTitle("注册");
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentActivity(LoginActivity.class);
            }
        });
    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onIntentData(JSONObject data) {

    }

}
