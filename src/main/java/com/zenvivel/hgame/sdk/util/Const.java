/*
 * String constants shared by the SDK utilities: action and callback names, page orientation codes,
 * SharedPreferences keys, web core names and payment capability keys. Each value is matched as
 * exact text wherever it is used, so changing a value changes what is stored or sent, not just the
 * Java name.
 */
package com.zenvivel.hgame.sdk.util;

public class Const {


    public final static String GO_TO_URL = "goToUrl";
    public final static String BACK_TO_APP = "backToApp";
    public final static String PAGE_CONFIG = "pageConfig";
    public final static String CREATE_SHORTCUT = "createShortCut";
    public final static String GAME_INFO = "gameInfo";
    public final static String GET_MICRO_CLIENT_INFO = "getMicroClientInfo";

    /**缩放支持类型start**/
    public final static String PAGE_CONFIG_DISPLAY_PORTRAIT = "0";// 仅支持竖屏
    /**
     * Orientation codes are strings rather than ints, so they are compared as text.
     */
    public final static String PAGE_CONFIG_DISPLAY_LANDSCAPE = "1";// 仅支持横屏
    public final static String PAGE_CONFIG_DISPLAY_BOTH = "2";// 横竖屏皆支持
    /**缩放支持类型end**/

    //微博相关
    public final static String SHARE_CALLBACK = "showShareView";

    //新游戏相关
    public final static String LAST_NEW_GAME_ID = "last_new_game_id";
    /**
     * These three keys live in the default SharedPreferences. CommonUtils writes the newest game
     * id and URL in saveLastNewGame and the clicked id in saveClickNewGame, and getRealUrl
     * compares the two ids.
     */
    public final static String LAST_NEW_GAME_URL = "last_new_game_url";
    public final static String LAST_CLICK_GAME_ID = "last_click_game_id";

    //Console相关
    public final static String LOGIN_CALLBACK = "showLoginView";
    public final static String SSO_LOGIN_CALLBACK = "showSSOLoginView";
    public final static String PAY_CALLBACK = "showPayView";//显示第三方支付界面

    //shake相关
    public final static String TICKET_CALLBACK = "getTicket";//获得登录ticket

    //上次下载库更新记录
    public final static String UPDATE_MC_URL = "update_mc_url";
    /**
     * These keys hold the downloaded library's URL, status and local path, each read and written
     * through a getter and setter pair in CommonUtils.
     */
    public final static String UPDATE_MC_DOWNLOAD_STATUS = "update_mc_download_status";
    public final static String UPDATE_MC_DOWNLOAD_LOCAL_FILE = "update_mc_download_local_file";

    public static String MC_CORE_TYPE_XWALK = "xwalk";
    public static String MC_CORE_NORMAL = "webview";

    /**支付支持START**/
    public final static String PAY_WEIXIN = "pay_weixin";//微信支持支付

    /**
     * The pay keys double as JSON field names in CommonUtils.getCurrentImplPay, and WX_PAY_APP_ID
     * does the same in getWXPayInfo.
     */
    public final static String PAY_APP = "pay_app";//APP支持支付

    public final static String PAY_WEIXIN_SDK = "pay_weixin_sdk";//微信支持支付SDK方式

    public final static String PAY_ALIPAY_SDK = "alipay_sdk";//支持支付宝SDK方式

    public final static String PAY_YINLIAN = "pay_yinlian"; //支持银联支付

    public final static String PAY_IPAY = "pay_ipay";//外络星支付

    public final static String WX_PAY_APP_ID = "wx_pay_app_id";//微信APP支付ID
    /**支付支持END**/
}
