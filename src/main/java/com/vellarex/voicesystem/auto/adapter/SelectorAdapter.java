/*
 * Shows a list of PopuMenu items as checkable rows and keeps each item's selection flag in step
 * with its row. In single mode a click clears every item's flag, selects the clicked one and
 * reports its position to the click listener. In any other mode a click only toggles that item and
 * reports nothing. After each click the whole list is rebound, so every row's check mark is
 * redrawn from the flags. The list is held by reference and setList does not notify, so callers
 * refresh the view after replacing it.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.PopuMenu;

import java.util.ArrayList;
import java.util.List;

public class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.TopicHolder> {
    public static final int SINGLE_MODE = 0;
    public static final int MULTIPLE_MODE = 1;

    private Context context;
    private List<PopuMenu> list = new ArrayList<>();
    /**
     * Compared only against SINGLE_MODE, so any other value, not just MULTIPLE_MODE, gets the
     * toggle behaviour.
     */
    private int mode;

    private RecyclerViewClickListener recyclerViewClickListener;

    public SelectorAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.selector_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        PopuMenu menu = list.get(position);
        holder.titleCtv.setChecked(menu.isSelection());
        holder.titleCtv.setText(menu.getName());

        // The listener gets the adapter position read at click time, because the bound position
        // can be out of date after inserts or removals.
        holder.itemView.setOnClickListener(v -> {
            if (mode == SINGLE_MODE) {
                for (PopuMenu item : list) {
                    item.setSelection(false);
                }
                holder.titleCtv.setChecked(true);
                menu.setSelection(holder.titleCtv.isChecked());

                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            } else {
                holder.titleCtv.toggle();
                menu.setSelection(holder.titleCtv.isChecked());
            }
            // Rebinding all rows is what removes the old check mark in single mode. For example,
            // with A selected, a click on B sets A false and B true, and only this rebind unchecks
            // A's row on screen.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<PopuMenu> getList() {
        return list;
    }

    public void setList(List<PopuMenu> list) {
        this.list = list;
    }

    class TopicHolder extends RecyclerView.ViewHolder {
        private AppCompatCheckedTextView titleCtv;

        public TopicHolder(View view) {
            super(view);
            titleCtv = view.findViewById(R.id.name_tv);
        }
    }

    public RecyclerViewClickListener getRecyclerViewClickListener() {
        return recyclerViewClickListener;
    }

    public void setRecyclerViewClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
