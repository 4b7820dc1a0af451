/*
 * Fetches two lists for the topic analysis screen over HTTP GET and hands the results to the
 * viewer. Each method passes an OkHttp GET builder and a Gson callback to goRequest. The callback
 * treats a response whose type is "error" as a failure reported by the server and forwards its
 * message and code. Any other response goes to the matching success method, and transport errors
 * reach the viewer as a plain string. The two requests share no state, so they can be called in
 * either order.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.analysis;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class TopicChildAnalysisFragmentPresenter extends
        BasePresenter<TopicChildAnalysisFragmentViewer, BaseInteractor> {

    private static final String TAG = "TopicChildAnalysisFragmentPresenter";


    /**
     * Requests the topic list with status=1 fixed in the query, and ends in either onGetList or
     * one of the two onError forms.
     */
    public void getList() {
        goRequest(
                OkHttpUtils.get().url("https://www.service.example/fmanager-auto2.0/topic/showCusttopic2?status=1"),
                new GsonCallback<HttpBaseResponse<List<Topic>>>() {

                    @Override
                    public void onGsonResponse(HttpBaseResponse<List<Topic>> response) {
                        // The failure check reads the type field of the response body, so a
                        // request that succeeds at the HTTP level can still end in viewer.onError
                        // with the server's code.
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                        } else {
                            viewer.onGetList(response);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        viewer.onError(error);
                    }
                });
    }

    /**
     * Same flow as getList, but for the single TopicMenu object that fills the query menu.
     */
    public void getTopicMenuList() {
        goRequest(
                OkHttpUtils.get().url("https://www.service.example/fmanager-auto2.0/getQueryCondition/0"),
                new GsonCallback<HttpBaseResponse<TopicMenu>>() {

                    @Override
                    public void onGsonResponse(HttpBaseResponse<TopicMenu> response) {
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                        } else {
                            viewer.onGetTopicMenuList(response);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        viewer.onError(error);
                    }
                });
    }

}
