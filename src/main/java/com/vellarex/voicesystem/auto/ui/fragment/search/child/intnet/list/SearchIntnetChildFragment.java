/*
 * Shows web search results in a WebView. A caller first sets a base URL through getInstance.
 * search then appends the URL-encoded keyword and loads the result with an Authorization header
 * read from stored preferences. Page progress switches the state view between loading and content,
 * and the current page reloads each time the fragment becomes visible.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.child.intnet.list;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vellarex.framework.base.BaseWebViewFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class SearchIntnetChildFragment extends BaseWebViewFragment {

    private static final String TAG = SearchIntnetChildFragment.class.getSimpleName();
    private WebView webView;
    private String keyWord;
    private String url;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout is set first because the private initView looks up the web view and the state
        // view inside it.
        setContentView(R.layout.include_web_view_content);
        initPresenter();
        initView();
        initWebViewSetting();
        Log.d(TAG, "initView: " + url);
    }

    private void initPresenter() {
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            // This reloads whatever page is loaded each time the fragment turns visible, so
            // returning to the tab refreshes results.
            webView.reload();
        }
    }

    /**
     * Sets the base URL on this same instance and returns it for chaining. Call it before search,
     * which appends the URL-encoded keyword with no separator: a base ending "?q=" plus "car" loads
     * "?q=car".
     */
    public SearchIntnetChildFragment getInstance(String url){
        this.url = url;
        return this;
    }

    private void initView(){
        webView = (WebView) findViewById(R.id.web_view);
        setEasyStateView((EasyStateView) findViewById(R.id.web_view_state_view));

        // The retry action on the state view shows the loading layout and starts the refresh
        // layout's automatic refresh.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            getmRefreshLayout().autoRefresh();
        });
    }

    public void search(String keyWord) {
        this.keyWord = keyWord;
        // The keyword is stored before this check, so an empty or null keyword clears it but loads
        // nothing and leaves the current page as it is.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        // The header map is built on each call, so the token is read at search time rather than
        // when the view is set up.
        loadUrl(url + Uri.encode(this.keyWord),new HashMap<String,String>(){
            {
                put("Authorization", PrefsUtil.getInstance().getString("pre_token",""));
            }
        });
    }

    public void reSet(){
        keyWord = "";
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    public void onProgres(int progres) {
        // Only a progress of exactly 100 shows the content; any lower value shows the loading
        // layout again.
        if (progres == 100) {
            showContentLayout();
        } else {
            showLoadingLayout();
        }
    }
}
