// Replacement written for this project (the WheelPicker library is not served): a date picker of
// three wheels, with only the members the project's code calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Year and month wheels are made here; the day wheel (and its label) come from the layout as
 * children, found in onFinishInflate as the first WheelPicker among them, or are made there when
 * the layout has none. The day wheel always offers the days of the selected year and month.
 */
public class WheelDatePicker extends LinearLayout {
    private final WheelPicker yearPicker;
    private final WheelPicker monthPicker;
    private WheelPicker dayPicker;
    private int yearStart = 1900;
    private int yearEnd = 2100;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addWheel("年");
        monthPicker = addWheel("月");
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add(m);
        monthPicker.setData(months);
        updateYears(Calendar.getInstance().get(Calendar.YEAR));
        WheelPicker.OnItemSelectedListener refreshDays = (picker, data, position) -> updateDays(getSelectedDayValue());
        yearPicker.setOnItemSelectedListener(refreshDays);
        monthPicker.setOnItemSelectedListener(refreshDays);
    }

    private WheelPicker addWheel(String label) {
        WheelPicker picker = new WheelPicker(getContext());
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView textView = new TextView(getContext());
        textView.setText(label);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return picker;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && dayPicker == null; i++) {
            View child = getChildAt(i);
            if (child instanceof WheelPicker && child != yearPicker && child != monthPicker) {
                dayPicker = (WheelPicker) child;
            }
        }
        if (dayPicker == null) {
            // No day wheel in the layout: make it, under the ids the layout would have given it.
            dayPicker = addWheel("日");
            dayPicker.setId(idNamed("wheel_date_picker_day"));
            getChildAt(getChildCount() - 1).setId(idNamed("wheel_date_picker_day_tv"));
        }
        updateDays(1);
    }

    private int idNamed(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private WheelPicker[] wheels() {
        return dayPicker == null ? new WheelPicker[]{yearPicker, monthPicker}
                : new WheelPicker[]{yearPicker, monthPicker, dayPicker};
    }

    public void setIndicator(boolean hasIndicator) {
        for (WheelPicker wheel : wheels()) wheel.setIndicator(hasIndicator);
    }

    public void setIndicatorColor(int color) {
        for (WheelPicker wheel : wheels()) wheel.setIndicatorColor(color);
    }

    public void setIndicatorSize(int size) {
        for (WheelPicker wheel : wheels()) wheel.setIndicatorSize(size);
    }

    public void setSelectedItemTextColor(int color) {
        for (WheelPicker wheel : wheels()) wheel.setSelectedItemTextColor(color);
    }

    public void setVisibleItemCount(int count) {
        for (WheelPicker wheel : wheels()) wheel.setVisibleItemCount(count);
    }

    public void setYearStart(int start) {
        int year = getSelectedYear();
        yearStart = start;
        updateYears(year);
    }

    public void setYearEnd(int end) {
        int year = getSelectedYear();
        yearEnd = end;
        updateYears(year);
    }

    private void updateYears(int selectedYear) {
        List<Integer> years = new ArrayList<>();
        for (int y = yearStart; y <= yearEnd; y++) years.add(y);
        yearPicker.setData(years);
        setYear(selectedYear);
    }

    /** A year outside the range selects the nearest end of it. */
    public void setYear(int year) {
        yearPicker.setSelectedItemPosition(year - yearStart);
        updateDays(getSelectedDayValue());
    }

    /** month is 1 for January. */
    public void setMonth(int month) {
        monthPicker.setSelectedItemPosition(month - 1);
        updateDays(getSelectedDayValue());
    }

    public void setSelectedDay(int day) {
        if (dayPicker != null) dayPicker.setSelectedItemPosition(day - 1);
    }

    public Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getSelectedYear(), monthPicker.getCurrentItemPosition(), getSelectedDayValue());
        return calendar.getTime();
    }

    private int getSelectedYear() {
        return yearStart + yearPicker.getCurrentItemPosition();
    }

    private int getSelectedDayValue() {
        return dayPicker == null ? 1 : dayPicker.getCurrentItemPosition() + 1;
    }

    /** Fills the day wheel with the days of the selected month, keeping the day where it can. */
    private void updateDays(int day) {
        if (dayPicker == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getSelectedYear(), monthPicker.getCurrentItemPosition(), 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) days.add(d);
        dayPicker.setData(days);
        dayPicker.setSelectedItemPosition(Math.min(day, max) - 1);
    }
}
