/*
 * Callbacks shared by the event list activity and its presenter: requests start with getList and
 * update, and results return through onGetList and onUpdate.
 */
package com.vellarex.voicesystem.auto.ui.activity.event.list;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Event;
import com.vellarex.voicesystem.auto.entity.PageEventResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

public interface EvnetListActivityViewer extends BaseViewer {

    void update(Event event, final int postion);

    void onUpdate(int postion);

    void getList();

    void onGetList(HttpBaseResponse<PageEventResponse> commonResponse);
}
