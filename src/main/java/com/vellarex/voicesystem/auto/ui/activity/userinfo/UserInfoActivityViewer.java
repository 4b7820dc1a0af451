/*
 * Contract letting the presenter deliver the fetched user back to the user info screen.
 */
package com.vellarex.voicesystem.auto.ui.activity.userinfo;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.User;

/**
 * 我的信息Viewer
 */
public interface UserInfoActivityViewer extends BaseViewer {

    void getUserInfo();

    void onGetUserInfo(User user);
}
