/*
 * Sends the hot-search request for the list fragment and routes the outcome back to the viewer.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.hot.list;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.voicesystem.auto.entity.SearchHotResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchHotChildFragmentPresenter extends BasePresenter<SearchHotChildFragmentViewer, BaseInteractor> {
    private static final String TAG=SearchHotChildFragmentPresenter.class.getSimpleName();

    /**
     * Posts currentpage, keyword and type as form parameters, where type is the topic id the
     * fragment passes; keyword and type first go through formatEmptyParams.
     */
    public void getList(String keyWord,int page,String type){
        Map<String, String> map = new HashMap<>();
        map.put("currentpage", page+"");
        map.put("keyword", VitaminUtils.formatEmptyParams(keyWord));
        map.put("type", VitaminUtils.formatEmptyParams(type));

        goRequest(OkHttpUtils.post().url("https://www.search-service.example/fmanager-auto2.0/search/hotSearch")
                .params(map), new GsonCallback<HttpBaseResponse<SearchHotResponse>>() {
            @Override
            public void onGsonResponse(HttpBaseResponse<SearchHotResponse> response) {
                // A response whose type is "error" goes to the two-argument onError with its
                // message and code. Any other type goes to onGetList.
                if(!response.getType().equals("error")){
                    viewer.onGetList(response);
                }else {
                    viewer.onError(response.getMessage(),response.getCode());
                }
            }
            @Override
            public void onError(String error) {
                // A failed request carries only a message string, so the single-argument onError
                // is used.
                viewer.onError(error);
            }
        });
    }
}
