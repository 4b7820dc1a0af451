/*
 * Shows one article's detail page in a web view and lets the user grade its sentiment, remove it,
 * set or cancel its warning level, add it to a briefing, open the source in a browser or share it.
 * The Detail passed in the intent drives the screen: its topic id and guid fetch the Article
 * through the presenter. The result then decides which menu buttons stay visible, marks the item
 * read and loads the page. Remove, grade and warning actions go out through viewer methods to the
 * presenter and come back in on-callbacks that post an ItemDataActionEvent so the list screen can
 * update the same row. Grade changes and non-zero warning changes also push the new value into the
 * page through a JavaScript call.
 */
package com.vellarex.voicesystem.auto.ui.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageButton;

import cn.jpush.android.helper.Logger;

import com.vellarex.framework.base.BaseWebViewActivity;
import com.vellarex.framework.base.BaseWebViewClient;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.entity.WebViewFinishListner;
import com.vellarex.framework.evnet.LoginInvalidEvent;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.framework.util.UrlDomainUtils;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.event.ItemDataActionEvent;
import com.vellarex.voicesystem.auto.ui.activity.briefing.BriefingAddActivity;
import com.vellarex.voicesystem.auto.ui.activity.portrait.UserPortraitActivity;
import com.vellarex.voicesystem.auto.ui.activity.similar.SimilarAcitvity;
import com.vellarex.voicesystem.auto.utils.DialogUtil;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for the bottom menu and as the viewer the presenter reports
 * results to.
 */
public class ArticleDetailActivity extends BaseWebViewActivity implements View.OnClickListener, ArticleDetailActivityViewer {
    private static final String TAG = ArticleDetailActivity.class.getSimpleName();

    /**
     * Intent extra key under which start stores the Detail and initData reads it back as a
     * Parcelable.
     */
    public static final String KEY_DETAIL = "key_detail";

    /**
     * Created in initPresenter before initData runs, because initData immediately asks it for the
     * article.
     */
    private ArticleDetailActivityPresenter presenter;

    /**
     * The only entry point shown; a null detail still starts the activity, which then shows a
     * toast and closes itself in initData.
     */
    public static void start(Context context, Detail detail) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(KEY_DETAIL, detail);
        context.startActivity(intent);
    }

    /**
     * detail is set in initData and kept for the whole screen; article stays null until
     * onGetDetail receives a non-null result, and that is also when the menu layout is made
     * visible.
     */
    private Detail detail;
    private Article article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        // Order matters: the presenter must exist before initData sends the request, and initView
        // assigns webView, which getWebView returns, before the web view settings and the page
        // load run.
        initPresenter();
        initView();
        initWebViewSetting();
        initData();
    }

    private void initPresenter() {
        presenter = new ArticleDetailActivityPresenter();
        presenter.setViewer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the white window tint each time the activity returns to the foreground, not
        // only on first creation.
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initData() {
        // Without a Detail there is no guid to load, so the screen shows a toast and leaves
        // without calling getDetail.
        detail = getIntent().getParcelableExtra(KEY_DETAIL);
        if (detail == null) {
            showToastMessage("详情加载失败");
            onBackPressed();
            return;
        }
        getDetail(detail.getTopicId(), detail.getGuids());
    }

    private WebView webView;
    private AppCompatCheckedTextView waringCtv;
    private AppCompatImageButton menuIb;

    private void initView() {
        showBackView();
        showShareView();

        setTitleBar(R.string.text_detail, R.color.color_4d4d4d);
        setTitleBarColor(R.color.color_ffffff);

        // The more button is hidden here and no other shown code makes it visible again.
        menuIb = findViewById(R.id.more_bt);
        menuIb.setImageResource(R.mipmap.menubar_icon_more);
        menuIb.setVisibility(View.GONE);

        webView = findViewById(R.id.web_view);
        waringCtv = findViewById(R.id.waring_ctv);

        setEasyStateView((EasyStateView) findViewById(R.id.state_view));

        menuIb.setOnClickListener(this);
        findViewById(R.id.positive_and_negative_fl).setOnClickListener(this);
        findViewById(R.id.remove_fl).setOnClickListener(this);
        findViewById(R.id.waring_fl).setOnClickListener(this);
        findViewById(R.id.briefing_fl).setOnClickListener(this);
        findViewById(R.id.original_fl).setOnClickListener(this);

        // The page's finish and error callbacks switch the state view between the content layout
        // and the error layout.
        setBaseWebViewClient(new BaseWebViewClient(this, getIntentUtils(), new WebViewFinishListner() {
            @Override
            public void onFinish() {
                showContentLayout();
            }

            @Override
            public void onError() {
                showErrorLayout();
            }
        }) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    if (url.contains("action//to_user_portrait")) {
                        UserPortraitActivity.start(view.getContext(), article.getAuthor(), article.getStyle(),
                                article.getWebsiteId());
                        return true;
                    } else if (url.contains("action//token_error")) {
                        // For a token error, the code and message query parameters are parsed out
                        // of the URL and posted as a LoginInvalidEvent for a subscriber elsewhere
                        // to handle.
                        Map<String, String> params = UrlDomainUtils.parseURLParam(url);
                        EventBus.getDefault().post(new LoginInvalidEvent(params.get("code"), params.get("message")));
                        return true;
                    } else if (url.contains("action//to_similar_detail")) {
                        SimilarAcitvity.start(ArticleDetailActivity.this, article);
                        return true;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "跳转错误 postMessage Action:" + url);
                }


                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // The retry action on the state view reloads the web page only; it does not fetch the
        // article again.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> webView.reload());
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View v) {
        // Each branch reads detail, and most read article, so the menu is only usable after
        // onGetDetail has stored both.
        switch (v.getId()) {
            case R.id.positive_and_negative_fl: {
                // The grade dialog opens on the current sentiment, and the chosen index is sent to
                // the server as the new sentiment value for the guid.
                DialogUtil.showGradeDialog(this, article.getSentimentStatus(), index -> updateNature(detail.getGuids(), index));
                break;
            }

            case R.id.remove_fl: {
                // Removing needs a topic id to name the server collection; without one the user
                // gets a prompt and nothing is sent.
                if (TextUtils.isEmpty(detail.getTopicId())) {
                    showToastMessage("请选择专题");
                    return;
                }
                showInfoDialog("", getString(R.string.text_remove_data_tips), (dialog, which) -> {

                    dialog.dismiss();
                    // 删除数据
                    remove(detail.getTopicId(), detail.getGuids());
                });
                break;
            }

            case R.id.waring_fl: {
                // Types other than 1 change the level through the topic endpoint using the topic
                // id; type 1 uses the rule-based call with the detail's warning id.
                if(detail.getType() !=1){
                    DialogUtil.showWaringDialog(this, detail.getFouceLevel(), index -> {

                        // Picking the level that is already set sends nothing; for example,
                        // current level 2 and choice 2 returns at once.
                        if (detail.getFouceLevel() == index) {
                            return;
                        }
                        topicWaring(detail.getTopicId(), detail.getGuids(), index);
                    });
                }else {
                    DialogUtil.showWaringCancelDialog(this, detail.getFouceLevel(), index -> {
                        if (detail.getFouceLevel() == index) {
                            return;
                        }
                        waring(detail.getWaringId(), detail.getGuids(), index);
                    });
                }

                break;
            }

            case R.id.original_fl: {
                // Opens the article's source URL in the system browser only after the user
                // confirms the dialog.
                showInfoDialog("", getString(R.string.text_open_browser), (dialog, which) ->
                        AppUtil.openSystemWebView(this, article.getUrl()));
                break;
            }

            case R.id.briefing_fl: {
                BriefingAddActivity.start(this, detail.getGuids());
                break;
            }

            case R.id.include_title_bar_share_ibtn: {
                // Sharing before the detail has loaded is ignored, since title, abstract and URL
                // all come from the article.
                if (article == null) {
                    return;
                }
                share(this, article.getTitle(), article.getAbContent(), article.getUrl());
                break;
            }
        }
    }


    @Override
    public void getDetail(String topicId, String guids) {
        presenter.getDetail(topicId, guids);
    }

    @Override
    public void onGetDetail(Article article) {
        // A missing article body ends the screen the same way as a missing Detail.
        if (article == null) {
            showToastMessage("详情加载失败");
            onBackPressed();
            return;
        }

        this.article = article;
        // The article takes its focus level from the Detail that opened the screen, not from the
        // server response.
        this.article.setFouceLevel(detail.getFouceLevel());

        // The warning button reads as change-warning when the article is already staged and as
        // not-warned otherwise.
        waringCtv.setText(article.isStageStatus() ? R.string.text_change_waring : R.string.text_not_waring);

        // Hides menu actions by detail type. Type 1 hides grade and remove, and also warning when
        // the article is not staged and there is no topic id. Type 2 hides all three. Type 0 hides
        // remove and warning only when there is no topic id. Any other type keeps every button.
        switch (detail.getType()) {
            case 1: {
                if (!article.isStageStatus()) {
                    if (TextUtils.isEmpty(detail.getTopicId())) {
                        findViewById(R.id.waring_fl).setVisibility(View.GONE);
                    }
                }

                findViewById(R.id.positive_and_negative_fl).setVisibility(View.GONE);
                findViewById(R.id.remove_fl).setVisibility(View.GONE);
                break;
            }
            case 2: {
                findViewById(R.id.positive_and_negative_fl).setVisibility(View.GONE);
                findViewById(R.id.remove_fl).setVisibility(View.GONE);
                findViewById(R.id.waring_fl).setVisibility(View.GONE);
                break;
            }
            case 0: {
                if (TextUtils.isEmpty(detail.getTopicId())) {
                    findViewById(R.id.remove_fl).setVisibility(View.GONE);
                    findViewById(R.id.waring_fl).setVisibility(View.GONE);
                }
                break;
            }
        }

        // Records the guid and type as read in the local database each time the detail loads.
        reading(detail.getGuids(), detail.getType());

        // With neither a topic id nor a warning id, no warning request could name a target, so the
        // button is hidden whatever the type.
        if (TextUtils.isEmpty(detail.getTopicId()) && TextUtils.isEmpty(detail.getWaringId())) {
            findViewById(R.id.waring_fl).setVisibility(View.GONE);
        }

        findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);

        // The stored token goes both in the page's query string and in the Authorization header;
        // when no token is stored, an empty string is sent in both places.
        loadUrl("https://www.app-server.example/automobile/#/informaintion?guid="+detail.getGuids()+
                "&token="+ PrefsUtil.getInstance().getString("pre_token", ""), new HashMap<String, String>(){{
            put("Authorization", PrefsUtil.getInstance().getString("pre_token", ""));
        }});

    }

    @Override
    public void remove(String topicId, String guids) {
        presenter.remove(topicId, guids, detail.getType());
    }

    @Override
    public void onRemove() {
        EventBus.getDefault().post(new ItemDataActionEvent(ItemDataActionEvent.ACTION_REMOVE, detail.getType(),
                detail.getItemPostion(), detail.getTopicId()));

        onBackPressed();
    }

    @Override
    public void updateNature(String guids, int nature) {
        presenter.updateNature(guids, nature);
    }

    @Override
    public void onUpdateNature(int nature) {
        article.setSentimentStatus(nature);
        RelationQueryMenuBean menuBean = new RelationQueryMenuBean();
        menuBean.setSentimentStatus(article.getSentimentStatus() + "");

        getWebView().loadUrl("javascript:getDataFromNative('" + new Gson().toJson(menuBean) + "')");

        ItemDataActionEvent event = new ItemDataActionEvent(ItemDataActionEvent.ACTION_NATURE, detail.getType(),
                detail.getItemPostion(), detail.getTopicId());
        event.setNature(nature);
        EventBus.getDefault().post(event);
    }

    @Override
    public void waring(String ruleId, String guid, int level) {
        presenter.waring(ruleId, guid, level);
    }

    @Override
    public void topicWaring(String topicId, String guids, int level) {
        presenter.topicWaring(topicId, guids, level, detail.getType());
    }

    @Override
    public void onWaring(int waringLevel) {
        detail.setFouceLevel(waringLevel);
        // Level 0 means the warning was cancelled. The list is told to update the row and the
        // screen closes, without updating the page.
        if (waringLevel == 0) {
            article.setStageStatus(false);
            // 取消预警数据,需要返回列表页
            EventBus.getDefault().post(new ItemDataActionEvent(ItemDataActionEvent.ACTION_CANCEL_WARING, detail.getType(),
                    detail.getItemPostion(), detail.getTopicId()));
            onBackPressed();
        } else {
            article.setStageStatus(true);
            // The level is non-zero in this branch, so the label always shows the change-warning
            // text.
            waringCtv.setText(detail.getFouceLevel() == 0 ? R.string.text_not_waring : R.string.text_change_waring);

            RelationQueryMenuBean menuBean = new RelationQueryMenuBean();
            menuBean.setFouceLevel("" + waringLevel);

            getWebView().loadUrl("javascript:getDataFromNative('" + new Gson().toJson(menuBean) + "')");

            // 变化预警等级,需要告知列表页 但是无需返回
            EventBus.getDefault().post(new ItemDataActionEvent(ItemDataActionEvent.ACTION_WARING, detail.getType(),
                detail.getItemPostion(), detail.getTopicId(), detail.getFouceLevel()));
        }
    }

    @Override
    public void reading(String guid, int type) {
        presenter.reading(guid, type);
    }

    @Override
    public void onProgres(int progres) {
        if(progres == 100) {
            showContentLayout();
        }else {
            showLoadingLayout();
        }


    }

    @Override
    public void onReading() {

    }
}
