/*
 * The contract between the warning-list screen and its presenter: loading the list with its full
 * response, and status toggles that return the tapped row's position along with the reply type.
 */
package com.vellarex.voicesystem.auto.ui.activity.waring.list;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.TopicStatu;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;

import java.util.List;

public interface WaringRuleManageActivityViewer extends BaseViewer {

    void getList();

    void onGetList(HttpBaseResponse<List<TopicStatu>> response);


    void changeWaringStatu(int position, String id, String statu);

    void onChangeWaringStatu(int position, String type);


}
