/*
 * Binds an email address to the signed-in user's account. Tapping the button trims the typed
 * address and checks it with ValidateUtil.isEmail. A valid address is sent with the uid; success
 * shows a message and closes the screen, while failure or error shows the returned message.
 */
package com.welmelor.view.user.safe;

import android.view.View;
import android.widget.Button;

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

public class MailBindActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The only view wired to onClick, which is why onClick doesn't check the view id.
     */
    Button button_;

    @Override
    public void onClick(View v) {
        // Trimming first means surrounding spaces neither fail the check nor get sent.
        String val = getTextVal(R.id.edit_mail).trim();
        if (!ValidateUtil.isEmail(val)){
            Mess.show("邮箱格式错误");
        } else {
            TreeMap<String, Object> arrData = null;
            try {
                arrData = new TreeMap<>();
                arrData.put("uid",BaseApp.getApp().getUserInfo().getUserID());
                arrData.put("email",val);
                arrData.put("from","Android");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClientParams params=new ClientParams(this, InterfaceMethods.nBindMailMethod, arrData);
            new InterfaceUtil(params, new ApiResult() {
                @Override
                public void onSuccess(String sMsg, String sData) {
                    try{
                        Mess.show("操作成功，请自行前往邮箱进行下一步操作！");
                        // The screen closes only on success, so after a failure the address stays
                        // in the field to be corrected.
                        finish();
                    }catch (Exception e){}
                }
                @Override
                public void onFail(String sMsg, String sData) {Mess.show(sMsg);}
                @Override
                public void onError(String sError) {Mess.show(sError);}
                @Override
                public void onFinish() {}
            });
        }
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_mail_bind);
    }

    @Override
    public void setViews() {
        setTitle("绑定邮箱");
        button_ = (Button)findViewById(R.id.but_p_ok);
        button_.setOnClickListener(this);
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
