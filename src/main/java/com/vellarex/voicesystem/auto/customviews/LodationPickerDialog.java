/*
 * Offers a bottom sheet with two linked wheels: cities, and the counties of the chosen city.
 * setData supplies the Location tree that every other method indexes into, so it has to run before
 * the wheels or buttons are used. Selection is kept as flags on the Location objects themselves:
 * scrolling a wheel rewrites the flags, and formatData reads them back to place a wheel. Confirm
 * reports the city and county at the wheels' current positions, and cancel notifies the cancel
 * listener.
 */
package com.vellarex.voicesystem.auto.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Location;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class LodationPickerDialog extends BottomSheetDialog implements View.OnClickListener, WheelPicker.OnItemSelectedListener {
    private static final String TAG = LodationPickerDialog.class.getSimpleName();
    private final TextView mCancelTv;
    private final TextView mConfirmTv;
    private final WheelPicker mCityWheelPicker;
    private final WheelPicker mCountyWheelPicker;
    private OnDateWheelSelectListener mOnDateWheelSelectListener;
    private OnDateWheelCancelListener onDateWheelCancelListener;
    /**
     * Holds the caller's own list, not a copy, so the selection flags set by clearSelection change
     * the caller's Location objects and persist between showings.
     */
    private List<Location> list;

    public LodationPickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_location_wheel);
        mCancelTv = findViewById(R.id.dialog_cancel_tv);
        mConfirmTv = findViewById(R.id.dialog_positive_tv);
        mCityWheelPicker = findViewById(R.id.dialog_city_picker_wheel);
        mCountyWheelPicker = findViewById(R.id.dialog_county_picker_wheel);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

        // Both wheels get the same styling: a 1 dp light indicator, a blue selected item and ten
        // visible rows.
        mCityWheelPicker.setIndicator(true);
        mCityWheelPicker.setIndicatorColor(Color.parseColor("#e6e6e6"));
        mCityWheelPicker.setIndicatorSize(AppUtil.dpToPixel(context, 1.0));
        mCityWheelPicker.setSelectedItemTextColor(Color.parseColor("#1DA1F3"));
        mCityWheelPicker.setVisibleItemCount(10);

        mCountyWheelPicker.setIndicator(true);
        mCountyWheelPicker.setIndicatorColor(Color.parseColor("#e6e6e6"));
        mCountyWheelPicker.setIndicatorSize(AppUtil.dpToPixel(context, 1.0));
        mCountyWheelPicker.setSelectedItemTextColor(Color.parseColor("#1DA1F3"));
        mCountyWheelPicker.setVisibleItemCount(10);

        // One listener serves both wheels, and onItemSelected tells them apart by view id.
        mCityWheelPicker.setOnItemSelectedListener(this);
        mCountyWheelPicker.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed first for either button, so the listeners run while it is
        // closing.
        dismiss();
        if (id == R.id.dialog_positive_tv) {
            if (mOnDateWheelSelectListener != null) {
                try {
                    // The county is looked up in the children of the city currently shown. A null
                    // child list, an out-of-range index, or an exception thrown by the listener
                    // itself is caught and logged, and in the first two cases the listener is
                    // never called.
                    mOnDateWheelSelectListener.onItemSelected(list.get(mCityWheelPicker.getCurrentItemPosition()),
                            list.get(mCityWheelPicker.getCurrentItemPosition()).getChilds()
                                    .get(mCountyWheelPicker.getCurrentItemPosition()));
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
        }
    }

    public void setData(List<Location> cities) {
        // On empty input a toast is shown and the previous list and wheels stay as they were.
        if (cities == null || cities.isEmpty()) {
            Toast.makeText(getContext(), "暂无市、县级数据", Toast.LENGTH_LONG).show();
            return;
        }
        this.list = cities;
        formatData(mCityWheelPicker, cities);
        // Only the first city's children are checked. When they are present, the county wheel is
        // filled from the city the wheel was just placed on; with flags false, true this is city
        // 1's counties. When they are absent, the county wheel is hidden for good, because nothing
        // here makes it visible again.
        if (list.get(0).getChilds() != null) {
            formatData(mCountyWheelPicker, list.get(mCityWheelPicker.getSelectedItemPosition()).getChilds());
        } else {
            mCountyWheelPicker.setVisibility(View.GONE);
        }
    }

    /**
     * The wheel is placed on the last item flagged as selected, or on 0 if none is flagged. For
     * example, flags false, true, true give position 2. A null list leaves the wheel empty.
     */
    private void formatData(WheelPicker wheelPicker, List<Location> list) {
        List<String> showlist = new ArrayList<>();
        int position = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            Location location = list.get(i);
            showlist.add(location.getName());
            if (location.isSelection()) {
                position = i;
            }
        }
        wheelPicker.setData(showlist);
        wheelPicker.setSelectedItemPosition(position);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker.getId() == R.id.dialog_city_picker_wheel) {
            // Scrolling to a new city flags that city and its first county, then refills the
            // county wheel, which lands on 0. For example, stopping on city 3 flags city 3 and
            // county 0 of city 3. If that city has no children, clearSelection skips them and the
            // county wheel is emptied.
            List<Location> counties = list.get(position).getChilds();
            clearSelection(list, position);
            clearSelection(counties, 0);
            formatData(mCountyWheelPicker, counties);
        } else if (picker.getId() == R.id.dialog_county_picker_wheel) {
            // The county choice is stored as a flag on the children of the city the wheel shows now.
            clearSelection(list.get(mCityWheelPicker.getCurrentItemPosition()).getChilds(), position);
        }
    }

    public void setOnDateWheelSelectListener(OnDateWheelSelectListener onDateWheelSelectListener) {
        mOnDateWheelSelectListener = onDateWheelSelectListener;
    }

    public void setOnDateWheelCancelListener(OnDateWheelCancelListener onDateWheelCancelListener) {
        this.onDateWheelCancelListener = onDateWheelCancelListener;
    }

    /**
     * Receives the city and its county, both taken from the list given to setData.
     */
    public interface OnDateWheelSelectListener {
        void onItemSelected(Location selectedCity, Location selectedCounty);
    }

    public interface OnDateWheelCancelListener {
        void onItemCancel();
    }

    /**
     * Leaves exactly one item flagged. A null or empty list is ignored, and selectionIndex must lie
     * inside the list.
     */
    private void clearSelection(List<Location> list, int selectionIndex) {
        if (list == null || list.isEmpty()) return;
        for (Location item : list) {
            item.setSelection(false);
        }
        list.get(selectionIndex).setSelection(true);
    }
}
