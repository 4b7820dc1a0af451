/*
 * Sends the change-password request as a form POST carrying the old and new password, with a
 * loading dialog shown from start to finish. A reply whose type is "error" goes to the viewer's
 * onError with the server message and code. Any other reply goes to onChangePassword. A transport
 * failure goes to onError with no code.
 */
package com.vellarex.voicesystem.auto.ui.activity.password;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;

public class ChangePasswordActvityPresenter extends BasePresenter<ChangePasswordActvityViewer, BaseInteractor> {

    private static final String TAG = ChangePasswordActvityPresenter.class.getSimpleName();

    void changePassword(String oldPassword, String newPassword) {
        goRequest(OkHttpUtils.post()
                .url("https://app.example/fmanager-auto2.0/personal/updatePassword")
                .addParams("oldPassword", oldPassword)
                .addParams("newPassword", newPassword), new GsonCallback<HttpBaseResponse>() {
            @Override
            public void onBefore(Request request, int id) {
                viewer.showLoadingDialog("正在修改");
            }

            @Override
            public void onAfter(int id) {
                viewer.cancelLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse response) {
                // Only the exact type "error" counts as failure; every other type is handled as
                // success.
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    viewer.onChangePassword(response.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // A failure reported here has no server code, so null is passed in its place.
                viewer.onError(error, null);
            }
        });
    }
}
