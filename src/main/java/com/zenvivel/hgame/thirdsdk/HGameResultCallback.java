package com.zenvivel.hgame.thirdsdk;

/**
 * Callbacks for the results of HGameThirdSDK calls. HGameThirdSDKImpl invokes them from inside the
 * platform SDK's observers, so the calling thread is whatever thread that SDK uses.
 */
public interface HGameResultCallback {
	/**
	 * init sucess
	 */
	void onInitSuccess();

	/**
	 * init failed
	 */
	void onInitFail();

	/**
	 * login success: actually that means we got the session by token
	 * 
	 * @param ptLoginData
	 */
	void onLoginSuccess(HGameThirdSDKImpl.PTLoginData ptLoginData);

	/**
	 * We should relogin in case onRelogin, and we should logout all
	 * information(session and so on)
	 */
	void onRelogin();

	/**
	 * login failed
	 */
	void onLoginFail();

	/**
	 * cancel login
	 */
	void onLoginCancel();

	/**
	 * exit confirmed
	 */
	void onExit();

	/**
	 * pay success
	 */
	void onPaySuccess();

	/**
	 * cancel pay
	 */
	void onPayCancel();

	/**
	 * pay failed
	 */
	void onPayFail();
}
