/*
 * Changes the signed-in user's login password using three fields: old, new and repeat. Tapping
 * confirm runs the checks in order and stops at the first one that fails, showing its message and
 * focusing that field. Only when all checks pass is a request sent with the uid and the three
 * values. A successful change closes the screen, and a failure shows the server's message. A
 * separate link opens the forgot-password screen.
 */
package com.welmelor.view.user.safe;

import android.view.View;

import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.but_p_ok) {
			String pass_old = getTextVal(R.id.edit_p_old);
			String pass = getTextVal(R.id.edit_p_pass);
			String pass1 = getTextVal(R.id.edit_p_pass1);
			// Each of the three fields is checked by ValidateUtil.isNotAllowPassWord, and then the
			// new and repeat values must match exactly. For example, an old password that fails
			// the check is reported even when the two new ones also differ.
			if (ValidateUtil.isNotAllowPassWord(pass_old)) {
				Mess.show("原始密码应为6-24位字符串");
				setFocus(R.id.edit_p_old);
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
                    arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
                    // The fields are read again and passed through ValidateUtil.getUserPassWord,
                    // so the request carries its result rather than the typed text.
                    arrData.put("old_password", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_old)));
                    arrData.put("password", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass)));
                    arrData.put("repassword", ValidateUtil.getUserPassWord(getTextVal(R.id.edit_p_pass1)));
                    arrData.put("from", "Android");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ClientParams params=new ClientParams(this, InterfaceMethods.nUserPwdChangeMethod, arrData);
                new InterfaceUtil(params, new ApiResult() {
                    @Override
                    public void onSuccess(String sMsg, String sData) {
                        Mess.show("修改成功！");
                        // The screen closes only on success, so after a failure the typed values
                        // stay for another try.
                        finish();
                    }
                    @Override
                    public void onFail(String sMsg, String sData) {Mess.show(sMsg);}
                    @Override
                    public void onError(String sError) {Mess.show(sError);}
                    @Override
                    public void onFinish() {}
                });
			}
		} else if (v.getId() == R.id.textview_forget) {
			IntentActivity(ForgetPwdActivity.class);
		}
	}

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_change_pwd);
        setTitle("修改登录密码");
	}

	@Override
    public void setViews() {
	}

	@Override
    public void setListens() {
		// Both ids route to onClick, which tells them apart by view id.
		findViewById(R.id.but_p_ok).setOnClickListener(this);
		findViewById(R.id.textview_forget).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onIntentData(JSONObject data) {
	}
}
