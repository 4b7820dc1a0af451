/*
 * Declares the contract between the topic list screen and its presenter: each request method has a
 * matching on-callback that the presenter calls with the parsed reply, while failures go to
 * onError or showToastMessage instead.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface TopicChildListFragmentViewer extends BaseViewer {
    /**
     * 获取专题列表
     * {@link TopicChildListFragmentPresenter#getList()}
     */
    void getList();

    void onGetList(HttpBaseResponse<List<Topic>> data);


    /**
     * 获取专题筛选菜单
     * {@link TopicChildListFragmentPresenter#getTopicMenuList()}
     */
    void getTopicMenuList();

    void onGetTopicMenuList(HttpBaseResponse<TopicMenu> data);


    /**
     * 删除专题
     *
     * @param id
     */
    void removeTopic(String id);


    /**
     * Called only after the server accepts a deletion.
     */
    void onRemoveTopic();
}
