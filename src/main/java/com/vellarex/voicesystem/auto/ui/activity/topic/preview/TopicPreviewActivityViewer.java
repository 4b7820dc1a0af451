/*
 * Contract between TopicPreviewActivity and its presenter: the get methods start a request for a
 * topic, the on methods receive the results, and failures arrive through the inherited onError.
 */
package com.vellarex.voicesystem.auto.ui.activity.topic.preview;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.TopicDetail;
import com.vellarex.voicesystem.auto.entity.TopicPreviewResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

public interface TopicPreviewActivityViewer extends BaseViewer {

    void getCount(TopicDetail topicDetail);

    void onGetCount(String count);

    void getList(TopicDetail topicDetail);

    /**
     * Receives the raw wrapper, which may hold null data; the implementation checks for that.
     */
    void onGetList(HttpBaseResponse<TopicPreviewResponse> response);

}
