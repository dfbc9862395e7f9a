/*
 * Holds numeric identifiers for the client-facing API operations as public int constants, grouped
 * by feature under section comments, with no methods or state. Values fall between 20000 and 20100
 * and are not consecutive, and 20001 and 20002 also appear as status codes in InterfaceMessage, so
 * a bare number does not tell which of the two lists it belongs to.
 */
package com.welmelor.controller.interfaces;

public class InterfaceMethods {
          /*
      * 热门站点
      */
    public static final int nHomeTotleMethod= 20000;

     /*
      * 用户
      */
    public static final int nLoginMethod = 20001;	//用户登陆

    public static final int nLogOutMethod = 20002;	//用户登出

    /**
     * Registration also has a second identifier, nCgregMethod (20100), declared further down.
     */
    public static final int nRegMethod =20003;

    public static final int nPayPwdChangeMethod = 20005;

    public static final int nUserPwdChangeMethod = 20006;

    public static final int nUserMoneyMethod = 20008;

    public static final int nUserTotleEarningsMethod = 20009;

    public static final int nUserInfoMethod = 20010;

    public static final int nUserTotleLuckyMethod = 20011;//总的红包信息

    public static final int nUserUselyLuckyMethod = 20012;//可用红包接口

    public static final int nUserLuckyMethod = 20013;//获取用户单个红包记录

    public static final int nUserLuckyListMethod = 20014;//获取单个红包的使用记录

    public static final int nUserUselyAnnualMethod = 20015;//可用年化券接口

    public static final int nUserTenderListMethod = 20016;//用户投资记录

    public static final int nUserTenderOverMethod = 20017;//用户投资过期记录

    public static final int nUserTimeOutLuckyMethod = 20018;//用户过期红包记录

    public static final int nUserBankInfoMethod = 20019;//用户银行卡管理

    /**
     * Declared before nBindMailMethod although its value 20055 is higher; declaration order
     * carries no meaning here, only the value does.
     */
    public static final int nUserPwdForgetMethod = 20055; //用户忘记密码找回

    public static final int nBindMailMethod = 20054; //用户邮箱绑定
    /*
      * 标
      */
    public static final int nListMethod = 20020;	//首页标列表，包括（推荐类型，最新，收益，期限）

    public static final int nSingleListMethod = 20021;	//新秒杀，抢投列表

    public static final int nSingleRecordMethod = 20022;	//先锋秒杀当前标记录

    public static final int nSingleInvestMethod = 20026;	//秒杀购买操作

    /**
     * Distinct from nUserTenderListMethod (20016) despite the similar comment; this one covers
     * tender records still in repayment.
     */
    public static final int nTenderRecordList = 20056;	//用户投资记录 - 还款中标

    public static final int nUserLevelMethod = 20057;	//用户金券或金星获取

    public static final int nExperienceAccount = 20061;//体验标金券额度


      /*
        * 新手指引
        */

    public static final int nSmsMethod = 20030;	//发送验证码

    public static final int nRegNotice = 20034;	//注册提示

    public static final int nFoundMethod = 20035;	//密码找回接受请求

    public static final int nQuestionMethod = 20036;	//密码问题验证

    public static final int nStoreMethod = 20037;	//重置密码

    /*
        * 充值
        */

    public static final int nRechargeRecordMethod =20041; //充值记录

    public static final int nRecommendInfoMethod = 20042;//推荐信息

    public static final int nRecommendFriendMethod = 20043;//推荐好友注册列表
    /*
    * 自动投标
    */

    public static final int nTenderAutoSetting = 20044;     //自动投标参数提交

    public static final int nTenderAutoInfo = 20045;        //自动投标信息查询

    public static final int nWithDrawRecordMethod = 20052;  //提现记录

    public static final int nWithDrawCancelMethod = 20053;  //提现取消

    /**
     * 体验标
     */

    public static final int nExperienceSwitch=20060; //体验标是否开启
    public static final int nExperienceList=20062; //体验标列表


    public static final int nExperienceContent=20063; //体验标详情
    public static final int nExperienceTenderRecord=20064; //体验标投标记录
    public static final int nExperienceTender=20065; //投体验标

    public static final int nFlowList=20066; //流量券列表
    public static final int nFlowGet=20067; //领取流量

    public static final int nCgregMethod = 20100; //注册接口

    /**
     * 分享
     */
    public static final int nSharePost = 20080; //分享有奖
    public static final int nUpdateCheck = 20081; //app版本检测
    public static final int nHomeFlip = 20082; //app首页顶部滚动
    public static final int nSignReg = 20083; //报名接口
    /**
     * Shares its comment with nTenderSignStatus below, but the two values differ (20084 and
     * 20085), so each still names its own operation.
     */
    public static final int nTenderSignPage = 20084; //年会抽奖页
    public static final int nTenderSignStatus = 20085; //年会抽奖页
    public static final int nSignStatus = 20086; //申请状态
    public static final int nSignStatusChange = 20087; //申请次数置0

}
