/*
 * A bottom sheet holding one wheel of arbitrary items lets the user pick a value. Callers fill it
 * with setData, may preselect a row and register a listener. Either button dismisses the sheet.
 * Only confirm reads the item at the wheel's current position, turns it into text with
 * String.valueOf and passes it to the listener. Any exception from that lookup or from the
 * listener is logged, not thrown.
 */
package com.vellarex.framework.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aigestudio.wheelpicker.WheelPicker;
import com.vellarex.framework.R;
import com.vellarex.framework.util.AppUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class DataPickerDialog extends BottomSheetDialog implements View.OnClickListener {

    private static final String TAG = DataPickerDialog.class.getSimpleName();

    private final TextView mCancelTv;
    private final TextView mConfirmTv;
    private final WheelPicker mWheelPicker;

    private OnDateWheelSelectListener mOnDateWheelSelectListener;

    public DataPickerDialog(@NonNull Context context) {
        super(context);
        // The layout must be set before the findViewById calls below, or they would find nothing
        // to bind the final fields to.
        setContentView(R.layout.dialog_data_wheel);


        mCancelTv = findViewById(R.id.dialog_data_cancel_tv);
        mConfirmTv = findViewById(R.id.dialog_data_picker_positive_tv);
        mWheelPicker = findViewById(R.id.dialog_data_picker_wheel);

        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

        mWheelPicker.setIndicator(true);//有指示器
        mWheelPicker.setIndicatorColor(Color.parseColor("#e6e6e6"));
        mWheelPicker.setIndicatorSize(AppUtil.dpToPixel(context, 1));
        mWheelPicker.setSelectedItemTextColor(Color.parseColor("#1DA1F3"));//选中文字颜色
        mWheelPicker.setVisibleItemCount(5);//可见的item条数
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Dismissal happens for every click, before the listener is called.
        dismiss();
        if (id == R.id.dialog_data_picker_positive_tv) {
            if (mOnDateWheelSelectListener != null) {
                try {
                    // For example, data [10, 20, 30] at position 1 yields "20". An empty list
                    // throws an index exception, which the catch below logs.
                    mOnDateWheelSelectListener.onItemSelected(String.valueOf(mWheelPicker.getData().get(mWheelPicker.getCurrentItemPosition())));
                } catch (Exception ex) {
                    Log.e(TAG, "mOnDateWheelSelectListener: ", ex);
                }
            }

        } else if (id == R.id.dialog_data_cancel_tv) {

        }
    }

    public void setData(List data) {
        mWheelPicker.setData(data);
    }

    public void setSelectedItemPosition(int pos) {
        // Negative positions are clamped to the first row, so -1 selects row 0. Larger values are
        // passed through unchecked.
        mWheelPicker.setSelectedItemPosition(pos < 0 ? 0 : pos);
    }

    public void setOnDateWheelSelectListener(OnDateWheelSelectListener onDateWheelSelectListener) {
        mOnDateWheelSelectListener = onDateWheelSelectListener;
    }

    public interface OnDateWheelSelectListener {
        /**
         * Receives the String.valueOf form of whatever object sits in the chosen row.
         */
        void onItemSelected(String date);
    }
}
