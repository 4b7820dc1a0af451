/*
 * Shows one topic's articles as a pageable, refreshable list and lets the user open, grade, flag
 * or remove each one. The host sets the topic and filters through getInstance before the view is
 * built. initView then creates the presenter, wires the RecyclerView, state view and refresh
 * layout, and loads page 1. Every user action goes to TopicChildListDataFragmentPresenter, whose
 * reply comes back through an on-method that patches the adapter's list in place. EventBus events
 * either trigger a refresh or apply the same patches to a row by position.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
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

public class TopicChildListDataFragment extends BaseFragment implements TopicChildListDataFragmentViewer {

    /**
     * Key under which layout_not_topic is registered with the state view at the end of initView.
     */
    public static final int NOT_TOPIC_LAYOUT = 666;
    private static final String TAG = TopicChildListDataFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ArticleAdapter adapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 before each refresh, and grows only when
     * a reply brings items, so onGetList can tell a first page from an appended one.
     */
    private int page = 1;
    private TopicChildListDataFragmentPresenter presenter;
    private String topicId;
    private RelationQueryMenuBean queryMenuBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.include_content_list);
        initPresenter();
        initView();
        initData();
    }

    /**
     * 设置专题和筛选条件，需在视图创建前调用
     */
    public TopicChildListDataFragment getInstance(String topicId, RelationQueryMenuBean queryMenuBean) {
        this.queryMenuBean = queryMenuBean;
        this.topicId = topicId;
        return this;
    }

    public void refreshData() {
        // Before initView has set the refresh layout there is nothing to refresh, so the call does
        // nothing.
        if (getmRefreshLayout() == null) {
            return;
        }
        getmRefreshLayout().autoRefresh();
    }

    private void initPresenter() {
        presenter = new TopicChildListDataFragmentPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        showLoadingLayout();
        page = 1;
        getList(1);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(getContext(), DividerItemDecoration.VERTICAL, R.attr.topicDivider));
        adapter = new ArticleAdapter(getContext());
        adapter.setTopicId(topicId);
        recyclerView.setAdapter(adapter);
        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        // The state view's retry action shows the loader and fires the refresh listener below,
        // which restarts from page 1.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });
        setmAdapter(adapter);
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        getmRefreshLayout().setOnRefreshListener((refreshLayout -> {
            page = 1;
            getList(1);
        }));
        // Asks for page, which already points past the last page loaded. For example, after page 1
        // arrived with items, page is 2.
        getmRefreshLayout().setOnLoadMoreListener(refreshLayout -> {
            getList(page);
        });
        adapter.setRecyclerViewActionListener(new ArticleAdapter.RecyclerViewActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is marked read and redrawn before the detail screen opens. The Detail
                // carries the topic, the row position and type 0, the type the ItemDataActionEvent
                // handler below accepts.
                Article article = adapter.getList().get(position);
                article.setReadingStatu(true);
                adapter.notifyItemChanged(position);
                Detail entity = new Detail();
                entity.setTopicId(topicId);
                entity.setItemPostion(position);
                entity.setType(0);
                entity.setGuids(article.getGuid());
                entity.setFouceLevel(article.getFouceLevel());
                entity.setSimilarCount(article.getSimilarCount());
                ArticleDetailActivity.start(getContext(), entity);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void positiveAndNegativeAction(int position) {
                Article article = adapter.getList().get(position);
                // The grade dialog starts from the article's current sentiment. The chosen value
                // is sent with the row position so onUpdateNature can patch that row.
                DialogUtil.showGradeDialog(getActivity(), article.getSentimentStatus(), nature -> {
                    updateNature(article.getGuid(), nature, position);
                });
            }

            @Override
            public void waringAction(int position) {
                // Flagging and removing both need a topic id, because the presenter sends it with
                // the request.
                if (TextUtils.isEmpty(topicId)) {
                    showToastMessage("请选择专题");
                    return;
                }
                Article article = adapter.getList().get(position);
                DialogUtil.showWaringDialog(getActivity(), article.getFouceLevel(), waringType -> {
                    // Choosing the level the article already has sends no request.
                    if (article.getFouceLevel() == waringType) {
                        return;
                    }
                    waring(topicId, article.getGuid(), waringType, position);
                });

            }

            @Override
            public void removeAction(int position) {
                if (TextUtils.isEmpty(topicId)) {
                    showToastMessage("请选择专题");
                    return;
                }
                Article article = adapter.getList().get(position);
                // Removal runs only after the user confirms in the dialog.
                showInfoDialog("", getString(R.string.text_remove_data_tips), (dialog, which) -> {
                    remove(topicId, article.getGuid(), position);
                });
            }
        });
        adapter.setRecyclerViewSimilarCountListener(position -> {
            Article article = adapter.getList().get(position);
            SimilarAcitvity.start(getContext(), article);
        });
        getEasyStateView().addUserView(NOT_TOPIC_LAYOUT, R.layout.layout_not_topic);
    }


    @Override
    public void getList(int page) {
        presenter.getList(page, topicId, queryMenuBean);
    }

    @Override
    public void onGetList(HttpBaseResponse<PageInfoResponse> result) {
        // If any level of the nested reply is missing, the error layout is shown and the current
        // list and page stay as they are.
        if (result == null || result.getData() == null || result.getData().getPageInfoBean() == null
                || result.getData().getPageInfoBean().getData() == null) {
            showErrorLayout();
            return;
        }

        List<Article> list = adapter.getList();
        List<Article> newList = result.getData().getPageInfoBean().getData();
        // page is still 1 only when no page has brought items since the last reset. In that case
        // the old rows are dropped, the no-more-data flag is cleared and the list scrolls to the
        // top.
        if (page == 1) {
            list.clear();
            getmRefreshLayout().setNoMoreData(false);
            recyclerView.scrollToPosition(0);
        }
        // An empty page leaves page unchanged, so the next load-more asks for the same page again.
        if (newList != null && newList.size() > 0) {
            page += 1;
            list.addAll(newList);
            ReadingUtils.formatReadList(newList, 0);
        }

        // isEnd turns off load-more until the next first page clears the flag.
        if (result.isEnd()) {
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }

        // The empty layout is chosen from the whole accumulated list, not only from this reply.
        if (list == null || list.isEmpty()) {
            showEmptyLayout();
        } else {
            showContentLayout();
        }
    }

    @Override
    public void remove(String topicId, String guids, int position) {
        presenter.remove(topicId, guids, position);
    }

    @Override
    public void onRemove(int position) {
        // position was captured when the request was made, so it must still index the same article
        // when the reply arrives.
        adapter.getList().remove(position);
        adapter.notifyItemRemoved(position);
        // Rows below rebind, so their click handlers get their new positions.
        adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
    }

    @Override
    public void updateNature(String guids, int nature, int position) {
        presenter.updateNature(guids, nature, position);
    }

    @Override
    public void onUpdateNature(int nature, int position) {
        // get throws for a position outside the list; the null check covers only a null element.
        Article article = adapter.getList().get(position);
        if (article == null) {
            return;
        }

        article.setSentimentStatus(nature);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void waring(String topicId, String guids, int waringType, int position) {
        presenter.waring(topicId, guids, waringType, position);
    }

    @Override
    public void onWaring(int waringType, int position) {
        Article article = adapter.getList().get(position);
        if (article == null) {
            return;
        }
        // A successful flag marks the article as staged and stores the new level. It then posts a
        // sticky WaringEvent with this topic, so EventBus subscribers that register later still
        // receive it.
        article.setStageStatus(true);
        article.setFouceLevel(waringType);
        adapter.notifyItemChanged(position);
        EventBus.getDefault().postSticky(new WaringEvent(topicId));
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof RefreshDataEvent) {
            RefreshDataEvent refreshDataEvent = (RefreshDataEvent) event;
            // Only type 0 refreshes. The loading layout is shown only when content is not already
            // on screen, so a visible list stays in place while it refreshes.
            if (refreshDataEvent.getType() != 0) {
                return;
            }
            if (getEasyStateView().getCurrentState() != EasyStateView.VIEW_CONTENT) {
                showLoadingLayout();
            }
            getmRefreshLayout().autoRefresh();
        } else if (event instanceof ItemDataActionEvent) {
            try {
                ItemDataActionEvent itemDataActionEvent = ((ItemDataActionEvent) event);
                // Events are filtered by topic only when either side has a topic id; then the
                // event must be type 0 and carry this topic. For example, event topic "a" with
                // this topic "a" and type 0 passes, and if both ids are empty any type passes.
                if (!TextUtils.isEmpty(itemDataActionEvent.getTopicId()) || !TextUtils.isEmpty(topicId)) {
                    if (itemDataActionEvent.getType() != 0 || !Objects.equals(itemDataActionEvent.getTopicId(), topicId)) {
                        return;
                    }
                }
                int postion = itemDataActionEvent.getPostion();
                int nature = itemDataActionEvent.getNature();
                int fouceLevel = itemDataActionEvent.getFouceLevel();
                // The article is read before the switch, so an out-of-range position fails here
                // and is logged by the catch below instead of propagating.
                Article article = adapter.getList().get(postion);
                switch (itemDataActionEvent.getAction()) {
                    case ItemDataActionEvent.ACTION_WARING:
                        article.setStageStatus(true);
                        article.setFouceLevel(fouceLevel);
                        adapter.notifyItemChanged(postion);
                        break;
                    case ItemDataActionEvent.ACTION_REMOVE:
                        adapter.getList().remove(postion);
                        adapter.notifyItemRemoved(postion);
                        // Rows below rebind, so their click handlers get their new positions.
                        adapter.notifyItemRangeChanged(postion, adapter.getItemCount() - postion);
                        break;
                    case ItemDataActionEvent.ACTION_CANCEL_WARING:
                        article.setStageStatus(false);
                        adapter.notifyItemChanged(postion);
                        break;
                    case ItemDataActionEvent.ACTION_NATURE:
                        article.setSentimentStatus(nature);
                        adapter.notifyItemChanged(postion);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onEvent: ", e);
            }
        }
    }
}
