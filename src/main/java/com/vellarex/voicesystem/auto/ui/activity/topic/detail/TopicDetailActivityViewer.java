/*
 * Contract between the topic detail screen and its presenter: the screen asks for topics to be
 * queried, saved or updated, and gets back the loaded topic or a success message.
 */
package com.vellarex.voicesystem.auto.ui.activity.topic.detail;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.TopicDetail;

public interface TopicDetailActivityViewer extends BaseViewer {

    void queryTopic(String topicId);

    void onQueryTopic(TopicDetail topic);

    void updateTopic(String id, String name, String keyWord, String actionWord, String locationWord, String excludeWord);

    void saveTopic(String name, String keyWord, String actionWord, String locationWord, String excludeWord);

    void onManageTopic(String message);
}
