/*
 * Sequences the launcher's startup as a chain of numbered tasks run through startTask: third-party
 * platform init, loading MCConfig and registering share and client info with the SDK, platform
 * login, and finally opening the game's index URL in an X5 web view. Platform results come back
 * through the HGameResultCallback methods, which record the init state or queue the next task.
 * State changes go to one registered listener, the activity. Every lifecycle call is forwarded to
 * the platform handler, but only once initPTEnv has created it.
 */
package com.zenvivel.hgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.thirdsdk.HGameResultCallback;
import com.zenvivel.hgame.thirdsdk.HGameThirdSDKImpl;

import rx.Observable;

public class MicroClientManager implements HGameResultCallback {

    /**
     * Open type passed to the SDK when the game view is launched.
     */
    public static final int OPEN_GAME_TYPE_X5 = 2;
    /**
     * State codes sent to the listener; only OPEN_GAME and RELOGIN are set by the code in this
     * class.
     */
    protected static final int MICRO_CLIENT_STATE_IDLE = 0;
    protected static final int MICRO_CLIENT_STATE_INIT = 1;
    protected static final int MICRO_CLIENT_STATE_REQUEST_UPDATE = 2;
    protected static final int MICRO_CLIENT_STATE_UPDATE_DOWNLOAD = 3;
    protected static final int MICRO_CLIENT_STATE_INSTALL = 4;
    protected static final int MICRO_CLIENT_STATE_OPEN_GAME = 5;
    protected static final int MICRO_CLIENT_STATE_CHECK_LOCAL = 6;
    protected static final int MICRO_CLIENT_STATE_REQUEST_XWALK_DOWNLOAD = 7;
    protected static final int MICRO_CLIENT_STATE_XWALK_DOWNLOAD = 8;
    protected static final int MICRO_CLIENT_STATE_LOGIN_CONTENT = 9;
    protected static final int MICRO_CLIENT_STATE_WAITING_LOGIN = 16;
    protected static final int MICRO_CLIENT_STATE_FINISH_LOGIN = 17;
    protected static final int MICRO_CLIENT_STATE_RELOGIN = 18;

    /**
     * Task action codes dispatched by startTask.
     */
    protected static final int MICRO_CLIENT_TASK_INIT = 0;
    protected static final int MICRO_CLIENT_TASK_START_GAME_NORMAL = 6;
    protected static final int MICRO_CLIENT_TASK_START_GAME_X5 = 8;
    protected static final int MICRO_CLIENT_TASK_SHOW_LOGIN_CONTENT = 21;
    protected static final int MICRO_CLIENT_TASK_LOGIN_WITH_PT = 20;
    protected static final int MICRO_CLIENT_TASK_DUMMY = 23;
    protected static final int MICRO_CLIENT_TASK_PT_INIT = 22;

    /**
     * Platform init progress; it moves from IDLE to PROGRESS to SUCCESS or FAIL, and nothing here
     * moves it back to IDLE.
     */
    private static final int INIT_IDLE = 0;
    private static final int INIT_PROGRESS = -1;
    private static final int INIT_SUCCESS = 1;
    private static final int INIT_FAIL = 2;
    private int mCurrentState = MICRO_CLIENT_STATE_IDLE;

    private MicroClientStatusChangeListener mMicroClientStatusChangeListener;
    private int mCurrentInitState = INIT_IDLE;
    private MainActivity mContext;

    /**
     * Platform handler; null until the first PT_INIT task, so every forwarding method checks it.
     */
    private ThirdPTBaseHandler mPtHandler;

    public MicroClientManager(MainActivity context) {
        mContext = context;
    }

    public void setMicroClientStatusChangeListener(MicroClientStatusChangeListener microClientStatusChangeListener) {
        mMicroClientStatusChangeListener = microClientStatusChangeListener;
    }

    public void startMicroClient() {
        startTask(new Task(MICRO_CLIENT_TASK_PT_INIT));
    }

    /**
     * Runs one action synchronously and may chain the next by recursion; the normal chain is
     * PT_INIT, then INIT from onInitSuccess, then SHOW_LOGIN_CONTENT, then LOGIN_WITH_PT, then
     * START_GAME_X5 from onLoginSuccess. Unknown actions do nothing.
     */
    public void startTask(Task task) {
        if (task.getTaskAction() == MICRO_CLIENT_TASK_PT_INIT) {
            initPTEnv();
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_INIT) {
            initMCConfig();
            startTask(new Task(MICRO_CLIENT_TASK_SHOW_LOGIN_CONTENT, OPEN_GAME_TYPE_X5));
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_START_GAME_X5) {
            changeCurrentState(MICRO_CLIENT_STATE_OPEN_GAME);
            // The data must be a String or null; any other type throws ClassCastException here.
            // Null or empty opens the configured index URL, anything else is loaded as the game
            // URL.
            if (TextUtils.isEmpty((String) task.getTaskData())) {
                startGameImmediately();
            } else {
                startGameImmediatelyWithUrl((String) task.getTaskData());
            }
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_LOGIN_WITH_PT) {
            // Needs mPtHandler, which exists only after PT_INIT; reached through
            // SHOW_LOGIN_CONTENT this is guaranteed, since that path first requires INIT_SUCCESS.
            mPtHandler.initLogin();
            mPtHandler.initPay();
            mPtHandler.login();
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_SHOW_LOGIN_CONTENT) {
            // Login proceeds only after a successful init; INIT_IDLE starts the init, whose success
            // comes back here. INIT_FAIL and INIT_PROGRESS drop the request without feedback.
            if (mCurrentInitState == INIT_SUCCESS) {
                startTask(new Task(MICRO_CLIENT_TASK_LOGIN_WITH_PT));
            } else if (mCurrentInitState == INIT_IDLE) {
                startTask(new Task(MICRO_CLIENT_TASK_PT_INIT));
            }
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_DUMMY) {
        }
    }

    /**
     * Each share platform is set up only when the config has an entry for it, so a missing entry
     * just leaves that platform off. The result is the config wrapped in an Observable that emits
     * it once.
     */
    public Observable<MCConfig> initMCConfig() {
        MCConfig config = MCConfig.getInstance(mContext);
        MCConfig.MCShareItem shareItem = config.getShareItem("wx");
        if (shareItem != null) {
            HGameSDKAndroid.initWX(shareItem.getId(), shareItem.getKey());
        }
        shareItem = config.getShareItem("weibo");
        if (shareItem != null) {
            HGameSDKAndroid.initWeibo(shareItem.getId(), shareItem.getCallback(), shareItem.getScope());
        }
        shareItem = config.getShareItem("qq");
        if (shareItem != null) {
            HGameSDKAndroid.initQQ(shareItem.getId(), shareItem.getScope());
        }
        HGameSDKAndroid.setMicroClientInfo(
                config.getMcName(),
                config.getMcAppVersion(),
                config.getMcGameId(),
                config.getMcAppId(),
                config.getMcCoreType(),
                config.getMcOpenGameType()
        );

        // The icon resource name is the configured name plus suffix, looked up under the
        // configured resource type; an unmatched name resolves to id 0.
        HGameSDKAndroid.setIcon(mContext.getResources().getIdentifier(
                        config.getIconName() + config.getIconSuffix(),
                        config.getIconType(),
                        mContext.getPackageName())
        );
        return Observable.just(config);
    }

    /**
     * Records the state and notifies the listener synchronously on the calling thread; with no
     * listener the state is only stored.
     */
    public void changeCurrentState(int currentState) {
        mCurrentState = currentState;
        if (mMicroClientStatusChangeListener != null) {
            mMicroClientStatusChangeListener.onMicroClientStatusChange(currentState);
        }
    }

    public interface MicroClientStatusChangeListener {

        void onMicroClientStatusChange(int microClientState);
    }

    /**
     * Opens the game in a separate SDK view and finishes the launcher activity, so nothing in this
     * activity runs after it.
     */
    public void startGameImmediately() {
        HGameSDKAndroid.openGameView(mContext, MCConfig.getInstance(mContext).getMcIndexUrl(), OPEN_GAME_TYPE_X5, false);
        mContext.finish();
    }

    /**
     * Unlike startGameImmediately, this loads the URL inside the current activity and keeps it
     * alive.
     */
    public void startGameImmediatelyWithUrl(String url) {
        mContext.loadUrl(url, HGameBaseFactory.HGameCoreType.X5_WEB_VIEW, false);
    }

    /**
     * Only the first call from IDLE creates the handler; later calls do nothing whatever the
     * state, so a failed init is never retried.
     */
    private void initPTEnv() {
        if (mCurrentInitState == INIT_IDLE) {
            mPtHandler = new ThirdPTBaseHandler(mContext, this, BuildConfig.HGAME_THIRD_BASE_CONFIG);
            // PROGRESS is set before init() so that, if init reports back synchronously, the
            // SUCCESS or FAIL set in the callback is not overwritten afterwards.
            mCurrentInitState = INIT_PROGRESS;
            mPtHandler.init();
        } else if (mCurrentInitState == INIT_PROGRESS) {
        } else if (mCurrentInitState == INIT_FAIL) {
        } else if (mCurrentInitState == INIT_SUCCESS) {
        }
    }

    @Override
    public void onInitSuccess() {
        mCurrentInitState = INIT_SUCCESS;
        startTask(new Task(MICRO_CLIENT_TASK_INIT));
    }

    @Override
    public void onInitFail() {
        // With FAIL recorded, later SHOW_LOGIN_CONTENT and PT_INIT tasks do nothing, including
        // those started from the re-login button.
        mCurrentInitState = INIT_FAIL;
    }

    @Override
    public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData data) {
        // The handler builds the game URL from the configured index URL and the login data; the
        // result is passed as task data to START_GAME_X5.
        String indexUrl = mPtHandler.createIndexUrl(MCConfig.getInstance(mContext).getMcIndexUrl(), data);
        startTask(new Task(MICRO_CLIENT_TASK_START_GAME_X5, indexUrl));
    }

    @Override
    public void onLoginCancel() {
        changeCurrentState(MICRO_CLIENT_STATE_RELOGIN);
    }

    @Override
    public void onLoginFail() {
        changeCurrentState(MICRO_CLIENT_STATE_RELOGIN);
    }

    @Override
    public void onRelogin() {
        mContext.showReloginScreen();
    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void onPayFail() {

    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void onExit() {

    }

    /**
     * Plugin calls that arrive before the handler exists are dropped without invoking the callback
     * context.
     */
    public void onExecuteExtPlugin(String methodName, String args, HGamePluginCallbackContext pluginCallbackContext) {
        if (mPtHandler != null) {
            mPtHandler.onExecuteExtPlugin(methodName, args, pluginCallbackContext);
        }
    }

    public void onCreate(Activity context, Bundle savedInstanceState) {
        if (mPtHandler != null) {
            mPtHandler.onCreate(context, savedInstanceState);
        }
    }

    public void onStart() {
        if (mPtHandler != null) {
            mPtHandler.onStart();
        }
    }

    public void onResume() {
        if (mPtHandler != null) {
            mPtHandler.onResume();
        }
    }

    public void onRestart() {
        if (mPtHandler != null) {
            mPtHandler.onRestart();
        }
    }

    public void onPause() {
        if (mPtHandler != null) {
            mPtHandler.onPause();
        }
    }

    public void onStop() {
        if (mPtHandler != null) {
            mPtHandler.onStop();
        }
    }

    public void onDestroy() {
        if (mPtHandler != null) {
            mPtHandler.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (mPtHandler != null) {
            mPtHandler.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPtHandler != null) {
            mPtHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mPtHandler != null) {
            mPtHandler.onConfigurationChanged(newConfig);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mPtHandler != null) {
            mPtHandler.onRestoreInstanceState(savedInstanceState);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        if (mPtHandler != null) {
            mPtHandler.onSaveInstanceState(outState);
        }
    }

    /**
     * Before platform init has started there is no handler, so the exit request has no effect.
     */
    public void exitApplication() {
        if (mPtHandler != null) {
            mPtHandler.exitApplication();
        }
    }

    /**
     * One unit of work for startTask: an action code, an optional payload read by some actions,
     * and an optional string payload.
     */
    public static class Task {

        private int taskAction;

        private Object taskData;
        private String taskStrData;

        /**
         * The shorter constructors chain to the full one with null for the payloads they omit.
         */
        public Task(int action) {
            this(action, null);
        }

        public Task(int action, Object data) {
            this(action, data, null);
        }

        public Task(int action, Object data, String strData) {
            taskAction = action;
            taskData = data;
            taskStrData = strData;
        }

        public int getTaskAction() {
            return taskAction;
        }

        public void setTaskAction(int taskAction) {
            this.taskAction = taskAction;
        }

        public Object getTaskData() {
            return taskData;
        }

        public void setTaskData(Object taskData) {
            this.taskData = taskData;
        }

        public String getTaskStrData() {
            return taskStrData;
        }

        public void setTaskStrData(String taskStrData) {
            this.taskStrData = taskStrData;
        }
    }
}
