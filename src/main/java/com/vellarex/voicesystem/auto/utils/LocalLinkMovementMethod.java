package com.vellarex.voicesystem.auto.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 链接点击: VitaminUtils.getClickableHtml 在每个 URLSpan 上另加了一个 ClickableSpan,
 * 点击时交给加上的 ClickableSpan, 而不是 URLSpan (不直接用系统浏览器打开).
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {

    private static LocalLinkMovementMethod instance;

    public static LocalLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LocalLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan target = null;
            for (ClickableSpan span : buffer.getSpans(off, off, ClickableSpan.class)) {
                if (!(span instanceof URLSpan)) {
                    target = span;
                    break;
                }
            }
            if (target != null) {
                if (action == MotionEvent.ACTION_UP) {
                    target.onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(target), buffer.getSpanEnd(target));
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
