/*
 * Has no fields, so Gson deserialization into it keeps nothing from the input.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

public class PtPayData {
}
