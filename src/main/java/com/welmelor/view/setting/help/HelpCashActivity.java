/*
 * Shows the static recharge help page, which the help centre opens from its recharge button.
 */
package com.welmelor.view.setting.help;

import android.os.Bundle;

import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class HelpCashActivity extends P2pActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_cash);
		setTit("充值");
	}

}
