/*
 * Launches MainActivity under Robolectric with native graphics and records the URL the game view
 * loaded right after create. It then starts, resumes and shows the activity and runs three seconds
 * of the main looper's scheduled work. Finally it prints the loading title and message, whether
 * the relogin layout is shown and the game URL, and draws the whole window into a bitmap that is
 * written as a PNG under target.
 */
package com.zenvivel.hgame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvivel.hgame.sdk.GameTestSupport;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would (MCApplication, then MainActivity), with the
 * platform account from -Dgp.uin and -Dgp.token, prints what the player sees and saves the screen
 * to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        WebView game = GameTestSupport.gameWebView(activity);
        // Read right after create. A null view means no game view was made, which is printed as
        // nothing loaded.
        String gameUrl = game == null ? null : shadowOf(game).getLastLoadedUrl();
        controller.start().resume().visible();
        // Moving the clock forward lets delayed UI work, such as hiding the splash, run before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("loading title:   " + text(activity, "info_text_title"));
        System.out.println("loading message: " + text(activity, "info_text_message"));
        View relogin = find(activity, "login_layout");
        System.out.println("relogin button:  " + (relogin != null && relogin.isShown() ? "shown" : "not shown"));
        System.out.println("game view:       " + (gameUrl == null ? "nothing loaded" : gameUrl));

        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view as laid out; ARGB_8888 keeps full colour for the
        // PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved:    target/screen.png");
    }

    private static View find(MainActivity activity, String name) {
        // Ids are looked up by resource name at run time, so layout names can be used without the
        // generated R class.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static String text(MainActivity activity, String name) {
        View view = find(activity, name);
        // A missing or hidden view is printed as a dash.
        return view != null && view.isShown() ? ((TextView) view).getText().toString() : "-";
    }
}
