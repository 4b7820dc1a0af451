/*
 * Shows anchored popup menus: a single-choice list sized to its content and centred under an
 * anchor, and a full-width filter panel of grouped options with reset and confirm buttons. Both
 * can mark a checked text view as checked while the popup is open and uncheck it on dismissal.
 * Selection lives in the caller's PopuMenu and Screen objects: the list menu passes them to
 * VitaminUtils, and the panel's reset edits them directly. onDismissListener is called only from
 * an item tap or the confirm button, never from the window's own dismissal.
 */
package com.vellarex.voicesystem.auto.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.customviews.VitaminPopupWindow;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.PopuMenuAdapter;
import com.vellarex.voicesystem.auto.adapter.PopuScreenGroupMenuAdapter;
import com.vellarex.voicesystem.auto.entity.PopuMenu;
import com.vellarex.voicesystem.auto.entity.Screen;

import java.util.List;

public class PopuWindowUtil {

    public static void showPopuMenu(Activity activity, List<PopuMenu> popuMenus, View showView,
                                    AppCompatCheckedTextView checkedTextView, PopupWindow.OnDismissListener onDismissListener) {
        // Shorthand for a menu that is not a time menu.
        showPopuMenu(activity, popuMenus, showView, checkedTextView, onDismissListener, false);
    }

    public static void showPopuMenu(Activity activity, List<PopuMenu> popuMenus, View showView,
                                    AppCompatCheckedTextView checkedTextView, PopupWindow.OnDismissListener onDismissListener, boolean isTimeMenu) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_menu, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        PopuMenuAdapter adapter = new PopuMenuAdapter(activity);
        adapter.setTimeMenu(isTimeMenu);
        adapter.setList(popuMenus);
        recyclerView.setAdapter(adapter);
        VitaminPopupWindow vitaminPopupWindow = new VitaminPopupWindow(activity, view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On an item tap, the window is dismissed first. VitaminUtils then updates the selection
        // for the tapped position, the resulting text is copied into checkedTextView, and finally
        // onDismissListener is notified.
        adapter.setRecyclerViewClickListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                vitaminPopupWindow.dismiss();
                VitaminUtils.clearSelection(popuMenus, position);
                if (checkedTextView != null) {
                    checkedTextView.setText(VitaminUtils.getSelectionText(popuMenus, position));
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        // Only the unchecking lambda is registered as the window's dismiss listener, so
        // onDismissListener is not called when the popup closes by any other means.
        if (checkedTextView != null) {
            checkedTextView.setChecked(true);
            vitaminPopupWindow
                    .setOnDismissListener(() -> checkedTextView.setChecked(false));
        }
        // Measuring with UNSPECIFIED gives the popup's natural width before it is shown, which
        // centres it. For an anchor of 300px and a popup of 200px, the x offset is (300 - 200) / 2
        // = 50px; a popup wider than its anchor gives a negative offset.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        vitaminPopupWindow.showAsDropDown(showView, (showView.getMeasuredWidth() - view.getMeasuredWidth()) / 2, 0);
    }


    public static void showScreenPopuMenu(Activity activity, int height, List<Screen> screenMenus, View showView,
                                          AppCompatCheckedTextView checkedTextView, PopupWindow.OnDismissListener onDismissListener) {
        // A null or empty list shows nothing, and the checked text view is left untouched.
        if (screenMenus == null || screenMenus.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_screen_menu, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        PopuScreenGroupMenuAdapter adapter = new PopuScreenGroupMenuAdapter(activity);
        adapter.setList(screenMenus);
        recyclerView.setAdapter(adapter);
        // The panel spans the full width, and its height comes from the caller.
        VitaminPopupWindow vitaminPopupWindow = new VitaminPopupWindow(activity, view, ViewGroup.LayoutParams.MATCH_PARENT,
                height, true);
        if (checkedTextView != null) {
            checkedTextView.setChecked(true);
            vitaminPopupWindow
                    .setOnDismissListener(() -> checkedTextView.setChecked(false));
        }

        // Reset clears every option in each group and reselects the group's first option, skipping
        // groups with no options, then redraws. The reset is not reported until confirm.
        view.findViewById(R.id.reset_bt).setOnClickListener(v -> {
            for (Screen screen : adapter.getList()) {
                if (screen.getMenus() == null || screen.getMenus().isEmpty()) {
                    continue;
                }
                for (PopuMenu menu : screen.getMenus()) {
                    menu.setSelection(false);
                }
                screen.getMenus().get(0).setSelection(true);
            }
            adapter.notifyDataSetChanged();
        });
        // Confirm notifies the caller before dismissing, the reverse of the order used by the item
        // tap in showPopuMenu.
        view.findViewById(R.id.definite_bt).setOnClickListener(v -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            vitaminPopupWindow.dismiss();
        });
        // A tap that reaches the root view closes the panel without calling onDismissListener.
        view.setOnClickListener(v -> vitaminPopupWindow.dismiss());
        vitaminPopupWindow.showAsDropDown(showView, 0, 0);
    }


}
