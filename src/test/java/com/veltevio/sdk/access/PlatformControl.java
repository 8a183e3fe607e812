package com.veltevio.sdk.access;

/**
 * Test-only control of the platform stand-in: what buy answers, the platform's own logout and
 * account switch (as its menu would raise them), and the last player info and payment it received.
 */
public class PlatformControl {
    public static void answerPay(int code) {
        GPApiFactory.getGPApi().mPayAnswer = code;
    }

    public static void reset() {
        answerPay(GPApi.PAY_UNPAID);
        GPApiFactory.getGPApi().mLastPlayerInfo = null;
        GPApiFactory.getGPApi().mLastPayment = null;
    }

    public static void logout() {
        GPApiFactory.getGPApi().mInnerEventObserver.onSdkLogout();
    }

    /** The platform signs in the account of gp.uin and gp.token, then tells the app. */
    public static void switchAccount() {
        GPApiFactory.getGPApi().signIn();
        GPApiFactory.getGPApi().mInnerEventObserver.onSdkSwitchAccount();
    }

    public static GPSDKPlayerInfo lastPlayerInfo() {
        return GPApiFactory.getGPApi().mLastPlayerInfo;
    }

    public static GPSDKGamePayment lastPayment() {
        return GPApiFactory.getGPApi().mLastPayment;
    }
}
