/*
 * Contract the settings screen implements so that its presenter can start version checks and
 * report their results.
 */
package com.vellarex.voicesystem.auto.ui.activity.setting;

import com.vellarex.framework.mvp.BaseViewer;

public interface SettingActivityViewer extends BaseViewer {

    void checkVersion(String version);

    void onCheckVersion(boolean result, String des, boolean isMandatory);
}
