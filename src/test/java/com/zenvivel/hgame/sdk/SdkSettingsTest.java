/*
 * Checks how settings travel from MCConfig and explicit HGameSDKAndroid setters into the SDK's
 * static getters and into two user-agent strings. Share items registered on MCConfig before
 * MainActivity starts are expected to show up through the gethGame getters, and a Weibo key set
 * earlier survives startup. HGameBaseFactory appends a client tag built from setMicroClientInfo to
 * a given agent, or to a default one when the agent is empty. Config.getUserAgent describes the
 * app, OS, network and device id.
 */
package com.zenvivel.hgame.sdk;

import static com.zenvivel.hgame.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenvivel.hgame.MCConfig;
import com.zenvivel.hgame.MainActivity;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory;
import com.zenvivel.hgame.sdk.util.Config;
import com.zenvivel.hgame.sdk.util.SystemSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK settings from the app's config and the user agents built from them (job 14). */
@RunWith(RobolectricTestRunner.class)
public class SdkSettingsTest {

    @Test
    public void startupHandsTheConfigToTheSdkAndTheGameViewUserAgent() {
        // Share items must be added before startMainActivity, because the checks expect startup to
        // copy them into the SDK.
        MCConfig config = MCConfig.getInstance(RuntimeEnvironment.getApplication());
        config.addShareItem(new MCConfig.MCShareItem("wx", "wx-id", "wx-key", null, null));
        config.addShareItem(new MCConfig.MCShareItem("qq", "qq-id", null, null, "all"));
        HGameSDKAndroid.initWeibo("wb-before", null, null);
        platformAccount("10001", "tok");
        MainActivity activity = startMainActivity();
        // The account is cleared right after start, since only startup needs it.
        platformAccount(null, null);

        assertEquals("wx-id", HGameSDKAndroid.gethGameWXAppKey());
        assertEquals("wx-key", HGameSDKAndroid.gethGameWXAppSecret());
        assertEquals("qq-id", HGameSDKAndroid.gethGameQQAppId());
        assertEquals("all", HGameSDKAndroid.gethGameQQScope());
        assertEquals("wb-before", HGameSDKAndroid.gethGameWeiboAppKey());
        assertEquals("100490", HGameSDKAndroid.gethGameMicroClientGameId());
        assertEquals("xwalk", HGameSDKAndroid.gethGameMicroClientCoreType());
        String userAgent = gameWebView(activity).getSettings().getUserAgentString();
        // The game view's tag reads version null, followed by core type, app id and game id in
        // that order.
        assertTrue(userAgent, userAgent.endsWith(" HGAME/null (xwalk, 100802, 100490 )"));
    }

    @Test
    public void customUserAgentAppendsTheClientTag() {
        HGameSDKAndroid.setMicroClientInfo("name", "2.1", "g9", "a9", "x5", "2");
        HGameBaseFactory factory = new HGameBaseFactory();
        // Tracing setMicroClientInfo: version 2.1, core x5, app id a9 and game id g9 fill the tag
        // as HGAME/2.1 (x5, a9, g9 ).
        assertEquals("UA/1 HGAME/2.1 (x5, a9, g9 )", factory.getCustomUserAgent("UA/1"));
        // An empty agent is replaced by a default Mozilla agent before the tag is appended; null
        // gets a tag as well.
        assertTrue(factory.getCustomUserAgent("").startsWith("Mozilla/5.0 (Linux; Android)"));
        assertTrue(factory.getCustomUserAgent(null).endsWith(" HGAME/2.1 (x5, a9, g9 )"));
    }

    @Test
    public void configUserAgentDescribesTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("860000000000001");
        // The shared SystemSettings instance is cleared before the agent is built.
        SystemSettings.setShareInstance(null);

        String userAgent = Config.getUserAgent(context);
        assertTrue(userAgent, userAgent.startsWith("Hgame:1.0.0/;os:Android/android "));
        assertTrue(userAgent, userAgent.endsWith(";e:860000000000001;"));
        // With no active network the agent reports net:none.
        assertTrue(userAgent, userAgent.contains(";net:none/"));
    }
}
