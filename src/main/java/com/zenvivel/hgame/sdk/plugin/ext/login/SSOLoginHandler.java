/*
 * Abstract base for third-party sign-on handlers. It keeps the context and declares callbacks for
 * raw auth responses, for success with token, expiry, uid and platform, and for failure and
 * cancel. The constants name platforms. The base login only shows a short toast and starts no
 * sign-in itself.
 */
package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.content.Context;
import android.widget.Toast;

/** SSO Auth FrameWork Helper **/
public abstract class SSOLoginHandler {
    public final static String SSO_QQ = "QQ_APP";
    public final static String SSO_WEIBO = "WEIBO_APP";
    public final static String SSO_WEIXIN = "WEIXIN";
    public final static String SSO_TENCENT = "TENCENT";

    public Context mContext;

    public SSOLoginHandler(Context context) {
        this.mContext = context;
    }

    public abstract void onHandleAuthResponse(Object response);
    public abstract void onSSOLoginSuccess(String token,String expire,String uid,String platform);
    public abstract void onSSOLoginFail(String errorMsg);
    public abstract void onSSOLoginCancel(String errorMsg);

    public void login(){
        Toast.makeText(mContext, "正在跳转至第三方应用登录", Toast.LENGTH_SHORT).show();
    }

}
