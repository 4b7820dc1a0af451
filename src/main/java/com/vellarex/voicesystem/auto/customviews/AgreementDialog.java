/*
 * Shows a full-screen consent dialog that the user can leave only through its two buttons. The
 * body text is built as HTML with two links, and tapping either link opens SimpleWebViewActivity
 * with a title chosen from the link's URL. Both buttons pass the tapped view to the caller's
 * listener and then dismiss the dialog, so the caller tells "out" from "agree" by the view id.
 */
package com.vellarex.voicesystem.auto.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.ui.activity.web.SimpleWebViewActivity;
import com.vellarex.voicesystem.auto.utils.LocalLinkMovementMethod;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

/**
 * @description 隐私协议弹框
 */
public class AgreementDialog extends Dialog {
    private static final String TAG = AgreementDialog.class.getSimpleName();
    /**
     * Shared by both buttons and may be null, in which case the buttons only dismiss.
     */
    private View.OnClickListener onClickListener;

    public AgreementDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        initView();
    }

    private void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_agreement);
        // With cancel disabled, the back key and outside touches do not close the dialog, so every
        // exit goes through the listener path below.
        setCancelable(false);
        AppCompatTextView contentTv = findViewById(R.id.content_tv);
        contentTv.setMovementMethod(LocalLinkMovementMethod.getInstance());
        contentTv.setText(
                VitaminUtils.getClickableHtml(
                        "请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向您提供语音搜索、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。" +
                                "您可阅读<a href=\"https://www.vendor.example/automobile/#/agreement\">《用户协议与隐私政策》</a>和" +
                                "<a href=\"https://www.vendor.example/automobile/#/jurisdiction\">《权限使用规则》</a>了解相信信息。如您同意，请点击“同意”开始接受我们的服务"
                        , (view, span) -> {
                            String url = span.getURL();
                            // A link with an empty href does nothing.
                            if (TextUtils.isEmpty(url)) return;
                            // Only the agreement prefix is matched, so any other URL falls to the
                            // second title; the permissions link therefore gets "权限使用规则".
                            String title = url.startsWith("https://www.vendor.example/automobile/#/agreement") ? "用户协议与隐私政策" : "权限使用规则";
                            SimpleWebViewActivity.start(getContext(), title, url);
                        })
        );
        // The listener runs before dismiss, so it sees the dialog still showing.
        findViewById(R.id.out_bt).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            dismiss();
        });
        findViewById(R.id.agree_bt).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            dismiss();
        });
    }
}
