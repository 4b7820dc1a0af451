/*
 * Callbacks the login screen offers its presenter: login starts a request with the entered
 * credentials, and onLogin receives the parsed result, which may be null.
 */
package com.vellarex.voicesystem.auto.ui.activity.login;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Login;

public interface LoginActivityViewer extends BaseViewer {

    /**
     * login
     */
    void login(String userName, String password);

    void onLogin(Login login);
}
