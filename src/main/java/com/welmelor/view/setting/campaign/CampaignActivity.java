/*
 * Shows the campaign screen from its layout and sets its title; it has no behaviour of its own.
 */
package com.welmelor.view.setting.campaign;

import android.os.Bundle;

import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class CampaignActivity extends P2pActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign);
		setTit("活动");
	}

}
