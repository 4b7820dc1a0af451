/*
 * Contract between the detail activity and its presenter: each action method is carried out by the
 * presenter, and each on-method receives that action's successful result. Error and dialog methods
 * are inherited from BaseViewer.
 */
package com.vellarex.voicesystem.auto.ui.activity.detail;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Article;

public interface ArticleDetailActivityViewer extends BaseViewer {
    void getDetail(String topicId, String guids);

    void onGetDetail(Article article);

    void remove(String topicId, String guids);

    void onRemove();

    void updateNature(String guids, int nature);

    void onUpdateNature(int nature);

    void waring(String ruleId, String guid, int level);

    void topicWaring(String topicId, String guids, int level);

    void onWaring(int waringLevel);

    void reading(String guid, int type);

    void onReading();
}
