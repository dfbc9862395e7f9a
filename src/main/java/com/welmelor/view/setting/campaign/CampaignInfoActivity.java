/*
 * Shows the campaign detail layout under a company information title, with no click handling or
 * data loading of its own.
 */
package com.welmelor.view.setting.campaign;

import android.os.Bundle;

import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class CampaignInfoActivity extends P2pActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign_info);
		setTit("企业信息");
	}

}
