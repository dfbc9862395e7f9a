/*
 * Removes the gesture lock once the user logs in again with phone and password on the login
 * layout. init pre-fills the last stored phone, onClick validates the fields and posts a login
 * request, and mHandler receives the reply. Only a reply with what 1 and arg1 10000 takes the
 * success path: it updates the user data, clears the stored gesture, saves the credentials and
 * opens MainActivity. Any other reply shows msg.obj as a message.
 */
package com.welmelor.model.ui.gesture;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.SPManage;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.P2pActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.user.safe.ForgetPwdActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class GestureForgotActivity extends P2pActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    public void init(){
        setTit("清空手势密码");

        SPManage sp = new SPManage(this);
        // Any exception while reading or filling in the phone is printed and ignored, so the
        // screen still opens, with empty fields.
        try{
            String sPhone = sp.getLastUserPhone();
            // Pre-fills only a phone that passes isMobileNO, then moves focus to the password
            // field.
            if (ValidateUtil.isMobileNO(sPhone)){
                getTool().setText(R.id.edit_p_phone, sPhone);
                getTool().setFocus(R.id.edit_p_pass);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        getTool().setClick(R.id.but_p_ok);
        getTool().setClick(R.id.textview_forget);
        getTool().setText(R.id.but_p_ok, "确认");
    }

    public void onClick(View v) {
        if (v.getId() == R.id.but_p_ok){
            if (isValidation()){
                TreeMap<String, Object> arrData = new TreeMap<String, Object>();
                arrData.put("username", getTool().getText(R.id.edit_p_phone));
                // The password goes through ValidateUtil.getUserPassWord before sending; the same
                // transformed value is stored on success.
                arrData.put("password",
                        ValidateUtil.getUserPassWord(getTool().getText(R.id.edit_p_pass)));
                arrData.put("from", "Android");

                // Uses the login method, so the gesture is cleared only if the server accepts
                // these credentials.
                ClientParams params = new ClientParams(InterfaceMethods.nLoginMethod, arrData);
                InterfaceUtil.postServer(params, mHandler);
            }
        }else if (v.getId() == R.id.textview_forget){
            getTool().startActivity(ForgetPwdActivity.class);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Both what and arg1 must match; what 1 with another arg1 and any other what value
                // both end in showing msg.obj.
                if (msg.arg1 == 10000) {
                    try {
                        // If the body is not valid JSON, the exception is printed and none of the
                        // following steps run, so the gesture stays set.
                        JSONObject mUserData = new JSONObject(msg.obj.toString());
                        BaseApp.getApp().getUserInfo().setUserData(mUserData);

                        Mess.show("手势密码已关闭！");
                        SPManage sp = new SPManage(GestureForgotActivity.this);
                        sp.setGesture("");
                        sp.setLastUserPhone(getTool().getText(R.id.edit_p_phone));
                        sp.setLastUserPwd(ValidateUtil.getUserPassWord(getTool().getText(R.id.edit_p_pass)));
                        // Empties the password field before leaving, so the typed password is not
                        // left in the view.
                        getTool().setText(R.id.edit_p_pass, "");
                        getTool().startActivity(MainActivity.class);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Mess.show(msg.obj.toString());
                }
            } else {//失败
                Mess.show(msg.obj.toString());
            }
        }
    };

    /**
     * Checks the phone first, then the password; the first failing field gets a message and focus,
     * and false is returned.
     */
    public boolean isValidation() {
        boolean bRe = false;
        if (!ValidateUtil.isMobileNO(getTool().getText(R.id.edit_p_phone))) {
            Mess.show("手机号码格式错误");
            getTool().setFocus(R.id.edit_p_phone);
        } else if (ValidateUtil.isNotAllowPassWord(getTool()
                .getText(R.id.edit_p_pass))) {
            Mess.show("密码应为6-24位字符串");
            getTool().setFocus(R.id.edit_p_pass);
        } else {
            bRe = true;
        }

        return bRe;
    }
}
