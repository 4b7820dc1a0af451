/*
 * Data analysis tab that shows an article list with bottom dividers inside a pull-to-refresh
 * layout and a state view. The adapter and refresh layout are handed to the base fragment. The
 * state view's retry action shows the loading layout and starts a refresh automatically.
 */
package com.vellarex.voicesystem.auto.ui.fragment.analysis;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.ArticleAdapter;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * @ClassName AnalysisFragment
 * @Description 数据分析
 */
public class AnalysisFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private ArticleAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.include_common_layout);
        initView();
    }

    private void initView() {
        setTitleBar(R.string.text_data_analysis);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A vertical divider is drawn below each item, using the topicDivider theme attribute.
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(getContext(),
                DividerItemBottomDecoration.VERTICAL,
                R.attr.topicDivider));
        adapter = new ArticleAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The state view must be registered here before the next call, which fetches it back
        // through getEasyStateView.
        setEasyStateView((EasyStateView) findViewById(R.id.state_view));

        // The lambda looks up the refresh layout only when retry is tapped, so it finds the layout
        // registered a few lines below.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });
        setmAdapter(adapter);
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> {

        });
    }
}
