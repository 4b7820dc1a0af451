/*
 * Requests the topic list with each topic's warning-rule state, and changes one rule's status, for
 * the list screen. getList sends a GET and forwards the whole response to onGetList, or the
 * server's message and code to onError. changeWaringStatu posts the rule id and the new status
 * inside a loading dialog. Both its success and failure paths report to onChangeWaringStatu with
 * the row position, so the screen can redraw that row.
 */
package com.vellarex.voicesystem.auto.ui.activity.waring.list;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.TopicStatu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class WaringRuleManageActivityPresenter extends BasePresenter<WaringRuleManageActivityViewer, BaseInteractor> {
    private static final String TAG = "WaringRuleManageActivityPresenter";

    public WaringRuleManageActivityPresenter() {

    }

    /**
     * 获取主题列表
     */
    public void getList() {
        // The query carries a fixed status=1 parameter.
        String url = "https://www.service.example/fmanager-auto2.0/topic/findWarnRuleOfTopic?status=1";
        goRequest(OkHttpUtils.get()
                .url(url), new GsonCallback<HttpBaseResponse<List<TopicStatu>>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<List<TopicStatu>> response) {
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    // The whole response is passed, not only its data, so the screen can read
                    // isEnd from it.
                    viewer.onGetList(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                viewer.onError(errorMessage);
            }
        });
    }

    /**
     * 停用/启用预警规则
     */
    public void changeWaringStatu(int position, String id, String statu) {
        Map<String, String> params = new HashMap<>();
        // ruleId is the topic's warning id, and status is the "0" or "1" the screen chose.
        params.put("ruleId", id);
        params.put("status", statu);
        goRequest(OkHttpUtils.post()
                .url("https://www.service.example/fmanager-auto2.0/topic/updateWarnStatus")
                .params(params), new GsonCallback<HttpBaseResponse>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                viewer.showLoadingDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Closes the dialog that onBefore opened, after the request finishes.
                viewer.cancelLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse response) {
                // The server's message is toasted whatever the type. The type is passed through so
                // the screen flips its flag only when it is not "error".
                viewer.showToastMessage(response.getMessage());
                viewer.onChangeWaringStatu(position, response.getType());
            }

            @Override
            public void onError(String errorMessage) {
                viewer.showToastMessage(errorMessage);
                // Redraws the row from its unchanged state.
                viewer.onChangeWaringStatu(position, "error");
            }
        });
    }
}
