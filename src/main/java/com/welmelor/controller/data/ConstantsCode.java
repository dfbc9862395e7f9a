/*
 * Holds the app's shared constants: storage paths, stored-property and bundle key names, user
 * types, request and error codes, server endpoints, timeouts and message codes. SYS_DATA_DIR,
 * DATA_BASE_PATH and IMAGE_PATH call Environment, so they are computed when the class loads. The
 * rest are compile-time constants that javac copies into each class that reads them, so changing
 * one means rebuilding those classes. DATA_BASE_PATH can use PKG_NAME, which is declared further
 * down, because the compiler substitutes that constant's value instead of reading a field that is
 * still unassigned. The message codes mix literals, shifts of MSG_BASE_OFFSET and platform
 * resource IDs.
 */
package com.welmelor.controller.data;

import android.os.Environment;

/**
 * 常量数据
 */
public class ConstantsCode {
	/**路径*/
	/**系统路径*/
	public static final String SYS_DATA_DIR = Environment.getDataDirectory().getAbsolutePath();
	/**数据库存储路径*/
	public static final String DATA_BASE_PATH = SYS_DATA_DIR + "/data/" + ConstantsCode.PKG_NAME + "/databases/";
	/** 存放照片的相对路径 **/
	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Youdai/";

	/**常量*/
	/**Token前缀*/
	public static final String TOKEN_STRING = "Token ";
	/**默认接口ID*/
	public static final String DEFALUT_ACCESSID = "YOUR_ACCESS_ID";
	/** DES密钥 **/
	public static final String DES_KEY = "YOUR_DES_KEY";
	/**默认*/
	public static final String DEFALUT = "-1";
	/**Properties名称*/
	public static final String DIIBEAR_PROPERTIES="Youdai_Properties";
	/**用户手机号*/
	public static final String PROPERTIES_USER_PHONE="Properties_user_phone";
	/**用户真实姓名*/
	public static final String PROPERTIES_USER_REAL_NAME="realname";
	/**用户登录密码*/
	public static final String PROPERTIES_PASSWORD="Properties_password";
	/**用户交易密码*/
	public static final String PROPERTIES_PAY_PASSWORD="Properties_pya_password";
	/**用户身份证id*/
	public static final String PROPERTIES_USER_CARD_ID="card_id";
	/**第一次开启程序*/
	public static final String PROPERTIES_FIRST_RUN="Properties_first_run";
	/**DES密钥存储键*/
	public static final String PROPERTIES_DES_KEY = "des_key";
	public static final String PROPERTIES_ACCESS_KEY = "YOUR_ACCESS_KEY";
	/**
	 * Like the other PROPERTIES_ fields, this is a key name under which a value is stored, not the
	 * value itself; DEFALUT_ACCESSID is a separate constant.
	 */
	public static final String PROPERTIES_ACCESS_ID = "Properties_access_id";
	
	/**如:/sdcard/Youdai*/
	public static final String IMAGE_BUCKET_NAME = "/sdcard/Youdai";
	/**项目详情*/
	public static final String BUNDLE_PROJECT_DETAIL = "projectDetail";
	/** 所有照片 **/
	public static final String BUNDLE_MOMENT_VO = "moment";
	/** 评论ID **/
	public static final String BUNDLE_COMMENT_ID = "comment_id";
	/** 是否显示网络图片 **/
	public static final String BUNDLE_IS_NETWORK_IMAGE = "isNetworkImage";
	/** 新建相册的相册名称 **/
	public static final String BUNDLE_ALBUM_NAME = "albumName";
	/** 已经选中的待上传的照片 **/
	public static final String BUNDLE_PHOTOS_FOR_UPLOAD = "photos_upload";
	/** 从相册中选择相片的选择结果 **/
	public static final String BUNDLE_CHOOSE_ALBUM = "AlbumCheckBean";
	/** 用于获得传递过去的照片 **/
	public static final String BUNDLE_CALLERY_PHOTOS = "photos";
	/** 是否显示全部照片 **/
	public static final String BUNDLE_IS_PREVIEW_ALL = "isPreviewAll";
	/** 用于编辑不同相册之间的照片选择清除对方的数据 **/
	public static final String BUNDLE_EDIT_ALBUM_SELF = "AlbumCheckBean";
	/** 所有照片 右边滑动到某一个 **/
	public static final String BUNDLE_CALLERY_POSITION = "position";
	/** 学生传递 **/
	public static final String BUNDLE_STUDENT = "BaseChooseStudentBean";
	/** 优惠券传递 **/
	public static final String BUNDLE_COUPON_ALL = "coupon";
	/** 悬赏金额传递 **/
	public static final String BUNDLE_REWARD_ALL = "reward";
	/** 用于编辑照片 **/
	public static final String BUNDLE_PHOTOS_FOR_EDIT = "photos_edit";
	/** 使用金额传递 **/
	public static final String BUNDLE_USE_MONEY = "use_money";
	/** 评论 **/
	public static final String BUNDLE_COMMENT = "comment";
	
	/**类型*/
	/**企业用户*/
	public static final String TYPE_USER_ENTERPRISE = "Enterprise";
	/**个人用户*/
	public static final String TYPE_USER_PERSON = "Person";
	
	/**请求code*/
	/**主界面返回码 */
	public static final int MAIN_ACTIVITY_RESULT=20;
	/**选择学生跳转登录界面-登录成功 */
	public static final int LOGIN_RESULT=21;
	/**选择学生跳转登录界面-忘记密码 */
	public static final int FORGET_PASSWORD_RESULT=22;

	/**网络请求code*/
	/**成功 */
	public static final int ERR_OK = 0;
	/**网络错误(timeout exception) */
	public static final int ERR_NETWORK_TIMEOUT = 9997;
	/**网络异常 */
	public static final int ERR_NETWORK_EXCEPTION = 9998;
	/**未知 */
	public static final int ERR_UNKNOWN = 9999;
	/**服务器处理错误 */
	public static final int ERR_SERVER_PROBLEM = 10000;
	/**请求参数错误 */
	public static final int ERR_BAD_PARAS = 10001;
	/**token失效，重新登录 */
	public static final int ERR_BAD_LOGIN_AGAIN = 10002;

	/**域名*/
	/**新浪出账*/
	public static final String CASH_NOTICE_RUL = "http://192.168.21.14:10084/pay/sina/sina_cash_notify_url";
	/**新浪协议*/
	public static final String SINA_PROTOCL = "https://192.168.21.14/sina_pay_service_protocol_box";
	/**新浪快捷协议*/
	public static final String SINA_QUICK_PROTOCL = "https://192.168.21.14/welcome/sina_pay_quick_service_protocol_box";
	/**新浪旧数据出账迁移回调*/
	public static final String CASH_SINA_NOTICE_RUL = "http://192.168.21.14:10084/pay/sina/old_data_cash_move_notify_url";
	/**投资成功*/
	public static final String INVEST_NOTICE_URL="http://192.168.21.14:10084/pay/sina/sina_invest_notify_url";
	/**充值回调*/
	public static final String RECHAREGE_NOTICE_URL = "http://192.168.21.14:8080/pay/sina/sina_recharge_notify_url";
	/**投资回告*/
	public static final String INVEST_RETURN_URL = "http://192.168.21.14:10084/invest/";
	/** 注册协议 **/
	public static final String RESISTER_PROTOCL = "https://192.168.21.14/user/reg_protocol.html";
	
	/**包名*/
	public static final String PKG_NAME = "com.qitian.youdai";
	

	/** 基础信息 **/
	/** 超时时间 **/
	public final static int CONN_DEFAULT_TIMEOUT = 30000;
	
	/**
	 * Given the same 30000 as CONN_DEFAULT_TIMEOUT; because the two are separate fields, the
	 * connect and socket timeouts can be changed independently.
	 */
	public final static int SOCK_DEFAULT_TIMEOUT = 30000;
	/**空字符串*/
	public static final String EMPTY_STRING = "";
	

	/** Activity msg **/
	public final static int MSG_BASE_OFFSET = 16;
	/**基础界面*/
	public final static int MSG_BASE_ACTIVITY_BASE = MSG_BASE_OFFSET << 20;
	/**
	 * Unlike MSG_BASE_ACTIVITY_BASE, computed as 16 << 20 = 16777216, this code borrows a platform
	 * resource ID from android.R, a constant fixed by the SDK compiled against; several codes
	 * below do the same.
	 */
	public final static int MSG_ACTIVITY_LOGIN =android.R.attr.theme;
	/**
	 * A literal code that is 196608 above MSG_ACTIVITY_PASSWORD, three steps of 0x10000;
	 * MSG_ACTIVITY_SAFE_CENTER and MSG_ACTIVITY_PAY_PASSWORD sit two steps and one step above it.
	 */
	public final static int MSG_ACTIVITY_WELCOME = 18022400;
	/**
	 * Taken from android.R.id, so its value is whatever that ID is in the platform SDK rather than
	 * a number set here.
	 */
	public final static int MSG_ACTIVITY_MAIN =android.R.id.background;

	/**安全中心界面*/
	public final static int MSG_ACTIVITY_SAFE_CENTER = 17956864;
	/**
	 * 0x01100000, the type byte of android.R.raw, which no other code here uses.
	 */
	public final static int MSG_ACTIVITY_PASSWORD =17825792;
	/**
	 * Like MSG_ACTIVITY_LOGIN, a borrowed android.R constant, so this line compiles only while
	 * that platform field exists.
	 */
	public final static int MSG_ACTIVITY_REAL_NAME =android.R.layout.activity_list_item;
	
	/**登陆界面*/ 
	public final static int MSG_ACTIVITY_REGISTER =android.R.color.darker_gray;
	/**
	 * Borrowed from android.R.drawable, while the register code above comes from android.R.color,
	 * so this group mixes resource types.
	 */
	public final static int MSG_ACTIVITY_FORGET_PASSWORD =android.R.drawable.alert_dark_frame;
	/**
	 * 支付密码界面
	 */
	public final static int MSG_ACTIVITY_PAY_PASSWORD =17891328;
	
	/** 真实姓名认证下路由界面 **/
	public final static int MSG_ACTIVITY_APPROVE =android.R.array.emailAddressTypes;
	/**
	 * A gallery code from android.R.style, unrelated to the android.R.array value used for the
	 * approve screen above it.
	 */
	public final static int MSG_ACTIVITY_GALLERY =android.R.style.Animation;

	/**主页Tab**/
	public final static int MSG_FRAGMENT_HOME = 19922944;
	/**
	 * Derived from MSG_FRAGMENT_HOME: 19922944 + 0x10000 (65536) = 19988480, one step above the
	 * home tab code.
	 */
	public final static int MSG_FRAGMENT_INVEST = MSG_FRAGMENT_HOME + 0x10000;
	/**
	 * A literal equal to MSG_FRAGMENT_HOME + 3 × 65536 (19922944 + 196608 = 20119552), written out
	 * rather than derived the way INVEST is.
	 */
	public final static int MSG_FRAGMENT_PERSON = 20119552;
	/**
	 * A literal equal to MSG_FRAGMENT_HOME + 2 × 65536 = 20054016; it must be kept in step by hand
	 * if the home code changes, since only INVEST is derived from it.
	 */
	public final static int MSG_FRAGMENT_ACTIVITY = 20054016;
	
	/**弹出框*/
	public final static int MSG_DIALOG_LOGIN = 33619968;
	
	/**handler消息*/
	/**广告下载完成 */
	public final static int MSG_AD_DOWNLOAD_COMPLETE = 100 + 3;
	/**应用商店更新下载完成 */
	public final static int MSG_STORE_DOWNLOAD_COMPLETE = 100 + 1;
	/**应用程序更新*/
	public final static int MSG_PROGRAM_UPGRADE = MSG_BASE_OFFSET << 21;
	
	/**提示消息*/
	/** 没有SD卡的消息 **/
	public final static int MSG_NO_SDCARD = MSG_STORE_DOWNLOAD_COMPLETE + 1;
	/** 内部存储空间不足的消息 **/
	public final static int MSG_INTERNAL_STORAGE_SPACE_NOT_ENOUGH = MSG_NO_SDCARD + 2;
	/** SD卡空间不足不能够保存下载文件的消息 **/
	public final static int MSG_FREE_SPACE_NOT_ENOUGH_TO_SAVE_FILE = MSG_INTERNAL_STORAGE_SPACE_NOT_ENOUGH + 1;
	/** SD卡剩余空间不足的消息 **/
	public final static int MSG_SDCARD_FREE_SPACE_TOO_LOW = MSG_FREE_SPACE_NOT_ENOUGH_TO_SAVE_FILE + 1;

}
