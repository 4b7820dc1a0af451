/*
 * Binds Article results into a card layout showing a sentiment icon, the title tinted by read
 * state, post time, source icon and name, similar-result count, keywords and warning state. Taps
 * and long presses are forwarded to an optional listener. Most formatting goes through
 * VitaminUtils. The view type set with setViewType switches the card to a reduced form with two
 * buttons hidden and a different remove label.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.glide.GlideApp;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索文章适配器
 */
public class SearchArticleAdapter extends RecyclerView.Adapter<SearchArticleAdapter.TopicHolder> {

    private static final String TAG = "SearchArticleAdapter";

    private List<Article> list = new ArrayList<>();
    private Context context;

    /**
     * Receives both onItemClick and onItemLongClick; it may stay null, which both handlers check
     * at event time.
     */
    private RecyclerViewClickListener recyclerViewActionListener;

    //视图类型，为 1 时隐藏预警和正负面按钮
    private int viewType;

    public SearchArticleAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType parameter here is RecyclerView's, not the field of the same name; this
        // adapter does not override getItemViewType, so every row uses item_article.
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, final int position) {

        Article article = list.get(position);
        // Read articles take color_909a9a and unread ones color_404040; the color is chosen again
        // on each bind, so recycled rows don't inherit the last article's tint.
        holder.titleTv.setTextColor(VitaminUtils.getTintColor(context, article.isReadingStatu() ?
                R.color.color_909a9a : R.color.color_404040));

        // Runs before getSiteImage and getSiteName are read below, so whatever it sets on the
        // article is what this bind shows.
        VitaminUtils.judgeSiteNameAndSiteImage(article);
        VitaminUtils.setNatureImage(holder.natureIv, article.getSentimentStatus());

        VitaminUtils.setVitaminText(holder.titleTv, article.getTitle(), View.INVISIBLE);

        VitaminUtils.setVitaminText(holder.timeTv, article.getPostTime());


        // getSiteImage is an int drawable resource id, with 0 meaning no icon. Glide loads it by
        // the boxed id, and the icon is set visible or gone explicitly in both cases, so recycled
        // rows stay correct.
        if (article.getSiteImage() != 0) {
            GlideApp.with(context).asDrawable().load(Integer.valueOf(article.getSiteImage())).into(holder.siteIv);
            holder.siteIv.setVisibility(View.VISIBLE);
        } else {
            holder.siteIv.setVisibility(View.GONE);
        }

        VitaminUtils.setVitaminText(holder.siteNameTv, article.getSiteName());

        // Zero hides the count; otherwise the count is shown with the 条 suffix, so 3 becomes "3条".
        if (article.getSimilarCount()==0){
            holder.similarCountTv.setVisibility(View.GONE);
        }else {
            VitaminUtils.setVitaminText(holder.similarCountTv,article.getSimilarCount()+"条");
        }

        VitaminUtils.setVitaminText(holder.keyWordTv, article.getKeywords());


        // isStageStatus drives three views together: the warning tag's visibility, the check
        // view's label and its checked state, so the three cannot disagree for one article.
        holder.waringTypeTv.setVisibility(article.isStageStatus() ? View.VISIBLE : View.GONE);

        holder.waringCtv.setText(article.isStageStatus() ? R.string.text_waring : R.string.text_not_waring);
        holder.waringCtv.setChecked(article.isStageStatus());

        // A viewType of 1 hides the warning button and the positive-and-negative button and
        // relabels the remove action with text_remove_waring; any other value leaves the layout's
        // defaults.
        if (viewType == 1) {
            holder.waringBt.setVisibility(View.GONE);
            holder.positiveAndNegativeBt.setVisibility(View.GONE);
            holder.removeTv.setText(R.string.text_remove_waring);
        }


        holder.itemView.setOnClickListener((view) -> {
            if (recyclerViewActionListener != null) {
                recyclerViewActionListener.onItemClick(view, holder.getAdapterPosition());
            }
        });

        // Returning true consumes the long press, so the view does not also fire its ordinary
        // click afterwards.
        holder.itemView.setOnLongClickListener(view -> {
            if (recyclerViewActionListener != null) {
                recyclerViewActionListener.onItemLongClick(view, holder.getAdapterPosition());
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<Article> getList() {
        return list;
    }

    public void setList(List<Article> list) {
        this.list = list;
    }

    public RecyclerViewClickListener getRecyclerViewActionListener() {
        return recyclerViewActionListener;
    }

    public void setRecyclerViewActionListener(RecyclerViewClickListener recyclerViewActionListener) {
        this.recyclerViewActionListener = recyclerViewActionListener;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    class TopicHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView natureIv;
        //标题
        private AppCompatTextView titleTv;
        //发布时间
        private AppCompatTextView timeTv;
        //来源图标
        private AppCompatImageView siteIv;
        //来源
        private AppCompatTextView siteNameTv;
        //预警标识
        private AppCompatTextView waringTypeTv;
        //相似数量
        private AppCompatTextView similarCountTv;
        //关键字
        private AppCompatTextView keyWordTv;

        //菜单布局
        private LinearLayoutCompat menuLl;
        private FrameLayout positiveAndNegativeBt;
        private FrameLayout waringBt;
        private FrameLayout removeBt;

        private AppCompatImageView menuIv;


        private AppCompatCheckedTextView waringCtv;
        //移除按钮文字
        private AppCompatTextView removeTv;

        public TopicHolder(@NonNull View itemView) {
            super(itemView);

            natureIv = itemView.findViewById(R.id.nature_iv);

            titleTv = itemView.findViewById(R.id.title_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            siteIv = itemView.findViewById(R.id.site_iv);
            siteNameTv = itemView.findViewById(R.id.site_name_tv);
            waringTypeTv = itemView.findViewById(R.id.waring_type_tv);
            similarCountTv = itemView.findViewById(R.id.similar_count_tv);
            keyWordTv = itemView.findViewById(R.id.key_word_tv);
            menuLl = itemView.findViewById(R.id.menu_ll);

            positiveAndNegativeBt = itemView.findViewById(R.id.positive_and_negative_bt);

            waringBt = itemView.findViewById(R.id.waring_bt);
            removeBt = itemView.findViewById(R.id.remove_bt);

            menuIv = itemView.findViewById(R.id.menu_iv);

            waringCtv = itemView.findViewById(R.id.waring_ctv);
            removeTv = itemView.findViewById(R.id.remove_tv);


            // Hidden once per holder at creation; no bind step sets them visible, so the menu
            // layout and icon stay hidden for every row of this adapter.
            menuLl.setVisibility(View.GONE);
            menuIv.setVisibility(View.GONE);
        }
    }
}
