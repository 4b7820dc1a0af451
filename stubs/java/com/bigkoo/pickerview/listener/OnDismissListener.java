// Replacement written for this project (Android-PickerView is not served).
package com.bigkoo.pickerview.listener;

/** Called whenever a picker closes, with the picker itself. */
public interface OnDismissListener {
    void onDismiss(Object o);
}
