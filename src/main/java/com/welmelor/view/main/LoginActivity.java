/*
 * Logs the user in with phone number and password, stores the session on success and routes to the
 * next screen. onClick handles taps from five views by id: submit, forgot password, register,
 * password show/hide and clearing the phone. Submit runs isValidation, then posts the username,
 * the transformed password and "from" to the login interface. On success the user data goes into
 * the app's user info and the phone and transformed password are saved in SPManage. The gesture
 * setup prompt opens while its flag is unset, MainActivity otherwise, and a third long press on
 * longPressView opens a server-address picker.
 */
package com.welmelor.view.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.SPManage;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.gesture.GestureEditActivity;
import com.welmelor.view.user.safe.ForgetPwdActivity;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mSwitchButton;
    private EditText edit_p_pass;
    /**
     * True while the password is masked; each tap on mSwitchButton flips it.
     */
    private boolean isHidden = true;
    private View longPressView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_p_ok) {
            if (isValidation()) {
                TreeMap<String, Object> arrData = new TreeMap<>();
                arrData.put("username", getTextVal(R.id.edit_p_phone));
                // The password is sent through ValidateUtil.getUserPassWord, not as typed; the
                // same transformed value is saved after login.
                arrData.put("password", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass)));
                arrData.put("from", "Android");
                ClientParams params = new ClientParams(this, InterfaceMethods.nLoginMethod, arrData, false, true);
                new InterfaceUtil(params, new ApiResult() {
                    @Override
                    public void onSuccess(String sMsg, String sData) {
                        // Any exception while parsing or storing the result is swallowed, leaving
                        // the user on this screen with no message beyond the earlier toast.
                        try {
                            JSONObject mUserData = new JSONObject(sData);
                            BaseApp.getApp().getUserInfo().setUserData(mUserData);
                            Mess.show("登录成功");

                            SPManage sp = new SPManage(LoginActivity.this);
                            sp.setLastUserPhone(getTextVal(R.id.edit_p_phone));
                            sp.setLastUserPwd(ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass)));
                            // The password field is cleared only after its value has been saved.
                            setText(R.id.edit_p_pass, "");


                            // The flag is set before the gesture prompt opens, so the prompt
                            // appears only while SPManage has not recorded it; later logins go to
                            // MainActivity.
                            if (BaseApp.getApp().getUserInfo().isLogin() && !sp.getGestureToast()) {//登录成功后跳转到手势绑定提示页
                                sp.setGestureToast(true);
                                JSONObject mData = new JSONObject();
                                mData.put("PARAM_INTENT_CODE", GestureEditActivity.nWelcomeMethod);
                                IntentActivity(GestureEditActivity.class, mData);
                            } else
                                IntentActivity(MainActivity.class);

                            // The login screen closes on both routes.
                            finish();
                        } catch (Exception e) {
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

                    }
                });
            }
        } else if (v.getId() == R.id.textview_forget) {
            IntentActivity(ForgetPwdActivity.class);
        } else if (v.getId() == R.id.but_p_reg) {
            IntentActivity(RegActivity.class);
        } else if (v.getId() == R.id.mSwitchButton) {
            // Switches between plain and masked text and swaps the eye icon to match the new
            // state.
            if (isHidden) {
                mSwitchButton.setImageDrawable(getResources().getDrawable(R.drawable.login_pwd_show));
                edit_p_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mSwitchButton.setImageDrawable(getResources().getDrawable(R.drawable.login_pwd_hide));
                edit_p_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isHidden = !isHidden;
            edit_p_pass.postInvalidate();
            CharSequence charSequence = edit_p_pass.getText();

            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            if (charSequence instanceof Spannable) {

                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());

            }

        } else if (v.getId() == R.id.mPhoneDel) {
            // Clears the phone field and returns focus to it for retyping.
            setText(R.id.edit_p_phone, "");
            setFocus(R.id.edit_p_phone);
        }
    }

    /**
     * Checks the phone first and stops there on failure, so at most one message shows and focus
     * moves to the failing field. Returns true only when the phone passes isMobileNO and
     * isNotAllowPassWord does not reject the password.
     */
    public boolean isValidation() {
        boolean valid = false;

        String sPhone = getTextVal(R.id.edit_p_phone);
        if (!ValidateUtil.isMobileNO(sPhone)) {
            Mess.show("手机号码格式错误");
            setFocus(R.id.edit_p_phone);
        } else {
            String sPass = getTextVal(R.id.edit_p_pass);

            if (ValidateUtil.isNotAllowPassWord(sPass)) {
                Mess.show("密码应为6-24位字符串");
                setFocus(R.id.edit_p_pass);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void setViews() {
        longPressView = findViewById(R.id.longPressView);

        edit_p_pass = (EditText) findViewById(R.id.edit_p_pass);
        mSwitchButton = (ImageView) findViewById(R.id.mSwitchButton);

        findViewById(R.id.mPhoneDel).setOnClickListener(this);
        mSwitchButton.setOnClickListener(this);
        findViewById(R.id.but_p_ok).setOnClickListener(this);
        findViewById(R.id.but_p_reg).setOnClickListener(this);
        findViewById(R.id.textview_forget).setOnClickListener(this);
        setBack(true);
        SPManage sp = new SPManage(this);
        // Prefills the last saved phone only when it is still a valid mobile number, then focuses
        // the password; any error leaves the field empty.
        try {

            String sPhone = sp.getLastUserPhone();
            if (ValidateUtil.isMobileNO(sPhone)) {
                setText(R.id.edit_p_phone, sPhone);
                setFocus(R.id.edit_p_pass);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Counts long presses on longPressView; the third one opens the address picker.
     */
    private int nLongTimes = 0;

    @Override
    public void setListens() {
        longPressView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Trace: the first and second presses raise the count to 1 and 2, showing 2 and
                // then 1 presses left. The third press finds 2, shows the dialog and resets the
                // count to 0.
                if (nLongTimes == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    // The title shows the channel and the current web URL; the items are the names
                    // of all Configs.SiteUrl values.
                    builder.setTitle("（" + Configs.getChannel() + "）当前:" + Configs.getWebUrl());
                    Configs.SiteUrl[] arrSites = Configs.SiteUrl.values();
                    final String[] arr = new String[arrSites.length];
                    for (int i = 0; i < arrSites.length; i++) {
                        arr[i] = arrSites[i].toString();
                    }
                    builder.setItems(arr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen name is passed to Configs.setWebUrl and confirmed with a
                            // toast.
                            Configs.setWebUrl(arr[which]);
                            Mess.show("已改变为" + arr[which]);
                        }
                    });
                    builder.show();
                    nLongTimes = 0;
                } else {
                    nLongTimes++;
                    Mess.show("再长按" + (3 - nLongTimes) + "次进入调试模式!");
                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Starts the long-press count from zero.
        nLongTimes = 0;
    }

    @Override
    public void onIntentData(JSONObject data) {

    }
}
