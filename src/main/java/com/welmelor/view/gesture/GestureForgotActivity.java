/*
 * Lets a user turn off the gesture lock by signing in again with the account password. Once
 * isValidation accepts the phone and password, a login request goes out through InterfaceUtil; on
 * success the returned user data is stored, the saved gesture is cleared to an empty string, and
 * the last phone and password are recorded before MainActivity opens. The phone field is filled
 * from the last saved phone and locked, and the eye button toggles whether the password is shown.
 */
package com.welmelor.view.gesture;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.user.safe.ForgetPwdActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class GestureForgotActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_p_phone, edit_p_pass;
    private ImageView mSwitchButton;
    /**
     * True while the password is masked; flipped on each tap of the eye button.
     */
    private boolean isHidden = true;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_p_ok) {
            if (isValidation()) {

                // A TreeMap keeps the request fields sorted by key, giving the order from,
                // password, username.
                TreeMap<String, Object> arrData = new TreeMap<String, Object>();
                arrData.put("username", getTextVal(R.id.edit_p_phone));
                // The raw input goes through ValidateUtil.getUserPassWord before sending, and the
                // same call produces the value saved after success.
                arrData.put("password", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass)));
                arrData.put("from", "Android");
                ClientParams params = new ClientParams(this, InterfaceMethods.nLoginMethod, arrData);
                new InterfaceUtil(params, new ApiResult() {
                    @Override
                    public void onSuccess(String sMsg, String sData) {
                        try {
                            // If sData is not valid JSON this throws, and none of the following
                            // steps run, so the gesture stays set.
                            JSONObject mUserData = new JSONObject(sData);
                            BaseApp.getApp().getUserInfo().setUserData(mUserData);
                            Mess.show("手势密码已关闭！");
                            SPManage sp=new SPManage(GestureForgotActivity.this);
                            // An empty gesture is read as the lock being off:
                            // GestureManageActivity unchecks its switch and GestureVerifyActivity
                            // closes itself.
                            sp.setGesture("");
                            sp.setLastUserPhone(getTextVal(R.id.edit_p_phone));
                            sp.setLastUserPwd(ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass)));
                            // The password field is emptied before leaving the screen.
                            setText(R.id.edit_p_pass, "");
                            IntentActivity(MainActivity.class);
                            finish();
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onFail(String sMsg, String sData) {
                        // Failure and error texts from the request are shown to the user as they
                        // arrive.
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

        }  else if (v.getId() == R.id.textview_forget) {
            IntentActivity(ForgetPwdActivity.class);
        } else if (v.getId() == R.id.mSwitchButton) {

            // The icon and the text transformation change together, then isHidden is flipped to
            // match.
            if (isHidden) {
                mSwitchButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.login_pwd_show));

                //显示密码
                edit_p_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mSwitchButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.login_pwd_hide));

                //隐藏密码
                edit_p_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            isHidden = !isHidden;
            edit_p_pass.postInvalidate();
            //切换后将EditText光标置于末尾
            CharSequence charSequence = edit_p_pass.getText();
            // Changing the transformation method can move the caret, so it is put back at the end
            // when the text is Spannable.
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        } else if (v.getId() == R.id.mPhoneDel) {
        }
    }

    /**
     * 判断登录数据是否有效
     */
    public boolean isValidation() {
        // Checks stop at the first problem, which gets a message and focus; the result is true
        // only when both the phone and the password pass.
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
        findViewById(R.id.but_p_ok).setOnClickListener(this);

        edit_p_phone = (EditText) findViewById(R.id.edit_p_phone);
        edit_p_pass = (EditText) findViewById(R.id.edit_p_pass);

        // The phone cannot be edited, so the request always uses the number loaded further below.
        edit_p_phone.setEnabled(false);
        edit_p_phone.setClickable(false);
        edit_p_phone.setFocusable(false);
        edit_p_phone.setLongClickable(false);
        edit_p_phone.setTextIsSelectable(false);
        mSwitchButton = (ImageView) findViewById(R.id.mSwitchButton);
        // The clear-phone button is hidden because the phone cannot change here.
        findViewById(R.id.mPhoneDel).setVisibility(View.INVISIBLE);
        mSwitchButton.setOnClickListener(this);
        findViewById(R.id.textview_forget).setOnClickListener(this);
        // This screen reuses the login layout, whose register button has no role in this flow.
        super.setVisibility(R.id.but_p_reg, View.GONE);
        setBack(true);

        SPManage sp=new SPManage(this);
        try {
            String sPhone=sp.getLastUserPhone();
            // The saved phone is shown only when it is a valid mobile number; otherwise the field
            // stays empty and isValidation rejects every attempt.
            if (ValidateUtil.isMobileNO(sPhone))
            {
                setText(R.id.edit_p_phone,sPhone);
                setFocus(R.id.edit_p_pass);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The login layout's confirm button is relabelled for this flow.
        setText(R.id.but_p_ok, "确认");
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

    @Override
    public void setVisibility(int view_id, int Visibility) {

    }

    @Override
    public void setVisibility(int view_id, boolean bShow) {

    }
}
