/*
 * Runs the login check for the welcome screen. It sends a GET to the account detail endpoint
 * through goRequest and parses the reply as an HttpBaseResponse. It then reports one of three
 * outcomes to the viewer: invalid login, valid login, or a request error. The viewer must be set
 * before checkLoginStatu is called.
 */
package com.vellarex.voicesystem.auto.ui.activity.welcome;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

public class WelcomeActivityPresenter extends BasePresenter<WelcomeActivityViewer, BaseInteractor> {
    private static final String TAG = "WelcomeActivityPresenter";

    public void checkLoginStatu() {
        goRequest(OkHttpUtils.get().url("https://www.service.example/fmanager-auto2.0/account/detail"),
                new GsonCallback<HttpBaseResponse>() {
                    @Override
                    public void onGsonResponse(HttpBaseResponse response) {
                        // Only a type equal to "error" counts as invalid; any other type value
                        // counts as a valid session.
                        if (response.getType().equals("error")) {
                            viewer.onCheckLoginInvalid();
                        } else {
                            viewer.onCheckLoginEffective();
                        }
                    }

                    @Override
                    public void onError(String err) {
                        // Transport or parse failures arrive here with the error text and are
                        // forwarded to the viewer.
                        viewer.onError(err);
                    }
                });
    }

}
