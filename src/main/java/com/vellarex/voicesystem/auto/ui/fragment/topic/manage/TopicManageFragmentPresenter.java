/*
 * Sends the three topic HTTP requests for the manage screen and reports each result to the viewer.
 * Each method builds a request with OkHttpUtils and hands it to goRequest together with a
 * GsonCallback. A response whose type is "error" goes to error reporting; any other response goes
 * to the viewer's success callback. The list request reports failures through viewer.onError,
 * while delete and status change keep a loading dialog up between onBefore and onAfter and show
 * both outcomes as toasts.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.manage;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class TopicManageFragmentPresenter extends BasePresenter<TopicManageFragmentViewer, BaseInteractor> {

    private static final String TAG = "TopicManageFragmentPresenter";

    /**
     * 获取列表
     */
    public void getList(int statu) {
        // The status goes in as a query parameter; for example, statu 1 ends the URL with
        // "?status=1".
        String url = "https://service.example/fmanager-auto2.0/topic/showCusttopic2" + "?status=" + statu;
        goRequest(OkHttpUtils.get().url(url),
                new GsonCallback<HttpBaseResponse<List<Topic>>>() {
                    @Override
                    public void onGsonResponse(HttpBaseResponse<List<Topic>> response) {
                        // A type of "error" is a server-side failure: its message and code go to
                        // viewer.onError, and onGetList is not called.
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                            return;
                        }
                        viewer.onGetList(response);
                    }

                    @Override
                    public void onError(String error) {
                        // Called when the request or the parsing fails, with only the error text.
                        viewer.onError(error);
                    }
                });
    }

    /**
     * 删除
     */
    public void removeTopic(int position, String topicId) {
        // The topic id becomes the last path segment of a DELETE request.
        String url = "https://service.example/fmanager-auto2.0/topic/deleteTopic2/" + topicId;
        goRequest(OkHttpUtils.delete().url(url),
                new GsonCallback<HttpBaseResponse>() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The dialog opens before the request is sent and closes in onAfter.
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
                        // The server message is shown on success too, before the viewer posts its
                        // refresh event.
                        viewer.showToastMessage(response.getMessage());
                        // The position is passed back unchanged from the call.
                        viewer.onRemoveTopic(position);
                    }

                    @Override
                    public void onError(String error) {
                        viewer.showToastMessage(error);
                    }
                });
    }

    /**
     * 更改状态
     */
    public void changeTopicStatu(String topicId, String statu) {
        String url = "https://service.example/fmanager-auto2.0/topic/changeTopicStatus";
        // The id and the new status are sent as POST form parameters, for example id=topicId and
        // status="1".
        Map<String, String> params = new HashMap<>();
        params.put("id", topicId);
        params.put("status", statu);
        goRequest(OkHttpUtils.post().url(url).params(params),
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
                        // On success the viewer posts the refresh event that reloads the list.
                        viewer.onChangeTopicStatu();
                    }

                    @Override
                    public void onError(String error) {
                        viewer.showToastMessage(error);
                    }
                });
    }
}
