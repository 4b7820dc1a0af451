/*
 * Passes WebView chrome events to two collaborators: load progress goes to the hosting fragment,
 * and file chooser requests from pages go to a callback that opens a picker and later fills in the
 * ValueCallback. The older openFileChooser form carries a single Uri callback, while
 * onShowFileChooser carries a Uri array and returns the callback's answer on whether it took the
 * request.
 */
package com.vellarex.framework.util;

import android.net.Uri;

import com.vellarex.framework.base.BaseWebViewFragment;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * @tag WebView的ChromeClient: 页面加载进度交给fragment, 文件选择交给回调
 */
public class FragmentFileChromeClient extends WebChromeClient {

    private OpenFileChooserCallBack callBack;
    private BaseWebViewFragment fragment;

    public FragmentFileChromeClient(OpenFileChooserCallBack callBack, BaseWebViewFragment fragment) {
        this.callBack = callBack;
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // This runs after super, so the fragment receives every progress value as the page loads.
        fragment.onProgres(progress);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is dropped; only the accept type reaches the callback.
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return callBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
    }

    public interface OpenFileChooserCallBack {

        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
