/*
 * Presents a bottom sheet with a single wheel listing RateType names. setList fills the wheel and
 * places it on the entry whose rate matches a requested value. The wheel position is read only
 * when confirm is tapped, and the RateType at that index is passed to the select listener. Cancel
 * notifies the cancel listener instead.
 */
package com.vellarex.voicesystem.auto.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.RateType;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * RateType 选择dialog
 */
public class RateTypePickerDialog extends BottomSheetDialog implements View.OnClickListener, WheelPicker.OnItemSelectedListener {
    private static final String TAG = RateTypePickerDialog.class.getSimpleName();
    private final TextView mCancelTv;
    private final TextView mConfirmTv;
    private final WheelPicker mWheelPicker;
    private OnDateWheelSelectListener mOnDateWheelSelectListener;
    private OnDateWheelCancelListener onDateWheelCancelListener;
    /**
     * Holds the same list passed to setList, and getList returns that same reference.
     */
    private List<RateType> list;

    public RateTypePickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_rate_type_wheel);
        mCancelTv = findViewById(R.id.dialog_cancel_tv);
        mConfirmTv = findViewById(R.id.dialog_positive_tv);
        mWheelPicker = findViewById(R.id.dialog_picker_wheel);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

        mWheelPicker.setIndicator(true);
        mWheelPicker.setIndicatorColor(Color.parseColor("#e6e6e6"));
        mWheelPicker.setIndicatorSize(AppUtil.dpToPixel(context, 1.0));
        mWheelPicker.setSelectedItemTextColor(Color.parseColor("#1DA1F3"));
        mWheelPicker.setVisibleItemCount(10);
        mWheelPicker.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissal happens before either listener is called.
        dismiss();
        if (id == R.id.dialog_positive_tv) {
            if (mOnDateWheelSelectListener != null) {
                try {
                    // If setList was never called, the null list throws here and is logged, so the
                    // listener is not invoked. An exception thrown by the listener itself is also
                    // caught and logged.
                    mOnDateWheelSelectListener.onItemSelected(list.get(mWheelPicker.getCurrentItemPosition()));
                } catch (Exception e) {
                    Log.e(TAG, "mOnDateWheelSelectListener: ", e);
                }
            }

        } else if (id == R.id.dialog_cancel_tv) {
            if (onDateWheelCancelListener != null) {
                try {
                    onDateWheelCancelListener.onItemCancel();
                } catch (Exception e) {
                    Log.e(TAG, "onDateWheelCancelListener: ", e);
                }
            }
            dismiss();
        }
    }

    public List<RateType> getList() {
        return list;
    }

    public void setList(List<RateType> list) {
        // A default rate of 0 selects an entry whose rate is 0. If no rate matches, the wheel
        // stays on position 0 anyway.
        setList(list, 0);
    }

    /**
     * The last matching rate wins, for example rates 1, 2, 2 with selectedrRate 2 give position 2,
     * and rate 5 gives position 0.
     */
    public void setList(List<RateType> list, int selectedrRate) {
        this.list = list;
        List<String> showlist = new ArrayList<>();
        int position = 0;
        // The list must be non-null, since size() is called on it directly.
        for (int i = 0; i < list.size(); i++) {
            RateType item = list.get(i);
            showlist.add(item.getName());
            if (item.getRate() == selectedrRate) {
                position = i;
            }
        }
        mWheelPicker.setData(showlist);
        mWheelPicker.setSelectedItemPosition(position);
    }

    /**
     * Intentionally empty; the choice is taken from getCurrentItemPosition on confirm, not tracked
     * as the wheel scrolls.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
    }

    public void setOnDateWheelSelectListener(OnDateWheelSelectListener onDateWheelSelectListener) {
        mOnDateWheelSelectListener = onDateWheelSelectListener;
    }

    public void setOnDateWheelCancelListener(OnDateWheelCancelListener onDateWheelCancelListener) {
        this.onDateWheelCancelListener = onDateWheelCancelListener;
    }

    public interface OnDateWheelSelectListener {
        void onItemSelected(RateType rateType);
    }

    public interface OnDateWheelCancelListener {
        void onItemCancel();
    }
}
