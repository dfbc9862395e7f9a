/*
 * Activity screen that inflates its layout, sets the title through setTit, then finds the list
 * view in init.
 */
package com.welmelor.view.user.account;

import android.os.Bundle;

import com.Dralalia.widget.listview.bclListView;
import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;

public class AnnualListActivity extends P2pActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_list);
        setTit("我的年化券");
        // init must follow setContentView, because findViewById searches the inflated layout and
        // would return null before it.
        init();
    }

    public void init(){
        bclListView list = (bclListView)findViewById(R.id.list_view_project);
    }

}
