/*
 * Shows a paged hot-search list with topic tabs, a keyword box and voice input. Every load goes
 * through the refresh layout: autoRefresh fires onRefresh, which resets page to 1 and calls
 * getList. getList passes the keyword, page and selected tab id to the presenter, whose reply
 * arrives in onGetList or onError. Typing or dictating a keyword inserts a whole-platform tab at
 * index 0 and searches; emptying the box removes it and returns to the hot list. Voice input needs
 * a recognizer whose init callback succeeded, and its partial results are collected by sequence
 * number and joined on the last one.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.hot;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.ClearEditText;
import com.vellarex.framework.customviews.GradientColorTextView;
import com.vellarex.framework.customviews.VitaminCommonNavigator;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.PermissionUtil;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.SearchHotAdapter;
import com.vellarex.voicesystem.auto.entity.Recognizer;
import com.vellarex.voicesystem.auto.entity.SearchHot;
import com.vellarex.voicesystem.auto.entity.SearchHotResponse;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 搜索-热搜
 */
public class SearchHotFragment extends BaseFragment implements SearchHotFragmentFragmentViewer, View.OnClickListener {

    private static final String TAG = "SearchHotFragment";

    private SearchHotFragmentPresenter presenter;

    private ClearEditText searchCet;
    private AppCompatImageButton speechRecognitionIb;
    private RecyclerView recyclerView;

    private SearchHotAdapter adapter;

    private MagicIndicator magicIndicator;
    private VitaminCommonNavigator vitaminCommonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;

    /**
     * Tab titles in navigator order, where a tab's index is the navigator's selection position and
     * getSelectionTopicType turns it into the request type; allTopic sits at index 0 only while a
     * keyword search is shown.
     */
    private List<Topic> titleList = new ArrayList<>();
    private Topic allTopic;

    private TextView dataTimeTv;

    /**
     * Next page to request: onRefresh sets it to 1, and onGetList advances it only after a
     * non-empty page, so an empty reply leaves it in place for the next load-more.
     */
    private int page = 1;
    private SpeechRecognizer speechRecognizer;
    private RecognizerDialog recognizerDialog;
    private boolean speechRecognitionInitStatu;
    /**
     * Set by the first failed initialisation, which alone tries again: each try makes a recognizer
     * and a dialog that both report to initListener.
     */
    private boolean speechRecognitionRetried;
    /**
     * Partial dictation text keyed by each result's sn. The linked map keeps first-insertion
     * order, so a repeated sn replaces its text without moving it, and forMatRecognizerResult
     * joins the entries in that order.
     */
    private HashMap<String, String> recognizerResults = new LinkedHashMap<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_search_hot);

        // Order matters: the presenter must exist before any load, and initData runs last because
        // it notifies the navigator adapter and triggers a refresh whose listener is registered in
        // initView.
        initPresenter();
        initView();
        initRecognizer();
        initData();
    }

    private void initPresenter() {
        presenter = new SearchHotFragmentPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        // Rebuilds the tabs from scratch with five fixed platforms, keeping the whole-platform tab
        // aside until a keyword search adds it.
        allTopic = new Topic("全平台");
        titleList = new ArrayList<Topic>() {
            {
                add(new Topic("1", "抖音"));
                add(new Topic("2", "微博"));
                add(new Topic("3", "头条"));
                add(new Topic("4", "百度"));
                add(new Topic("5", "知乎"));
            }
        };
        // The navigator adapter reads the titleList field on each call, so it has to be told after
        // the list object is replaced.
        commonNavigatorAdapter.notifyDataSetChanged();
        searHotList();
    }

    private void initView() {
        searchCet = findViewById(R.id.search_cet);
        speechRecognitionIb = findViewById(R.id.speech_recognition_ib);
        setEasyStateView(findViewById(R.id.state_view));
        // A retry from the state view reruns the whole setup of tabs and hot list.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingLayout();
            initData();
        });

        magicIndicator = findViewById(R.id.magic_indicator);
        vitaminCommonNavigator = new VitaminCommonNavigator(getActivity());

        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is a text view wrapped in a pager title view, and its look is changed
                // by the enter and leave callbacks rather than by the select callbacks.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getContext());
                final GradientColorTextView titleTv = new GradientColorTextView(getContext());
                titleTv.setTextSize(13);
                titleTv.setPadding(22, 0, 22, 0);
                titleTv.setText(titleList.get(index).getName());
                titleTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));

                commonPagerTitleView.setContentView(titleTv);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        titleTv.setTextSize(13);
                        titleTv.setGradient(false);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // The tab being entered grows from size 13 to 15 and takes the gradient;
                        // onLeave undoes both.
                        titleTv.setTextSize(15);
                        titleTv.setGradient(true);
                    }
                });

                commonPagerTitleView.setOnClickListener(v -> {
                    // Tab taps are ignored while the refresh layout is busy, so the topic cannot
                    // be switched by a tap while a load is running.
                    if (getmRefreshLayout().getState() != RefreshState.None)
                        return;
                    // Drives the indicator by hand: onPageSelected marks the tapped tab, and
                    // onPageScrolled with a zero offset settles the tab styles on it.
                    magicIndicator.onPageSelected(index);
                    magicIndicator.onPageScrolled(index, 0, 0);
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is supplied, so the selected tab is marked only by its text size
                // and gradient.
                return null;
            }
        };

        vitaminCommonNavigator.setAdapter(commonNavigatorAdapter);
        // Navigator actions show the list area and reload page 1 for the current tab.
        vitaminCommonNavigator.setOnNavigatorActionListener(code -> {
            showContentLayout();
            getmRefreshLayout().autoRefresh();
        });
        magicIndicator.setNavigator(vitaminCommonNavigator);

        searchCet.setOnKeyListener((v, keyCode, event) -> {

            // The search key and Enter both submit on key release. An empty box only shows a
            // prompt, and the event is consumed either way.
            if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP)
                    || (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    || (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP)) {

                if (TextUtils.isEmpty(searchCet.getText().toString())) {
                    showToastMessage("请输入搜索关键词");
                    return true;
                }
                showLoadingLayout();
                // The adapter is flagged with setHotData(true) for keyword results, which is the
                // reverse of what searHotList sets.
                adapter.setHotData(true);
                search();
                return true;
            }
            return false;
        });

        searchCet.setOnClearEditChangeListener(new ClearEditText.ClearEditChangeListener() {
            @Override
            public void onFocusChange(boolean focus) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box drops back to the unfiltered hot list.
                if (TextUtils.isEmpty(s)) {
                    searHotList();
                }
            }
        });

        dataTimeTv = findViewById(R.id.data_time_tv);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new SearchHotAdapter(getContext());
        adapter.setRecyclerViewClickListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows without a url do nothing when tapped.
                SearchHot bean = adapter.getList().get(position);
                if (TextUtils.isEmpty(bean.getUrl()))
                    return;
                AppUtil.openSystemWebView(getContext(), bean.getUrl());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        setmAdapter(adapter);
        setEasyStateView(findViewById(R.id.state_view));
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingLayout();
            // A retry from the error or empty view reloads page 1 of the current tab and keyword.
            getmRefreshLayout().autoRefresh();
        });
        setmRefreshLayout(findViewById(R.id.refresh_layout));
        getmRefreshLayout().setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more uses page as already advanced by the last onGetList.
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getList();
            }
        });

        speechRecognitionIb.setOnClickListener(this);
        findViewById(R.id.refresh_ib).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_ib:
                // Reloads page 1 for the current keyword and tab.
                getmRefreshLayout().autoRefresh();
                break;
            case R.id.speech_recognition_ib:
                // Without audio permission the tap only asks for it with request code 0 and
                // returns, so startRecognizer is reached only when permission is already granted
                // at tap time.
                if (!PermissionUtil.isPermissionValid(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtil.requestPermission(getActivity(), 0, Manifest.permission.RECORD_AUDIO);
                    return;
                }
                startRecognizer();
                break;
        }
    }

    /**
     * 初始化配置语音识别
     */
    private void initRecognizer() {
        try {
            // A recognizer from an earlier try is released first.
            if (speechRecognizer != null) speechRecognizer.destroy();
            speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), initListener);
            recognizerDialog = new RecognizerDialog(getActivity(), initListener);
        } catch (Exception e) {
            // A failure here leaves the fields as they were before the throw, and startRecognizer
            // checks them for null before use.
            Log.e(TAG, "initRecognizer: ", e);
        }
    }

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "语音识别初始化 Code:" + code);
            speechRecognitionInitStatu = code == ErrorCode.SUCCESS;
            if (!speechRecognitionInitStatu) {
                showToastMessage(getString(R.string.text_recognizer_init_error));
                // Only the first failure tries again.
                if (!speechRecognitionRetried) {
                    speechRecognitionRetried = true;
                    initRecognizer();
                }
            } else
                setRecognizerParam();
        }
    };

    public void setRecognizerParam() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        //设置听写引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        //设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");

        //设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        //设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");

        speechRecognizer.setParameter("orilang", "cn");
        speechRecognizer.setParameter("translang", "en");
        speechRecognizer.setParameter("view_tips_plain", "false");

        // 设置语音前端点超时时间
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点静音检测时间
        speechRecognizer.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点
        speechRecognizer.setParameter("asr_ptt", "0");

        // 设置音频保存格式和路径
        speechRecognizer.setParameter("audio_format", "wav");
        speechRecognizer.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * 开始识别
     */
    private void startRecognizer() {
        // The box and the stored partials are cleared first, so text from an earlier dictation
        // does not leak into this one.
        searchCet.setText(null);
        recognizerResults.clear();
        // Null here means initRecognizer never got as far as creating the object.
        if (speechRecognizer == null || recognizerDialog == null) {
            showToastMessage(getString(R.string.text_recognizer_error));
            return;
        }

        // A new listener is set for each session and replaces the one set by an earlier start.
        recognizerDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                Log.d(TAG, "onResult: " + recognizerResult.getResultString());
                String result = recognizerResult.getResultString();
                saveRecognizerResult(result);
                // Partial results are only stored. The last one joins them, fills the box with the
                // cursor at the end and runs a keyword search, just as pressing Enter does.
                if (!isLast) return;
                String resultStr = forMatRecognizerResult(recognizerResults);
                searchCet.setText(resultStr);
                searchCet.setSelection(resultStr.length());
                showLoadingLayout();
                adapter.setHotData(true);
                search();
            }

            @Override
            public void onError(SpeechError speechError) {
                Log.d(TAG, "onResult: " + speechError.toString());
                showToastMessage(getString(R.string.text_recognizer_error));
                Log.e(TAG, "startRecognizer: 听写失败 Code: " + speechError.getMessage());
            }
        });
        recognizerDialog.show();

        try {
            // The tagged link view at the foot of the dialog is blanked and its clicks are
            // swallowed; if the tag is not found, the call throws, is caught here, and the dialog
            // is left unchanged.
            TextView txt = ((TextView) recognizerDialog.getWindow().getDecorView().findViewWithTag("textlink"));
            txt.setText("");//隐藏对话框底部的链接文字
            txt.setOnClickListener(v -> {
            });//屏蔽点击
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "startRecognizer: " + e.toString());
        }
        showToastMessage(getString(R.string.text_recognizer_begin));
    }

    /**
     * 保存识别结果
     */
    private void saveRecognizerResult(String resultStr) {
        // Null or empty input stores nothing, so no entry is made for that sequence number.
        if (resultStr == null || TextUtils.isEmpty(resultStr))
            return;

        StringBuffer ret = new StringBuffer("");

        // The JSON nests words (ws), each holding cw entries whose w is the text, and every
        // non-empty w is appended in order; for example, ws [{cw:[{w:"打开"}]},{cw:[{w:"微博"}]}] with
        // sn 1 stores "1" → "打开微博".
        Recognizer recognizer = new Gson().fromJson(resultStr, Recognizer.class);
        List<Recognizer.WsEntity> recognizerWsList = recognizer.getWs();
        if (recognizerWsList == null || recognizerWsList.isEmpty())
            return;

        for (Recognizer.WsEntity wsEntity : recognizerWsList) {
            List<Recognizer.WsEntity.CwEntity> recognizerCwList = wsEntity.getCw();
            if (recognizerCwList == null || recognizerCwList.isEmpty())
                continue;
            for (Recognizer.WsEntity.CwEntity cwEntity : recognizerCwList) {
                if (cwEntity.getW() == null || TextUtils.isEmpty(cwEntity.getW()))
                    continue;
                ret.append(cwEntity.getW());
            }
        }
        // The key is sn as text, so a repeated sn overwrites the earlier text for that segment.
        recognizerResults.put(recognizer.getSn() + "", ret.toString());
    }

    /**
     * 将积累的识别结果组成一句话并返回
     */
    private String forMatRecognizerResult(HashMap<String, String> recognizerResults) {
        if (recognizerResults == null || recognizerResults.isEmpty())
            return "";
        StringBuffer ret = new StringBuffer();
        // For example, {"1":"打开","2":"微博"} joins to "打开微博". The order is the map's iteration
        // order, which for the field's linked map is insertion order.
        for (String key : recognizerResults.keySet()) {
            ret.append(recognizerResults.get(key));
        }
        return ret.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any running session is cancelled before the recognizer is released, and an open dialog
        // is dismissed.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (recognizerDialog != null) {
            recognizerDialog.dismiss();
        }
    }

    /**
     * 搜索
     */
    private void search() {
        // The whole-platform tab is added only for a non-empty keyword and only once. Selecting
        // index 0 then makes it the request's type, and the list time is hidden because it belongs
        // to hot lists.
        if (!TextUtils.isEmpty(getKeyWord()) && !titleList.contains(allTopic)) {
            titleList.add(0, allTopic);
            magicIndicator.getNavigator().notifyDataSetChanged();
            magicIndicator.onPageSelected(0);
            magicIndicator.onPageScrolled(0, 0, 0);
            dataTimeTv.setVisibility(View.GONE);
        }

        AppUtil.closeKeyboard(searchCet.getContext(), searchCet);
        // autoRefresh runs onRefresh, which resets page and calls getList.
        getmRefreshLayout().autoRefresh();
    }

    /**
     * 热搜列表
     */
    private void searHotList() {
        dataTimeTv.setVisibility(View.VISIBLE);
        adapter.setHotData(false);
        AppUtil.closeKeyboard(searchCet.getContext(), searchCet);

        // Leaving search removes the whole-platform tab and reselects index 0, which is then the
        // first fixed platform.
        if (titleList.contains(allTopic)) {
            titleList.remove(allTopic);
            magicIndicator.onPageSelected(0);
            magicIndicator.onPageScrolled(0, 0, 0);
            magicIndicator.getNavigator().notifyDataSetChanged();
        }
        getmRefreshLayout().autoRefresh();
    }

    @Override
    public void getList() {
        // Keyword and topic are read at call time, so they reflect the box and the tab as they
        // stand when the refresh fires.
        presenter.getList(getKeyWord(), page, getSelectionTopicType());
    }

    @Override
    public void onGetList(HttpBaseResponse<SearchHotResponse> response) {
        // A missing level anywhere in the reply shows the empty view without touching page or the
        // current rows.
        if (response == null || response.getData() == null || response.getData().getPageInfoBean() == null
                || response.getData().getPageInfoBean().getData() == null) {
            showEmptyLayout();
            return;
        }
        List<SearchHot> beans = adapter.getList();
        List<SearchHot> dataList = response.getData().getPageInfoBean().getData();

        // A first page replaces the rows, re-enables load-more and scrolls back to the top.
        if (page == 1) {
            beans.clear();
            getmRefreshLayout().setNoMoreData(false);
            recyclerView.scrollToPosition(0);
        }
        // The end is reached when the page just asked for is the last: page 3 with totalPages 3
        // sets it, while page 2 of 3 does not. It is computed before page is advanced.
        response.setEnd(page >= response.getData().getPageInfoBean().getTotalPages());

        if (dataList != null && dataList.size() > 0) {
            beans.addAll(dataList);
            // The list time shown comes from the first row of page 1.
            if (page == 1)
                dataTimeTv.setText("榜单时间：" + beans.get(0).getTime());
            page++;
        }

        if (response.isEnd()) {
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }

        // An empty first page ends in the empty view, while an empty later page keeps the earlier
        // rows shown.
        if (beans == null || beans.isEmpty()) {
            showEmptyLayout();
            return;
        }
        showContentLayout();
    }

    @Override
    public void onError(String message, String code) {
        // Server-reported errors land here with their code, while the presenter's callback failure
        // calls the one-argument onError instead.
        super.onError(message, code);
        showErrorLayout();
    }

    private String getKeyWord() {
        return searchCet.getText().toString();
    }

    private String getSelectionTopicType() {
        // Maps the navigator's selection to a tab id. During a keyword search index 0 is the
        // whole-platform tab, so each platform sits one index later than in the hot list.
        return titleList.get(vitaminCommonNavigator.getSelectionPosition()).getId();
    }
}
