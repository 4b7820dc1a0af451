/*
 * Contract between the event subscription activity and its presenter: the activity starts each
 * request through update or getRateType, and the presenter answers through onUpdate and
 * onGetRateType.
 */
package com.vellarex.voicesystem.auto.ui.activity.event.setting;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Event;
import com.vellarex.voicesystem.auto.entity.RateType;

import java.util.List;

public interface EvnetSettingActivityViewer extends BaseViewer {
    void update(Event event);

    void onUpdate();

    void getRateType();

    void onGetRateType(List<RateType> list);
}
