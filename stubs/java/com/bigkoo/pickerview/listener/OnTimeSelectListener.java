// Replacement written for this project (Android-PickerView is not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called when the time picker's confirm button is pressed, with the chosen time. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
