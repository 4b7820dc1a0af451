/*
 * Hosts a tabbed web search screen: a pager of child pages, one per search-site topic, under a
 * title indicator, with a text box, a voice input button and a list of past keywords. Setup runs
 * presenter, views, recognizer and then data, in that order. Typing, tapping a history word or
 * finishing a dictation all end in search(), which saves the keyword through the presenter and
 * hands it to the child page the pager shows. The history list lives inside the empty state of the
 * content state view, so showing the content state hides it and reloading history brings it back.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.intnet;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.ClearEditText;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.customviews.VitaminCommonNavigator;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.PermissionUtil;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.KeyWordAdapter;
import com.vellarex.voicesystem.auto.entity.Recognizer;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;
import com.vellarex.voicesystem.auto.ui.fragment.search.child.intnet.list.SearchIntnetChildFragment;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SearchIntnetFragment extends BaseFragment implements View.OnClickListener, SearchIntnetFragmentViewer {

    private static final String TAG = SearchIntnetFragment.class.getSimpleName();

    private ViewPager viewPager;

    private CommonNavigatorAdapter commonNavigatorAdapter;

    private MagicIndicator magicIndicator;

    private ClearEditText searchCet;

    private AppCompatImageButton speechRecognitionIb;

    private EasyStateView contentEasyStateView;

    private View keywordView;

    private RecyclerView keyWordRecyclerView;

    private KeyWordAdapter keyWordAdapter;

    private SearchIntnetFragmentPresenter presenter;

    /**
     * Child pages, index-aligned with titleList; filled once in initData and read by the pager
     * adapter, so its size is the page count (7 after setup).
     */
    private List<SearchIntnetChildFragment> mFragments = new ArrayList<>();

    /**
     * Tab titles and base URLs; replaced by a fresh list on each initData, and the navigator
     * adapter reads this field on every call, so it always sees the newest list.
     */
    private List<Topic> titleList = new ArrayList<>();

    private VitaminCommonNavigator vitaminCommonNavigator;

    private boolean speechRecognitionInitStatu; // 语音识别初始化结果
    /**
     * Set by the first failed initialisation, which alone tries again: each try makes a recognizer
     * and a dialog that both report to initListener.
     */
    private boolean speechRecognitionRetried;

    private SpeechRecognizer speechRecognizer; // 语音识别对象 —— iFly

    private RecognizerDialog recognizerDialog;  // 语音识别UI对象 —— iFly

    /**
     * Partial dictation texts keyed by each result's sn; declared as HashMap but built as a
     * LinkedHashMap so forMatRecognizerResult joins them in arrival order. Cleared at the start of
     * each dictation.
     */
    private HashMap<String, String> recognizerResults = new LinkedHashMap<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters: initData uses the pager and adapters built by initView and calls
        // getKeyWord, which needs the presenter.
        setContentView(R.layout.fragment_search_intnet);

        initPresenter();

        initView();

        initRecognizer();

        initData();
    }

    private void initPresenter() {
        presenter = new SearchIntnetFragmentPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        // The loading state stays until the history query answers through onGetKeyWord, which
        // swaps in the keyword layout or the empty-history state.
        contentEasyStateView.showViewState(EasyStateView.VIEW_LOADING);

        // Double-brace initialisation makes an anonymous ArrayList subclass; each Topic pairs a
        // tab title with a base URL that is handed to its child page.
        titleList = new ArrayList<Topic>() {
            {
                add(new Topic(null, "百度网页", "http://www.baidu.com/s?wd="));
                add(new Topic(null, "百度新闻", "http://news.baidu.com/ns?word="));
                add(new Topic(null, "搜狗微信", "https://weixin.sogou.com/weixin?type=2&query="));
                add(new Topic(null, "搜狗新闻", "http://news.sogou.com/news?query="));
                add(new Topic(null, "360搜索", "http://www.so.com/s?q="));
                add(new Topic(null, "中搜", "http://www.zhongsou.com/third.cgi?w="));
                add(new Topic(null, "中国搜索", "http://www.chinaso.com/search/pagesearch.htm?q="));
            }
        };

        // The pages are made once: a retry keeps those the pager already shows, one per title.
        if (mFragments.isEmpty()) {
            for (Topic topic : titleList) {
                mFragments.add(new SearchIntnetChildFragment().getInstance(topic.getUrl()));
            }
        }

        // Both adapters read their counts from the lists above, so they are told only after
        // filling them; the pager then has 7 pages and the indicator 7 titles.
        viewPager.getAdapter().notifyDataSetChanged();
        commonNavigatorAdapter.notifyDataSetChanged();
        // An offscreen limit equal to the page count keeps every page's view alive, so a page
        // keeps its loaded results while another tab is shown.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setCurrentItem(0);

        getKeyWord();
    }

    private void initView() {
        searchCet = (ClearEditText) findViewById(R.id.search_cet);
        speechRecognitionIb = (AppCompatImageButton) findViewById(R.id.speech_recognition_ib);

        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            initData();
        });

        contentEasyStateView = (EasyStateView) findViewById(R.id.content_state_view);
        // The keyword history is the layout of the EMPTY state, so it is visible only while that
        // state shows; search switches to VIEW_CONTENT and so hides it.
        keywordView = contentEasyStateView.getStateView(EasyStateView.VIEW_EMPTY); // 关键词布局
        keyWordRecyclerView = keywordView.findViewById(R.id.key_word_recycler_view);
        keyWordAdapter = new KeyWordAdapter(getContext());
        keyWordRecyclerView.setAdapter(keyWordAdapter);
        keyWordRecyclerView.setLayoutManager(new FlowLayoutManager());
        // FlowLayoutManager wraps keyword chips onto new rows; the decoration adds 5dp of spacing
        // between them.
        keyWordRecyclerView.addItemDecoration(new SpaceItemDecoration(AppUtil.dpToPixel(getContext(), 5)));

        keyWordAdapter.setRecyclerViewClickListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos indexes the adapter's current list, which onGetKeyWord last set.
                String word = keyWordAdapter.getList().get(pos).getWord();
                searchCet.setText(word);
                // Puts the cursor after the word, e.g. at index 3 for a three-character word.
                searchCet.setSelection(word.length());
                search();
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onItemLongClick(View v, int pos) {
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        // The child fragment manager ties page lifecycles to this fragment; getCount is 0 until
        // initData fills mFragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });

        vitaminCommonNavigator = new VitaminCommonNavigator(getActivity());

        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends from the normal to the selected colour as
                // the pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_4a4a4a));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator navigatorIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 14dp width set below rather than at the
                // title's width.
                navigatorIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                navigatorIndicator.setLineHeight(UIUtil.dip2px(context, 3));
                navigatorIndicator.setLineWidth(UIUtil.dip2px(context, 14));
                navigatorIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                navigatorIndicator.setStartInterpolator(new AccelerateInterpolator());
                navigatorIndicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                navigatorIndicator.setColors(getResources().getColor(R.color.colorPrimary));
                return navigatorIndicator;
            }
        };

        vitaminCommonNavigator.setAdapter(commonNavigatorAdapter);
        // Any action the navigator reports on a title reruns search with the box's current text.
        vitaminCommonNavigator.setOnNavigatorActionListener(index -> search());

        magicIndicator.setNavigator(vitaminCommonNavigator);
        // Binding makes the indicator follow pager scrolls and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        searchCet.setOnKeyListener((v, keyCode, event) -> {
            // Reacts only to key-up of SEARCH or ENTER, so one press searches once; returning true
            // consumes the event, while key-down and other keys return false and pass on.
            if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP) ||
                    (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) ||
                    (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP)) {
                // An empty box gives a prompt toast and consumes the key without searching.
                if (TextUtils.isEmpty(searchCet.getText().toString())) {
                    showToastMessage("请输入搜索关键词");
                    return true;
                }
                showLoadingLayout();
                search();
                viewPager.setCurrentItem(0);
                return true;
            }
            return false;
        });

        searchCet.setOnClearEditChangeListener(new ClearEditText.ClearEditChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box resets the page the pager shows and reloads history, which
                // brings the keyword layout back.
                if (TextUtils.isEmpty(s)) {
                    mFragments.get(viewPager.getCurrentItem()).reSet();
                    getKeyWord();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
            }
        });

        speechRecognitionIb.setOnClickListener(this);
        keywordView.findViewById(R.id.clear_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speech_recognition_ib:
                // Without microphone permission the tap only asks for it, with request code 0, and
                // returns; recognition starts on a later tap.
                if (!PermissionUtil.isPermissionValid(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtil.requestPermission(getActivity(), 0, Manifest.permission.RECORD_AUDIO);
                    return;
                }

                startRecognizer();
                break;
            case R.id.clear_tv:
                clearKeyWord();
                break;
        }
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
    public void onGetKeyWord(List<Search> datas) {
        // Called by the presenter with up to 10 rows, or with null after clearing;
        // showKeyWordLayout then picks the state from whatever list was set.
        keyWordAdapter.setList(datas);
        keyWordAdapter.notifyDataSetChanged();
        showKeyWordLayout();
    }

    @Override
    public void updateKeyWord(String keyWord) {
        presenter.updateKeyWord(keyWord);
    }

    /**
     * 初始化语音识别对象
     */
    private void initRecognizer() {
        try {
            // initListener is a field initializer, so it is already set when this runs. If
            // creation throws, the fields stay null and startRecognizer reports an error. A
            // recognizer from an earlier try is released first.
            if (speechRecognizer != null) speechRecognizer.destroy();
            speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), initListener);  // 初始化语音识别对象

            recognizerDialog = new RecognizerDialog(getActivity(), initListener);  // 初始化语音识别UI对象
        } catch (Exception e) {
            Log.e(TAG, "initRecognizer: ", e);
        }
    }

    /**
     * Called from initListener once init reports success, and writes every setting onto
     * speechRecognizer.
     */
    public void setRecognizerParam() {
        // 设置参数
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("engine_type", "cloud");
        speechRecognizer.setParameter("result_type", "json");  // 设置返回结果格式
        speechRecognizer.setParameter("language", "zh_cn");    // 设置语言
        speechRecognizer.setParameter("accent", "mandarin");   // 设置普通话
        speechRecognizer.setParameter("orilang", "cn");       // 设置源语言
        speechRecognizer.setParameter("translang", "en");     // 设置目标翻译语言
        speechRecognizer.setParameter("view_tips_plain", "false");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理，单位：毫秒
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音，单位：毫秒
        speechRecognizer.setParameter("vad_eos", "1000");
        // 设置标点符号:设置是否返回标点符号,设置为"0"返回结果无标点，设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");
        // 设置音频保存路径，保存为wav格式
        speechRecognizer.setParameter("audio_format", "wav");
        // Every dictation uses this same wav path on external storage.
        speechRecognizer.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * 初始化监听器:InitListener
     */
    private InitListener initListener = code -> {
        Log.d(TAG, "语音识别初始化 Code:" + code);
        // Each failure shows a toast. The first one also starts another init, which reports back
        // to this same listener.
        speechRecognitionInitStatu = code == ErrorCode.SUCCESS;

        if (!speechRecognitionInitStatu) {
            showToastMessage(getString(R.string.text_recognizer_init_error));
            // Only the first failure tries again.
            if (!speechRecognitionRetried) {
                speechRecognitionRetried = true;
                initRecognizer();
            }
        } else {
            setRecognizerParam();
        }
    };

    /**
     * 开始识别
     */
    private void startRecognizer() {
        // Clears the box and the stored partial results so text from a previous dictation cannot
        // join the new one.
        searchCet.setText(null);
        recognizerResults.clear();

        // Both are null when initRecognizer threw; then only an error toast shows.
        if (speechRecognizer != null && recognizerDialog != null) {
            // A new listener replaces the previous one on each start, so its callbacks write into
            // the freshly cleared recognizerResults.
            recognizerDialog.setListener(new RecognizerDialogListener() {
                @Override
                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                    Log.d(TAG, "onResult: " + recognizerResult.getResultString());

                    String text = recognizerResult.getResultString();

                    // Each partial result is stored first, so the final one is included before the
                    // parts are joined.
                    saveRecognizerResult(text);

                    if (isLast) {
                        // Example: parts stored as sn 1 → "ab" and sn 2 → "c" join to "abc", which
                        // becomes the box text and is searched.
                        text = forMatRecognizerResult(recognizerResults);
                        searchCet.setText(text);
                        searchCet.setSelection(text.length());

                        showLoadingLayout();

                        search();
                        viewPager.setCurrentItem(0);
                    }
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
                // The dialog's view tagged "textlink" is blanked and given an empty click handler
                // so tapping it does nothing; if no view has that tag, findViewWithTag returns
                // null and the caught exception is only logged.
                TextView textlink = (TextView) recognizerDialog.getWindow().getDecorView().findViewWithTag("textlink");
                textlink.setText("");
                textlink.setOnClickListener(v -> {

                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "startRecognizer: " + e.toString());
            }

            showToastMessage(getString(R.string.text_recognizer_begin));
        } else {
            showToastMessage(getString(R.string.text_recognizer_error));
        }
    }

    /**
     * 处理识别结果字符串
     */
    private void saveRecognizerResult(String resultStr) {
        // Null or empty input adds nothing, and a result whose ws list is missing or empty stores
        // nothing either.
        if (resultStr == null || TextUtils.isEmpty(resultStr)) {
            return;
        }

        StringBuffer ret = new StringBuffer("");
        Gson gson = new Gson();
        // Gson maps the JSON onto Recognizer; a parse failure is not caught in this method.
        Recognizer recognizer = gson.fromJson(resultStr, Recognizer.class);

        List<Recognizer.WsEntity> wsEntities = recognizer.getWs();
        if (wsEntities == null || wsEntities.isEmpty()) {
            return;
        }

        // Words are the w values of each cw inside each ws, appended in order and skipping null or
        // empty ones; e.g. one ws with "a" and a second with "b" and "c" gives "abc".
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

        // Keyed by sn as a string; a repeated sn overwrites the text but keeps its first position
        // in the LinkedHashMap.
        recognizerResults.put("" + recognizer.getSn(), ret.toString());
    }

    /**
     * 格式化语音识别结果
     */
    private String forMatRecognizerResult(HashMap<String, String> results) {
        // Joins values in key iteration order, which is insertion order for the LinkedHashMap
        // passed in; null or empty input gives "".
        if (results == null || results.isEmpty()) {
            return "";
        }

        StringBuffer ret = new StringBuffer();
        for (String key : results.keySet()) {
            ret.append(results.get(key));
        }

        return ret.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel stops a running session before destroy releases the recognizer; the dialog is
        // dismissed so it is not left showing.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (recognizerDialog != null) {
            recognizerDialog.dismiss();
        }
    }

    private void showKeyWordLayout() {
        // A null or empty history shows the VIEW_ERROR_NET state; otherwise the EMPTY state, which
        // holds the keyword list.
        contentEasyStateView.showViewState((keyWordAdapter.getList() == null || keyWordAdapter.getList().isEmpty()) ? EasyStateView.VIEW_ERROR_NET : EasyStateView.VIEW_EMPTY);
    }

    private void search() {
        // Ends the loading state shown before a search; each page shows its own loading.
        showContentLayout();
        String keyWord = searchCet.getText().toString();
        // An empty box stops here, after the loading state was already hidden.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }

        AppUtil.closeKeyboard(searchCet.getContext(), searchCet);

        // Saves the keyword; the presenter skips words it already stores.
        updateKeyWord(keyWord);

        contentEasyStateView.showViewState(EasyStateView.VIEW_CONTENT);

        // Only the page the pager shows at this point runs the search; other pages keep their
        // earlier results.
        mFragments.get(viewPager.getCurrentItem()).search(keyWord);
    }
}
