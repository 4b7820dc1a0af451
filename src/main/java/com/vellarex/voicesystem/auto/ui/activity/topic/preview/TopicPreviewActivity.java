/*
 * Previews the articles a topic's word settings would match. It reads a TopicDetail from the
 * launching Intent, asks the presenter for the match count, and requests the article list only
 * after the count arrives. Results come back through the TopicPreviewActivityViewer callbacks
 * onGetCount and onGetList, which update the count text, the adapter and the state view.
 * Pull-to-refresh and the state view's retry button repeat only the list request. onCreate's order
 * matters: the presenter and views must exist before initData starts the first request.
 */
package com.vellarex.voicesystem.auto.ui.activity.topic.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.ArticlePreviewAdapter;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.TopicDetail;
import com.vellarex.voicesystem.auto.entity.TopicPreviewResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;

import java.text.MessageFormat;
import java.util.List;

public class TopicPreviewActivity extends BaseActivity implements TopicPreviewActivityViewer, View.OnClickListener {

    /**
     * Intent extra key under which start puts the Parcelable TopicDetail that initData reads back.
     */
    public static final String KEY_TOPIC = "key_topic";

    private TopicPreviewActivityPresenter presenter;
    private AppCompatTextView countTv;
    private RecyclerView recyclerView;
    private ArticlePreviewAdapter adapter;
    /**
     * Topic from the Intent; every later refresh queries with this same object.
     */
    private TopicDetail topicDetail;

    public static void start(Context context, TopicDetail topicDetail) {
        Intent intent = new Intent(context, TopicPreviewActivity.class);
        intent.putExtra(KEY_TOPIC, topicDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_preview);
        // The presenter and views are set up before initData, because initData immediately calls
        // the presenter and shows the loading layout.
        initPresenter();
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        topicDetail = intent.getParcelableExtra(KEY_TOPIC);
        getCount(topicDetail);
    }

    private void initPresenter() {
        presenter = new TopicPreviewActivityPresenter();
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
        setTitleBar(R.string.text_data_preview, R.color.color_4d4d4d);

        countTv = findViewById(R.id.count_tv);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(this, DividerItemBottomDecoration.VERTICAL, true, R.attr.topicDivider));

        adapter = new ArticlePreviewAdapter(this);
        recyclerView.setAdapter(adapter);

        setEasyStateView(findViewById(R.id.state_view));
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), new EasyStateViewUtils.EasyStateViewListener() {
            @Override
            public void onRetry(View v) {
                // Retry shows loading and then fires the refresh listener, which calls getList, so
                // a retry does not request the count again.
                showLoadingLayout();
                getmRefreshLayout().autoRefresh();
            }
        });
        setmAdapter(adapter);
        setmRefreshLayout(findViewById(R.id.refresh_layout));
        // Refresh reloads only the list; the count already shown in countTv stays.
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> getList(topicDetail));
        // Load more is finished at once with no request, because the preview is a single page.
        getmRefreshLayout().setOnLoadMoreListener(refreshLayout -> getmRefreshLayout().finishLoadMore());
        adapter.setRecyclerViewActionListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void getCount(TopicDetail topicDetail) {
        // The loading layout stays up through both requests; onGetList picks between content,
        // empty and error once the list answers.
        showLoadingLayout();
        presenter.getCount(topicDetail);
    }

    @Override
    public void onGetCount(String count) {
        // The count is passed as argument 0 to the resource pattern wrapped in a font tag, and
        // Html.fromHtml renders that colour; for count "128" the argument is <font
        // color="#32A3E7">128</font>.
        countTv.setText(Html.fromHtml(MessageFormat.format(getString(R.string.text_topic_data_count),
                "<font color=\"#32A3E7\">" + count + "</font>")));
        // The list is requested only after a successful count, so if the count fails the list is
        // never loaded.
        getList(topicDetail);
    }

    @Override
    public void getList(TopicDetail topicDetail) {
        presenter.getList(topicDetail);
    }

    @Override
    public void onGetList(HttpBaseResponse<TopicPreviewResponse> response) {
        // A missing response, data or article list at any level is all handled as an error.
        if (response == null || response.getData() == null || response.getData().getArticleList() == null) {
            showErrorLayout();
        } else {
            List<Article> list = adapter.getList();
            List<Article> data = response.getData().getArticleList();
            // The adapter's own list is cleared and refilled, so each load replaces earlier
            // results instead of adding to them.
            list.clear();

            // Set to no-more-data on every successful load, to match the load-more listener that
            // only finishes.
            getmRefreshLayout().setNoMoreData(true);
            if (data != null && data.size() > 0) {
                list.addAll(data);
            }
            if (response.isEnd()) {
                getmRefreshLayout().finishLoadMoreWithNoMoreData();
            }

            // A valid response with no articles shows the empty layout, not the error layout.
            if (list == null || list.isEmpty()) {
                showEmptyLayout();
            } else {
                showContentLayout();
            }
        }
    }
}
