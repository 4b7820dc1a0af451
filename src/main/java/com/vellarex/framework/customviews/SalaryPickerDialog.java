/*
 * Offers a bottom-sheet salary range picker with two linked wheels. The start wheel holds "面议"
 * followed by 1k to 250k, and the end wheel is built from the start choice. Moving the start wheel
 * rebuilds the end wheel with the five values just above the start and selects its first entry.
 * Presets must call setStartSelectedItemPosition before setEndSelectedItemPosition, because the
 * end lookup searches the list that the start call builds.
 */
package com.vellarex.framework.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.vellarex.framework.R;
import com.vellarex.framework.util.AppUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class SalaryPickerDialog extends BottomSheetDialog implements View.OnClickListener {

    private static final String TAG = SalaryPickerDialog.class.getSimpleName();
    /**
     * This is the highest start value in k; the start list holds 251 entries in all, with "面议" at
     * index 0.
     */
    private static final int START_MAX_LENGTH = 250;

    private static final int END_MAX_LENGTH = 5;

    private final TextView mCancelTv;
    private final TextView mConfirmTv;
    private final WheelPicker startWheelPicker;
    private final WheelPicker endWheelPicker;
    private OnDateWheelSelectListener mOnDateWheelSelectListener;
    private List<String> startList;
    /**
     * This holds the last list returned by initEndData; setEndSelectedItemPosition searches it, so
     * it has to match what the end wheel shows.
     */
    private List<String> endList;

    public SalaryPickerDialog(Context context) {
        super(context);
        initStartData();
        setContentView(R.layout.dialog_salary_wheel);
        mCancelTv = findViewById(R.id.dialog_salary_cancel_tv);
        mConfirmTv = findViewById(R.id.dialog_salary_picker_positive_tv);
        startWheelPicker = findViewById(R.id.dialog_start_picker_wheel);
        endWheelPicker = findViewById(R.id.dialog_end_picker_wheel);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        //指示器
        startWheelPicker.setIndicator(true);
        startWheelPicker.setData(startList);
        startWheelPicker.setIndicatorColor(Color.parseColor("#e6e6e6"));
        startWheelPicker.setIndicatorSize(AppUtil.dpToPixel(context, 1.0));
        //字体颜色
        startWheelPicker.setSelectedItemTextColor(Color.parseColor("#1DA1F3"));
        startWheelPicker.setVisibleItemCount(10);


        endWheelPicker.setIndicator(true);
        endWheelPicker.setIndicatorColor(Color.parseColor("#1DA1F3"));
        endWheelPicker.setData(initEndData(startWheelPicker.getCurrentItemPosition()));
        endWheelPicker.setIndicatorColor(Color.parseColor("#e6e6e6"));
        endWheelPicker.setIndicatorSize(AppUtil.dpToPixel(context, 1.0));
        //字体颜色
        endWheelPicker.setSelectedItemTextColor(Color.parseColor("#1DA1F3"));
        endWheelPicker.setVisibleItemCount(10);
        startWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                // Replacing the data changes the list under the end wheel, so its selection is
                // reset to the first entry.
                endWheelPicker.setData(initEndData(position));
                endWheelPicker.setSelectedItemPosition(0);
            }

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
    }

    private void initStartData() {
        startList = new ArrayList<>();
        startList.add("面议");
        for (int i = 1; i <= START_MAX_LENGTH; i++) {
            startList.add(i + "k");
        }
    }

    /**
     * Because "面议" sits at start index 0, start index n is "nk" and the end list runs from n+1 to
     * n+5. For example, position 3 gives 4k through 8k, while position 0 gives only "面议".
     */
    private List<String> initEndData(int position) {
        endList = new ArrayList<>();
        if (position == 0) {
            endList.add("面议");
            return endList;
        }
        for (int i = position + 1; i <= position + END_MAX_LENGTH; i++) {
            endList.add(i + "k");
        }
        return endList;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dialog closes on every click before the selection is read; the wheels still hold
        // their positions for the reads below.
        dismiss();
        if (id == R.id.dialog_salary_picker_positive_tv) {
            if (mOnDateWheelSelectListener != null) {

                // Exceptions from the lookups or the listener are logged rather than thrown. If
                // the start callback throws, the end callback is skipped.
                try {
                    mOnDateWheelSelectListener.onItemStartSelected(String.valueOf(startWheelPicker.getData().get(startWheelPicker.getCurrentItemPosition())));
                    mOnDateWheelSelectListener.onItemEndSelected(String.valueOf(endWheelPicker.getData().get(endWheelPicker.getCurrentItemPosition())));

                } catch (Exception e) {
                    Log.e(TAG, "mOnDateWheelSelectListener: ", e);
                }
            }
        } else if (id == R.id.dialog_data_cancel_tv) {
        }

    }

    /**
     * 初始化起始薪资选中项
     *
     * @param salary 起始薪资
     */
    public void setStartSelectedItemPosition(String salary) {
        int index = 0;
        try {
            index = startList.indexOf(salary);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // indexOf returns -1 for an unknown string, which is clamped to 0 and selects "面议" with an
        // end list of only "面议". "10k" gives index 10 and end choices 11k to 15k.
        startWheelPicker.setSelectedItemPosition(Math.max(index, 0));
        endWheelPicker.setData(initEndData(Math.max(index, 0)));
    }


    /**
     * Looks the salary up in the end list built by the last start change. A miss selects the first
     * entry, and after setting "10k", "13k" selects index 2.
     */
    public void setEndSelectedItemPosition(String salary) {
        int index = 0;
        try {
            index = endList.indexOf(salary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        endWheelPicker.setSelectedItemPosition(Math.max(index, 0));
    }

    public void setOnDateWheelSelectListener(OnDateWheelSelectListener onDateWheelSelectListener) {
        mOnDateWheelSelectListener = onDateWheelSelectListener;
    }

    public interface OnDateWheelSelectListener {
        void onItemStartSelected(String startItem);
        void onItemEndSelected(String endItem);
    }

}
