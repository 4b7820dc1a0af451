/*
 * Sends the list screen's two server requests as GET calls through goRequest and passes their
 * outcomes back to the viewer. getList sends currentpage and keyword, and update sends an event's
 * id, rate, rate type, first submit time and status. A response whose type is "error" goes to
 * viewer.onError with its message and code. Any other response reaches onGetList or onUpdate.
 */
package com.vellarex.voicesystem.auto.ui.activity.event.list;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Event;
import com.vellarex.voicesystem.auto.entity.PageEventResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class EvnetListActivityPresenter extends BasePresenter<EvnetListActivityViewer, BaseInteractor> {
    private static final String TAG = EvnetListActivityPresenter.class.getSimpleName();

    public void update(Event event, final int postion) {
        Map<String, String> params = new HashMap<>();
        // Numeric fields are turned into text by prefixing an empty string before
        // formatEmptyParams.
        params.put("topicId", VitaminUtils.formatEmptyParams("" + event.getId()));
        params.put("rate", VitaminUtils.formatEmptyParams("" + event.getRate()));
        params.put("rateType", VitaminUtils.formatEmptyParams(event.getRateType()));
        params.put("firstSubmittedTime", VitaminUtils.formatEmptyParams("" + event.getFirstSubmittedTime()));
        // subjectStatus carries the status the activity has already changed, for example 0 when
        // unsubscribing.
        params.put("subjectStatus", VitaminUtils.formatEmptyParams("" + event.getStatu()));
        goRequest(OkHttpUtils
                .get()
                .url("https://server.example/fmanager-auto2.0/event/addEventSubject")
                .params(params), new GsonCallback<HttpBaseResponse>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The loading dialog covers the whole request: it is shown before sending and
                // cancelled in onAfter.
                viewer.showLoadingDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                viewer.cancelLoadingDialog();

            }

            @Override
            public void onGsonResponse(HttpBaseResponse commonResponse) {
                // type is compared directly, so the response must carry a type value.
                if (commonResponse.getType().equals("error")) {
                    viewer.onError(commonResponse.getMessage(), commonResponse.getCode());
                } else {
                    viewer.onUpdate(postion);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Transport failures only show a toast and never reach onUpdate.
                viewer.showToastMessage("保存失败、请稍后重试！");
            }
        });
    }

    public void getList(String keyword, int page) {
        Map<String, String> params = new HashMap<>();
        // The page number is sent as text; the activity decides its value.
        params.put("currentpage", page + "");
        params.put("keyword", VitaminUtils.formatEmptyParams(keyword));

        goRequest(OkHttpUtils
                .get()
                .url("https://server.example/fmanager-auto2.0/event/getEventList")
                .params(params), new GsonCallback<HttpBaseResponse<PageEventResponse>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<PageEventResponse> commonResponse) {
                if (commonResponse.getType().equals("error")) {
                    viewer.onError(commonResponse.getMessage(), commonResponse.getCode());
                } else {
                    viewer.onGetList(commonResponse);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Transport failures use the single-argument onError, while server errors pass
                // both a message and a code.
                viewer.onError(errorMsg);
            }
        });
    }
}
