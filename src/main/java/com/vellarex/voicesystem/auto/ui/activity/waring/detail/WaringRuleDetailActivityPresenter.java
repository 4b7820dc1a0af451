/*
 * Builds the filter choices for the warning-rule editor, loads one topic's rule, and saves an
 * edited rule. getTopicMenuList builds four option groups in memory and hands them to the viewer
 * at once, with no network call. getWaringRule and save talk to the server and report back through
 * the viewer. save runs in two steps: a GET fetches a token, and only its success branch sends the
 * POST with the rule's fields. In every server callback, a response whose type equals "error" goes
 * to onError with the server's message and code instead of the success callback.
 */
package com.vellarex.voicesystem.auto.ui.activity.waring.detail;

import android.text.TextUtils;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.PopuMenu;
import com.vellarex.voicesystem.auto.entity.Screen;
import com.vellarex.voicesystem.auto.entity.WaringRule;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class WaringRuleDetailActivityPresenter extends BasePresenter<WaringRuleDetailActivityViewer, BaseInteractor> {
    private static final String TAG = "WaringRuleDetailActivityPresenter";

    public WaringRuleDetailActivityPresenter() {
    }

    /**
     * 预警规则筛选数据
     */
    public void getTopicMenuList() {
        // The groups are filled in anonymous-subclass initializer blocks. In each PopuMenu the
        // first argument is the code and the second is the shown label. get(0).setSelection(true)
        // makes the first option of every group the preselected default.
        List<Screen> screens = new ArrayList<Screen>() {
            {
                add(new Screen(0, "匹配范围", new ArrayList<PopuMenu>() {
                    {
                        add(new PopuMenu("true", "标题"));
                        add(new PopuMenu("false", "标题+内容"));
                        get(0).setSelection(true);
                    }
                }, 0));
                add(new Screen(1, "正负面", new ArrayList<PopuMenu>() {
                    {
                        add(new PopuMenu("", "全部"));
                        add(new PopuMenu("1", "负面"));
                        add(new PopuMenu("2", "正面"));
                        add(new PopuMenu("3", "中性"));
                        get(0).setSelection(true);
                    }
                }, 1));
                add(new Screen(2, "媒体类型", new ArrayList<PopuMenu>() {
                    {
                        add(new PopuMenu("", "全部"));
                        add(new PopuMenu("1", "论坛"));
                        add(new PopuMenu("2", "博客"));
                        add(new PopuMenu("3", "新闻"));
                        add(new PopuMenu("4", "微博"));
                        add(new PopuMenu("5", "纸媒"));
                        add(new PopuMenu("6", "微信"));
                        add(new PopuMenu("7", "App"));
                        add(new PopuMenu("11", "视频"));
                        get(0).setSelection(true);
                    }
                }, 1));
                add(new Screen(3, "重要性", new ArrayList<PopuMenu>() {
                    {
                        add(new PopuMenu("", "全部"));
                        add(new PopuMenu("0", "重要"));
                        add(new PopuMenu("1", "普通"));
                        add(new PopuMenu("2", "次要"));
                        get(0).setSelection(true);
                    }
                }, 0));
            }
        };

        // Delivered synchronously on the caller's thread, because nothing here waits on a request.
        viewer.onGetTopicMenuList(screens);
    }

    /**
     * 获取预警规则
     */
    public void getWaringRule(String topicId) {
        // topicId is appended as a raw path segment. A null id turns into the text "null" in the
        // path.
        String url = "https://www.service.example/fmanager-auto2.0/topic/findWarnRuleByTopicId/" + topicId;
        goRequest(OkHttpUtils.get()
                .url(url), new GsonCallback<HttpBaseResponse<WaringRule>>() {

            @Override
            public void onGsonResponse(HttpBaseResponse<WaringRule> response) {
                // Any type other than "error" counts as success, and the data is passed on as is,
                // even when it is null.
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    viewer.onGetWaringRule(response.getData());
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Transport or parse failures show the toast and the error layout.
                viewer.onError(errorMessage);
            }
        });
    }

    /**
     * 保存预警规则
     *
     * @param waringRule
     */
    public void save(WaringRule waringRule) {
        // One header map serves both requests. postMethodNameToken names the operation the token
        // is for, and after the token arrives the same map gains postToken, so the POST carries
        // both headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("postMethodNameToken", "topic_saveWarnRule");
        goRequest(OkHttpUtils.get()
                .headers(headers)
                .url("https://www.service.example/fmanager-auto2.0/getToken"), new GsonCallback<HttpBaseResponse<String>>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                viewer.showLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse<String> response) {
                if (response.getType().equals("error")) {
                    // No save is attempted after a token error. The dialog opened in onBefore is
                    // closed here because no second request will close it, and the error is shown.
                    viewer.cancelLoadingDialog();
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    // A null or empty token is sent as an empty header value rather than being
                    // left out.
                    headers.put("postToken", TextUtils.isEmpty(response.getData()) ? "" : response.getData());

                    // Every field passes through formatEmptyParams. id, status and filterTitle are
                    // first turned into strings by concatenating with "", so they become text
                    // before formatting.
                    Map<String, String> params = new HashMap<>();
                    params.put("topicId", VitaminUtils.formatEmptyParams(waringRule.getTopicId()));
                    params.put("keyword", VitaminUtils.formatEmptyParams(waringRule.getKeyword()));
                    params.put("id", VitaminUtils.formatEmptyParams(waringRule.getId() + ""));
                    params.put("status", VitaminUtils.formatEmptyParams(waringRule.getStatus() + ""));
                    params.put("filterTitle", VitaminUtils.formatEmptyParams(waringRule.getFilterTitle() + ""));
                    params.put("sentiment", VitaminUtils.formatEmptyParams(waringRule.getSentimentStr()));
                    params.put("mediaType", VitaminUtils.formatEmptyParams(waringRule.getMediaTypeStr()));
                    params.put("importance", VitaminUtils.formatEmptyParams(waringRule.getImportance()));

                    // The save request is only issued from inside the token's success branch, so
                    // it never runs without a token reply.
                    goRequest(OkHttpUtils.post()
                            .url("https://www.service.example/fmanager-auto2.0/topic/saveWarnRule")
                            .headers(headers)
                            .params(params), new GsonCallback<HttpBaseResponse>() {

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            viewer.showLoadingDialog();
                        }

                        // onAfter closes the dialog that onBefore opened, so it is not left open
                        // after the save finishes.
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
                                viewer.onSave(response.getMessage());
                            }
                        }

                        // A failed save uses showToastMessage rather than viewer.onError, so only
                        // a toast appears for it.
                        @Override
                        public void onError(String errorMessage) {
                            viewer.showToastMessage(errorMessage);
                        }
                    });
                }
            }

            // When the token request itself fails, the save stops here and no POST is sent.
            @Override
            public void onError(String errorMessage) {
                viewer.onError(errorMessage);
            }
        });

    }
}
