/*
 * Contract the presenter calls back through: each request method pairs with an "on" method that
 * receives the parsed response, and getTopicMenuList comes first because its callback triggers
 * getList.
 */
package com.vellarex.voicesystem.auto.ui.fragment.waring.group;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface WaringGroupFragmentViewer extends BaseViewer {

    void getList();

    void onGetList(HttpBaseResponse<List<Topic>> response);

    void getTopicMenuList();

    void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response);

}
