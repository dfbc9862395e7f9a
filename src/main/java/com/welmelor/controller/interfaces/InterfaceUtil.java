/*
 * Sends one form POST per instance to the configured interface URL and hands the parsed reply to
 * an ApiResult on the thread that built the instance. The constructor either reports a missing
 * network at once, or shows the optional progress dialog and starts a worker thread that builds
 * the OkHttp request. OkHttp's callback turns a failure into a sentinel string, or trims the body,
 * and passes it through dealResult as a Handler message. handleMessage then reads the JSON "state"
 * field and picks onSuccess, onFail or onError, and each of its branches ends in onFinish.
 * postServer adapts the same flow to callers that take results as plain Handler messages.
 */
package com.welmelor.controller.interfaces;

import android.os.Handler;
import android.os.Message;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.model.ui.dialog.MaterialProgressDialog;
import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.NetworkUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * As a Handler built with no Looper argument, it binds to the Looper of the constructing thread,
 * so the constructor must run on a thread that has one, and every posted callback runs there.
 */
public class InterfaceUtil extends Handler{
	private ClientParams postparams;
	/**
	 * These are the sentinel texts onFailure passes in place of a body; a reply body that is
	 * exactly "-1" or "-2" after trimming is read the same way.
	 */
	private final String postTimeout = "-1";
	private final String postError = "-2";
	/**
	 * While this is false, each onError from this class carries an empty string instead of the
	 * Chinese message.
	 */
	private boolean bShowError = false;//是否显示默认的错误提示框
	/**
	 * handleMessage acts only on messages with this what value; any other message is ignored.
	 */
	private final int postWhat = 10086;
	private ApiResult mApiResult;
	private MaterialProgressDialog mMaterialProgressDialog;

	public InterfaceUtil(final ClientParams postparams,final ApiResult mApiResult){
		this.postparams = postparams;
		this.mApiResult = mApiResult;
		// With no network no request is made: the error is posted, then onFinish queues the
		// caller's onFinish and calls hideProgressDialog, whose null check skips the dialog that
		// was never created.
		if (!NetworkUtils.isNetworkAvailable()){
			if (mApiResult!=null){
				// The call goes through post, so onError reaches the caller only after the
				// constructor has returned.
				post(new Runnable() {
					@Override
					public void run() {
						mApiResult.onError(bShowError?"请先联网！":"");
					}
				});
			}
			onFinish();
		}else {
			showProgressDialog();
			getPostData();
		}
	}

	/**
	 * The older call form: a reply comes to the handler as msg.what 1 with arg1 the state
	 * (InterfaceMessage.SUCCESS.code with the data in obj, else FAILURE.code with the message in
	 * obj); no reply comes as msg.what 0 with the error text in obj.
	 */
	public static void postServer(ClientParams params, final Handler mHandler) {
		// The instance is not kept; its callbacks only forward to mHandler, and onFinish sends
		// nothing, so only result messages reach the target.
		new InterfaceUtil(params, new ApiResult() {
			@Override
			public void onSuccess(String sMsg, String sData) {
				mHandler.obtainMessage(1, InterfaceMessage.SUCCESS.code, 0, sData).sendToTarget();
			}

			@Override
			public void onFail(String sMsg, String sData) {
				mHandler.obtainMessage(1, InterfaceMessage.FAILURE.code, 0, sMsg).sendToTarget();
			}

			@Override
			public void onError(String sError) {
				mHandler.obtainMessage(0, sError).sendToTarget();
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 关闭ProgressDialog
	 */
	private void hideProgressDialog(){
		// isShowProgress is checked again, so a dialog is dismissed only for requests that asked
		// for one.
		if (postparams.isShowProgress() && mMaterialProgressDialog!=null){
			mMaterialProgressDialog.dismiss();
		}
	}
	/**
	 * 显示Dialog
	 */
	private void showProgressDialog(){
		if (postparams.isShowProgress()){
			if (mMaterialProgressDialog==null){
				mMaterialProgressDialog = new MaterialProgressDialog(postparams.getActivity());
			}
			// A null or empty progress message leaves the dialog's default title.
			if (postparams.getProgressMsg()!=null && postparams.getProgressMsg().length()>0){
				mMaterialProgressDialog.setTitle(postparams.getProgressMsg());
			}
			mMaterialProgressDialog.show();
		}
	}

	/**
	 * 执行完fail,success,error,后的操作
	 */
	private void onFinish() {
		try {
			// post appends to the same queue the result callback was posted to just before, so the
			// caller's onFinish runs after onSuccess, onFail or onError. The dialog is dismissed
			// at once, before either of them runs.
			if (mApiResult!=null){
				try {
					post(new Runnable() {
						@Override
						public void run() {
							mApiResult.onFinish();
						}
					});
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		hideProgressDialog();
	}

	/**
	 * 返回结果
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
		try {
			if (what == postWhat){
				// A null obj throws here and ends in the outer catch as onError(""); an empty body
				// takes the connection-failure branch.
				String sPost = msg.obj.toString();
				if (sPost==null || sPost.isEmpty()|| sPost.equals(postError)){//服务器连接失败
					if (mApiResult!=null){
						post(new Runnable() {
							@Override
							public void run() {
								mApiResult.onError(bShowError?"无法连接到服务器！":"");
							}
						});
					}
					onFinish();
				}else if (sPost.equals(postTimeout)){//服务器连接超时
					if (mApiResult!=null){
						post(new Runnable() {
							@Override
							public void run() {
								mApiResult.onError(bShowError?"连接服务器超时！":"");
							}
						});
					}
					onFinish();
				}else {
					try {
						JSONObject jo = new JSONObject(sPost);
						// A missing or non-numeric "state" throws and ends in onError(""). For
						// codes other than SUCCESS and FAILURE the text comes from
						// InterfaceMessage; otherwise it falls back to "data". For example, state
						// equal to SUCCESS.code with data "ok" gives onSuccess("ok","ok").
						int nResult = jo.getInt("state");
						String sMsg = null;
						if (nResult!= InterfaceMessage.SUCCESS.code && nResult!= InterfaceMessage.FAILURE.code){
							sMsg = InterfaceMessage.getMessage(nResult);
						}
						String sData = null;
						if (jo.has("data")) sData = jo.getString("data");
						if (sMsg==null) sMsg = sData==null?"":sData;
						final String sMsgs = sMsg;
						final String sDatas = sData;
						if (nResult == InterfaceMessage.SUCCESS.code) {
							if (mApiResult!=null){
								post(new Runnable() {
									@Override
									public void run() {
										mApiResult.onSuccess(sMsgs,sDatas);
									}
								});
							}
							onFinish();
						}else {
							if (mApiResult!=null){
								post(new Runnable() {
									@Override
									public void run() {
										mApiResult.onFail(sMsgs,sDatas);
									}
								});
							}
							onFinish();
						}
					}catch (Exception e){
						Logs.e("sInterface",postparams.getMethod()+"decode e = "+e.toString());
						if (mApiResult!=null){
							post(new Runnable() {
								@Override
								public void run() {
									mApiResult.onError("");
								}
							});
						}
						onFinish();
					}
				}
			}
		} catch (Exception e) {
			// Reached by failures outside the JSON block, such as a null message object.
			if (mApiResult!=null){
				post(new Runnable() {
					@Override
					public void run() {
						mApiResult.onError("");
					}
				});
			}
			onFinish();
		}
	}

	/**
	 * Runs on OkHttp's callback thread; sendMessage moves the text to this Handler's thread, where
	 * handleMessage parses it.
	 */
	private void dealResult(String sData){
		Message msg = new Message();
		msg.what = postWhat;
		Logs.e("postResult=>",Configs.getInterfaceUrl() + "=>" + postparams.getMethod()+"==>"+sData);
		msg.obj = sData;
		sendMessage(msg);
	}

	/**
	 * Filled by getHostnameVerifier on the worker thread and read right after by getPostData.
	 */
	SSLContext sslContext = null;
	HostnameVerifier mHostnameVerifier;

	private void getHostnameVerifier() {
		try {
			// Built once per instance; later calls reuse sslContext and mHostnameVerifier.
			if (mHostnameVerifier == null) {
				// Use the platform's default trust managers
				try {
					sslContext = SSLContext.getInstance("SSL");
					sslContext.init(null, null, new SecureRandom());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (KeyManagementException e) {
					e.printStackTrace();
				}
				mHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 获取数据
	 */
	private void getPostData(){
		// The request is built off the constructing thread; enqueue then runs the call on OkHttp's
		// own threads, so this thread ends soon after.
		new Thread(){
			@Override
			public void run() {
				RequestBody requestBody;
				MultipartBuilder mMultipartBuilder = new MultipartBuilder();
				mMultipartBuilder.type(MultipartBuilder.FORM);
				// The whole request is one form field named content, holding
				// postparams.toString().
				mMultipartBuilder.addFormDataPart("content", postparams.toString());
				requestBody = mMultipartBuilder.build();
				// A new client is made for each request, so the timeouts set below apply to this
				// call only.
				OkHttpClient mOkHttpClient = new OkHttpClient();
				// Only https URLs get the SSLContext socket factory and the verifier; http uses
				// the client's defaults.
				if (Configs.getInterfaceUrl().startsWith("https")){
					getHostnameVerifier();
					mOkHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
					mOkHttpClient.setHostnameVerifier(mHostnameVerifier);
				}
				Request request = new Request.Builder()
						.url(Configs.getInterfaceUrl())
						.post(requestBody)
						.build();
				// Timeouts from ClientParams are in milliseconds.
				mOkHttpClient.setConnectTimeout(postparams.getConnectTimeout(), TimeUnit.MILLISECONDS);
				mOkHttpClient.setReadTimeout(postparams.getReadTimeout(), TimeUnit.MILLISECONDS);
				mOkHttpClient.setWriteTimeout(postparams.getWriteTimeout(), TimeUnit.MILLISECONDS);
				Call call = mOkHttpClient.newCall(request);
				call.enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						String strResult = postError;
						try {
							// The timeout may arrive wrapped in another IOException, so its cause
							// is checked too; either way the result is "-1".
							if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException){
								strResult = postTimeout;
							}
						}catch (Exception e1){
							strResult = postError;
						}
						dealResult(strResult);
					}

					@Override
					public void onResponse(Response response) throws IOException {
						String sDecodeData;
						try {
							// The body is read whatever the HTTP status, so an error page goes on
							// to be parsed like any reply.
							sDecodeData = response.body().string();
						} catch (IOException e) {
							// A body that fails to arrive is reported as the request's failure.
							onFailure(response.request(), e);
							return;
						}
						// Every CR and LF is removed, including any inside JSON string values. For
						// example " -1\r\n" becomes "-1" and is taken as a timeout.
						sDecodeData = sDecodeData.trim().replace("\r","").replace("\n","");
						dealResult(sDecodeData);
					}
				});
			}
		}.start();
	}
}
