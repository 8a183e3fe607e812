package com.zenvivel.hgame;

import android.app.QueuedWork;
import android.os.HandlerThread;

import com.tencent.smtt.sdk.TbsDownloader;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * MCApplication as the tests run it. The X5 SDK keeps its download thread and its preferences for
 * the whole run, while Robolectric drops unfinished preference writes after each test; a later
 * commit on those preferences would then wait for ever. So after each test the pending writes are
 * finished and the SDK's thread is stopped.
 */
public class TestMCApplication extends MCApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        QueuedWork.waitToFinish();
        HandlerThread downloads = TbsDownloader.getsTbsHandlerThread();
        if (downloads != null && downloads.quitSafely()) {
            try {
                downloads.join(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        QueuedWork.waitToFinish();
    }
}
