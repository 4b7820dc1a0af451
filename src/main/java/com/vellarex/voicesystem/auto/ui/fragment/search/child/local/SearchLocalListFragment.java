/*
 * Runs an article keyword search screen: a keyword that is typed, picked from history or spoken is
 * sent to the presenter with a filter bean, one page at a time, and the results fill a
 * pull-to-refresh list whose items open a detail screen. Every search starts through the refresh
 * layout: autoRefresh fires the refresh listener, which resets page to 1 and calls search(), while
 * load-more calls search() with the current page. The filter bean is rebuilt from the server's
 * menu data in onGetTopicMenuList and again whenever the search box is emptied; each popup menu
 * writes its picks into it before refreshing. Speech input uses an iFlytek recognizer and dialog
 * whose partial JSON results are joined into the search text.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.local;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.ClearEditText;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.PermissionUtil;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.framework.util.TimeUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.KeyWordAdapter;
import com.vellarex.voicesystem.auto.adapter.SearchArticleAdapter;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.entity.PopuMenu;
import com.vellarex.voicesystem.auto.entity.Recognizer;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.entity.Screen;
import com.vellarex.voicesystem.auto.entity.SearchPageInfoResponse;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.PopuWindowUtil;
import com.vellarex.voicesystem.auto.utils.ReadingUtils;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Acts as the presenter's viewer: the get, update and clear methods forward to the presenter, and
 * the on methods take its replies back into the views.
 */
public class SearchLocalListFragment extends BaseFragment implements SearchLocalListFragmentViewer, View.OnClickListener {
    private static final String TAG = "SearchLocalListFragment";
    private ClearEditText searchCet;
    private RecyclerView recyclerView;
    private SearchArticleAdapter adapter;
    private AppCompatCheckedTextView dataTypeCtv;
    private AppCompatCheckedTextView menuTimeCtv;
    private AppCompatCheckedTextView menuTypeCtv;
    private AppCompatCheckedTextView menuSortCtv;
    private AppCompatCheckedTextView menuSiteCtv;
    private AppCompatCheckedTextView menuScreenCtv;
    private AppCompatImageButton speechRecognitionIb;
    private List<PopuMenu> timePopuMenus;
    private List<PopuMenu> typePopuMenus;
    private List<PopuMenu> sortPopuMenus;
    private List<PopuMenu> sitePopuMenus;
    private List<PopuMenu> searchPopuMenus;
    /**
     * Next page to request: it starts at 1, the refresh listener resets it to 1, and each response
     * that brings articles raises it by one, so load-more asks for the following page.
     */
    private int page = 1;
    /**
     * The four screen conditions stay null until the menu load provides them; the screen popup
     * callback and the text-clear reset each skip a null condition.
     */
    private Screen screenSimilarCondition = null;   //相似文
    private Screen screenGarbageCondition = null;   //垃圾文
    private Screen screenWebsiteCondition = null;   //媒体级别
    private Screen screenImportanceCondition = null;   //重要性
    private List<Screen> screenMenus;
    private SearchLocalListFragmentPresenter presenter;
    /**
     * Filter bean sent with every list request; it is null until onGetTopicMenuList or an emptied
     * search box creates it, so a search before the menu load passes null to the presenter.
     */
    private RelationQueryMenuBean relationQueryMenyBean;
    //语音识别
    private boolean speechRecognitionInitStatu;
    /**
     * Set by the first failed initialisation, which alone tries again: each try makes a recognizer
     * and a dialog that both report to initListener.
     */
    private boolean speechRecognitionRetried;
    private RecognizerDialog recognizerDialog;
    private SpeechRecognizer speechRecognizer;
    /**
     * Partial speech results keyed by their sn; the LinkedHashMap keeps first-arrival order, which
     * forMatRecognizerResult relies on when joining them.
     */
    private HashMap<String, String> recognizerResults = new LinkedHashMap<>();//语音识别临时结果
    //关键词UI
    private View keywordView;
    private KeyWordAdapter keyWordAdapter;
    /**
     * Second state view inside the results area: its empty state holds the keyword-history panel
     * and its content state the article list.
     */
    private EasyStateView contentEasyStateView;
    private RecyclerView keyWordRecyclerView;

    /**
     * Order matters: the presenter and the views must exist before initData, whose requests and
     * replies use both.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_search_local);
        initPresenter();
        initView();
        initRecognizer();
        initData();
    }

    private void initPresenter() {
        presenter = new SearchLocalListFragmentPresenter();
        presenter.setViewer(this);
    }

    /**
     * Loads the keyword history and the filter menus; the menus fill the filter bean that every
     * search sends.
     */
    private void initData() {
        showLoadingLayout();
        getKeyWord();
        getTopicMenuList();
    }

    private void initView() {
        searchCet = findViewById(R.id.search_cet);
        speechRecognitionIb = findViewById(R.id.speech_recognition_ib);
        dataTypeCtv = findViewById(R.id.data_type_ctv);
        menuTimeCtv = findViewById(R.id.menu_time_ctv);
        menuTypeCtv = findViewById(R.id.menu_type_ctv);
        menuSortCtv = findViewById(R.id.menu_sort_ctv);
        menuSiteCtv = findViewById(R.id.menu_site_ctv);
        menuScreenCtv = findViewById(R.id.menu_screen_ctv);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(getContext(), DividerItemBottomDecoration.VERTICAL, R.attr.topicDivider));
        adapter = new SearchArticleAdapter(getContext());
        recyclerView.setAdapter(adapter);
        setEasyStateView(findViewById(R.id.state_view));
        // The retry action on the page state view shows loading and goes through autoRefresh, so
        // it repeats the search with the current keyword and filters from page 1.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });
        contentEasyStateView = findViewById(R.id.content_state_view);
        // The empty state of the inner view is reused as the keyword-history panel, so its
        // recycler view is looked up inside that state view.
        keywordView = contentEasyStateView.getStateView(EasyStateView.VIEW_EMPTY);
        keyWordRecyclerView = keywordView.findViewById(R.id.key_word_recycler_view);
        keyWordAdapter = new KeyWordAdapter(getContext());
        keyWordRecyclerView.setAdapter(keyWordAdapter);
        keyWordRecyclerView.setLayoutManager(new FlowLayoutManager());
        keyWordRecyclerView.addItemDecoration(new SpaceItemDecoration(AppUtil.dpToPixel(getContext(), 5)));
        keyWordAdapter.setRecyclerViewClickListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Picking a history word fills the box with the cursor at its end and refreshes,
                // which searches it from page 1; the text is not empty, so the afterTextChanged
                // reset does nothing.
                String word = keyWordAdapter.getList().get(position).getWord();
                searchCet.setText(word);
                searchCet.setSelection(word.length());
                getmRefreshLayout().autoRefresh();
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        setmAdapter(adapter);
        setmRefreshLayout(findViewById(R.id.refresh_layout));
        // Every search goes through this layout: autoRefresh fires this listener, which empties
        // the list and restarts at page 1, while load-more keeps the current page so the next one
        // is fetched.
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            page = 1;
            search();
        });
        getmRefreshLayout().setOnLoadMoreListener(refreshLayout -> search());
        adapter.setRecyclerViewActionListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Marks the article read in the list at once, then opens the detail screen with
                // its position, type 2 and guid.
                Article article = adapter.getList().get(position);
                article.setReadingStatu(true);
                adapter.notifyItemChanged(position);
                Detail detail = new Detail();
                detail.setItemPostion(position);
                detail.setType(2);
                detail.setGuids(article.getGuid());
                ArticleDetailActivity.start(getContext(), detail);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        // Only the key-up of search or enter acts, and only then is the event consumed; key-down
        // and other keys return false and reach the box as usual. An empty box gives a toast
        // instead of a search.
        searchCet.setOnKeyListener((v, keyCode, event) -> {
            //搜索键或回车键抬起时执行搜索
            if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP) || (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) || (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP)) {
                if (TextUtils.isEmpty(searchCet.getText().toString())) {
                    showToastMessage("请输入搜索关键词");
                } else {
                    showLoadingLayout();
                    getmRefreshLayout().autoRefresh();
                }
                return true;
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
                // Emptying the box starts over: it creates a new filter bean, resets the menus to
                // their first items, gives the bean what the menus then show, as the menu load
                // does, and clears the results. It also stops any refresh or load-more still in
                // progress and shows the keyword history again.
                if (TextUtils.isEmpty(s)) {
                    // The screen conditions are not touched by setMenuDefault, so the bean takes
                    // their current picks; the new bean holds no custom start or end time and no
                    // search-range id.
                    relationQueryMenyBean = new RelationQueryMenuBean();
                    setMenuDefault();
                    relationQueryMenyBean.setTimeType(VitaminUtils.getMenuIds(timePopuMenus));
                    relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
                    relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
                    relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
                    if (screenSimilarCondition != null) {
                        relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
                    }
                    if (screenGarbageCondition != null) {
                        relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
                    }
                    if (screenWebsiteCondition != null) {
                        relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
                    }
                    if (screenImportanceCondition != null) {
                        relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
                    }
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    getmRefreshLayout().finishRefresh();
                    getmRefreshLayout().finishLoadMore();
                    getKeyWord();
                }
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
            }
        });
        findViewById(R.id.menu_time_ll).setOnClickListener(this);
        findViewById(R.id.menu_type_ll).setOnClickListener(this);
        findViewById(R.id.menu_sort_ll).setOnClickListener(this);
        findViewById(R.id.menu_site_ll).setOnClickListener(this);
        findViewById(R.id.menu_more_ll).setOnClickListener(this);
        keywordView.findViewById(R.id.clear_tv).setOnClickListener(this);
        dataTypeCtv.setOnClickListener(this);
        speechRecognitionIb.setOnClickListener(this);
    }

    /**
     * 缓存搜索关键词并请求列表
     */
    private void search() {
        // The inner view switches from the history panel to the list first, so even an empty
        // keyword leaves the history hidden.
        contentEasyStateView.showViewState(EasyStateView.VIEW_CONTENT);
        //隐藏键盘
        AppUtil.closeKeyboard(searchCet.getContext(), searchCet);
        //清除输入框焦点
        searchCet.clearFocus();
        String keyWord = searchCet.getText().toString();
        // With no keyword no request is made, so no reply will come to end the pull animations;
        // they are ended here.
        if (TextUtils.isEmpty(keyWord)) {
            getmRefreshLayout().finishRefresh();
            getmRefreshLayout().finishLoadMore();
            return;
        }
        // The keyword is stored in the history before each request, load-more pages included.
        updateKeyWord(keyWord);
        getList(keyWord, page);
    }

    @Override
    public void getList(String keyWord, int page) {
        // Sends the keyword, page and current filter bean; the reply arrives in onGetList.
        presenter.getList(keyWord, page, relationQueryMenyBean);
    }

    @Override
    public void onGetList(HttpBaseResponse<SearchPageInfoResponse> response) {
        // A missing body or article list shows the error page and leaves page and the list as they
        // were, so a retry asks for the same page.
        if (response == null || response.getData() == null || response.getData().getData() == null) {
            showErrorLayout();
            return;
        }
        List<Article> articles = adapter.getList();
        List<Article> list = response.getData().getData();
        // page still holds the number that was requested, so 1 marks a first page: the old items
        // are dropped, the no-more-data flag is lifted and the list scrolls to the top.
        if (page == 1) {
            articles.clear();
            getmRefreshLayout().setNoMoreData(false);
            recyclerView.scrollToPosition(0);
        }
        // Only a non-empty page advances page: a first reply of 20 items makes page 2, so the next
        // load-more requests page 2, while an empty reply keeps asking for the same page.
        if (list != null && list.size() > 0) {
            page++;
            articles.addAll(list);
            ReadingUtils.formatReadList(list, 2);
        }
        // The end flag stops further load-more until a page-1 reply lifts it again.
        if (response.isEnd()) {
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }
        // An empty list after the merge shows the empty page; otherwise the content page is shown.
        if (articles == null || articles.isEmpty()) {
            showEmptyLayout();
            return;
        }
        showContentLayout();
    }

    @Override
    public void getKeyWord() {
        presenter.getKeyWord();
    }

    @Override
    public void clearKeyWord() {
        presenter.clearAllKeyWord();
    }

    @Override
    public void onGetKeyWord(List<Search> list) {
        keyWordAdapter.setList(list);
        keyWordAdapter.notifyDataSetChanged();
        showKeyWordLayout();
    }

    @Override
    public void updateKeyWord(String keyWord) {
        presenter.updateKeyWord(keyWord);
    }

    @Override
    public void getTopicMenuList() {
        presenter.getTopicMenuList();
    }

    /**
     * Builds every filter menu from the server reply, preselects a default in each and writes the
     * matching ids into a new filter bean. A null reply shows a toast and the error page and
     * leaves earlier menus and the bean unchanged. Each list uses an initializer block on an
     * anonymous ArrayList, so this inside it is the list being built, and getMenuIds reads its
     * picks right after they are set. A condition the reply leaves null keeps its earlier menu, or
     * stays null.
     */
    @Override
    public void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response) {
        if (response == null || response.getData() == null) {
            showToastMessage(getString(R.string.text_menu_data_load_error_tips));
            showErrorLayout();
            return;
        }
        TopicMenu menu = response.getData();
        screenMenus = new ArrayList<>();
        relationQueryMenyBean = new RelationQueryMenuBean();
        if (menu.getTimeCondition() != null) {
            // The server's time list must hold at least one item, or get(0) throws; its first item
            // becomes the default.
            timePopuMenus = new ArrayList<PopuMenu>() {
                {
                    addAll(menu.getTimeCondition());
                    get(0).setSelection(true);
                    relationQueryMenyBean.setTimeType(VitaminUtils.getMenuIds(this));
                }
            };
        }
        if (menu.getMediaCondition() != null) {
            typePopuMenus = new ArrayList<PopuMenu>() {
                {
                    addAll(menu.getMediaCondition());
                    // A leading all-types item with an empty id is put in front of the server's
                    // media items and preselected.
                    add(0, new PopuMenu("", "全部", true));
                    relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(this));
                }
            };
        }
        if (menu.getSortCondition() != null) {
            sortPopuMenus = new ArrayList<PopuMenu>() {
                {
                    addAll(menu.getSortCondition());
                    get(0).setSelection(true);
                    relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(this));
                }
            };
        }
        if (menu.getSentimentCondition() != null) {
            // No item is preselected here, so the bean's sentiment takes whatever picks the server
            // items carry; setMenuDefault below then marks the first item for display.
            sitePopuMenus = new ArrayList<PopuMenu>() {
                {
                    addAll(menu.getSentimentCondition());
                    relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(this));
                }
            };
        }
        if (menu.getSimilarCondition() != null) {
            // The similar-text list defaults to its second item, so the server must send at least
            // two; the call after the block writes the same ids again.
            screenSimilarCondition = new Screen(0, "相似文", new ArrayList<PopuMenu>() {
                {
                    addAll(menu.getSimilarCondition());
                    get(1).setSelection(true);
                    relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(this));
                }
            });
            relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
            screenMenus.add(screenSimilarCondition);
        }
        if (menu.getGarbageCondition() != null) {
            screenGarbageCondition = new Screen(1, "垃圾文", new ArrayList<PopuMenu>() {
                {
                    addAll(menu.getGarbageCondition());
                    get(0).setSelection(true);
                }
            });
            relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
            screenMenus.add(screenGarbageCondition);
        }
        if (menu.getWebsiteCondition() != null) {
            // The selection is set through the server's list rather than the copy; addAll copies
            // references, so the copy's first item is the same object and ends up selected.
            screenWebsiteCondition = new Screen(2, "媒体级别", new ArrayList<PopuMenu>() {
                {
                    addAll(menu.getWebsiteCondition());
                    menu.getWebsiteCondition().get(0).setSelection(true);
                    relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(this));
                }
            });
            relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
            screenMenus.add(screenWebsiteCondition);
        }
        if (menu.getImportanceCondition() != null) {
            screenImportanceCondition = new Screen(3, "重要性", new ArrayList<PopuMenu>() {
                {
                    addAll(menu.getImportanceCondition());
                    menu.getImportanceCondition().get(0).setSelection(true);
                    relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(this));
                }
            });
            relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
            screenMenus.add(screenImportanceCondition);
        }

        // Search range menu built locally: ids 1, 0 and 2 stand for full text, title and exact
        // match; its pick reaches the bean only when changed from the popup.
        searchPopuMenus = new ArrayList<PopuMenu>() {
            {
                add(new PopuMenu("1", "全文"));
                add(new PopuMenu("0", "标题"));
                add(new PopuMenu("2", "精准"));
            }
        };

        // These are the same listeners initView already set.
        findViewById(R.id.menu_time_ll).setOnClickListener(this);
        findViewById(R.id.menu_type_ll).setOnClickListener(this);
        findViewById(R.id.menu_sort_ll).setOnClickListener(this);
        findViewById(R.id.menu_site_ll).setOnClickListener(this);
        findViewById(R.id.menu_more_ll).setOnClickListener(this);
        setMenuDefault();
    }

    /**
     * Every filter and the speech button act only while the refresh layout is idle, so picks
     * cannot change the bean during a request. Each popup callback writes the new picks into the
     * bean and calls autoRefresh, which searches again from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_time_ll:
                if (timePopuMenus != null && !timePopuMenus.isEmpty() && getmRefreshLayout().getState() == RefreshState.None) {
                    PopuWindowUtil.showPopuMenu(getActivity(), timePopuMenus, v, menuTimeCtv, () -> {
                        PopuMenu popuMenu = VitaminUtils.getSelectedMenu(timePopuMenus);
                        // The item named 自定义 opens a start picker and, once a start is confirmed,
                        // an end picker; only a confirmed end clears timeType and refreshes with
                        // the custom range.
                        if (popuMenu != null && popuMenu.getName().equals("自定义")) {
                            //弹出时间选择器
                            OnDismissListener onDismissListener = o -> {
                                // The end picker's dismiss goes back to the first time item and
                                // refreshes when either bound is still empty, as after cancelling
                                // the end.
                                if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime()) || TextUtils.isEmpty(relationQueryMenyBean.getEndTime())) {
                                    //日期选择未完成时恢复默认时间条件
                                    relationQueryMenyBean.setStartTime("");
                                    relationQueryMenyBean.setEndTime("");
                                    VitaminUtils.clearSelection(timePopuMenus, 0);
                                    menuTimeCtv.setText(timePopuMenus.get(0).getName());
                                    relationQueryMenyBean.setTimeType(timePopuMenus.get(0).getId());
                                    getmRefreshLayout().autoRefresh();
                                }
                            };
                            // Both pickers show year, month, day, hour and minute, with seconds
                            // off, and open at a date getGregorianCalendar derives from the bean's
                            // current bound.
                            TimePickerView startPickerView = new TimePickerBuilder(getContext(), (startDate, view) -> {
                                // The start is stored as soon as it is confirmed, and only then is
                                // the end picker built, so cancelling the start never shows it.
                                relationQueryMenyBean.setStartTime(TimeUtil.millisToStringDate(startDate.getTime()));
                                TimePickerView endPickerView = new TimePickerBuilder(getContext(), (endDate, endView) -> {
                                    relationQueryMenyBean.setTimeType("");
                                    relationQueryMenyBean.setEndTime(TimeUtil.millisToStringDate(endDate.getTime()));
                                    getmRefreshLayout().autoRefresh();
                                }).setType(new boolean[]{true, true, true, true, true, false})
                                        .setTitleText("请选择结束时间")
                                        .setSubmitColor(getContext().getColor(R.color.colorPrimary))
                                        .setCancelColor(getContext().getColor(R.color.colorPrimary))
                                        .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getEndTime(), false))
                                        .build();
                                endPickerView.setOnDismissListener(onDismissListener);
                                endPickerView.show();
                            }).setType(new boolean[]{true, true, true, true, true, false})
                                    .setTitleText("请选择开始时间")
                                    .setSubmitColor(getContext().getColor(R.color.colorPrimary))
                                    .setCancelColor(getContext().getColor(R.color.colorPrimary))
                                    .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getStartTime(), true))
                                    .build();
                            // Dismissing the start picker with no start stored restores the first
                            // time item and refreshes; a start left from an earlier custom range
                            // counts as stored, so that range is kept.
                            startPickerView.setOnDismissListener(o -> {
                                if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime())) {
                                    //未选择开始日期时恢复默认时间条件
                                    relationQueryMenyBean.setStartTime("");
                                    relationQueryMenyBean.setEndTime("");
                                    VitaminUtils.clearSelection(timePopuMenus, 0);
                                    menuTimeCtv.setText(timePopuMenus.get(0).getName());
                                    relationQueryMenyBean.setTimeType(timePopuMenus.get(0).getId());
                                    getmRefreshLayout().autoRefresh();
                                }
                            });
                            startPickerView.show();
                        } else {
                            // Any other item drops a custom range and sends its own id, or an
                            // empty id if nothing is picked.
                            relationQueryMenyBean.setStartTime("");
                            relationQueryMenyBean.setEndTime("");
                            relationQueryMenyBean.setTimeType(popuMenu != null ? popuMenu.getId() : "");
                            getmRefreshLayout().autoRefresh();
                        }
                    }, true);
                }
                break;
            case R.id.menu_type_ll:
                if (typePopuMenus != null && !typePopuMenus.isEmpty() && getmRefreshLayout().getState() == RefreshState.None) {
                    PopuWindowUtil.showPopuMenu(getActivity(), typePopuMenus, v, menuTypeCtv, () -> {
                        relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
                        getmRefreshLayout().autoRefresh();
                    });
                }
                break;
            case R.id.menu_sort_ll:
                if (sortPopuMenus != null && !sortPopuMenus.isEmpty() && getmRefreshLayout().getState() == RefreshState.None) {
                    PopuWindowUtil.showPopuMenu(getActivity(), sortPopuMenus, v, menuSortCtv, () -> {
                        relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
                        getmRefreshLayout().autoRefresh();
                    });
                }
                break;
            case R.id.menu_site_ll:
                if (sitePopuMenus != null && !sitePopuMenus.isEmpty() && getmRefreshLayout().getState() == RefreshState.None) {
                    PopuWindowUtil.showPopuMenu(getActivity(), sitePopuMenus, v, menuSiteCtv, () -> {
                        relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
                        getmRefreshLayout().autoRefresh();
                    });
                }
                break;
            case R.id.menu_more_ll:
                // Here a layout that is not idle returns from onClick at once instead of just
                // skipping the case.
                if (screenMenus == null || screenMenus.isEmpty() || getmRefreshLayout().getState() != RefreshState.None) {
                    return;
                }
                // The screen popup gets the refresh layout's height plus 56dp; its callback
                // rereads every present screen condition into the bean.
                PopuWindowUtil.showScreenPopuMenu(getActivity(), getmRefreshLayout().getHeight() + AppUtil.dpToPixel(getActivity(), 56), screenMenus, v, menuScreenCtv, () -> {
                    //回调 重设筛选查询条件
                    if (screenMenus == null) {
                        return;
                    }
                    if (screenSimilarCondition != null) {
                        relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
                    }
                    if (screenGarbageCondition != null) {
                        relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
                    }

                    if (screenWebsiteCondition != null) {
                        relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
                    }
                    if (screenImportanceCondition != null) {
                        relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
                    }
                    getmRefreshLayout().autoRefresh();
                });
                break;
            case R.id.clear_tv:
                // Asks the presenter to wipe the stored keyword history.
                clearKeyWord();
                break;
            case R.id.data_type_ctv:
                if (searchPopuMenus != null && !searchPopuMenus.isEmpty() && getmRefreshLayout().getState() == RefreshState.None) {
                    PopuWindowUtil.showPopuMenu(getActivity(), searchPopuMenus, v, dataTypeCtv, () -> {
                        // The search range id goes into the bean's select type; picking 标题 sends
                        // 0.
                        relationQueryMenyBean.setSelectType(VitaminUtils.getMenuIds(searchPopuMenus));
                        getmRefreshLayout().autoRefresh();
                    });
                }
                break;
            case R.id.speech_recognition_ib:
                // Speech starts only when the layout is idle and RECORD_AUDIO is granted; without
                // it the permission is requested with code 0 and the tap ends, so the user taps
                // again after granting.
                if (getmRefreshLayout().getState() != RefreshState.None) {
                    return;
                }
                if (!PermissionUtil.isPermissionValid(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtil.requestPermission(getActivity(), 0, Manifest.permission.RECORD_AUDIO);
                    return;
                }
                // A failed init shows a toast and starts a new init; the recognizer opens only on
                // a later tap, after the listener reports success.
                if (!speechRecognitionInitStatu) {
                    showToastMessage(getString(R.string.text_recognizer_init_error));
                    initRecognizer();
                } else {
                    startRecognizer();
                }
                break;
        }
    }

    /**
     * 设置默认选项: the first item of each menu is left as its only selection.
     */
    private void setMenuDefault() {
        // Every list used here must be non-empty: get(0) on an empty list throws before the null
        // check runs.
        if (timePopuMenus != null && timePopuMenus.get(0) != null) {
            PopuMenu time = timePopuMenus.get(0);
            menuTimeCtv.setText(time.getName());
            VitaminUtils.clearSelection(timePopuMenus, 0);
            time.setSelection(true);
        }
        if (typePopuMenus != null && typePopuMenus.get(0) != null) {
            PopuMenu type = typePopuMenus.get(0);
            menuTypeCtv.setText(type.getName());
            VitaminUtils.clearSelection(typePopuMenus, 0);
            type.setSelection(true);
        }
        if (sortPopuMenus != null && sortPopuMenus.get(0) != null) {
            PopuMenu sort = sortPopuMenus.get(0);
            menuSortCtv.setText(sort.getName());
            VitaminUtils.clearSelection(sortPopuMenus, 0);
            sort.setSelection(true);
        }
        if (sitePopuMenus != null && sitePopuMenus.get(0) != null) {
            PopuMenu site = sitePopuMenus.get(0);
            menuSiteCtv.setText(site.getName());
            VitaminUtils.clearSelection(sitePopuMenus, 0);
            site.setSelection(true);
        }

        if (searchPopuMenus != null && searchPopuMenus.get(0) != null) {
            PopuMenu searchRange = searchPopuMenus.get(0);
            dataTypeCtv.setText(searchRange.getName());
            VitaminUtils.clearSelection(searchPopuMenus, 0);
            searchRange.setSelection(true);
        }
    }

    /**
     * 语音识别相关
     */
    private void initRecognizer() {
        // A recognizer from an earlier try is released first.
        if (speechRecognizer != null) speechRecognizer.destroy();
        speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), initListener);
        recognizerDialog = new RecognizerDialog(getActivity(), initListener);
    }

    /**
     * Code 0 means success and enables the speech button. Any other code shows a toast; the first
     * one also builds a new recognizer and dialog with this same listener. A later tap on the
     * speech button tries again.
     */
    private InitListener initListener = code -> {
        Log.d(TAG, "语音识别初始化 Code:" + code);
        // Each report overwrites the flag, so with two reporters per try the last one to arrive
        // decides whether the speech button works.
        speechRecognitionInitStatu = code == ErrorCode.SUCCESS;
        if (!speechRecognitionInitStatu) {
            showToastMessage(getString(R.string.text_recognizer_init_error));
            // Only the first failure tries again.
            if (!speechRecognitionRetried) {
                speechRecognitionRetried = true;
                initRecognizer();
            }
        } else {
            // On success the parameters are applied to the recognizer, once for each success
            // report.
            setRecognizerParam();
        }
    };

    /**
     * 参数设置
     */
    public void setRecognizerParam() {

        // A null "params" value clears earlier settings in the iFlytek SDK, so each call starts
        // from defaults before the values below.
        speechRecognizer.setParameter("params", null);
        // 设置听写引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        //此处engineType为“cloud”
        // 设置语音识别语言
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");

        speechRecognizer.setParameter("orilang", "cn");
        speechRecognizer.setParameter("translang", "en");
        //设置 TITLE 样式
        speechRecognizer.setParameter("view_tips_plain", "false");
        // 设置语音前端点:静音超时时间，单位ms，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，单位ms，即用户停止说话多长时间内即认为不再输入，自动停止录音
        speechRecognizer.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");

        // 设置音频保存格式与路径
        speechRecognizer.setParameter("audio_format", "wav");
        // The audio of each session is written to one fixed wav path on external storage.
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");

    }

    /**
     * 开始监听
     */
    private void startRecognizer() {
        // Clearing the box fires afterTextChanged with empty text, so starting speech also resets
        // the filters and menus, empties the results and reloads the history.
        searchCet.setText(null);
        recognizerResults.clear();
        // Checked after that reset, so a missing recognizer still leaves the box and the filters
        // cleared.
        if (speechRecognizer == null || recognizerDialog == null) {
            showToastMessage(getString(R.string.text_recognizer_error));
            return;
        }
        recognizerDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                Log.d(TAG, "onResult: " + results.getResultString());
                String json = results.getResultString();
                saveRecognizerResult(json);
                // Partial results are stored as they arrive; only the last one joins them into the
                // search box and starts a refresh. If nothing was recognised the joined text is
                // empty, and search() ends without a request.
                if (isLast) {
                    String strVoice = forMatRecognizerResult(recognizerResults);
                    searchCet.setText(strVoice);
                    searchCet.setSelection(strVoice.length());
                    showLoadingLayout();
                    getmRefreshLayout().autoRefresh();
                }
            }

            @Override
            public void onError(SpeechError error) {
                // Errors only toast and log; the box stays cleared.
                Log.d(TAG, "onResult: " + error.toString());
                showToastMessage(getString(R.string.text_recognizer_error));
                Log.e(TAG, "startRecognizer: 听写失败 Code: " + error.getMessage());
            }
        });
        recognizerDialog.show();
        //清空弹窗中的提示链接并屏蔽其点击
        try {
            // The dialog's view tagged textlink is blanked and given a click listener that does
            // nothing; if the view is missing, the null access throws and the catch only logs, so
            // the dialog still shows.
            TextView txt = recognizerDialog.getWindow().getDecorView().findViewWithTag("textlink");
            txt.setText("");
            txt.setOnClickListener(v -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "startRecognizer: " + e.toString());
        }
        showToastMessage(getString(R.string.text_recognizer_begin));
    }


    /**
     * 保存识别结果
     */
    private void saveRecognizerResult(String recognizerResult) {
        if (recognizerResult == null || TextUtils.isEmpty(recognizerResult)) {
            return;
        }
        StringBuffer ret = new StringBuffer("");
        Gson gson = new Gson();
        // Each call parses one partial result: the w of every cw in every ws entry is appended in
        // order and stored under the result's sn, so sn 2 with ws [{cw:[{w:"天气"}]},{cw:[{w:"好"}]}]
        // stores "天气好" under "2". Malformed JSON makes fromJson throw, and nothing here catches
        // it.
        Recognizer recognizer = gson.fromJson(recognizerResult, Recognizer.class);
        List<Recognizer.WsEntity> wsEntities = recognizer.getWs();
        // A result with no ws entries stores nothing; one whose words are all empty stores an
        // empty string. A repeated sn replaces the earlier text but keeps its first position in
        // the LinkedHashMap.
        if (wsEntities == null || wsEntities.isEmpty()) {
            return;
        }
        for (Recognizer.WsEntity ws : wsEntities) {
            List<Recognizer.WsEntity.CwEntity> cwEntities = ws.getCw();
            if (cwEntities == null || cwEntities.isEmpty()) {
                continue;
            }
            for (Recognizer.WsEntity.CwEntity cw : cwEntities) {
                if (cw.getW() == null || TextUtils.isEmpty(cw.getW())) {
                    continue;
                }
                ret.append(cw.getW());
            }
        }
        //保存语音识别结果
        recognizerResults.put(recognizer.getSn() + "", ret.toString());
    }

    /**
     * 格式化识别结果列表
     */
    private String forMatRecognizerResult(HashMap<String, String> recognizerResult) {
        // Joins the stored texts in key order, which for the LinkedHashMap field is the order in
        // which the sns first arrived; {"1": "今天", "2": "天气好"} gives "今天天气好". An empty map gives
        // an empty string.
        if (recognizerResult == null || recognizerResult.isEmpty()) {
            return "";
        }
        StringBuffer ret = new StringBuffer();
        Set<String> results = recognizerResult.keySet();
        for (String sn : results) {
            ret.append(recognizerResult.get(sn));
        }
        return ret.toString();
    }

    /**
     * 销毁语音识别
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any listening session before releasing the recognizer, and closes the dialog.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (recognizerDialog != null) {
            recognizerDialog.dismiss();
        }
    }

    private void showKeyWordLayout() {
        // With no history, the no-network error state is shown in place of the panel; otherwise
        // the empty state, which holds the history list, is shown.
        if (keyWordAdapter.getList() == null || keyWordAdapter.getList().isEmpty()) {
            contentEasyStateView.showViewState(EasyStateView.VIEW_ERROR_NET);
        } else {
            contentEasyStateView.showViewState(EasyStateView.VIEW_EMPTY);
        }
    }
}
