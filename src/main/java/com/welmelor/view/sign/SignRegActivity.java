/*
 * Screen for registering an electronic signature. initData requests the user info. When
 * real_status is the string "1", the reply fills the name, phone and card fields; otherwise a
 * message is shown and the screen closes. Tapping but_p_ok posts a registration request carrying
 * only the uid, and a successful reply closes the screen.
 */
package com.welmelor.view.sign;

import android.view.View;

import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONObject;

public class SignRegActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_sign_reg);
    }

    @Override
    public void setViews() {
        setTitle("签名注册");
    }

    @Override
    public void setListens() {
        // The activity itself handles clicks, and onClick filters by view id.
        findViewById(R.id.but_p_ok).setOnClickListener(this);
    }



    /**
     * Sends the request and routes the reply by nMethod. Exceptions in the success branches are
     * swallowed, so a malformed reply leaves the fields unchanged.
     */
    private void postData(final int nMethod, TreeMap<String, Object> arrData) {
        ClientParams params = new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    switch (nMethod) {
                        case InterfaceMethods.nUserInfoMethod:{
                            JSONObject mUserData = new JSONObject(sData);
                            // Only the JSON string "1" passes; a numeric 1 does not equal the
                            // String.
                            boolean bReal=("1".equals(mUserData.get("real_status")));
                            if(bReal){
                                // get throws if a key is absent, which lands in the silent catch
                                // above, so the fields after it stay unset.
                                setText(R.id.text_name,mUserData.get("realname").toString());
                                setText(R.id.text_phone,mUserData.get("phone").toString());
                                setText(R.id.text_card,mUserData.get("card_id").toString());
                            }else{
                                Mess.show("请先进行存管注册！");
                                finish();
                            }

                        }break;
                        case InterfaceMethods.nSignReg:{
                            Mess.show("注册成功！");
                            finish();
                        }break;
                        default:break;
                    }
                } catch (Exception e) {
                }
            }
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

    @Override
    public void initData() {
        // If the user id lookup throws, the map already exists and is sent empty.
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        postData(InterfaceMethods.nUserInfoMethod, arrData);
    }

    @Override
    public void onIntentData(JSONObject data) {

    }
    private void showSign(boolean checked){

    }

    @Override
    public void setVisibility(int view_id, boolean bShow) {

    }

    @Override
    public void setVisibility(int view_id, int Visibility) {

    }

    @Override
    public void onClick(View v) {
        // Only but_p_ok triggers registration; clicks on other views do nothing here.
        if(v.getId()==R.id.but_p_ok){
            TreeMap<String, Object> arrData = null;
            try {
                arrData = new TreeMap<>();
                // The registration request carries only the uid; the name, phone and card shown on
                // screen are not sent.
                arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            postData(InterfaceMethods.nSignReg, arrData);
        }
    }
}
