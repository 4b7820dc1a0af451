/*
 * Attaches one retry callback to the retry_view inside an EasyStateView's network-error,
 * no-network and empty state views.
 */
package com.vellarex.voicesystem.auto.utils;

import android.util.Log;
import android.view.View;

import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.voicesystem.auto.R;

import java.util.ArrayList;
import java.util.List;

public class EasyStateViewUtils {

    private static final String TAG = "EasyStateViewUtils";

    public static void initEasyStateView(EasyStateView easyStateView, EasyStateViewListener stateViewListener) {
        if (easyStateView == null) {
            return;
        }
        List<View> views = new ArrayList<View>() {{
            add(easyStateView.getStateView(EasyStateView.VIEW_ERROR_NET));
            add(easyStateView.getStateView(EasyStateView.VIEW_NO_NETWORK));
            add(easyStateView.getStateView(EasyStateView.VIEW_EMPTY));
        }};
        // With a null listener the method returns before any click handler is set, so the state
        // views get no retry action.
        if (stateViewListener == null) {
            return;
        }
        // Null state views are logged and skipped. Each click handler passes its own state view,
        // so the callback can tell which state was retried.
        for (View v : views) {
            if (v == null) {
                Log.e(TAG, "initEasyStateView: EasyStateView存在空View");
                continue;
            }
            v.findViewById(R.id.retry_view).setOnClickListener(view -> stateViewListener.onRetry(v));
        }
    }

    public interface EasyStateViewListener {
        void onRetry(View stateView);
    }


}
