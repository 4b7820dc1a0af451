/*
 * Contract between TopicManageFragment and its presenter. Each request method (getList,
 * removeTopic, changeTopicStatu) is paired with an on... callback that the presenter calls after a
 * successful response.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.manage;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface TopicManageFragmentViewer extends BaseViewer {

    void getList(int statu);

    void onGetList(HttpBaseResponse<List<Topic>> response);

    void removeTopic(int position, String topicId);

    void onRemoveTopic(int position);

    void changeTopicStatu(String topicId,String statu);

    void onChangeTopicStatu();
}
