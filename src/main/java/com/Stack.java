package com;

import android.telephony.TelephonyManager;

/**
 * 设备信息读取
 */
public class Stack {
	public static String getDeviceId(TelephonyManager telephonyManager) {
		return telephonyManager.getDeviceId();
	}
}
