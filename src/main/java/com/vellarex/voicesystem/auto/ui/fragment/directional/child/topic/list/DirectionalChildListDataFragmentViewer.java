/*
 * Contract between the article list fragment and its presenter. The fragment implements getList,
 * remove, updateNature and waring by forwarding to the presenter. After success, the presenter
 * calls onGetList with the page reply and the other on-methods with the given position.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic.list;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.PageInfoResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

public interface DirectionalChildListDataFragmentViewer extends BaseViewer {

    void getList(int page);

    void onGetList(HttpBaseResponse<PageInfoResponse> response);

    void remove(String topicId, String guids, int postion);

    void onRemove(int postion);

    void updateNature(String guids, int nature, int postion);

    void onUpdateNature(int nature, int postion);

    void waring(String topicId, String guids, int fouceLevel, int position);

    void onWaring(int fouceLevel, int postion);
}
