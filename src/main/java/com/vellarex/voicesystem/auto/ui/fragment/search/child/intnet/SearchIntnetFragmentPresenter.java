/*
 * Keeps this screen's search-keyword history in the greenDAO Search table as rows of type 3 and
 * reports lists to the viewer. getKeyWord reads, updateKeyWord inserts without duplicates and
 * clearAllKeyWord deletes, then reports null so the view shows its empty-history state. Each
 * method catches any exception and only logs it, so a database failure leaves the view as it was.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.intnet;

import android.util.Log;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.greendao.dao.SearchDao;

import java.util.List;

public class SearchIntnetFragmentPresenter extends BasePresenter<SearchIntnetFragmentViewer, BaseInteractor> {

    private static final String TAG = SearchIntnetFragmentPresenter.class.getSimpleName();

    public void getKeyWord() {
        try {
            if (DatabaseFactory.getInstance() == null) {
                DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
            }

            // The 10 latest, newest first.
            List<Search> temps = DatabaseFactory.getInstance().getDaoSession().getSearchDao().queryBuilder()
                    .where(SearchDao.Properties.Type.eq(3))
                    .orderDesc(SearchDao.Properties.Id)
                    .limit(10)
                    .list();

            viewer.onGetKeyWord(temps);
        } catch (Exception e) {
            Log.e(TAG, "操作数据库出错: " + e.toString());
        }
    }

    void updateKeyWord(String keyWord) {
        try {
            if (DatabaseFactory.getInstance() == null) {
                DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
            }

            Search search = new Search();
            search.setWord(keyWord);
            search.setType(3);
            SearchDao searchdao = DatabaseFactory.getInstance().getDaoSession().getSearchDao();
            // A row with the same word and type 3 makes it return early, so a repeated keyword
            // keeps its old id and place in the list instead of moving to the front.
            List<Search> searchlist = searchdao.queryBuilder().where(SearchDao.Properties.Word.eq(keyWord), SearchDao.Properties.Type.eq(3)).list();
            if (searchlist != null && searchlist.size() > 0) {
                return;
            }
            searchdao.insert(search);
        } catch (Exception e) {
            Log.e(TAG, "操作数据库出错: " + e.toString());
        }
    }

    void clearAllKeyWord() {
        try {
            if (DatabaseFactory.getInstance() == null) {
                DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
            }

            // Only the type-3 history goes; the in-site search keeps its own (type 2).
            DatabaseFactory.getInstance().getDaoSession().getSearchDao().queryBuilder()
                    .where(SearchDao.Properties.Type.eq(3)).buildDelete().executeDeleteWithoutDetachingEntities();

            // Passing null makes the view show its empty-history state.
            viewer.onGetKeyWord(null);
        } catch (Exception e) {
            Log.e(TAG, "操作数据库出错: " + e.toString());
        }
    }
}
