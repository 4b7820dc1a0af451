/*
 * Shows Article objects as preview rows of item_topic_preview with a title and an abstract, and
 * forwards taps and long presses to an optional RecyclerViewClickListener. The list is held by
 * reference, so the caller replaces or edits it and then notifies the adapter.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览文章列表
 */
public class ArticlePreviewAdapter extends RecyclerView.Adapter<ArticlePreviewAdapter.ArticleHolder> {

    private static final String TAG = "ArticlePreviewAdapter";

    private Context context;

    private List<Article> list = new ArrayList<>();

    private RecyclerViewClickListener recyclerViewActionListener;

    public ArticlePreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        Article article = list.get(position);
        VitaminUtils.judgeSiteNameAndSiteImage(article);
        // The title and abstract both go through setVitaminText, left invisible when empty.
        VitaminUtils.setVitaminText(holder.titleTv, article.getTitle(), View.INVISIBLE);
        VitaminUtils.setVitaminText(holder.contentTv, article.getAbContent(), View.INVISIBLE);
        // Positions are read with getAdapterPosition at click time, so they follow insertions and
        // removals made since the bind; during pending changes the value can be NO_POSITION (-1).
        holder.itemView.setOnClickListener(view -> {
            if (recyclerViewActionListener != null) {
                recyclerViewActionListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            if (recyclerViewActionListener != null) {
                recyclerViewActionListener.onItemLongClick(view, holder.getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so no click
            // follows it.
            return true;
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    class ArticleHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView natureIv;

        private AppCompatTextView titleTv;

        private AppCompatTextView contentTv;


        public ArticleHolder(View view) {
            super(view);
            natureIv = view.findViewById(R.id.nature_iv);
            titleTv = view.findViewById(R.id.title_tv);
            contentTv = view.findViewById(R.id.content_tv);
        }
    }

    public List<Article> getList() {
        return list;
    }

    public void setList(List<Article> list) {
        // Keeps the given list itself and does not notify; a null list makes getItemCount throw.
        this.list = list;
    }

    public RecyclerViewClickListener getRecyclerViewActionListener() {
        return recyclerViewActionListener;
    }

    public void setRecyclerViewActionListener(RecyclerViewClickListener recyclerViewActionListener) {
        this.recyclerViewActionListener = recyclerViewActionListener;
    }



}
