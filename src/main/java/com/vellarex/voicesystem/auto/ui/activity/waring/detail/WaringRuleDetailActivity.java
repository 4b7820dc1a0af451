/*
 * Edits one topic's alert rule: a status switch, a required keyword and four groups of selectable
 * menus shown through WaringRuleAdapter. Loading runs in a fixed order. initData reads the
 * TopicStatu extra and asks the presenter for the menu groups, and only after onGetTopicMenuList
 * has filled the adapter is the existing rule fetched, if the topic has one, so its values can be
 * marked on those menus. Loading and saving both address the groups by position: 0 filter title, 1
 * sentiment, 2 media type, 3 importance. Saving posts a sticky WaringRuleEvent and leaves the
 * screen.
 */
package com.vellarex.voicesystem.auto.ui.activity.waring.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.ClearEditText;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.WaringRuleAdapter;
import com.vellarex.voicesystem.auto.entity.PopuMenu;
import com.vellarex.voicesystem.auto.entity.Screen;
import com.vellarex.voicesystem.auto.entity.TopicStatu;
import com.vellarex.voicesystem.auto.entity.WaringRule;
import com.vellarex.voicesystem.auto.event.WaringRuleEvent;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 预警规则设置
 */

public class WaringRuleDetailActivity extends BaseActivity implements WaringRuleDetailActivityViewer, View.OnClickListener {

    private static final String KEY_TOPIC = "topic";

    private WaringRuleDetailActivityPresenter presenter;

    private RecyclerView recyclerView;
    private WaringRuleAdapter adapter;
    private SwitchCompat statuSc;
    private ClearEditText keyWordEt;

    /**
     * The topic passed in by start(). It supplies the displayed name, the topic id, the existing
     * rule id and whether a rule already exists.
     */
    private TopicStatu topicStatu;
    private AppCompatTextView topicNameTv;


    /**
     * TopicStatu travels as a Parcelable under KEY_TOPIC, and initData reads it back with the same
     * key.
     */
    public static void start(Context context, TopicStatu topicStatu) {
        Intent intent = new Intent(context, WaringRuleDetailActivity.class);
        intent.putExtra(KEY_TOPIC, topicStatu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waring_rule);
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
        presenter = new WaringRuleDetailActivityPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        showLoadingLayout();
        topicStatu = getIntent().getParcelableExtra(KEY_TOPIC);
        // This relies on initView having already looked up topicNameTv, which is why onCreate
        // calls initView before initData.
        topicNameTv.setText(topicStatu.getTopicName());
        getTopicMenuList();
    }

    private void initView() {
        showBackView();
        setTitleBarColor(R.color.color_ffffff);
        setTitleBar(R.string.text_waring_rule_setting, R.color.color_404040);

        topicNameTv = findViewById(R.id.topic_name_tv);

        statuSc = findViewById(R.id.statu_sc);
        keyWordEt = findViewById(R.id.key_word_et);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new WaringRuleAdapter(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.submit_bt).setOnClickListener(this);
    }

    /**
     * 拉取当前预警规则
     */
    @Override
    public void getWaringRule(String topicId) {
        presenter.getWaringRule(topicId);
    }

    /**
     * 拉取当前预警规则回调
     */
    @Override
    public void onGetWaringRule(WaringRule waringRule) {
        if (waringRule == null) {
            showToastMessage("暂无预警规则");
            showContentLayout();
        } else {
            topicNameTv.setText(topicStatu.getTopicName());
            // A status of 1 turns the switch on and any other value leaves it off, mirroring the 1
            // or 0 that onClick writes.
            statuSc.setChecked(waringRule.getStatus() == 1);
            keyWordEt.setText(waringRule.getKeyword());
            // Filter title and importance are single strings, so each is wrapped in a one-item
            // list, or in an empty list when blank. setMenuValue then selects the group's first
            // menu for an empty list.
            setMenuValue(adapter.getList().get(0).getMenus(), new ArrayList<String>() {
                {
                    if (!TextUtils.isEmpty(waringRule.getFilterTitle())) {
                        add(waringRule.getFilterTitle());
                    }
                }
            });
            setMenuValue(adapter.getList().get(1).getMenus(), waringRule.getSentiment());
            setMenuValue(adapter.getList().get(2).getMenus(), waringRule.getMediaType());
            setMenuValue(adapter.getList().get(3).getMenus(), new ArrayList<String>() {
                {
                    if (!TextUtils.isEmpty(waringRule.getImportance())) {
                        add(waringRule.getImportance());
                    }
                }
            });
            adapter.notifyDataSetChanged();
            showContentLayout();
        }
    }


    /**
     * 获取预警规则标签列表
     */
    @Override
    public void getTopicMenuList() {
        presenter.getTopicMenuList();
    }

    /**
     * 获取预警规则标签列表回调
     */
    @Override
    public void onGetTopicMenuList(List<Screen> screenList) {
        adapter.setList(screenList);
        adapter.notifyDataSetChanged();

        // Fetching the rule only after the groups are set means adapter.getList() already holds
        // the groups that onGetWaringRule indexes by position.
        if (topicStatu.isHasWarnRule()) {
            getWaringRule(topicStatu.getTopicId());
        } else {
            showContentLayout();
        }
    }

    /**
     * 提交预警规则
     */
    @Override
    public void save(WaringRule waringRule) {
        presenter.save(waringRule);
    }

    /**
     * 提交预警规则回调
     */
    @Override
    public void onSave(String msg) {
        showToastMessage(msg);
        // Sticky, so a subscriber that registers later still receives the change notice.
        EventBus.getDefault().postSticky(new WaringRuleEvent());
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_bt:
                int status = statuSc.isChecked() ? 1 : 0;
                String keyWord = keyWordEt.getText().toString();
                String filterTitlesStr = VitaminUtils.getMenuIds(adapter.getList().get(0).getMenus());
                String sentimentStr = VitaminUtils.getMenuIds(adapter.getList().get(1).getMenus());
                String mediaTypes = VitaminUtils.getMenuIds(adapter.getList().get(2).getMenus());
                String importance = VitaminUtils.getMenuIds(adapter.getList().get(3).getMenus());
                // The check uses the trimmed text, but the rule stores the keyword as typed, with
                // surrounding spaces included. A blank keyword flags the field and returns without
                // saving.
                if (TextUtils.isEmpty(keyWord.trim())) {
                    keyWordEt.setError("请输入关键词");
                    keyWordEt.requestFocus();
                    return;
                }


                WaringRule waringRule = new WaringRule();
                waringRule.setTopicId(topicStatu.getTopicId());
                waringRule.setKeyword(keyWord);
                // The rule id is taken from the topic, so the saved rule carries the id of the
                // topic's existing rule.
                waringRule.setId(topicStatu.getWarnId());
                waringRule.setStatus(status);
                waringRule.setMediaTypeStr(mediaTypes);
                waringRule.setSentimentStr(sentimentStr);
                waringRule.setImportance(importance);
                waringRule.setFilterTitle(filterTitlesStr);

                save(waringRule);
                break;
        }
    }

    /**
     * Null menus are left untouched. A null or empty id list selects the first menu without
     * clearing the others. Otherwise the loop sets every menu, so ids ["2"] over menus with ids
     * "1", "2" and "3" leaves only the second selected.
     */
    private void setMenuValue(List<PopuMenu> menus, List<String> ids) {
        if (menus == null) {
            return;
        }
        if (ids == null || ids.isEmpty()) {
            menus.get(0).setSelection(true);
        } else {
            // A menu is selected when its id is among the given ids
            for (PopuMenu menu : menus) {
                menu.setSelection(ids.contains(menu.getId()));
            }
        }
    }
}
