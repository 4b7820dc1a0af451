/*
 * Callbacks linking the welcome screen and its presenter for the delayed login check.
 */
package com.vellarex.voicesystem.auto.ui.activity.welcome;

import com.vellarex.framework.mvp.BaseViewer;

public interface WelcomeActivityViewer extends BaseViewer {
    void checkLoginStatu();

    void onCheckLoginEffective();

    void onCheckLoginInvalid();
}
