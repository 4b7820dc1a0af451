/*
 * Sends the two GET requests the warning screen needs through goRequest and hands the parsed
 * results back to the viewer. Each callback checks the response's type first. A type of "error"
 * goes to viewer.onError with the server's message and code, and anything else goes to the
 * matching success method. Transport or parse failures go to onError(String).
 */
package com.vellarex.voicesystem.auto.ui.fragment.waring.group;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class WaringGroupFragmentPresenter extends BasePresenter<WaringGroupFragmentViewer, BaseInteractor> {
    private static final String TAG = WaringGroupFragmentPresenter.class.getSimpleName();


    /**
     * Fetches the topic list behind the tabs. The fragment calls this only after the menu request
     * has succeeded.
     */
    public void getList() {
        goRequest(OkHttpUtils.get().url("https://app-server.example/fmanager-auto2.0/topic/showCusttopic2?status=1"), new GsonCallback<HttpBaseResponse<List<Topic>>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<List<Topic>> response) {
                if (response.getType().equals("error")){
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
     * Fetches the filter menu conditions. When it succeeds, the fragment goes on to request the
     * topics.
     */
    public void getTopicMenuList() {
        goRequest(OkHttpUtils.get().url("https://app-server.example/fmanager-auto2.0/getQueryCondition/1"), new GsonCallback<HttpBaseResponse<TopicMenu>>() {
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
