// Replacement written for this project (BadgeView is not served): a red badge drawn over a
// target view's corner, which can be dragged away to dismiss it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * bindTarget puts the target into a FrameLayout at the target's place in its parent, with this
 * view on top of it and of the target's size, so the badge draws over the target's corner.
 * Touches outside the badge reach the target. With a drag listener set, dragging the badge
 * further than the drag range away from its place hides it and reports STATE_SUCCEED; a shorter
 * drag puts it back (STATE_CANCELED).
 */
public class QBadgeView extends View implements Badge {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private final float dragRange;
    private final float margin;
    private View targetView;
    private String badgeText;
    private float padding;
    private int gravity = Gravity.END | Gravity.TOP;
    /**
     * This starts false, so no shadow is drawn until setShowShadow(true) is called; the library's
     * QBadgeView shows a shadow by default.
     */
    private boolean showShadow;
    private OnDragStateChangedListener dragListener;
    private boolean dragging;
    private float dragX;
    private float dragY;

    public QBadgeView(Context context) {
        super(context);
        badgePaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        padding = dp(5);
        margin = dp(1);
        dragRange = dp(60);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        targetView = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setId(View.generateViewId());
        parent.addView(container, index, params);
        int width = params.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.width;
        int height = params.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.height;
        container.addView(target, new FrameLayout.LayoutParams(width, height));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** The badge takes no room of its own: it is as large as its target, which it draws over. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        setLayerType(showShadow ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_NONE, null);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        dragListener = listener;
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        badgeText = null;
        dragging = false;
        invalidate();
    }

    /** The badge's bounds at its place, or empty when hidden. */
    private void computeBadgeRect() {
        badgeRect.setEmpty();
        if (badgeText == null) return;
        float height = badgeText.isEmpty() ? padding * 2 : textPaint.getTextSize() + padding * 2;
        float width = badgeText.isEmpty() ? height : Math.max(height, textPaint.measureText(badgeText) + padding * 2);
        Rect outer = new Rect((int) margin, (int) margin, (int) (getWidth() - margin), (int) (getHeight() - margin));
        Rect out = new Rect();
        Gravity.apply(gravity, (int) width, (int) height, outer, out, getLayoutDirection());
        badgeRect.set(out);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        computeBadgeRect();
        if (badgeRect.isEmpty()) return;
        if (dragging) {
            // The dragged badge is drawn only inside this view, which has the target's size, so it
            // is cut off at the target's edges. The library's QBadgeView moves the badge to the
            // window's root view while it is dragged, so it can follow the finger anywhere on the
            // screen.
            badgeRect.offsetTo(dragX - badgeRect.width() / 2, dragY - badgeRect.height() / 2);
        }
        if (showShadow) {
            badgePaint.setShadowLayer(dp(1), dp(1), dp(1), 0x33000000);
        } else {
            badgePaint.clearShadowLayer();
        }
        float radius = badgeRect.height() / 2;
        canvas.drawRoundRect(badgeRect, radius, radius, badgePaint);
        if (!badgeText.isEmpty()) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(badgeText, badgeRect.centerX(),
                    badgeRect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListener == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                computeBadgeRect();
                RectF touchArea = new RectF(badgeRect);
                touchArea.inset(-padding, -padding);
                if (badgeRect.isEmpty() || !touchArea.contains(event.getX(), event.getY())) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                dragX = event.getX();
                dragY = event.getY();
                dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, targetView);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                dragX = event.getX();
                dragY = event.getY();
                dragListener.onDragStateChanged(outOfRange() ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE
                        : OnDragStateChangedListener.STATE_DRAGGING, this, targetView);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragX = event.getX();
                dragY = event.getY();
                boolean dismissed = event.getActionMasked() == MotionEvent.ACTION_UP && outOfRange();
                dragging = false;
                if (dismissed) {
                    hide(true);
                }
                invalidate();
                dragListener.onDragStateChanged(dismissed ? OnDragStateChangedListener.STATE_SUCCEED
                        : OnDragStateChangedListener.STATE_CANCELED, this, targetView);
                return true;
        }
        return false;
    }

    private boolean outOfRange() {
        computeBadgeRect();
        return Math.hypot(dragX - badgeRect.centerX(), dragY - badgeRect.centerY()) > dragRange;
    }
}
