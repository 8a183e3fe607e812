/*
 * Keeps the game, page and role descriptions the page reports as JSON and applies each page's
 * display setting to the activity's orientation. execute parses the argument with Gson into the
 * matching field, and an empty argument clears it. A new page description posts a message to
 * mInfoHandler 2000 ms later. That message sets the requested orientation and reloads when the
 * device was in the opposite orientation. onMessage answers shouldOverBackButton from the stored
 * page description.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.ext.info.GameInfo;
import com.zenvivel.hgame.sdk.plugin.ext.info.PageInfo;
import com.zenvivel.hgame.sdk.plugin.ext.info.RoleInfo;

import java.util.ArrayList;

import org.json.JSONException;

public class HGameInfoPlugin extends HGamePlugin {

	public static final String ACTION_SHOULD_BACK_BUTTON = "shouldOverBackButton";
	public static final String PAGE_CONFIG_DISPLAY_PORTRAIT = "0";
	public static final String PAGE_CONFIG_DISPLAY_LANDSCAPE = "1";
	public static final String PAGE_CONFIG_DISPLAY_BOTH = "2";

	/**
	 * RELOAD_WEBVIEW is the message's what code and FORCE_SET_ORIENTATION its arg2 reload flag;
	 * both equal 1, but they are read from different fields.
	 */
	private static final int RELOAD_WEBVIEW = 1;
	private static final int FORCE_SET_ORIENTATION = 1;
	
	private static final int FORCE_ORIENTATION_PORTRAIT = 0;
	private static final int FORCE_ORIENTATION_LANDSCAPE = 1;
	private static final int FORCE_ORIENTATION_BOTH = 2;
	
	private GameInfo mCurrentGameInfo;
	private PageInfo mCurrentPageInfo;
	private RoleInfo mCurrentRoleInfo;
	
	@Override
	public void pluginInitialize() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("gameInfo");
		actions.add("pageInfo");
		HGamePluginConfig.registerAction("Info", actions);
	}

	@Override
	public boolean execute(String action, String rawArgs,
			HGamePluginCallbackContext callbackContext) throws JSONException {
		
		if (action.equals("pageInfo")) {
			setPageInfo(rawArgs);
			return true;
		} else if (action.equals("gameInfo")) {
			setGameInfo(rawArgs);
			return true;
		} else if (action.equals("roleInfo")) {
			// roleInfo is stored and forwarded with the same callback context, then also passed to
			// super.execute, whose result is returned.
			setRoleInfo(rawArgs);
			mActivityInterface.onExecuteExtPlugin(action, rawArgs, callbackContext);
		}
		
		return super.execute(action, rawArgs, callbackContext);
	}
	
	@Override
	public Object onMessage(String action, Object result) {
		if (action.equals(ACTION_SHOULD_BACK_BUTTON)) {
			return shouldOverBackButton();
		}
		return super.onMessage(action, result);
	}
	
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread creating the
     * plugin, so orientation changes and reloads run there.
     */
    private Handler mInfoHandler = new Handler()
    {
    	@Override
	    public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case RELOAD_WEBVIEW:
                	if (msg.arg1 == FORCE_ORIENTATION_LANDSCAPE)
                	{
                		mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                	} else if (msg.arg1 == FORCE_ORIENTATION_PORTRAIT)
                	{
                		mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                	} else if (msg.arg1 == FORCE_ORIENTATION_BOTH)
                	{
                	    mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                	}
                    if (msg.arg2 == FORCE_SET_ORIENTATION)
                    {
                        mActivityInterface.onReload();
                    }
            }
    	}
    };
	
	private void setPageInfo(String pageInfoJson) {
		if (TextUtils.isEmpty(pageInfoJson)) {
			mCurrentPageInfo = null;
			return;
		} else {
			Gson gson = new Gson();
			// Gson returns null for the text null, which onPageInfoChanged turns into a cleared
			// page; malformed JSON throws JsonSyntaxException out of execute.
			PageInfo info = gson.fromJson(pageInfoJson, PageInfo.class);
			onPageInfoChanged(info);
		}

	}

	private void setGameInfo(String gameInfoJson) {
		if (TextUtils.isEmpty(gameInfoJson)) {
			mCurrentGameInfo = null;
			return;
		} else {
			Gson gson = new Gson();
			GameInfo info = gson.fromJson(gameInfoJson, GameInfo.class);
			mCurrentGameInfo = info;
		}
	}

	private void setRoleInfo(String roleInfoJson) {
		if (TextUtils.isEmpty(roleInfoJson)) {
			mCurrentRoleInfo = null;
			return;
		} else {
			Gson gson = new Gson();
			RoleInfo info = gson.fromJson(roleInfoJson, RoleInfo.class);
			mCurrentRoleInfo = info;
		}
	}
	
	private void onPageInfoChanged(PageInfo pageInfo)
	{
		if (pageInfo == null)
		{
			mCurrentPageInfo = null;
			return;
		}
		
		// The page info is stored right after scheduling, so shouldOverBackButton reflects it at
		// once while the orientation change lands 2000 ms later.
		setDisplayConfig(pageInfo.display);
		mCurrentPageInfo = pageInfo;
	}
	
	private void setDisplayConfig(String display)
	{
		Message orientationMsg = Message.obtain(mInfoHandler, RELOAD_WEBVIEW);
		// A reload is requested only when the device is in the opposite orientation, and BOTH
		// never reloads. Any other value leaves arg1 at 0, which the handler treats as portrait,
		// without a reload. Example: display "1" while in portrait gives arg1 1 and arg2 1.
		if (display.equals(PAGE_CONFIG_DISPLAY_PORTRAIT)) {
			orientationMsg.arg1 = FORCE_ORIENTATION_PORTRAIT;
			if (mActivityInterface.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				orientationMsg.arg2 = FORCE_SET_ORIENTATION;
			}
		} else if (display.equals(PAGE_CONFIG_DISPLAY_LANDSCAPE)) {
			orientationMsg.arg1 = FORCE_ORIENTATION_LANDSCAPE;
			if (mActivityInterface.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				orientationMsg.arg2 = FORCE_SET_ORIENTATION;
			}
		} else if (display.equals(PAGE_CONFIG_DISPLAY_BOTH)) {
			orientationMsg.arg1 = FORCE_ORIENTATION_BOTH;
		}
		mInfoHandler.sendMessageDelayed(orientationMsg, 2000);
	}

	private PageInfo getCurrentPageInfo() {
		return mCurrentPageInfo;
	}

	private GameInfo getCurrentGameInfo() {
		return mCurrentGameInfo;
	}

	private void clearCurrentPageInfo() {
		mCurrentPageInfo = null;
	}
	
	private boolean shouldOverBackButton()
	{
		// With no page info, the back button is not taken over.
		if (mCurrentPageInfo == null)
		{
			return false;
		}
		
		return mCurrentPageInfo.overBackButton;
	}
}
