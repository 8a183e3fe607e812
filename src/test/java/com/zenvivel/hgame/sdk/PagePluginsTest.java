/*
 * Calls the JavaScript API that MainActivity's game view exposes, the same way the page would.
 * Each test checks what reaches the PlatformControl stub, which intents and broadcasts are sent,
 * and which callbacks are written back to the page. Setup signs a platform account in before
 * MainActivity starts. Teardown clears that account and resets PlatformControl, so recorded
 * payments and player info do not leak into the next test. Answers to the page are read with
 * callbackResult for a named hdJsConn callback. Downloads run against a local HttpServer and are
 * awaited with waitFor, because they complete asynchronously.
 */
package com.zenvivel.hgame.sdk;

import static com.zenvivel.hgame.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.PlatformControl;
import com.zenvivel.hgame.MainActivity;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;
import com.zenvivel.hgame.sdk.util.CommonUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page's calls into native code on the game view MainActivity built (jobs 5 to 12). */
@RunWith(RobolectricTestRunner.class)
public class PagePluginsTest {
    /**
     * Game activity started for each test with a signed-in platform account.
     */
    private MainActivity activity;
    /**
     * API object bound to the activity's game view, called directly in place of page script.
     */
    private HGameExposedJsApi page;

    @Before
    public void startGame() {
        // The account is set before startMainActivity so the game starts signed in.
        platformAccount("10001", "tok");
        activity = startMainActivity();
        page = page(activity);
    }

    @After
    public void tearDown() {
        // Clearing the account and resetting the stub keep queued pay answers and recorded player
        // info from reaching later tests.
        platformAccount(null, null);
        PlatformControl.reset();
    }

    /**
     * Sends one fixed order through showPayView and returns the code field of the latest
     * payCallback sent to the page.
     */
    private String payCode() throws Exception {
        page.showPayView("{\"itemName\":\"gold\",\"itemPrice\":6,\"itemId\":\"g1\",\"serialNumber\":\"s1\"}", "pt");
        return callbackResult(activity, "hdJsConn.payCallback").getString("code");
    }

    @Test
    public void payGoesThroughThePlatformAndAnswersThePage() throws Exception {
        // With no answer queued, the page gets code -2 together with a failure message.
        assertEquals("-2", payCode());
        // The order JSON carries no count, yet the platform receives an item count of 1.
        assertEquals(1, PlatformControl.lastPayment().mItemCount);
        assertEquals("支付失败", callbackResult(activity, "hdJsConn.payCallback").getString("showMessage"));
        // Each queued platform result maps to a page code: 0 and 7 both give "0", and 4 gives
        // "-1".
        PlatformControl.answerPay(0);
        assertEquals("0", payCode());
        PlatformControl.answerPay(7);
        assertEquals("0", payCode());
        PlatformControl.answerPay(4);
        assertEquals("-1", payCode());

        // checkPay returns JSON flags telling the page which payment channels are supported.
        JSONObject support = new JSONObject(page.checkPay());
        assertTrue(support.getBoolean("alipay_sdk"));
        assertFalse(support.getBoolean("pay_weixin"));
    }

    /**
     * Sends a fixed role with the given type and returns the player info the platform stub last
     * received.
     */
    private GPSDKPlayerInfo report(int type) throws Exception {
        page.reportGameRoleInfo("{\"serverid\":\"s1\",\"servername\":\"One\",\"roleid\":\"r1\","
                + "\"rolename\":\"hero\",\"rolelevel\":12,\"type\":" + type + "}");
        return PlatformControl.lastPlayerInfo();
    }

    @Test
    public void roleInfoIsReportedToThePlatformWithTheTypeMapped() throws Exception {
        GPSDKPlayerInfo info = report(1);
        assertEquals("12", info.mGameLevel);
        assertEquals("r1", info.mPlayerId);
        assertEquals("hero", info.mPlayerNickName);
        assertEquals("s1", info.mServerId);
        assertEquals("One", info.mServerName);
        // Page types map to platform types: 1 becomes 102, 2 becomes 101 and 0 becomes 100.
        assertEquals(102, info.mType);
        assertEquals(101, report(2).mType);
        assertEquals(100, report(0).mType);
        // A role without server fields still reaches the platform, with the server name as an
        // empty string rather than null.
        page.reportGameRoleInfo("{\"roleid\":\"r2\",\"rolelevel\":3}");
        assertEquals("", PlatformControl.lastPlayerInfo().mServerName);
    }

    @Test
    public void pageInfoSetsOrientationReloadAndBackKeyOverride() throws Exception {
        String before = lastUrl(activity);
        // gameInfo loads nothing new, and the back-button override stays false until pageConfig
        // sets it.
        page.gameInfo("{\"gameId\":5,\"gameName\":\"g\"}");
        assertEquals(before, lastUrl(activity));
        assertEquals(false, activity.appView.postMessage("shouldOverBackButton", null));

        page.pageConfig("{\"display\":\"1\",\"overBackButton\":true}");
        // Advancing the looper by two seconds lets the delayed orientation change and reload run.
        idleFor(2000);
        // display "1" requests landscape and reloads the game view once; overBackButton true turns
        // the override on.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1, shadowOf(gameWebView(activity)).getReloadInvocations());
        assertEquals(true, activity.appView.postMessage("shouldOverBackButton", null));

        page.pageConfig("{\"display\":\"0\"}");
        idleFor(2000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Switching to portrait with display "0" leaves the reload count at 1, so no second reload
        // happens.
        assertEquals(1, shadowOf(gameWebView(activity)).getReloadInvocations());
    }

    @Test
    public void createShortCutDownloadsTheIconAndAsksTheLauncher() throws Exception {
        // A real drawable serves as the icon, so the downloaded bytes decode into a Bitmap.
        byte[] logo = Files.readAllBytes(Paths.get("src/main/res/drawable/load_page.png"));
        HttpServer server = serve("/logo.png", "image/png", logo);
        try {
            page.createShortCut("My game", "http://game.example/play?id=3", address(server, "/logo.png"));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The icon download completes asynchronously, so the test polls until the install
            // broadcast appears before stopping the server.
            waitFor(() -> !sent.isEmpty());
        } finally {
            server.stop(0);
        }
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("My game", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent start = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HGameConst.INTENT_ACTION_START_GAME, start.getAction());
        // The shortcut's data is the hgame: scheme in front of the game URL with from=shortcut
        // appended. HGameActivity uses that marker to keep the URL unchanged.
        assertEquals("hgame://http://game.example/play?id=3&from=shortcut", start.getDataString());
        assertNotNull((Bitmap) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        assertEquals("已添加游戏至桌面", ShadowToast.getTextOfLatestToast());
        assertEquals("0", callbackResult(activity, "hdJsConn.createShortCutCallback").getString("code"));

        // An empty URL and icon fail with code -2.
        page.createShortCut("No url", "", "");
        assertEquals("-2", callbackResult(activity, "hdJsConn.createShortCutCallback").getString("code"));
    }

    @Test
    public void appPluginOpensUrlsListsActionsAndCloses() throws Exception {
        // goToUrl hands the address to an external browsable VIEW intent instead of loading it in
        // the game view.
        page.goToUrl("http://news.example/a");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.example/a", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));

        JSONObject actions = new JSONObject(page.checkInterface());
        // checkInterface lists the actions of each plugin by name; the App plugin has exactly
        // these three.
        assertEquals("[\"backToApp\",\"checkInterface\",\"goToUrl\"]", actions.getJSONArray("App").toString());
        assertTrue(actions.getJSONArray("MC").toString().contains("onUpdateMicroClient"));
        // The Info plugin's gameInfo action answers the string "false" through execSync.
        assertEquals("false", activity.appView.mPluginManager.execSync("Info", "gameInfo", null, "[]"));

        page.backToApp();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends the broadcast and idles the main looper, so registered receivers run before the next
     * assertion.
     */
    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void deviceEventsReachThePage() {
        // Pausing and resuming the game view are each forwarded to the page as a javascript: call.
        activity.appView.pause();
        assertEquals("javascript:hdJsConn.pause()", lastUrl(activity));
        activity.appView.resume();
        assertEquals("javascript:hdJsConn.resume()", lastUrl(activity));

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // An active Wi-Fi network produces online('wifi'); a null active network produces
        // offline().
        shadowOf(connectivity).setActiveNetworkInfo(connectedNetwork(ConnectivityManager.TYPE_WIFI, "WIFI", ""));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:hdJsConn.online('wifi')", lastUrl(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:hdJsConn.offline()", lastUrl(activity));

        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The same intent is reused for both calls. putExtra replaces EXTRA_STATE, so ringing
        // gives startCall and idle gives endCall.
        broadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals("javascript:hdJsConn.startCall()", lastUrl(activity));
        broadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals("javascript:hdJsConn.endCall()", lastUrl(activity));

        // A menuButton message posted to the view reaches the page like a key press.
        activity.appView.postMessage("menuButton", null);
        assertEquals("javascript:hdJsConn.menuButton()", lastUrl(activity));
    }

    @Test
    public void loginViewsSignInThroughThePlatformAndReloadTheGame() throws Exception {
        // Changing the platform account and opening a login view reloads the game with the new uid
        // in its URL.
        platformAccount("50001", "t5");
        page.showLoginView();
        assertTrue(lastUrl(activity), lastUrl(activity).contains("uid=50001"));

        platformAccount("60001", "t6");
        // The SSO view for QQ_APP signs in through the platform account the same way.
        page.showSSOLoginView("{\"platform\":\"QQ_APP\"}");
        assertTrue(lastUrl(activity), lastUrl(activity).contains("uid=60001"));
    }

    @Test
    public void shareViewOpensTheChooserWithThePageText() throws Exception {
        // Sharing wraps a plain-text SEND intent, carrying the page's text, in a system chooser.
        page.showShareView("come and play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("come and play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void microClientInfoAndSettings() throws Exception {
        // The values come from the app's client config; mc_cpu must match what CommonUtils reports
        // for the device.
        JSONObject info = new JSONObject(page.getMicroClientInfo());
        assertEquals("100490", info.getString("mc_game_id"));
        assertEquals("100802", info.getString("mc_app_id"));
        assertEquals("东宫皇子", info.getString("mc_name"));
        assertEquals("1.0.0", info.getString("sdk_version"));
        assertEquals("xwalk", info.getString("mc_core_type"));
        assertEquals(CommonUtils.getArchTypeOfPhone(activity), info.getString("mc_cpu"));

        // The result arrives through a page callback rather than a return value, with data "true"
        // for this client.
        page.isMicroClientXWalkCore();
        assertEquals("true", callbackResult(activity, "hdJsConn.isMicroClientXWalkCoreCallback").getString("data"));
        // The token getter returns an empty string, and forced login is reported as supported.
        assertEquals("", page.getUmengToken());
        assertTrue(page.isSupportForceLogin());
    }

    @Test
    public void clearCacheClearsAndReloadsOnlyWhenForced() throws Exception {
        // Without force the cache is cleared but nothing reloads; with force the view reloads once
        // and the activity stays open.
        page.onClearMicroClientCache(false);
        idle();
        assertTrue(shadowOf(gameWebView(activity)).wasClearCacheCalled());
        assertEquals(0, shadowOf(gameWebView(activity)).getReloadInvocations());
        page.onClearMicroClientCache(true);
        idle();
        assertEquals(1, shadowOf(gameWebView(activity)).getReloadInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateDownloadsRecordsAndInstallsTheMicroClient() throws Exception {
        // The bytes are not a real package; only the download, the stored record and the install
        // intent are checked.
        byte[] apk = "not really an apk".getBytes("UTF-8");
        HttpServer server = serve("/mc/game.apk", "application/octet-stream", apk);
        String url = address(server, "/mc/game.apk");
        try {
            page.onUpdateMicroClient("{\"mcVersion\":\"2.0\",\"mcUrl\":\"" + url + "\",\"isForce\":true}");
            // Polls until the install activity has been started, which marks the end of the
            // download.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            server.stop(0);
        }
        // CommonUtils keeps the URL, a "success" status and the local path of the last update.
        String path = CommonUtils.getLastUpdateLocalFilePath(activity);
        assertEquals(url, CommonUtils.getLastUpdateMCUrl(activity));
        assertEquals("success", CommonUtils.getLastUpdateStatus(activity));
        assertTrue(path, path.endsWith("/game.apk"));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(path)));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(path)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // onInstallMicroClient starts an install of the same recorded file again.
        page.onInstallMicroClient();
        assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void failedUpdateIsRecordedAndNotInstalled() throws Exception {
        // Only /other is served, so the JDK server answers 404 for the requested path.
        HttpServer server = serve("/other", "text/plain", new byte[0]);
        try {
            page.onUpdateMicroClient("{\"mcUrl\":\"" + address(server, "/mc/missing.apk") + "\",\"isForce\":true}");
            // The update status turns to "fail" once the download fails.
            waitFor(() -> "fail".equals(CommonUtils.getLastUpdateStatus(activity)));
        } finally {
            server.stop(0);
        }
        // After a failed update, asking to install starts no activity.
        page.onInstallMicroClient();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
