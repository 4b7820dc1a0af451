/*
 * Lists Location entries as checkable rows and keeps each row's check mark in step with the
 * entry's selection flag. It can also find the first row whose first letters start with a given
 * character, so a caller can jump to a letter section. Binding copies the flag into the view; a
 * tap flips the view, writes the new state back into the Location, then notifies the optional
 * listener.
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
import com.vellarex.voicesystem.auto.entity.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区适配器
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.TopicHolder> {

    private List<Location> list=new ArrayList<>();
    private Context context;

    private RecyclerViewClickListener recyclerViewClickListener;

    public LocationAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_location,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, final int position) {

        final Location location =list.get(position);

        // The checked state has to come from the model on every bind because holders are recycled;
        // otherwise a reused row would keep the previous entry's mark.
        holder.titleCtv.setChecked(location.isSelection());

        holder.titleCtv.setText(location.getName());

        holder.itemView.setOnClickListener((view)->{
            holder.titleCtv.toggle();
            // Writing the state back after the toggle makes the model the source of truth for the
            // next bind and for anyone reading getList.
            location.setSelection(holder.titleCtv.isChecked());


            if (recyclerViewClickListener!=null){
                recyclerViewClickListener.onItemClick(view,holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<Location> getList() {
        return list;
    }

    public void setList(List<Location> list) {
        this.list = list;
    }

    public RecyclerViewClickListener getRecyclerViewClickListener() {
        return recyclerViewClickListener;
    }

    public void setRecyclerViewClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    /**
     * Scans linearly and returns the first index whose uppercased first letters begin with the
     * character code section, or -1 when none does. Example: section 'B' (66) against first
     * letters "a" and "bj" gives index 1, because "BJ" starts with 'B'. Each entry needs non-empty
     * first letters, since charAt(0) throws on an empty string.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = list.get(i).getFirstLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    class TopicHolder extends RecyclerView.ViewHolder{

        private AppCompatCheckedTextView titleCtv;

        public TopicHolder(@NonNull View itemView) {
            super(itemView);
            titleCtv=itemView.findViewById(R.id.location_ctv);

        }
    }
}
