/*
 * Screen for creating a topic or editing an existing one, made of a name field and four word
 * fields. Launching it with a non-empty topic id extra switches it to edit mode: the topic is
 * fetched through the presenter, the form is filled, and submit sends an update. Without an id,
 * submit creates a new topic. Both buttons share one click handler, which validates the form
 * before doing anything. On a successful save the screen posts a sticky refresh event, shows the
 * server's message and closes.
 */
package com.vellarex.voicesystem.auto.ui.activity.topic.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.TopicDetail;
import com.vellarex.voicesystem.auto.event.TopicRefreshEvent;
import com.vellarex.voicesystem.auto.ui.activity.topic.preview.TopicPreviewActivity;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import org.greenrobot.eventbus.EventBus;

public class TopicDetailActivity extends BaseActivity implements TopicDetailActivityViewer, View.OnClickListener {

    /**
     * The presence of this extra, with a non-empty value, decides between edit mode and create
     * mode.
     */
    public static final String KEY_TOPIC_ID = "topic_id";

    private TopicDetailActivityPresenter presenter;

    private AppCompatButton defineBt, submitBt;
    private AppCompatEditText nameEt, keyWordEt, actionWordEt, locationWordEt, excludeWordEt;

    /**
     * A null or empty value means create mode. It is first read from the intent and then replaced
     * by the id of the topic returned from the query.
     */
    private String topicId;

    /**
     * Passes no id extra, so the screen opens in create mode.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TopicDetailActivity.class));
    }

    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        // The order matters: initData calls the presenter and sets the text of submitBt, so both
        // the presenter and the views must exist first.
        initPresenter();
        initView();
        initData();
    }

    private void initData() {
        // getStringExtra returns null when the screen was opened through start(Context).
        // TextUtils.isEmpty treats null and "" alike, so both lead to create mode.
        topicId = getIntent().getStringExtra(KEY_TOPIC_ID);
        if (!TextUtils.isEmpty(topicId)) {
            queryTopic(topicId);
            setTitleBar(R.string.text_update_topic, R.color.color_4d4d4d);
            submitBt.setText(R.string.text_update);
        } else {
            setTitleBar(R.string.text_create_topic, R.color.color_4d4d4d);
            submitBt.setText(R.string.text_create);
        }
    }

    private void initPresenter() {
        presenter = new TopicDetailActivityPresenter();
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

        // The layout's clear_bt button is relabelled and shown here as the preview button. onClick
        // still matches it by that id.
        defineBt = findViewById(R.id.clear_bt);
        defineBt.setText(getString(R.string.text_data_preview));
        defineBt.setVisibility(View.VISIBLE);
        submitBt = findViewById(R.id.submit_bt);
        nameEt = findViewById(R.id.name_et);
        keyWordEt = findViewById(R.id.key_word_et);
        actionWordEt = findViewById(R.id.action_word_et);
        locationWordEt = findViewById(R.id.location_word_et);
        excludeWordEt = findViewById(R.id.exclude_word_et);


        defineBt.setOnClickListener(this);
        submitBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Validation runs before the switch, so preview and submit both need a name and at least
        // one of the key, action or location words. For example, if only the exclude word is
        // filled, an error is set on the keyword field and nothing is sent.
        String name = nameEt.getText().toString();
        String keyWord = keyWordEt.getText().toString();
        String actionWord = actionWordEt.getText().toString();
        String locationWord = locationWordEt.getText().toString();
        String excludeWord = excludeWordEt.getText().toString();

        if (TextUtils.isEmpty(name)) {
            nameEt.setError("请输入专题名称");
            return;
        }
        if (TextUtils.isEmpty(keyWord) && TextUtils.isEmpty(actionWord) && TextUtils.isEmpty(locationWord)) {
            keyWordEt.setError("请输入关键词");
            return;
        }
        switch (view.getId()) {
            case R.id.clear_bt:
                TopicPreviewActivity.start(this, new TopicDetail(name, keyWord, actionWord, locationWord, excludeWord));
                break;
            case R.id.submit_bt:
                // By this point topicId may hold the id returned by onQueryTopic instead of the
                // one from the intent.
                if (TextUtils.isEmpty(topicId)) {
                    saveTopic(name, keyWord, actionWord, locationWord, excludeWord);
                } else {
                    updateTopic(topicId, name, keyWord, actionWord, locationWord, excludeWord);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void queryTopic(String topicId) {
        presenter.queryTopic(topicId);
    }

    @Override
    public void onQueryTopic(TopicDetail topic) {
        // If the query returns no data, the form stays empty, but the screen remains in edit mode
        // with the id from the intent.
        if (topic == null) {
            return;
        }
        this.topicId = topic.getId();
        VitaminUtils.setEmptyText(nameEt, topic.getName());
        VitaminUtils.setEmptyText(keyWordEt, topic.getKeyWord());
        VitaminUtils.setEmptyText(actionWordEt, topic.getActionWord());
        VitaminUtils.setEmptyText(locationWordEt, topic.getLocationWord());
        VitaminUtils.setEmptyText(excludeWordEt, topic.getExcludeWord());
    }

    @Override
    public void updateTopic(String id, String name, String keyWord, String actionWord, String locationWord, String excludeWord) {
        presenter.updateTopic(id, name, keyWord, actionWord, locationWord, excludeWord);
    }

    @Override
    public void saveTopic(String name, String keyWord, String actionWord, String locationWord, String excludeWord) {
        presenter.saveTopic(name, keyWord, actionWord, locationWord, excludeWord);
    }

    @Override
    public void onManageTopic(String message) {
        // The event is posted sticky so that a subscriber which registers later still receives it.
        EventBus.getDefault().postSticky(new TopicRefreshEvent());
        showToastMessage(message);
        onBackPressed();
    }

    @Override
    public void onError(String message, String errorCode) {
        // For errors that carry a code, the loading dialog is also cancelled after the base
        // handling.
        super.onError(message, errorCode);
        cancelLoadingDialog();
    }
}
