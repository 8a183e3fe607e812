/*
 * Declares the contract a game uses to drive a third-party platform SDK: setup calls, login and
 * account switching, role reporting, payment and exit, plus pass-through hooks for Activity and
 * Application lifecycle events.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface HGameThirdSDK {
	
	void init();

	void initLogin();

	void initPay();

	void login();

	void relogin();

	void switchAccount();
	
	/**
	 * Both reportRoleInfo and pay take a JSON string, which the implementation in this document
	 * parses with Gson.
	 */
	void reportRoleInfo(String playerInfo);

	void pay(String payInfo);

	void exitApplication();

	// activity cycle
	void attachBaseContext(Application application);
	void initInApplication(Application application);
	
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onSaveInstanceState(Bundle outState);

	void onConfigurationChanged(Configuration newConfig);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onApplicationConfigurationChanged(Configuration newConfig);
}
