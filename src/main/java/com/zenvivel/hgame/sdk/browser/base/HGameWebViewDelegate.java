/*
 * Callbacks a web view wrapper implements to hear about window creation, page start and finish,
 * progress, errors, titles, icons, focus requests, console output, JavaScript alert, confirm and
 * prompt dialogs, URL overrides and key events, using the Tencent SDK's dialog and console types.
 */
package com.zenvivel.hgame.sdk.browser.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public interface HGameWebViewDelegate {

    void createWindow(boolean dialog, Message resultMsg);

    boolean onCreateWindow(boolean dialog, boolean userGesture, Message resultMsg);

    void onPageStarted(String url, Bitmap favicon);

    boolean onRequestFocus();

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * Takes a defaultValue like onJsPrompt but a plain JsResult.
     */
    boolean onJsConfirm(String url, String message, String defaultValue, JsResult result);

    boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsAlert(String url, String message, JsResult result);

    void onPageFinished(String url);

    void onProgressChanged(int newProgress);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onReceivedTitle(String title);

    void onReceivedIcon(Bitmap icon);

    void onCloseWindow();

    /**
     * Returns the Activity object associated with the interface.
     *
     */
    Activity getActivity();

    /**
     * HGameWebView's implementations of this and shouldOverrideKeyEvent return false.
     */
    boolean shouldOverrideUrlLoading(String url);

    boolean shouldOverrideKeyEvent(KeyEvent event);
}
