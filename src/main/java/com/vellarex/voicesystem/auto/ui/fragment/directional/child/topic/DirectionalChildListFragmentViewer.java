/*
 * Callbacks for the topic presenter: getList and getTopicMenuList start loading, and the
 * on-methods receive replies not flagged as errors. Errors arrive through inherited BaseViewer
 * methods.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Directional;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface DirectionalChildListFragmentViewer extends BaseViewer {

    void getList();

    void onGetList(HttpBaseResponse<List<Directional>> response);

    void getTopicMenuList();

    void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response);

}
