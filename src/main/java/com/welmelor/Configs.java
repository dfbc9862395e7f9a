package com.welmelor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welmelor.monkey.BuildConfig;
import com.welmelor.view.base.BaseApp;

/**
 * App-wide settings: the site the app talks to, the channel and version it reports, and the pages
 * it opens in its web views.
 */
public class Configs {

    /**
     * Sites the login screen's hidden debug list offers; toString() is the site URL.
     */
    public enum SiteUrl {
        LOCAL("http://127.0.0.1:8080"),
        LOCALHOST("http://localhost:8080");

        private final String sUrl;

        SiteUrl(String sUrl) {
            this.sUrl = sUrl;
        }

        @Override
        public String toString() {
            return sUrl;
        }
    }

    /**
     * Site URL without a trailing slash. Changed at run time by setWebUrl.
     */
    private static String sWebUrl = SiteUrl.LOCAL.toString();

    public static String getWebUrl() {
        return sWebUrl;
    }

    public static void setWebUrl(String sUrl) {
        sWebUrl = sUrl;
    }

    /**
     * The endpoint every ClientParams request is posted to.
     */
    public static String getInterfaceUrl() {
        return getWebUrl() + "/api";
    }

    /**
     * The manifest's UMENG_CHANNEL meta-data; the build flavour if it cannot be read.
     */
    public static String getChannel() {
        try {
            ApplicationInfo ai = BaseApp.getApp().getPackageManager().getApplicationInfo(
                    BaseApp.getApp().getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.get("UMENG_CHANNEL").toString();
        } catch (Exception e) {
            return BuildConfig.FLAVOR;
        }
    }

    public static String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static boolean bShowLog() {
        return BuildConfig.ISDEBUG;
    }

    /**
     * Pages under the site opened in the app's web views. getUrl() is built at call time, so a
     * site switch also moves these pages.
     */
    public enum HtmlUrls {
        sRechargeRule("充值说明", "/mobile/rule/recharge.html", false),
        sBankLimit("限额说明", "/mobile/rule/bank_limit.html", false),
        sWithdrawRule("提现说明", "/mobile/rule/withdraw.html", false),
        sBindRule("绑卡说明", "/mobile/rule/bind.html", false),
        sRedRule("红包规则", "/mobile/rule/red.html", true),
        sCouponRule("加息券规则", "/mobile/rule/coupon.html", false),
        sInviteRule("邀请规则", "/mobile/rule/invite.html", true),
        sUserLevel("会员等级", "/mobile/rule/level.html", true),
        sAutomaticRule("自动投标规则", "/mobile/rule/automatic.html", false),
        // Depository pages, opened with a POST by CgWebViewActivity
        sCgReg("开通银行存管", "/cg/reg", false),
        sCgRegOld("开通银行存管", "/cg/reg_old", false),
        sCgRecharge("充值", "/cg/recharge", false),
        sCgWithdraw("提现", "/cg/withdraw", false),
        sCgBindBank("绑定银行卡", "/cg/bind_bank", false),
        sCgUnBindBank("解绑银行卡", "/cg/unbind_bank", false),
        sCgTender("投资", "/cg/tender", false);

        private final String sTitle;
        private final String sPath;
        private final boolean bShowShare;

        HtmlUrls(String sTitle, String sPath, boolean bShowShare) {
            this.sTitle = sTitle;
            this.sPath = sPath;
            this.bShowShare = bShowShare;
        }

        public String getTitle() {
            return sTitle;
        }

        public String getUrl() {
            return getWebUrl() + sPath;
        }

        public boolean isShowShare() {
            return bShowShare;
        }
    }
}
