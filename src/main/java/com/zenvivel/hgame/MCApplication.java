/*
 * Starts the X5 web kernel environment with a callback that does nothing when setup finishes, then
 * passes the application to the third-party SDK bridge. Attaching the base context and
 * configuration changes are also forwarded to that bridge.
 */
package com.zenvivel.hgame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenvivel.hgame.thirdsdk.HGameThirdSDKImpl;
import com.tencent.smtt.sdk.QbSdk;

public class MCApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化X5内核环境
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
        // Each hook creates its own HGameThirdSDKImpl instead of reusing one, so this class keeps
        // no SDK object in a field between calls.
        new HGameThirdSDKImpl().initInApplication(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new HGameThirdSDKImpl().attachBaseContext(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new HGameThirdSDKImpl().onApplicationConfigurationChanged(newConfig);
    }
}
