/*
 * Lets the user choose briefings to add an article to, or create a new briefing, from a
 * refreshable list that a search box can filter. The activity is the viewer of
 * BriefingAddActivityPresenter: it forwards loads, searches and saves to the presenter, and gets
 * the results back through the on-methods. Those methods refill the adapter's list in place and
 * switch the state view. Pull-to-refresh and an emptied search box reload the full list from the
 * server, while a search only filters what is shown.
 */
package com.vellarex.voicesystem.auto.ui.activity.briefing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.ClearEditText;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.BriefingAddAdapter;
import com.vellarex.voicesystem.auto.entity.Briefing;
import com.vellarex.voicesystem.auto.utils.DialogUtil;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BriefingAddActivity extends BaseActivity implements View.OnClickListener, BriefingAddActivityViewer {

    public static final String KEY_GUID = "key_guid";

    /**
     * Opens the screen for the article identified by guid, which is sent as the article when
     * selected briefings are confirmed.
     */
    public static void start(Context context, String guid) {
        Intent starter = new Intent(context, BriefingAddActivity.class);
        starter.putExtra(KEY_GUID, guid);
        context.startActivity(starter);
    }

    private BriefingAddActivityPresenter presenter;

    private String guid;

    private RecyclerView recyclerView;
    private BriefingAddAdapter adapter;

    private ClearEditText searchCet;
    private AppCompatButton defineBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_briefing_add);
        // Order matters: initView installs the refresh listener that calls the presenter, and
        // initData then fires autoRefresh, so the presenter and views must exist first.
        initPresenter();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initData() {
        guid = getIntent().getStringExtra(KEY_GUID);
        // Runs the refresh listener set in initView, which loads the list through getList.
        getmRefreshLayout().autoRefresh();
    }

    private void initPresenter() {
        presenter = new BriefingAddActivityPresenter();
        presenter.setViewer(this);
    }

    private void initView() {
        //init title bar
        showBackView();
        setTitleBar(R.string.text_add_briefing, R.color.color_4d4d4d);
        setTitleBarColor(R.color.color_ffffff);

        // The layout's clear_bt is reused as the confirm button: its text is replaced, it is made
        // visible, and onClick matches the same id.
        defineBt = (AppCompatButton) findViewById(R.id.clear_bt);
        defineBt.setText(getString(R.string.text_define));
        defineBt.setVisibility(View.VISIBLE);

        searchCet = (ClearEditText) findViewById(R.id.search_cet);

        //init recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new BriefingAddAdapter(this);
        recyclerView.setAdapter(adapter);

        //init empty or error layout
        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        // The retry action on the empty or error layout empties the search box and reloads the
        // full list.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            searchCet.setText("");
            getmRefreshLayout().autoRefresh();
        });

        //init smart refresh layout
        setmAdapter(adapter);
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        // Paging is off; the load-more listener only finishes, so a load-more gesture just ends.
        getmRefreshLayout().setEnableLoadMore(false);
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> getList());
        getmRefreshLayout().setOnLoadMoreListener(RefreshLayout::finishLoadMore);

        // Only a search action with non-empty text is consumed; anything else returns false so
        // default editor handling runs. Results replace the shown list, so searches narrow: with
        // "Weekly" and "Daily", searching "Week" leaves "Weekly", and a later search for "Daily"
        // leaves nothing and shows the empty layout.
        searchCet.setOnEditorActionListener((v, actionId, event) -> {
            String s = searchCet.getText().toString();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(s)) {
                    search(adapter.getList(), s);
                    AppUtil.closeKeyboard(this, v);
                    return true;
                }
            }
            return false;
        });

        searchCet.setOnClearEditChangeListener(new ClearEditText.ClearEditChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box is how a search is undone: the unfiltered list is fetched
                // again.
                if (TextUtils.isEmpty(s)) {
                    AppUtil.closeKeyboard(BriefingAddActivity.this, searchCet);
                    getmRefreshLayout().autoRefresh();
                }
            }

            @Override
            public void onFocusChange(boolean hasFocus) {

            }
        });

        //set listener
        defineBt.setOnClickListener(this);
        findViewById(R.id.new_briefing_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm needs at least one selected briefing. The new-briefing dialog rejects names that
        // are blank after trimming and sends the untrimmed text.
        int id = v.getId();
        if (id == R.id.clear_bt) {
            String ids = getBriefingIds();
            if (TextUtils.isEmpty(ids)) {
                showToastMessage("请选择简报");
            } else {
                addArticleToBriefing(guid, ids);
            }
        } else if (id == R.id.new_briefing_bt) {
            DialogUtil.showEditDialog(BriefingAddActivity.this, s -> {
                if (TextUtils.isEmpty(s.trim())) {
                    showToastMessage("请输入名称");
                } else {
                    addBriefing(s);
                }
            });
        }
    }

    @Override
    public void getList() {
        presenter.getList();
    }

    @Override
    public void onGetList(List<Briefing> list) {
        // A null list means the response had no data, so the error layout is shown. Otherwise the
        // adapter's own list object is cleared and refilled; search results come as a separate
        // list, so clearing does not lose them.
        if (list == null) {
            showErrorLayout();
        } else {
            List<Briefing> newList = adapter.getList();
            newList.clear();
            getmRefreshLayout().setNoMoreData(false);
            if (list.size() > 0) {
                newList.addAll(list);
            }

            if (newList.isEmpty()) {
                showEmptyLayout();
            } else {
                showContentLayout();
            }
        }
    }

    @Override
    public void search(List<Briefing> list, String keyword) {
        presenter.search(list, keyword);
    }

    @Override
    public void addBriefing(String title) {
        presenter.addBriefing(title);
    }

    @Override
    public void onAddBriefing(String msg) {
        showToastMessage(msg);
        // Reloads so the new briefing appears, which also drops any search filter.
        getmRefreshLayout().autoRefresh();
    }

    @Override
    public void addArticleToBriefing(String guid, String ids) {
        presenter.addArticleToBriefing(guid, ids);
    }

    @Override
    public void onAddArticleToBriefing(String msg) {
        showToastMessage(msg);
        onBackPressed();
    }

    /**
     * Joins the ids of selected briefings with commas, e.g. selected ids 3 and 7 give "3,7". With
     * no selection or no items it returns "", which onClick treats as nothing selected.
     */
    private String getBriefingIds() {
        List<String> list = new ArrayList<>();
        if (adapter.getList() == null || adapter.getList().isEmpty()) {
            return "";
        }
        for (Briefing briefing : adapter.getList()) {
            if (briefing.isSelection()) {
                list.add(briefing.getId());
            }
        }
        return TextUtils.join(",", list);
    }
}
