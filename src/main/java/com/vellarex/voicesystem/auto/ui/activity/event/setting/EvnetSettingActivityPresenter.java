/*
 * Sends the two requests behind the event subscription screen and reports the results back through
 * the viewer. getRateType fetches the rate options and passes the data list to onGetRateType.
 * update sends one event's settings and calls onUpdate unless the server marks the response as an
 * error. In both requests, a response whose type is "error" has its message and code forwarded to
 * the viewer's onError.
 */
package com.vellarex.voicesystem.auto.ui.activity.event.setting;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Event;
import com.vellarex.voicesystem.auto.entity.RateType;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class EvnetSettingActivityPresenter extends BasePresenter<EvnetSettingActivityViewer, BaseInteractor> {
    private static final String TAG = EvnetSettingActivityPresenter.class.getSimpleName();

    public void update(Event event) {
        // Every value travels as a string query parameter on a GET request; numeric fields become
        // text by concatenation with "" before formatEmptyParams.
        Map<String, String> params = new HashMap<>();
        params.put("topicId", VitaminUtils.formatEmptyParams(event.getId() + ""));
        params.put("rate", VitaminUtils.formatEmptyParams(event.getRate() + ""));
        params.put("rateType", VitaminUtils.formatEmptyParams(event.getRateType()));
        params.put("firstSubmittedTime", VitaminUtils.formatEmptyParams(event.getFirstSubmittedTime() + ""));
        // The event's 1/0 status is sent as subjectStatus.
        params.put("subjectStatus", VitaminUtils.formatEmptyParams(event.getStatu() + ""));

        goRequest(OkHttpUtils.get()
                .url("https://www.service.example/fmanager-auto2.0/event/addEventSubject")
                .params(params), new GsonCallback<HttpBaseResponse>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // A loading dialog covers the request from its start; onAfter closes it again.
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
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    viewer.onUpdate();
                }
            }

            @Override
            public void onError(String error) {
                // A transport failure only shows a generic save-failed toast; the screen stays
                // open, so the user can submit again.
                viewer.showToastMessage("保存失败、请稍后重试！");
            }
        });
    }

    public void getRateType() {
        goRequest(OkHttpUtils.get()
                .url("https://www.service.example/fmanager-auto2.0/event/getRateType"),
                new GsonCallback<HttpBaseResponse<List<RateType>>>() {

                    @Override
                    public void onGsonResponse(HttpBaseResponse<List<RateType>> response) {
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                        } else {
                            // The data list may be null; the activity treats that as a load
                            // failure and shows its error layout.
                            viewer.onGetRateType(response.getData());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On a transport failure the raw error text goes to the viewer.
                        viewer.onError(error);
                    }
                });
    }
}
