/*
 * Collects the user's real name, ID card number and an SMS code, checks them locally, then opens
 * the unbinding web page with them and closes this screen. The SMS code is requested through
 * postData with the phone from the cached login info, not from a server response. postData's
 * callbacks show the result and stop the countdown when an SMS request fails. load_data runs on
 * start and on pull-to-refresh and posts a user-info request; onSuccess takes no action on its
 * response, and its onFinish ends the refresh indicator.
 */
package com.welmelor.view.user.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.Configs;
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
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONObject;

public class UserBankUnbindActivity extends BaseActivity implements
		View.OnClickListener {
	PullToRefreshScrollView scroll_;
	/**
	 * Built by createHandler while the fields initialise, before any lifecycle method runs.
	 */
	private Handler mHandler = createHandler();
    private TimeButton mTimeButton;

	private void load_data() {
		TreeMap<String, Object> arrData = null;
		try {
			arrData = new TreeMap<String, Object>();
			// If reading the user id throws, an empty map is posted.
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postData(InterfaceMethods.nUserInfoMethod, arrData);
	}

    private void postData(final int nMethod, TreeMap<String, Object> arrData) {
        ClientParams params = new ClientParams(UserBankUnbindActivity.this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData){
                try {
                    // Only the SMS request has a success action; the user-info response falls to
                    // the default branch.
                    switch (nMethod) {
                        case InterfaceMethods.nSmsMethod:
                            Mess.show("发送验证码成功，请查收！");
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
                // Only the SMS request has a countdown to stop.
                if (nMethod == InterfaceMethods.nSmsMethod)
                    mTimeButton.stop();
            }
            @Override
            public void onError(String sError) {
                Mess.show(sError);
                if (nMethod == InterfaceMethods.nSmsMethod)
                    mTimeButton.stop();
            }
            @Override
            public void onFinish() {
                if(scroll_!=null) scroll_.onRefreshComplete();
            }
        });
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.but_p_ok) {
			String sRealName = getTextVal(R.id.edit_username);
			String sCardId = getTextVal(R.id.edit_iccard);

			String sCheckCode = getTextVal(R.id.edit_p_checkcode);
			// The checks run in order: SMS code length, then name, then ID card, so only the first
			// failure is shown and focused. Example: "123" fails here before the name is looked
			// at.
			if (sCheckCode.length() < 4) {
				Mess.show("短信验证码不得少于4位");
				setFocus(R.id.edit_p_checkcode);
				return;
			}

			if (sRealName.length() == 0) {
				Mess.show("姓名不得为空！");
				setFocus(R.id.edit_username);
				return;
			}

			TreeMap<String, Object> arrData = new TreeMap<String, Object>();
			// Empty input and any format that ValidateUtil.isCardId rejects give the same prompt.
			if (sCardId.length() == 0 || !ValidateUtil.isCardId(sCardId)) {
				Mess.show("身份证格式错误，请检查！");
				setFocus(R.id.edit_iccard);
				return;
			}

            try{
                arrData.put("uid",BaseApp.getApp().getUserInfo().getUserID());
                arrData.put("valicode",sCheckCode);
                arrData.put("realname",sRealName);
                arrData.put("card_id",sCardId);
                arrData.put("from","Android");
            }catch (Exception e){
                e.printStackTrace();
            }

            IntentCgWebView(Configs.HtmlUrls.sCgUnBindBank,arrData);
            finish();
		}else if(v.getId() == R.id.but_send) {
            // The countdown starts at once, and only a failure or error response stops it.
            mTimeButton.start();
            String sPhone = BaseApp.getApp().getUserInfo().getUserPhone();
            TreeMap<String, Object> arrData = new TreeMap<String, Object>();
            arrData.put("phone", sPhone);
            arrData.put("is_type", "004");// “004”：绑定银行卡；
            postData(InterfaceMethods.nSmsMethod, arrData);

        }
	}

	// ====================弹出框======================//
	private void showDialog(String retMsg) {
		showDialog(retMsg, false);
	}

	/**
	 * Shows nothing once the activity is finishing. With bFinish, retMsg is ignored: a fixed
	 * success message appears, and the confirm button closes the screen. Otherwise retMsg is
	 * shown.
	 */
	private void showDialog(String retMsg, boolean bFinish) {
		if (!isFinishing()) {
			MessDialog mMsgDialog = new MessDialog(this);
			mMsgDialog.setTitle("温馨提示");
			mMsgDialog.setRightText("确定");
			if (bFinish) {
				mMsgDialog.setMsg("存管注册成功！");
				mMsgDialog.setOnRightListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			} else
				mMsgDialog.setMsg(retMsg);
			mMsgDialog.show();
		}
	}

	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_bank_unbind);
		setTitle("请验证身份");
	}

	@Override
	public void setViews() {
		this.findViewById(R.id.but_p_ok).setOnClickListener(this);
        mTimeButton = (TimeButton) findViewById(R.id.but_send);
        // but_send's listener goes on the TimeButton, which is that same view, so the countdown
        // and the SMS request start from one click.
        mTimeButton.setOnClickListener(this);

		scroll_ = (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);
		scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				load_data();
			}
		});
	}

	@Override
	public void setListens() {
	}

	@Override
	public void initData() {
		load_data();
	}

	@Override
	public void onIntentData(JSONObject data) {

	}
}
