/*
 * Defines the contract between the account page and its presenter: the view-side actions that
 * start requests, and the callbacks through which the presenter reports account data and the
 * results of setting updates.
 */
package com.vellarex.voicesystem.auto.ui.fragment.more;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Account;

public interface MoreFragmentViewer extends BaseViewer {

    void getUserInfo();

    void updateNightnoDisturb(boolean statu);

    void updatePsuhMode(boolean statu, String level);

    void onGetUserInfo(Account body);

    void onUpdatePsuhModeError();

    void onUpdateNightnoDisturbError();

    void onUpdateNightnoDisturbSuccess();

    void onUpdatePsuhModeSuccess();

}
