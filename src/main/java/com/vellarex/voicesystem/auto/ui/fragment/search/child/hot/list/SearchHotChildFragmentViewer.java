/*
 * Callbacks the presenter drives: getList starts a load for a keyword and page, and onGetList
 * receives the result.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.hot.list;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.SearchHotResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

public interface SearchHotChildFragmentViewer extends BaseViewer {
    void getList(String keyWord,int page);
    void onGetList(HttpBaseResponse<SearchHotResponse> response);
}
