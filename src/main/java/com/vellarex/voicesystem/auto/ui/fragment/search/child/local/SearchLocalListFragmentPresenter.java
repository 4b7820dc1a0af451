/*
 * Fetches search data for the local search list and keeps its keyword history. getList and
 * getTopicMenuList send GET requests and pass the results to the viewer. getKeyWord, updateKeyWord
 * and clearAllKeyWord read and write Search rows of type 2 in the greenDAO database. Server
 * replies whose type is "error" go to the two-argument onError with the message and code, while
 * request failures go to the one-argument onError. Database exceptions are logged and swallowed,
 * so on those the viewer gets no callback.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.local;

import android.util.Log;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.entity.SearchPageInfoResponse;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.greendao.dao.SearchDao;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLocalListFragmentPresenter extends BasePresenter<SearchLocalListFragmentViewer, BaseInteractor> {

    private static final String TAG = SearchLocalListFragmentPresenter.class.getSimpleName();

    /**
     * The page number is sent as a decimal string, so page 3 becomes "3". The keyword goes through
     * formatEmptyParams, and querySimilar is always "true".
     */
    public void getList(String keyWord,int page,RelationQueryMenuBean queryMenuBean) {

        Map<String, String> params = new HashMap<>();
        params.put("currentpage", "" + page);
        params.put("keyword", VitaminUtils.formatEmptyParams(keyWord));
        params.put("querySimilar", "true");

        // With no menu bean, only the three base parameters are sent. Otherwise all twelve filter
        // fields are added, each normalised by formatEmptyParams.
        if (queryMenuBean != null) {
            params.put("selectType", VitaminUtils.formatEmptyParams(queryMenuBean.getSelectType()));
            params.put("timeType", VitaminUtils.formatEmptyParams(queryMenuBean.getTimeType()));
            params.put("mediaType", VitaminUtils.formatEmptyParams(queryMenuBean.getMediaType()));
            params.put("orderType", VitaminUtils.formatEmptyParams(queryMenuBean.getOrderType()));
            params.put("sentiment", VitaminUtils.formatEmptyParams(queryMenuBean.getSentiment()));
            params.put("warnCustLevel", VitaminUtils.formatEmptyParams(queryMenuBean.getWarnCustlevel()));
            params.put("filterSimilar", VitaminUtils.formatEmptyParams(queryMenuBean.getFilterSimilar()));
            params.put("websiteTagId", VitaminUtils.formatEmptyParams(queryMenuBean.getWebsiteTagId()));
            params.put("importance", VitaminUtils.formatEmptyParams(queryMenuBean.getImportance()));
            params.put("showGarbage", VitaminUtils.formatEmptyParams( queryMenuBean.getShowGarbage()));
            params.put("startTime", VitaminUtils.formatEmptyParams(queryMenuBean.getStartTime()));
            params.put("endTime", VitaminUtils.formatEmptyParams(queryMenuBean.getEndTime()));

        }

        goRequest(OkHttpUtils.get()
                        .url("https://www.vendor.example/fmanager-auto2.0/search/searchArticleList")
                        .params(params)
                , new GsonCallback<HttpBaseResponse<SearchPageInfoResponse>>() {
                    @Override
                    public void onGsonResponse(HttpBaseResponse<SearchPageInfoResponse> response) {
                        // An "error" reply stops here, so onGetList only ever sees replies of any
                        // other type.
                        if(response.getType().equals("error")){
                            viewer.onError(response.getMessage(),response.getCode());
                            return;
                        }
                        viewer.onGetList(response);

                    }

                    @Override
                    public void onError(String message) {
                        viewer.onError(message);
                    }
                });
    }

    public void getTopicMenuList(){
        goRequest(OkHttpUtils.get().url("https://www.vendor.example/fmanager-auto2.0/getQueryCondition/2"),  new GsonCallback<HttpBaseResponse<TopicMenu>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<TopicMenu> response) {
                // The same error routing as getList applies: an "error" reply gives the message
                // and code, and anything else is forwarded whole.
                if(response.getType().equals("error")){
                    viewer.onError(response.getMessage(),response.getCode());
                    return;
                }
                viewer.onGetTopicMenuList(response);
            }

            @Override
            public void onError(String error) {
                viewer.onError(error);
            }
        });
    }

    /**
     * Loads the 10 latest history words of type 2, newest first. Database errors are only logged
     * and the viewer is not called.
     */
    public void getKeyWord() {
        try {
            if (DatabaseFactory.getInstance() == null) {
                DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
            }
            List<com.vellarex.voicesystem.auto.generate.greendao.pojo.Search> list = DatabaseFactory.getInstance().getDaoSession().getSearchDao()
                    .queryBuilder()
                    .where(SearchDao.Properties.Type.eq(2))
                    .orderDesc(SearchDao.Properties.Id).limit(10).list();
            viewer.onGetKeyWord(list);

        } catch (Exception e) {
            Log.e(TAG, "操作数据库出错: " + e.toString());
        }
    }

    /**
     * A type-2 row is inserted only when no type-2 row with the same word exists, so each word is
     * kept once. Searching "car" twice stores one row, and that row keeps its old id, so it does
     * not move to the top of the newest-first list. The viewer is not notified here, so a
     * refreshed list needs a separate getKeyWord call.
     */
    void updateKeyWord(String keyWord) {
        try {
            if (DatabaseFactory.getInstance() == null) {
                DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
            }
            com.vellarex.voicesystem.auto.generate.greendao.pojo.Search search = new com.vellarex.voicesystem.auto.generate.greendao.pojo.Search();
            search.setWord(keyWord);
            search.setType(2);
            SearchDao searchDao = DatabaseFactory.getInstance().getDaoSession().getSearchDao();
            List<com.vellarex.voicesystem.auto.generate.greendao.pojo.Search> list = searchDao.queryBuilder()
                    .where(SearchDao.Properties.Word.eq(keyWord))
                    .where(SearchDao.Properties.Type.eq(2)).list();
            if (list != null && list.size() > 0) {
                return;
            }
            searchDao.insert(search);
        } catch (Exception e) {
            Log.e(TAG, "操作数据库出错: " + e.toString());
        }
    }

    void clearAllKeyWord() {
        try {
            if (DatabaseFactory.getInstance() == null) {
                DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
            }

            // Only the type-2 history goes; the web search keeps its own (type 3).
            DatabaseFactory.getInstance().getDaoSession().getSearchDao().queryBuilder()
                    .where(SearchDao.Properties.Type.eq(2)).buildDelete().executeDeleteWithoutDetachingEntities();

            // Null, not an empty list, tells the viewer that the history was cleared, so
            // onGetKeyWord must accept null.
            viewer.onGetKeyWord(null);

        } catch (Exception e) {
            Log.e(TAG, "操作数据库出错: " + e.toString());
        }
    }



}
