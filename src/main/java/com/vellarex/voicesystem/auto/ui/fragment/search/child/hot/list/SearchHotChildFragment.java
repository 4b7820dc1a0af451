/*
 * Shows a topic's hot-search list with pull-to-refresh and load-more paging. search() stores the
 * keyword and triggers the refresh layout. The layout's onRefresh and onLoadMore listeners call
 * getList with the shared keyWord and page fields. getList passes these and the topic id to the
 * presenter, which replies through onGetList or onError. onGetList replaces the list on page 1,
 * appends on later pages, and switches between the empty, content and error layouts. getInstance
 * must run before any load, because it sets the topic and presenter that getList reads.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.hot.list;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.util.TimeUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.SearchHotAdapter;
import com.vellarex.voicesystem.auto.entity.SearchHot;
import com.vellarex.voicesystem.auto.entity.SearchHotResponse;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Date;
import java.util.List;

public class SearchHotChildFragment extends BaseFragment implements SearchHotChildFragmentViewer {

    private static final String TAG = SearchHotChildFragment.class.getSimpleName();

    private SearchHotAdapter adapter;
    private SearchHotChildFragmentPresenter presenter;

    private RecyclerView recyclerView;
    private TextView dataTimeTv;

    /**
     * Next page to request, starting at 1. Refresh and search reset it, and onGetList advances it
     * only after a non-empty page arrives.
     */
    private int page = 1;
    private String keyWord;
    private Topic topic;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_search_child_hot);
        initView();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
    }

    /**
     * Returns this same fragment, not a new one, after storing the topic and creating the
     * presenter that getList uses.
     */
    public SearchHotChildFragment getInstance(Topic topic) {
        this.topic = topic;
        initPresenter();
        return this;
    }

    private void initPresenter() {
        presenter = new SearchHotChildFragmentPresenter();
        presenter.setViewer(this);
    }

    private void initView() {
        dataTimeTv = (TextView) findViewById(R.id.data_time_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new SearchHotAdapter(getContext());
        recyclerView.setAdapter(adapter);
        setmAdapter(adapter);
        setEasyStateView((EasyStateView) findViewById(R.id.state_view));

        // Retry from the state view shows loading and refreshes, which goes through onRefresh and
        // so restarts at page 1.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });

        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        getmRefreshLayout().setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more reuses page, which onGetList has already moved past the last page
                // received.
                getList(keyWord, page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getList(keyWord, page);
            }
        });
        // A search asked for before the view existed loads now.
        if (keyWord != null) {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        }
    }

    /**
     * Before the view exists there is no refresh layout, so initView loads the keyword once the
     * list is there. Otherwise autoRefresh fires onRefresh, which loads page 1.
     */
    public void search(String keyWord){
        this.keyWord = keyWord;
        this.page = 1;

        if(getmRefreshLayout()!=null){
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        }
    }

    /**
     * Only the stored keyword changes: nothing reloads, and the list stays until the next refresh
     * or search.
     */
    public void reSet() {
        this.keyWord = "";
    }



    @Override
    public void getList(String keyWord,int page) {
        presenter.getList(keyWord,page,topic.getId());
    }

    @Override
    public void onGetList(HttpBaseResponse<SearchHotResponse> response) {
        // If any level of the response is missing there is nothing to show, so the empty layout is
        // shown.
        if (response == null || response.getData() == null || response.getData().getPageInfoBean()==null || response.getData().getPageInfoBean().getData() == null) {
            showEmptyLayout();
            return;
        }

        List<SearchHot> dataList = adapter.getList();
        List<SearchHot> newDataList = response.getData().getPageInfoBean().getData();

        // The first page starts a fresh list: it stamps the current time, drops old rows,
        // re-enables load-more and scrolls to the top.
        if (page == 1) {
            dataTimeTv.setText("榜单时间："+TimeUtil.millisToStringDate(new Date().getTime(),"yyyy-MM-dd HH:mm"));
            dataList.clear();
            getmRefreshLayout().setNoMoreData(false);
            recyclerView.scrollToPosition(0);
        }
        // This runs before page++, so it compares the page just loaded: with totalPages 3,
        // receiving page 3 marks the end and page 2 does not.
        response.setEnd(page >=response.getData().getPageInfoBean().getTotalPages());
        // An empty page leaves page unchanged, so the next load-more asks for the same page again.
        if (newDataList != null && newDataList.size() > 0) {
            page++;
            dataList.addAll(newDataList);
        }

        if (response.isEnd()) {
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }

        // This checks the merged list, so a later empty page still shows rows already loaded.
        if (dataList == null || dataList.isEmpty()) {
            showEmptyLayout();
        } else {
            showContentLayout();
        }
    }


    @Override
    public void onError(String message, String code) {
        // Any failure shows the error layout, whose retry action is set up in initView.
        super.onError(message, code);
        showErrorLayout();
    }

}
