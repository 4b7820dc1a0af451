/*
 * Callback contract for the location list screen: getList asks for data and onGetList receives the
 * full list once the presenter has loaded it, while failures arrive through the inherited onError.
 */
package com.vellarex.voicesystem.auto.ui.activity.location;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Location;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface LocationListActivityViewer extends BaseViewer {

    /**
     * get list
     */
    void getList();

    void onGetList(HttpBaseResponse<List<Location>> response);
}
