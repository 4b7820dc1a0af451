/*
 * Sends the two preview requests for a topic as OkHttpUtils GET calls and passes the parsed
 * results to the viewer. Both methods build the same six query parameters from the TopicDetail,
 * each passed through VitaminUtils.formatEmptyParams, and send them through goRequest with a
 * GsonCallback. A parsed response whose type is "error" goes to viewer.onError with its message
 * and code. A failure reported through the callback's own onError goes to viewer.onError with only
 * the error text. Otherwise getCount hands its string data to onGetCount and getList hands the
 * whole response to onGetList.
 */
package com.vellarex.voicesystem.auto.ui.activity.topic.preview;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.TopicDetail;
import com.vellarex.voicesystem.auto.entity.TopicPreviewResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class TopicPreviewActivityPresenter extends BasePresenter<TopicPreviewActivityViewer, BaseInteractor> {
    private static final String TAG = TopicPreviewActivityPresenter.class.getSimpleName();

    public TopicPreviewActivityPresenter() {
    }

    /**
     * topicDetail must be non-null because its getters are called directly. The fields map to
     * server names: keyword to subjectWord, action word to behavioralWords, location word to
     * areaWord.
     */
    public void getCount(TopicDetail topicDetail) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", VitaminUtils.formatEmptyParams(topicDetail.getId()));
        params.put("topicName", VitaminUtils.formatEmptyParams(topicDetail.getName()));
        params.put("subjectWord", VitaminUtils.formatEmptyParams(topicDetail.getKeyWord()));
        params.put("behavioralWords", VitaminUtils.formatEmptyParams(topicDetail.getActionWord()));
        params.put("areaWord", VitaminUtils.formatEmptyParams(topicDetail.getLocationWord()));
        params.put("excludeWord", VitaminUtils.formatEmptyParams(topicDetail.getExcludeWord()));

        goRequest(OkHttpUtils.get()
                .url("https://app.example/fmanager-auto2.0/topic/countDataPreview")
                .params(params), new GsonCallback<HttpBaseResponse<String>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<String> response) {
                // A server-side error still parses successfully and arrives here, so it is
                // detected by its type and reported with its code instead of being passed on as
                // data.
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    viewer.onGetCount(response.getData());
                }
            }

            @Override
            public void onError(String error) {

                viewer.onError(error);
            }
        });
    }

    /**
     * Uses the same parameters as getCount, so the count and the list describe the same query.
     */
    public void getList(TopicDetail topicDetail) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", VitaminUtils.formatEmptyParams(topicDetail.getId()));
        params.put("topicName", VitaminUtils.formatEmptyParams(topicDetail.getName()));
        params.put("subjectWord", VitaminUtils.formatEmptyParams(topicDetail.getKeyWord()));
        params.put("behavioralWords", VitaminUtils.formatEmptyParams(topicDetail.getActionWord()));
        params.put("areaWord", VitaminUtils.formatEmptyParams(topicDetail.getLocationWord()));
        params.put("excludeWord", VitaminUtils.formatEmptyParams(topicDetail.getExcludeWord()));

        goRequest(OkHttpUtils.get()
                .url("https://app.example/fmanager-auto2.0/topic/dataPreview")
                .params(params), new GsonCallback<HttpBaseResponse<TopicPreviewResponse>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<TopicPreviewResponse> response) {
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    // The whole wrapper is passed, not just its data, because the activity also
                    // reads isEnd from it.
                    viewer.onGetList(response);
                }
            }

            @Override
            public void onError(String error) {

                viewer.onError(error);
            }
        });
    }
}
