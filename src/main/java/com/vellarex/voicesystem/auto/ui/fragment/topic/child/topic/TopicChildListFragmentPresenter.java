/*
 * Requests the topic list, the topic filter menu and topic deletion from the server, and passes
 * each outcome back to the attached TopicChildListFragmentViewer. Each call goes through the base
 * presenter's goRequest with a GsonCallback. A reply whose type is "error" is routed to an error
 * or toast method, and any other reply goes to the matching on-method. The viewer must be set
 * before any call, since every callback uses it.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class TopicChildListFragmentPresenter extends BasePresenter<TopicChildListFragmentViewer, BaseInteractor> {
    private final static String TAG = TopicChildListFragmentPresenter.class.getSimpleName();

    /**
     * Fetches topics filtered by status=1. A transport failure reaches onError with only a
     * message, while a server-side error also passes its code.
     */
    public void getList() {
        String url = "https://www.voice-api.example/fmanager-auto2.0/topic/showCusttopic2?status=1";
        goRequest(OkHttpUtils.get().url(url), new GsonCallback<HttpBaseResponse<List<Topic>>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<List<Topic>> result) {
                if (result.getType().equals("error")) {
                    viewer.onError(result.getMessage(), result.getCode());
                    return;
                }
                viewer.onGetList(result);
            }

            @Override
            public void onError(String errorMsg) {
                viewer.onError(errorMsg);
            }
        });
    }

    public void getTopicMenuList() {
        String url = "https://www.voice-api.example/fmanager-auto2.0/getQueryCondition/0";
        goRequest(OkHttpUtils.get().url(url), new GsonCallback<HttpBaseResponse<TopicMenu>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<TopicMenu> result) {
                if (result.getType().equals("error")) {
                    viewer.onError(result.getMessage(), result.getCode());
                    return;
                }
                viewer.onGetTopicMenuList(result);
            }

            @Override
            public void onError(String errorMsg) {
                viewer.onError(errorMsg);
            }
        });
    }

    /**
     * Unlike the two loads, both outcomes end in a toast with the server's message, and only a
     * non-error reply also calls onRemoveTopic. topicId is appended to the path as given.
     */
    public void removeTopic(String topicId) {
        String url = "https://www.voice-api.example/fmanager-auto2.0/topic/deleteTopic2/" + topicId;
        goRequest(OkHttpUtils.delete().url(url), new GsonCallback<HttpBaseResponse>() {
            @Override
            public void onGsonResponse(HttpBaseResponse result) {
                if (result.getType().equals("error")) {
                    viewer.showToastMessage(result.getMessage());
                    return;
                }
                viewer.showToastMessage(result.getMessage());
                viewer.onRemoveTopic();
            }

            @Override
            public void onError(String errorMsg) {
                viewer.showToastMessage(errorMsg);
            }
        });

    }
}
