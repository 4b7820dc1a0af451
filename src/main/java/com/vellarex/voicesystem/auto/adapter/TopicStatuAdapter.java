/*
 * Binds TopicStatu entries to rows with a topic name and a switch that mirrors the warning-rule
 * flag. Toggling the switch only calls the listener's changeStatu and does not write the new state
 * back to the entity. The listener must update the entity if the switch and the data are to agree
 * on the next bind. Row taps go to onItemClick with the adapter position read at tap time. The
 * list is kept by reference and setList does not notify.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.TopicStatu;

import java.util.ArrayList;
import java.util.List;

public class TopicStatuAdapter extends RecyclerView.Adapter<TopicStatuAdapter.TopicHolder> {
    private static final String TAG = "TopicStatuAdapter";

    private Context context;
    private List<TopicStatu> list = new ArrayList<>();

    private RecyclerViewActionListener recyclerViewActionListener;

    /**
     * Extends the item click with one callback for switch changes; it passes only the position,
     * not the new checked value.
     */
    public interface RecyclerViewActionListener extends RecyclerViewClickListener {
        void changeStatu(int position);
    }

    public TopicStatuAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_waring, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        TopicStatu topicStatu = list.get(position);

        holder.nameTv.setText(topicStatu.getTopicName());

        // Detach the listener before restoring the state so recycling does not fire a change
        holder.statuSc.setOnCheckedChangeListener(null);
        // The state is restored from the entity on every bind, so a recycled holder never shows
        // the previous row's switch state.
        holder.statuSc.setChecked(topicStatu.isWarnRuleStatus());
        // Set only after setChecked above, so it fires for user toggles and later changes to the
        // switch, but not for the restore.
        holder.statuSc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (recyclerViewActionListener != null) {
                recyclerViewActionListener.changeStatu(position);
            }
        });

        if (recyclerViewActionListener != null) {
            holder.itemView.setOnClickListener(v -> recyclerViewActionListener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class TopicHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView nameTv;
        private AppCompatTextView settingTv;
        private SwitchCompat statuSc;

        public TopicHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.name_tv);
            settingTv = view.findViewById(R.id.setting_tv);
            statuSc = view.findViewById(R.id.statu_sc);
        }
    }

    public RecyclerViewActionListener getRecyclerViewActionListener() {
        return recyclerViewActionListener;
    }

    public void setRecyclerViewActionListener(RecyclerViewActionListener recyclerViewActionListener) {
        this.recyclerViewActionListener = recyclerViewActionListener;
    }

    public List<TopicStatu> getList() {
        return list;
    }

    public void setList(List<TopicStatu> list) {
        this.list = list;
    }
}
