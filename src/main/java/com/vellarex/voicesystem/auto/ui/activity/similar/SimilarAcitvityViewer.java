/*
 * Contract between the similar-articles screen and its presenter: the view starts list and
 * sentiment requests and receives their results through the matching on- callbacks.
 */
package com.vellarex.voicesystem.auto.ui.activity.similar;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.PageInfoResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

public interface SimilarAcitvityViewer extends BaseViewer {

    void getList(int page);

    void onGetList(HttpBaseResponse<PageInfoResponse.PageInfoBeanBean> response);

    void updateNature(String guids, int nature, int position);

    void onUpdateNature(int nature, int position);
}
