/*
 * Binds Topic entries to rows that show a name, a status icon and tint, and three action areas,
 * and forwards taps to a RecyclerViewActionListener. Status 0 gets one look and every other value
 * gets the other; the adapter never changes the status itself and leaves that to the listener's
 * changeStatu. Taps on the row and on the update area both go to onItemClick, the open area goes
 * to changeStatu and the remove area to remove. Each tap passes the adapter position read at tap
 * time. The list is kept by reference and setList does not notify.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> {
    private Context context;
    private List<Topic> list = new ArrayList<>();

    private RecyclerViewActionListener recyclerViewActionListener;

    /**
     * Adds the status and remove actions to the plain item click. onItemClick receives the tapped
     * view, which is how a row tap and an update tap can be told apart.
     */
    public interface RecyclerViewActionListener extends RecyclerViewClickListener {
        void remove(int position);

        void changeStatu(int position);
    }

    public TopicAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        Topic topic = list.get(position);
        holder.nameTv.setText(topic.getName());

        // Only 0 selects the visible icon and the open text; any other value, negative ones
        // included, falls to the else branch.
        if (topic.getStatus() == 0) {
            holder.statusIv.setVisibility(View.VISIBLE);
            holder.nameTv.setCompoundDrawableTintList(VitaminUtils.getTintColor(context, R.color.color_f69784));
            holder.changeStatuTv.setText(R.string.text_statu_open);
        } else {
            holder.statusIv.setVisibility(View.GONE);
            holder.nameTv.setCompoundDrawableTintList(VitaminUtils.getTintColor(context, R.color.color_57b4ec));
            holder.changeStatuTv.setText(R.string.text_statu_close);
        }

        // Handlers are attached only when a listener is already set at bind time, so the listener
        // should be set before the list is shown. Rows bound before that get no handlers until
        // they are bound again.
        if (recyclerViewActionListener != null) {
            holder.itemView.setOnClickListener(v -> recyclerViewActionListener.onItemClick(v, holder.getAdapterPosition()));
            holder.updateLl.setOnClickListener(v -> recyclerViewActionListener.onItemClick(v, holder.getAdapterPosition()));
            holder.openLl.setOnClickListener(v -> recyclerViewActionListener.changeStatu(holder.getAdapterPosition()));
            holder.removeLl.setOnClickListener(v -> recyclerViewActionListener.remove(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the child views once per inflated row, so each bind only sets values on them.
     */
    class TopicHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView nameTv;
        private AppCompatImageView statusIv;
        private LinearLayoutCompat updateLl;
        private LinearLayoutCompat openLl;
        private LinearLayoutCompat removeLl;
        private AppCompatCheckedTextView changeStatuTv;

        public TopicHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.name_tv);
            statusIv = view.findViewById(R.id.status_iv);
            updateLl = view.findViewById(R.id.update_ll);
            openLl = view.findViewById(R.id.open_ll);
            removeLl = view.findViewById(R.id.remove_ll);
            changeStatuTv = view.findViewById(R.id.change_statu_tv);
        }
    }

    public RecyclerViewActionListener getRecyclerViewActionListener() {
        return recyclerViewActionListener;
    }

    public void setRecyclerViewActionListener(RecyclerViewActionListener recyclerViewActionListener) {
        this.recyclerViewActionListener = recyclerViewActionListener;
    }

    public List<Topic> getList() {
        return list;
    }

    public void setList(List<Topic> list) {
        this.list = list;
    }
}
