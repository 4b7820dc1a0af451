/*
 * Fetches the user record with a GET request through the framework's goRequest and parses the body
 * into HttpBaseResponse<User> via GsonCallback. A response whose type is "error" goes to
 * viewer.onError with its message and code. Any other type passes the data, which may be null, to
 * onGetUserInfo.
 */
package com.vellarex.voicesystem.auto.ui.activity.userinfo;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.User;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 我的信息Presenter
 */
public class UserInfoActivityPresenter extends BasePresenter<UserInfoActivityViewer, BaseInteractor> {
    private static final String TAG = "UserInfoActivityPresenter";


    void getUserInfo() {
        goRequest(OkHttpUtils
                        .get().url("https://www.app-host.example/fmanager-auto2.0/personal/user"),
                new GsonCallback<HttpBaseResponse<User>>() {
                    @Override
                    public void onGsonResponse(HttpBaseResponse<User> response) {
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                        } else {
                            viewer.onGetUserInfo(response.getData());
                        }
                    }

                    @Override
                    public void onError(String e) {
                        // Failures reported by the callback itself carry no server code, so the
                        // code argument is null.
                        viewer.onError(e, null);
                    }
                });
    }

}
