/*
 * Shows one topic's articles as a paged, pull-to-refresh list and lets the user open, grade, warn
 * on or remove each article. Grade, warning and remove go through the fragment's viewer methods to
 * the presenter. The row changes only when the presenter reports success through the matching
 * on-method, using the row position captured when the action began. The page field is shared by
 * the refresh and load-more listeners and onGetList: refresh resets it to 1, and onGetList clears
 * the list for page 1 and advances it after a non-empty page. EventBus events can trigger a
 * refresh or patch a row in place.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.vellarex.voicesystem.auto.utils.DialogUtil;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.ReadingUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class DirectionalChildListDataFragment extends BaseFragment
        implements DirectionalChildListDataFragmentViewer {

    /**
     * State key under which layout_not_topic is registered with the state view in initView.
     */
    public static final int NOT_TOPIC_LAYOUT = 666;
    /**
     * Next page to request. It starts at 1, refresh sets it back to 1, and onGetList adds one only
     * when a page brought items. For example, a first page of 20 articles leaves it at 2, so the
     * next load-more asks for page 2.
     */
    private int page = 1;
    private String topicId;
    private DirectionalChildListDataFragmentPresenter presenter;
    private RecyclerView recyclerView;
    private ArticleAdapter adapter;
    private static final String TAG = DirectionalChildListDataFragment.class.getSimpleName();
    private RelationQueryMenuBean queryMenuBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.include_content_list);
        initPresenter();
        initView();
        initData();
    }

    /**
     * Stores the arguments on this same instance and returns it. topicId is copied into the
     * adapter during initView, so it should be set before the view is built; requests read both
     * fields each time they run.
     */
    public DirectionalChildListDataFragment getInstance(String topicId, RelationQueryMenuBean queryMenuBean) {
        this.queryMenuBean = queryMenuBean;
        this.topicId = topicId;
        return this;
    }

    /**
     * Does nothing until initView has installed the refresh layout; after that, autoRefresh runs
     * the refresh listener, which restarts at page 1.
     */
    public void refreshData() {
        if (getmRefreshLayout() == null) return;
        getmRefreshLayout().autoRefresh();
    }

    private void initPresenter() {
        presenter = new DirectionalChildListDataFragmentPresenter();
        presenter.setViewer(this);
    }

    /**
     * First load: shows the loading state and asks for page 1, whose reply replaces the list
     * contents.
     */
    private void initData() {
        showLoadingLayout();
        page = 1;
        getList(page);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(getContext(), DividerItemBottomDecoration.VERTICAL, R.attr.topicDivider));
        adapter = new ArticleAdapter(getContext());
        adapter.setTopicId(topicId);
        recyclerView.setAdapter(adapter);
        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        //设置状态布局的事件（重新加载）
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            DirectionalChildListDataFragment.this.showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });

        setmAdapter(adapter);
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> {
            // Resetting page before the request is what makes onGetList clear the old rows when
            // the reply arrives.
            page = 1;
            getList(page);
        });
        getmRefreshLayout().setOnLoadMoreListener((refreshLayout) -> {
            // page was already advanced by the previous non-empty reply, so this asks for the
            // following page.
            getList(page);
        });

        adapter.setRecyclerViewActionListener(new ArticleAdapter.RecyclerViewActionListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Article article = adapter.getList().get(postion);

                // The read mark is set locally and redrawn at once; no request is made for it
                // here.
                article.setReadingStatu(true);
                adapter.notifyItemChanged(postion);

                Detail detail = new Detail();
                detail.setTopicId(topicId);
                detail.setItemPostion(postion);
                // Type 4 is the value onEvent requires of an ItemDataActionEvent together with a
                // matching topic id; the detail also carries this topic and the row position.
                detail.setType(4);
                detail.setGuids(article.getGuid());
                detail.setFouceLevel(article.getFouceLevel());

                ArticleDetailActivity.start(getContext(), detail);
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }

            @Override
            public void positiveAndNegativeAction(int position) {
                Article article = adapter.getList().get(position);
                //评级
                DialogUtil.showGradeDialog(getActivity(), article.getSentimentStatus(), (nature) -> {
                    updateNature(article.getGuid(), nature, position);
                });
            }

            @Override
            public void waringAction(int position) {
                Article article = adapter.getList().get(position);

                DialogUtil.showWaringDialog(getActivity(), article.getFouceLevel(), (fouceLevel) -> {
                    // Picking the level the article already has sends no request.
                    if (article.getFouceLevel() == fouceLevel) return;
                    waring(topicId, article.getGuid(), fouceLevel, position);
                });
            }

            @Override
            public void removeAction(int position) {
                Article article = adapter.getList().get(position);

                // Removal asks for confirmation first; the row leaves the list only in onRemove,
                // after the server accepts it.
                showInfoDialog("", getString(R.string.text_remove_data_tips), (dialog, which) -> {
                    remove(topicId, article.getGuid(), position);
                });
            }
        });

        getEasyStateView().addUserView(NOT_TOPIC_LAYOUT, R.layout.layout_not_topic);
    }

    @Override
    public void getList(int page) {
        presenter.getList(page, topicId, queryMenuBean);
    }

    @Override
    public void onGetList(HttpBaseResponse<PageInfoResponse> response) {
        if (response == null || response.getData() == null || response.getData().getPageInfoBean() == null || response.getData().getPageInfoBean().getData() == null) {
            showErrorLayout();
            return;
        }

        List<Article> list = adapter.getList();
        List<Article> newList = response.getData().getPageInfoBean().getData();

        if (page == 1) {
            list.clear();
            // Turns load-more back on after an earlier last page switched it off.
            getmRefreshLayout().setNoMoreData(false);
            recyclerView.scrollToPosition(0);
        }
        if (newList != null && newList.size() > 0) {
            page++;
            list.addAll(newList);
            ReadingUtils.formatReadList(newList, 4);
        }

        if (response.isEnd()) {
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }

        // A page-1 reply with no articles leaves the list empty, so the empty layout replaces the
        // content.
        if (list == null || list.isEmpty()) {
            showEmptyLayout();
        } else {
            showContentLayout();
        }
    }

    @Override
    public void remove(String topicId, String guids, int postion) {
        presenter.remove(topicId, guids, postion);
    }

    @Override
    public void onRemove(int postion) {
        // Uses the position captured when removal was confirmed; the row is not looked up again by
        // guid.
        adapter.getList().remove(postion);
        adapter.notifyItemRemoved(postion);
        // Rows below rebind, so their click handlers get their new positions.
        adapter.notifyItemRangeChanged(postion, adapter.getItemCount() - postion);
    }

    @Override
    public void updateNature(String guids, int nature, int postion) {
        presenter.updateNature(guids, nature, postion);
    }

    @Override
    public void onUpdateNature(int nature, int postion) {
        // Applies the grade the server accepted to the row at the position captured when the
        // dialog opened.
        Article article = adapter.getList().get(postion);
        if (article == null) return;

        article.setSentimentStatus(nature);
        adapter.notifyItemChanged(postion);
    }

    @Override
    public void waring(String topicId, String guids, int fouceLevel, int position) {
        presenter.waring(topicId, guids, fouceLevel, position);
    }

    @Override
    public void onWaring(int fouceLevel, int postion) {
        Article article = adapter.getList().get(postion);
        if (article == null) return;
        article.setStageStatus(true);
        article.setFouceLevel(fouceLevel);
        adapter.notifyItemChanged(postion);

        // Sticky posting keeps the last WaringEvent on the bus, so a subscriber that registers
        // later still receives it.
        EventBus.getDefault().postSticky(new WaringEvent(topicId));
    }

    @Override
    public void onEvent(Object value) {
        super.onEvent(value);

        if (value instanceof RefreshDataEvent) {
            RefreshDataEvent event = (RefreshDataEvent) value;
            // Only type 5 is handled; other refresh types are ignored.
            switch (event.getType()) {
                case 5:
                    // Loading is shown only when content is not already visible, so a list on
                    // screen stays visible while it refreshes.
                    if (getEasyStateView().getCurrentState() != EasyStateView.VIEW_CONTENT) {
                        showLoadingLayout();
                    }
                    getmRefreshLayout().autoRefresh();
                    break;
            }

        } else if (value instanceof ItemDataActionEvent) {
            // The catch covers a position outside the list, on which get throws, and any other
            // failure while patching the row; the failure is logged and the event is dropped.
            try {

                ItemDataActionEvent event = (ItemDataActionEvent) value;
                // handled when neither side has a topic id, or when it is an article event for this topic
                if ((TextUtils.isEmpty(event.getTopicId()) && TextUtils.isEmpty(this.topicId))
                        || (event.getType() == 4
                        && Objects.equals(event.getTopicId(), this.topicId))) {
                    int position = event.getPostion();

                    // The event's nature is the sentiment level, and the event's fouceLevel is the
                    // warning level.
                    int nature = event.getNature();
                    int waringType = event.getFouceLevel();

                    // The article is read before the switch, so even an ACTION_REMOVE with a bad
                    // position fails here and lands in the catch.
                    Article article = adapter.getList().get(position);
                    switch (event.getAction()) {
                        case ItemDataActionEvent.ACTION_REMOVE:
                            adapter.getList().remove(position);
                            adapter.notifyItemRemoved(position);
                            // Rows below rebind, so their click handlers get their new positions.
                            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
                            break;

                        case ItemDataActionEvent.ACTION_WARING:
                            article.setStageStatus(true);
                            article.setFouceLevel(waringType);
                            adapter.notifyItemChanged(position);
                            break;

                        case ItemDataActionEvent.ACTION_CANCEL_WARING:
                            // Cancelling clears only the staged mark; the stored warning level is
                            // kept.
                            article.setStageStatus(false);
                            adapter.notifyItemChanged(position);
                            break;

                        case ItemDataActionEvent.ACTION_NATURE:
                            article.setSentimentStatus(nature);
                            adapter.notifyItemChanged(position);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onEvent: ", e);
            }
        }
    }
}
