/*
 * Shows Event items as rows of item_evnet with an image, a title, start and end dates and, for
 * events not stopped, a subscribe toggle. Taps on the row go to the listener's onItemClick and
 * taps on the toggle go to onSubscribe, both with the position read at click time. The list is
 * held by reference and set by the caller, which must notify the adapter after changing it.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.glide.GlideApp;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.framework.util.TimeUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.TopicHolder> {

    private Context context;
    private List<Event> list = new ArrayList<>();

    private RecyclerViewActionListener recyclerViewActionListener;

    private SimpleDateFormat simpleDateFormat;

    /**
     * Adds the subscribe callback to the plain click callbacks so one listener handles both.
     */
    public interface RecyclerViewActionListener extends RecyclerViewClickListener {
        void onSubscribe(int position);
    }


    public EventAdapter(Context context) {
        this.context = context;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_evnet, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        Event event = list.get(position);
        holder.titleTv.setText(event.getTitle());
        try {
            // The start time is parsed as yyyy-MM-dd and printed back in that pattern; if the
            // conversion throws for any reason, the view turns INVISIBLE so the row keeps its
            // layout.
            holder.startTimeTv.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(event.getStartTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
            holder.startTimeTv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            holder.startTimeTv.setVisibility(View.INVISIBLE);
        }

        try {
            // The end time follows the same rule on its own, so one bad date hides only its own
            // view.
            holder.endTimeTv.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(event.getEndTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
            holder.endTimeTv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            holder.endTimeTv.setVisibility(View.INVISIBLE);
        }

        // For running events, a status of 1 checks the toggle and labels it with text_unsubscribe;
        // any other status leaves it unchecked with text_subscribe. Stopped events hide the toggle
        // from layout.
        if (!event.isEventStop()) {
            holder.statuCtv.setText(context.getString(event.getStatu() == 1 ? R.string.text_unsubscribe : R.string.text_subscribe));
            holder.statuCtv.setChecked(event.getStatu() == 1);
            holder.statuCtv.setOnClickListener(view -> {
                // Without a listener the tap is ignored; the position passed on can be NO_POSITION
                // (-1) during pending adapter changes.
                if (recyclerViewActionListener == null) return;
                recyclerViewActionListener.onSubscribe(holder.getAdapterPosition());
            });

            holder.statuCtv.setVisibility(View.VISIBLE);
        } else {
            holder.statuCtv.setVisibility(View.GONE);
        }
        // If the image load fails, Glide shows the pic_none mipmap instead.
        GlideApp.with(context).load(event.getImagePath()).error(R.mipmap.pic_none).into(holder.image);
        holder.itemView.setOnClickListener(view -> {
            if (recyclerViewActionListener == null) return;
            recyclerViewActionListener.onItemClick(view, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class TopicHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        private TextView titleTv;

        private TextView startTimeTv;

        private TextView endTimeTv;

        private CheckedTextView statuCtv;

        public TopicHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            titleTv = view.findViewById(R.id.title_tv);
            startTimeTv = view.findViewById(R.id.start_time_tv);
            endTimeTv = view.findViewById(R.id.end_time_tv);
            statuCtv = view.findViewById(R.id.statu_ctv);

        }
    }

    public RecyclerViewActionListener getRecyclerViewActionListener() {
        return recyclerViewActionListener;
    }

    public void setRecyclerViewActionListener(RecyclerViewActionListener recyclerViewActionListener) {
        this.recyclerViewActionListener = recyclerViewActionListener;
    }

    public List<Event> getList() {
        return list;
    }

    public void setList(List<Event> list) {
        this.list = list;
    }
}
