/*
 * Shows ranked trending entries in one of two row layouts, chosen for the whole list by
 * setHotData: a plain ranking row with special backgrounds for the top three, or a detailed row
 * that adds a type label and last update time. getItemViewType reports the flag,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder branches on the holder's
 * class. Changing the flag therefore needs the RecyclerView to re-query view types, for example
 * through a notify call, before rows switch layout. Both holders wire their click handler once in
 * the constructor and report the tapped position to an optional listener.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.SearchHot;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热点适配器
 */
public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG="SearchHotAdapter";

    /**
     * View-type codes returned by getItemViewType: 0 selects item_search_hot and 1 selects
     * item_search_hot_data.
     */
    public static final int SEARCH_HOT_TYPE = 0;
    public static final int SEARCH_HOT_DATA_TYPE = 1;

    private List<SearchHot> list = new ArrayList<>();
    private Context context;

    /**
     * Defaults to false, so every row uses the plain ranking layout until setHotData(true) is
     * called.
     */
    private boolean isHotData;

    private RecyclerViewClickListener recyclerViewClickListener;


    public SearchHotAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, which onCreateViewHolder compares against.
        return isHotData ? SEARCH_HOT_DATA_TYPE : SEARCH_HOT_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than SEARCH_HOT_DATA_TYPE falls through to the plain ranking layout.
        if (viewType == SEARCH_HOT_DATA_TYPE) {
            return new SearchHotDataHolder(LayoutInflater.from(context).inflate(R.layout.item_search_hot_data, parent, false));
        }
        return new SearchHotHolder(LayoutInflater.from(context).inflate(R.layout.item_search_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final SearchHot searchHot = list.get(position);
        // Branching on the holder's class, not on isHotData, keeps each bind consistent with the
        // views the holder actually has, even if the flag changed after the holder was created.
        if (viewHolder instanceof SearchHotHolder) {
            SearchHotHolder holder = (SearchHotHolder) viewHolder;
            formatIdTv(holder.idTv, position);
            // The name is parsed as HTML, so markup inside it is rendered as styled text instead
            // of being shown literally.
            holder.titleTv.setText(Html.fromHtml(VitaminUtils.formatEmptyParams(searchHot.getName())));
            holder.hitsTv.setText(VitaminUtils.formatEmptyParams(searchHot.getValue()));
            holder.rankingTimeTv.setText(VitaminUtils.formatEmptyParams(searchHot.getCountTop()));
            // Appending the empty string turns getNo into text before formatting.
            holder.rankingTv.setText(VitaminUtils.formatEmptyParams(searchHot.getNo()+""));
        } else {
            SearchHotDataHolder holder = (SearchHotDataHolder) viewHolder;
            holder.titleTv.setText(Html.fromHtml(VitaminUtils.formatEmptyParams(searchHot.getName())));
            setHotType(holder.searchTypeTv, searchHot.getType());
            holder.rankingTimeTv.setText(VitaminUtils.formatEmptyParams(searchHot.getCountTop()));
            holder.hitsTv.setText(VitaminUtils.formatEmptyParams(searchHot.getValue()));
            holder.lastRankingTimeTv.setText(VitaminUtils.formatEmptyParams(searchHot.getUpdateTime()));
            holder.rankingTv.setText(VitaminUtils.formatEmptyParams(searchHot.getNo()+""));

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<SearchHot> getList() {
        return list;
    }

    public void setList(List<SearchHot> list) {
        this.list = list;
    }

    public RecyclerViewClickListener getRecyclerViewClickListener() {
        return recyclerViewClickListener;
    }

    public void setRecyclerViewClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    public boolean isHotData() {
        return isHotData;
    }

    public void setHotData(boolean hotData) {
        isHotData = hotData;
    }

    class SearchHotHolder extends RecyclerView.ViewHolder {
        private TextView idTv;
        private TextView titleTv;
        private ImageView hotIv;
        private TextView hitsTv;
        private TextView rankingTimeTv;
        private TextView rankingTv;

        public SearchHotHolder(@NonNull View itemView) {
            super(itemView);
            idTv = itemView.findViewById(R.id.id_tv);
            titleTv = itemView.findViewById(R.id.title_tv);
            hotIv = itemView.findViewById(R.id.hot_iv);
            hitsTv = itemView.findViewById(R.id.hits_tv);
            rankingTimeTv = itemView.findViewById(R.id.ranking_time_tv);
            rankingTv = itemView.findViewById(R.id.ranking_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerViewClickListener != null) {
                        // The adapter position is read at tap time, so the reported index follows
                        // inserts and moves since the last bind; RecyclerView gives NO_POSITION
                        // (-1) for a row that is being removed.
                        recyclerViewClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Holder for the detailed layout. It has no id view, so formatIdTv is used only for plain
     * ranking rows.
     */
    class SearchHotDataHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView searchTypeTv;
        private TextView rankingTimeTv;
        private TextView hitsTv;
        private TextView lastRankingTimeTv;
        private TextView rankingTv;

        public SearchHotDataHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            searchTypeTv = itemView.findViewById(R.id.search_type_tv);
            rankingTimeTv = itemView.findViewById(R.id.ranking_time_tv);
            hitsTv = itemView.findViewById(R.id.hits_tv);
            lastRankingTimeTv = itemView.findViewById(R.id.last_ranking_time_tv);
            rankingTv = itemView.findViewById(R.id.ranking_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerViewClickListener != null) {
                        // Same tap handling as the plain holder, set once here instead of on each
                        // bind, so recycling doesn't reattach it.
                        recyclerViewClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Positions 0 to 2 show the icon_ph_number_one, two and three backgrounds with empty text.
     * From position 3 on, the text is the position plus one and the background is cleared, so
     * position 3 shows "4". Both text and background are reset in every case because a recycled
     * view may still hold the other style.
     */
    private void formatIdTv(TextView idTv, int position) {
        switch (position) {
            case 0:
                idTv.setText("");
                idTv.setBackgroundResource(R.mipmap.icon_ph_number_one);
                break;
            case 1:
                idTv.setText("");
                idTv.setBackgroundResource(R.mipmap.icon_ph_number_two);
                break;
            case 2:
                idTv.setText("");
                idTv.setBackgroundResource(R.mipmap.icon_ph_number_three);
                break;
            default:
                idTv.setText(String.valueOf(position + 1));
                idTv.setBackground(null);
                break;
        }
    }

    /**
     * Maps a type code to a label and a text color. Codes 1 to 5 each have their own pair; any
     * other code, including 0 or a negative value, gets the 其它 label and the default branch's
     * color.
     */
    private void setHotType(TextView view, int type) {
        switch (type) {
            case 1:
                view.setText("抖音");
                view.setTextColor(Color.parseColor("#E35D5B"));
                break;
            case 2:
                view.setText("微博");
                view.setTextColor(Color.parseColor("#EB8446"));
                break;
            case 3:
                view.setText("头条");
                view.setTextColor(Color.parseColor("#EB42A2"));
                break;
            case 4:
                view.setText("百度");
                view.setTextColor(Color.parseColor("#0C9FF3"));
                break;
            case 5:
                view.setText("知乎");
                view.setTextColor(Color.parseColor("#2D4FE1"));
                break;
            default:
                view.setText("其它");
                view.setTextColor(Color.parseColor("#808080"));
                break;
        }
    }
}
