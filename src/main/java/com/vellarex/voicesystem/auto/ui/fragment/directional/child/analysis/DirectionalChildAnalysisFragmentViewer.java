/*
 * Callbacks the presenter drives with parsed responses, with errors arriving through the onError
 * inherited from BaseViewer; getList and getTopicMenuList mirror the presenter's request methods
 * by name.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.analysis;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Directional;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface DirectionalChildAnalysisFragmentViewer extends BaseViewer {
    void onGetList(HttpBaseResponse<List<Directional>> response);

    void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response);

    void getList();

    void getTopicMenuList();
}
