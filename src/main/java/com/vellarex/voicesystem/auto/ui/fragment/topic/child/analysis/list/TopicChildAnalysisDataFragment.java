/*
 * Shows the topic analysis web page in a WebView and passes it the current query menu as JSON
 * through the page's getDataFromNative function. Setup sets the layout, wires the state view and a
 * custom web client, and then loads the page with the stored token in both the query string and an
 * Authorization header. The menu is pushed when progress reaches 100, when loading finishes, and
 * on a refresh event of type 4. getInstance must run before the view is created, because loading
 * reads topicId and every push serializes queryMenuBean. Links that carry action//to_detail or
 * action//token_error are intercepted.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.analysis.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.helper.Logger;

import com.vellarex.framework.base.BaseWebViewClient;
import com.vellarex.framework.base.BaseWebViewFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.entity.WebViewFinishListner;
import com.vellarex.framework.evnet.LoginInvalidEvent;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.framework.util.UrlDomainUtils;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.event.RefreshDataEvent;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TopicChildAnalysisDataFragment extends BaseWebViewFragment {

    private static final String TAG = TopicChildAnalysisDataFragment.class.getSimpleName();


    /**
     * Starts empty, so a fragment never given an id loads the page with "topicId=" and no value
     * after it.
     */
    private String topicId = "";

    private WebView webView;

    private RelationQueryMenuBean queryMenuBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.include_web_view_content);
        initPresenter();
        initView();

        initWebViewSetting();

        // The page loads last, so webView and its client are already in place when loading starts.
        initData();

    }

    /**
     * Configures this instance rather than creating a new one, and returns it so the call can be
     * chained.
     */
    public TopicChildAnalysisDataFragment getInstance(String topicId, RelationQueryMenuBean queryMenuBean) {
        this.queryMenuBean = queryMenuBean;
        this.topicId = topicId;
        return this;
    }

    private void initData() {
        showLoadingLayout();

        // The token comes from preferences with an empty default, and the same value goes into
        // both the URL and the header.
        loadUrl("https://www.service.example/automobile/#/analysis?topicId=" + (TextUtils.isEmpty(topicId) ? "" : topicId) + "&token=" + PrefsUtil.getInstance().getString("pre_token", ""),
                new HashMap<String, String>() {
                    {
                        put("Authorization", PrefsUtil.getInstance().getString("pre_token", ""));
                    }
                });
    }

    private void initView() {
        setEasyStateView((EasyStateView) findViewById(R.id.web_view_state_view));
        webView = (WebView) findViewById(R.id.web_view);

        setBaseWebViewClient(new BaseWebViewClient(getContext(), getIntentUtils(), new WebViewFinishListner() {
            @Override
            public void onFinish() {
                showContentLayout();
                // The menu is sent as JSON once loading finishes, inside a single-quoted JavaScript
                // string with its backslashes doubled, so the page gets the JSON's own escapes
                // back. onProgres does the same at 100, so the page may receive it twice.
                webView.loadUrl("javascript:getDataFromNative('" + new Gson().toJson(queryMenuBean).replace("\\", "\\\\") + "')");
            }

            @Override
            public void onError() {
                showErrorLayout();
            }
        }) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // A detail link opens ArticleDetailActivity with type 0 and the guid
                    // parameter. Returning true keeps the WebView from navigating to it.
                    if (url.contains("action//to_detail")) {
                        Map<String, String> map = UrlDomainUtils.parseURLParam(url);
                        Detail detail = new Detail();
                        detail.setType(0);
                        detail.setGuids(map.get("guid"));
                        ArticleDetailActivity.start(view.getContext(), detail);
                        return true;
                    } else if (url.contains("action//token_error")) {
                        Map<String, String> map = UrlDomainUtils.parseURLParam(url);
                        EventBus.getDefault().post(new LoginInvalidEvent(map.get("code"), map.get("message")));
                        return true;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "跳转错误 postMessage Action:" + url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    private void initPresenter() {

    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    public void onProgres(int progres) {
        // Only a value of exactly 100 shows the content and pushes the menu. Every lower value
        // puts the loading layout back.
        if (progres == 100) {
            showContentLayout();
            webView.loadUrl("javascript:getDataFromNative('" + new Gson().toJson(queryMenuBean).replace("\\", "\\\\") + "')");
        } else {
            showLoadingLayout();
        }
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof RefreshDataEvent) {
            switch (((RefreshDataEvent) event).getType()) {
                // Type 4 resends the current menu without reloading the page. The loading layout
                // is shown only if the content isn't already visible, so a page on screen isn't
                // covered.
                case 4:
                    if (getEasyStateView().getCurrentState() != EasyStateView.VIEW_CONTENT) {
                        showLoadingLayout();
                    }
                    // The log shows the JSON before its backslashes are doubled, so it can differ
                    // from the string that is actually sent.
                    Log.d(TAG, "onEvent: " + "javascript:getDataFromNative('" + new Gson().toJson(queryMenuBean) + "')");
                    webView.loadUrl("javascript:getDataFromNative('" + new Gson().toJson(queryMenuBean).replace("\\", "\\\\") + "')");
                    break;
            }
        }
    }
}
