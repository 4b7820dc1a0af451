// Plain stand-in of the Umeng share service (not served): opens a share board listing the
// platforms and added buttons, and "shares" by reporting the share as done (no platform can be
// reached from here).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static final String TAG = "ShareAction";
    private final Activity activity;
    private final List<SnsPlatform> platforms = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMWeb media;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
        ContextUtil.setContext(activity);
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        platforms.clear();
        for (SHARE_MEDIA media : list) {
            SnsPlatform sns = new SnsPlatform();
            sns.mPlatform = media;
            sns.mKeyword = media.name();
            sns.mShowWord = media.getShowWord();
            platforms.add(sns);
        }
        return this;
    }

    /**
     * The icon names are kept but never read, since open lists the entries by name only, while the
     * Umeng board draws each entry with its icon.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform sns = new SnsPlatform();
        sns.mShowWord = showWord;
        sns.mKeyword = keyword;
        sns.mIcon = icon;
        sns.mGrayIcon = grayIcon;
        buttons.add(sns);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Reports start, then the result, on the main thread. */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        Log.i(TAG, "share to " + target + ": " + media + " / " + text);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (target == null) {
                listener.onError(null, new IllegalStateException("no platform set"));
                return;
            }
            // onCancel is never called here, while the Umeng service calls it when the user backs
            // out of the platform's app without sharing.
            listener.onStart(target);
            listener.onResult(target);
        });
    }

    /** Shows the board; a pick closes it and goes to the board listener. */
    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> entries = new ArrayList<>(platforms);
        entries.addAll(buttons);
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) names[i] = entries.get(i).mShowWord;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    dialog.dismiss();
                    SnsPlatform picked = entries.get(which);
                    if (boardListener != null) boardListener.onclick(picked, picked.mPlatform);
                });
        if (config == null) config = new ShareBoardConfig();
        builder.setNegativeButton(config.getCancelButtonText(), (dialog, which) -> dialog.dismiss());
        if (config.isTitleVisible()) builder.setTitle("分享到");
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(config.getShareboardBackgroundColor()));
        }
        dialog.show();
    }
}
