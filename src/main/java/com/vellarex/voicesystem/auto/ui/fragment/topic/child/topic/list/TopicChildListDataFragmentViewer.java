package com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic.list;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.PageInfoResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

/**
 * Each on* callback runs only after a non-error server response to the matching request.
 */
public interface TopicChildListDataFragmentViewer extends BaseViewer {
    /**
     * 获取内容数据
     * {@link TopicChildListDataFragmentPresenter#getList(int, String, com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean)}
     */
    void getList(int page);

    void onGetList(HttpBaseResponse<PageInfoResponse> result);


    /**
     * 移除舆情数据
     * {@link TopicChildListDataFragmentPresenter#remove(String, String, int)}
     */
    void remove(String topicId, String guids, int position);

    /**
     * position is the row index captured when removal was requested.
     */
    void onRemove(int position);

    /**
     * 更新舆情性质
     * {@link TopicChildListDataFragmentPresenter#updateNature(String, int, int)}
     *
     * @param guids
     * @param nature
     */
    void updateNature(String guids, int nature, int position);

    void onUpdateNature(int nature, int position);

    /**
     * 更新预警
     * {@link TopicChildListDataFragmentPresenter#waring(String, String, int, int)}
     *
     * @param guids
     * @param waringType
     */
    void waring(String topicId, String guids, int waringType, int position);

    /**
     * waringType is the level the server just accepted.
     */
    void onWaring(int waringType, int position);
}
