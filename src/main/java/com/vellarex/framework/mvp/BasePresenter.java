/*
 * Base presenter that holds the viewer and interactor for a screen and sends HTTP requests for it.
 * Both request methods check connectivity first, add the stored token and the user agent as
 * headers, tag the call with the viewer and run it with the caller's callback. setViewer must be
 * called before either request method, because the offline branch and the tag both read the viewer
 * field.
 */
package com.vellarex.framework.mvp;

import com.vellarex.framework.application.BaseApplication;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.PrefsUtil;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * @tag 基类presenter
 */
public class BasePresenter<V extends BaseViewer, I extends BaseInteractor> {

    private static final String TAG = "BasePresenter";

    /**
     * 视图持有者
     */
    protected V viewer;

    /**
     * 数据交互层持有者
     */
    protected I interactor;

    public void goRequest(OkHttpRequestBuilder requestBuilder, Callback callback) {
        // When offline, nothing is sent and the viewer gets onError with a null message and error
        // type "-2". The callback is not invoked.
        if (!AppUtil.isOnline(BaseApplication.getInstance())) {
            viewer.onError(null, "-2");
            return;
        }

        // The token is read from the "pre_token" preference. When no token is stored, an empty
        // Authorization header is still sent.
        requestBuilder.addHeader("Authorization", PrefsUtil.getInstance().getString("pre_token", ""));
        requestBuilder.addHeader("User-Agent", AppUtil.getUserAgent());

        // The viewer becomes the request tag, so all calls started for one viewer share the same
        // tag.
        requestBuilder.tag(viewer);
        RequestCall call = requestBuilder.build();
        call.execute(callback);
    }

    /**
     * Runs the same steps as goRequest, including the offline check, the headers and the tag.
     */
    public void goFileRequest(OkHttpRequestBuilder fileRequestBuilder, Callback callback) {
        if (!AppUtil.isOnline(BaseApplication.getInstance())) {
            viewer.onError(null, "-2");
            return;
        }

        fileRequestBuilder.addHeader("Authorization", PrefsUtil.getInstance().getString("pre_token", ""));
        fileRequestBuilder.addHeader("User-Agent", AppUtil.getUserAgent());

        fileRequestBuilder.tag(viewer);
        RequestCall call = fileRequestBuilder.build();
        call.execute(callback);
    }

    public V getViewer() {
        return viewer;
    }

    public void setViewer(V viewer) {
        this.viewer = viewer;
    }

    public I getInteractor() {
        return interactor;
    }

    public void setInteractor(I interactor) {
        this.interactor = interactor;
    }

}
