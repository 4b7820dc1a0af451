/*
 * Displays the directional analysis web page in a WebView and feeds it a serialized query menu.
 * initView sets the layout, wires the WebView, state view and web client, then loads the page with
 * the stored token both in the URL and as an Authorization header. topicId, fid and the menu come
 * from getInstance, which must run before initView for them to be used. The menu JSON goes to the
 * page's getDataFromNative on finish, at 100% progress and on a type-6 refresh event, and the
 * client intercepts action//to_detail and action//token_error navigations.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.analysis.list;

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

public class DirectionalChildAnalysisDataFragment extends BaseWebViewFragment {

    private static final String TAG = DirectionalChildAnalysisDataFragment.class.getSimpleName();

    private WebView webView;
    private RelationQueryMenuBean queryMenuBean;
    /**
     * Empty defaults let the URL still be built when getInstance was never called, giving an empty
     * bid and fid.
     */
    private String topicId = "";
    private String fid = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.include_web_view_content);

        initPresenter();

        // initView comes first because it assigns webView, which getWebView returns, before the
        // web view is set up and loaded.
        initView();
        initWebViewSetting();
        initData();
    }

    /**
     * Not a factory: it stores the arguments on this instance and returns it, so call it before
     * the fragment's view is initialised.
     */
    public DirectionalChildAnalysisDataFragment getInstance(String topicId,String fid,RelationQueryMenuBean queryMenuBean) {



        this.queryMenuBean = queryMenuBean;

        this.topicId = topicId;

        this.fid = fid;

        return this;
    }

    private void initPresenter() {
    }

    private void initData() {
        showLoadingLayout();

        // For topicId "12" and fid "3" this yields ...directionalAnalysis?bid=12&token=<stored
        // token>&fid=3; a null or empty topicId becomes an empty bid.
        String url = "https://www.vendor.example/automobile/#/directionalAnalysis?bid=" + (TextUtils.isEmpty(topicId)?"":topicId) + "&token=" + PrefsUtil.getInstance().getString("pre_token","") +"&fid=" + fid;
        loadUrl(url, new HashMap<String, String>() {
            {
                put("Authorization", PrefsUtil.getInstance().getString("pre_token",""));
            }
        });
    }

    private void initView() {
        setEasyStateView((EasyStateView) findViewById(R.id.web_view_state_view));

        webView = (WebView) findViewById(R.id.web_view);

        setBaseWebViewClient(new BaseWebViewClient(getContext(), getIntentUtils(), new WebViewFinishListner() {
            @Override
            public void onFinish() {
                // The menu is sent inside a single-quoted JavaScript string, its backslashes doubled
                // so that the page gets the JSON's own escapes back. It is also sent at
                // 100% progress and on refresh, so getDataFromNative may run several times per
                // load.
                webView.loadUrl("javascript:getDataFromNative('" + new Gson().toJson(queryMenuBean).replace("\\", "\\\\") + "')");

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
                    // Returning true keeps the WebView from loading the action URL; for
                    // ...action//to_detail?guid=abc the detail opens as type 5 with guids "abc"
                    // and topicId "-1".
                    if (url.contains("action//to_detail")) {

                        Map<String, String> map = UrlDomainUtils.parseURLParam(url);

                        Detail detail = new Detail();
                        detail.setType(5);
                        detail.setGuids(map.get("guid"));
                        detail.setTopicId("-1");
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

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    public void onProgres(int progres) {
        // Every progress value below 100 puts the loading layout back; at 100 the content is shown
        // before the menu is pushed.
        if (progres == 100) {
            showContentLayout();

            webView.loadUrl("javascript:getDataFromNative('" + new Gson().toJson(queryMenuBean).replace("\\", "\\\\") + "')");
        } else {
            showLoadingLayout();
        }
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);

        if (object instanceof RefreshDataEvent) {
            switch (((RefreshDataEvent) object).getType()) {
                // Only refresh type 6 is handled; loading is shown just when content is not
                // already visible, so a refresh keeps an open page on screen while the menu is
                // resent.
                case 6:
                    if (getEasyStateView().getCurrentState() != EasyStateView.VIEW_CONTENT) {
                        showLoadingLayout();
                    }

                    Log.d(TAG, "onEvent: javascript:getDataFromNative('" + new Gson().toJson(queryMenuBean) + "')");

                    webView.loadUrl("javascript:getDataFromNative('" + new Gson().toJson(queryMenuBean).replace("\\", "\\\\") + "')");
                    break;
            }
        }
    }


}
