/*
 * Builds and shows centred VitaminDialog popups from freshly inflated layouts: a three-way grade
 * picker, a free-text editor, warning-level pickers with and without a clear option, and a plain
 * tips message. Each picker preselects the radio button for the value passed in. Every button
 * click in a picker goes through one shared click listener, which maps the clicked view's id to a
 * number, calls the callback if one was given, and then dismisses. Grades and warning levels are
 * 1, 2 and 3, and 0 means cleared in the cancel variant.
 */
package com.vellarex.voicesystem.auto.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.vellarex.framework.customviews.ClearEditText;
import com.vellarex.framework.customviews.VitaminDialog;
import com.vellarex.voicesystem.auto.R;

public class DialogUtil {
    private static final String TAG = "DialogUtil";

    /**
     * Reports 1 for negative, 2 for positive and 3 for neutral through listener.grade. A null
     * listener still lets any click close the dialog.
     */
    public static void showGradeDialog(Activity context, int grade, ActionInterface.GradeMenuActionListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_grade_menu, null, false);
        VitaminDialog dialog = new VitaminDialog(context, view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View.OnClickListener onClickListener = v -> {
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.grade_menu_dialog_negative_rb:
                        // 差评
                        listener.grade(1);
                        break;
                    case R.id.grade_menu_dialog_positive_rb:
                        // 好评
                        listener.grade(2);
                        break;
                    case R.id.grade_menu_dialog_neutral_rb:
                        // 中评
                        listener.grade(3);
                        break;
                }
            }
            // Dismissal happens on every click, even when the listener is null or the id matches
            // no case.
            dialog.dismiss();
        };
        AppCompatRadioButton negativeRb = view.findViewById(R.id.grade_menu_dialog_negative_rb);
        AppCompatRadioButton positiveRb = view.findViewById(R.id.grade_menu_dialog_positive_rb);
        AppCompatRadioButton neutralRb = view.findViewById(R.id.grade_menu_dialog_neutral_rb);
        negativeRb.setOnClickListener(onClickListener);
        positiveRb.setOnClickListener(onClickListener);
        neutralRb.setOnClickListener(onClickListener);
        // A grade outside 1 to 3, for example 0, falls back to preselecting neutral, the same as
        // 3.
        if (1 == grade) {
            negativeRb.setChecked(true);
        } else if (2 == grade) {
            positiveRb.setChecked(true);
        } else if (3 == grade) {
            neutralRb.setChecked(true);
        } else {
            neutralRb.setChecked(true);
        }

        dialog.show();
    }

    /**
     * On confirm, the typed text goes to listener.submit and the dialog closes; cancel only closes
     * it.
     */
    public static void showEditDialog(Activity context, ActionInterface.EdieSubmitActionListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null, false);
        ClearEditText clearEditText = view.findViewById(R.id.clear_edit_text);
        AppCompatButton cancelBt = view.findViewById(R.id.cancel_bt);
        AppCompatButton determineBt = view.findViewById(R.id.determine_bt);
        VitaminDialog dialog = new VitaminDialog(context, view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // With a null listener, neither button gets a click handler, so neither one closes the
        // dialog.
        if (listener != null) {
            cancelBt.setOnClickListener(v -> dialog.dismiss());
            determineBt.setOnClickListener(v -> {
                listener.submit(clearEditText.getText().toString());
                dialog.dismiss();
            });
        }
        dialog.show();
        // Focus is requested after show, on the field inside the dialog that is now displayed.
        clearEditText.requestFocus();
    }

    /**
     * Reports 1 for urgent, 2 for important and 3 for commonly. The close button shares the same
     * listener but matches no case, so it only dismisses and never calls back.
     */
    public static void showWaringDialog(Activity context, int waringType, ActionInterface.WaringMenuActionListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_waring_menu, null, false);
        VitaminDialog dialog = new VitaminDialog(context, view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View.OnClickListener onClickListener = v -> {
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.waring_menu_dialog_urgent_rb:
                        // 重要、紧急
                        listener.waring(1);
                        break;
                    case R.id.waring_menu_dialog_important_rb:
                        // 重要
                        listener.waring(2);
                        break;
                    case R.id.waring_menu_dialog_commonly_rb:
                        // 一般
                        listener.waring(3);
                        break;
                }
            }
            dialog.dismiss();
        };
        AppCompatRadioButton urgentRb = view.findViewById(R.id.waring_menu_dialog_urgent_rb);
        AppCompatRadioButton importantRb = view.findViewById(R.id.waring_menu_dialog_important_rb);
        AppCompatRadioButton commonlyRb = view.findViewById(R.id.waring_menu_dialog_commonly_rb);
        urgentRb.setOnClickListener(onClickListener);
        importantRb.setOnClickListener(onClickListener);
        commonlyRb.setOnClickListener(onClickListener);
        view.findViewById(R.id.close_ib)
                .setOnClickListener(onClickListener);
        // Unlike the grade dialog, a value outside 1 to 3 leaves no button preselected.
        switch (waringType) {
            case 1:
                urgentRb.setChecked(true);
                break;
            case 2:
                importantRb.setChecked(true);
                break;
            case 3:
                commonlyRb.setChecked(true);
                break;
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Returns without showing anything when tips is null or empty.
     */
    public static void showTipsDialog(Activity context, String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null, false);
        VitaminDialog dialog = new VitaminDialog(context, view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        AppCompatTextView contentTV = view.findViewById(R.id.content_tv);
        contentTV.setText(tips);
        // The close text only dismisses; nothing is reported back.
        view.findViewById(R.id.close_tv)
                .setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Works like showWaringDialog but adds a fourth button that reports 0. A waringType of 0 still
     * preselects nothing, because the switch below covers only 1 to 3.
     */
    public static void showWaringCancelDialog(Activity context, int waringType, ActionInterface.WaringMenuActionListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_waring_cancel_menu, null, false);
        VitaminDialog dialog = new VitaminDialog(context, view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View.OnClickListener onClickListener = v -> {
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.waring_menu_dialog_urgent_rb:
                        // 重要、紧急
                        listener.waring(1);
                        break;
                    case R.id.waring_menu_dialog_important_rb:
                        // 重要
                        listener.waring(2);
                        break;
                    case R.id.waring_menu_dialog_commonly_rb:
                        // 一般
                        listener.waring(3);
                        break;
                    case R.id.waring_menu_dialog_cancel_rb:
                        // 已消除
                        listener.waring(0);
                        break;
                }
            }
            dialog.dismiss();
        };
        AppCompatRadioButton urgentRb = view.findViewById(R.id.waring_menu_dialog_urgent_rb);
        AppCompatRadioButton importantRb = view.findViewById(R.id.waring_menu_dialog_important_rb);
        AppCompatRadioButton commonlyRb = view.findViewById(R.id.waring_menu_dialog_commonly_rb);
        AppCompatRadioButton cancelRb = view.findViewById(R.id.waring_menu_dialog_cancel_rb);
        // The cancel button is made visible explicitly here, and showWaringDialog has no such
        // call.
        cancelRb.setVisibility(View.VISIBLE);
        urgentRb.setOnClickListener(onClickListener);
        importantRb.setOnClickListener(onClickListener);
        commonlyRb.setOnClickListener(onClickListener);
        cancelRb.setOnClickListener(onClickListener);
        // As in showWaringDialog, close_ib matches no case, so it dismisses without a callback.
        view.findViewById(R.id.close_ib)
                .setOnClickListener(onClickListener);
        switch (waringType) {
            case 1:
                urgentRb.setChecked(true);
                break;
            case 2:
                importantRb.setChecked(true);
                break;
            case 3:
                commonlyRb.setChecked(true);
                break;
        }
        dialog.setContentView(view);
        dialog.show();
    }
}
