/*
 * Methods the search fragment offers its presenter: history load, clear and save requests, and
 * onGetKeyWord, which receives loaded rows or null.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.intnet;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;

import java.util.List;

public interface SearchIntnetFragmentViewer extends BaseViewer {

    void getKeyWord();

    void clearKeyWord();

    void onGetKeyWord(List<Search> datas);

    void updateKeyWord(String keyWord);
}
