/*
 * Bridges the game's HGameThirdSDK calls to the platform SDK obtained from GPApiFactory, and
 * reports every outcome through the HGameResultCallback given at construction. The constructor
 * stores the activity and callback and parses the config JSON into an app id and key. init passes
 * that id and key to the SDK. Login, relogin, account switch and SDK-raised switch events read the
 * SDK's uin and token into a PTLoginData. pay and reportRoleInfo turn caller JSON into SDK request
 * objects, and each SDK result code is mapped to one of the callback methods.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HGameThirdSDKImpl implements HGameThirdSDK {

	private HGameResultCallback mResultCallback;
	private Activity mContext;
	private String mConfigJsonStr;
	/**
	 * Stays null when the config string is null or empty, or when the no-argument constructor is
	 * used, so init then throws NullPointerException.
	 */
	private PTConfig mConfig;

	public HGameThirdSDKImpl(Activity context,
			HGameResultCallback resultCallback, String cfgJsonStr) {
		this.mResultCallback = resultCallback;
		this.mContext = context;
		this.mConfigJsonStr = cfgJsonStr;
		
		// Expects JSON keyed by BuildConfig.APP_ID and APP_KEY, e.g.
		// {"APP_ID":"g1","APP_KEY":"k1"}.
		mConfig = parseConfig(mConfigJsonStr);
	}

	/**
	 * Leaves every field null, so only the empty lifecycle methods are usable without a
	 * NullPointerException or null arguments reaching the SDK.
	 */
	public HGameThirdSDKImpl() {
	}

	@Override
	public void init() {
		GPApiFactory.getGPApi().initSdk(mContext, mConfig.game_id,
				mConfig.game_key, new IGPSDKInitObsv() {
					@Override
					public void onInitFinish(GPSDKInitResult result) {
						// Code 0 reports success and codes 1 and 2 report failure. Any other code
						// calls nothing, so the game never hears back.
						if (result.mInitErrCode == 0) {
							mResultCallback.onInitSuccess();
						} else if (result.mInitErrCode == 1) {

							mResultCallback.onInitFail();
						} else if (result.mInitErrCode == 2) {

							mResultCallback.onInitFail();
						}
					}
				});
	}

	@Override
	public void initLogin() {
		// Handles events the SDK raises on its own. An SDK-side logout asks the game to relogin.
		// An SDK-side account switch reports a fresh login tagged "mc" without the empty uin/token
		// check that login applies.
		GPApiFactory.getGPApi().setSDKInnerEventObserver(
				new IGPSDKInnerEventObserver() {

					@Override
					public void onSdkLogout() {
						mResultCallback.onRelogin();
					}

					@Override
					public void onSdkSwitchAccount() {
						String uin = GPApiFactory.getGPApi().getLoginUin();
						String token = GPApiFactory.getGPApi().getLoginToken();
						PTLoginData loginData = new PTLoginData();
						loginData.setValue(BuildConfig.LOGIN_UID, uin);
						loginData.setValue(BuildConfig.LOGIN_TOKEN, token);
						loginData.setValue(BuildConfig.LOGIN_FROM, "mc");
						mResultCallback.onLoginSuccess(loginData);
					}
				});
	}

	@Override
	public void login() {
		GPApiFactory.getGPApi().login(mContext, new IGPUserObsv() {
			@Override
			public void onFinish(GPUserResult result) {
				// LoginSession
				if (result.mErrCode == 0) {
					String uin = GPApiFactory.getGPApi().getLoginUin();
					String token = GPApiFactory.getGPApi().getLoginToken();
					// A success code with an empty uin or token is still reported as a failure.
					// Result codes other than 0 and 1 produce no callback.
					if(TextUtils.isEmpty(uin)||TextUtils.isEmpty(token)){
						mResultCallback.onLoginFail();
						return;
					}
					PTLoginData loginData = new PTLoginData();
					loginData.setValue(BuildConfig.LOGIN_UID, uin);
					loginData.setValue(BuildConfig.LOGIN_TOKEN, token);
					loginData.setValue(BuildConfig.LOGIN_FROM, "mc");
					mResultCallback.onLoginSuccess(loginData);
				}
				// cancel
				else if (result.mErrCode == 1) {
					mResultCallback.onLoginCancel();
				}
			}
		});
	}

	@Override
	public void relogin() {
		// Re-runs the normal login flow, so results are tagged "mc". switchAccount instead uses
		// the SDK's reLogin and tags them "wd".
		login(); // to relogin
	}

	@Override
	public void pay(String json) {
		Gson gson = new Gson();
		// Keys absent from the JSON keep the PTPayData defaults, e.g.
		// {"itemId":"a1","itemPrice":6} gives payPrice 6.0, itemCount 1 and empty names. A null or
		// empty string makes fromJson return null, and the next lines then throw
		// NullPointerException.
		PTPayData payData = gson.fromJson(json, PTPayData.class);
		
		GPSDKGamePayment payment = new GPSDKGamePayment();
		payment.mItemName = payData.itemName;
		payment.mPaymentDes = payData.des;
		payment.mItemPrice = payData.payPrice;
		payment.mItemOrigPrice = payData.itemOrigPrice;
		payment.mItemId = payData.itemId;
		payment.mItemCount = payData.itemCount;
		payment.mSerialNumber = payData.serialNumber;
		payment.mCurrentActivity = mContext;
		
		GPApiFactory.getGPApi().buy(payment, new IGPPayObsv() {
			@Override
			public void onPayFinish(GPPayResult result) {
				// Codes 0 and 7 both count as success and 4 as cancel; every other code is a
				// failure, so each pay result triggers exactly one callback.
				if(result.mErrCode == 0){
					mResultCallback.onPaySuccess();
				}else if(result.mErrCode == 4){
					mResultCallback.onPayCancel();
				}else if(result.mErrCode == 7){
					mResultCallback.onPaySuccess();
				}else{
					mResultCallback.onPayFail();
				}
			}
		});
	}

	@Override
	public void reportRoleInfo(String json) {
		Gson gson = new Gson();
		PTRoleInfo role = gson.fromJson(json, PTRoleInfo.class);
		
		GPSDKPlayerInfo info = new GPSDKPlayerInfo();
		// The int level is sent as text, e.g. 12 becomes "12".
		info.mGameLevel = String.valueOf(role.rolelevel);
		info.mPlayerId = role.roleid;
		info.mPlayerNickName = role.rolename;
		info.mServerId = role.serverid;
		info.mServerName = role.servername;
		// Type 1 maps to 102 and type 2 to 101; type 0 or any unexpected value falls through to
		// 100.
		if(role.type == PTRoleInfo.ROLE_TYPE_CREATE){
			info.mType = 102;
		}else if(role.type == PTRoleInfo.ROLE_TYPE_UPGRADE){
			info.mType = 101;
		}else{
			info.mType = 100;
		}
		
		// The upload result is discarded, so the game gets no callback for role reporting.
		GPApiFactory.getGPApi().uploadPlayerInfo(info, new IGPUploadPlayerInfoObsv() {
			@Override
			public void onUploadFinish(GPUploadPlayerInfoResult result) {
			}
		});

	}

	@Override
	public void exitApplication() {
		GPApiFactory.getGPApi().exit(new IGPExitObsv() {
			@Override
			public void onExitFinish(GPExitResult result) {
				// Only result code 1 reaches the game as onExit; codes 6, 7 and any others are
				// silently dropped.
				if(result.mResultCode == 6){
					
				}else if(result.mResultCode == 7){
					
				}else if(result.mResultCode == 1){
					mResultCallback.onExit();
				}
			}
		});
	}

	@Override
	public void switchAccount() {
		GPApiFactory.getGPApi().reLogin(mContext, new IGPUserObsv() {
			@Override
			public void onFinish(GPUserResult result) {
				// A non-zero result produces no callback, unlike login, which reports code 1 as a
				// cancel.
				if(result.mErrCode == 0){
					String uin = GPApiFactory.getGPApi().getLoginUin();
					String token = GPApiFactory.getGPApi().getLoginToken();
					if(TextUtils.isEmpty(uin)||TextUtils.isEmpty(token)){
						mResultCallback.onLoginFail();
						return;
					}
					PTLoginData loginData = new PTLoginData();
					loginData.setValue(BuildConfig.LOGIN_UID, uin);
					loginData.setValue(BuildConfig.LOGIN_TOKEN, token);
					loginData.setValue(BuildConfig.LOGIN_FROM, "wd");
					mResultCallback.onLoginSuccess(loginData);
				}
			}
		});
	}

	/**
	 * Inner (non-static) class, so instances need an enclosing HGameThirdSDKImpl, as in the
	 * observers above. Setting a key twice keeps the last value.
	 */
	public class PTLoginData {
		private HashMap<String, String> keyValueMap = new HashMap<String, String>();

		public void setValue(String key, String value) {
			keyValueMap.put(key, value);
		}

		/**
		 * Builds a query string, e.g. uid "42" and token "t" give "?uid=42&token=t", with the pair
		 * order following HashMap iteration rather than insertion. Values are appended without
		 * encoding, and an empty map yields "".
		 */
		public String toUrl() {
			StringBuffer sbParams = new StringBuffer();
			Iterator<Map.Entry<String, String>> iter = keyValueMap.entrySet().iterator();
			int i = 0;
			while (iter.hasNext()) {
				if (i == 0) {
					sbParams.append("?");
				} else {
					sbParams.append("&");
				}
				Map.Entry<String, String> entry = iter.next();
				sbParams.append(entry.getKey());
				sbParams.append("=").append(entry.getValue());
				i++;
			}

			return sbParams.toString();
		}
	}

	private PTConfig parseConfig(String cfgJsonStr) {
		// A null or empty config yields null instead of reaching Gson.
		if (TextUtils.isEmpty(cfgJsonStr)) {
			return null;
		}

		Gson gson = new Gson();
		return gson.fromJson(cfgJsonStr, PTConfig.class);
	}

	/**
	 * Gson fills these fields from the JSON keys "APP_ID" and "APP_KEY", which come from
	 * BuildConfig.
	 */
	public class PTConfig {
		@SerializedName(BuildConfig.APP_ID)
		public String game_id;

		@SerializedName(BuildConfig.APP_KEY)
		public String game_key;
	}

	/**
	 * Missing JSON keys leave the strings empty and the level and type at 0, which reportRoleInfo
	 * sends as the login type.
	 */
	public static class PTRoleInfo {
		public static final int ROLE_TYPE_LOGIN = 0;
		public static final int ROLE_TYPE_CREATE = 1;
		public static final int ROLE_TYPE_UPGRADE = 2;

		@SerializedName("serverid")
		public String serverid = "";

		@SerializedName("servername")
		public String servername = "";

		@SerializedName("roleid")
		public String roleid = "";

		@SerializedName("rolename")
		public String rolename = "";

		@SerializedName("rolelevel")
		public int rolelevel;

		// 0-login  1-createRole 2-upgraderole
		@SerializedName("type")
		public int type;
	}

	/**
	 * JSON keys come from BuildConfig's PAY_* names. Missing keys keep these defaults, except
	 * itemId, which stays null.
	 */
	public static class PTPayData {
		@SerializedName(BuildConfig.PAY_ITEMNAME)
		public String itemName = "";
		
		@SerializedName(BuildConfig.PAY_PAYMENTDES)
		public String des = "";
		
		@SerializedName(BuildConfig.PAY_ITEMPRICE)
		public float payPrice = 0;
		
		@SerializedName(BuildConfig.PAY_ITEMORIGPRICE)
		public float itemOrigPrice = 0;
		
		@SerializedName(BuildConfig.PAY_ITEMID)
		public String itemId;
		
		@SerializedName(BuildConfig.PAY_ITEMCOUNT)
		public int itemCount = 1;
		
		@SerializedName(BuildConfig.PAY_SERIALNUMBER)
		public String serialNumber = "";
	}

	/**
	 * initPay and every lifecycle hook below have empty bodies, so forwarding Activity or
	 * Application events changes nothing.
	 */
	@Override
	public void initPay() {

	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void attachBaseContext(Application application) {

	}

	@Override
	public void onApplicationConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void initInApplication(Application application) {

	}
}
