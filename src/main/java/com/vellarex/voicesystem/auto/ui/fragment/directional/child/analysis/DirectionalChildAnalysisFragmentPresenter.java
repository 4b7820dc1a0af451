/*
 * Requests two server resources over HTTP GET and passes each result to the viewer: directional
 * entries filtered by status 1, and the topic query-condition menu. Each call goes through
 * goRequest with a Gson callback that parses the body into HttpBaseResponse. A body whose type is
 * "error" goes to the viewer's onError with message and code, a failed request goes to onError
 * with just the error string, and any other body goes to onGetList or onGetTopicMenuList. The two
 * requests are independent and may be issued in any order.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.analysis;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Directional;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class DirectionalChildAnalysisFragmentPresenter extends BasePresenter<DirectionalChildAnalysisFragmentViewer, BaseInteractor> {

    private static final String TAG = DirectionalChildAnalysisFragmentPresenter.class.getSimpleName();

    public void getList() {

        goRequest(OkHttpUtils.get()
                .url("https://www.vendor.example/fmanager-auto2.0/directional/showDirectional?status=1"), new GsonCallback<HttpBaseResponse<List<Directional>>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<List<Directional>> response) {
                // Returning here keeps one reply from reaching both onError and onGetList.
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                    return;
                }
                viewer.onGetList(response);
            }

            @Override
            public void onError(String error) {
                viewer.onError(error);
            }
        });

    }

    public void getTopicMenuList() {
        goRequest(OkHttpUtils.get()
                .url("https://www.vendor.example/fmanager-auto2.0/getQueryCondition/0"), new GsonCallback<HttpBaseResponse<TopicMenu>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<TopicMenu> response) {
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                    return;
                }
                viewer.onGetTopicMenuList(response);
            }

            @Override
            public void onError(String error) {
                viewer.onError(error);
            }
        });
    }

}
