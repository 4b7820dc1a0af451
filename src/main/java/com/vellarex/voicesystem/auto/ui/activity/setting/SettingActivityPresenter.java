/*
 * Asks the server whether a newer client build exists and turns the reply into a yes/no result, a
 * message and a mandatory flag for the view. The request goes through goRequest with a Gson
 * callback: onBefore opens a loading dialog and onAfter closes it. onGsonResponse reports to the
 * viewer and then stores the outcome under "pre_new_tag", which SettingActivity reads to show or
 * hide its badge.
 */
package com.vellarex.voicesystem.auto.ui.activity.setting;

import android.text.TextUtils;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.voicesystem.auto.entity.VersionCheck;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;

public class SettingActivityPresenter extends BasePresenter<SettingActivityViewer, BaseInteractor> {

    private static final String TAG = SettingActivityPresenter.class.getSimpleName();

    /**
     * currentVersion is sent as the "version" query parameter together with a fixed device id.
     */
    void checkNewVersion(String currentVersion) {
        goRequest(OkHttpUtils.get()
                        .url("https://www.vendor.example/mobiledownload/mobile/ClientVersionCheck")
                        .addParams("device", "afmauto")
                        .addParams("version", currentVersion),
                new GsonCallback<VersionCheck>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        viewer.showLoadingDialog("正在检查");
                    }

                    @Override
                    public void onAfter(int id) {
                        viewer.cancelLoadingDialog();
                    }

                    @Override
                    public void onGsonResponse(VersionCheck response) {
                        // A null parse skips both the viewer callback and the preference write, so
                        // the previously stored flag stays in place.
                        if (response == null) {
                            return;
                        }
                        String des = "";
                        boolean isMandatory = false;
                        // Result code 10 means a newer version is available
                        boolean result = response.getResult() == 10;
                        if (result) {
                            // The mandatory flag is passed to the view as isMandatory, and it is only
                            // read when an update exists.
                            isMandatory = response.isMandatory();
                            des = response.getDescription();
                            // Example: result 10 with a blank description gives result true and
                            // the built-in download prompt; any other code gives false with the
                            // up-to-date message.
                            if (TextUtils.isEmpty(des)) {
                                des = "已检测到新版本，是否立即下载升级到新版本";
                            }
                        } else {
                            des = "当前已是最新版本";
                        }
                        viewer.onCheckVersion(result, des, isMandatory);
                        // Written after the viewer is notified, so the stored flag mirrors the
                        // most recent parsed check; commit() writes synchronously.
                        PrefsUtil.getInstance().putBoolean("pre_new_tag", result).commit();
                    }

                    @Override
                    public void onError(String data) {
                        // Network and parse errors reach the viewer with no code.
                        viewer.onError(data, null);
                    }
                });
    }
}
