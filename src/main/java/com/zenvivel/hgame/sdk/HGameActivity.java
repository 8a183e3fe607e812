/*
 * Hosts the game in a full-screen web view. onCreate reads the URL, core type and title-bar flag
 * from the launching intent, builds the web view through the factory, and attaches the plugin
 * list. It then lays out a root frame holding the content view under a splash image and hands the
 * activity to HGameSDKAndroid. A handler message removes the splash 2.5 seconds after the views
 * are built. Key presses, configuration changes, lifecycle calls and activity results are passed
 * to the web view, which posts most of them to the page. onNewIntent parses the new intent and
 * loads its URL into the existing view.
 */
package com.zenvivel.hgame.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory.HGameCoreType;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.browser.x5webview.HGameX5ViewFactory;
import com.zenvivel.hgame.sdk.config.HGamePreferences;
import com.zenvivel.hgame.sdk.plugin.HGameAppPlugin;
import com.zenvivel.hgame.sdk.plugin.HGameInfoPlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginEntry;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HGameActivity extends Activity implements HGameInterface {

	/** ●常量定义**/
	public final static String TAG = "HGameActivity";
	/**
	 * The three intent extra keys are read by both onCreate and onNewIntent.
	 */
	public final static String EXTRA_URL = " extra_url";
	public final static String EXTRA_CORE_TYPE = "extra_core_type";
	public final static String EXTRA_SHOW_TITLE = "extra_show_title";
	/**
	 * The only message code mHandler acts on.
	 */
	private final static int DISMISS_SPLASH = 100;

	/** ●变量定义**/
	protected HGameWebView appView;
	protected boolean keepRunning = true;
	/** webview加载的页面URL */
	private static String mUrl;
	/**
	 * These values are static, so the last intent parsed by any instance stays visible to
	 * getCurrentOpenCoreType.
	 */
	private static int mCoreType;
	private static boolean mShowTitle;
	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long mLastClickTime;
	// 插件配置列表
	protected ArrayList<HGamePluginEntry> pluginEntries;

	/** ●SplashScreen **/
	private PopupWindow mPopupWindow;
	private FrameLayout root;
	private boolean mSplashShowing = false;
	private ImageView mSplashImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before loadUrl, because init() passes pluginEntries to the web view.
		loadConfig();
		// requestFeature has to come before setContentView, which loadUrl reaches through init()
		// and createViews().
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		// Falls back to the system web view when there is no intent or the extra is missing.
		mCoreType = HGameCoreType.SYSTEM_WEB_VIEW.ordinal();
		if (intent != null) {
			mUrl = intent.getStringExtra(EXTRA_URL);
			mCoreType = intent.getIntExtra(EXTRA_CORE_TYPE,
					HGameCoreType.SYSTEM_WEB_VIEW.ordinal());
			mShowTitle = intent.getBooleanExtra(EXTRA_SHOW_TITLE, false);
		}
		// Only these two core types load a page, which also keeps values()[mCoreType] in range.
		// With an empty URL, no web view is made and no content view is set.
		if (mCoreType == HGameCoreType.SYSTEM_WEB_VIEW.ordinal()
				|| mCoreType == HGameCoreType.X5_WEB_VIEW.ordinal()) {
			if (!TextUtils.isEmpty(mUrl)) {
				loadUrl(mUrl, HGameCoreType.values()[mCoreType], mShowTitle);
			}
		}

		HGameSDKAndroid.initWithHGameActivity(this);

		super.onCreate(savedInstanceState);
	}

	/**
	 * @description load device config
	 */
	private void loadConfig() {
		// Each entry holds a service name, a plugin class name and a flag. init() hands all eight
		// entries to the web view's plugin setup.
		pluginEntries = new ArrayList<HGamePluginEntry>();
		pluginEntries.add(new HGamePluginEntry("App",
				"com.zenvivel.hgame.sdk.plugin.HGameAppPlugin", true));
		pluginEntries.add(new HGamePluginEntry("Pay",
				"com.zenvivel.hgame.sdk.plugin.HGamePayPlugin", true));
		pluginEntries.add(new HGamePluginEntry("Login",
				"com.zenvivel.hgame.sdk.plugin.HGameLoginPlugin", true));
		pluginEntries.add(new HGamePluginEntry("Info",
				"com.zenvivel.hgame.sdk.plugin.HGameInfoPlugin", true));
		pluginEntries.add(new HGamePluginEntry("ShortCut",
				"com.zenvivel.hgame.sdk.plugin.HGameShortCutPlugin", true));
		pluginEntries.add(new HGamePluginEntry("Share",
				"com.zenvivel.hgame.sdk.plugin.HGameSharePlugin", true));
		pluginEntries.add(new HGamePluginEntry("SSOLogin",
				"com.zenvivel.hgame.sdk.plugin.HGameSSOLoginPlugin", true));
		pluginEntries.add(new HGamePluginEntry("MC",
				"com.zenvivel.hgame.sdk.plugin.HGameMCPlugin", true));
		
		/* 加载本地配置文件 */
		HGamePreferences.initialize(this);
	}

	/**
	 * @param url
	 * @description 加载游戏URL地址
	 */
	private void loadUrl(String url, HGameCoreType entryType,
			boolean showTitleBar) {

		// The web view is built only on the first load. Later loads, such as from onNewIntent,
		// reuse it, so a changed core type or title flag has no effect.
		if (appView == null) {
			init(entryType, showTitleBar);
		}

		appView.loadUrl(url);
	}

	/**
	 * @description 创建WebView并初始化插件和视图
	 */
	private void init(HGameCoreType coreType, boolean showTitleBar) {
		// Both supported core types go through the X5 factory, which gets the type and decides the
		// view.
		if (coreType == HGameCoreType.X5_WEB_VIEW
				|| coreType == HGameCoreType.SYSTEM_WEB_VIEW) {
			appView = new HGameX5ViewFactory(this)
					.createWebView(coreType, showTitleBar);
		}

		// Plugins are attached only when the view has no plugin manager yet.
		if (appView.mPluginManager == null) {
			/* 定制Web中调用HGameSDKPlugin的插件 */
			appView.initPlugins(HGameActivity.this, pluginEntries);
		}

		/* 初始化contentView的组件: MainContentView，SplashView */
		createViews();
		// The plugin manager is started only after setContentView has run in createViews().
		if (appView.mPluginManager != null) {
			// Have HGamePlugins attach themselves to the Activity
			appView.mPluginManager.init();
		}
	}

	private void showSplashView() {
		/* 显示Splash页面 */
		mSplashImageView = new ImageView(this);
		// The drawable is looked up at run time by the name "load_page" in the app's own package.
		mSplashImageView.setImageResource(getResources().getIdentifier(
				"load_page",
				"drawable",
				getActivity().getApplication().getPackageName()));
		mSplashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mSplashImageView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the content view, so it draws on top of the game until it is removed.
		root.addView(mSplashImageView);
		mSplashShowing = true;
	}

	private void dismissSplashView() {
		// The guard makes this safe to call more than once. A second call, or a call before the
		// splash is shown, does nothing.
		if (mSplashImageView != null && mSplashShowing) {
			mSplashImageView.setVisibility(View.GONE);
			root.removeView(mSplashImageView);
			mSplashShowing = false;
		}
	}

	/**
	 * @description createViews
	 */
	private void createViews() {
		root = new FrameLayout(this);
		root.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout contentView = appView.getMainContentView();
		contentView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		ViewParent parent = contentView.getParent();
		// A view can have only one parent, and addView throws IllegalStateException if contentView
		// is still attached elsewhere.
		if (parent != null && parent != root) {
			((ViewGroup) parent).removeView(contentView);
		}
		// 添加contentview到FrameLayout根布局
		root.addView(contentView);

		// 显示SplashImage
		showSplashView();

		setContentView(root);
		root.setBackgroundColor(0xFF000000);
		// 用反射去设置needs_menu_key,使系统显示menu键
		try {
			// The flag is read by name through reflection. If the field is missing, the exception
			// is printed and no flag is added.
			Class clazz = WindowManager.LayoutParams.class;
			int flag = clazz.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
			getWindow().addFlags(flag);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		// The splash is removed 2500 ms after the views are built.
		mHandler.sendEmptyMessageDelayed(DISMISS_SPLASH, 2500);
	}

	/*
	 * @description 消息路由监听
	 */
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public void onExecuteExtPlugin(String action, String args,
			HGamePluginCallbackContext callbackContext) {

	}

	/**
	 * @description 返回键拦截事件，两秒内连按两次返回键关闭游戏
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press, or one more than 2000 ms after the last toast, shows the toast and
		// records the time. A press within 2000 ms finishes the activity. Example: a press at
		// 10000 ms shows the toast, and a press at 11500 ms gives 1500, which finishes. A press at
		// 12500 ms would give 2500 and show the toast again. Back is consumed even when there is
		// no web view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (appView != null) {
				boolean shouldBack = (Boolean) appView.postMessage(
						HGameInfoPlugin.ACTION_SHOULD_BACK_BUTTON, null);
				if (System.currentTimeMillis() - mLastClickTime > 2000) {
					mLastClickTime = System.currentTimeMillis();
					Toast.makeText(this, "再按一次关闭游戏", Toast.LENGTH_SHORT).show();
				} else {
					finish();
				}
			}
			return true;
		} else if (appView == null) {
			// no game view, so there is no page to tell of the key
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu, search and volume keys are posted to the page, then still get the default
			// handling below.
			appView.postMessage(HGameAppPlugin.POST_ACTION_MENU_BUTTON, null);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			appView.postMessage(HGameAppPlugin.POST_ACTION_SEARCH, null);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			appView.postMessage(HGameAppPlugin.POST_ACTION_VOLUME_BUTTON, "up");
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			appView.postMessage(HGameAppPlugin.POST_ACTION_VOLUME_BUTTON, "down");
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * @description 发起请求后的返回结果
	 */
	@Override
	public void onPostResult(String url, HGamePluginResult result) {
		appView.onPostResult(url, result);
	}

	/*
	 * @description 刷新机制
	 */
	@Override
	public void onReload() {
		appView.onReload();
	}

	/*
	 * @description 关闭应用程序
	 */
	@Override
	public void onCloseApp() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired here and in onPause.
		MobclickAgent.onResume(this);
		if (appView != null) {
			appView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (appView != null) {
			appView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (appView != null) {
			appView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds a single "menu" item. onMenuOpened returning false keeps the panel from opening,
		// and onOptionsItemSelected consumes any selection.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation is checked first, so the keyboard messages are sent only when the
		// orientation is neither landscape nor portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			appView.postMessage(HGameAppPlugin.POST_ACTION_ROTATION, "landscape");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			appView.postMessage(HGameAppPlugin.POST_ACTION_ROTATION, "portrait");
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			appView.postMessage(HGameAppPlugin.POST_ACTION_KEYBOARD, "on");
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			appView.postMessage(HGameAppPlugin.POST_ACTION_KEYBOARD, "off");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (appView != null) {
			appView.onActivityResult(requestCode, resultCode, intent);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (appView != null) {
			appView.onNewIntent(intent);
		}
		// Parses the new intent the same way as onCreate and loads its URL into the existing web
		// view.
		mCoreType = HGameCoreType.SYSTEM_WEB_VIEW.ordinal();
		if (intent != null) {
			mUrl = intent.getStringExtra(EXTRA_URL);
			mCoreType = intent.getIntExtra(EXTRA_CORE_TYPE,
					HGameCoreType.SYSTEM_WEB_VIEW.ordinal());
			mShowTitle = intent.getBooleanExtra(EXTRA_SHOW_TITLE, false);
		}
		if (mCoreType == HGameCoreType.SYSTEM_WEB_VIEW.ordinal()
				|| mCoreType == HGameCoreType.X5_WEB_VIEW.ordinal()) {
			if (!TextUtils.isEmpty(mUrl)) {
				loadUrl(mUrl, HGameCoreType.values()[mCoreType], mShowTitle);
			}
		}

	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so its messages run
	 * there. It acts only on DISMISS_SPLASH.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case DISMISS_SPLASH:
				dismissSplashView();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Static, so it returns the core type from the last intent parsed by any instance.
	 */
	public static int getCurrentOpenCoreType() {
		return mCoreType;
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
