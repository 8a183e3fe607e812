/*
 * Hosts the game's full-screen launch screen and hands control to MicroClientManager, which runs
 * platform init, login and game opening. onCreate sets up the views, creates the manager,
 * registers this activity as its state listener and starts it. Every later lifecycle, intent,
 * result and configuration callback is passed on to the manager after the framework's own
 * handling. The manager reports progress through onMicroClientStatusChange, which switches the
 * progress panel and re-login button. The back key needs two presses within two seconds to exit.
 */
package com.zenvivel.hgame;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.HGameBaseActivity;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;

public class MainActivity extends HGameBaseActivity implements MicroClientManager.MicroClientStatusChangeListener {

    /**
     * Window in milliseconds in which a second back press exits instead of showing the toast
     * again.
     */
    private static final int EXIT_CONFIRM_WAITING_TIME = 2000;

    private MicroClientManager mMicroClientManager;

    private RelativeLayout mReloginButton;
    private TextView mProgressInfoTitle;
    private TextView mProgressInfoMessage;
    private RelativeLayout mProgressInfoView;
    private ImageView mImageScreenView;
    private TextView mStartGameButton;

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press, so that
     * first press always falls outside the window.
     */
    private long mLastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // the request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout, view ids and drawables are all looked up by resource name at runtime, so
        // renaming a resource fails only when the app runs, not at build time.
        setContentView(getResources().getIdentifier("main", "layout", getPackageName()));
        // Views are bound before the manager exists, so any state callback it fires already finds
        // them set.
        initMainScreenViews();
        mMicroClientManager = new MicroClientManager(MainActivity.this);
        mMicroClientManager.setMicroClientStatusChangeListener(this);
        // The manager's onCreate is forwarded only after startMicroClient, because the platform
        // handler it passes the call to is created during start; forwarded earlier, the call would
        // be dropped by the manager's null check.
        mMicroClientManager.startMicroClient();
        mMicroClientManager.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mMicroClientManager.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMicroClientManager.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMicroClientManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMicroClientManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMicroClientManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMicroClientManager.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mMicroClientManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMicroClientManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mMicroClientManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMicroClientManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMicroClientManager.onSaveInstanceState(outState);
    }

    /**
     * Binds the progress panel, title, message, start button and re-login area, hides all of them
     * and shows the loading image, so the screen starts as a plain splash.
     */
    private void initMainScreenViews() {
        mImageScreenView = (ImageView) findViewById(getResources().getIdentifier("welcome_screen_image", "id",
                getPackageName()));
        mProgressInfoView = (RelativeLayout) findViewById(getResources().getIdentifier("progress_info_view", "id",
                getPackageName()));
        mProgressInfoTitle = (TextView) findViewById(getResources().getIdentifier("info_text_title", "id",
                getPackageName()));
        mProgressInfoMessage = (TextView) findViewById(getResources().getIdentifier("info_text_message", "id",
                getPackageName()));

        mStartGameButton = (TextView) findViewById(getResources().getIdentifier("start_game", "id",
                getPackageName()));
        mReloginButton = (RelativeLayout) findViewById(getResources().getIdentifier("login_layout", "id",
                getPackageName()));

        mProgressInfoView.setVisibility(View.GONE);
        mProgressInfoTitle.setText("");
        mProgressInfoMessage.setText("");
        mStartGameButton.setVisibility(View.GONE);
        mReloginButton.setVisibility(View.GONE);

        mImageScreenView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("load_page", "drawable", getPackageName())));
    }

    /**
     * Shows the progress panel with a zero percentage; with the empty size passed from the
     * UPDATE_DOWNLOAD state, the message reads "0  %  ".
     */
    private void onStartDownloadProgress(float version, String downloadSize) {
        mProgressInfoView.setVisibility(View.VISIBLE);
        mProgressInfoMessage.setVisibility(View.VISIBLE);
        String percentStr = downloadSize + String.valueOf(0) + "  %  ";
        mProgressInfoMessage.setText(percentStr);
    }

    /**
     * INVISIBLE rather than GONE keeps the message's space in the layout, so the title does not
     * move when the message is hidden.
     */
    private void onChangeTitle(String title) {
        mProgressInfoView.setVisibility(View.VISIBLE);
        mProgressInfoMessage.setVisibility(View.INVISIBLE);
        mProgressInfoTitle.setText(title);
    }

    /**
     * Shown when the manager reports MICRO_CLIENT_STATE_RELOGIN after a cancelled or failed login.
     */
    private void showReloginButton() {
        mProgressInfoView.setVisibility(View.VISIBLE);
        mReloginButton.setVisibility(View.VISIBLE);

        // A fresh listener is attached every time the button is shown. dismissReloginButton
        // clears it again.
        mReloginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button and clears its listener before the new login starts, so a
                // second tap cannot queue a duplicate login.
                dismissReloginButton();
                // SHOW_LOGIN_CONTENT goes straight to login only when platform init has already
                // succeeded; otherwise the manager decides from its init state.
                MicroClientManager.Task loginTask = new MicroClientManager.Task(MicroClientManager.MICRO_CLIENT_TASK_SHOW_LOGIN_CONTENT);
                mMicroClientManager.startTask(loginTask);
            }
        });
    }

    private void dismissReloginButton() {
        mReloginButton.setVisibility(View.GONE);
        mReloginButton.setOnClickListener(null);
    }

    /**
     * Called by the manager when the platform handler reports a re-login.
     */
    public void showReloginScreen() {
        showSplashView();
    }

    public void dismissReloginScreen() {
        dismissReloginButton();
    }

    /**
     * Only UPDATE_DOWNLOAD, OPEN_GAME and RELOGIN change the screen; every other state is received
     * and ignored.
     */
    @Override
    public void onMicroClientStatusChange(int currentState) {
        switch (currentState) {
            case MicroClientManager.MICRO_CLIENT_STATE_IDLE:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_INIT:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_REQUEST_UPDATE:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_UPDATE_DOWNLOAD:
                onStartDownloadProgress(100, "");
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_INSTALL:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_LOGIN_CONTENT:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_CHECK_LOCAL:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_OPEN_GAME:
                // Fixed title shown while the game is opening; the re-login button is removed so
                // it cannot restart login over a running game.
                onChangeTitle("打开游戏中");
                dismissReloginButton();
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_REQUEST_XWALK_DOWNLOAD:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_XWALK_DOWNLOAD:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_WAITING_LOGIN:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_FINISH_LOGIN:
                break;
            case MicroClientManager.MICRO_CLIENT_STATE_RELOGIN:
                showReloginButton();
                break;
        }
    }

    @Override
    public void onExecuteExtPlugin(String methodName, String args, HGamePluginCallbackContext pluginCallbackContext) {
        mMicroClientManager.onExecuteExtPlugin(methodName, args, pluginCallbackContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mLastClickTime > EXIT_CONFIRM_WAITING_TIME) {
                mLastClickTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次关闭游戏", Toast.LENGTH_SHORT).show();
            } else {
                mMicroClientManager.exitApplication();
            }
            // Returning true consumes the back key, so the framework never finishes the activity
            // on its own; exit happens only through the manager.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
