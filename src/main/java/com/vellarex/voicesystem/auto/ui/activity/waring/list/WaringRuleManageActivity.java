/*
 * Shows every topic with its warning-rule state in a refreshable list, lets the user switch a rule
 * on or off, and opens the rule editor when a row is tapped. onCreate wires the presenter, then
 * the views, then starts a refresh, and that refresh is what calls getList. The presenter answers
 * through onGetList, which replaces the rows and picks the content, empty or error layout. A
 * toggle goes to the presenter and comes back through onChangeWaringStatu, which flips the row's
 * local flag only when the reply type is not "error". A WaringRuleEvent starts a fresh refresh.
 */
package com.vellarex.voicesystem.auto.ui.activity.waring.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.TopicStatuAdapter;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.entity.TopicStatu;
import com.vellarex.voicesystem.auto.event.WaringRuleEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.activity.waring.detail.WaringRuleDetailActivity;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;

import java.util.List;

/**
 * 预警列表界面
 */
public class WaringRuleManageActivity extends BaseActivity implements WaringRuleManageActivityViewer {
    private WaringRuleManageActivityPresenter presenter;
    private RecyclerView recyclerView;
    private TopicStatuAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WaringRuleManageActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the presenter must exist before listeners that call it are wired, and
        // initData needs the refresh layout that initView sets.
        setContentView(R.layout.include_common_layout);
        initPresenter();
        initView();
        initData();
    }

    private void initData() {
        showLoadingLayout();
        // autoRefresh fires the refresh listener set in initView, which is what actually requests
        // the list.
        getmRefreshLayout().autoRefresh();
    }

    private void initPresenter() {
        presenter = new WaringRuleManageActivityPresenter();
        presenter.setViewer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initView() {
        showBackView();
        setTitleBarColor(R.color.color_ffffff);
        setTitleBar(R.string.text_waring_setting, R.color.color_404040);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(this, DividerItemDecoration.VERTICAL,
                R.attr.topicDivider));
        adapter = new TopicStatuAdapter(this);
        recyclerView.setAdapter(adapter);

        setEasyStateView(findViewById(R.id.state_view));
        // The state view's retry action shows the loading layout and runs the same refresh again.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });
        setmAdapter(adapter);
        setmRefreshLayout(findViewById(R.id.refresh_layout));
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> getList());
        //不需要加载更多，关闭加载更多功能
        getmRefreshLayout().setOnLoadMoreListener(refreshLayout -> refreshLayout.finishLoadMore());


        //设置RecyclerView事件
        adapter.setRecyclerViewActionListener(new TopicStatuAdapter.RecyclerViewActionListener() {

            @Override
            public void changeStatu(int position) {
                // A topic without a rule can't be toggled. notifyItemChanged redraws the row, so
                // its switch returns to the bound, unchanged state.
                TopicStatu statu = adapter.getList().get(position);
                if (!statu.isHasWarnRule()) {
                    showToastMessage("暂无预警规则、请先添加预警规则！");
                    adapter.notifyItemChanged(position);
                    return;
                }
                // The requested status is the opposite of the current flag: an enabled rule sends
                // "0" and a disabled one sends "1". The local flag is only changed once the server
                // replies.
                changeWaringStatu(position, statu.getWarnId(),
                        statu.isWarnRuleStatus() ? "0" : "1");
            }

            @Override
            public void onItemClick(View view, int position) {
                TopicStatu statu = adapter.getList().get(position);
                //进入预警编辑界面
                WaringRuleDetailActivity.start(WaringRuleManageActivity.this, statu);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void getList() {
        presenter.getList();
    }

    @Override
    public void onGetList(HttpBaseResponse<List<TopicStatu>> response) {
        // A missing response or missing data shows the error layout. An empty list is not an error
        // and ends in the empty layout.
        if (response == null || response.getData() == null) {
            showErrorLayout();
        } else {
            List<TopicStatu> list = adapter.getList();
            List<TopicStatu> data = response.getData();
            // Every response replaces the previous rows. Only non-empty data scrolls back to the
            // top.
            list.clear();
            adapter.notifyDataSetChanged();
            if (data != null && data.size() > 0) {
                // Load-more is already disabled, so marking no more data keeps the footer from
                // offering it.
                getmRefreshLayout().setNoMoreData(true);
                recyclerView.scrollToPosition(0);
                list.addAll(data);
            }
            if (response.isEnd()) {
                getmRefreshLayout().finishLoadMoreWithNoMoreData();
            }
            if (list == null || list.isEmpty()) {
                showEmptyLayout();
            } else {
                showContentLayout();
            }
        }
    }

    @Override
    public void changeWaringStatu(int position, String id, String statu) {
        presenter.changeWaringStatu(position, id, statu);
    }

    @Override
    public void onChangeWaringStatu(int position, String type) {
        // position is the index of the tapped row. Any reply type except "error" flips the row's
        // flag, and the row is redrawn in both cases.
        TopicStatu statu = adapter.getList().get(position);
        if (!type.equals("error")) {
            statu.setWarnRuleStatus(!statu.isWarnRuleStatus());
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof WaringRuleEvent) {//刷新列表
            getmRefreshLayout().autoRefresh();
        }
    }
}
