/*
 * EditText that shows a clear icon as its right compound drawable while it is focused and not
 * empty; a tap in that icon's strip empties the text. It is its own focus listener and text
 * watcher, keeps the icon in step with both, and forwards each event to one optional
 * ClearEditChangeListener.
 */
package com.vellarex.framework.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.vellarex.framework.util.AppUtil;

/**
 * 带清除按钮的edittext: the clear icon shows while focused and not empty; a tap on it empties the
 * text.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Its bounds are set in init because setCompoundDrawables draws a drawable at its own bounds.
     */
    private Drawable mClearDrawable;
    /**
     * Focus as last seen by onFocusChange; onTextChanged shows or hides the icon only while it is
     * true.
     */
    private boolean hasFoucs;
    private ClearEditChangeListener clearEditChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = AppUtil.dpToPixel(getContext(), 20);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // Registers itself; a later setOnFocusChangeListener call replaces it, and the icon then
        // stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same hit strip as EyesEditText: from the text area's right edge to the right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: with width 300, total right padding 40 and right padding 10, a release at x
            // between 260 and 290 clears. The right drawable exists only while the icon shows, so
            // taps there are ignored while it is hidden.
            boolean touchIcon = (event.getX() > (getWidth() - getTotalPaddingRight()))
                    && (event.getX() < (getWidth() - getPaddingRight()));
            if (touchIcon) {
                // Clearing fires onTextChanged, which hides the icon.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (clearEditChangeListener != null) {
            clearEditChangeListener.onFocusChange(hasFocus);
        }
    }

    /**
     * Swaps only the right drawable, keeping the left, top and bottom ones.
     */
    protected void setClearIconVisible(boolean visible) {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                visible ? mClearDrawable : null,
                getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (clearEditChangeListener != null) {
            clearEditChangeListener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unfocused edits, such as setText from code, leave the icon as it is.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
        if (clearEditChangeListener != null) {
            clearEditChangeListener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (clearEditChangeListener != null) {
            clearEditChangeListener.afterTextChanged(s);
        }
    }

    public void setOnClearEditChangeListener(ClearEditChangeListener clearEditChangeListener) {
        this.clearEditChangeListener = clearEditChangeListener;
    }

    public interface ClearEditChangeListener {

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);

        void onFocusChange(boolean hasFocus);
    }
}
