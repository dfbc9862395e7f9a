/*
 * Shows the message list screen. A user who is not logged in is sent to the login screen instead,
 * and this screen closes itself.
 */
package com.welmelor.view.user;

import android.os.Bundle;

import com.Dralalia.widget.listview.bclListView;
import com.welmelor.monkey.R;
import com.welmelor.view.P2pActivity;
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.base.BaseApp;

public class MessageActivity extends P2pActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mess_list);
		setTit("消息中心");
		 if(!BaseApp.getApp().getUserInfo().isLogin()){
			 getTool().startActivity(LoginActivity.class);
			 // finish only schedules the close, so onCreate still goes on to the list lookup
			 // below.
			 this.finish();
	      }
		 
		 bclListView mList=(bclListView)findViewById(R.id.list_view);
	}
	
}
