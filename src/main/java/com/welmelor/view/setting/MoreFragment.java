/*
 * Builds the settings tab for more options. After the view is inflated, onActivityCreated hides
 * the back button and registers each menu button with the base tool; onClick then handles the
 * taps. onClick opens the matching screen, starts an update check, or shows a share grid dialog.
 * That dialog is built once and kept in mGridDialog. Picking one of its cells reaches onItemSelect
 * through mItemClickListener, which turns the cell position into a share target and passes it to
 * ShareModel.
 */
package com.welmelor.view.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welmelor.model.ui.dialog.GridDialog;
import com.welmelor.model.umeng.ShareModel;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.P2pFragment;
import com.welmelor.view.setting.campaign.CampaignActivity;
import com.welmelor.view.setting.help.HelpActivity;
import com.welmelor.view.user.AboutActivity;
import com.welmelor.view.user.MessageActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MoreFragment extends P2pFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_more, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 // INVISIBLE rather than GONE keeps the button's space, so the rest of the title bar does
		 // not shift.
		 getView().findViewById(R.id.but_back).setVisibility(View.INVISIBLE);
		 setTit("更多");
		 	// These ids are the ones onClick below tests for, so each one needs a branch there.
		 	getTool().setClick(R.id.but_help);  //帮助中心
			getTool().setClick(R.id.but_campaign);  //活动
			getTool().setClick(R.id.but_share);  //分享给好友
			getTool().setClick(R.id.but_message);  //消息中心
			getTool().setClick(R.id.but_focus);  //关注我们
			getTool().setClick(R.id.but_about);  //关于我们
			getTool().setClick(R.id.but_update);  //检查更新
	}

	/**
	 * Position follows the order of the dialog labels: 0 and 1 are the two WeChat targets and 2 is
	 * QQ. Position 3, or any other value, falls to Sina Weibo, so an unexpected index still picks
	 * a target.
	 */
	private void onItemSelect(int nPostion) 
	{
		String sMediaName;
		SHARE_MEDIA mMedia;
		switch (nPostion)
		{
		case 0:
			sMediaName="微信";
			mMedia=SHARE_MEDIA.WEIXIN;
			break;
		case 1:
			sMediaName="微信朋友圈";
			mMedia=SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case 2:
			sMediaName="QQ";
			mMedia=SHARE_MEDIA.QQ;
			break;
		default:
			sMediaName="新浪微博";
			mMedia=SHARE_MEDIA.SINA;
			break;
		}
		ShareModel.getShareModel(getActivity()).show(mMedia,  sMediaName);
	}
	private GridDialog mGridDialog;
	public void onClick(View view) {
		if(view.getId()==R.id.but_help){
			getTool().startActivity(HelpActivity.class);
		}else if(view.getId()==R.id.but_campaign){
			getTool().startActivity(CampaignActivity.class);
		}else if(view.getId()==R.id.but_share){
			// The dialog is built on the first tap and reused afterwards, so later taps show the
			// same dialog and listener again.
			if ( mGridDialog == null )
			{
				// The label and icon arrays are parallel, and their order must match the case
				// numbers in onItemSelect.
				mGridDialog = new GridDialog(getActivity(), 
						new String[]{"微信好友","朋友圈","QQ好友","新浪微博"},
						new int[]{R.drawable.wechat,R.drawable.wechatcircle,R.drawable.qq,R.drawable.weibo});
				mGridDialog.setTitle("分享到");
				mGridDialog.setOnItemClickListener(mItemClickListener);
			}
			mGridDialog.show();
		}else if(view.getId()==R.id.but_focus){
			
		}else if(view.getId()==R.id.but_message){
			getTool().startActivity(MessageActivity.class);
		}else if(view.getId()==R.id.but_about){
			getTool().startActivity(AboutActivity.class);
		}else if(view.getId()==R.id.but_update){
			// A new listener is made on each tap. It shows a message only for status 1, the
			// no-update case; other statuses do nothing here.
			UmengUpdateListener mUpdateListener=new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int status,
						UpdateResponse updateInfo) {
					System.out.println("这里是更新APK："+status);
					switch (status) {
					case 1: // has no update
						  Mess.show("当前已是最新版本");
                        break;
                    default:
                        break;
                }
				}
			};
			// The listener is set before the check starts, so the result of this check reaches it.
			UmengUpdateAgent.setUpdateListener(mUpdateListener);
			UmengUpdateAgent.forceUpdate(getActivity());
		}
	}
	/**
	 * As a field initializer this listener exists from construction, before onClick can hand it to
	 * the dialog.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			onItemSelect(position);
		}
	};
}
