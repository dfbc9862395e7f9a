/*
 * Shows the static about page from its layout and sets its title; it has no click handling or
 * data.
 */
package com.welmelor.view.user;

import android.os.Bundle;

import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class AboutActivity extends P2pActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTit("关于我们");
	}
	
}
