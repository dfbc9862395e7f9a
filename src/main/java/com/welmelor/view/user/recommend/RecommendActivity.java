/*
 * Shows the signed-in user's invitation details and lets them pass on their invite link. initData
 * requests the data for the user's uid through InterfaceUtil. On success, the count, reward and
 * link are written into text views, and the link is drawn as a QR code. The copy and share
 * handlers read the link back from its text view, so neither does anything until that request has
 * filled it in. Two other taps open rule pages in a web view, and the title bar's right button
 * opens the friend list.
 */
package com.welmelor.view.user.recommend;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.model.zxing.QRCodeUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.setting.share.ShareModel;

import java.util.TreeMap;

import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in setListens. The share branch of onClick calls it, so setListens must have run
     * before any share tap.
     */
    private ShareModel mShareModel;

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // Tapping the link text itself copies it, the same as the copy button.
        if (view.getId() == R.id.textview_url || view.getId() == R.id.btn_copy) {
            String sText = getTextVal(R.id.textview_url);
            // The link view stays empty until getUserInfo succeeds, so before that nothing is put
            // on the clipboard.
            if(sText.length() > 0) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(sText);
                Mess.show("复制成功,快粘贴给好友吧！");
            }
        }else if (view.getId() == R.id.btn_share) {
            final String sText = getTextVal(R.id.textview_url);
            if(sText.length() > 0) {
                // The share model gets the link as displayed, so it matches whatever the copy
                // button would copy.
                mShareModel.setShareUrl(sText);
                mShareModel.show();
            }
        }else if(view.getId() == R.id.tips){
            IntentWebView(Configs.HtmlUrls.sInviteRule);
        }else if(view.getId() == R.id.ad_image){
            IntentWebView(Configs.HtmlUrls.sUserLevel);
        }
    }

    /*获取会员信息*/
    public void getUserInfo(int nMethod){
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<>();
            arrData.put("uid",BaseApp.getApp().getUserInfo().getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // nMethod picks the endpoint, and initData passes nRecommendInfoMethod. The map carries
        // only the uid.
        ClientParams params=new ClientParams(this, nMethod, arrData);
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try{
                    // Fields are filled in the order count, reward, url, QR. If a key is missing,
                    // getString throws and the empty catch leaves every later field unset; for
                    // example, a response without "reward" leaves the link and the QR code blank.
                    JSONObject mData =  new JSONObject(sData);
                    setText(R.id.textview_count, mData.getString("count")+"人");
                    // The reward goes through StringUtils.parseDouble before the currency suffix
                    // is appended.
                    setText(R.id.textview_reward, StringUtils.parseDouble(mData.getString("reward"))+"元");
                    setText(R.id.textview_url, mData.getString("url"));
                    showQrcode(mData.getString("url"));
                }catch (Exception e){}
            }
            @Override
            public void onFail(String sMsg, String sData) {Mess.show(sMsg);}
            @Override
            public void onError(String sError) {Mess.show(sError);}
            @Override
            public void onFinish() {}
        });
    }

    //显示二维码
    private void showQrcode(String sUrl){
        // Draws the link as a 250 by 250 QR image, with the launcher icon passed to QRCodeUtil as
        // a logo. Each call replaces the bitmap in img_qrcode.
        ImageView mQrcode = (ImageView)findViewById(R.id.img_qrcode);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher2);
        mQrcode.setImageBitmap(QRCodeUtil.createQRImage(sUrl, 250, 250, logo));
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_recommend);
    }

    @Override
    public void setViews() {
        findViewById(R.id.textview_url).setOnClickListener(this);
        findViewById(R.id.textview_url).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
        findViewById(R.id.ad_image).setOnClickListener(this);
    }

    @Override
    public void setListens() {
        mShareModel = new ShareModel(this);
        setTitle("邀请好友");

        // The title bar's right button leads to the list of invited friends.
        setRight("好友列表", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IntentActivity(RecommendFriendActivity.class);
            }
        });
    }

    @Override
    public void initData() {
        getUserInfo(InterfaceMethods.nRecommendInfoMethod);
    }

    @Override
    public void onIntentData(JSONObject data) {}
}
