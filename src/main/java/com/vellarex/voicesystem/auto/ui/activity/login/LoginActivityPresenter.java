/*
 * Posts the login form through OkHttpUtils and turns the JSON reply into viewer callbacks. The
 * password is Base64-encoded before sending, and a loading dialog is shown before the request goes
 * out. A reply whose type is "error" goes to viewer.onError with its message and code, and any
 * other reply passes its data to onLogin. The callback's own error string reaches viewer.onError
 * with a null code.
 */
package com.vellarex.voicesystem.auto.ui.activity.login;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.framework.util.Base64Utils;
import com.vellarex.voicesystem.auto.entity.Login;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;

public class LoginActivityPresenter extends BasePresenter<LoginActivityViewer, BaseInteractor> {
    private static final String TAG = LoginActivityPresenter.class.getSimpleName();

    /**
     * login
     */
    void login(String userName, String password) {
        goRequest(OkHttpUtils.post().url("https://app.example/fmanager-auto2.0/doLoginN").addParams("username", userName).addParams("password", Base64Utils.encodeToString(password)), new GsonCallback<HttpBaseResponse<Login>>() {

            @Override
            public void onBefore(Request request, int id) {
                viewer.showLoadingDialog("正在登录");
            }

            @Override
            public void onGsonResponse(HttpBaseResponse<Login> response) {
                // Only the exact type "error" counts as failure; every other type goes to onLogin,
                // even with a null data payload, which LoginActivity handles.
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    viewer.onLogin(response.getData());
                }
            }

            @Override
            public void onError(String error) {
                viewer.onError(error, null);
            }

            @Override
            public void onAfter(int id) {

            }

        });
    }
}
