/*
 * Hosts the game's web view in a full-screen activity and passes plugin traffic between the web
 * view and the SDK. onCreate builds the plugin list and registers the activity with
 * HGameSDKAndroid, so that static onPostResult calls reach it. It also requests a title-less
 * full-screen window, but nothing is laid out until loadUrl runs. The first loadUrl creates
 * appView through the factory, initialises its plugins, and lays out a black root frame with a
 * splash image on top. Both createViews and loadUrl post a delayed message that removes the
 * splash, and lifecycle callbacks forward resume, pause and destroy to appView once it exists.
 */
package com.zenvivel.hgame.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory.HGameCoreType;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.browser.x5webview.HGameX5ViewFactory;
import com.zenvivel.hgame.sdk.config.HGamePreferences;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginEntry;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * sdk与外界沟通的通道,所有逻辑处理都转发回sdk，在此Activity中具体实现
 */
public class HGameBaseActivity extends Activity implements HGameInterface {

    /**
     * Created on the first loadUrl call, so it is null from onCreate until then; the lifecycle
     * methods check for null, while onPostResult and onReload need loadUrl to have run first.
     */
    protected HGameWebView appView;
    /**
     * Frame set as the content view; it holds the web view's container with the splash image
     * stacked above it.
     */
    private FrameLayout root;

    private ImageView mSplashImageView;
    /**
     * Message code posted with a 2500 ms delay to remove the splash image.
     */
    private static final int DISMISS_SPLASH = 100;

    // 加载plugin列表
    protected ArrayList<HGamePluginEntry> pluginEntries;

    /**
     * Built while the activity is constructed, normally on the main thread, so the dismiss runs
     * where view changes are allowed; other message codes get only the default handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISMISS_SPLASH) {
                dismissSplashView();
            }
        }
    };
    /**
     * Keeps dismissSplashView idempotent: the first load queues two DISMISS_SPLASH messages, and
     * only the first one finds this true and removes the image.
     */
    private boolean mSplashShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载运行必须配置
        loadConfig();

        // 初始化SDK
        HGameSDKAndroid.initWithHGameActivity(this);

        // requestFeature must be called before content is added; setContentView only runs later in
        // createViews, so this order holds.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Fills pluginEntries with eight entries, each pairing a service name with a plugin class name
     * string, then initialises HGamePreferences with this activity. It runs from onCreate, before
     * any loadUrl, so the list exists when init passes it to initPlugins.
     */
    private void loadConfig() {
        // A new list on each call, so entries are never appended twice to an existing list.
        pluginEntries = new ArrayList<HGamePluginEntry>();
        HGamePluginEntry entry = new HGamePluginEntry("App",
                "com.zenvivel.hgame.sdk.plugin.HGameAppPlugin", true);
        pluginEntries.add(entry);

        entry = new HGamePluginEntry("Pay",
                "com.zenvivel.hgame.sdk.plugin.HGamePayPlugin", true);
        pluginEntries.add(entry);

        entry = new HGamePluginEntry("Login",
                "com.zenvivel.hgame.sdk.plugin.HGameLoginPlugin", true);
        pluginEntries.add(entry);

        entry = new HGamePluginEntry("Info",
                "com.zenvivel.hgame.sdk.plugin.HGameInfoPlugin", true);
        pluginEntries.add(entry);

        entry = new HGamePluginEntry("ShortCut",
                "com.zenvivel.hgame.sdk.plugin.HGameShortCutPlugin", true);
        pluginEntries.add(entry);

        entry = new HGamePluginEntry("Share",
                "com.zenvivel.hgame.sdk.plugin.HGameSharePlugin", true);
        pluginEntries.add(entry);

        entry = new HGamePluginEntry("SSOLogin",
                "com.zenvivel.hgame.sdk.plugin.HGameSSOLoginPlugin", true);
        pluginEntries.add(entry);

        entry = new HGamePluginEntry("MC",
                "com.zenvivel.hgame.sdk.plugin.HGameMCPlugin", true);
        pluginEntries.add(entry);

        HGamePreferences.initialize(this);
    }

    /**
     * 加载指定url页面内容
     *
     * @param url
     */
    public void loadUrl(String url, HGameCoreType coreType, boolean showTitle) {
        // Only the first call builds the view and layout; later calls reuse appView and just load
        // the new url.
        if (appView == null) {
            init(coreType, showTitle);
        }
        appView.loadUrl(url);

        // Posted on every call; a message arriving after the splash is gone finds mSplashShowing
        // false and does nothing.
        mHandler.sendEmptyMessageDelayed(DISMISS_SPLASH, 2500);
    }

    /**
     * 初始化webview，加载plugin等等
     */
    private void init(HGameCoreType coreType, boolean showTitle) {
        // 初始化webview
        if (coreType == HGameCoreType.SYSTEM_WEB_VIEW
                || coreType == HGameCoreType.XWALK_WEB_VIEW) {
            // no view is created for these core types
        } else if (coreType == HGameCoreType.X5_WEB_VIEW) {
            // Only the X5 core type creates a view here; the factory gets this activity and the
            // showTitle choice.
            HGameBaseFactory factory = new HGameX5ViewFactory(this);
            appView = factory.createWebView(coreType, showTitle);
        }

        // 载入插件
        if (appView.mPluginManager == null) {
            // Plugins are set up once per view, while it has no plugin manager yet.
            appView.initPlugins(this, pluginEntries);
        }

        // The layout is built after plugin setup but before the manager's init, so plugin init
        // runs with the views already attached.
        createViews();

        if (appView.mPluginManager != null) {
            appView.mPluginManager.init();
        }
    }

    /**
     * Builds the view tree: a full-size root frame, then the web view's container moved into it,
     * then the splash image on top. The root is then set as the activity content.
     */
    private void createViews() {
        // Create the background view.
        root = new FrameLayout(this);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout webViewParent = appView.getMainContentView();
        webViewParent.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Detach the content view from any previous parent
        ViewParent parent = webViewParent.getParent();
        // A view can have only one parent, and addView throws IllegalStateException if the
        // container is still attached to another one.
        if (parent != null && parent != root) {
            ((ViewGroup) parent).removeView(webViewParent);
        }
        root.addView(webViewParent);

        setContentView(root);

        // Added after the web container, so the splash sits above it in the frame's drawing order.
        showSplashView();

        // Use a black background color behind the content view.
        root.setBackgroundColor(Color.BLACK);
        try {
            // The flag is read by name through reflection; if this platform has no such field, the
            // exception is printed and the layout goes on.
            getWindow().addFlags(
                    WindowManager.LayoutParams.class.getField(
                            "FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Timed from layout, so the splash shows for about 2.5 seconds after the views exist.
        mHandler.sendEmptyMessageDelayed(DISMISS_SPLASH, 2500);
    }

    protected void showSplashView() {

        mSplashImageView = new ImageView(this);
        // Looks up a drawable named load_page in the host app's package, so the host must ship
        // that resource; the returned id is used without a check.
        int id = getResources().getIdentifier("load_page", "drawable",
                getActivity().getApplication().getPackageName());

        mSplashImageView.setImageResource(id);

        // 通过ImageView的setScaleType()方法来设置图像的缩放方式
        mSplashImageView.setScaleType(ScaleType.CENTER_CROP);

        mSplashImageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Needs root, so this only works after createViews has set it.
        root.addView(mSplashImageView);

        mSplashShowing = true;
    }

    protected void dismissSplashView() {
        // The guard makes repeated dismiss messages harmless.
        if (mSplashImageView != null && mSplashShowing) {
            mSplashImageView.setVisibility(View.GONE);
            root.removeView(mSplashImageView);
            mSplashShowing = false;
        }
    }

    /**
     * 处理plugin结果
     */
    @Override
    public void onPostResult(String callbackName, HGamePluginResult result) {
        // Results sent through HGameSDKAndroid.onPostResult arrive here and go to the web view
        // under the callback name.
        appView.onPostResult(callbackName, result);
    }

    @Override
    public void onReload() {
        appView.onReload();
    }

    @Override
    public void onCloseApp() {
        // Closing the app finishes only this activity.
        finish();
    }

    @Override
    protected void onResume() {
        // Reports the resume to MobclickAgent before forwarding it to the view; onPause mirrors
        // this for pausing.
        MobclickAgent.onResume(this);

        // appView可能尚未实例化
        if (appView != null) {
            appView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);

        if (appView != null) {
            appView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (appView != null) {
            // Tears down the web view before the activity's own destroy.
            appView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Empty here, so external plugin actions are ignored unless a subclass overrides this.
     */
    @Override
    public void onExecuteExtPlugin(String action, String args,
                                   HGamePluginCallbackContext callbackContext) {
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Returns null for every id.
        return null;
    }
}
