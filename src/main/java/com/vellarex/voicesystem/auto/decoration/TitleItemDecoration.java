/*
 * Draws a letter header above each row that starts a run of items sharing a first letter. A letter
 * that comes back later in the list starts another run. getItemOffsets reserves titleHeight above
 * such rows, and onDraw paints a grey band with the letter into that space. Both call
 * isGroupFirst, so they agree on which rows get a header. The list is held by reference, not
 * copied, so changes to it take effect at the next layout.
 */
package com.vellarex.voicesystem.auto.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.voicesystem.auto.entity.Location;

import java.util.List;

/**
 * 字母分组标题: 每组 (首字母相同) 第一行的上方画出该字母
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private static final int TITLE_BG_COLOR = Color.parseColor("#F5F5F5");
    private static final int TITLE_TEXT_COLOR = Color.parseColor("#999999");

    private final List<Location> list;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every text measurement in onDraw, so drawing allocates no Rect.
     */
    private final Rect textBounds = new Rect();
    private final int titleHeight;
    private final int titlePaddingLeft;

    public TitleItemDecoration(Context context, List<Location> list) {
        this.list = list;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sizes are converted from dp and sp once. At density 2 the band is 60 px tall and the
        // text starts 30 px in.
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
        titlePaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
    }

    private String getLetter(int position) {
        // Only the first character is used, upper-cased. Location.getFirstLetters never returns an
        // empty string, so substring(0, 1) always has a character to take.
        return list.get(position).getFirstLetters().substring(0, 1).toUpperCase();
    }

    private boolean isGroupFirst(int position) {
        // Rejects NO_POSITION (-1) for views being removed, and positions past a list that has
        // shrunk, so no header is reserved or drawn for them.
        if (position < 0 || position >= list.size()) return false;
        // Position 0 always starts a group. Letters A, A, B give headers at positions 0 and 2.
        return position == 0 || !getLetter(position).equals(getLetter(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, isGroupFirst(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The band spans the RecyclerView's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupFirst(position)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band ends at the child's top margin, so it fills the titleHeight gap that
            // getItemOffsets reserved.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - titleHeight;
            paint.setColor(TITLE_BG_COLOR);
            c.drawRect(left, top, right, bottom, paint);
            String letter = getLetter(position);
            paint.setColor(TITLE_TEXT_COLOR);
            paint.getTextBounds(letter, 0, letter.length(), textBounds);
            // The baseline centres the glyph bounds in the band. With titleHeight 60 and a text
            // height of 20, the baseline sits 20 px above the band's bottom.
            c.drawText(letter, left + titlePaddingLeft, bottom - (titleHeight - textBounds.height()) / 2f, paint);
        }
    }
}
