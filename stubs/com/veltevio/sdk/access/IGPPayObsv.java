/*
 * Stand-in for the game platform's SDK (sign-in and billing service), not the real SDK: only the
 * members the micro client calls. See GPApi.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
