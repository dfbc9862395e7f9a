/*
 * Shows the safety information screen and sets its title. The OK button only finishes the
 * activity, which returns to the screen that opened it.
 */
package com.welmelor.view.setting;

import android.os.Bundle;
import android.view.View;

import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class SafeActivity extends P2pActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_safe);
		  	setTit("安全保障");
			findViewById(R.id.but_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
