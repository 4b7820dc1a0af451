/*
 * Popup with a transparent background that dismisses on an outside touch and opens under its
 * anchor, or above it when its measured content would run past the bottom of the screen.
 */
package com.vellarex.framework.customviews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 自适应位置的popup: shown below its anchor, or above it when there is no room below.
 */
public class FitPopupWindow extends PopupWindow {

    private Activity context;
    private View anchorView;

    public FitPopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Must be called before show, which reads the anchor.
     */
    public void setView(View contentView, View anchorView) {
        setContentView(contentView);
        this.anchorView = anchorView;
    }

    public void show() {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = getContentView().getMeasuredHeight();
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Example: anchor top 1700, height 100, content 300 on a 1920 screen: 2100 exceeds 1920,
        // so the popup's top goes to 1400.
        if (location[1] + anchorView.getHeight() + contentHeight > screenHeight) {
            showAtLocation(anchorView, Gravity.TOP | Gravity.START, location[0], location[1] - contentHeight);
        } else {
            showAsDropDown(anchorView);
        }
    }
}
