/*
 * Wraps the Umeng social service to share one fixed title, text, link and app icon to WeChat
 * friends, WeChat Moments, QQ and Sina Weibo. getShareModel caches a single instance and builds a
 * new one when a different Activity asks. Building an instance runs init, which loads the strings,
 * removes Tencent Weibo and QZone, and registers share content and an SSO handler for each
 * platform. show() opens the SDK's share menu, while show(media, name) posts straight to one
 * platform and logs the outcome.
 */
package com.welmelor.model.umeng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.welmelor.model.utils.Logs;
import com.welmelor.monkey.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * activity调用示范：
 * share_model = ShareModel.getShareModel(this); 初始化
 * share_model.show(); 弹出分享菜单
 */
public class ShareModel {
	private UMSocialService mController;
	/**
	 * One cached instance, which keeps a reference to the Activity it was built for.
	 */
	private static ShareModel mShareModel = null;
	private Activity activity;

	public static ShareModel getShareModel(Activity activity){
		// The Activity is compared by reference: the same Activity gets the cached object back,
		// and any other Activity triggers a new object and a full init that registers its handlers
		// again.
		if(mShareModel == null || mShareModel.activity != activity) mShareModel = new ShareModel(activity);
		return mShareModel;
	}

	@SuppressWarnings("deprecation")
	private ShareModel(Activity activity){
		this.activity = activity;
		init();
	}

	private void init(){

		//加载分享设置
		String shareTitle       = activity.getString(R.string.share_title);
		String shareContent     = activity.getString(R.string.share_content);
		String shareTargeturl   = activity.getString(R.string.share_targeturl);
		// Only the Moments content uses this mobile link; the other three platforms use
		// shareTargeturl.
		String shareTargeturl_mobile   = activity.getString(R.string.share_targeturl_mobile);

		//实例化
		mController = getUMSocialService();

		// 移除腾讯微博和QQ空间平台
		mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT,SHARE_MEDIA.QZONE );

		//使用应用图标作为分享图片
		Bitmap b = ((BitmapDrawable)activity.getResources().getDrawable(com.Dralalia.R.drawable.ic_launcher)).getBitmap();
		UMImage shareImage = new UMImage(activity,b);

		// 微信
		{
			String weixin_appID     = activity.getString(R.string.APP_KEY_WX);
			String weixin_appSecret = activity.getString(R.string.APP_SECRET_WX);

			// 微信朋友
			{
				UMWXHandler wxHandler = new UMWXHandler(activity, weixin_appID, weixin_appSecret);
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setTitle(shareTitle);
				weixinContent.setShareContent(shareContent);
				weixinContent.setTargetUrl(shareTargeturl);
				weixinContent.setShareImage(shareImage);
				mController.setShareMedia(weixinContent); //设置微信分享內容
				wxHandler.addToSocialSDK();
			}
			
			//微信朋友圈
			{
				UMWXHandler wxCircleHandler = new UMWXHandler(activity, weixin_appID, weixin_appSecret);
				// setToCircle(true) is the only thing that sets the Moments handler apart from the
				// friends handler, which uses the same app ID and secret.
				wxCircleHandler.setToCircle(true);
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setTitle(shareTitle);
				circleMedia.setShareContent(shareContent);
				circleMedia.setTargetUrl(shareTargeturl_mobile);
				circleMedia.setShareImage(shareImage);
				mController.setShareMedia(circleMedia); //设置微信朋友圈分享內容
				wxCircleHandler.addToSocialSDK();
			}
		}
		
		// qq
		{
			String qq_appID     = activity.getString(R.string.APP_KEY_TX);
			String qq_appSecret = activity.getString(R.string.APP_SECRET_TX);
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setTitle(shareTitle);
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTargetUrl(shareTargeturl);
				qqShareContent.setShareImage(shareImage);
				mController.setShareMedia(qqShareContent); //设置QQ分享内容
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qq_appID, qq_appSecret);
			qqSsoHandler.addToSocialSDK();
		
		}
		

		//sina
		{
			SinaShareContent sinasc = new SinaShareContent();
			sinasc.setTitle(shareTitle);
			sinasc.setShareContent(shareContent);
			sinasc.setTargetUrl(shareTargeturl);
			sinasc.setShareImage(shareImage);
			mController.setShareMedia(sinasc); //设置微博分享內容

			// Sina gets only an SSO handler built from the activity, with no key or secret read
			// from resources, unlike WeChat and QQ.
			new SinaSsoHandler(activity).addToSocialSDK();

		}
	}

	private UMSocialService getUMSocialService(){
		return UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * sMediaName is used only as the label of the analytics event sent on success.
	 */
	public void show(SHARE_MEDIA mMedia,final String sMediaName){

		mController.postShare(activity, mMedia, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				Logs.e("开始分享.");
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				
				// 200 counts as success; -101 is logged with a no-authorization note, and any
				// other code is logged with an empty message.
				if(eCode == 200){
					UmengConstants.sendEventFunction(activity, "android_share", sMediaName);
					Logs.e("分享成功.");
				}else{
					String eMsg = "";
					if(eCode == -101){
						eMsg = "没有授权";
					}
					Logs.e("分享失败["+eCode+"] " + eMsg);
				}
			}
		});
	}

	public void show(){
		// Opens the share panel for the activity this instance was built for, with the content
		// that init registered.
		getUMSocialService().openShare(activity, false);
	}
}
