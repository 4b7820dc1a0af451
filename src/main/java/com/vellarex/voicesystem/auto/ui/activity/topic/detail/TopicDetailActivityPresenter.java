/*
 * Sends the topic screen's network requests and reports the results back to the viewer. queryTopic
 * makes a single GET request and passes the response data on to the viewer. Saving and updating
 * both go through manageTopic, which chains two requests. First it fetches a token with a header
 * naming the operation. If that succeeds, it posts the topic fields as a form to a single
 * save-or-update endpoint, carrying the token in a header. A response whose type is "error" is
 * forwarded to the viewer with its message and code.
 */
package com.vellarex.voicesystem.auto.ui.activity.topic.detail;

import android.text.TextUtils;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.TopicDetail;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class TopicDetailActivityPresenter extends BasePresenter<TopicDetailActivityViewer, BaseInteractor> {

    private static final String TAG = TopicDetailActivityPresenter.class.getSimpleName();

    /**
     * The topic id is appended directly to the URL as its last path segment.
     */
    public void queryTopic(String topicId) {
        String url = "https://api.example/fmanager-auto2.0/topic/findTopicById/" + topicId;
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        goRequest(getBuilder, new GsonCallback<HttpBaseResponse<TopicDetail>>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                viewer.showLoadingDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                viewer.cancelLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse<TopicDetail> response) {
                // Any type other than "error" counts as success, and the data is handed over even
                // when it is null.
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                    return;
                }
                viewer.onQueryTopic(response.getData());
            }

            @Override
            public void onError(String e) {
                viewer.onError(e);
            }
        });
    }

    public void updateTopic(String id, String name, String keyWord, String actionWord, String locationWord, String excludeWord) {
        manageTopic(id, name, keyWord, actionWord, locationWord, excludeWord);
    }

    public void saveTopic(String name, String keyWord, String actionWord, String locationWord, String excludeWord) {
        // The empty id makes manageTopic choose the save token name.
        manageTopic("", name, keyWord, actionWord, locationWord, excludeWord);
    }

    private void manageTopic(String topicId,String name, String keyWord, String actionWord, String locationWord, String excludeWord) {
        Map<String, String> headersMap = new HashMap<>();
        // The token name depends on the id. For example, saveTopic passes "", which gives
        // "topic_save", while updateTopic with "42" gives "UpdateTopic".
        headersMap.put("postMethodNameToken", TextUtils.isEmpty(topicId)?"topic_save":"UpdateTopic");
        GetBuilder getBuilder = OkHttpUtils.get().headers(headersMap);
        // This request has no onAfter, so the loading dialog stays open across both requests. It
        // is closed either by the token error branch or by the second request's onAfter.
        goRequest(getBuilder.url("https://api.example/fmanager-auto2.0/getToken"), new GsonCallback<HttpBaseResponse<String>>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                viewer.showLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse<String> response) {
                // A token error response closes the dialog and reports its message and code.
                if (response.getType().equals("error")) {
                    viewer.cancelLoadingDialog();
                    viewer.onError(response.getMessage(), response.getCode());
                    return;
                }

                // The UI fields are renamed for the server: keyWord becomes subjectWord,
                // actionWord becomes behavioralWords, and locationWord becomes areaWord.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("topicId", VitaminUtils.formatEmptyParams(topicId));
                paramsMap.put("topicName", VitaminUtils.formatEmptyParams(name));
                paramsMap.put("subjectWord", VitaminUtils.formatEmptyParams(keyWord));
                paramsMap.put("behavioralWords", VitaminUtils.formatEmptyParams(actionWord));
                paramsMap.put("areaWord", VitaminUtils.formatEmptyParams(locationWord));
                paramsMap.put("excludeWord", VitaminUtils.formatEmptyParams(excludeWord));

                // The same header map is reused, so the POST carries both the operation name and
                // the token. A null or empty token is sent as "".
                headersMap.put("postToken", TextUtils.isEmpty(response.getData())? "": response.getData());
                PostFormBuilder postFormBuilder = OkHttpUtils.post().headers(headersMap).url("https://api.example/fmanager-auto2.0/topic/saveOrUpdateTopic");
                // The raw HttpBaseResponse type is used because only its type, message and code
                // are read.
                goRequest(postFormBuilder.params(paramsMap), new GsonCallback<HttpBaseResponse>() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        viewer.cancelLoadingDialog();
                    }

                    @Override
                    public void onGsonResponse(HttpBaseResponse response) {
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                            return;
                        }
                        viewer.onManageTopic(response.getMessage());
                    }

                    @Override
                    public void onError(String e) {
                        viewer.onError(e);
                    }
                });
            }

            @Override
            public void onError(String e) {
                viewer.onError(e);
            }
        });
    }
}
