/*
 * Runs a two-step form inside one layout. It starts on the phone step. The next button moves to
 * the password step by switching which panel is visible and changing the title. The back button
 * closes the screen.
 */
package com.welmelor.view.setting.share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class ShareActivity extends P2pActivity  {
	TextView text_tit_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}
	
	
	public void init(){
		getTool().setClick(R.id.but_back);
		getTool().setClick(R.id.but_next);
		text_tit_=(TextView)findViewById(R.id.text_tit);

		state_phone();
	}
	/**
	 * The two state methods mirror each other, and each sets all three views. That way, switching
	 * in either order leaves exactly one panel showing, and the next button shows only on the
	 * phone step.
	 */
	public void state_phone(){
		setTit("填写手机号码");
		findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_pass).setVisibility(View.GONE);
		findViewById(R.id.but_next).setVisibility(View.VISIBLE);
	}
	public void state_pass(){
		setTit("填写登录密码");
		findViewById(R.id.layout_phone).setVisibility(View.GONE);
		findViewById(R.id.layout_pass).setVisibility(View.VISIBLE);
		findViewById(R.id.but_next).setVisibility(View.GONE);
	}
	
	public void onClick(View view) {
		if (view.getId() == R.id.but_back) {
			finish();
		}
		if (view.getId() == R.id.but_next) {
			state_pass();
		}
	}
}
