/*
 * Provides a popup that gets a transparent background, outside-touch and focus handling, a popup
 * animation and itself as dismiss listener, whichever constructor builds it. It keeps the activity
 * it was given so that on dismiss the activity window's alpha is reset to full. This undoes any
 * dimming applied while the popup was shown.
 */
package com.vellarex.framework.customviews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.vellarex.framework.R;

/**
 * 通用popup {@link VitaminPopupWindow}
 *
 */
public class VitaminPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity context;

    public VitaminPopupWindow(Activity context) {
        super(context);
        init(context);
    }

    public VitaminPopupWindow(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VitaminPopupWindow(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VitaminPopupWindow(Activity context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public VitaminPopupWindow(Activity context, View contentView, int width, int height) {
        super(contentView, width, height);
        init(context);
    }

    public VitaminPopupWindow(Activity context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(context);
    }

    /**
     * Every constructor ends here, so context is set before any dismissal can run onDismiss.
     */
    private void init(Activity context) {
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(this);
        setAnimationStyle(R.style.popp_anim);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1f;
        context.getWindow().setAttributes(params);
    }
}
