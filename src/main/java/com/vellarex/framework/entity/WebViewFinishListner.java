package com.vellarex.framework.entity;

/**
 * Load result of a page shown by BaseWebViewClient.
 */
public interface WebViewFinishListner {

    void onFinish();

    void onError();
}
