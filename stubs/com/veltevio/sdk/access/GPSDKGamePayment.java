/*
 * Stand-in for the game platform's SDK (sign-in and billing service), not the real SDK: only the
 * members the micro client calls. See GPApi.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public float mItemOrigPrice;
    public String mItemId;
    public int mItemCount;
    public String mSerialNumber;
    public Activity mCurrentActivity;
}
