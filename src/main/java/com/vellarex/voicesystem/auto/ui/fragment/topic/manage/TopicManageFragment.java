/*
 * Shows a refreshable list of topics filtered by one status value, and lets the user open a topic,
 * toggle its status or delete it. A pull-to-refresh calls getList(statu), and the presenter sends
 * the result back to onGetList, which replaces the adapter's list and picks the content, empty or
 * error layout. Toggling and deleting also go through the presenter, and on success each posts a
 * sticky TopicRefreshEvent. onEvent answers that event by starting a refresh, so the list reloads
 * after every change.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.manage;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.TopicAdapter;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.event.TopicRefreshEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.activity.topic.detail.TopicDetailActivity;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopicManageFragment extends BaseFragment implements TopicManageFragmentViewer {

    /**
     * Status value sent as the filter of every list request, for example getList(1) on each
     * refresh.
     */
    private int statu;//专题状态

    private TopicManageFragmentPresenter presenter;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.include_content_list);
        // A fragment the system made again has the status only in its arguments.
        statu = getArguments().getInt("statu");
        initPresenter();
        initView();
        initData();
    }

    /**
     * Sets the status on this same instance, also in its arguments, and returns it. Call it before
     * the view is created, because every refresh requests getList(statu).
     */
    public TopicManageFragment getInstance(int statu) {
        this.statu = statu;
        Bundle arguments = new Bundle();
        arguments.putInt("statu", statu);
        setArguments(arguments);
        return this;
    }

    private void initData() {
        // autoRefresh fires the refresh listener set in initView, so initView must run before
        // this.
        showLoadingLayout();
        getmRefreshLayout().autoRefresh();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        //通知主题颜色更改
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initPresenter() {
        presenter = new TopicManageFragmentPresenter();
        presenter.setViewer(this);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(getContext(),
                DividerItemBottomDecoration.VERTICAL, R.attr.topicDivider));
        adapter = new TopicAdapter(getContext());
        recyclerView.setAdapter(adapter);

        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        // Retry on the state view repeats the same loading-then-refresh steps as initData.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });

        setmAdapter(adapter);
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> getList(statu));
        // Load-more ends at once without a request, because the whole list comes from one getList
        // call.
        getmRefreshLayout().setOnLoadMoreListener(refreshLayout -> refreshLayout.finishLoadMore());
        adapter.setRecyclerViewActionListener(new TopicAdapter.RecyclerViewActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                Topic topic = adapter.getList().get(position);
                TopicDetailActivity.start(getContext(), topic.getId());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void changeStatu(int position) {
                Topic topic = adapter.getList().get(position);
                // Status 0 sends "1"; any other status sends "0".
                changeTopicStatu(topic.getId(), topic.getStatus() == 0 ? "1" : "0");
            }

            @Override
            public void remove(int position) {
                Topic topic = adapter.getList().get(position);
                // The topic name is HTML-escaped and wrapped in a red font tag, then passed as the
                // first format argument; a null name prints as "null".
                Spanned title = Html.fromHtml(MessageFormat.format(getString(R.string.text_remove_topic_title),
                        "<font color=\"#f45a5a\">" + TextUtils.htmlEncode(String.valueOf(topic.getName())) + "</font>"));
                showInfoDialog(title, getString(R.string.text_remove_topic_tips), (dialog, which) -> {
                    // The delete request is sent only when the dialog's button is confirmed.
                    removeTopic(position, topic.getId());
                });
            }
        });
    }

    @Override
    public void getList(int statu) {
        presenter.getList(statu);
    }

    @Override
    public void onGetList(HttpBaseResponse<List<Topic>> response) {
        // On a null response or null data, the error layout shows and the current list is left
        // unchanged.
        if (response == null || response.getData() == null) {
            showErrorLayout();
            return;
        }
        List<Topic> list = adapter.getList();
        List<Topic> newList = response.getData();

        // Clearing first makes a refresh replace the list rather than append to it.
        list.clear();

        if (newList != null && newList.size() > 0) {
            // Any non-empty result marks no more data and scrolls back to the top before the items
            // are added.
            getmRefreshLayout().setNoMoreData(true);
            recyclerView.scrollToPosition(0);
            list.addAll(newList);
        }

        if (response.isEnd()) {
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }

        // The list is empty here when the server returned none, which gives the empty layout.
        if (list == null || list.isEmpty()) {
            showEmptyLayout();
        } else {
            showContentLayout();
        }
    }

    @Override
    public void removeTopic(int position, String topicId) {
        presenter.removeTopic(position, topicId);
    }

    @Override
    public void onRemoveTopic(int position) {
        // Position is not used; the sticky event reaches onEvent, which reloads the whole list.
        EventBus.getDefault().postSticky(new TopicRefreshEvent());
    }

    @Override
    public void changeTopicStatu(String topicId, String statu) {
        presenter.changeTopicStatu(topicId, statu);
    }

    @Override
    public void onChangeTopicStatu() {
        EventBus.getDefault().postSticky(new TopicRefreshEvent());
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof TopicRefreshEvent) {
            // This refresh calls getList with the same statu, so the list reloads with its current
            // filter.
            getmRefreshLayout().autoRefresh();
        }
    }
}
