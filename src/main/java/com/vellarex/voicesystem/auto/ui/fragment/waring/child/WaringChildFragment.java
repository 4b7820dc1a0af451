/*
 * Shows one topic's warning articles as a paged, refreshable list, loaded through
 * WaringChildFragmentPresenter, and lets the user open an article, open its similar items or
 * change its warning level. initView(Bundle) reads the topic and filters from the arguments,
 * creates the presenter, wires the views and starts the first load. The page field holds the next
 * page to fetch: a refresh sets it to 1, each non-empty response advances it, and load-more
 * requests its current value. A level change goes from waring to the presenter and comes back in
 * onWaring, which finds the row by guid and then updates or removes it. onEvent answers refresh,
 * warning and item-action events that match this topic.
 */
package com.vellarex.voicesystem.auto.ui.fragment.waring.child;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.ArticleAdapter;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.entity.PageInfoResponse;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.event.ItemDataActionEvent;
import com.vellarex.voicesystem.auto.event.RefreshDataEvent;
import com.vellarex.voicesystem.auto.event.WaringEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.similar.SimilarAcitvity;
import com.vellarex.voicesystem.auto.utils.DialogUtil;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.ReadingUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 舆情警讯
 */
public class WaringChildFragment extends BaseFragment implements WaringChildFragmentViewer {

    private static final String TAG = "WaringChildFragment";
    /**
     * Sent with every list request and compared with the topic of incoming events and the topic
     * given to each opened Detail.
     */
    private String topicId;
    private RecyclerView recyclerView;
    /**
     * Next page to request; onGetList treats the value 1 as a fresh load that replaces the rows.
     */
    private int page = 1;
    private ArticleAdapter adapter;
    private WaringChildFragmentPresenter presenter;
    private String loadtionId;
    private RelationQueryMenuBean queryMenuBean;
    /**
     * The guid of the article whose warning change was sent last.
     */
    private String waringGuid;

    /**
     * Order matters: the presenter must exist and the views must be found before initData sends
     * the first request and switches the state view.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.include_content_list);
        // A fragment the system made again has the topic and filters only in its arguments.
        topicId = getArguments().getString("topicId");
        queryMenuBean = getArguments().getParcelable("queryMenuBean");
        initPresenter();
        initView();
        initData();
    }

    public WaringChildFragment() {
    }

    /**
     * Sets the fields on this instance, also in its arguments, and returns it; no new fragment is
     * created. Call it before the view is set up, since the first request reads topicId and
     * queryMenuBean.
     */
    public WaringChildFragment getInstance(String topicId, RelationQueryMenuBean queryMenuBean) {
        this.queryMenuBean = queryMenuBean;
        this.topicId = topicId;
        Bundle arguments = new Bundle();
        arguments.putString("topicId", topicId);
        arguments.putParcelable("queryMenuBean", queryMenuBean);
        setArguments(arguments);
        return this;
    }

    /**
     * Does nothing until the views are set up; otherwise autoRefresh runs the refresh listener,
     * which resets page to 1.
     */
    public void refreshData() {
        if (getmRefreshLayout() == null) {
            return;
        }
        getmRefreshLayout().autoRefresh();
    }

    private void initPresenter() {
        presenter = new WaringChildFragmentPresenter();
        presenter.setViewer(this);
    }

    /**
     * Requests page 1 directly rather than through autoRefresh, with the loading layout shown
     * first.
     */
    private void initData() {
        showLoadingLayout();
        page = 1;
        getList(1);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(getContext(), DividerItemBottomDecoration.VERTICAL,
                R.attr.topicDivider));
        adapter = new ArticleAdapter(getContext());
        adapter.setViewType(1);
        recyclerView.setAdapter(adapter);

        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        // The retry action on the state view shows the loading layout and reloads from page 1
        // through the refresh listener.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });
        setmAdapter(adapter);
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        // page is reset before the request so that onGetList clears the old rows when page 1
        // arrives.
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> {
            page = 1;
            getList(1);
        });
        // Requests the already advanced page: after pages 1 and 2 came back non-empty, page is 3.
        getmRefreshLayout().setOnLoadMoreListener(refreshLayout -> getList(page));
        adapter.setRecyclerViewActionListener(new ArticleAdapter.RecyclerViewActionListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The row is marked read and redrawn before the detail screen opens.
                Article article = adapter.getList().get(position);
                article.setReadingStatu(true);
                adapter.notifyItemChanged(position);
                Detail detail = new Detail();
                detail.setTopicId(topicId);
                detail.setItemPostion(position);
                detail.setType(1);
                detail.setGuids(article.getGuid());
                detail.setWaringId(article.getFouceId());
                detail.setFouceLevel(article.getFouceLevel());
                detail.setSimilarCount(article.getSimilarCount());

                ArticleDetailActivity.start(getContext(), detail);
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }

            @Override
            public void waringAction(int position) {
                Article article = adapter.getList().get(position);
                // Picking the level the article already has sends nothing; any other level is sent
                // for this row.
                DialogUtil.showWaringCancelDialog(getActivity(), article.getFouceLevel(), cancelType -> {
                    if (article.getFouceLevel() == cancelType) {
                        return;
                    }
                    waring(article.getFouceId(), article.getGuid(), cancelType, position);
                });
            }

            @Override
            public void positiveAndNegativeAction(int position) {

            }

            @Override
            public void removeAction(int position) {

            }
        });
        // Tapping the similar count opens the similar-items screen for that article.
        adapter.setRecyclerViewSimilarCountListener(position -> {
            Article article = adapter.getList().get(position);
            SimilarAcitvity.start(getContext(), article);
        });
    }

    /**
     * The argument, not the field, is the page sent, together with the current topic and filters;
     * the answer comes back in onGetList or in the viewer's onError.
     */
    @Override
    public void getList(int page) {
        presenter.getList(page, topicId, queryMenuBean);
    }

    @Override
    public void onGetList(HttpBaseResponse<PageInfoResponse> response) {
        // If any level of the response is missing, the error layout is shown and the rows and page
        // stay as they were.
        if (response == null || response.getData() == null || response.getData().getPageInfoBean() == null
                || response.getData().getPageInfoBean().getData() == null) {
            showErrorLayout();
            return;
        }
        List<Article> list = adapter.getList();
        List<Article> data = response.getData().getPageInfoBean().getData();
        // With page still 1 this is a fresh load: old rows go, the no-more-data state is cleared
        // and the list scrolls to the top.
        if (page == 1) {
            list.clear();
            getmRefreshLayout().setNoMoreData(false);
            recyclerView.scrollToPosition(0);
        }
        // page advances only when rows arrive, so after an empty page the next load-more asks for
        // the same page again.
        if (data != null && data.size() > 0) {
            page++;
            list.addAll(data);
            ReadingUtils.formatReadList(data, 1);
        }
        // The end flag stops further load-more requests until the next refresh clears it.
        if (response.isEnd()) {
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }
        // The layout follows the whole list, so an empty later page still shows the rows already
        // loaded.
        if (list == null || list.isEmpty()) {
            showEmptyLayout();
        } else {
            showContentLayout();
        }
    }

    @Override
    public void waring(String ruleId, String guid, int level, int postion) {
        // Only the guid of the latest request is kept; onWaring looks up the row by it.
        waringGuid = guid;
        presenter.waring(ruleId, guid, level, postion);
    }

    /**
     * The incoming position is not used; leve 0 removes the row, while any other value marks it,
     * stores the new level, redraws it and posts a sticky WaringEvent.
     */
    @Override
    public void onWaring(int leve, int position) {
        // The list may have been reloaded while the request ran, so the row is looked up again by
        // its guid, and nothing changes when it is no longer listed.
        position = -1;
        for (int i = 0; i < adapter.getList().size(); i++) {
            // With duplicate guids the last matching row is the one used.
            if (adapter.getList().get(i).getGuid().equals(waringGuid)) position = i;
        }
        if (position < 0) {
            return;
        }
        if (leve == 0) {
            adapter.getList().remove(position);
            adapter.notifyItemRemoved(position);
            // Rows below rebind, so their click handlers get their new positions.
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        } else {
            Article article = adapter.getList().get(position);
            if(article == null) {
                return;
            }
            article.setStageStatus(true);
            article.setFouceLevel(leve);
            adapter.notifyItemChanged(position);
            // Posted sticky, so a subscriber registered later still receives the latest
            // WaringEvent.
            EventBus.getDefault().postSticky(new WaringEvent(topicId));
        }
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);

        if (event instanceof RefreshDataEvent) {
            RefreshDataEvent rfreshEvent = (RefreshDataEvent) event;
            // Only refresh events of type 1 apply; the loading layout replaces the list only when
            // content is not already showing.
            if (rfreshEvent.getType() != 1) {
                return;
            }
            if (getEasyStateView().getCurrentState() != EasyStateView.VIEW_CONTENT) {
                showLoadingLayout();
            }
            getmRefreshLayout().autoRefresh();
        } else if (event instanceof WaringEvent) {
            WaringEvent waringEvent = (WaringEvent) event;
            // A warning change for this same topic reloads the list from page 1.
            if (waringEvent.getTopicId().equals(topicId)) {
                getmRefreshLayout().autoRefresh();
            }
        } else if (event instanceof ItemDataActionEvent) {
            // Only a type 1 event for this topic with the cancel action removes a row, at the
            // event's position; any exception, such as an index that is out of range, is printed
            // and the list stays as it was.
            try {
                ItemDataActionEvent editEvent = (ItemDataActionEvent) event;
                if (editEvent.getType() != 1) {
                    return;
                }
                if (!Objects.equals(editEvent.getTopicId(), topicId)) {
                    return;
                }
                int postion = editEvent.getPostion();
                int action = editEvent.getAction();
                if (action == ItemDataActionEvent.ACTION_CANCEL_WARING) {
                    adapter.getList().remove(postion);
                    adapter.notifyItemRemoved(postion);
                    adapter.notifyItemRangeChanged(postion, adapter.getItemCount() - postion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
