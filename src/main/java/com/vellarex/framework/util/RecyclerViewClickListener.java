/*
 * Receives the view and adapter position of an item on a tap or a long press.
 */
package com.vellarex.framework.util;

import android.view.View;

/**
 * @tag RecyclerView条目点击回调
 */
public interface RecyclerViewClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
