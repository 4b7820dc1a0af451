/*
 * Contract between BriefingAddActivity and its presenter: request methods the screen forwards to
 * the presenter, and on-methods that return loaded lists or server messages.
 */
package com.vellarex.voicesystem.auto.ui.activity.briefing;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Briefing;

import java.util.List;

public interface BriefingAddActivityViewer extends BaseViewer {
    void getList();

    void onGetList(List<Briefing> list);

    void search(List<Briefing> list, String keyword);

    void addBriefing(String title);

    void onAddBriefing(String msg);

    void addArticleToBriefing(String guid, String ids);

    void onAddArticleToBriefing(String msg);
}
