package com.zenvivel.hgame.sdk.browser.utils;

/**
 * Url 处理，目前只作为 HGameWebView 的字段类型
 */
public class UrlHandler {
}
