// Replacement written for this project (Android-PickerView is not served): a dialog with a title,
// cancel and confirm buttons and one NumberPicker per selected time column.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Confirm calls OnTimeSelectListener.onTimeSelect with the chosen time and closes; cancel only
 * closes. Every close calls the OnDismissListener. Hidden columns keep the start time's values.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar calendar;
    private OnDismissListener onDismissListener;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String title,
                          int submitColor, int cancelColor, Calendar start) {
        calendar = start;
        // This stub always shows a Dialog at the bottom of the screen, where the library by
        // default adds its view to the activity's own window.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(context, 12);
        TextView cancel = barText(context, "取消", cancelColor, pad);
        TextView titleView = barText(context, title, Color.BLACK, pad);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = barText(context, "确定", submitColor, pad);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = picker;
            if (i < type.length && type[i]) {
                columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView label = new TextView(context);
                label.setText(LABELS[i]);
                columns.addView(label);
            }
        }
        root.addView(columns);

        // Years run from 100 before to 100 after the start year, where the library's default range
        // is 1900 to 2100; this stub offers no setter to change it.
        setRange(0, start.get(Calendar.YEAR) - 100, start.get(Calendar.YEAR) + 100);
        setRange(1, 1, 12);
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        for (int i = 0; i < FIELDS.length; i++) {
            int value = start.get(FIELDS[i]);
            if (i == 2) updateDayRange();
            pickers[i].setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
        }
        pickers[0].setOnValueChangedListener((p, oldVal, newVal) -> updateDayRange());
        pickers[1].setOnValueChangedListener((p, oldVal, newVal) -> updateDayRange());

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            if (listener != null) listener.onTimeSelect(getTime().getTime(), v);
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static TextView barText(Context context, String text, int color, int pad) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    private void setRange(int column, int min, int max) {
        pickers[column].setMinValue(min);
        pickers[column].setMaxValue(max);
    }

    /** The day column offers the days of the chosen year and month. */
    private void updateDayRange() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        int day = pickers[2].getValue();
        setRange(2, 1, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        pickers[2].setValue(Math.max(1, day));
    }

    private Calendar getTime() {
        Calendar time = (Calendar) calendar.clone();
        time.clear();
        time.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
        return time;
    }

    public TimePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
