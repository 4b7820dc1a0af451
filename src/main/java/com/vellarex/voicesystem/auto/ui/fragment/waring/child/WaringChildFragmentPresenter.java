/*
 * Builds and sends the two network requests behind the warning list: a paged GET of a topic's
 * articles with optional filter parameters, and a POST that sets one article's warning level. Both
 * hand their outcome to the viewer set on the presenter. A response whose type is "error" becomes
 * viewer.onError or a toast, while a successful one goes to onGetList or onWaring. A transport
 * failure reaches the viewer only as an error message.
 */
package com.vellarex.voicesystem.auto.ui.fragment.waring.child;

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

public class WaringChildFragmentPresenter extends BasePresenter<WaringChildFragmentViewer, BaseInteractor> {

    private static final String TAG = "WaringChildFragmentPresenter";

    /**
     * The page is sent as currentpage and querySimilar is always true; the filter parameters are
     * added only when queryMenuBean is not null, each passed through formatEmptyParams.
     */
    public void getList(int page, String topicId, RelationQueryMenuBean queryMenuBean) {
        Map<String, String> map = new HashMap<>();
        map.put("currentpage", "" + page);
        map.put("topicId", VitaminUtils.formatEmptyParams(topicId));

        map.put("querySimilar", "true");
        if (queryMenuBean != null) {
            //时间范围
            map.put("timeType", VitaminUtils.formatEmptyParams(queryMenuBean.getTimeType()));
            //信息类型
            map.put("mediaType", VitaminUtils.formatEmptyParams(queryMenuBean.getMediaType()));
            //相似内容
            map.put("filterSimilar", VitaminUtils.formatEmptyParams(queryMenuBean.getFilterSimilar()));
            //地域
            map.put("areaId", VitaminUtils.formatEmptyParams(queryMenuBean.getAreaId()));
            //时间
            map.put("startTime", VitaminUtils.formatEmptyParams(queryMenuBean.getStartTime()));
            map.put("endTime", VitaminUtils.formatEmptyParams(queryMenuBean.getEndTime()));
            //警讯类型
            map.put("warnType", VitaminUtils.formatEmptyParams(queryMenuBean.getWarnType()));
            //风险等级
            map.put("warningLevel", VitaminUtils.formatEmptyParams(queryMenuBean.getWarningLevel()));
        }

        goRequest(OkHttpUtils.get().url("https://voice.example/fmanager-auto2.0/voiceFocus/voicefocusList")
                .params(map), new GsonCallback<HttpBaseResponse<PageInfoResponse>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<PageInfoResponse> response) {
                // A server error goes to onError with its message and code, while a transport
                // failure reaches onError with the message only.
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    viewer.onGetList(response);
                }
            }

            @Override
            public void onError(String errorMsg) {
                viewer.onError(errorMsg);
            }
        });
    }

    /**
     * 警讯
     * <p>
     * ruleId 规则id
     * <p>
     * guid 稿件id
     * <p>
     * level 状态等级，0为取消警讯
     *
     * @param ruleId
     * @param guid
     * @param level
     * @param postion
     */
    public void waring(String ruleId, String guid, int level, int postion) {
        Map<String, String> map = new HashMap<>();
        map.put("ruleId", VitaminUtils.formatEmptyParams(ruleId));
        map.put("guid", VitaminUtils.formatEmptyParams(guid));
        map.put("level", "" + level);
        // The loading dialog is shown before the request is sent and closed in onAfter.
        goRequest(OkHttpUtils.post().url("https://voice.example/fmanager-auto2.0/voiceFocus/manualWarnArticle")
                .params(map), new GsonCallback<HttpBaseResponse>() {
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
                // The server message is shown in both cases; onWaring runs only on success, with
                // the level and position captured when the request was made.
                if (response.getType().equals("error")) {
                    viewer.showToastMessage(response.getMessage());
                } else {
                    viewer.showToastMessage(response.getMessage());
                    viewer.onWaring(level, postion);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A transport failure only shows the message, so the row keeps its level.
                viewer.showToastMessage(errorMsg);
            }
        });
    }

}
