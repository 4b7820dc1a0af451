/*
 * Sends the article requests behind one topic list: loading a filtered page, removing articles
 * from a topic, setting an article's sentiment and setting its warning level. Each method builds
 * the URL or form parameters, then calls goRequest with a GsonCallback that reports to the viewer.
 * The three write methods show a loading dialog in onBefore and close it in onAfter. They toast
 * the server's message on either kind of reply, and call the viewer's on-method only when the
 * reply type is not "error", passing back the position they were given.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic.list;

import android.text.TextUtils;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.PageInfoResponse;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class TopicChildListDataFragmentPresenter extends BasePresenter<TopicChildListDataFragmentViewer, BaseInteractor> {
    private final static String TAG = TopicChildListDataFragmentPresenter.class.getSimpleName();

    public void getList(int page, String topicId, RelationQueryMenuBean queryMenuBean) {
        String url = "https://www.voice-api.example/fmanager-auto2.0/topic/topicArticleList";
        Map<String, String> params = new HashMap<>();
        // page is sent as text, so page 2 gives currentpage=2. A null or empty topicId becomes an
        // empty string, and querySimilar is always true.
        params.put("currentpage", page + "");
        params.put("topicId", TextUtils.isEmpty(topicId) ? "" : topicId);
        //是否需要查询相似文章
        params.put("querySimilar", "true");
        // Filter parameters are sent only when a query menu is set, and each value first passes
        // through VitaminUtils.formatEmptyParams.
        if (queryMenuBean != null) {
            params.put("timeType", VitaminUtils.formatEmptyParams(queryMenuBean.getTimeType()));
            params.put("mediaType", VitaminUtils.formatEmptyParams(queryMenuBean.getMediaType()));
            params.put("orderType", VitaminUtils.formatEmptyParams(queryMenuBean.getOrderType()));
            params.put("sentiment", VitaminUtils.formatEmptyParams(queryMenuBean.getSentiment()));
            params.put("warnCustLevel", VitaminUtils.formatEmptyParams(queryMenuBean.getWarnCustlevel()));
            params.put("filterSimilar", VitaminUtils.formatEmptyParams(queryMenuBean.getFilterSimilar()));
            params.put("websiteTagId", VitaminUtils.formatEmptyParams(queryMenuBean.getWebsiteTagId()));
            params.put("importance", VitaminUtils.formatEmptyParams(queryMenuBean.getImportance()));
            params.put("showGarbage", VitaminUtils.formatEmptyParams(queryMenuBean.getShowGarbage()));
            params.put("startTime", VitaminUtils.formatEmptyParams(queryMenuBean.getStartTime()));
            params.put("endTime", VitaminUtils.formatEmptyParams(queryMenuBean.getEndTime()));
        }

        goRequest(OkHttpUtils.get().url(url).params(params), new GsonCallback<HttpBaseResponse<PageInfoResponse>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<PageInfoResponse> result) {
                // A server error goes to onError with its code, while a transport failure reaches
                // onError with only a message.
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

    public void remove(String topicId, String guids, int position) {
        // topicId and guids are concatenated into the query string as given, rather than passed
        // through a parameter map like the other requests.
        String url = "https://www.voice-api.example/fmanager-auto2.0/topic/deleteArticleByGuids?topicId=" + topicId + "&guids=" + guids;

        goRequest(OkHttpUtils.delete().url(url), new GsonCallback<HttpBaseResponse>() {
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
            public void onGsonResponse(HttpBaseResponse result) {
                if (result.getType().equals("error")) {
                    viewer.showToastMessage(result.getMessage());
                    return;
                }
                // The success toast uses the same server message as the error path. onRemove then
                // drops the row at the position passed in.
                viewer.showToastMessage(result.getMessage());
                viewer.onRemove(position);
            }

            @Override
            public void onError(String errorMsg) {
                viewer.showToastMessage(errorMsg);
            }
        });

    }

    public void updateNature(String guids, int nature, int position) {
        String url = "https://www.voice-api.example/fmanager-auto2.0/topic/updateSentiment";
        Map<String, String> params = new HashMap<>();

        // guids goes through formatEmptyParams, while the sentiment is sent as the decimal text of
        // nature; for example, 2 becomes "2".
        params.put("guids", VitaminUtils.formatEmptyParams(guids));

        params.put("sentiment", nature + "");

        goRequest(OkHttpUtils.post().url(url).params(params), new GsonCallback<HttpBaseResponse>() {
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
            public void onGsonResponse(HttpBaseResponse result) {
                if (result.getType().equals("error")) {
                    viewer.showToastMessage(result.getMessage());
                    return;
                }
                viewer.showToastMessage(result.getMessage());
                // nature and position come from the original call, so the view patches the row
                // that was chosen when the request started.
                viewer.onUpdateNature(nature, position);
            }

            @Override
            public void onError(String errorMsg) {
                viewer.showToastMessage(errorMsg);
            }
        });

    }

    public void waring(String topicId, String guids, int waringType, int position) {
        String url = "https://www.voice-api.example/fmanager-auto2.0/topic/manualWarning";
        Map<String, String> params = new HashMap<>();

        params.put("guids", VitaminUtils.formatEmptyParams(guids));
        params.put("topicId", VitaminUtils.formatEmptyParams(topicId));
        // The level is sent as text, so waringType 3 gives level=3, and onWaring receives the same
        // value to store on the article.
        params.put("level", waringType + "");

        goRequest(OkHttpUtils.post().url(url).params(params), new GsonCallback<HttpBaseResponse>() {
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
            public void onGsonResponse(HttpBaseResponse result) {
                if (result.getType().equals("error")) {
                    viewer.showToastMessage(result.getMessage());
                    return;
                }
                viewer.showToastMessage(result.getMessage());
                viewer.onWaring(waringType, position);
            }

            @Override
            public void onError(String errorMsg) {
                viewer.showToastMessage(errorMsg);
            }
        });

    }
}
