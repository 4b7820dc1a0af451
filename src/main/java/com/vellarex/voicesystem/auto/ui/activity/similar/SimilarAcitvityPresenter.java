/*
 * Makes the two network calls behind the similar-articles screen and reports results through
 * SimilarAcitvityViewer. getList fetches one page of similar items for an article's guid and
 * group, and updateNature posts a new sentiment value for the given guids. Both go through
 * goRequest with Gson callbacks that treat a reply whose type equals "error" as a server-side
 * failure. updateNature also wraps its call in a loading dialog.
 */
package com.vellarex.voicesystem.auto.ui.activity.similar;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.PageInfoResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class SimilarAcitvityPresenter extends BasePresenter<SimilarAcitvityViewer, BaseInteractor> {

    private static final String TAG = SimilarAcitvityPresenter.class.getSimpleName();

    /**
     * page is sent as "currentpage" in string form; guid and guidGroup are passed through as
     * given.
     */
    public void getList(int page, String guid, String guidGroup) {
        Map<String, String> params = new HashMap<>();
        params.put("currentpage", page + "");
        params.put("guid", guid);
        params.put("guidGroup", guidGroup);
        goRequest(OkHttpUtils.get()
                .url("https://www.vendor.example/fmanager-auto2.0/similar/similarQueryInfo")
                .params(params), new GsonCallback<HttpBaseResponse<PageInfoResponse.PageInfoBeanBean>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<PageInfoResponse.PageInfoBeanBean> response) {
                // Server-reported errors are forwarded with their code, so onGetList is not called
                // and the screen's state is left to onError.
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                    return;
                }
                viewer.onGetList(response);
            }

            @Override
            public void onError(String data) {
                viewer.onError(data);
            }
        });
    }

    public void updateNature(String guids, int nature, int position) {
        Map<String, String> params = new HashMap<>();
        // guids goes through VitaminUtils.formatEmptyParams before sending, and nature is sent as
        // the "sentiment" string.
        params.put("guids", VitaminUtils.formatEmptyParams(guids));
        params.put("sentiment", nature + "");
        goRequest(OkHttpUtils.post()
                        .url("https://www.vendor.example/fmanager-auto2.0/topic/updateSentiment")
                        .params(params),
                new GsonCallback<HttpBaseResponse>() {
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
                        viewer.onUpdateNature(nature, position);
                    }

                    @Override
                    public void onError(String data) {
                        // Transport failures only show a toast, and the row's sentiment stays
                        // unchanged.
                        viewer.showToastMessage(data);
                    }
                });
    }

}
