/*
 * Callbacks the fragment gives its presenter: getList starts a page request, and onGetList
 * receives the parsed reply.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.hot;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.SearchHotResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

public interface SearchHotFragmentFragmentViewer extends BaseViewer {

    void getList();

    void onGetList(HttpBaseResponse<SearchHotResponse> response);
}
