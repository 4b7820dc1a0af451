/*
 * Talks to the server for the briefing screen and reports each outcome to the viewer. Loading the
 * list is one GET whose callback hides the loading dialog when it ends, and searching filters
 * locally over a list the caller passes in. Creating a briefing and adding an article to briefings
 * each chain two requests. The first is a GET for a token, sent with a header naming the target
 * server method. The form POST goes out only after a non-"error" token answer and carries that
 * same headers map plus the token.
 */
package com.vellarex.voicesystem.auto.ui.activity.briefing;

import android.text.TextUtils;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Briefing;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class BriefingAddActivityPresenter extends BasePresenter<BriefingAddActivityViewer, BaseInteractor> {

    private static final String TAG = "BriefingAddActivityPresenter";

    /**
     * A response of type "error" goes to viewer.onError with the server's message and code;
     * otherwise its data, possibly null, goes to onGetList.
     */
    public void getList() {
        String url = "https://server.example/fmanager-auto2.0/report/brief/listBrief";

        GetBuilder call = OkHttpUtils.get().url(url);
        goRequest(call, new GsonCallback<HttpBaseResponse<List<Briefing>>>() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                viewer.cancelLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse<List<Briefing>> response) {
                if (response.getType().equals("error")) {
                    viewer.onError(response.getMessage(), response.getCode());
                } else {
                    viewer.onGetList(response.getData());
                }
            }

            @Override
            public void onError(String error) {
                viewer.onError(error);
            }
        });
    }

    /**
     * Keeps, in order, the briefings whose name contains the keyword as a case-sensitive
     * substring, and passes them to onGetList as a new list. For example, "Week" keeps "Weekly"
     * but not "weekly". No request is made.
     */
    public void search(List<Briefing> list, String keyword) {
        List<Briefing> searchList = new ArrayList<>();
        for (Briefing briefing : list) {
            if (briefing.getName().contains(keyword)) {
                searchList.add(briefing);
            }
        }
        viewer.onGetList(searchList);
    }

    public void addBriefing(String title) {
        // First step: request a token for the save method, named in the postMethodNameToken
        // header.
        String url = "https://server.example/fmanager-auto2.0/getToken";
        Map<String, String> headers = new HashMap<>();
        headers.put("postMethodNameToken", "report_saveBrief");

        GetBuilder call = OkHttpUtils.get().headers(headers).url(url);
        goRequest(call, new GsonCallback<HttpBaseResponse<String>>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog stays up across both requests. It is dismissed when the token request
                // fails or answers an "error" type, or after the save request finishes.
                viewer.showLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse<String> response) {
                // An "error" token answer ends the flow here, so no later request will dismiss the
                // dialog.
                if (response.getType().equals("error")) {
                    viewer.cancelLoadingDialog();
                    viewer.showToastMessage(response.getMessage());
                } else {
                    String url = "https://server.example/fmanager-auto2.0/report/brief/save";
                    Map<String, String> params = new HashMap<>();
                    params.put("title", VitaminUtils.formatEmptyParams(title));
                    // The headers map from the token request is reused, so the POST carries both
                    // the method name and the token; a null or empty token is sent as "".
                    headers.put("postToken",
                            TextUtils.isEmpty(response.getData()) ? "" : response.getData());

                    PostFormBuilder call = OkHttpUtils.post().url(url).headers(headers).params(params);
                    goRequest(call, new GsonCallback<HttpBaseResponse>() {
                        @Override
                        public void onAfter(int id) {
                            // Dismisses the dialog shown before the token request, whether the
                            // save succeeded or failed.
                            super.onAfter(id);
                            viewer.cancelLoadingDialog();
                        }

                        @Override
                        public void onGsonResponse(HttpBaseResponse response) {
                            // A failed save only shows a toast; success goes to onAddBriefing,
                            // which reloads the list.
                            if (response.getType().equals("error")) {
                                viewer.showToastMessage(response.getMessage());
                            } else {
                                viewer.onAddBriefing(response.getMessage());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            viewer.showToastMessage(error);
                        }
                    });
                }
            }

            // A failed token request never starts the save, so it dismisses the dialog itself.
            @Override
            public void onError(String error) {
                viewer.cancelLoadingDialog();
                viewer.showToastMessage(error);
            }
        });
    }

    /**
     * Same two-step flow as addBriefing, for the add-article method; guid is the article and ids
     * the comma-joined briefing ids.
     */
    public void addArticleToBriefing(String guid, String ids) {
        String url = "https://server.example/fmanager-auto2.0/getToken";
        Map<String, String> headers = new HashMap<>();
        headers.put("postMethodNameToken", "report_addBriefArticle");

        GetBuilder call = OkHttpUtils.get().headers(headers).url(url);
        goRequest(call, new GsonCallback<HttpBaseResponse<String>>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                viewer.showLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse<String> response) {
                if (response.getType().equals("error")) {
                    viewer.cancelLoadingDialog();
                    viewer.showToastMessage(response.getMessage());
                } else {
                    headers.put("postToken", TextUtils.isEmpty(response.getData()) ? "" : response.getData());
                    String url = "https://server.example/fmanager-auto2.0/report/brief/article/add";
                    Map<String, String> params = new HashMap<>();
                    params.put("guids", VitaminUtils.formatEmptyParams(guid));
                    params.put("reportIds", VitaminUtils.formatEmptyParams(ids));

                    PostFormBuilder call = OkHttpUtils.post().url(url).headers(headers).params(params);
                    goRequest(call, new GsonCallback<HttpBaseResponse>() {
                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            viewer.cancelLoadingDialog();
                        }

                        @Override
                        public void onGsonResponse(HttpBaseResponse response) {
                            if (response.getType().equals("error")) {
                                viewer.showToastMessage(response.getMessage());
                            } else {
                                // Success closes the screen via onAddArticleToBriefing; an "error"
                                // type only shows a toast and keeps the screen open.
                                viewer.onAddArticleToBriefing(response.getMessage());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            viewer.showToastMessage(error);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // As in addBriefing, the add request never started, so the dialog is dismissed
                // here.
                viewer.cancelLoadingDialog();
                viewer.showToastMessage(error);
            }
        });
    }
}
