/*
 * Carries out MainActivity's network requests and reports the results back through
 * MainActivityViewer. Each method builds an OkHttpUtils request, hands it to goRequest with a
 * GsonCallback, and maps the reply to a viewer callback. For uploadPushToken, getNotice and
 * noticeClose, a parsed reply whose type is "error" is sent to viewer.onError with its message and
 * code instead of the success callback. Transport failures go to viewer.onError(msg).
 */
package com.vellarex.voicesystem.auto.ui;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.framework.util.RomUtil;
import com.vellarex.voicesystem.auto.entity.Notice;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class MainActivityPresenter extends BasePresenter<MainActivityViewer, BaseInteractor> {

    private static final String TAG = MainActivityPresenter.class.getSimpleName();

    /**
     * Posts the token as form parameters together with a fixed version string, the RomUtil device
     * type as text, and proxyVersion "false".
     */
    public void uploadPushToken(String mobileToken) {
        String url = "https://api.vendor.example/fmanager-auto2.0/setUserSetting";
        Map<String, String> map = new HashMap<>();
        map.put("mobileToken", mobileToken);
        map.put("version", "2.8");
        map.put("deviceType", RomUtil.getDeviceType() + "");
        map.put("proxyVersion", "false");
        goRequest(OkHttpUtils.post()
                        .url(url)
                        .params(map),
                new GsonCallback<HttpBaseResponse>() {
                    @Override
                    public void onGsonResponse(HttpBaseResponse response) {
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                            return;
                        }
                        viewer.onUploadPushToken();
                    }

                    @Override
                    public void onError(String msg) {
                        viewer.onError(msg);
                    }
                });
    }

    /**
     * On success, the reply's data is passed as is, so onGetNotice must handle a null notice.
     */
    public void getNotice() {
        String url = "https://api.vendor.example/fmanager-auto2.0/notice/lastnotice";
        goRequest(OkHttpUtils.get()
                        .url(url),
                new GsonCallback<HttpBaseResponse<Notice>>() {
                    @Override
                    public void onGsonResponse(HttpBaseResponse<Notice> response) {
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                            return;
                        }
                        viewer.onGetNotice(response.getData());
                    }

                    @Override
                    public void onError(String msg) {
                        viewer.onError(msg);
                    }
                });
    }

    public void noticeClose(int id) {
        // The notice id is appended as the last path segment of the close endpoint.
        String url = "https://api.vendor.example/fmanager-auto2.0/notice/close/" + id;
        goRequest(OkHttpUtils.get()
                        .url(url),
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
                            viewer.onError(response.getMessage(), response.getCode());
                            return;
                        }
                        viewer.onNoticeClose(response.getMessage());
                    }

                    @Override
                    public void onError(String msg) {
                        viewer.onError(msg);
                    }
                });
    }

    /**
     * The reply is not inspected, and onOut also runs after a failed request, so local logout
     * always happens even if the server call fails.
     */
    public void out() {
        String url = "https://api.vendor.example/fmanager-auto2.0/logout";
        goRequest(OkHttpUtils.get()
                        .url(url),
                new GsonCallback<HttpBaseResponse<Notice>>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        viewer.showLoadingDialog("正在退出");
                    }

                    @Override
                    public void onAfter(int id) {
                        viewer.cancelLoadingDialog();
                    }

                    @Override
                    public void onGsonResponse(HttpBaseResponse response) {
                        viewer.onOut();
                    }

                    @Override
                    public void onError(String msg) {
                        viewer.onError(msg);
                        viewer.onOut();
                    }
                });
    }

}
