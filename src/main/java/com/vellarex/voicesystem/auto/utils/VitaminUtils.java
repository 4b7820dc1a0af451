/*
 * Static helpers that move selection state, article fields and HTML strings onto Android views.
 * Several methods read or change the selection flag on PopuMenu lists: they clear it, default it
 * to the first entry, join the selected ids or find the first selected entry. The text setters
 * parse HTML with Html.fromHtml and switch visibility, using a caller-chosen visibility when the
 * value is empty. Article helpers map integer style, nature and level codes to icons, strings and
 * tint colours, and getClickableHtml sends link taps to a caller callback. Nothing is kept between
 * calls.
 */
package com.vellarex.voicesystem.auto.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.vellarex.framework.base.BaseEntity;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.PopuMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public class VitaminUtils {
    private static final String TAG = "VitaminUtils";

    /**
     * 清空操作
     * 清空所有选中
     *
     * @param list
     */
    public static void clearSelection(List<PopuMenu> list) {
        // A null or empty list returns unchanged; otherwise every entry's flag is set false, with
        // each entry seen through its BaseEntity type.
        if (list == null || list.isEmpty()) return;
        for (BaseEntity entity : list) {
            entity.setSelection(false);
        }
    }

    /**
     * 单选栏菜单
     * 清空非当前position外所有选中
     *
     * @param list
     * @param position
     */
    public static void clearSelection(List<PopuMenu> list, int position) {
        // The entry at position keeps its flag, true or false, and all others are cleared; for
        // example, with size 3 and position 1, entries 0 and 2 are cleared, while a position
        // outside 0..size-1 clears every entry.
        if (list == null || list.isEmpty()) return;
        for (int i = 0; i < list.size(); i++) {
            if (i != position) {
                list.get(i).setSelection(false);
            }
        }
    }

    /**
     * 默认显示第一条
     * 选须勾选那条
     * 默认全部
     *
     * @param list
     * @param position
     * @return
     */
    public static String getSelectionText(List<PopuMenu> list, int position) {
        if (list == null || list.isEmpty()) return "全部";
        // Becomes false as soon as any entry is selected; when it stays true, the first entry is
        // marked selected as a side effect and its name is returned.
        boolean clearSelection = true;
        for (PopuMenu menu : list) {
            if (menu.isSelection()) {
                clearSelection = false;
            }
        }
        if (clearSelection) {
            // Any exception while marking or reading the first entry falls back to "全部", the same
            // text returned for a null or empty list.
            try {
                list.get(0).setSelection(true);
                return list.get(0).getName();
            } catch(Exception e) {
                return "全部";
            }
        }
        // Returns the name at position whatever entry is actually selected, and position is not
        // checked against the list size, so the caller must pass a valid index.
        return list.get(position).getName();
    }

    /**
     * Resolves the colour resource through ContextCompat and wraps it as a single-colour
     * ColorStateList, which the warning helpers below use for drawable and background tints.
     */
    public static ColorStateList getTintColor(Context context, int id) {
        return ColorStateList.valueOf(ContextCompat.getColor(context, id));
    }

    /**
     * Passes no image getter and type 0, so an empty value hides the view with GONE.
     */
    public static void setVitaminText(AppCompatTextView view, String value) {
        setVitaminText(view, value, null, 0);
    }

    public static void setVitaminText(AppCompatTextView view, String value, int type) {
        setVitaminText(view, value, null, type);
    }

    /**
     * 设置html文本
     *
     * @param view
     * @param value
     * @param type   空值时的可见性，0 为 gone
     */
    public static void setVitaminText(AppCompatTextView view, String value, Html.ImageGetter getter, int type) {
        if (view == null) return;
        // Only 0 is remapped to GONE; any other value goes to setVisibility as given, so passing
        // View.INVISIBLE keeps the empty view's layout space.
        if (type == 0) type = View.GONE;
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(type);
            return;
        }
        // The getter resolves img tags in the HTML; no tag handler is given, so unknown tags get
        // no custom handling.
        view.setText(Html.fromHtml(value, getter, null));
        view.setVisibility(View.VISIBLE);
    }

    public static void setVitaminEllipsizeText(AppCompatTextView view, String value,
                                               Html.ImageGetter getter, int ellipsisChar, int type) {
        if (view == null) return;
        if (type == 0) type = View.GONE;
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(type);
            return;
        }
        // The truncation width in pixels is ellipsisChar times the view's max lines, measured with
        // the view's own paint; for example, 300 and 2 lines allow 600 px, and longer text is cut
        // in the middle with an ellipsis.
        view.setText(TextUtils.ellipsize(Html.fromHtml(value, getter, null), view.getPaint(),
                ellipsisChar * view.getMaxLines(), TextUtils.TruncateAt.MIDDLE));
        view.setVisibility(View.VISIBLE);
    }


    /**
     * 站点名称和图标
     *
     * @param article
     */
    public static void judgeSiteNameAndSiteImage(Article article) {
        // The site name defaults to the website name, and styles 4 and 6 replace it with the
        // author; a style outside 1..9 leaves the image id at 0, and both results are written back
        // to the article.
        String siteName = article.getWebsiteName();
        int siteImageId = 0;
        switch (article.getStyle()) {
            case 1:
                siteImageId = R.mipmap.icon_zd_bbs;
                break;
            case 2:
                siteImageId = R.mipmap.icon_zd_blog;
                break;
            case 3:
                siteImageId = R.mipmap.icon_zd_news;
                break;
            case 4:
                siteName = article.getAuthor();
                siteImageId = R.mipmap.icon_zd_weibo;
                break;
            case 5:
                siteImageId = R.mipmap.icon_zd_zm;
                break;
            case 6:
                siteName = article.getAuthor();
                siteImageId = R.mipmap.icon_zd_wechat;
                break;
            case 7:
                siteImageId = R.mipmap.icon_zd_app;
                break;
            case 8:
                siteImageId = R.mipmap.icon_zd_qd;
                break;
            case 9:
                siteImageId = R.mipmap.icon_zd_vedio;
                break;
        }
        article.setSiteName(siteName);
        article.setSiteImage(siteImageId);
    }

    /**
     * 数组拼接-ids
     *
     * @param data
     * @return
     */
    public static String getMenuIds(List<PopuMenu> data) {
        // Collects the ids of selected entries in list order and joins them with commas; selected
        // ids 3 and 7 give "3,7", and no selection gives "".
        if (data == null || data.isEmpty()) return "";
        List<Object> ids = new ArrayList<>();
        for (PopuMenu menu : data) {
            if (menu.isSelection()) {
                ids.add(menu.getId());
            }
        }
        return TextUtils.join(",", ids);
    }

    /**
     * 设置舆情性质
     *
     * @param imageView
     * @param nature
     */
    public static void setNatureImage(AppCompatImageView imageView, Integer nature) {
        // A null nature leaves the image unchanged; 1 and 2 each pick their own image, while 3 and
        // every other value share tip_zhong.
        if (nature == null) return;
        switch (nature) {
            case 1:
                imageView.setImageResource(R.mipmap.tip_bad);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.tip_good);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.tip_zhong);
                break;
            default:
                imageView.setImageResource(R.mipmap.tip_zhong);
                break;

        }
    }

    /**
     * 设置文本加空值处理
     *
     * @param view
     * @param value
     */
    public static void setEmptyText(View view, String value) {
        // A null or empty value is written as ""; a view that is neither an AppCompatEditText nor
        // an AppCompatTextView is left untouched.
        if (view == null) return;
        if (view instanceof AppCompatEditText) {
            String text = "";
            if(!TextUtils.isEmpty(value)) text += value;
            ((AppCompatEditText) view).setText(text);
        } else if(view instanceof AppCompatTextView) {
            String text = "";
            if(!TextUtils.isEmpty(value)) text += value;
            ((AppCompatTextView) view).setText(text);
        }
    }

    /**
     * String参数格式化
     *
     * @param text
     * @return
     */
    public static String formatEmptyParams(String text) {
        // Null, "" and the literal text "null" all come back as ""; any other text is returned
        // unchanged.
        return TextUtils.isEmpty(text) ? "" : Objects.equals(text, "null") ? "" : text;
    }

    /**
     * 预警当前选择id
     *
     * @param data
     * @return
     */
    public static PopuMenu getSelectedMenu(List<PopuMenu> data) {
        // Returns the first selected entry in list order, or null when the list is null or empty
        // or has no selected entry.
        PopuMenu selectedMenu = null;
        if (data == null || data.isEmpty()) return selectedMenu;
        for (PopuMenu menu : data) {
            if (menu.isSelection()) {
                selectedMenu = menu;
                break;
            }
        }
        return selectedMenu;
    }

    /**
     * 获取GregorianCalendar
     * @param dateTime
     * @param isSub
     * @return
     */
    public static GregorianCalendar getGregorianCalendar(String dateTime, boolean isSub) {
        GregorianCalendar now = new GregorianCalendar();
        try {
            // Parses with the default locale and time zone; GregorianCalendar.add clamps the day,
            // so going back six months from the 31st lands on the last day of a shorter month.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
            now.setTime(date);
            if (isSub) {
                now.add(GregorianCalendar.MONTH, -6);
            }
        } catch (Exception e) {
            now.setTime(new Date());
            if (isSub) {
                now.add(GregorianCalendar.MONTH, -6);
            }
        }
        return now;
    }

    /**
     * 设置预警标状态
     * @param view
     * @param article
     * @param from
     */
    public static void setWaringStatu(AppCompatCheckedTextView view, Article article, int from) {
        if (view == null || article == null)
            return;
        // The focus level only picks text and colour when stage status is set; a non-staged
        // article or a level outside 1..3 gets the color_707a80 style, with from == 1 choosing
        // text_change_waring and any other value text_not_waring.
        if (article.isStageStatus()) {
            switch (article.getFouceLevel()) {
                case 1:
                    view.setText(R.string.text_waring_menu_urgent);
                    view.setTextColor(view.getContext().getResources().getColor(R.color.color_fe6880));
                    // The text colour and the compound drawable tint use the same resource, so the
                    // label and its icon always match.
                    view.setCompoundDrawableTintList(getTintColor(view.getContext(), R.color.color_fe6880));
                    break;
                case 2:
                    view.setText(R.string.text_waring_menu_important);
                    view.setTextColor(view.getContext().getResources().getColor(R.color.color_f6c66f));
                    view.setCompoundDrawableTintList(getTintColor(view.getContext(), R.color.color_f6c66f));
                    break;
                case 3:
                    view.setText(R.string.text_waring_menu_commonly);
                    view.setTextColor(view.getContext().getResources().getColor(R.color.color_5ab8fa));
                    view.setCompoundDrawableTintList(getTintColor(view.getContext(), R.color.color_5ab8fa));
                    break;
                default:
                    view.setText(from == 1 ? R.string.text_change_waring : R.string.text_not_waring);
                    view.setTextColor(view.getContext().getResources().getColor(R.color.color_707a80));
                    view.setCompoundDrawableTintList(getTintColor(view.getContext(), R.color.color_707a80));
                    break;
            }
        } else {
            view.setText(from == 1 ? R.string.text_change_waring : R.string.text_not_waring);
            view.setTextColor(view.getContext().getResources().getColor(R.color.color_707a80));
            view.setCompoundDrawableTintList(getTintColor(view.getContext(), R.color.color_707a80));
        }
    }

    public static void setWaringLevelText(AppCompatTextView view, Article article) {
        if (view == null)
            return;
        // A null article hides the view; levels 1 to 3 set the text and background tint and show
        // it, and any other level hides it.
        if (article == null) {
            view.setVisibility(View.GONE);
            return;
        }
        switch (article.getFouceLevel()) {
            case 1:
                view.setText(R.string.text_waring_menu_urgent);
                view.setBackgroundTintList(getTintColor(view.getContext(), R.color.color_fe6880));
                view.setVisibility(View.VISIBLE);
                break;
            case 2:
                view.setText(R.string.text_waring_menu_important);
                view.setBackgroundTintList(getTintColor(view.getContext(), R.color.color_f6c66f));
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                view.setText(R.string.text_waring_menu_commonly);
                view.setBackgroundTintList(getTintColor(view.getContext(), R.color.color_5ab8fa));
                view.setVisibility(View.VISIBLE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 富文本内容点击事件处理
     *
     * @param clickableHtml
     * @param clickableSpan
     * @return
     */
    public static CharSequence getClickableHtml(String clickableHtml, VitaminClickableSpan clickableSpan) {
        // FROM_HTML_MODE_COMPACT separates block elements with a single newline; the result is
        // copied into a mutable builder so its spans can be swapped.
        Spanned spannedHtml = HtmlCompat.fromHtml(clickableHtml, HtmlCompat.FROM_HTML_MODE_COMPACT);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            int start = clickableHtmlBuilder.getSpanStart(span);
            int end = clickableHtmlBuilder.getSpanEnd(span);
            int flags = clickableHtmlBuilder.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {
                    // With a null callback a tap on a link does nothing, since the URLSpan that
                    // would open the URL has been removed.
                    if (clickableSpan == null) return;
                    clickableSpan.onClick(view, span);
                }
            };
            // Puts a ClickableSpan over the same range with the same flags in place of the URLSpan,
            // so a tap reaches only the callback. The callback receives the original URLSpan, so
            // the receiver can still read its URL.
            clickableHtmlBuilder.removeSpan(span);
            clickableHtmlBuilder.setSpan(clickable, start, end, flags);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Callers of getClickableHtml implement this to receive the tapped view and the URLSpan that
     * covered the tapped range.
     */
    public interface VitaminClickableSpan {
        void onClick(View view, URLSpan urlSpan);
    }

    public static void judgeSiteImage(ImageView siteImage, int siteImageId) {
        // Only the two listed ids set an image; any other id leaves the current image as it was.
        switch (siteImageId) {
            case 52163:
                siteImage.setImageResource(R.mipmap.icon_zd_weibo);
                break;
            case 419186:
                siteImage.setImageResource(R.mipmap.icon_zd_wechat);
                break;
        }
    }

    /**
     * 富文本标签图片问题
     *
     * @param fireLevel
     * @return
     */
    public static String getHtmlFireTagImage(int fireLevel) {
        // Non-zero levels always produce five img tags: positions up to fireLevel use the first
        // src and the rest the second, so 3 gives three of the first and two of the second; a
        // negative level gives five of the second and a level above 5 five of the first.
        if (fireLevel == 0) return "";
        StringBuffer fire = new StringBuffer();
        for (int i = 1; i <= 5; i++) {
            if (fireLevel >= i) {
                fire.append("<img src=\"2131624014\"/>");
            } else {
                fire.append("<img src=\"2131624013\"/>");
            }
        }
        return fire.toString();
    }

    /**
     * 获取当前文本字段占用屏幕宽度最大数
     *
     * @param text
     * @param paint
     * @param maxLineWidth
     * @return
     */
    public static int getLineMaxNumber(String text, TextPaint paint, int maxLineWidth) {
        // Null or empty text returns 0 without building a layout.
        if (text == null || "".equals(text)) return 0;
        // 只测量第一行能够容纳的最后一个字符位置
        StaticLayout staticLayout = new StaticLayout(text, paint, maxLineWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // The line end is the offset just past the first wrapped line at maxLineWidth, which
        // equals the number of characters that fit; text that fits on one line returns its full
        // length, and a line ending in a newline counts that newline.
        return staticLayout.getLineEnd(0);
    }
}
