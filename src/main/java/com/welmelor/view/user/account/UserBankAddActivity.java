/*
 * Loads the logged-in user's profile and, when bank depository is opened, lets the user enter a
 * card number and pick a bank, then continues binding in a web page; otherwise it sends the user
 * to depository or real-name setup and closes. initData and pull-to-refresh both call load_data,
 * which posts a user-info request through postData, and the success callback stores the JSON in
 * mUserData for the redirect logic and both button handlers. postData serves both the user-info
 * and SMS requests, and its callbacks branch on the request's method id.
 */
package com.welmelor.view.user.account;

import android.view.Gravity;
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
import com.welmelor.model.ui.dialog.SelectView;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.user.safe.RealNameActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class UserBankAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Null until the first user-info request succeeds; each later read sits behind a null check or
	 * inside a try block.
	 */
	JSONObject mUserData;
	PullToRefreshScrollView scroll_;
    private TimeButton mTimeButton;
    private SelectView mBankSpinner;

	public void load_data() {
		// Without a login no request is sent, and mUserData keeps its previous value, which is
		// null on the first load.
		if (BaseApp.getApp().getUserInfo().isLogin())
			getUserInfo(InterfaceMethods.nUserInfoMethod);
	}

	/**
	 * App端获取用户信息
	 */
	public void getUserInfo(final int nMethod) {
		// If reading the user id throws, arrData is already an empty map, and the request is
		// posted without a uid.
		TreeMap<String, Object> arrData = null;
		try {
			arrData = new TreeMap<String, Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postData(nMethod, arrData);
	}

	private void postData(final int nMethod, TreeMap<String, Object> arrData) {
		ClientParams params = new ClientParams(UserBankAddActivity.this,
				nMethod, arrData);
		new InterfaceUtil(params, new ApiResult() {
			@Override
			public void onSuccess(String sMsg, String sData) {
				try {
					// One callback serves both request kinds, so each branch checks which method
					// this call was made for.
					switch (nMethod) {
					case InterfaceMethods.nUserInfoMethod:
						try {
							mUserData = new JSONObject(sData);

							// Only the string "1" counts as opened: JSONObject.get returns the
							// stored object, so a numeric 1 compares unequal and takes the
							// not-opened path.
							boolean bDepository = "1".equals(mUserData.get("depository"));
							// A null real name sends initRealNameStatus into its
							// redirect-and-close branch.
							initRealNameStatus(bDepository ? mUserData.get("realname")
									.toString() : null);
						} catch (Exception e) {
							Mess.show("获取用户信息失败，请重试！");
						}
						break;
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
				// Only an SMS request has a running countdown, so only that request stops it.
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
				// Ends the pull-to-refresh indicator after every request, including the SMS one.
				if (scroll_ != null)
					scroll_.onRefreshComplete();
			}
		});
	}

	/**
	 * Example: a real name of "张三" relabels the button to 添加 and shows the masked name, while a
	 * null or "" shows a prompt, starts the redirect and finishes this screen.
	 */
	public void initRealNameStatus(String sRealName) {
		if (sRealName != null && sRealName.length() > 0) {
			setText(R.id.but_p_ok, "添加");
			setText(R.id.but_realname_txt,
					ValidateUtil.replaceRealName(sRealName));
		} else {
			Mess.show("请先开通银行存管");
			setText(R.id.but_p_ok, "请先开通银行存管");
			intentRealNameActivity();
			finish();
		}
	}

	/**
	 * When depository isn't "1" and real_status is "1", opens the depository registration page and
	 * finishes. A user id of 0 or less returns before either step. If real_status is anything
	 * else, opens RealNameActivity. Nothing happens when mUserData is null, depository is "1", or
	 * a key is missing, because the JSONException is swallowed.
	 */
	private void intentRealNameActivity() {
		if (mUserData != null) {
			try {
				if (!"1".equals(mUserData.get("depository"))) {
					if ("1".equals(mUserData.get("real_status"))) {
						try {
							long nUserID = BaseApp.getApp().getUserInfo().getUserID();
							if (nUserID<=0) return;
							TreeMap<String,Object> arrData = new TreeMap<String,Object>();
							arrData.put("uid",nUserID);
							IntentCgWebView(Configs.HtmlUrls.sCgRegOld,arrData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					} else
						IntentActivity(RealNameActivity.class);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Maps the spinner position to the same index in bank_simple_names, so that array must keep
	 * the order of bank_names, which fills the spinner; an index past its end throws, and onClick
	 * catches that.
	 */
	private String getBankSimple() {
		String bankSimpleNames[] = BaseApp.getApp().getResources()
				.getStringArray(R.array.bank_simple_names);
		return bankSimpleNames[mBankSpinner.getSelectedItemPosition()];
	}

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_bank_add);
	}

	@Override
	public void setViews() {
		this.findViewById(R.id.but_p_ok).setOnClickListener(this);
		this.findViewById(R.id.but_send).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
		setTitle("绑定银行卡");
		mTimeButton = (TimeButton) findViewById(R.id.but_send);
		mBankSpinner = (SelectView) findViewById(R.id.but_bank_spinner);
		mBankSpinner.setTextGravity(Gravity.LEFT);
		mBankSpinner.setDefautText("请选择开户银行");
		mBankSpinner
				.setSelectData(getResources().getStringArray(R.array.bank_names));
		// Preselects the first bank, so a bank code is sent even if the user never changes the
		// list.
		mBankSpinner.setSelection(0);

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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.but_p_ok) {
			try {
				// Only the string "1" skips the real-name redirect. If mUserData hasn't loaded,
				// the NullPointerException is caught here and validation continues.
				if (!"1".equals(mUserData.get("real_status"))) {
					intentRealNameActivity();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String sBankCard = getTextVal(R.id.edit_bank_card);
			// Example: a 16-character number passes, while 14 or 20 characters stop here with a
			// prompt and focus on the field. Only the length is checked.
			if (sBankCard.length() < 15 || sBankCard.length() > 19) {
				Mess.show("银行帐号应为15-19位字符");
				setFocus(R.id.edit_bank_card);
				return;
			}

            try{
                TreeMap<String,Object> arrData = new TreeMap<String,Object>();
                arrData.put("uid",BaseApp.getApp().getUserInfo().getUserID());
                // Binding finishes in the web page. A missing phone field, or a null mUserData,
                // throws here: nothing opens, and the user is told.
                arrData.put("phone",mUserData.get("phone").toString());
                arrData.put("account",getTextVal(R.id.edit_bank_card));
                arrData.put("bank", getBankSimple());
                arrData.put("from","Android");

                // The page receives uid, phone, account, bank code and source, and this screen
                // closes right after.
                IntentCgWebView(Configs.HtmlUrls.sCgBindBank,arrData);
                finish();

            }catch (Exception e){
                e.printStackTrace();
                Mess.show("获取用户信息失败，请重试！");
            }

		} else if (v.getId() == R.id.but_send) {
			// The countdown starts before the phone is read; it stops when the phone can't be
			// read, and onFail and onError stop it for request 20030.
			mTimeButton.start();
			TreeMap<String, Object> arrData = new TreeMap<String, Object>();
			try {
				arrData.put("phone", mUserData.get("phone").toString());
			} catch (Exception e) {
				e.printStackTrace();
				mTimeButton.stop();
				Mess.show("获取用户信息失败，请重试！");
				return;
			}
			arrData.put("is_type", "004");// “004”：绑定银行卡；
			postData(InterfaceMethods.nSmsMethod, arrData);

		} else if(v.getId() == R.id.tips){
            IntentWebView(Configs.HtmlUrls.sBindRule);
        }
	}
}
