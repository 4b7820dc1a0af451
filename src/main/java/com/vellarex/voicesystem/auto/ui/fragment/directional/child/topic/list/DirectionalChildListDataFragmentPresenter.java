/*
 * Builds and sends the article requests for the list fragment: a paged GET with optional filters,
 * and DELETE or POST calls that remove, grade or warn on articles. Each write call passes the row
 * position through its callback unchanged, so the viewer updates that row only after success. The
 * three write calls also open a loading dialog in onBefore and close it in onAfter. They report
 * success and failure as a toast built from the server's message or the error string.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic.list;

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

public class DirectionalChildListDataFragmentPresenter extends BasePresenter<DirectionalChildListDataFragmentViewer, BaseInteractor> {


    private static final String TAG = "DirectionalChildListDataFragmentPresenter";
    
    /**
     * The page number and flags are sent as strings, and a null or empty topicId becomes an empty
     * bid.
     */
    public void getList(int page, String topicId, RelationQueryMenuBean menuBean) {
        String url = "https://www.service.example/fmanager-auto2.0/directional/directionalArticlePage";

        Map params = new HashMap();
        params.put("currentpage", page + "");
        params.put("bid", TextUtils.isEmpty(topicId) ? "" : topicId);
        params.put("querySimilar", "true");

        // The filter keys are sent only when menuBean is present. Without it, only the three
        // keys above are sent.
        if(menuBean != null) {
            // Each filter value goes through formatEmptyParams before being sent, eleven keys in
            // all.
            params.put("timeType", VitaminUtils.formatEmptyParams(menuBean.getTimeType()));
            params.put("mediaType", VitaminUtils.formatEmptyParams(menuBean.getMediaType()));
            params.put("orderType", VitaminUtils.formatEmptyParams(menuBean.getOrderType()));
            params.put("sentiment", VitaminUtils.formatEmptyParams(menuBean.getSentiment()));
            params.put("warnCustLevel", VitaminUtils.formatEmptyParams(menuBean.getWarnCustlevel()));
            params.put("filterSimilar", VitaminUtils.formatEmptyParams(menuBean.getFilterSimilar()));
            params.put("websiteTagId", VitaminUtils.formatEmptyParams(menuBean.getWebsiteTagId()));
            params.put("importance", VitaminUtils.formatEmptyParams(menuBean.getImportance()));
            params.put("showGarbage", VitaminUtils.formatEmptyParams(menuBean.getShowGarbage()));
            params.put("startTime", VitaminUtils.formatEmptyParams(menuBean.getStartTime()));
            params.put("endTime", VitaminUtils.formatEmptyParams(menuBean.getEndTime()));
        }

        // An error-type reply is passed on with its message and code; otherwise the whole reply,
        // including the isEnd flag the fragment checks, goes to onGetList.
        goRequest(OkHttpUtils.get().url(url).params(params), new GsonCallback<HttpBaseResponse<PageInfoResponse>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<PageInfoResponse> response) {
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

    public void remove(String topicId, String guids, int position) {
        // topicId and guids are appended to the query string as given, not passed through params
        // or formatEmptyParams as the other calls do.
        String url = "https://www.service.example/fmanager-auto2.0/directional/deleteArticleByGuids"
                + "?topicId=" + topicId
                + "&guids=" + guids;

        // The raw HttpBaseResponse is decoded, so only type, message and code are read from the
        // reply.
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
            public void onGsonResponse(HttpBaseResponse response) {
                if (response.getType().equals("error")) {
                    viewer.showToastMessage(response.getMessage());
                    return;
                }
                // On success the server's message is shown before the row is removed; an error
                // reply shows its message and leaves the list unchanged.
                viewer.showToastMessage(response.getMessage());
                viewer.onRemove(position);
            }


            @Override
            public void onError(String error) {
                viewer.showToastMessage(error);
            }
        });
    }


    /**
     * Posts the grade as the sentiment form field; nature is sent as its decimal string, so 2
     * becomes "2".
     */
    public void updateNature(String guids, int nature, int postion) {
        String url = "https://www.service.example/fmanager-auto2.0/topic/updateSentiment";

        Map params = new HashMap();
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
            public void onGsonResponse(HttpBaseResponse response) {
                if (response.getType().equals("error")) {
                    viewer.showToastMessage(response.getMessage());
                    return;
                }
                viewer.showToastMessage(response.getMessage());
                // nature and postion come from the call, so the viewer gets back exactly what was
                // requested, not values read from the reply.
                viewer.onUpdateNature(nature, postion);
            }

            @Override
            public void onError(String error) {
                viewer.showToastMessage(error);
            }
        });
    }

    /**
     * Posts a manual warning: guids and topicId go through formatEmptyParams, and level is sent as
     * a decimal string.
     */
    public void waring(String topicId, String guids, int fouceLevel, int position) {
        String url = "https://www.service.example/fmanager-auto2.0/directional/manualWarning";

        Map params = new HashMap();
        params.put("guids", VitaminUtils.formatEmptyParams(guids));
        params.put("topicId", VitaminUtils.formatEmptyParams(topicId));
        params.put("level", fouceLevel + "");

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
            public void onGsonResponse(HttpBaseResponse response) {
                if (response.getType().equals("error")) {
                    viewer.showToastMessage(response.getMessage());
                    return;
                }
                viewer.showToastMessage(response.getMessage());
                // The viewer receives the requested level, which onWaring stores on the row.
                viewer.onWaring(fouceLevel, position);
            }

            @Override
            public void onError(String error) {
                viewer.showToastMessage(error);
            }
        });
    }
}
