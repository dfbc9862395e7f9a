/*
 * Checks the server for a newer build of the app, downloads it, and starts the system installer
 * once the file passes a package name and signature check. checkUpgrade sends the channel and
 * version through InterfaceUtil. A successful reply goes to doGetData, which either asks the user
 * first or starts the download at once, depending on the "must" field. startDownload hands the URL
 * and a fixed save file to a new UpgradeHandler. Its progress messages close the prompt dialog
 * and, at 100 or more, call installApk.
 */
package com.welmelor.controller.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.api.DownLoadUtil;
import com.welmelor.model.ui.dialog.MessDialog;
import com.welmelor.model.utils.Logs;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;

import org.json.JSONObject;

public class UpgradeManage {
    
    private MessDialog msgDialog;
    private Activity mActivity;
    /**
     * This single fixed target, download/apk.apk on external storage, is used by every download
     * and by installApk.
     */
    private File mSavePath;
    public UpgradeManage(Activity mActivity){
        this.mActivity = mActivity;
        File mNewApkDir = new File(Environment.getExternalStorageDirectory(), "download");
        if (!mNewApkDir.exists()){
            mNewApkDir.mkdirs();
        }
        mSavePath = new File(mNewApkDir,"apk.apk");
    }

    /**
     * 开始下载
     * @param sUrl
     */
    public void startDownload(String sUrl, String sTitle, boolean bShowProgress, boolean bCancelable) {
        // A new handler is made for each call, while the save path is always mSavePath.
        UpgradeHandler mUpgradeHandler  = new UpgradeHandler(mActivity);
        mUpgradeHandler.startDown(sUrl,sTitle,mSavePath,bShowProgress,bCancelable);
    }
    /**
     * 安装新的apk
     */
    private void installApk(){
        // Nothing happens if the file is missing.
        if (mSavePath.exists()){
            // A file whose package name or signatures differ from the running app is deleted and
            // never handed to the installer.
            if (!isSignedByCurrentApp()){
                Logs.e("-->最新apk校验失败", mSavePath.getAbsolutePath());
                mSavePath.delete();
                return;
            }
            // 执行安装的语句
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Logs.e("-->最新apk下载完毕","Android N及以上版本");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mSavePath);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }else {
                Logs.e("-->最新apk下载完毕","Android N以下版本");
                intent.setDataAndType(Uri.fromFile(mSavePath),"application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mActivity.startActivity(intent);
        }
    }

    /**
     * 校验下载的apk与当前应用包名及签名一致
     */
    private boolean isSignedByCurrentApp(){
        try {
            PackageManager pm = mActivity.getPackageManager();
            String sPackageName = mActivity.getPackageName();
            // Reads the package name and signatures straight from the apk file; a null result
            // means the file could not be parsed.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(mSavePath.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !sPackageName.equals(archiveInfo.packageName)){
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(sPackageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // apk must carry the same signatures as the installed app, in the same order.
            return installedInfo.signatures != null && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        }catch (Exception e){
            Logs.e(e);
            return false;
        }
    }

    private void hideMsgDialog() {
        if (msgDialog != null){
            // Any exception from dismiss is ignored so download handling goes on.
            try {
                msgDialog.dismiss();
            }catch (Exception e){

            }
        }
    }

    class UpgradeHandler extends DownLoadUtil {

        public UpgradeHandler(Activity mActivity) {
            super(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's what carries the progress value. 100 or more means done, below 0 means
            // failed, and anything in between is left to the superclass.
            int progress = msg.what;
            if(progress>=100){//下载完成
                hideMsgDialog();
                // With must equal to "1" no prompt was built, and hideMsgDialog does nothing
                // before the install.
                installApk();
            }else if (progress<0){//下载失败
                hideMsgDialog();
            }
        }
    }

    public void doGetData(String sData) {
        try {
            JSONObject mData = new JSONObject(sData);
            boolean bNeedUpgrade = false;
            // Only the must values "0" and "1" start an upgrade, and any other value, such as "2",
            // does nothing. A missing must, url or content field throws JSONException, which is
            // logged.
            if (mData.getString("must").equals("0") || mData.getString("must").equals("1")){
                bNeedUpgrade = true;
            }
            if (bNeedUpgrade){
                boolean bShowMsg = mData.getString("must").equals("1") ? false : true;//1=必须升级，不弹窗(直接升级),0=不是必须升级，弹窗
                final String sUrl = mData.getString("url");//下载地址
                // With must "0" the dialog is built once and reused; later calls replace only its
                // message text and right-button listener.
                if (bShowMsg){
                    if (msgDialog == null){
                        msgDialog = new MessDialog(mActivity);
                        msgDialog.setContextViews(R.layout.ui_upgrade_version_dialog);
                        msgDialog.setIcon(mActivity.getResources().getDrawable(R.drawable.upgrade_icon));
                        msgDialog.setTitle("发现新版本");
                        msgDialog.setMsgGravity(Gravity.LEFT);
                        msgDialog.setLeftText("取消");
                        msgDialog.setRightText("立即升级");
                    }
                    msgDialog.setMsg(mData.getString("content"));
                    msgDialog.setOnRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDownload(sUrl,"正在下载最新版本,请等待!",true,true);
                        }
                    });
                    msgDialog.show();
                }else {
                    Mess.show("您当前的版本不可用,正在更新到最新版本!");
                    // In this branch must is always "1", so the download always shows progress and
                    // can't be cancelled.
                    startDownload(sUrl,"正在下载最新版本,请等待!",mData.getString("must").equals("1") ? true : false,false);
                }
            }
        } catch (Exception e) {
            Logs.e(e);
        }
    }

    /**
     * 检查更新
     */
    public void checkUpgrade(){
        // The TreeMap keeps its keys sorted, so the parameters are ordered channel, type, version.
        TreeMap<String,Object> treeMap = new TreeMap<>();
        treeMap.put("type",2);
        treeMap.put("channel", Configs.getChannel());
        treeMap.put("version",Configs.getAppVersionName());
        ClientParams params = new ClientParams(mActivity,InterfaceMethods.nUpdateCheck,treeMap,false);
        // The callbacks run on the thread that calls checkUpgrade, which therefore needs a Looper.
        // While InterfaceUtil's bShowError is false, onError shows an empty string.
        new InterfaceUtil(params, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                doGetData(sData);
            }

            @Override
            public void onFail(String sMsg, String sData) {
                Mess.show(sMsg);
            }

            @Override
            public void onError(String sError) {
                Mess.show(sError);
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
