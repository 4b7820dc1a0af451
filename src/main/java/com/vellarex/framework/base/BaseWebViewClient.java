package com.vellarex.framework.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.vellarex.framework.entity.WebViewFinishListner;
import com.vellarex.framework.util.WebViewIntentUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebViewClient of the web screens: http(s) pages load in the WebView, any other scheme is handed
 * to WebViewIntentUtils; the end of a load is reported to the listener (which may be null) as
 * onFinish, or as onError when the page itself failed to load.
 */
public class BaseWebViewClient extends WebViewClient {

    private Context context;
    private WebViewIntentUtils intentUtils;
    private WebViewFinishListner listener;
    private boolean loadError;

    public BaseWebViewClient(Context context, WebViewIntentUtils intentUtils, WebViewFinishListner listener) {
        this.context = context;
        this.intentUtils = intentUtils;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (intentUtils != null) {
            intentUtils.startIntent(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadError = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A failed load also finishes; it stays reported as an error.
        if (listener != null && !loadError) {
            listener.onFinish();
        }
    }

    /**
     * Reached for errors of the page itself only (the request-based variant forwards main-frame
     * errors here), so failed images or scripts leave the page shown.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadError = true;
        if (listener != null) {
            listener.onError();
        }
    }
}
