/*
 * Lists articles similar to one passed in by the caller, paging them into ArticleAdapter through
 * SimilarAcitvityPresenter. From the list the user can re-grade an item's sentiment or open its
 * detail. The field page is the next page to request: pull-to-refresh resets it to 1, each
 * non-empty reply advances it, and onGetList uses it to decide whether to replace or append.
 * initView must run before initData, because initData triggers autoRefresh on the layout that
 * initView installs. The Article extra must be present, because each list request reads its guid
 * and group.
 */
package com.vellarex.voicesystem.auto.ui.activity.similar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.ArticleAdapter;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.entity.PageInfoResponse;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.utils.DialogUtil;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.ReadingUtils;

import java.util.List;

public class SimilarAcitvity extends BaseActivity implements SimilarAcitvityViewer {

    /**
     * Intent key for the Article parcelable that start() writes and initData reads.
     */
    public static final String KEY_ENTITY = "key_entity";

    private Article article;

    private SimilarAcitvityPresenter presenter;

    private ArticleAdapter adapter;

    /**
     * Next page to load, starting at 1; shared by the refresh and load-more listeners and by
     * onGetList.
     */
    private int page = 1;

    private TextView countTv;
    private RecyclerView recyclerView;

    public static void start(Context context, Article article) {
        Intent intent = new Intent(context, SimilarAcitvity.class);
        intent.putExtra(KEY_ENTITY, article);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar);
        initPresenter();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initPresenter() {
        presenter = new SimilarAcitvityPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        // Read before autoRefresh, so the refresh listener's getList call has the article's ids.
        article = getIntent().getParcelableExtra(KEY_ENTITY);
        getmRefreshLayout().autoRefresh();
    }

    private void initView() {
        showBackView();
        setTitleBar(R.string.text_similar, R.color.color_4d4d4d);
        setTitleBarColor(R.color.color_ffffff);
        countTv = findViewById(R.id.count_tv);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(this, DividerItemBottomDecoration.VERTICAL, R.attr.topicDivider));
        adapter = new ArticleAdapter(SimilarAcitvity.this);
        recyclerView.setAdapter(adapter);
        setEasyStateView(findViewById(R.id.state_view));
        // The state view's retry action shows the loading layout and then runs the same refresh
        // path as a pull.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });
        setmAdapter(adapter);
        setmRefreshLayout(findViewById(R.id.refresh_layout));
        // page must be reset before the request, because onGetList clears the list only when page
        // is 1.
        getmRefreshLayout().setOnRefreshListener(refreshlayout -> {
            page = 1;
            getList(1);
        });
        adapter.setRecyclerViewActionListener(new ArticleAdapter.RecyclerViewActionListener() {
            @Override
            public void removeAction(int position) {

            }

            @Override
            public void waringAction(int position) {

            }

            @Override
            public void positiveAndNegativeAction(int position) {
                // The chosen grade comes back through updateNature, which carries the position so
                // that the reply updates this row.
                Article article = adapter.getList().get(position);
                DialogUtil.showGradeDialog(SimilarAcitvity.this, article.getSentimentStatus(),
                        nature -> updateNature(article.getGuid(),
                                nature,
                                position));
            }

            @Override
            public void onItemClick(View view, int position) {
                // Marks the row read and redraws it before opening the detail, which gets the
                // position, a fixed type 0, and the article's ids and counts.
                Article article = adapter.getList().get(position);
                article.setReadingStatu(true);
                adapter.notifyItemChanged(position);
                Detail detail = new Detail();
                detail.setItemPostion(position);
                detail.setType(0);
                detail.setGuids(article.getGuid());
                detail.setFouceLevel(article.getFouceLevel());
                detail.setSimilarCount(article.getSimilarCount());
                ArticleDetailActivity.start(SimilarAcitvity.this, detail);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Requests the current value of page, which the last non-empty reply already advanced.
        getmRefreshLayout().setOnLoadMoreListener(refreshlayout -> {
            getList(page);
        });
    }

    @Override
    public void getList(int page) {
        presenter.getList(page, article.getGuid(), article.getGuidGroup());
    }

    @Override
    public void onGetList(HttpBaseResponse<PageInfoResponse.PageInfoBeanBean> response) {
        if (response == null || response.getData() == null || response.getData().getData() == null) {
            showErrorLayout();
            return;
        }
        // The total record count is wrapped in HTML so that the number shows in the highlight
        // color.
        countTv.setText(HtmlCompat.fromHtml("共找到<font color='#32A3E7'> " + response.getData().getTotalRecords() + " </font>篇相似文",
                HtmlCompat.FROM_HTML_MODE_COMPACT));
        List<Article> list = adapter.getList();
        List<Article> temp = response.getData().getData();
        // On a first-page reply the old rows are dropped and the no-more-data state is reset, so a
        // refresh after reaching the end can load further pages again.
        if (page == 1) {
            list.clear();
            getmRefreshLayout().setNoMoreData(false);
            recyclerView.scrollToPosition(0);
        }
        // Compared before page is advanced. Example: with 3 total pages, the reply to page 1 sets
        // end false and page becomes 2; the reply to page 3 sets end true and closes load-more.
        response.setEnd(page >= response.getData().getTotalPages());
        if (temp != null && temp.size() > 0) {
            page++;
            list.addAll(temp);
            // temp holds the same objects just added to the adapter list, so anything set on them
            // shows in those rows.
            ReadingUtils.formatReadList(temp, 0);
        }
        if (response.isEnd()) {
            //数据全部返回
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }
        // list is the adapter's own list, so this reflects every loaded page, not just this reply.
        if (list != null && !list.isEmpty()) {
            showContentLayout();
        } else {
            showEmptyLayout();
        }
    }

    @Override
    public void updateNature(String guids, int nature, int position) {
        presenter.updateNature(guids, nature, position);
    }

    @Override
    public void onUpdateNature(int nature, int position) {
        // Changes only the local row, after the server accepted the update; position is the one
        // captured when the grade dialog opened.
        Article article = adapter.getList().get(position);
        if (article == null) {
            return;
        }
        article.setSentimentStatus(nature);
        adapter.notifyItemChanged(position);
    }
}
