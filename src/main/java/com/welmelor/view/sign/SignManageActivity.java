/*
 * Shows the user's electronic-signature state and lets them turn it on or off. initData sends two
 * requests that share one uid map: the signature status and the user info. The status reply either
 * sends the user to SignRegActivity and closes this screen when registration is not done, or
 * passes the on/off flag to showSign. showSign sets the switch and which of the two panels shows,
 * then wires the switch to post a status change. A successful change calls initData again, so the
 * switch is redrawn from the server's reply.
 */
package com.welmelor.view.sign;

import android.view.View;
import android.widget.CompoundButton;

import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.UISwitchButton;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONObject;

public class SignManageActivity extends BaseActivity {
    private UISwitchButton switch_btn;
    private View show_edit,show_close;
    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_sign_manage);
    }

    @Override
    public void setViews() {
        setTitle("电子签名");
        switch_btn=(UISwitchButton)findViewById(R.id.switch_btn);
        show_edit=findViewById(R.id.show_edit);
        show_close=findViewById(R.id.show_close);
    }

    @Override
    public void setListens() {

    }
    /**
     * Builds the request for nMethod and handles its reply; nMethod is final so the callback can
     * pick the branch for the request it belongs to. Any exception raised in a success branch,
     * such as a JSON parse error, is caught and dropped, so the screen stays as it was.
     */
    private void postData(final int nMethod, TreeMap<String, Object> arrData) {
        ClientParams params = new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    switch (nMethod) {
                        case InterfaceMethods.nSignStatus:{
                            try {
                                JSONObject jsonObject = new JSONObject(sData);
                                // get returns an Object, so this matches only the JSON string "1";
                                // a numeric 1 parses as an Integer and counts as not registered. A
                                // missing key throws and is caught just below.
                                if(!jsonObject.get("sign_status_reg").equals("1")){
                                    Mess.show("请先注册电子签名");
                                    IntentActivity(SignRegActivity.class);
                                    // The return skips showSign, since the activity is closing.
                                    finish();return;
                                }
                                showSign(jsonObject.get("sign_status").equals("1"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }break;
                        case InterfaceMethods.nSignStatusChange:{
                            Mess.show("操作成功！");
                            // Re-requests both the status and the user info, so the switch
                            // reflects what the server now holds.
                            initData();
                        }break;
                        case InterfaceMethods.nUserInfoMethod:{
                            JSONObject mUserData = new JSONObject(sData);
                            // The same rule holds here: real_status must be the string "1",
                            // otherwise the screen closes.
                            boolean bReal=("1".equals(mUserData.get("real_status")));
                            if(bReal){
                                setText(R.id.text_name,mUserData.get("realname").toString());
                            }else{
                                Mess.show("请先进行存管注册！");
                                finish();
                            }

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
        // The map is created before the put, so if reading the user id throws, an empty map is
        // still sent, not null.
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<>();
            arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both calls receive the same map instance.
        postData(InterfaceMethods.nSignStatus, arrData);
        postData(InterfaceMethods.nUserInfoMethod, arrData);
    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    /**
     * The listener is removed before setChecked so that setting the state from code does not post
     * a change request. It is attached again afterwards. For example, checked=true shows show_edit
     * and hides show_close.
     */
    private void showSign(boolean checked){
        switch_btn.setOnCheckedChangeListener(null);
        switch_btn.setChecked(checked);
        show_close.setVisibility(checked?View.GONE:View.VISIBLE);
        show_edit.setVisibility(checked?View.VISIBLE:View.GONE);
        switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TreeMap<String, Object> arrData = null;
                try {
                    arrData = new TreeMap<>();
                    arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
                    // The server receives the new state as the integer 1 or 0, not as a string.
                    arrData.put("sign_status", isChecked?1:0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postData(InterfaceMethods.nSignStatusChange, arrData);
            }
        });
    }

    @Override
    public void setVisibility(int view_id, boolean bShow) {

    }

    @Override
    public void setVisibility(int view_id, int Visibility) {

    }
}
