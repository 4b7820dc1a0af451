/*
 * Shows a caller-supplied menu view as a focusable, full-height popup with a left-fade animation,
 * and tints the host activity's window while it is open. The constructor stores the activity and
 * the view, then Init configures the popup and adds a touch handler to the menu view.
 * setWindowAlpa animates the activity window's alpha between 1.0 and 0.5. Passing true dims the
 * window, and dismiss passes false so the window fades back to full opacity.
 */
package com.vellarex.framework.customviews;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.vellarex.framework.R;
import com.vellarex.framework.util.AppUtil;

/**
 * 左弹框class {@link LeftPopupWindows}
 *
 */
public class LeftPopupWindows extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private View.OnClickListener onClickListener;

    public LeftPopupWindows(Activity context, View mMenuView, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.onClickListener = onClickListener;
        this.mMenuView = mMenuView;
        Init();
    }

    private void Init() {
        setContentView(mMenuView);
        setAnimationStyle(R.style.AnimationLeftFade);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The width is 280 dp, converted to pixels by AppUtil.dpToPixel; the height fills the
        // parent.
        setWidth(AppUtil.dpToPixel(context, 280.0));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Focusable plus a non-null background lets the popup receive the back key and outside
        // touches, and both of those end in dismiss.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击菜单上方的空白处时关闭弹框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Only on ACTION_UP, a touch whose y is less than mMenuView.getTop() closes the
                // popup and consumes the event. Every other event returns false, so the view
                // handles it normally.
                int top = mMenuView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Every way of closing, this touch path, the back key or a touch outside, restores full window
     * alpha.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpa(false);
    }

    /**
     * 设置弹出框Window的透明度
     */
    public void setWindowAlpa(boolean darken) {
        // 考虑到低版本，则不进行透明度动画
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        Window window = context.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final float from = 1.0f;
        final float to = 0.5f;
        ValueAnimator valueAnimator = null;
        // With darken true the value runs from 1.0 to 0.5 over 400 ms, and with false it runs the
        // reverse. For example, dismiss takes the window from half to full opacity.
        if (darken) {
            valueAnimator = ValueAnimator.ofFloat(from, to);
        } else {
            valueAnimator = ValueAnimator.ofFloat(to, from);
        }
        valueAnimator.setDuration(400);
        // Each frame writes the animated value into the same LayoutParams object fetched above and
        // reapplies it, so the window's alpha follows the animation.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                lp.alpha = value;
                window.setAttributes(lp);
            }
        });
        valueAnimator.start();
    }
}
