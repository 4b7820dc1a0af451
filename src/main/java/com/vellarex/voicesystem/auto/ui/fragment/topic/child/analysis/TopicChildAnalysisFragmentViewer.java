/*
 * Declares what the topic analysis screen offers its presenter: a request method plus a success
 * callback for each of the topic list and the topic menu, and each callback gets the full response
 * wrapper.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.analysis;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface TopicChildAnalysisFragmentViewer extends BaseViewer {

    void getList();

    void onGetList(HttpBaseResponse<List<Topic>> response);

    void getTopicMenuList();

    void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response);
}
