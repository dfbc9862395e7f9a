/*
 * Shows whether a gesture lock is on and opens the screens that turn it on, turn it off, change
 * it, or clear it after login. The switch state comes from whether the stored code is non-empty.
 * It is re-read on every resume, so it reflects what those screens saved.
 */
package com.welmelor.model.ui.gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.welmelor.model.ui.UISwitchButton;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class GestureManageActivity extends P2pActivity{

	private UISwitchButton switch_btn;
	private View show_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_manage);

		getTool().setClick(R.id.user_menu_item_2);
		getTool().setClick(R.id.user_menu_item_3);
		setTit("管理手势密码");

		switch_btn = (UISwitchButton) findViewById(R.id.switch_btn);
		show_edit = findViewById(R.id.show_edit);
	}

	@Override
	public void onResume(){
		super.onResume();
		initGestureStatu();
	}

	private void initGestureStatu() {
		SPManage mSp = new SPManage(this);
		String sGesture = mSp.getGesture();

		//防止又触发一遍点击事件
		switch_btn.setOnCheckedChangeListener(null);
		switch_btn.setChecked(sGesture.length() > 0);
		show_edit.setVisibility(sGesture.length() > 0 ? View.VISIBLE : View.GONE);
		switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the switch on opens the set screen and turning it off opens the close
				// screen; the switch is resynced from storage when this screen resumes.
				getTool().startActivity(isChecked ? GestureEditActivity.class : GestureCloseActivity.class);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()){
			case R.id.user_menu_item_2: //修改手势密码
				getTool().startActivity(GestureChangeActivity.class);
				break;
			case R.id.user_menu_item_3: //忘记手势密码
				getTool().startActivity(GestureForgotActivity.class);
				break;
		}
	}
}
