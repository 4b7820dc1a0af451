/*
 * Shows a titled web page whose title and address come from intent extras. `start` packs both into
 * the intent. `onCreate` prepares the views and the web view settings, then reads the extras and
 * loads the page with an Authorization header taken from the stored token. Page progress switches
 * the state view between loading and content, and its retry action reloads the page.
 */
package com.vellarex.voicesystem.auto.ui.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellarex.framework.base.BaseWebViewActivity;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class SimpleWebViewActivity extends BaseWebViewActivity {

    public static final String KEY_NAME = "key_name";
    public static final String KEY_URL = "key_url";

    private String name;
    private String url;

    private WebView webView;

    /**
     * The name and url only travel as extras here and are read back in initData, so a null passed
     * in reaches the title bar and loader unchanged.
     */
    public static void start(Context context, String name, String url) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // initView runs first so the field that getWebView returns is assigned before the settings
        // and load steps that follow.
        initView();
        initWebViewSetting();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initData() {
        name = getIntent().getStringExtra(KEY_NAME);
        url = getIntent().getStringExtra(KEY_URL);
        setTitleBar(name, R.color.color_4d4d4d);
        setEasyStateView(findViewById(R.id.web_view_state_view));
        // The header value is read from preferences at load time, falling back to the given
        // default when no token has been stored.
        loadUrl(url, new HashMap<String, String>() {{
            put("Authorization", PrefsUtil.getInstance().getString("pre_token", ""));
        }});
    }

    private void initView() {
        showBackView();
        setTitleBarColor(R.color.color_ffffff);
        webView = findViewById(R.id.web_view);
        // Retry reloads whatever page the web view currently holds rather than calling loadUrl
        // again.
        EasyStateViewUtils.initEasyStateView(findViewById(R.id.web_view_state_view), view -> {
            webView.reload();
        });
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    public void onProgres(int progres) {
        // Only a full 100 shows the content; any other value, for example 40, keeps the loading
        // layout on screen.
        if (progres == 100) {
            showContentLayout();
        } else {
            showLoadingLayout();
        }
    }
}
