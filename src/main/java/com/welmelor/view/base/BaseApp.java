/*
 * Application class that sets up push, image loading and social sharing at startup and keeps the
 * process-wide instance and current UserInfo. onCreate calls initMessage before app_ is assigned,
 * then initImageLoader and initShare; initShare reads its keys through app_, so it depends on that
 * assignment. Once a device token arrives, push registration enables the agent and updates its
 * tags; a notification click parses the message's custom JSON and hands it to gotoUrl. Logout
 * either moves the task to the back, or clears the user, calls the logout interface, removes push
 * aliases on a worker thread and opens the given activity with item 3.
 */
package com.welmelor.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.widget.RemoteViews;

import com.welmelor.Configs;
import com.welmelor.controller.data.UserInfo;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.Logs;
import com.welmelor.monkey.R;
import com.welmelor.view.gotoUrl;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BaseApp extends MultiDexApplication {
	/**
	 * Recreated lazily by getUserInfo if it is ever null.
	 */
	UserInfo user_;
	
	/**
	 * Null until onCreate runs; getApp and the push click handler read it.
	 */
	static BaseApp app_ = null;
    private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before app_ is set; its handlers read app_ only later, when a message or click
		// arrives.
		initMessage();
		app_ = this;
		user_ = new UserInfo();
		initImageLoader();
		initShare();
	}

	private void initShare(){
		// Turns off the share SDK's thread pool for queued work.
		QueuedWork.isUseThreadPool = false;
		UMShareAPI.get(this);
		{
			// Platform keys come from string resources, read through app_, which onCreate has
			// already assigned.
			PlatformConfig.setWeixin(app_.getString(R.string.APP_KEY_WX),app_.getString(R.string.APP_SECRET_WX));
			PlatformConfig.setQQZone(app_.getString(R.string.APP_KEY_TX), app_.getString(R.string.APP_SECRET_TX));
		}
	}
    public PushAgent getPushAgent(){
        return mPushAgent;
    }
    public void initMessage(){
      try {
        mPushAgent = PushAgent.getInstance(this);
        // SDK debug logging follows the app's own log switch.
        mPushAgent.setDebugMode(Configs.bShowLog());
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
          @Override
          public void dealWithCustomMessage(final Context context, final UMessage msg) {
            // Posts to the looper of the thread the SDK calls back on.
            new Handler().post(new Runnable() {
              @Override
              public void run() {
                // The flag is constant true, so every custom message is reported as a click.
                boolean isClickOrDismissed = true;
                if (isClickOrDismissed) {
                  UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                } else {
                  UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                }
              }
            });
          }

          @Override
          public Notification getNotification(Context context, UMessage msg) {
            // builder_id 1 selects the custom layout; any other id falls back to the SDK's default
            // notification.
            switch (msg.builder_id) {
              case 1:
                Notification.Builder builder = new Notification.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                // The small icon goes both into the custom view and onto the builder.
                builder.setContent(myNotificationView)
                    .setSmallIcon(getSmallIconId(context, msg))
                    .setTicker(msg.ticker)
                    .setAutoCancel(true);

                return builder.getNotification();
              default:
                //默认为0，若填写的builder_id并不存在，也使用默认。
                return super.getNotification(context, msg);
            }
          }
        };
        mPushAgent.setMessageHandler(messageHandler);
      UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
          try{
            // msg.custom must be JSON naming a target class; bad JSON or an unknown class is
            // silently ignored. Passing app_ selects the application branch of gotoUrl, which adds
            // FLAG_ACTIVITY_NEW_TASK.
            gotoUrl.startGo(app_, new JSONObject(msg.custom));
          }catch (Exception e){

          }

        }
      };
      mPushAgent.setNotificationClickHandler(notificationClickHandler);
      // onSuccess receives the device token; enabling the agent and tagging wait until then.
      mPushAgent.register(new IUmengRegisterCallback() {
        @Override
        public void onSuccess(String s) {
          Logs.e("device_tokens", s);
          new Handler().post(new Runnable() {
            @Override
            public void run() {
              mPushAgent.onAppStart();
            }
          });
          mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onFailure(String s, String s1) {
              Logs.e("mPushAgent.enable onFailure",s+s1);
            }

            @Override
            public void onSuccess() {
              Logs.e("mPushAgent.enable onSuccess","success");
              // Sends a tag update carrying "vvv" and only logs whether it succeeded.
              mPushAgent.getTagManager().update(new TagManager.TCallBack() {

                @Override
                public void onMessage(boolean isSuccess, ITagManager.Result result) {
                  Logs.e("tag vvv",isSuccess?"success":"fail");
                }
              },"vvv");
            }
          });
        }

        @Override
        public void onFailure(String s, String s1) {
          Logs.e("device_tokenf", s+s1);
        }
      });
      }catch (Exception e){
         // Any setup failure is printed, and push may be left partly configured.
         e.printStackTrace();
      }
    }
   public void initImageLoader() {
     try {
       // The cache directory is named after the package and created if absent.
       File cacheDir = StorageUtils.getOwnCacheDirectory(this, getPackageName() + "/cachedata/imgcache");
       if (!cacheDir.exists()) {
         cacheDir.mkdirs();
       }
       ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
       // Loader threads run two steps below normal priority.
       config.threadPriority(Thread.NORM_PRIORITY - 2);
       // Keeps only one decoded size per image in memory.
       config.denyCacheImageMultipleSizesInMemory();
       config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
       // 400 * 1024 * 1024 = 419,430,400 bytes, which still fits in an int.
       config.diskCacheSize(400 * 1024 * 1024); // 400 Mb
       // LIFO means the most recently requested images load first.
       config.tasksProcessingOrder(QueueProcessingType.LIFO);
       // An explicit disk cache takes the place of diskCacheSize and the name generator, so it gets both.
       LruDiskCache diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 400 * 1024 * 1024);
       config.diskCache(diskCache);
       // Later ImageLoader calls across the app depend on this one init.
       ImageLoader.getInstance().init(config.build());
     }catch (Exception e){
       // On failure the loader stays uninitialized.
       e.printStackTrace();
     }
  }

	/**
	 * 返回当前实例
	 * 
	 * @return
	 */
	public static BaseApp getApp() {
		return app_;
	}
	public void Logout(Activity mAct,Class<?> mcls) {
		try {
			// The ID and phone are read before setUserData(null) so the logout call and alias
			// removal still have them.
			long nUserID = getUserInfo().getUserID();
			final String sUserPhone = getUserInfo().getUserPhone();
			// A null class only moves the task to the back: no logout call, and user data is kept.
			if(mcls == null) {
				mAct.moveTaskToBack(true);
			}else {
				getUserInfo().setUserData(null);
				try {
					TreeMap<String, Object> arrData= new TreeMap<String, Object>();
					try {
						arrData.put("uid", nUserID);
					} catch (Exception e) {
					e.printStackTrace();
					}
					// Sends the logout request with the uid in its parameters.
					ClientParams params = new ClientParams(mAct, InterfaceMethods.nLogOutMethod, arrData);
					new InterfaceUtil(params, null);
				} catch (Exception e) {}
				try {
					final long mUserId = nUserID;
					// Alias removal runs on its own thread, and both callbacks ignore the result.
					new Thread(){
						public void run() {
							// The "" + prefix turns the value into a string; a null phone becomes
							// "null".
							getPushAgent().removeAlias("" + sUserPhone, "UserPhone", new UTrack.ICallBack() {
								@Override
								public void onMessage(boolean isSuccess, String message) {

								}
							});
							getPushAgent().removeAlias("" + mUserId, "UserID", new UTrack.ICallBack() {
								@Override
								public void onMessage(boolean isSuccess, String message) {

								}
							});

						};
					}.start();
				} catch (Exception e) {}
			
				JSONObject mJson = null;
				try {
					mJson = new JSONObject();
					// Sent as the intentdata extra; a BaseActivity target receives it through
					// onIntentData.
					mJson.put("item", 3);
				} catch (Exception e) {}
				
				Intent intent = new Intent(mAct,mcls);
				if(mJson != null)
					intent.putExtra("intentdata",mJson.toString());
				mAct.startActivity(intent);
			}
		} catch (Exception e) {

		}
    }
	/**
	 * Without a target class this only sends the task to the back.
	 */
	public void Logout(Activity mAct) {
		Logout(mAct,null);
	}
	public UserInfo getUserInfo() {
		// Ensures callers never get null.
		if(user_ == null)
			user_ = new UserInfo();
		return user_;
	}

}
