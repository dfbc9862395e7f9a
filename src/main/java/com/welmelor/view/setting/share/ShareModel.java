/*
 * Offers a grid dialog of share targets at the bottom of the screen and shares a web link to the
 * target the user taps. The constructor fills the grid and loads a default title, content and link
 * from string resources, which the setters can replace before a tap. show installs a click handler
 * that dismisses the dialog and passes the tapped position to onItemSelect. onItemSelect builds
 * the web share and sends it with umShareForwarder as callback, which relays each event to the
 * listener from setShareCallBack, if one is set.
 */
package com.welmelor.view.setting.share;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.welmelor.model.ui.dialog.GridDialog;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享弹框
 */
public class ShareModel extends GridDialog {
    private String[]    arrShareNames = new String[]{"QQ", "微信", "朋友圈", "短信", "QQ空间"};
    private int[]       arrShareImage = new int[]{R.drawable.share_qq, R.drawable.share_wechat, R.drawable.share_circle, R.drawable.share_sms, R.drawable.share_qzone};
    /**
     * onItemSelect indexes this array by grid position, so it must list platforms in the grid's
     * order; for example, position 2 picks WEIXIN_CIRCLE, matching the third label.
     */
    private SHARE_MEDIA[] arrShareMedias = new SHARE_MEDIA[]{SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SMS,SHARE_MEDIA.QZONE};
    private BaseActivity mContext;
    private String shareTitle; //分享标题
    private String shareContent; //分享内容
    private String shareUrl; //分享链接
    private UMShareListener umShareListener; //回调

    //构造方法
    public ShareModel(BaseActivity mContext) {
        // The grid gets its own literal names and icons here, and setShareNames and setShareImage
        // change only the fields their getters return.
        super(mContext, new String[]{"QQ", "微信", "朋友圈", "短信", "QQ空间"}, new int[]{R.drawable.share_qq, R.drawable.share_wechat, R.drawable.share_circle, R.drawable.share_sms, R.drawable.share_qzone});
        this.mContext=mContext;
        setGravity(Gravity.BOTTOM);
        setWidthPro(1);
        shareTitle = mContext.getString(R.string.share_title);
        shareContent = mContext.getString(R.string.share_content);
        shareUrl = mContext.getString(R.string.share_targeturl_mobile);
    }

    //设置分享标题
    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    //设置分享内容
    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
    //设置分享链接
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    //设置分享平台名称
    public String[] getShareNames() {
        return arrShareNames;
    }
    public void setShareNames(String[] arrShareNames) {
        this.arrShareNames = arrShareNames;
    }
    //设置分享图标
    public int[] getShareImage() {
        return arrShareImage;
    }
    public void setShareImage(int[] arrShareImage) {
        this.arrShareImage = arrShareImage;
    }
    //设置分享平台
    public SHARE_MEDIA[] getShareMedia() {
        return arrShareMedias;
    }
    /**
     * The array needs at least as many entries as the grid has items, or a tap past its end
     * throws.
     */
    public void setShareMedia(SHARE_MEDIA[] arrShareMedias) {
        this.arrShareMedias = arrShareMedias;
    }
    //设置分享回调
    public void setShareCallBack(UMShareListener umShareListener) {
        this.umShareListener = umShareListener;
    }

    /**
     * 分享
     * @param nPostion
     */
    private void onItemSelect(int nPostion) {
        // The thumbnail is always the launcher icon, while link, title and description are read at
        // tap time, so setters called before the tap take effect.
        UMImage image = new UMImage(mContext, R.mipmap.ic_launcher2);
        //按给定链接创建网页分享对象
        UMWeb  web = new UMWeb (getShareUrl());
        web.setTitle(shareTitle);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareContent);//描述

        // umShareForwarder is always the registered callback, so onError shows the message even
        // when no callback is set.
        new ShareAction(mContext).setCallback(umShareForwarder).withMedia(web)
                .setPlatform(getShareMedia()[nPostion])
                .share();
    }

    /**
     * 重新Show
     */
    @Override
    public void show() {
        // 列表点击回调
        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the share flow starts.
                ShareModel.this.dismiss();
                onItemSelect(position);
            }
        };
        setOnItemClickListener(mItemClickListener);
        super.show();
    }

    /**
     * 回调
     */
    UMShareListener umShareForwarder = new UMShareListener(){

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Each relay is optional, and an event is dropped when no listener was set.
            if(umShareListener != null) {
                umShareListener.onCancel(platform);
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            Mess.show(throwable.getMessage());
            if(umShareListener != null) {
                umShareListener.onError(platform, throwable);
            }
        }
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if(umShareListener != null) {
                umShareListener.onStart(share_media);
            }
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(umShareListener != null) {
                umShareListener.onResult(platform);
            }
        }
    };
}
