/*
 * Stand-in for the game platform's SDK (sign-in and billing service), not the real SDK: only the
 * members the micro client calls. See GPApi.
 */
package com.veltevio.sdk.access;

public class GPApiFactory {
    private static final GPApi sApi = new GPApi();

    public static GPApi getGPApi() {
        return sApi;
    }
}
