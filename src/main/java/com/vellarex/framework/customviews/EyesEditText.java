/*
 * A password field shows an eye icon in its right compound-drawable slot while focused and
 * non-empty. Tapping the icon switches between masked and plain text. isClose holds the masked
 * state and picks the icon. Losing focus or emptying the text removes the icon and masks the text
 * again. The view registers itself in init as its own focus and text listener.
 */
package com.vellarex.framework.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.vellarex.framework.R;

/**
 * 带睁眼闭眼的edittext
 */

public class EyesEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mEyeOpenDrawable;
    private Drawable mEyeCloseDrawable;
    /**
     * True means the text is masked and the closed-eye icon is the one shown.
     */
    private boolean isClose = true;
    /**
     * Mirrors focus so that onTextChanged only shows the icon while the field is focused.
     */
    private boolean hasFoucs;

    public EyesEditText(Context context) {
        this(context, null);
    }

    public EyesEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EyesEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Both bounds are set here because setCompoundDrawables draws with a drawable's existing
     * bounds. Without bounds the icons would have zero size.
     */
    private void init(){
        mEyeCloseDrawable = getResources().getDrawable(R.drawable.ic_eyes_close);
        mEyeOpenDrawable = getResources().getDrawable(R.drawable.ic_eyes_open);

        mEyeCloseDrawable.setBounds(0,0,mEyeCloseDrawable.getIntrinsicWidth(),mEyeCloseDrawable.getIntrinsicHeight());
        mEyeOpenDrawable.setBounds(0,0,mEyeOpenDrawable.getIntrinsicWidth(),mEyeOpenDrawable.getIntrinsicHeight());

        // The field starts masked and with no icon.
        setEyeVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isInnerWidth = false;

        // Only a finger lift counts, and only while a right drawable, meaning the icon, is
        // present.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // A hit is any x between the text area's right edge and the right padding, at any
            // height. For example, with width 500, total right padding 80 and plain padding 20, x
            // from 420 to 480 toggles.
            isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                    && (event.getX() < (getWidth() - getPaddingRight()));
        }

        if (isInnerWidth) {
            if (isClose) {
                setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            isClose = !isClose;
            toggleEyeIcon(isClose);
        }
        // The event still reaches the superclass, so cursor and focus handling continue after a
        // toggle.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus){
            // On gaining focus, the icon appears only if text already exists.
            setEyeVisible(getText().length() > 0);
        } else {
            setEyeVisible(false);
        }
    }

    /**
     * Hiding also masks the text and resets isClose, so the icon always comes back in the closed
     * state.
     */
    protected void setEyeVisible(boolean visible) {
        Drawable right = null;
        if (visible) {
            right = isClose ? mEyeCloseDrawable : mEyeOpenDrawable;
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            right = null;
            isClose = true;
            toggleEyeIcon(isClose);
        }
        // Indexes 0, 1 and 3 keep the left, top and bottom drawables as they are.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    /**
     * The parameter shadows the field, so callers pass in the state to show.
     */
    protected void toggleEyeIcon(boolean isClose) {
        Drawable right = isClose ? mEyeCloseDrawable : mEyeOpenDrawable;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs){
            // Deleting the last character while focused removes the icon and masks the text again.
            setEyeVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
