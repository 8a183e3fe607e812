/*
 * Collects device and app details once, when the shared instance is built from the first caller's
 * context, then serves them through getters. The constructor reads the package version first, then
 * build properties, then telephony and Wi-Fi identifiers; each helper fills only fields that are
 * still empty, so this order decides which source wins. The app key, ticket, timestamp, user type
 * and signature start empty and are only stored and returned for other callers. The network type
 * is the one value read afresh on every call.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 
 * <p>
 * Description: 从系统中获取相关信息
 * </p>
 * 
 */
public class SystemSettings
{
	private String mAppKey;
	private String mTicket;
	private long mTimestamp;

	private String m_equipmentId;  	// 设备识别码，系统层面获取
	private String m_systemVersion; 			// 操作系统版本
	private String m_appVersion;
	private String m_appVersionCode;
	private String m_channelId;
	private String m_cellBrand;   	// 手机品牌，例如nexus
	private String m_cellModel;  	// 手机型号，例如nexus 6
	private String m_macAddr;		// mac地址
	private String mUserType;		// 用户类型
	private String mSignature;		// 签名信息
	private String m_simOperatorName;	//移动运营商的名称

	private Context mContext;

	private static SystemSettings shareInstance = null;

	/**
	 * Synchronized so concurrent first calls build a single instance; the context passed on later
	 * calls is ignored.
	 */
	public synchronized static SystemSettings getInstance(Context context)
	{
		if (null == shareInstance)
		{
			shareInstance = new SystemSettings(context);
		}
		return shareInstance;
	}

	private SystemSettings(Context context)
	{
		mContext = context;
		// Runs before getAppVersionName, which then finds m_appVersion already set and does
		// nothing unless the package lookup here failed.
		getManifest();
		m_systemVersion = "android " + android.os.Build.VERSION.RELEASE;
		m_cellBrand = android.os.Build.BRAND;
		m_cellModel = android.os.Build.MODEL;
		getAppVersionName();
		getDeviceInfo();
		// When the model is "sdk", the system version string is replaced by that model name
		// instead of "android " plus the release.
		if(m_cellModel.equals("sdk")){
			m_systemVersion = m_cellModel;
		}
	}

	/**
	 * @Brief 获取手机识别码
	 */
	public String getEquipmentId()
	{
		return m_equipmentId;
	}

	/**
	 * @Brief 获取操作系统版本
	 */
	public String getSystemVersion()
	{
		return m_systemVersion;
	}

	/**
	 * @Brief 获取app版本号
	 */
	public String getAppVersion()
	{
		return m_appVersion;
	}

	/**
	 * @Brief 获取手机品牌
	 */
	public String getCellBrand()
	{
		return m_cellBrand;
	}

	/**
	 * @Brief 获取手机型号
	 */
	public String getCellModel()
	{
		return m_cellModel;
	}

	/**
	 * @Brief 获取手机MAC地址
	 */
	public  String getMacAddr()
	{
		return m_macAddr;
	}

	/**
	 * @Brief 获取手机设备信息
	 */
	private void getDeviceInfo()
	{
		// Equipment id and operator are fetched together, and only while no equipment id is held.
		if (TextUtils.isEmpty(m_equipmentId))
		{
			TelephonyManager telManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			m_equipmentId = telManager.getDeviceId();
			
			// getSimOperator gives the operator's numeric code rather than a display name; an
			// empty result is stored as "none".
			m_simOperatorName = telManager.getSimOperator();
			if(TextUtils.isEmpty(m_simOperatorName)) {
				m_simOperatorName ="none";
			}
		}

		if (TextUtils.isEmpty(m_macAddr))
		{
			// A missing Wi-Fi service or missing connection info leaves m_macAddr null.
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null)
			{
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null)
				{
					m_macAddr = info.getMacAddress();
				}
			}
		}
	}

	/**
	 * @Brief 获取APP版本名称
	 */
	private void getAppVersionName()
	{
		if (TextUtils.isEmpty(m_appVersion))
		{
			try
			{
				PackageInfo info = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				if (info != null)
				{
					m_appVersion = info.versionName;
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Brief 获取APP发布渠道
	 */
	public String getChannelId()
	{
		return m_channelId;
	}

	/**
	 * @Brief 获取manifest中的数据
	 */
	private void getManifest()
	{
		try
		{
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			m_appVersion = packageInfo.versionName;
			// versionCode is kept as a string by appending an empty string; no getter exposes this
			// field.
			m_appVersionCode = packageInfo.versionCode + "";

			mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public String getmAppKey() {
		return mAppKey;
	}

	public void setmAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}

	public String getmTicket() {
		return mTicket;
	}

	public void setmTicket(String mTicket) {
		this.mTicket = mTicket;
	}

	public long getmTimestamp() {
		return mTimestamp;
	}

	public void setmTimestamp(long mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	public String getmUserType() {
		return mUserType;
	}

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}

	public String getmSignature() {
		return mSignature;
	}

	public void setmSignature(String mSignature) {
		this.mSignature = mSignature;
	}

	/**
	 * Unlike getInstance, returns null when no instance has been built yet; the setter can replace
	 * the shared instance or clear it with null.
	 */
	public static SystemSettings getShareInstance() {
		return shareInstance;
	}

	public static void setShareInstance(SystemSettings shareInstance) {
		SystemSettings.shareInstance = shareInstance;
	}

	/**
	 *    @brief   返回手机当前运营商的名字
	 */
	public String getSimOperatorName() {
		return m_simOperatorName;
	}

	/**
	 *    @brief   获取当前数据流量环境
	 */
	public String getCurrentNetType() {
		// Only the active network counts: Wi-Fi gives "wifi", mobile data gives "wwan", and no
		// connection or any other type gives "none".
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "wwan";
		} else {
			return "none";
		}
	}
}
