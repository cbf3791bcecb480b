/*
 * Holds the app's shared constants: third-party app ids, SharedPreferences file and key names, and
 * server endpoints. Most endpoints are built by adding a path to BASE_URL.
 */
package com.pelvelin.jyd.app.base;

public class BaseParameter {
    //****************QQ号和微信号码****************************************************************************************************
    public static String QQ_NUMBER="";
    /**
     * These two fields are not final, unlike the rest, so other code can reassign them at runtime.
     */
    public static String WX_NUMBER="";
    /************************************************************************/
    //******************* appID******************************************************************************************************
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";// 微信APPID
    public static final String WECHAT_APP_SECRET = "";//微信app密钥

    public static final String QQ_APP_ID = "";// qq APPID
    /************************************************************************/
    public static final String BASE_URL=System.getProperty("jyd.base_url", "https://i.loanhub.example");
    //****************接口名称***********************************************************************************************************
    public static final String REFRESH_TOKEN="refresh_token";

    /**
     * USER_TOKEN is the preference key under which MyApplication stores the login token.
     */
    public static final String USER_TOKEN="is_login";

    /**
     * Each endpoint below is BASE_URL plus a controller/action path.
     */
    public static final String PHONE_NUMBER_LOGIN=BASE_URL+"/UserAccount/userAccount";
    public static final String USER_ACCOUNT_LOGIN=BASE_URL+"/UserAccount/userLogin";

    public static final String GET_CODE=BASE_URL+"/UserAccount/getCode";

    public static final String IS_FIRST_LAUNCH="is_first_launch";
    /**
     * Name of the preferences file that MyApplication's getToken and setToken use.
     */
    public static final String SHARE_PREFERENCES_NAME="userInfo";

    public static final String GET_BANNER_LIST=BASE_URL+"/Index/getBannerList";
    public static final String GET_HOME_LIST=BASE_URL+"/Index/getRecommendList";
    public static final String GET_LOAN_SEREEN_LIST=BASE_URL+"/Index/getScreenList";
    public static final String GET_LOAN_RECOMMEND=BASE_URL+"/Index/getLoanList";//最快下款类接口
    public static final String GET_TOPSPEED_LOAN=BASE_URL+"/Index/getSpeedList";//信用贷款最快接口地址
    public static final String GET_LOAN_DETAIL=BASE_URL+"/Index/getDetails";//获取贷款详情

    public static final String GET_USER_DETAIL=BASE_URL+"/UserCenter/getUserInfo";//获取个人信息

    public static final String UPLOAD_PASSWORD=BASE_URL+"/UserAccount/passwordSubmit";
    public static final String FORGET_PASSWORD_CHECK_CODE=BASE_URL+"/UserAccount/checkCode";
    public static final String CHANGE_PASSWORD_GET_CODE=BASE_URL+"/UserAccount/forgotGetCode";//更改密码

    public static final String GET_LOAN_APPLY_LIST=BASE_URL+"/UserCenter/loanApply";//获取我的贷款申请列表
    public static final String GET_LOAN_APPLY_DETAIL=BASE_URL+"/UserCenter/loanApplyView";//获取我的贷款详细信息
    public static final String CHANGE_LOAN_APPLY_DETAIL=BASE_URL+"/UserCenter/updateApply";//修改我的贷款详细信息
    public static final String NOW_APPLY=BASE_URL+"/UserCenter/applyImmediately";//马上申请
    public static final String CHANGE_USER_DETAIL=BASE_URL+"/UserCenter/saveBasicInfo";//修改我的基本信息
    public static final String CHANGE_USER_DETAIL_IDENTITY=BASE_URL+"/UserCenter/saveIdentityInfo";//修改我的身份信息
    public static final String CHANGE_USER_DETAIL_ASSETS=BASE_URL+"/UserCenter/saveAssetsInfo";//修改我的资产信息

    /**
     * Ends with "channel=", so callers append the channel value directly to the string.
     */
    public static final String APP_UPDATE=BASE_URL+"/Index/appupdate?channel=";//APP 更新接口
    public static final String GET_SEE_RECORD=BASE_URL+"/UserCenter/browseList";//获取浏览记录
    public static final String USER_FEEDBACK=BASE_URL+"/UserCenter/addOpinion";//意见反馈

    /**
     * This page and the two web pages below are absolute addresses, so changing BASE_URL does not
     * affect them.
     */
    public static final String CARD_H5_URL="https://wx.loanhub.example/Credit/creditList";//信用卡申请列表页
    public static final String CREDIT_REPORT="http://www.kuaicha.info/mobile/credit/credit.html";//信用报告
    public static final String CARD_APPLY_LIST=BASE_URL+"/UserCenter/creditApply";//信用卡申请列表

    public static final String HELP_CENTER="https://wx.loanhub.example/Raiders/loadindex";

    public static final String GET_MY_MESSAGE=BASE_URL+"/UserCenter/getInformationList";//获取我的消息

    /**
     * Key name for storing a user's open id.
     */
    public static final String OPEN_ID="open_id";
}
