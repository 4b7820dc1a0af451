/*
 * Draws a divider drawable after each RecyclerView item, below it in a vertical list or to its
 * right in a horizontal one, and reserves that much space in the item's offsets. getItemOffsets
 * and onDraw both ask hasDivider, so the reserved space and the drawn line match item by item. The
 * drawable is resolved once from a theme attribute in the constructor; if the theme lacks it,
 * nothing is reserved or drawn.
 */
package com.vellarex.voicesystem.auto.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.voicesystem.auto.R;

/**
 * 分割线: 画在每个条目的下方 (横向列表画在右侧), 图片取自主题属性 (默认 R.attr.topicDivider).
 * 最后一个条目下方只在 showLastDivider 为 true 时画.
 */
public class DividerItemBottomDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Any value other than VERTICAL is treated as horizontal.
     */
    private final int orientation;
    private final boolean showLastDivider;
    private final Drawable divider;
    private final Rect bounds = new Rect();

    public DividerItemBottomDecoration(Context context, int orientation) {
        this(context, orientation, false, R.attr.topicDivider);
    }

    public DividerItemBottomDecoration(Context context, int orientation, int attrRes) {
        this(context, orientation, false, attrRes);
    }

    public DividerItemBottomDecoration(Context context, int orientation, boolean showLastDivider, int attrRes) {
        this.orientation = orientation;
        this.showLastDivider = showLastDivider;
        // With a single-attribute array, index 0 holds that attribute as resolved from the
        // context's theme.
        TypedArray a = context.obtainStyledAttributes(new int[]{attrRes});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        if (divider == null) return false;
        int position = parent.getChildAdapterPosition(view);
        // An item without an adapter position, such as one being removed, gets neither space nor a
        // line.
        if (position == RecyclerView.NO_POSITION) return false;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // The last item gets no divider unless showLastDivider is set: with 5 items, positions 0
        // to 3 get one and position 4 does not. With no adapter, every item gets one.
        return showLastDivider || adapter == null || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            // The decorated bounds include the reserved offset and margins, so their bottom or
            // right edge is the far edge of the gap the divider fills.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == VERTICAL) {
                // Adding translationY makes the line follow an item while it animates: with
                // bounds.bottom at 300, a translation of 12.4 and a height of 2, the line is drawn
                // from 310 to 312.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // The line spans the list's width inside its left and right padding.
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                // Same as the vertical case, but along x, so the line spans the list's height
                // inside its top and bottom padding.
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
