/*
 * Drives MainActivity through start, sign-in, relogin, back-key exit and platform account events,
 * setting the platform account through system properties before each launch. After each test the
 * account is cleared and the platform's recorded state is reset, so one test's account does not
 * carry into the next. The checks read the URL last loaded into the game view, its query
 * parameters, and whether the splash image still covers the game.
 */
package com.zenvivel.hgame;

import static com.zenvivel.hgame.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.smtt.sdk.QbSdk;
import com.veltevio.sdk.access.PlatformControl;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, sign-in, relogin, exit and the platform's account events (jobs 1 to 4 and 19). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        platformAccount(null, null);
        PlatformControl.reset();
    }

    private static View view(MainActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static boolean splashShowing(MainActivity activity) {
        // Climbs three parents from the web view to the root container, whose last child is the
        // splash when it is present.
        ViewGroup root = (ViewGroup) gameWebView(activity).getParent().getParent().getParent();
        // The topmost child counts as the splash only if it is a visible ImageView.
        View top = root.getChildAt(root.getChildCount() - 1);
        return top instanceof ImageView && top.getVisibility() == View.VISIBLE;
    }

    private static void assertGameLoadedFor(MainActivity activity, String uid, String token, String from) {
        String url = lastUrl(activity);
        // The message argument shows the URL if the check fails. The game address must be the
        // index URL followed by a query.
        assertTrue(url, url.startsWith(BuildConfig.INDEX_URL + "?"));
        assertEquals(uid, query(url, "uid"));
        assertEquals(token, query(url, "token"));
        // from is mc for sign-in driven by the platform, and wd when the page asked to switch
        // account.
        assertEquals(from, query(url, "from"));
    }

    @Test
    public void startSignsInAndLoadsTheGameUnderTheSplash() {
        platformAccount("10001", "tok");
        // Only create runs, without idling, so the splash is checked right after the game URL is
        // loaded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertGameLoadedFor(activity, "10001", "tok", "mc");
        assertTrue(splashShowing(activity));
        // The splash still covers the game at 2400 ms and is gone by 2600 ms, so it hides
        // somewhere in that window.
        idleFor(2400);
        assertTrue(splashShowing(activity));
        idleFor(200);
        assertFalse(splashShowing(activity));
    }

    @Test
    public void cancelledLoginShowsTheReloginButtonWhoseTapLogsIn() {
        // No account is set, so the platform login is cancelled and no game view exists.
        MainActivity activity = startMainActivity();
        View relogin = view(activity, "login_layout");
        assertNull(gameWebView(activity));
        assertTrue(relogin.isShown());

        platformAccount("10002", "tok2");
        // The tap signs in with the account set just before it.
        relogin.performClick();

        assertEquals(View.GONE, relogin.getVisibility());
        assertGameLoadedFor(activity, "10002", "tok2", "mc");
    }

    @Test
    public void aLoginTaskBeforeThePlatformInitRunsTheInitFirst() {
        MainActivity activity = startMainActivity();
        platformAccount("10004", "tok1");
        // This is a new manager on which the platform init has not run, yet its login task still
        // loads the game.
        new MicroClientManager(activity).startTask(
                new MicroClientManager.Task(MicroClientManager.MICRO_CLIENT_TASK_SHOW_LOGIN_CONTENT));

        assertGameLoadedFor(activity, "10004", "tok1", "mc");
    }

    @Test
    public void loginWithoutTokenEndsAtTheReloginButton() {
        // An empty token ends like a cancelled login.
        platformAccount("10003", "");
        MainActivity activity = startMainActivity();

        assertNull(gameWebView(activity));
        assertTrue(view(activity, "login_layout").isShown());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsExitsThroughThePlatform() {
        platformAccount("10001", "tok");
        MainActivity activity = startMainActivity();

        // The first back press is consumed and only shows the warning toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次关闭游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // This security manager turns System.exit into an exception, so the exit code can be
        // checked without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so the rest of the test runs unhindered.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the platform confirmed the exit, so the process should end");
        } catch (SecurityException expected) {
            // The platform's exit ends the process with status 1.
            assertEquals("exit 1", expected.getMessage());
        } finally {
            // Restored even when an assertion fails, so later tests run without this manager.
            System.setSecurityManager(previous);
        }
        // The activity was also asked to finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platformLogoutSignsInAgainAndAccountSwitchReloadsTheGame() {
        platformAccount("10001", "tok");
        MainActivity activity = startMainActivity();
        // Three seconds is past the splash delay, so the later check can see the splash come back.
        idleFor(3000);
        assertFalse(splashShowing(activity));

        platformAccount("20001", "tok3");
        // A platform logout brings the splash back and signs in at once with the newly set
        // account.
        PlatformControl.logout();
        assertTrue(splashShowing(activity));
        assertGameLoadedFor(activity, "20001", "tok3", "mc");
        idleFor(3000);
        assertFalse(splashShowing(activity));

        platformAccount("30001", "tok4");
        // An account switch reloads the game with the account the platform now holds.
        PlatformControl.switchAccount();
        assertGameLoadedFor(activity, "30001", "tok4", "mc");
    }

    @Test
    public void pageSwitchAccountSignsInAgainThroughThePlatform() throws Exception {
        platformAccount("10001", "tok");
        MainActivity activity = startMainActivity();

        platformAccount("40001", "tok5");
        // This bridge call goes through the platform sign-in and marks the reload with from=wd.
        page(activity).switchAccount();

        assertGameLoadedFor(activity, "40001", "tok5", "wd");
    }

    @Test
    public void applicationInitialisesX5() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MCApplication);
        // No activity is built here, so the X5 flag must have been set when the application
        // started.
        assertTrue(QbSdk.getIsInitX5Environment());
    }
}
