/*
 * Stand-in for the game platform's SDK (sign-in and billing service), not the real SDK: only the
 * members the micro client calls. It answers at once, on the caller's thread:
 * - initSdk: 0 when app id and app key are both non-empty, else 1.
 * - login, reLogin: sign in the account given by the system properties gp.uin and gp.token (0);
 *   without gp.uin the player cancelled (1).
 * - buy: unpaid, keeping the last payment. Nothing in the app can make it answer paid.
 * - uploadPlayerInfo keeps the last player info; exit confirms (1).
 * - The inner-event observer is kept, so that the platform's own logout and account switch can be
 *   raised, as the platform's menu would raise them.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.text.TextUtils;

public class GPApi {
    static final int PAY_UNPAID = 1;

    int mPayAnswer = PAY_UNPAID;
    IGPSDKInnerEventObserver mInnerEventObserver;
    GPSDKPlayerInfo mLastPlayerInfo;
    GPSDKGamePayment mLastPayment;

    private String mLoginUin;
    private String mLoginToken;

    GPApi() {
    }

    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 1 : 0;
        obsv.onInitFinish(result);
    }

    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mInnerEventObserver = observer;
    }

    /** Signs in the account of gp.uin and gp.token; false when there is none. */
    boolean signIn() {
        String uin = System.getProperty("gp.uin");
        if (uin == null) {
            return false;
        }
        mLoginUin = uin;
        mLoginToken = System.getProperty("gp.token");
        return true;
    }

    public void login(Activity activity, IGPUserObsv obsv) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = signIn() ? 0 : 1;
        obsv.onFinish(result);
    }

    public void reLogin(Activity activity, IGPUserObsv obsv) {
        login(activity, obsv);
    }

    public String getLoginUin() {
        return mLoginUin;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        mLastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = mPayAnswer;
        obsv.onPayFinish(result);
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        mLastPlayerInfo = info;
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = 1;
        obsv.onExitFinish(result);
    }
}
