package com.vellarex.framework.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 渐变色文字: with the gradient on, the text is painted with a left-to-right colour gradient
 * instead of its text colour.
 */
public class GradientColorTextView extends AppCompatTextView {

    private static final int START_COLOR = Color.parseColor("#32a3e7");
    private static final int END_COLOR = Color.parseColor("#57b4ec");

    private boolean gradient;

    public GradientColorTextView(Context context) {
        super(context);
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
        updateShader();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    private void updateShader() {
        // The gradient spans the view's width, so it is rebuilt whenever the width changes.
        if (gradient && getWidth() > 0) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
    }
}
