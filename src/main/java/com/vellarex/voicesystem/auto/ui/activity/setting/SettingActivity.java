/*
 * Shows the settings screen, wires its rows to other screens or actions, and runs a version check
 * through SettingActivityPresenter, which reports back via onCheckVersion. The new-version badge
 * on the version row is shared state: it is set from the stored "pre_new_tag" flag at creation and
 * on each VersionCheckEvent, and from the live result of a check. onCreate must create the
 * presenter before initView, and initView before initData, because initData writes into the view
 * and badge that initView creates.
 */
package com.vellarex.voicesystem.auto.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.event.UserOutEvent;
import com.vellarex.voicesystem.auto.event.VersionCheckEvent;
import com.vellarex.voicesystem.auto.event.VersionHideBadge;
import com.vellarex.voicesystem.auto.ui.activity.password.ChangePasswordActvity;
import com.vellarex.voicesystem.auto.ui.activity.update.ApkDownloadDialog;
import com.vellarex.voicesystem.auto.ui.activity.userinfo.UserInfoActivity;
import com.vellarex.voicesystem.auto.ui.activity.web.SimpleWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingActivityViewer {

    private SettingActivityPresenter presenter;

    private AppCompatTextView versionTv;

    private AppCompatTextView versionTagTv;

    /**
     * Bound to versionTagTv in initView; given empty text when an update is known and hidden
     * otherwise.
     */
    private Badge newVersionBadge;

    /**
     * Launches this screen with no extras; its state comes from preferences and from the
     * presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initPresenter();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, not only at creation, so the white tint is set again each
        // time the screen returns to the foreground.
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initPresenter() {
        presenter = new SettingActivityPresenter();
        presenter.setViewer(this);
    }

    /**
     * Follows the flag the presenter stored after the last check: true shows the badge and false
     * hides it.
     */
    private void initData() {
        versionTv.setText("版本 2.8");
        if (prefsUtil.getBoolean("pre_new_tag")) {
            newVersionBadge.setBadgeText("");
        } else {
            newVersionBadge.hide(true);
        }
    }

    private void initView() {
        showBackView();
        setTitleBarColor(R.color.color_ffffff);
        setTitleBar(R.string.text_setting, R.color.color_404040);
        versionTv = findViewById(R.id.version_tv);
        versionTagTv = findViewById(R.id.version_tag_tv);
        // The badge is built in code and bound to the tag view here, so initData and onEvent
        // depend on initView having run first.
        newVersionBadge = new QBadgeView(this);
        newVersionBadge.bindTarget(versionTagTv);
        newVersionBadge.setShowShadow(true);
        newVersionBadge.setBadgePadding(6, true);
        newVersionBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        // Dragging the badge away hides the new-version marker
        newVersionBadge.setOnDragStateChangedListener((dragState, badge, targetView) -> {
            if (dragState == Badge.OnDragStateChangedListener.STATE_SUCCEED) {
                EventBus.getDefault().postSticky(new VersionHideBadge());
            }
        });
        findViewById(R.id.change_password_tv).setOnClickListener(this);
        findViewById(R.id.user_info_tv).setOnClickListener(this);
        findViewById(R.id.version_layout).setOnClickListener(this);
        findViewById(R.id.upload_log_tv).setOnClickListener(this);
        findViewById(R.id.help_tv).setOnClickListener(this);
        findViewById(R.id.out_bt).setOnClickListener(this);
        findViewById(R.id.cancellation_account_tv).setOnClickListener(this);
    }

    /**
     * Dispatches by view id. version_layout starts a fresh server check with the hard-coded
     * current version string, and logout asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.change_password_tv:
                ChangePasswordActvity.start(this);
                break;
            case R.id.user_info_tv:
                UserInfoActivity.start(this);
                break;
            case R.id.version_layout:
                checkVersion("2.8");
                break;
            case R.id.help_tv:
                SimpleWebViewActivity.start(this, "帮助", "https://www.vendor.example/automobile/#/helpList");
                break;
            case R.id.out_bt:
                showLogoutDialog();
                break;
            case R.id.cancellation_account_tv:
                SimpleWebViewActivity.start(this, getString(R.string.text_cancellation_account), "https://www.vendor.example/automobile/#/account");
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // Only the positive action posts UserOutEvent; whichever subscriber receives that event
        // handles the logout.
        showInfoDialog("警告", "确认是否退出登录（注销）？", (dialog, which) -> {
                    EventBus.getDefault().post(new UserOutEvent());
                }
        );
    }

    private void showCheckDialog(boolean isMandatory, String des) {
        // isMandatory carries the server's mandatory flag and is passed on to the dialog. Confirming
        // starts the APK download.
        showInfoDialog("版本更新", des, isMandatory, (dialog, which) -> {
            new ApkDownloadDialog(SettingActivity.this).download("https://www.vendor.example/mobiledownload/mobile/ClientVersionUpdate/afmauto_rls");
        });
    }

    @Override
    public void checkVersion(String version) {
        presenter.checkNewVersion(version);
    }

    @Override
    public void onCheckVersion(boolean result, String des, boolean isMandatory) {
        if (result) {
            newVersionBadge.setBadgeText("");
            showCheckDialog(isMandatory, des);
        } else {
            showToastMessage(des);
            newVersionBadge.hide(true);
        }

    }

    /**
     * Re-reads the stored flag instead of using the event, so the badge follows whatever the
     * presenter last wrote to preferences.
     */
    @Subscribe
    public void onEvent(VersionCheckEvent event) {
        if (prefsUtil.getBoolean("pre_new_tag")) {
            newVersionBadge.setBadgeText("");
        } else {
            newVersionBadge.hide(true);
        }
    }
}
