/*
 * Posts one page request for the hot-search screen and routes the reply to the viewer.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.hot;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.SearchHotResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchHotFragmentPresenter extends BasePresenter<SearchHotFragmentFragmentViewer, BaseInteractor> {

    private static final String TAG = "SearchHotFragmentPresenter";

    public void getList(String keyWord, int page, String type) {
        Map<String, String> params = new HashMap<>();
        // The page goes as text under currentpage, while keyword and type pass through
        // VitaminUtils.formatEmptyParams first.
        params.put("currentpage", "" + page);
        params.put("keyword", VitaminUtils.formatEmptyParams(keyWord));
        params.put("type", VitaminUtils.formatEmptyParams(type));

        goRequest(OkHttpUtils
                        .post()
                        .url("https://vendor.example/fmanager-auto2.0/search/hotSearch")
                        .params(params),
                new GsonCallback<HttpBaseResponse<SearchHotResponse>>() {
                    @Override
                    public void onGsonResponse(HttpBaseResponse<SearchHotResponse> response) {
                        // A reply whose type is "error" goes to the two-argument onError with its
                        // message and code. Any other reply, including one without data, goes to
                        // onGetList, which checks for missing fields itself.
                        if (response.getType().equals("error")) {
                            viewer.onError(response.getMessage(), response.getCode());
                            return;
                        } else {
                            viewer.onGetList(response);
                        }

                    }

                    @Override
                    public void onError(String error) {
                        // Failures reported by the callback reach the viewer as a message with no
                        // code.
                        viewer.onError(error);
                    }
                });
    }
}
