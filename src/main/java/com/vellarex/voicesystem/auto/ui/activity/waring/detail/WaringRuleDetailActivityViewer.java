/*
 * Callbacks the rule editor and its presenter share: request methods paired with on-prefixed
 * receivers for the topic's rule, the filter groups, and the save result.
 */
package com.vellarex.voicesystem.auto.ui.activity.waring.detail;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Screen;
import com.vellarex.voicesystem.auto.entity.WaringRule;

import java.util.List;

public interface WaringRuleDetailActivityViewer extends BaseViewer {

    void getWaringRule(String topicId);

    void onGetWaringRule(WaringRule waringRule);

    void getTopicMenuList();

    void onGetTopicMenuList(List<Screen> data);

    void save(WaringRule waringRule);

    /**
     * Receives the server's message from a successful save.
     */
    void onSave(String msg);
}
