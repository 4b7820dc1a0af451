/*
 * Shows a paged, searchable list of events that can be filtered by typed text or by speech
 * dictated through the iFlytek recognizer dialog. Every list load goes through getList, which
 * passes the trimmed search text and the page field to the presenter. The presenter calls back
 * onGetList, which rebuilds the list when page is 1 and moves page forward only when rows arrive.
 * Typed searches, clearing the box, retries and subscription events all restart from page 1
 * through the refresh layout, while load-more reuses the current page. Tapping an item opens its
 * web page, and the subscribe action either turns a subscription off on the server or opens the
 * settings screen.
 */
package com.vellarex.voicesystem.auto.ui.activity.event.list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.ClearEditText;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.PermissionUtil;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.EventAdapter;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.entity.Event;
import com.vellarex.voicesystem.auto.entity.PageEventResponse;
import com.vellarex.voicesystem.auto.entity.Recognizer;
import com.vellarex.voicesystem.auto.event.EventSubscribeEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.activity.event.setting.EvnetSettingActivity;
import com.vellarex.voicesystem.auto.ui.activity.web.SimpleWebViewActivity;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EvnetListActivity extends BaseActivity implements RecyclerViewClickListener, EventAdapter.RecyclerViewActionListener, EvnetListActivityViewer {
    private static final String TAG = EvnetListActivity.class.getSimpleName();
    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * onGetList clears and appends to this adapter's list in place, and the item callbacks index
     * into that same list by position.
     */
    private EventAdapter adapter;
    /**
     * 输入框
     */
    private ClearEditText searchCet;
    /**
     * 语音识别
     */
    private SpeechRecognizer speechRecognizer;
    private RecognizerDialog recognizerDialog;
    /**
     * Holds whether the most recent init report had code 0.
     */
    private boolean speechRecognitionInitStatu;
    /**
     * Set by the first failed initialisation, which alone tries again: each try makes a recognizer
     * and a dialog that both report to initListener.
     */
    private boolean speechRecognitionRetried;
    /**
     * Keyed by each partial result's sn value as text. The LinkedHashMap keeps first-insertion
     * order, so the joined text follows the order results arrived in, and a repeated sn replaces
     * its text without moving its position.
     */
    private HashMap<String, String> recognizerResults = new LinkedHashMap<>();
    /**
     * 当前的页码
     */
    private int page = 1;
    /**
     * P 层
     */
    private EvnetListActivityPresenter presenter;

    /**
     * Shared by both the SpeechRecognizer and the RecognizerDialog, so it can run once for each.
     * Only code 0 counts as success. The first failure recreates both objects with this same
     * listener once, and every failed report shows the toast.
     */
    private InitListener initListener = code -> {
        Log.d(TAG, "语音识别初始化 Code:" + code);
        speechRecognitionInitStatu = code == ErrorCode.SUCCESS;
        if (!speechRecognitionInitStatu) {
            showToastMessage(getString(R.string.text_recognizer_init_error));
            // Only the first failure tries again.
            if (!speechRecognitionRetried) {
                speechRecognitionRetried = true;
                initRecognizer();
            }
        } else {
            // Parameters are applied only after a successful report, when the recognizer already
            // exists; a failed init leaves them unset.
            setRecognizerParam();
        }
    };

    /**
     * Opens the list with no extras; all state is built in onCreate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EvnetListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evnet_list);
        // The presenter is created before initData's refresh because every load calls
        // presenter.getList; the recognizer is also set up before the first load.
        initPresenter();
        initView();
        initRecognizer();
        initData();
    }

    private void initPresenter() {
        presenter = new EvnetListActivityPresenter();
        presenter.setViewer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //状态栏白色
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initView() {
        //显示返回按钮
        showBackView();
        //标题栏
        setTitleBar(R.string.text_event, R.color.color_4d4d4d);
        //标题栏颜色
        setTitleBarColor(R.color.color_ffffff);

        searchCet = (ClearEditText) findViewById(R.id.search_cet);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(this, DividerItemBottomDecoration.VERTICAL, R.attr.topicDivider));
        adapter = new EventAdapter(this);
        adapter.setRecyclerViewActionListener(this);

        recyclerView.setAdapter(adapter);

        // Releasing the enter or search key with non-empty text starts a new search from page 1.
        // Returning true consumes the key event, and empty text only shows a hint toast.
        searchCet.setOnKeyListener((view, keyCode, event) -> {
            //判断搜索键、回车键
            if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP)
                    || (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    || (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP)) {

                if (TextUtils.isEmpty(searchCet.getText().toString())) {
                    showToastMessage("请输入搜索关键词");
                    return true;
                }
                //关闭键盘
                AppUtil.closeKeyboard(EvnetListActivity.this, searchCet);
                showLoadingLayout();
                page = 1;
                getmRefreshLayout().autoRefresh();
                return true;
            }
            return false;
        });

        searchCet.setOnClearEditChangeListener(new ClearEditText.ClearEditChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, for example with the clear button, reloads the unfiltered list
                // from page 1; edits that leave text in the box trigger no load.
                if (TextUtils.isEmpty(s)) {
                    showLoadingLayout();
                    page = 1;
                    getmRefreshLayout().autoRefresh();
                }
            }

            @Override
            public void onFocusChange(boolean hasFocus) {

            }

        });

        //缺省页
        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        // The retry action does not reset page itself; the refresh listener below does that.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            getmRefreshLayout().autoRefresh();
        });

        setmAdapter(adapter);
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        // Every autoRefresh call ends up here, so this is the one place a refresh resets paging
        // before it loads.
        getmRefreshLayout().setOnRefreshListener(refreshlayout -> {
            this.page = 1;
            getList();
        });
        // Load-more requests whatever page onGetList left, which is one past the last page that
        // returned rows.
        getmRefreshLayout().setOnLoadMoreListener(refreshlayout -> getList());

        findViewById(R.id.search_bt).setOnClickListener(this);
        findViewById(R.id.speech_recognition_ib).setOnClickListener(this);
    }

    private void initData() {
        showLoadingLayout();
        getmRefreshLayout().autoRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //搜索
            case R.id.search_bt:
                AppUtil.closeKeyboard(EvnetListActivity.this, searchCet);
                showLoadingLayout();
                page = 1;
                getmRefreshLayout().autoRefresh();
                break;
            //语音识别
            case R.id.speech_recognition_ib:
                // When the permission is missing, this only requests it with request code 0 and
                // does not start recognition, so the user has to tap again.
                if (!PermissionUtil.isPermissionValid(this, Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtil.requestPermission(this, 0, Manifest.permission.RECORD_AUDIO);
                } else {
                    startRecognizer();
                }
                break;
        }
    }

    /**
     * Called from onCreate and, after a failed init, once more from initListener. Both objects are
     * replaced with new ones bound to the same listener, and any exception is only logged.
     */
    private void initRecognizer() {
        try {
            // A recognizer from an earlier try is released first.
            if (speechRecognizer != null) speechRecognizer.destroy();
            //语音识别
            //1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
            speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
            //2.创建RecognizerDialog对象
            recognizerDialog = new RecognizerDialog(this, initListener);
        } catch (Exception e) {
            Log.e(TAG, "initRecognizer: ", e);
        }
    }

    /**
     * 设置语音识别参数
     */
    public void setRecognizerParam() {
        //清空参数
        speechRecognizer.setParameter("params", null);
        //设置听写引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        //返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        //设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        //设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");
        speechRecognizer.setParameter("orilang", "cn");
        speechRecognizer.setParameter("translang", "en");
        speechRecognizer.setParameter("view_tips_plain", "false");
        //设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "1000");
        //设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");
        //设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        speechRecognizer.setParameter("audio_format", "wav");
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    private void startRecognizer() {
        //清空输入
        searchCet.setText(null);
        recognizerResults.clear();
        if (speechRecognizer == null || recognizerDialog == null) {
            showToastMessage(getString(R.string.text_recognizer_error));
        } else {
            recognizerDialog.setListener(new RecognizerDialogListener() {

                @Override
                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                    Log.d(TAG, "onResult: " + recognizerResult.getResultString());
                    // Every partial result is parsed and stored, but only the last one joins them.
                    // For example, sn 1 "今天" and sn 2 "天气" become "今天天气", which fills the box with
                    // the cursor at the end and loads page 1 directly through getList instead of
                    // through the refresh layout.
                    saveRecognizerResult(recognizerResult.getResultString());
                    if (isLast) {
                        String txt = forMatRecognizerResult(recognizerResults);
                        searchCet.setText(txt);
                        searchCet.setSelection(txt.length());
                        showLoadingLayout();
                        page = 1;
                        getList();
                    }
                }

                /**
                 *  听写Error回调
                 * @param speechError
                 */
                @Override
                public void onError(SpeechError speechError) {
                    Log.d(TAG, "onResult: " + speechError.toString());
                    showToastMessage(getString(R.string.text_recognizer_error));
                    Log.e(TAG, "startRecognizer: 听写失败 Code: " + speechError.getMessage());
                }

            });

            recognizerDialog.show();

            try {
                //自定义听写Dialog样式
                TextView txt = ((TextView) recognizerDialog.getWindow().getDecorView().findViewWithTag("textlink"));
                txt.setText("");
                txt.setOnClickListener(view -> {
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "startRecognizer: " + e.toString());
            }
            showToastMessage(getString(R.string.text_recognizer_begin));
        }
    }

    /**
     * 格式化语音识别解析语音
     *
     * @param resultStr
     */
    private void saveRecognizerResult(String resultStr) {
        // Null or empty input adds nothing to the map.
        if (resultStr == null || TextUtils.isEmpty(resultStr)) {
            return;
        }
        StringBuffer ret = new StringBuffer("");

        Gson gson = new Gson();
        // Parsed as the Recognizer shape: a ws list of words, each holding cw candidates whose w
        // text is concatenated. Words without candidates and empty w values are skipped.
        Recognizer recognizer = gson.fromJson(resultStr, Recognizer.class);
        List<Recognizer.WsEntity> allWords = recognizer.getWs();
        if (allWords == null || allWords.isEmpty()) {
            return;
        }

        for (Recognizer.WsEntity word : allWords) {
            List<Recognizer.WsEntity.CwEntity> sigleWords = word.getCw();
            if (sigleWords == null || sigleWords.isEmpty()) {
                continue;
            }
            for (Recognizer.WsEntity.CwEntity singeWord : sigleWords) {
                if (singeWord.getW() == null || TextUtils.isEmpty(singeWord.getW())) {
                    continue;
                }
                ret.append(singeWord.getW());
            }
        }
        // The entry is stored under sn even when every w was empty, which leaves an empty string
        // at that position.
        recognizerResults.put(recognizer.getSn() + "", ret.toString());
    }

    /**
     * Concatenates the values in the map's iteration order with no separator. A null or empty map
     * gives an empty string, and the caller then places the cursor at 0.
     */
    private String forMatRecognizerResult(HashMap<String, String> recognizerResults) {
        if (recognizerResults == null || recognizerResults.isEmpty()) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (String key : recognizerResults.keySet()) {
            buffer.append(recognizerResults.get(key));
        }
        return buffer.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁语音识别
        if (speechRecognizer != null) {
            // Any session in progress is cancelled before the engine is released; the dialog is
            // dismissed separately.
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (recognizerDialog != null) {
            recognizerDialog.dismiss();
        }
    }


    @Override
    public void onItemClick(View view, int postion) {
        // postion indexes the adapter's list directly, so it must match the list that onGetList
        // filled.
        Event event = adapter.getList().get(postion);
        SimpleWebViewActivity.start(this, event.getTitle(), event.getUrl());
    }

    @Override
    public void onItemLongClick(View view, int postion) {

    }

    @Override
    public void onSubscribe(int postion) {
        Event event = adapter.getList().get(postion);
        // Status 1 means subscribed: the status is switched to 0 locally and sent to the server at
        // once. Any other status opens the settings screen for this event instead.
        if (event.getStatu() == 1) {
            event.setStatu(0);
            // The row is redrawn only in onUpdate, after the server accepts the change. The local
            // status stays 0 whatever the request's outcome.
            update(event, postion);
        } else {
            EvnetSettingActivity.start(this, event);
        }
    }


    @Override
    public void getList() {
        // The text is trimmed, so a keyword made only of spaces is sent as empty. page holds
        // whatever the caller set or onGetList advanced it to.
        presenter.getList(searchCet.getText().toString().trim(), page);
    }

    @Override
    public void onGetList(HttpBaseResponse<PageEventResponse> commonResponse) {
        // A null response or null data shows the error layout and leaves page unchanged.
        if (commonResponse != null && commonResponse.getData() != null) {
            List<Event> adapterDatas = adapter.getList();
            List<Event> datas = commonResponse.getData().getData();

            // A page-1 response replaces the list: old rows are dropped, the no-more-data flag is
            // reset and the view scrolls back to the top.
            if (this.page == 1) {
                adapterDatas.clear();
                getmRefreshLayout().setNoMoreData(false);
                recyclerView.scrollToPosition(0);
            }


            if (datas != null && datas.size() > 0) {
                // page moves forward only when rows came back. For example, page 1 with 20 rows
                // makes the next load-more ask for page 2, while an empty page keeps the same
                // number.
                this.page++;
                adapterDatas.addAll(datas);
            }

            // isEnd blocks further load-more until the next page-1 load clears the flag.
            if (commonResponse.isEnd())
                getmRefreshLayout().finishLoadMoreWithNoMoreData();

            // The layout follows the whole accumulated list, so an empty later page still shows
            // the rows already loaded.
            if (adapterDatas != null && !adapterDatas.isEmpty()) {
                showContentLayout();
            } else {
                showEmptyLayout();
            }

        } else {
            showErrorLayout();
        }
    }

    @Override
    public void update(Event event, final int postion) {
        presenter.update(event, postion);
    }

    @Override
    public void onUpdate(int postion) {
        // Redraws the row from the Event object that onSubscribe already changed.
        adapter.notifyItemChanged(postion);
        showToastMessage("更新事件订阅状态成功");
    }

    /**
     * 收到订阅事件后刷新列表
     *
     * @param event
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // Any EventSubscribeEvent reloads the list from page 1 through the refresh listener.
        if (event instanceof EventSubscribeEvent) {
            getmRefreshLayout().autoRefresh();
        }
    }

}
