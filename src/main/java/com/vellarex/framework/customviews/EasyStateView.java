package com.vellarex.framework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.vellarex.framework.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 缺省页控件: its XML children are the content (state 0); the loading (-1), error (-2), no network
 * (-3) and empty (-4) views, plus any added with addUserView, are shown one at a time in its place.
 * app:esv_emptyView and app:esv_errorView replace the default empty and error layouts.
 */
public class EasyStateView extends FrameLayout {

    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_LOADING = -1;
    public static final int VIEW_ERROR_NET = -2;
    public static final int VIEW_NO_NETWORK = -3;
    public static final int VIEW_EMPTY = -4;

    private final SparseArray<View> stateViews = new SparseArray<>();
    /**
     * Visibility each content child had when a state view covered it, restored with the content.
     */
    private final Map<View, Integer> hiddenContent = new HashMap<>();
    private int emptyLayout;
    private int errorLayout;
    private int currentState = VIEW_CONTENT;

    public EasyStateView(Context context) {
        this(context, null);
    }

    public EasyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasyStateView, defStyleAttr, 0);
        emptyLayout = a.getResourceId(R.styleable.EasyStateView_esv_emptyView, R.layout.layout_state_empty);
        errorLayout = a.getResourceId(R.styleable.EasyStateView_esv_errorView, R.layout.layout_state_error);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist now; the state views go after them, hidden.
        addStateViews();
    }

    private void addStateViews() {
        addUserView(VIEW_LOADING, R.layout.layout_state_loading);
        addUserView(VIEW_ERROR_NET, errorLayout);
        addUserView(VIEW_NO_NETWORK, R.layout.layout_state_no_network);
        addUserView(VIEW_EMPTY, emptyLayout);
    }

    /**
     * Adds (or replaces) the view shown for state, inflated from layout.
     */
    public void addUserView(int state, @LayoutRes int layout) {
        View old = stateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        view.setVisibility(state == currentState ? VISIBLE : GONE);
        stateViews.put(state, view);
        addView(view);
    }

    /**
     * Shows the content for 0, otherwise only the view of that state. An unknown state is ignored.
     */
    public void showViewState(int state) {
        if (state != VIEW_CONTENT && stateViews.get(state) == null) {
            return;
        }
        currentState = state;
        for (int i = 0; i < stateViews.size(); i++) {
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == state ? VISIBLE : GONE);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (stateViews.indexOfValue(child) >= 0) {
                continue;
            }
            if (state == VIEW_CONTENT) {
                Integer visibility = hiddenContent.remove(child);
                // Left alone if the screen changed it meanwhile.
                if (visibility != null && child.getVisibility() == INVISIBLE) {
                    child.setVisibility(visibility);
                }
            } else if (!hiddenContent.containsKey(child)) {
                hiddenContent.put(child, child.getVisibility());
                // Invisible, not gone: the content keeps being measured and laid out underneath
                // (a ViewPager there makes its pages, which the screens use while a state shows).
                if (child.getVisibility() == VISIBLE) {
                    child.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * The view of state, or null if it has none.
     */
    public View getStateView(int state) {
        return stateViews.get(state);
    }

    public int getCurrentState() {
        return currentState;
    }
}
