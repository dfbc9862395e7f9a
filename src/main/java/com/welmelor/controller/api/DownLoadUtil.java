package com.welmelor.controller.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.welmelor.model.utils.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a worker thread. Progress comes back to handleMessage on the main
 * thread in msg.what: 0 to 99 while loading, 100 when the file is complete, below 0 on failure or
 * cancel. Subclasses override handleMessage and call super.
 */
public class DownLoadUtil extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private volatile boolean bCancel = false;

    public DownLoadUtil(Activity mActivity) {
        super(mActivity.getMainLooper());
        this.mActivity = mActivity;
    }

    /**
     * Starts the download. With bShowProgress a progress dialog titled sTitle follows it; with
     * bCancelable the back key closes that dialog and stops the download.
     */
    public void startDown(final String sUrl, String sTitle, final File saveFile, boolean bShowProgress, boolean bCancelable) {
        if (bShowProgress) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage(sTitle);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(bCancelable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    bCancel = true;
                }
            });
            mProgressDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                download(sUrl, saveFile);
            }
        }.start();
    }

    private void download(String sUrl, File saveFile) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(sUrl).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // -1 when the server sends no length; the progress then stays at 0 until the end
            long nTotal = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(saveFile);
            try {
                byte[] buf = new byte[8192];
                long nDone = 0;
                int nLast = 0;
                int n;
                sendEmptyMessage(0);
                while ((n = in.read(buf)) != -1) {
                    if (bCancel) break;
                    out.write(buf, 0, n);
                    nDone += n;
                    int nProgress = nTotal > 0 ? (int) (nDone * 99 / nTotal) : 0;
                    if (nProgress > nLast) {
                        nLast = nProgress;
                        sendEmptyMessage(nProgress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (bCancel) {
                saveFile.delete();
                sendEmptyMessage(-1);
            } else {
                sendEmptyMessage(100);
            }
        } catch (Exception e) {
            Logs.e(e);
            saveFile.delete();
            sendEmptyMessage(-1);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mProgressDialog == null) return;
        if (msg.what >= 100 || msg.what < 0) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog.setProgress(msg.what);
        }
    }
}
