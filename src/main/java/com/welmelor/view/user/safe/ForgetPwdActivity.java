/*
 * Resets a forgotten password with an SMS code. The send button checks the phone number, starts
 * the countdown on mTimeButton and requests a code. The confirm button checks the phone, the code
 * and both new passwords in order before sending them. Both requests go through postData, which
 * picks the success action from the method id and stops the countdown when the code request fails.
 * A third button offers to open the dialer with the support number.
 */
package com.welmelor.view.user.safe;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.TimeButton;
import com.welmelor.model.ui.dialog.MessDialog;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Same view as but_send, cast in setViews. start is called before a code request, and stop is
     * called after one fails.
     */
    private TimeButton mTimeButton;
    
    /**
     * nMethod is final so the callback can read it. It should match one of the switch cases below,
     * since any other id shows nothing on success.
     */
    private void postData(final int nMethod, TreeMap<String, Object> arrData) {
        ClientParams params=new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try{
                    // Case labels require the InterfaceMethods values to be compile-time
                    // constants.
                    switch(nMethod) {
                        case InterfaceMethods.nSmsMethod:
                            Mess.show("发送验证码成功，请查收！");
                            break;
                        case InterfaceMethods.nUserPwdForgetMethod:
                            Mess.show("密码重设成功！");
                            // Only a successful reset closes the screen; a sent code leaves it
                            // open so the code can be entered.
                            finish();
                            break;
                        default:break;
                    }
                }catch (Exception e){}
            }
            @Override
            public void onFail(String sMsg, String sData) {
                Mess.show(sMsg);
                // Stopping the countdown after a failed code request lets the user send again
                // without waiting for it to run out.
                if(nMethod == InterfaceMethods.nSmsMethod)mTimeButton.stop();
            }
            @Override
            public void onError(String sError) {
                Mess.show(sError);
                if(nMethod == InterfaceMethods.nSmsMethod)mTimeButton.stop();
            }
            @Override
            public void onFinish() {}
        });
    }
    
    @Override
    public void onClick(View v) {
        // Read once before branching, since both buttons need a valid number first.
        String phone  = getTextVal(R.id.edit_p_phone);
        if (v.getId() == R.id.but_p_ok) {
            String pass = getTextVal(R.id.edit_p_pass);
            String pass1 = getTextVal(R.id.edit_p_pass1);
            if (!ValidateUtil.isMobileNO(phone)) {
                Mess.show("手机号码格式错误！");
                setFocus(R.id.edit_p_phone);
            } else {
                String sCheckCode = getTextVal(R.id.edit_p_checkcode);
                // Only the length is checked here, at least 4 characters; whether the code is
                // right is left to the server.
                if (sCheckCode.length() < 4) {
                    Mess.show("短信验证码不得少于4位");
                    setFocus(R.id.edit_p_checkcode);
                } else if (ValidateUtil.isNotAllowPassWord(pass)) {
                    setFocus(R.id.edit_p_pass);
                    Mess.show("新密码应为6-24位字符串");
                } else if (ValidateUtil.isNotAllowPassWord(pass1)) {
                    setFocus(R.id.edit_p_pass1);
                    Mess.show("确认密码应为6-24位字符串");
                } else if (!pass.equals(pass1)) {
                    setFocus(R.id.edit_p_pass1);
                    Mess.show("两次填写密码不一致");
                } else {
                    TreeMap<String, Object> arrData = null;
                    try {
                        arrData = new TreeMap<>();
                        // The phone is read from the field again rather than reusing the validated
                        // value; both reads come from the same view.
                        arrData.put("phone", getTextVal(R.id.edit_p_phone));
                        arrData.put("password", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass)));
                        arrData.put("repassword", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass1)));
                        arrData.put("valicode", sCheckCode);
                        arrData.put("from", "Android");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postData(InterfaceMethods.nUserPwdForgetMethod, arrData);
                }
            }
        }else if (v.getId() == R.id.but_send) {
            if (!ValidateUtil.isMobileNO(phone)) {
                Mess.show("手机号码格式错误！");
                setFocus(R.id.edit_p_phone);
            }else{
                // The countdown starts before the request is sent, and postData stops it if the
                // request fails or errors.
                mTimeButton.start();
                TreeMap<String, Object> arrData = new TreeMap<>();
                arrData.put("phone", phone);
                arrData.put("is_type", "002");
                postData(InterfaceMethods.nSmsMethod, arrData);
            }
        }else if (v.getId() == R.id.chat_us) {
            final MessDialog mMessDialog = new MessDialog(this);
            mMessDialog.setTitle("联系客服");
            mMessDialog.setMsg("是否拨打客服电话？");
            mMessDialog.setLeftText("取消");
            mMessDialog.setRightText("呼叫");
            mMessDialog.setOnRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still places the call.
                    Intent intent= new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ForgetPwdActivity.this.getString(R.string.app_phone)));
                    startActivity(intent);
                }
            });
            mMessDialog.show();
        }
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_fgt_pwd);
        setTitle("找回密码");
    }

    @Override
    public void setViews() {
        findViewById(R.id.but_p_ok).setOnClickListener(this);
        findViewById(R.id.but_send).setOnClickListener(this);
        findViewById(R.id.chat_us).setOnClickListener(this);
        // The same view serves as both click target and countdown.
        mTimeButton = (TimeButton)findViewById(R.id.but_send);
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
