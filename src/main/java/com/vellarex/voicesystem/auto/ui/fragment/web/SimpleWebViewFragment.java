/*
 * Hosts a WebView that loads one URL with an Authorization header taken from saved preferences,
 * and turns special in-page links into native screens or a login-invalid event. The URL has to be
 * set through getInstance before the framework calls initView, because initView finds the views,
 * calls initWebViewSetting and then loads the page, in that order. Loading progress and the
 * client's finish and error callbacks switch the state view between the loading, content and error
 * layouts.
 */
package com.vellarex.voicesystem.auto.ui.fragment.web;

import android.os.Bundle;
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
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.portrait.ToUserPortraitActivity;
import com.vellarex.voicesystem.auto.ui.activity.portrait.UserPortraitActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SimpleWebViewFragment extends BaseWebViewFragment {

    private static final String TAG = "SimpleWebViewFragment";

    private WebView webView;

    private String url;

    /**
     * This is not static: it stores the URL on this instance and returns the same object so it can
     * be chained after construction. It must run before initView, or initData passes whatever url
     * holds then, which is null by default.
     */
    public SimpleWebViewFragment getInstance(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.include_web_view_content);
        initView();

        // Order matters here: initView assigns webView, which getWebView hands to the base class,
        // and installs the client before initData starts the load.
        initWebViewSetting();
        initData();
    }

    private void initData() {
        // The header map is an anonymous HashMap subclass filled in its initializer. The token is
        // read once, at the moment this load starts.
        loadUrl(url, new HashMap<String, String>() {{
            put("Authorization", PrefsUtil.getInstance().getString("pre_token", ""));
        }});
    }

    private void initView() {
        webView = findViewById(R.id.web_view);
        setEasyStateView(findViewById(R.id.web_view_state_view));
        // The listener's onFinish and onError drive the state view, and the anonymous subclass
        // below intercepts navigation.
        setBaseWebViewClient(new BaseWebViewClient(getActivity(), getIntentUtils(), new WebViewFinishListner() {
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
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                try {
                    if (url.contains("action//to_user_other_portrait")) {
                        Map<String, String> params = UrlDomainUtils.parseURLParam(url);
                        // A portrait opened from inside UserPortraitActivity launches
                        // ToUserPortraitActivity instead; from any other host it launches
                        // UserPortraitActivity.
                        if (getActivity() instanceof UserPortraitActivity){
                            // Integer.valueOf throws on a missing or non-numeric style or
                            // websiteId. The catch below logs that, and the URL then falls through
                            // to the default handling.
                            ToUserPortraitActivity.start(view.getContext(), params.get("author"),
                                    Integer.valueOf(params.get("style")), Integer.valueOf(params.get("websiteId")));
                        } else {
                            UserPortraitActivity.start(view.getContext(), params.get("author"),
                                    Integer.valueOf(params.get("style")), Integer.valueOf(params.get("websiteId")));
                        }
                        return true;
                    } else if (url.contains("action//to_detail")) {
                        Map<String, String> params = UrlDomainUtils.parseURLParam(url);
                        Detail detail = new Detail();
                        // Article links always open with type 0 and only the guid taken from the
                        // URL.
                        detail.setType(0);
                        detail.setGuids(params.get("guid"));
                        ArticleDetailActivity.start(view.getContext(), detail);
                        return true;
                    } else if (url.contains("action//token_error")) {
                        Map<String, String> params = UrlDomainUtils.parseURLParam(url);
                        // Posts on the default EventBus, so whichever subscriber handles expired
                        // logins receives the code and message from the URL.
                        EventBus.getDefault().post(new LoginInvalidEvent(params.get("code"), params.get("message")));
                        return true;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "跳转错误 postMessage Action:" + url);
                }
                // Reached for any other URL and after any parse or launch failure, which leaves
                // the decision to BaseWebViewClient.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {

    }

    @Override
    public void onProgres(int progres) {
        // Only a value of exactly 100 shows the content. Any lower value, including 0, shows the
        // loading layout.
        if (progres == 100) {
            showContentLayout();
        } else {
            showLoadingLayout();
        }
    }
}
