/*
 * Contract between the local search list screen and its presenter. Results, the topic menu and the
 * keyword history arrive through the on-methods, and onGetKeyWord may receive null after the
 * history is cleared.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.local;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.SearchPageInfoResponse;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface SearchLocalListFragmentViewer extends BaseViewer {

    void getList(String keyWord, int page);

    void onGetList(HttpBaseResponse<SearchPageInfoResponse> response);

    void getTopicMenuList();

    void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response);

    void getKeyWord();

    void onGetKeyWord(List<Search> keyWordList);

    void updateKeyWord(String keyWord);

    void clearKeyWord();
}
