/*
 * Shows a fixed-width popup holding a layout with two tappable items. A tap on either item is
 * passed to the listener, and then the popup closes.
 */
package com.vellarex.framework.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellarex.framework.R;
import com.vellarex.framework.customviews.FitPopupWindow;

public class FitPopupUtil implements View.OnClickListener {

    private Activity context;
    private FitPopupWindow mPopupWindow;
    private View contentView;
    private OnCommitClickListener listener;


    public FitPopupUtil(Activity context, OnCommitClickListener listener) {
        this.context = context;
        // The content view is inflated once and reused on every showPopup.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null);
        contentView.findViewById(R.id.repeat_tv).setOnClickListener(this);
        contentView.findViewById(R.id.inaccurate_tv).setOnClickListener(this);
        this.listener = listener;
    }

    public View showPopup(View view) {
        if (mPopupWindow == null) {
            // The popup is created on first show, 290 dp wide with wrap-content height, and reused
            // after that.
            mPopupWindow = new FitPopupWindow(context, AppUtil.dpToPixel(context, 290.0), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopupWindow.setView(contentView, view);
        mPopupWindow.show();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        // The popup is dismissed even when the listener is null.
        mPopupWindow.dismiss();
    }

    public interface OnCommitClickListener {
        void onClick(View v);
    }
}
