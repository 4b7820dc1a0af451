/*
 * Binds a list of Article objects into rows of item_article. Each row has a styled title, a site
 * icon and name, a similar-article count, keywords, a warning level and a time, plus a hidden
 * action menu. The host sets the list, viewType and topicId. It then gets callbacks through
 * RecyclerViewActionListener for taps, long presses and the three menu buttons, and through
 * RecyclerViewSimilarCountListener for taps on the count. viewType and topicId are read only
 * inside onBindViewHolder, so changing them affects rows only when they are bound again.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.glide.GlideApp;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.utils.ScreenUtils;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.TopicHolder> {
    private static final String TAG = "ArticleAdapter";
    private Context context;
    private List<Article> list = new ArrayList<>();

    /**
     * Chooses, in onBindViewHolder, which time is shown and which menu buttons are hidden; the
     * cases are 1, 0, and any other value.
     */
    private int viewType;
    /**
     * When this is empty or null while viewType is 0, the warning and remove buttons are hidden.
     */
    private String topicId;
    /**
     * Pixel width handed to the title ellipsizing call; it is computed once in the constructor, so
     * it does not follow later screen changes.
     */
    private int lineWidth;

    private RecyclerViewActionListener recyclerViewActionListener;

    private RecyclerViewSimilarCountListener recyclerViewSimilarCountListener;


    public interface RecyclerViewActionListener extends RecyclerViewClickListener {

        void removeAction(int position);

        void positiveAndNegativeAction(int position);

        void waringAction(int position);
    }

    public interface RecyclerViewSimilarCountListener {

        void similarCountListenerAction(int position);
    }

    public ArticleAdapter(Context context) {
        // Screen width minus 30dp and 13dp converted to pixels; for example, a 1080-pixel screen
        // where those convert to 90 and 39 gives 951.
        this.lineWidth = ScreenUtils.getScreenWidth(context) - AppUtil.dpToPixel(context, 30) - AppUtil.dpToPixel(context, 13);
        this.context = context;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {

        // Position captured at bind time; the item and menu-button listeners report this value,
        // while the similar-count listener reads getAdapterPosition at click time.
        final int mPosition = position;

        // Holders are recycled, so the menu is closed on every bind; otherwise a menu left open on
        // one row would show on the article bound next.
        holder.menuLl.setVisibility(View.GONE);
        Article article = list.get(position);

        // Read articles get the color_909a9a resource and unread ones color_404040.
        holder.titleTv.setTextColor(VitaminUtils.getTintColor(context, article.isReadingStatu() ? R.color.color_909a9a : R.color.color_404040));
        VitaminUtils.judgeSiteNameAndSiteImage(article);
        VitaminUtils.setNatureImage(holder.natureIv, article.getSentimentStatus());

        {
            // The title is the article title followed by the HTML returned for its hot value, and
            // this getter resolves each image source found in that HTML.
            VitaminUtils.setVitaminEllipsizeText(holder.titleTv, article.getTitle() + VitaminUtils.getHtmlFireTagImage(article.getHot()), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        // The source must be a decimal resource id; a non-number or unknown id
                        // throws, the error is logged, and the getter returns null for that image.
                        int id = Integer.parseInt(source);
                        drawable = context.getResources().getDrawable(id, null);
                        // The drawable is given its intrinsic size as bounds, since a drawable
                        // with empty bounds has no size when drawn inside text.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    } catch (Exception e) {
                        Log.e(TAG, "getDrawable: ", e);
                    }
                    return drawable;
                }
            }, lineWidth, View.INVISIBLE);
        }

        // A site image of 0 means none, so the icon is removed from layout; otherwise Glide loads
        // it as a resource.
        if (article.getSiteImage() != 0) {
            GlideApp.with(context).asDrawable().load(article.getSiteImage()).into(holder.siteIv);
            holder.siteIv.setVisibility(View.VISIBLE);
        } else {
            holder.siteIv.setVisibility(View.GONE);
        }

        VitaminUtils.setVitaminText(holder.siteNameTv, article.getSiteName());

        // A count of 0 hides the view; otherwise the count is suffixed with 条, so 3 shows as "3条".
        if (article.getSimilarCount() == 0) {
            holder.similarCountTv.setVisibility(View.GONE);
        } else {
            VitaminUtils.setVitaminText(holder.similarCountTv, article.getSimilarCount() + "条");
        }

        VitaminUtils.setVitaminText(holder.keyWordTv, article.getKeywords());

        VitaminUtils.setWaringLevelText(holder.waringTypeTv, article);

        VitaminUtils.setWaringStatu(holder.waringCtv, article, viewType);

        // viewType 1 hides the positive/negative and remove buttons and shows the warning notice
        // time; 0 and all other values show the post time.
        switch (viewType) {
            default:
                VitaminUtils.setVitaminText(holder.timeTv, article.getPostTime());
                break;
            case 1:
                holder.positiveAndNegativeBt.setVisibility(View.GONE);
                holder.removeBt.setVisibility(View.GONE);
                VitaminUtils.setVitaminText(holder.timeTv, article.getWarningNoticeTime());
                break;
            case 0:
                VitaminUtils.setVitaminText(holder.timeTv, article.getPostTime());
                // With no topic id the warning and remove buttons are hidden, leaving only the
                // positive/negative button in the menu.
                if (TextUtils.isEmpty(topicId)) {
                    holder.waringBt.setVisibility(View.GONE);
                    holder.removeBt.setVisibility(View.GONE);
                }
                break;
        }

        holder.itemView.setOnClickListener(view -> {
            // Taps are forwarded only while the menu is closed, so a tap on a row whose menu is
            // open does nothing here.
            if (recyclerViewActionListener != null && holder.menuLl.getVisibility() == View.GONE) {
                recyclerViewActionListener.onItemClick(view, mPosition);
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            // A long press toggles the menu; onItemLongClick runs only when this press closed it,
            // and returning true consumes the press so no click follows.
            holder.menuLl.setVisibility(holder.menuLl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            if (recyclerViewActionListener != null && holder.menuLl.getVisibility() == View.GONE) {
                recyclerViewActionListener.onItemLongClick(view, mPosition);
            }
            return true;
        });

        // Each menu button closes the menu before forwarding, so the row is back to its plain
        // state whatever the listener then does.
        holder.positiveAndNegativeBt.setOnClickListener(view -> {
            holder.menuLl.setVisibility(View.GONE);
            if (recyclerViewActionListener != null) {
                recyclerViewActionListener.positiveAndNegativeAction(mPosition);
            }
        });

        holder.waringBt.setOnClickListener(view -> {
            holder.menuLl.setVisibility(View.GONE);
            if (recyclerViewActionListener != null) {
                recyclerViewActionListener.waringAction(mPosition);
            }
        });

        holder.removeBt.setOnClickListener(view -> {
            holder.menuLl.setVisibility(View.GONE);
            if (recyclerViewActionListener != null) {
                recyclerViewActionListener.removeAction(mPosition);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the row's views; the menu toggling and the similar-count tap are wired here once per
     * holder rather than on each bind.
     */
    class TopicHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView natureIv;
        private AppCompatTextView titleTv;
        private AppCompatTextView timeTv;
        private AppCompatImageView siteIv;
        private AppCompatTextView siteNameTv;
        private AppCompatTextView waringTypeTv;
        private AppCompatTextView similarCountTv;
        private AppCompatTextView keyWordTv;
        private LinearLayoutCompat menuLl;
        private FrameLayout positiveAndNegativeBt;
        private FrameLayout waringBt;
        private FrameLayout removeBt;

        private AppCompatImageView menuIv;

        private AppCompatCheckedTextView waringCtv;

        private AppCompatTextView removeTv;

        public TopicHolder(View view) {
            super(view);
            natureIv = view.findViewById(R.id.nature_iv);
            titleTv = view.findViewById(R.id.title_tv);
            timeTv = view.findViewById(R.id.time_tv);
            siteIv = view.findViewById(R.id.site_iv);
            siteNameTv = view.findViewById(R.id.site_name_tv);
            waringTypeTv = view.findViewById(R.id.waring_type_tv);
            similarCountTv = view.findViewById(R.id.similar_count_tv);
            keyWordTv = view.findViewById(R.id.key_word_tv);
            menuLl = view.findViewById(R.id.menu_ll);

            positiveAndNegativeBt = view.findViewById(R.id.positive_and_negative_bt);
            waringBt = view.findViewById(R.id.waring_bt);
            removeBt = view.findViewById(R.id.remove_bt);

            menuIv = view.findViewById(R.id.menu_iv);
            waringCtv = view.findViewById(R.id.waring_ctv);

            removeTv = view.findViewById(R.id.remove_tv);

            // The menu icon and the menu itself both toggle the menu, so a tap on the open menu
            // closes it.
            menuIv.setOnClickListener(v -> {
                menuLl.setVisibility(menuLl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            });

            menuLl.setOnClickListener(v -> {
                menuLl.setVisibility(menuLl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            });

            similarCountTv.setOnClickListener(v -> {
                if (recyclerViewSimilarCountListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter
                    // has pending changes; it is passed on unchanged.
                    recyclerViewSimilarCountListener.similarCountListenerAction(getAdapterPosition());
                }
            });

        }
    }

    /**
     * Returns the live list, so changes made through it show on screen only after the caller
     * notifies the adapter.
     */
    public List<Article> getList() {
        return list;
    }

    public void setList(List<Article> list) {
        // Stores the given list itself without notifying; the caller must call a notify method,
        // and a null list makes getItemCount throw.
        this.list = list;
    }

    public RecyclerViewActionListener getRecyclerViewActionListener() {
        return recyclerViewActionListener;
    }

    public void setRecyclerViewActionListener(RecyclerViewActionListener recyclerViewActionListener) {
        this.recyclerViewActionListener = recyclerViewActionListener;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public RecyclerViewSimilarCountListener getRecyclerViewSimilarCountListener() {
        return recyclerViewSimilarCountListener;
    }

    public void setRecyclerViewSimilarCountListener(RecyclerViewSimilarCountListener recyclerViewSimilarCountListener) {
        this.recyclerViewSimilarCountListener = recyclerViewSimilarCountListener;
    }
}
