/*
 * Lets a user change their password. The screen reads three trimmed password fields, checks them
 * locally, and passes the old and new values to a presenter. The presenter sends the request and
 * calls back onChangePassword with the server's message. The presenter is created and bound before
 * the views, so it exists by the time the submit button can be tapped. On success the screen shows
 * the message and posts a LoginInvalidEvent on the default EventBus for any subscriber of that
 * event.
 */
package com.vellarex.voicesystem.auto.ui.activity.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.EyesEditText;
import com.vellarex.framework.evnet.LoginInvalidEvent;
import com.vellarex.voicesystem.auto.R;

import org.greenrobot.eventbus.EventBus;

public class ChangePasswordActvity extends BaseActivity implements ChangePasswordActvityViewer, View.OnClickListener {

    private ChangePasswordActvityPresenter presenter;
    private EyesEditText oldPasswordCet;
    private EyesEditText newPasswordCet;
    private EyesEditText confirmNewPasswordCet;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePasswordActvity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initPresenter();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initPresenter() {
        presenter = new ChangePasswordActvityPresenter();
        // The presenter calls back through this viewer reference, so it must be set before any
        // request starts.
        presenter.setViewer(this);
    }

    private void initView() {
        showBackView();
        setTitleBar(R.string.text_detail, R.color.color_4d4d4d);
        setTitleBarColor(R.color.color_ffffff);

        oldPasswordCet = findViewById(R.id.old_password_cet);
        newPasswordCet = findViewById(R.id.new_password_cet);
        confirmNewPasswordCet = findViewById(R.id.confirm_new_password_cet);
        findViewById(R.id.submit_bt).setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        // onClick calls this only after every local check passes. The presenter owns the network
        // call and the loading dialog.
        presenter.changePassword(oldPassword, newPassword);
    }

    @Override
    public void onChangePassword(String message) {
        showToastMessage(message);
        // The event carries a fixed code string together with the message the server returned.
        EventBus.getDefault().post(new LoginInvalidEvent("0x12001", message));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_bt:
                // Input is trimmed, so a field holding only spaces counts as empty, and
                // surrounding spaces are never sent.
                String oldPassword = oldPasswordCet.getText().toString().trim();
                String newPassword = newPasswordCet.getText().toString().trim();
                String confirmNewPassword = confirmNewPasswordCet.getText().toString().trim();

                // Checks run in order and stop at the first failure, so each tap marks at most one
                // field. The only exception is the last check, which marks both new-password
                // fields.
                if (TextUtils.isEmpty(oldPassword)) {
                    oldPasswordCet.setError("请输入旧密码");
                    return;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    newPasswordCet.setError("请输入新密码");
                    return;
                }

                if (TextUtils.isEmpty(confirmNewPassword)) {
                    confirmNewPasswordCet.setError("请确认新密码");
                    return;
                }

                if (!newPassword.equals(confirmNewPassword)) {
                    confirmNewPasswordCet.setError("密码输入不一致");
                    return;
                }

                // After the match check, confirm equals the new password, so this compares old
                // with new. For example, old, new and confirm all "abc" pass the match check and
                // stop here with both new fields flagged.
                if (oldPassword.equals(confirmNewPassword)) {
                    newPasswordCet.setError("新密码不能与旧密码相同");
                    confirmNewPasswordCet.setError("新密码不能与旧密码相同");
                    return;
                }
                changePassword(oldPassword, newPassword);
                break;
        }
    }
}
