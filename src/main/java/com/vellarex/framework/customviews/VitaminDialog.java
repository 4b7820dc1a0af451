/*
 * Wraps a caller-supplied view in a dialog whose gravity, width and height come from the
 * constructor. They are applied when the dialog is created, over a transparent window background.
 * Dismissing the dialog drops its reference to the view.
 */
package com.vellarex.framework.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellarex.framework.R;

/**
 * 通用Dialog {@link VitaminDialog}
 *
 */
public class VitaminDialog extends Dialog {

    private Context context;
    private View contentView;

    private int gravity;

    private int width;

    private int height;

    public VitaminDialog(Context context, View view, int width, int height, int gravity) {
        super(context, R.style.ButtomDialog);
        this.context = context;
        this.contentView = view;
        this.gravity = gravity;
        this.width = width;
        this.height = height;
    }

    public VitaminDialog(Context context, View view, int style, int width, int height, int gravity) {
        // A style of 0 falls back to ButtomDialog, the same style the shorter constructor uses.
        super(context, style == 0 ? R.style.ButtomDialog : style);
        this.context = context;
        this.contentView = view;
        this.gravity = gravity;
        this.width = width;
        this.height = height;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        Window window = getWindow();
        window.setGravity(gravity);//面板落位
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置宽高
        WindowManager.LayoutParams lp = window.getAttributes();
        // width and height go straight into the window's LayoutParams, so they are pixel sizes or
        // the MATCH_PARENT and WRAP_CONTENT constants.
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After dismiss, getContentView returns null.
        contentView = null;
    }
}
