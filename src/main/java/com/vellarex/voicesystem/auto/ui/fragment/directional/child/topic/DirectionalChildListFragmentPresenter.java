/*
 * Requests two data sets for the directional topic screen with HTTP GET and forwards each decoded
 * reply to the bound viewer, which must already be set on the presenter. Both methods follow one
 * path. GsonCallback decodes the body into an HttpBaseResponse, and a type of "error" sends its
 * message and code to viewer.onError. Any other reply goes to the matching on-method, and the
 * callback's own failure string goes to the one-argument viewer.onError.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Directional;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class DirectionalChildListFragmentPresenter extends BasePresenter<DirectionalChildListFragmentViewer, BaseInteractor> {


    private static final String TAG = "DirectionalChildListFragmentPresenter";

    public void getList() {
        String url = "https://www.service.example/fmanager-auto2.0/directional/showDirectional?status=1";
        goRequest(OkHttpUtils.get().url(url), new GsonCallback<HttpBaseResponse<List<Directional>>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<List<Directional>> response) {
                // Only the exact type string "error" counts as a failure here; any other type
                // value reaches onGetList as a success.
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

    /**
     * Same flow as getList, but the reply carries one TopicMenu instead of a list.
     */
    public void getTopicMenuList() {
        String url = "https://www.service.example/fmanager-auto2.0/getQueryCondition/0";
        goRequest(OkHttpUtils.get().url(url), new GsonCallback<HttpBaseResponse<TopicMenu>>() {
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
