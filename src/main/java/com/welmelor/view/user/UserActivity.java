/*
 * Builds the account centre. onCreate sets the title through init, then binds three buttons to
 * handlers named by string. Each handler opens one account screen: the real-name check, the
 * withdrawal bank account, or the password change.
 */
package com.welmelor.view.user;

import android.os.Bundle;
import android.view.View;

import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;
import com.welmelor.view.user.account.UserBankActivity;
import com.welmelor.view.user.safe.ChangePwdActivity;
import com.welmelor.view.user.safe.RealNameActivity;

public class UserActivity extends P2pActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		init();

		// These strings match the handler method names below, so a renamed handler needs its
		// string changed in the same step.
		getTool().setClick(R.id.but_realname, "onClickRealName");//实名认证
		getTool().setClick(R.id.but_user_bank, "onClickUserBanke");//提现银行账户
		getTool().setClick(R.id.but_edit_pass, "onClickEditPass");//修改密码
	}

	public void init() {
		setTit("账户中心");
	}

	public void onClickRealName(View v) {
		getTool().startActivity(RealNameActivity.class);// 实名认证
	}

	public void onClickUserBanke(View v) {
		getTool().startActivity(UserBankActivity.class);// 提现银行
	}

	public void onClickEditPass(View v) {
		getTool().startActivity(ChangePwdActivity.class);// 修改密码
	}
}
