/*
 * Lets a real-name-verified user change a bound bank card and continue in the binding web page.
 * The card passed in as intent data fills the account field and bank selection, and the user-info
 * response fills the masked name and ID number. load_data runs on start and on pull-to-refresh and
 * stores the response in mUserData; onIntentData stores the card in mCardData; onClick reads both.
 * When mUserData has loaded and real_status isn't "1", each click runs the real-name or depository
 * redirect instead of the button's action. postData serves both the user-info and SMS requests and
 * branches on the method id in its callbacks.
 */
package com.welmelor.view.user.account;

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

/**
 * 修改银行卡
 */
public class UserBankChangeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Null until the first user-info request succeeds.
	 */
	JSONObject mUserData;
	PullToRefreshScrollView scroll_;
    private TimeButton mTimeButton;
    private SelectView mBankSpinner;

	public void load_data() {
		if (BaseApp.getApp().getUserInfo().isLogin())
			getUserInfo(InterfaceMethods.nUserInfoMethod);
	}

	/**
	 * App端获取用户信息
	 */
	public void getUserInfo(final int nMethod) {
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
		ClientParams params = new ClientParams(UserBankChangeActivity.this,
				nMethod, arrData);
		new InterfaceUtil(params, new ApiResult() {
			@Override
			public void onSuccess(String sMsg, String sData) {
				try {
					switch (nMethod) {
					case InterfaceMethods.nUserInfoMethod:
						try {
							mUserData = new JSONObject(sData);

							// Here the real-name status, not depository, decides whether the name
							// is shown. Only the string "1" counts.
							boolean bReal = "1".equals(mUserData.get("real_status"));
							initRealNameStatus(bReal ? mUserData.get("realname")
									.toString() : null);
                            // Runs after initRealNameStatus, so if card_id is missing the button
                            // text is already set, yet the failure message still shows.
                            setText(R.id.but_cardid_txt,ValidateUtil.replaceCardID(mUserData.get("card_id").toString()));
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
				// Only the SMS request has a countdown to stop.
				if (nMethod == InterfaceMethods.nSmsMethod)
					mTimeButton.stop();
                Mess.show(sMsg);
			}

			@Override
			public void onError(String sError) {
                if (nMethod == InterfaceMethods.nSmsMethod)
                    mTimeButton.stop();
                Mess.show(sError);
            }

			@Override
			public void onFinish() {
				if (scroll_ != null)
					scroll_.onRefreshComplete();
			}
		});
	}

	/**
	 * A null or empty name only relabels the button. The redirect waits until a click runs
	 * intentRealNameActivity.
	 */
	public void initRealNameStatus(String sRealName) {
		if (sRealName != null && sRealName.length() > 0) {
			setText(R.id.but_p_ok, "修改");
			setText(R.id.but_realname_txt,
					ValidateUtil.replaceRealName(sRealName));
		} else {
			setText(R.id.but_p_ok, "请先进行实名认证");
		}
	}

	/**
	 * With depository not "1" and real_status "1", opens depository registration and finishes, but
	 * returns first when the user id is 0 or less. Any other real_status opens RealNameActivity. A
	 * null mUserData or a missing key does nothing.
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
	 * Null until onIntentData receives data.
	 */
	JSONObject mCardData;

	/**
	 * Searches bank_simple_names in a line for s and returns the first matching index. It returns
	 * 0 when nothing matches or s is null. Example: if s equals the third entry, it returns 2, and
	 * the spinner shows that bank.
	 */
	private int getSimplePositon(String s) {
		String bankSimpleNames[] = BaseApp.getApp().getResources()
				.getStringArray(R.array.bank_simple_names);
		int index = 0;
		for (int i = 0; i < bankSimpleNames.length; i++)
			if (bankSimpleNames[i].equals(s)) {
				index = i;
				break;
			}
		return index;
	}

	/**
	 * Uses the spinner position as an index into bank_simple_names, so that array must keep the
	 * order and length of bank_names.
	 */
	private String getBankSimple() {
		String bankSimpleNames[] = BaseApp.getApp().getResources()
				.getStringArray(R.array.bank_simple_names);
		return bankSimpleNames[mBankSpinner.getSelectedItemPosition()];
	}

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_bank_change);
		this.findViewById(R.id.but_p_ok).setOnClickListener(this);
		this.findViewById(R.id.but_send).setOnClickListener(this);
        // setViews and onIntentData both use mBankSpinner, which is assigned only here, so
        // setLayoutID must run before them.
        mBankSpinner = (SelectView) findViewById(R.id.but_bank_spinner);

	}

	@Override
	public void setViews() {
		setTitle("修改银行卡");
        mBankSpinner.setDefautText("请选择开户银行");
        mBankSpinner.setSelectData(getResources().getStringArray(R.array.bank_names));

		scroll_ = (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);
		scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				load_data();
			}
		});
		mTimeButton = (TimeButton) findViewById(R.id.but_send);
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
		try {
			// mCardData holds the card passed in. onClick reads its account and id, so without intent
			// data those reads throw.
			mCardData = data;
			// A default card, with is_default "1", keeps its account field read-only; any other
			// card can be edited.
			findViewById(R.id.edit_bank_card).setEnabled(
					!mCardData.get("is_default").toString().equals("1"));
			setText(R.id.edit_bank_card, mCardData.get("account").toString());
			// A bank code that isn't in the list falls back to the first entry.
			mBankSpinner.setSelection(getSimplePositon(mCardData.get("bank").toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the string "1" in real_status passes. If mUserData hasn't loaded, the exception is
		// caught and the click goes on.
		try {
			if (!"1".equals(mUserData.get("real_status"))) {
				intentRealNameActivity();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (v.getId() == R.id.but_p_ok) {

			String sBankCard = getTextVal(R.id.edit_bank_card);
			// Example: a 16-character number passes, while 14 or 20 characters are rejected. Only
			// the length is checked.
			if (sBankCard.length() < 15 || sBankCard.length() > 19) {
				Mess.show("银行帐号应为15-19位字符");
				setFocus(R.id.edit_bank_card);
				return;
			}

			String sCheckCode = getTextVal(R.id.edit_p_checkcode);
			// Example: "123" is rejected, while "1234" or longer passes. Only the length is
			// checked.
			if (sCheckCode.length() < 4) {
				Mess.show("短信验证码不得少于4位");
				setFocus(R.id.edit_p_checkcode);
				return;
			}

			try {
				TreeMap<String, Object> arrData = new TreeMap<String, Object>();
				arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
				arrData.put("phone", mUserData.get("phone").toString());
				// The account and bank id come from the card passed in, while bank is the
				// spinner's current code.
				arrData.put("account", mCardData.get("account").toString());
				arrData.put("bank_id", mCardData.get("id").toString());
                arrData.put("bank", getBankSimple());
                arrData.put("from","Android");
                arrData.put("valid_code", sCheckCode);
                // The ID number comes from the user-info response, not from any field on this
                // screen.
                arrData.put("card_id_num", mUserData.get("card_id").toString());

                IntentCgWebView(Configs.HtmlUrls.sCgBindBank,arrData);
                finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (v.getId() == R.id.but_send) {
			// The countdown starts before the phone is read from mUserData, and stops when it can't be.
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

		}
	}
}
