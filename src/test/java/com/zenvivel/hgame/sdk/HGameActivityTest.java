/*
 * Drives the standalone game activity under Robolectric. A plain launcher activity calls
 * openGameView, and the intent it records is fed to HGameActivity. The page's loads are then read
 * back through the GameTestSupport helpers. Most checks rely on lastUrl returning the newest URL
 * the game view loaded, so each assertion must come right after the action that causes it. Key
 * presses and configuration changes are checked as javascript: calls, back presses as toast and
 * finishing state, and a saved new game as a one-time swap of the requested URL.
 */
package com.zenvivel.hgame.sdk;

import static com.zenvivel.hgame.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.zenvivel.hgame.sdk.util.CommonUtils;
import com.zenvivel.hgame.sdk.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The standalone game view opened with HGameSDKAndroid.openGameView (job 13). */
@RunWith(RobolectricTestRunner.class)
public class HGameActivityTest {
    /**
     * Fresh plain activity for each test. It only serves as the context that starts HGameActivity,
     * so its shadow records the started intent.
     */
    private Activity launcher;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the game view with the X5 flag and returns the recorded intent. getNextStartedActivity
     * removes that intent from the shadow's queue, so each call sees only the intent it caused.
     */
    private Intent open(String url) {
        HGameSDKAndroid.openGameView(launcher, url, HGameConst.WEBVIEW_FLAG_X5);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Sends only a key-down event and returns the activity's answer; true means the key was
     * consumed.
     */
    private static boolean press(Activity activity, int keyCode) {
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void openGameViewLoadsTheUrlAndForwardsKeysToThePage() {
        Intent intent = open("http://game.example/play?id=1");
        assertEquals(HGameActivity.class.getName(), intent.getComponent().getClassName());
        // create() alone already loads the game URL, so the resume call made later shows up as a
        // separate, newer load.
        ActivityController<HGameActivity> controller = Robolectric.buildActivity(HGameActivity.class, intent).create();
        HGameActivity activity = controller.get();
        assertEquals("http://game.example/play?id=1", lastUrl(activity));
        assertNotNull(page(activity));
        controller.start().resume().visible();
        assertEquals("javascript:hdJsConn.resume()", lastUrl(activity));

        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals("javascript:hdJsConn.menuButton()", lastUrl(activity));
        press(activity, KeyEvent.KEYCODE_SEARCH);
        assertEquals("javascript:hdJsConn.searchButton()", lastUrl(activity));
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("javascript:hdJsConn.volumeButton('up')", lastUrl(activity));
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("javascript:hdJsConn.volumeButton('down')", lastUrl(activity));

        // The +land qualifier changes the device orientation, and configurationChange delivers it,
        // so the page gets a rotation call with 'landscape'.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals("javascript:hdJsConn.ratation('landscape')", lastUrl(activity));
        // Orientation is set to undefined so that only the keyboard field changes, and the page
        // gets the keyboard call instead of another rotation.
        Configuration keyboard = new Configuration(activity.getResources().getConfiguration());
        keyboard.orientation = Configuration.ORIENTATION_UNDEFINED;
        keyboard.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
        activity.onConfigurationChanged(keyboard);
        assertEquals("javascript:hdJsConn.keyboard('on')", lastUrl(activity));

        // The first back press is consumed and only shows a toast; the activity finishes on the
        // second press.
        assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次关闭游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDefaultCoreTypeLoadsTooAndKeysWithoutAGameViewAreHarmless() {
        HGameSDKAndroid.openGameView(launcher, "http://game.example/play?id=2");
        HGameActivity activity = Robolectric.buildActivity(HGameActivity.class,
                shadowOf(launcher).getNextStartedActivity()).create().get();
        assertEquals("http://game.example/play?id=2", lastUrl(activity));

        // An intent without a URL extra leaves no game view, so key presses return false instead
        // of failing.
        HGameActivity empty = Robolectric.buildActivity(HGameActivity.class,
                new Intent(launcher, HGameActivity.class)).create().get();
        assertNull(gameWebView(empty));
        assertFalse(press(empty, KeyEvent.KEYCODE_MENU));
        assertFalse(press(empty, KeyEvent.KEYCODE_VOLUME_UP));
    }

    @Test
    public void aSavedNewGameOpensOnceUnlessStartedFromAShortcut() {
        // Records game 7's URL as the pending new game that the next ordinary open should show.
        CommonUtils.saveLastNewGame(launcher, 7, "http://game.example/new");
        // A URL with from=shortcut keeps its own address and leaves the saved game pending.
        assertEquals("http://game.example/play?id=1&from=shortcut",
                open("http://game.example/play?id=1&from=shortcut").getStringExtra(HGameActivity.EXTRA_URL));
        // The next ordinary open is redirected to the saved game and uses it up, so the open after
        // it gets its own URL back.
        assertEquals("http://game.example/new", open("http://game.example/play?id=1").getStringExtra(HGameActivity.EXTRA_URL));
        assertEquals("http://game.example/play?id=1", open("http://game.example/play?id=1").getStringExtra(HGameActivity.EXTRA_URL));
        // An empty URL falls back to Config.BASE_H5_GAME_URL.
        assertEquals(Config.BASE_H5_GAME_URL, open("").getStringExtra(HGameActivity.EXTRA_URL));
    }
}
