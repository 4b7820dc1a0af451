/*
 * Sends the account page's three requests through the base presenter's goRequest and reports the
 * results to the viewer. The account load is a GET. Both setting updates POST to the same
 * setUserSetting endpoint with the stored mobile token, a fixed version and the device type, and
 * differ only in the setting fields they add. Each parsed response is checked for type "error"
 * before success is reported, and both updates show a loading dialog for the length of the
 * request.
 */
package com.vellarex.voicesystem.auto.ui.fragment.more;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.framework.util.RomUtil;
import com.vellarex.voicesystem.auto.entity.Account;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class MoreFragmentPresenter extends BasePresenter<MoreFragmentViewer, BaseInteractor> {

    private static final String TAG = "MoreFragmentPresenter";

    public void getUserInfo() {
        goRequest(OkHttpUtils
                        .get()
                        .url("https://www.vendor.example/fmanager-auto2.0/account/detail"),
                new GsonCallback<HttpBaseResponse<Account>>() {
                    @Override
                    public void onGsonResponse(HttpBaseResponse<Account> response) {
                        // An error-typed reply goes to the viewer's two-argument onError.
                        // Otherwise the data is passed on as-is, and the fragment treats a null
                        // account as a failed load.
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                            return;
                        }
                        viewer.onGetUserInfo(response.getData());
                    }

                    @Override
                    public void onError(String error) {
                        // A request or parse failure only shows a toast; onGetUserInfo is not
                        // called, so the page keeps whatever layout it had.
                        viewer.showToastMessage(error);
                    }
                });
    }

    public void updateNightnoDisturb(boolean statu) {
        Map<String, String> params = new HashMap<>();
        params.put("mobileToken", VitaminUtils.formatEmptyParams(PrefsUtil.getInstance().getString("pre_mobile_token")));
        params.put("version", "2.8");
        // Appending "" turns the device type into a string before it is added to the params.
        params.put("deviceType", VitaminUtils.formatEmptyParams(RomUtil.getDeviceType() + ""));
        // The boolean is sent as the text "true" or "false".
        params.put("isnightnodisturb", statu + "");
        goRequest(OkHttpUtils
                        .post()
                        .url("https://www.vendor.example/fmanager-auto2.0/setUserSetting")
                        .params(params),
                new GsonCallback<HttpBaseResponse>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        // The dialog opens before the request is sent and onAfter closes it,
                        // whatever the outcome.
                        viewer.showLoadingDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        viewer.cancelLoadingDialog();
                    }

                    @Override
                    public void onGsonResponse(HttpBaseResponse response) {
                        if (response.getType().equals("error")) {
                            // An error-typed reply reaches the viewer without its message or code.
                            viewer.onUpdateNightnoDisturbError();
                            return;
                        }
                        viewer.onUpdateNightnoDisturbSuccess();
                    }

                    @Override
                    public void onError(String error) {
                        // Request failures go to the viewer's one-argument onError, not to the
                        // update-specific error callback.
                        viewer.onError(error);
                    }
                });
    }

    public void updatePsuhMode(boolean statu, String level) {
        Map<String, String> params = new HashMap<>();
        params.put("mobileToken", VitaminUtils.formatEmptyParams(PrefsUtil.getInstance().getString("pre_mobile_token")));
        params.put("version", "2.8");
        params.put("deviceType", VitaminUtils.formatEmptyParams(RomUtil.getDeviceType() + ""));
        params.put("pushMode", statu + "");
        // The level is the comma-joined string from the fragment, for example "1,3", or an empty
        // string when no level is checked.
        params.put("level", VitaminUtils.formatEmptyParams(level + ""));

        goRequest(OkHttpUtils
                        .post()
                        .url("https://www.vendor.example/fmanager-auto2.0/setUserSetting")
                        .params(params),
                new GsonCallback<HttpBaseResponse>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        viewer.showLoadingDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        viewer.cancelLoadingDialog();
                    }

                    @Override
                    public void onGsonResponse(HttpBaseResponse response) {
                        if (response.getType().equals("error")) {
                            viewer.onUpdatePsuhModeError();
                            return;
                        }
                        viewer.onUpdatePsuhModeSuccess();
                    }

                    @Override
                    public void onError(String error) {
                        viewer.onError(error);
                    }
                });
    }
}
