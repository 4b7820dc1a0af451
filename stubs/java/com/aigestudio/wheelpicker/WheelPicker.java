// Replacement written for this project (the WheelPicker library is not served): a vertical wheel
// of items, with only the members the project's code calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the visible items (toString of each data item) with the current one in the middle. A
 * vertical drag or fling scrolls the wheel, which then settles on an item and notifies the
 * listeners; a tap on an item above or below the middle scrolls to it.
 */
public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    private List data = new ArrayList();
    private int visibleItemCount = 7;
    private int selectedItemTextColor = Color.BLACK;
    private int itemTextColor = Color.GRAY;
    private boolean indicator;
    private int indicatorSize = 1;
    private int indicatorColor = Color.LTGRAY;

    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelChangeListener onWheelChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int itemHeight;
    private VelocityTracker velocityTracker;

    /** The wheel's position in items: 0 shows the first item in the middle. */
    private float scrollPosition;
    private int selectedItemPosition;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downY;
    private float lastY;
    private boolean dragged;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        // The AttributeSet is passed only to View, so no wheel attributes from XML are read, and
        // the text size and item height are fixed; the library reads its own styled attributes in
        // this constructor.
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2.2f);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        // In this stub a null list becomes an empty one, whereas the library throws on null data.
        this.data = data == null ? new ArrayList() : data;
        if (selectedItemPosition >= this.data.size()) {
            selectedItemPosition = 0;
        }
        stopScroll();
        scrollPosition = selectedItemPosition;
        setScrollState(SCROLL_STATE_IDLE);
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    /** The item now in the middle of the wheel, also while it moves. */
    public int getCurrentItemPosition() {
        return clamp(Math.round(scrollPosition));
    }

    /** The item the wheel last settled on or was set to. */
    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /** Selects an item programmatically; the listeners are not called. */
    public void setSelectedItemPosition(int position) {
        stopScroll();
        selectedItemPosition = clamp(position);
        scrollPosition = selectedItemPosition;
        setScrollState(SCROLL_STATE_IDLE);
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        // In this stub any count below 1 becomes 1 and an even count is kept as given, unlike the
        // library, which throws for a count under 2 and raises an even count to the next odd one.
        visibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        int current = getCurrentItemPosition();
        int half = visibleItemCount / 2 + 1;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = current - half; i <= current + half; i++) {
            if (i < 0 || i >= data.size()) continue;
            float y = centerY + (i - scrollPosition) * itemHeight;
            paint.setColor(i == current ? selectedItemTextColor : itemTextColor);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baselineShift, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawRect(getPaddingLeft(), top - indicatorSize, getWidth() - getPaddingRight(), top, paint);
            canvas.drawRect(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom + indicatorSize, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) return super.onTouchEvent(event);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                stopScroll();
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragged) {
                    float dy = event.getY() - lastY;
                    scrollPosition = Math.max(-0.5f, Math.min(data.size() - 0.5f, scrollPosition - dy / itemHeight));
                    notifyScrolled();
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        setScrollState(SCROLL_STATE_SCROLLING);
                        scroller.fling(0, (int) (scrollPosition * itemHeight), 0, (int) -velocity,
                                0, 0, 0, (data.size() - 1) * itemHeight);
                        removeCallbacks(scrollStep);
                        postOnAnimation(scrollStep);
                    } else {
                        settle(Math.round(scrollPosition));
                    }
                } else {
                    float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
                    int target = clamp(getCurrentItemPosition() + Math.round((event.getY() - centerY) / itemHeight));
                    if (target != scrollPosition || scrollState != SCROLL_STATE_IDLE) settle(target);
                    performClick();
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                settle(Math.round(scrollPosition));
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void stopScroll() {
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
    }

    /** Scrolls to the given item; scrollStep reports the selection once it is reached. */
    private void settle(int position) {
        int target = clamp(position);
        int from = (int) (scrollPosition * itemHeight);
        int to = target * itemHeight;
        if (from == to) {
            scrollPosition = target;
            onSettled();
            return;
        }
        setScrollState(SCROLL_STATE_SCROLLING);
        scroller.startScroll(0, from, 0, to - from, 250);
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /** One animation frame of a fling or settle; a fling that stops between items then settles. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scrollState != SCROLL_STATE_SCROLLING) return;
            if (scroller.computeScrollOffset()) {
                scrollPosition = scroller.getCurrY() / (float) itemHeight;
                notifyScrolled();
                invalidate();
                postOnAnimation(this);
                return;
            }
            scrollPosition = scroller.getFinalY() / (float) itemHeight;
            if (scrollPosition != Math.round(scrollPosition)) {
                settle(Math.round(scrollPosition));
            } else {
                onSettled();
            }
        }
    };

    private void onSettled() {
        int position = getCurrentItemPosition();
        scrollPosition = position;
        selectedItemPosition = position;
        setScrollState(SCROLL_STATE_IDLE);
        invalidate();
        if (onWheelChangeListener != null) onWheelChangeListener.onWheelSelected(position);
        if (onItemSelectedListener != null && position < data.size()) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
    }

    private void notifyScrolled() {
        if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrolled((int) (scrollPosition * itemHeight));
    }

    private void setScrollState(int state) {
        if (scrollState == state) return;
        scrollState = state;
        if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrollStateChanged(state);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
