/*
 * Splash screen that hides system bars on newer devices and closes itself when the task already
 * has other activities. Otherwise it shows the welcome image and waits for the base class to
 * report that every permission is granted. It then posts a message that fires 3000 ms later and
 * asks the presenter to check the login. A valid result opens the main screen. An invalid result
 * or an error clears preferences except the first-start flag and opens login. The back key is
 * swallowed while it shows.
 */
package com.vellarex.voicesystem.auto.ui.activity.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.vellarex.framework.base.CheckPermissionsActivity;
import com.vellarex.framework.glide.GlideApp;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.ui.MainActivity;
import com.vellarex.voicesystem.auto.ui.activity.login.LoginActivity;

public class WelcomeActivity extends CheckPermissionsActivity implements WelcomeActivityViewer {

    private static final String TAG = "WelcomeActivity";

    public static final int MESSAGE_DELAY = 11;

    private WelcomeHandler handler;
    private WelcomeActivityPresenter presenter;

    private AppCompatImageView welcomeIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive flags are applied only on API level P and above; older devices keep their
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //隐藏虚拟按键，并且全屏
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

            //for new api versions.
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        // Not being task root means other activities already sit below this one, so finishing
        // avoids showing the splash again over the running app.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        // Launches that merely bring an existing task to the front are dropped too.
        if (intent != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);
        setWelcomeActivity(true);
        // The presenter is created before the handler exists, so any delayed message always finds
        // a presenter with this activity as its viewer.
        initPresenter();
        init();
    }

    @Override
    public void allPermissionAuthorizedSuccess() {
        super.allPermissionAuthorizedSuccess();
        initData();
    }

    private void initData() {
        // The 3000 ms delay is counted from the permission grant, not from onCreate.
        handler.sendEmptyMessageDelayed(MESSAGE_DELAY, 3000);
    }

    private void initPresenter() {
        presenter = new WelcomeActivityPresenter();
        presenter.setViewer(this);
    }

    private void init() {
        welcomeIv = findViewById(R.id.welcome_start_iv);
        GlideApp.with(this).asDrawable().load(R.mipmap.ic_welcome).into(welcomeIv);

        // The handler keeps a direct reference to this activity, and onDestroy clears its queue so
        // a pending delay does not fire after destruction.
        handler = new WelcomeHandler(this);
    }

    public void startLogin() {
        LoginActivity.start(this);
        finish();
    }

    public void startMain() {
        MainActivity.start(this);
        finish();
    }

    @Override
    public void checkLoginStatu() {
        presenter.checkLoginStatu();
    }

    @Override
    public void onCheckLoginEffective() {
        startMain();
    }

    @Override
    public void onCheckLoginInvalid() {
        // The first-start flag is read before clearing and passed in with its key.
        prefsUtil.clearAll("pre_first_start", prefsUtil.getBoolean("pre_first_start", false));
        startLogin();
    }

    @Override
    public void onError(String message, String code) {
        // Any request failure is handled exactly like an expired login.
        onCheckLoginInvalid();
    }

    /**
     * A static nested class, so it captures no implicit outer instance. Only MESSAGE_DELAY
     * triggers work, and all other message codes are ignored.
     */
    private static class WelcomeHandler extends Handler {

        private WelcomeActivity welcomeActivity;

        public WelcomeHandler(WelcomeActivity welcomeActivity) {
            this.welcomeActivity = welcomeActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (welcomeActivity != null) {
                switch (msg.what) {
                    case MESSAGE_DELAY:
                        welcomeActivity.checkLoginStatu();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is still null when onCreate returned early through one of the finish
        // branches, because init never ran.
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true only for back, consuming it. Every other key returns false, which reports it as
     * unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //return true 屏蔽back键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
