/*
 * A bottom sheet wrapping a year/month/day wheel lets the user pick a date. The constructor bounds
 * the years relative to the current year and applies the day-column visibility. setCurrentDate
 * breaks a millisecond timestamp into fields through the shared Calendar and moves the wheels to
 * them. Confirm dismisses and hands the wheel's current Date to the listener, while cancel only
 * dismisses.
 */
package com.vellarex.framework.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.vellarex.framework.R;
import com.vellarex.framework.util.AppUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerDialog extends BottomSheetDialog implements View.OnClickListener {

    private final TextView mCancelTv;
    private final TextView mConfirmTv;
    private final WheelDatePicker mWheelPicker;

    /**
     * Reused by setCurrentDate to split timestamps into year, month and day.
     */
    private final Calendar mCalendar;

    private OnDateWheelSelectListener mOnDateWheelSelectListener;
    private boolean showDay = true;

    public DatePickerDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_date_wheel);


        mCancelTv = findViewById(R.id.dialog_date_cancel_tv);
        mConfirmTv = findViewById(R.id.dialog_date_picker_positive_tv);
        mWheelPicker = findViewById(R.id.dialog_date_picker_wheel);

        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

        mWheelPicker.setIndicator(true);//有指示器
        mWheelPicker.setIndicatorColor(Color.parseColor("#e6e6e6"));
        mWheelPicker.setIndicatorSize(AppUtil.dpToPixel(context, 1));
        mWheelPicker.setSelectedItemTextColor(Color.parseColor("#1DA1F3"));//选中文字颜色
        mWheelPicker.setVisibleItemCount(5);//可见的item条数

        mCalendar = Calendar.getInstance(Locale.CHINA);
        int year = mCalendar.get(Calendar.YEAR);
        // If the current year is Y, the selectable range is Y-80 through Y, and the wheel starts
        // on Y-30.
        mWheelPicker.setYearEnd(year);
        mWheelPicker.setYearStart(year - 80);
        mWheelPicker.setYear(year - 30);
        // Runs the same path as later setShowDay calls, so the day column starts visible.
        setShowDay(showDay);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        dismiss();
        if (id == R.id.dialog_date_picker_positive_tv) {
            if (mOnDateWheelSelectListener != null) {
                mOnDateWheelSelectListener.onItemSelected(mWheelPicker.getCurrentDate());
            }

        } else if (id == R.id.dialog_date_cancel_tv) {

        }
    }

    /**
     * date is in epoch milliseconds and is split into fields in the calendar's default time zone.
     */
    public void setCurrentDate(long date) {

        mCalendar.setTime(new Date(date));

        int year = mCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based (January is 0), so adding 1 gives the 1–12 value passed
        // to setMonth.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mWheelPicker.setYear(year);
        mWheelPicker.setMonth(month);
        mWheelPicker.setSelectedDay(day);
    }

    public void setOnDateWheelSelectListener(OnDateWheelSelectListener onDateWheelSelectListener) {
        mOnDateWheelSelectListener = onDateWheelSelectListener;
    }

    public boolean isShowDay() {
        return showDay;
    }

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
        // The day wheel and its label are looked up by id inside the picker's own layout. GONE
        // also frees the space they took.
        mWheelPicker.findViewById(R.id.wheel_date_picker_day).setVisibility(showDay ? View.VISIBLE : View.GONE);
        mWheelPicker.findViewById(R.id.wheel_date_picker_day_tv).setVisibility(showDay ? View.VISIBLE : View.GONE);
    }

    public interface OnDateWheelSelectListener {
        void onItemSelected(Date date);
    }
}
