/*
 * Shows a user's profile fields. The activity asks UserInfoActivityPresenter for the user record
 * and fills five text views when the result comes back through onGetUserInfo. onCreate creates the
 * presenter and looks up the views before initData issues the request, because the reply writes
 * straight into those views. Server-reported and request errors reach the viewer's onError instead
 * of onGetUserInfo.
 */
package com.vellarex.voicesystem.auto.ui.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.User;

/**
 * 我的信息Activity
 */
public class UserInfoActivity extends BaseActivity implements UserInfoActivityViewer {

    private UserInfoActivityPresenter presenter;

    private AppCompatTextView userNameTv;
    private AppCompatTextView nikeNameTv;
    private AppCompatTextView registrationTimeTv;
    private AppCompatTextView corporateNameTv;
    private AppCompatTextView phoneNumberTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // The presenter needs this activity as its viewer before any request, because its
        // callbacks call back into it.
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        presenter = new UserInfoActivityPresenter();
        presenter.setViewer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initData() {
        getUserInfo();
    }

    private void initView() {
        showBackView();
        setTitleBarColor(R.color.color_ffffff);
        setTitleBar(R.string.text_user_info, R.color.color_404040);

        userNameTv = findViewById(R.id.user_name_tv);
        nikeNameTv = findViewById(R.id.nike_name_tv);

        registrationTimeTv = findViewById(R.id.registration_time_tv);
        corporateNameTv = findViewById(R.id.corporate_name_tv);
        phoneNumberTv = findViewById(R.id.phone_number_tv);
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfo() {
        // The loading layout stays up until onGetUserInfo swaps in either the content layout or
        // the error layout.
        showLoadingLayout();
        presenter.getUserInfo();
    }

    /**
     * 获取用户信息回调
     */
    @Override
    public void onGetUserInfo(User user) {
        // A non-error response with no data arrives here as null and is shown as the error layout
        // rather than as blank fields.
        if (user == null) {

            showErrorLayout();
        } else {

            userNameTv.setText(user.getUsername());
            nikeNameTv.setText(user.getRealName());
            registrationTimeTv.setText(user.getCreateTime());
            corporateNameTv.setText(user.getCompany());
            phoneNumberTv.setText(user.getMobile());

            showContentLayout();
        }
    }
}
