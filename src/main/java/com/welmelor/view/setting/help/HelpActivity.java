/*
 * Works as the help centre menu. onCreate registers five topic buttons with the base tool, and
 * onClick opens the help screen whose branch matches the tapped id. An id with no branch falls
 * through and nothing happens.
 */
package com.welmelor.view.setting.help;

import android.os.Bundle;
import android.view.View;

import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class HelpActivity extends P2pActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setTit("帮助中心");
		getTool().setClick(R.id.but_register); //注册
		getTool().setClick(R.id.but_auth); //认证开户
		getTool().setClick(R.id.but_recharge); //充值
		getTool().setClick(R.id.but_invest); //投资
		getTool().setClick(R.id.but_common); //常见问题
	}
	
	/**
	 * Each id registered in onCreate has one branch here; the recharge button opens the cash help
	 * screen.
	 */
	public void onClick(View v){
		if(v.getId()==R.id.but_register){
			getTool().startActivity(HelpRegisterActivity.class);
		}else if(v.getId()==R.id.but_auth){
			getTool().startActivity(HelpAuthActivity.class);
		}else if(v.getId()==R.id.but_recharge){
			getTool().startActivity(HelpCashActivity.class);
		}else if(v.getId()==R.id.but_invest){
			getTool().startActivity(HelpInvestActivity.class);
		}else if(v.getId()==R.id.but_common){
			getTool().startActivity(HelpCommonActivity.class);
		}
	}
}
