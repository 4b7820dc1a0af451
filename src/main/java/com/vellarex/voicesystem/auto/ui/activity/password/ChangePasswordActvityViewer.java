/*
 * Screen side of the password change: the screen submits through changePassword, and the presenter
 * reports success through onChangePassword.
 */
package com.vellarex.voicesystem.auto.ui.activity.password;

import com.vellarex.framework.mvp.BaseViewer;

public interface ChangePasswordActvityViewer extends BaseViewer {

    void changePassword(String oldPassword, String newPassword);

    void onChangePassword(String message);
}
