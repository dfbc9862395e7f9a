/*
 * Shows the investment screen from its layout, sets its title through the base class and looks up
 * its list view.
 */
package com.welmelor.view.lists;

import android.os.Bundle;

import com.Dralalia.widget.listview.bclListView;
import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class MoneyActivity extends P2pActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money);
		setTit("投资");
		bclListView mList=(bclListView)findViewById(R.id.list_view);
	}

}
