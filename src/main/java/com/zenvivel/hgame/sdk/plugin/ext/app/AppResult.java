/*
 * Plugin result whose packaged string is the raw data, so the callback receives that string
 * without the envelope.
 */
package com.zenvivel.hgame.sdk.plugin.ext.app;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

public class AppResult extends HGamePluginResult{
    public AppResult(Status status, String data){
        super(status,"","",data);
    }

    @Override
    public String getPackageResultStr() {
        return getStrData();
    }

}
