/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.zenvivel.hgame.sdk.browser;

public class HGameJsInterface {

}
