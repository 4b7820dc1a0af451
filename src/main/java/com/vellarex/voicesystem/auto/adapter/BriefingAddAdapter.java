/*
 * Shows Briefing items as checkable rows of item_briefing_add and keeps each item's selection flag
 * in step with its check mark. A tap toggles the row, writes the new state into the Briefing, then
 * reports the position to an optional RecyclerViewClickListener.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Briefing;

import java.util.ArrayList;
import java.util.List;

public class BriefingAddAdapter extends RecyclerView.Adapter<BriefingAddAdapter.TopicHolder> {

    private Context context;
    private List<Briefing> list = new ArrayList<>();

    private RecyclerViewClickListener recyclerViewClickListener;

    public BriefingAddAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_briefing_add, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        Briefing briefing = list.get(position);
        // The check state is restored from the model on every bind, so recycled rows never keep
        // another item's mark.
        holder.titleCtv.setChecked(briefing.isSelection());
        holder.titleCtv.setText(briefing.getName());
        holder.itemView.setOnClickListener(view -> {
            holder.titleCtv.toggle();
            // The model is updated before the listener runs, so the listener already sees the new
            // selection; without this write the mark would be lost when the row is rebound.
            briefing.setSelection(holder.titleCtv.isChecked());
            if (recyclerViewClickListener != null) {
                recyclerViewClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class TopicHolder extends RecyclerView.ViewHolder {

        private AppCompatCheckedTextView titleCtv;

        public TopicHolder(View view) {
            super(view);
            titleCtv = view.findViewById(R.id.briefing_ctv);
        }
    }

    public List<Briefing> getList() {
        return list;
    }

    public void setList(List<Briefing> list) {
        // Stores the list itself without notifying; the caller must notify the adapter after
        // setting it.
        this.list = list;
    }

    public RecyclerViewClickListener getRecyclerViewClickListener() {
        return recyclerViewClickListener;
    }

    public void setRecyclerViewClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

}
