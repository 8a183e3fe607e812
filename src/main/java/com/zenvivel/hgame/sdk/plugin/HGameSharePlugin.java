/*
 * Registers the Share service with one action. It turns the page's raw argument into plain text
 * and opens the system share chooser from the hosting activity; other actions go to the base
 * plugin.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.content.Intent;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.util.Const;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 分享：用系统分享选择器分享页面传入的文字
 */
public class HGameSharePlugin extends HGamePlugin {

	@Override
	public void pluginInitialize() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(Const.SHARE_CALLBACK);
		HGamePluginConfig.registerAction("Share", actions);
	}

	@Override
	public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException {
		if (action.equals(Const.SHARE_CALLBACK)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The raw argument is sent as it is, without being parsed as JSON, so the page's
			// string becomes the shared text.
			intent.putExtra(Intent.EXTRA_TEXT, rawArgs);
			// A null chooser title leaves the system's default heading.
			mActivityInterface.getActivity().startActivity(Intent.createChooser(intent, null));
			return true;
		}
		return super.execute(action, rawArgs, callbackContext);
	}
}
