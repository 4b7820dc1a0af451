/*
 * Links the warning-list fragment and its presenter: the fragment starts list and level-change
 * requests, and the presenter returns results through onGetList and onWaring.
 */
package com.vellarex.voicesystem.auto.ui.fragment.waring.child;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.PageInfoResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

public interface WaringChildFragmentViewer extends BaseViewer {
    void getList(int page);

    void onGetList(HttpBaseResponse<PageInfoResponse> response);

    void waring(String ruleId, String guid, int level, int postion);

    void onWaring(int leve, int position);
}
