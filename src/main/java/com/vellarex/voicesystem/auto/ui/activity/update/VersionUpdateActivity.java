/*
 * Shows an update prompt built from intent extras and, on confirmation, runs ApkDownloadDialog
 * against a fixed download address. start() only builds the Intent, so the caller must launch it.
 * The prompt is not cancelable, and when the force flag is set it has no cancel button, so the
 * only way forward is the download. The download listener finishes the activity whether the
 * download succeeded or failed.
 */
package com.vellarex.voicesystem.auto.ui.activity.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.voicesystem.auto.event.VersionCheckEvent;

import org.greenrobot.eventbus.EventBus;

public class VersionUpdateActivity extends BaseActivity {

    private static final String TAG = "VersionUpdateActivity";
    private static final String KEY_FORCE_UPDATE = "FORCE_UPDATE";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_BUNDLE = "bundle";

    public static Intent start(Context context, boolean forceUpdate, String message) {
        Intent intent = new Intent(context, VersionUpdateActivity.class);
        intent.putExtra(KEY_FORCE_UPDATE, forceUpdate);
        intent.putExtra(KEY_MESSAGE, message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean forceUpdate = intent.getBooleanExtra(KEY_FORCE_UPDATE, false);
        String message = intent.getStringExtra(KEY_MESSAGE);
        showDialog(forceUpdate, message, this);
        // A sticky post keeps the event for subscribers that register later. It is sent as soon as
        // the prompt appears, before the user has chosen anything.
        EventBus.getDefault().postSticky(new VersionCheckEvent(true));
    }

    private void showDialog(boolean forceUpdate, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("版本更新");
        builder.setMessage(message);
        if (!forceUpdate) {
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
        }
        builder.setPositiveButton("确定", (dialog, which) -> {
            Log.d(TAG, "正在下载新版本...");
            dialog.dismiss();
            showDownloadAPKTask(context);
        });
        builder.create().show();
    }

    private void showDownloadAPKTask(Context context) {
        ApkDownloadDialog dialog = new ApkDownloadDialog(context);
        dialog.download("https://www.app-host.example/mobiledownload/mobile/ClientVersionUpdate/afmauto_rls");
        // This is set after download() starts, but ApkDownloadDialog reads the listener only
        // inside its callbacks, so finish() still runs when the download ends.
        dialog.setOnDownloadListener(() -> finish());
    }
}
