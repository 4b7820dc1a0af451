/*
 * Shows a number counting up from zero over one second, slowing toward the end, by multiplying the
 * target by an animated fraction from 0 to 1 and formatting each frame with at most two decimals.
 * A new call cancels the running animation before starting its own, and detaching from the window
 * cancels it too.
 */
package com.vellarex.framework.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * 数字增长动画TextView: setNumberWithAnim counts up from 0 to the number.
 */
public class RaiseNumberAnimTextView extends AppCompatTextView {

    private static final long DURATION = 1000;

    private ValueAnimator animator;
    /**
     * The pattern "0.##" drops trailing zeros: 12.0 shows as 12, 12.5 as 12.5 and 3.14159 as 3.14.
     */
    private final DecimalFormat format = new DecimalFormat("0.##");

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberWithAnim(double number) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        // With number 200, a frame at fraction 0.5 shows 100; the cast works because ofFloat
        // yields Float values.
        animator.addUpdateListener(animation ->
                setText(format.format(number * (float) animation.getAnimatedValue())));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
