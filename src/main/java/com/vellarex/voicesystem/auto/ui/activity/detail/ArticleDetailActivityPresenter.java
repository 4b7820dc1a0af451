/*
 * Sends the detail screen's server requests and writes its local read mark, reporting each result
 * to the viewer set on it. Each network method builds its parameters and passes the request to
 * goRequest with a GsonCallback. A response whose type is "error" counts as a failure: getDetail
 * forwards it to viewer.onError, while the others show its message as a toast. The remove,
 * sentiment and warning requests show a loading dialog before sending and close it after. On
 * success they toast the server message and call the matching viewer callback, passing along the
 * sent sentiment or level where there is one. remove and topicWaring choose between a directional
 * endpoint and a topic endpoint from the mode type.
 */
package com.vellarex.voicesystem.auto.ui.activity.detail;

import android.util.Log;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Read;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.greendao.dao.ReadDao;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class ArticleDetailActivityPresenter extends BasePresenter<ArticleDetailActivityViewer, BaseInteractor> {
    private static final String TAG = ArticleDetailActivityPresenter.class.getSimpleName();

    /**
     * The type parameter is always sent as "0" here; the ids go through formatEmptyParams before
     * being put in the query.
     */
    public void getDetail(String topicId, String guids) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", VitaminUtils.formatEmptyParams(topicId));
        params.put("guid", VitaminUtils.formatEmptyParams(guids));
        params.put("type", "0");

        goRequest(OkHttpUtils.get().url("https://www.app-server.example/fmanager-auto2.0/topic/showArticleDetail").params(params), new GsonCallback<HttpBaseResponse<Article>>() {

            @Override
            public void onGsonResponse(HttpBaseResponse<Article> response) {
                // A server-side error passes both message and code to the viewer, while a
                // transport failure in onError below passes only the error text.
                if (response.getType().equals("error")) {

                    viewer.onError(response.getMessage(), response.getCode());
                    return;
                }

                // The data can still be null here; onGetDetail handles that by closing the screen.
                viewer.onGetDetail(response.getData());

            }

            @Override
            public void onError(String error) {
                viewer.onError(error);
            }
        });
    }

    public void remove(String topicId, String guids, int modeType) {
        String url = "";
        // Mode types 4 and 5 use the directional endpoint and every other value uses the topic
        // endpoint; for example, a type 0 detail deletes through the topic endpoint.
        if (modeType == 4 || modeType == 5) {
            url = "https://www.app-server.example/fmanager-auto2.0/directional/deleteArticleByGuids";
        } else {
            url = "https://www.app-server.example/fmanager-auto2.0/topic/deleteArticleByGuids";
        }

        // The ids are appended to the DELETE URL's query string as given; unlike the other
        // requests, they do not pass through formatEmptyParams.
        url = url + "?topicId=" + topicId + "&guids=" + guids;

        goRequest(OkHttpUtils.delete().url(url), new GsonCallback<HttpBaseResponse>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

                // Paired with onAfter, which closes the dialog once the request has finished.
                viewer.showLoadingDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                viewer.cancelLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse response) {

                if (response.getType().equals("error")) {
                    viewer.showToastMessage(response.getMessage());
                    return;
                }

                // The server message is shown on success as well as on error; only success goes on
                // to onRemove, which closes the screen.
                viewer.showToastMessage(response.getMessage());
                viewer.onRemove();
            }

            @Override
            public void onError(String error) {
                viewer.showToastMessage(error);
            }
        });
    }

    public void updateNature(String guids, int nature) {
        Map<String, String> params = new HashMap<>();
        params.put("guids", VitaminUtils.formatEmptyParams(guids));
        // The sentiment is sent as the decimal string of the index the grade dialog returned.
        params.put("sentiment", nature + "");

        goRequest(OkHttpUtils.post().url("https://www.app-server.example/fmanager-auto2.0/topic/updateSentiment").params(params), new GsonCallback<HttpBaseResponse>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

                viewer.showLoadingDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                viewer.cancelLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse response) {

                if (response.getType().equals("error")) {
                    viewer.showToastMessage(response.getMessage());
                    return;
                }

                viewer.showToastMessage(response.getMessage());
                // The nature passed to the callback is the value this method sent, not a value
                // read back from the response.
                viewer.onUpdateNature(nature);
            }

            @Override
            public void onError(String error) {
                viewer.showToastMessage(error);
            }
        });
    }

    public void waring(String ruleId, String guid, int level) {
        Map<String, String> params = new HashMap<>();
        // Warns by rule id and a single guid through one fixed endpoint; the activity uses this
        // path for type 1 details.
        params.put("ruleId", VitaminUtils.formatEmptyParams(ruleId));
        params.put("guid", VitaminUtils.formatEmptyParams(guid));
        params.put("level", level + "");

        goRequest(OkHttpUtils.post().url("https://www.app-server.example/fmanager-auto2.0/voiceFocus/manualWarnArticle").params(params), new GsonCallback<HttpBaseResponse>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

                viewer.showLoadingDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                viewer.cancelLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse response) {

                if (response.getType().equals("error")) {
                    viewer.showToastMessage(response.getMessage());
                    return;
                }

                viewer.showToastMessage(response.getMessage());
                viewer.onWaring(level);
            }

            @Override
            public void onError(String error) {
                viewer.showToastMessage(error);
            }
        });
    }

    public void topicWaring(String topicId, String guids, int waringLevel, int modeType) {
        String url = "";
        // Uses the same mode-type rule as remove: types 4 and 5 go to the directional endpoint,
        // and all others go to the topic endpoint.
        if (modeType == 4 || modeType == 5) {
            url = "https://www.app-server.example/fmanager-auto2.0/directional/manualWarning";
        } else {
            url = "https://www.app-server.example/fmanager-auto2.0/topic/manualWarning";
        }
        Map<String, String> params = new HashMap<>();
        params.put("guids", VitaminUtils.formatEmptyParams(guids));
        params.put("topicId", VitaminUtils.formatEmptyParams(topicId));
        params.put("level", "" + waringLevel);

        goRequest(OkHttpUtils.post().url(url).params(params), new GsonCallback<HttpBaseResponse>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

                viewer.showLoadingDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                viewer.cancelLoadingDialog();
            }

            @Override
            public void onGsonResponse(HttpBaseResponse response) {

                if (response.getType().equals("error")) {
                    viewer.showToastMessage(response.getMessage());
                    return;
                }

                viewer.showToastMessage(response.getMessage());
                // A level of 0 returned here makes the activity treat the warning as cancelled and
                // close.
                viewer.onWaring(waringLevel);
            }

            @Override
            public void onError(String error) {
                viewer.showToastMessage(error);
            }
        });
    }

    // 标记已读
    public void reading(String guid, int type) {
        // Any database failure is only logged; the viewer is not told, and onReading is skipped.
        try {
            if (DatabaseFactory.getInstance() == null) {
                DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
            }

            ReadDao dao = DatabaseFactory.getInstance().getDaoSession().getReadDao();

            // Looks for an existing mark with the same guid and type, so opening the same article
            // again adds no second row. greenDAO's unique throws if more than one row matches, and
            // the catch below logs it.
            Read read =
                    dao.queryBuilder().where(ReadDao.Properties.Guid.eq(guid), ReadDao.Properties.Type.eq(type)).build().unique();
            if (read == null) {
                read = new Read();
                read.setType(type);
                read.setGuid(guid);

                dao.insert(read);
            }

            // Reached both when a new mark was inserted and when one already existed.
            viewer.onReading();
        } catch (Exception e) {
            Log.e(TAG, "操作数据库出错: " + e.toString());
        }
    }
}
