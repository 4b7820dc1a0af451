/*
 * Shows a list of Search records as keyword rows in a RecyclerView and reports row taps to an
 * optional RecyclerViewClickListener. The caller supplies the list with setList and attaches the
 * listener. Each bind copies the record's word into the row and installs a click handler that
 * looks the listener up at tap time, so a listener set later still works for rows already on
 * screen.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字适配器
 */
public class KeyWordAdapter extends RecyclerView.Adapter<KeyWordAdapter.SearchHolder> {

    /**
     * Starts empty, so getItemCount is 0 before setList is called. setList replaces this reference
     * with the caller's own list instead of copying it, and nothing here tells the RecyclerView to
     * redraw.
     */
    private List<Search> list=new ArrayList<>();
    private Context context;

    private RecyclerViewClickListener recyclerViewClickListener;

    public KeyWordAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(context).inflate(R.layout.item_keyword,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, final int p) {

        Search search =list.get(p);

        holder.keywordTv.setText(search.getWord());

        holder.itemView.setOnClickListener((view)->{
            if (recyclerViewClickListener!=null){
                // The position is read when the tap happens, not the p captured at bind time, so
                // it stays correct after inserts or moves. For a row that is being removed,
                // RecyclerView reports NO_POSITION (-1).
                recyclerViewClickListener.onItemClick(view,holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<Search> getList() {
        return list;
    }

    public void setList(List<Search> list) {
        this.list = list;
    }

    public RecyclerViewClickListener getRecyclerViewClickListener() {
        return recyclerViewClickListener;
    }

    public void setRecyclerViewClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
    }



    class SearchHolder extends RecyclerView.ViewHolder{

        private AppCompatTextView keywordTv;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            keywordTv=itemView.findViewById(R.id.key_word_tv);
        }
    }
}
