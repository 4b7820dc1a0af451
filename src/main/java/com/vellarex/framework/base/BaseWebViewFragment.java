/*
 * Hosts a Tencent X5 WebView, supplied by the subclass through getWebView, and bridges the page's
 * file inputs to the device album or camera. loadUrl installs a chrome client that stores the
 * page's pending file callback and calls showOptions. showOptions checks permissions and launches
 * a picker or camera activity. onActivityResult then answers the stored callback with a file URI,
 * or with null on cancel or failure. onCreate must run before loadUrl, because loadUrl passes
 * intentUtils to the web client, and restoreUploadMsg is the shared way to release a pending
 * callback.
 */
package com.vellarex.framework.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vellarex.framework.R;
import com.vellarex.framework.entity.WebViewFinishListner;
import com.vellarex.framework.util.FileProviderUtil;
import com.vellarex.framework.util.FragmentFileChromeClient;
import com.vellarex.framework.util.ImageUtil;
import com.vellarex.framework.util.PermissionUtil;
import com.vellarex.framework.util.WebViewIntentUtils;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseWebViewFragment extends BaseFragment {

    /**
     * Request code for the runtime permission prompt. onRequestPermissionsResult handles only this
     * code and passes every other code to the superclass.
     */
    private static final int P_CODE_PERMISSIONS = 101;

    private WebViewIntentUtils intentUtils;
    private WebViewFinishListner webViewFinishListner;
    private Context context;
    /**
     * The intent most recently launched by showOptions. It is kept so that ImageUtil.retrievePath
     * can resolve the chosen file from it together with the result data.
     */
    private Intent mSourceIntent;
    /**
     * Album and camera use distinct request codes, but onActivityResult handles both in the same
     * branch.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * Pending callback for the API 21+ file chooser, which expects an array of URIs. mUploadMsg
     * below is the single-URI callback used on older versions.
     */
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;
    private ValueCallback<Uri> mUploadMsg;
    private static final String TAG = "BaseWebViewFragment";
    /**
     * Optional client set through setBaseWebViewClient. While it is null, each loadUrl call builds
     * a fresh BaseWebViewClient.
     */
    private BaseWebViewClient baseWebViewClient;

    /**
     * Called on every use, so it should return the same view each time. loadUrl, onDestroy and
     * onKeyDown tolerate null, but initWebViewSetting and onBackPressed dereference it directly.
     */
    protected abstract WebView getWebView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here. The camera intent and the API 21+ URI conversion use this context,
        // while other paths call getActivity() at the time of use.
        context = getActivity();
        intentUtils = new WebViewIntentUtils(getActivity());
    }

    /**
     * loadUrl does not call this method, so a subclass has to call it itself for these settings to
     * apply.
     */
    public void initWebViewSetting() {
        WebSettings settings = getWebView().getSettings();
        settings.setUserAgent(settings.getUserAgentString());
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates the directory if it does not exist.
        settings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // createInstance has to run before getInstance; sync then flushes the cookie store.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        getWebView().removeJavascriptInterface("searchBoxjavaBridge_");
        getWebView().removeJavascriptInterface("accessibility");
        getWebView().removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Clearing the cache and history first makes this URL the start of the back stack. As a
     * result, onBackPressed and onKeyDown leave the page instead of returning to an earlier load.
     * The clients are reinstalled on every call.
     */
    protected void loadUrl(String url, Map headers) {
        if (getWebView() == null) return;
        getWebView().clearCache(true);
        getWebView().clearHistory();
        getWebView().setWebChromeClient(new FragmentFileChromeClient(new FragmentFileChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                showOptions();
            }

            @Override
            public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMsgForAndroid5 = filePathCallback;
                showOptions();
                return true;
            }
        }, this));

        getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL. If no app
                // can handle it, a toast says so.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "没有可以打开此下载的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A client injected with setBaseWebViewClient takes precedence. Otherwise a new
        // BaseWebViewClient receives the activity, intentUtils and the finish listener, which is
        // never assigned in this class.
        getWebView().setWebViewClient(baseWebViewClient == null ? new BaseWebViewClient(getActivity(), intentUtils, webViewFinishListner) : baseWebViewClient);
        getWebView().loadUrl(url, headers);
    }

    /**
     * Loads into the given view without clearing the cache or history and without installing any
     * clients.
     */
    protected void loadSimpleUrl(WebView webView, String url, Map headers) {
        webView.loadUrl(url, headers);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getWebView() != null) {
            // Loading an empty page first stops the current page's content before the view is
            // destroyed.
            getWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            getWebView().clearHistory();
            ((ViewGroup) getWebView().getParent()).removeView(getWebView());
            getWebView().destroy();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK answers whichever callbacks are set with null, whatever
        // the request code, so the page's input is not left waiting.
        if (resultCode != Activity.RESULT_OK) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
            }
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
            case REQUEST_CODE_IMAGE_CAPTURE:
                try {
                    // Below API 21 the single-URI callback is used; from API 21 on, the array
                    // callback is used. Each branch returns early if its callback is missing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (null == mUploadMsg) {
                            return;
                        }
                        String sourcePath = ImageUtil.retrievePath(getActivity(), mSourceIntent, data);
                        // The resolved path must be non-empty and point to an existing file.
                        // Otherwise the callback is released with null.
                        if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                            mUploadMsg.onReceiveValue(FileProviderUtil.getUriForFile(getActivity(), sourcePath));
                        } else {
                            Log.e(TAG, "sourcePath empty or not exists.");
                            restoreUploadMsg();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mUploadMsgForAndroid5 == null) {
                            return;
                        }
                        String sourcePath = ImageUtil.retrievePath(getActivity(), mSourceIntent, data);
                        if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{FileProviderUtil.getUriForFile(context, sourcePath)});
                        } else {
                            Log.e(TAG, "sourcePath empty or not exists.");
                            restoreUploadMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The page's file input is released, so it can open again.
                    restoreUploadMsg();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers two items: index 0 opens the album and any other index opens the camera. Cancelling
     * the dialog releases the callback through DialogOnCancelListener.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new DialogOnCancelListener());
        builder.setTitle(R.string.action);
        builder.setItems(new String[]{getString(R.string.album), getString(R.string.camera)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (PermissionUtil.isOverMarshmallow()) {
                            // If the permission is missing, the callback is released before the
                            // system prompt is shown. The user then has to trigger the page's file
                            // input again after granting.
                            if (!PermissionUtil.isPermissionValid(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                Toast.makeText(getActivity(), getString(R.string.setting_permission_album_read), Toast.LENGTH_SHORT).show();
                                restoreUploadMsg();
                                requestPermissionsAndroidM();
                                return;
                            }
                        }
                        try {
                            mSourceIntent = ImageUtil.choosePicture();
                            startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.setting_permission_album_read), Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                        }
                        break;
                    default:
                        if (PermissionUtil.isOverMarshmallow()) {
                            // The camera path needs write storage first and then camera
                            // permission. Each missing permission shows its own toast and leads to
                            // the same release-and-request flow.
                            if (!PermissionUtil.isPermissionValid(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Toast.makeText(getActivity(), getString(R.string.setting_permission_album_read), Toast.LENGTH_SHORT).show();
                                restoreUploadMsg();
                                requestPermissionsAndroidM();
                                return;
                            } else if (!PermissionUtil.isPermissionValid(getActivity(), Manifest.permission.CAMERA)) {
                                Toast.makeText(getActivity(), getString(R.string.setting_permission_camera), Toast.LENGTH_SHORT).show();
                                restoreUploadMsg();
                                requestPermissionsAndroidM();
                                return;
                            }
                        }
                        try {
                            // The capture intent is kept in mSourceIntent so onActivityResult can
                            // locate the photo once the camera returns.
                            mSourceIntent = ImageUtil.takeBigPicture(context);
                            startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.setting_permission_album_read), Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Runs on back press or an outside tap. Picking an item dismisses the dialog without
     * cancelling it, so this listener does not run then.
     */
    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            restoreUploadMsg();
        }
    }

    /**
     * Creates ImageUtil's directory, including its parents, when it is missing. The result of
     * mkdirs is not checked.
     */
    public void fixDirPath() {
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Answers with null and then clears the field. Only one callback is released per call: if both
     * are set, the single-URI callback is released and the array callback stays pending.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * Reports denied permissions, then calls restoreUploadMsg. The callback has usually already
     * been released before the prompt, in which case this call does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case P_CODE_PERMISSIONS:
                requestResult(permissions, grantResults);
                restoreUploadMsg();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 高版本下请求权限
     */
    private void requestPermissionsAndroidM() {
        // All three permissions are requested together, whichever check failed. Nothing is
        // requested below Marshmallow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionsList.add(Manifest.permission.CAMERA);
            PermissionUtil.requestPermissions(getActivity(), P_CODE_PERMISSIONS, permissionsList);
        }
    }

    /**
     * @param permissions  请求的权限
     * @param grantResults 授权结果
     */
    public void requestResult(String[] permissions, int[] grantResults) {
        ArrayList<String> permissionsList = new ArrayList<>();
        for (int indext = 0; indext < grantResults.length; indext++) {
            if (grantResults[indext] != PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtil.isOverMarshmallow()) {
                    permissionsList.add(permissions[indext]);
                }
            }
        }
        if (permissionsList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            String permission;
            for (int indext = 0; indext < permissionsList.size(); indext++) {
                permission = permissionsList.get(indext);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    sb.append("," + getString(R.string.permission_camera));
                }
            }
            Toast.makeText(getActivity(), "请允许使用\"" + sb.substring(1) + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
        }
    }

    public WebViewFinishListner getWebViewFinishListner() {
        return webViewFinishListner;
    }

    public WebViewIntentUtils getIntentUtils() {
        return intentUtils;
    }

    public BaseWebViewClient getBaseWebViewClient() {
        return baseWebViewClient;
    }

    public void setBaseWebViewClient(BaseWebViewClient baseWebViewClient) {
        this.baseWebViewClient = baseWebViewClient;
    }

    /**
     * A value of 100 means loading has finished and hides the loading dialog. Every other value
     * shows the dialog, so it stays visible through intermediate progress updates.
     */
    public void onProgres(int progres) {
        if (progres == 100) {
            cancelLoadingDialog();
        } else {
            showLoadingDialog();
        }
    }

    /**
     * Steps back through the web history first and falls back to the activity only when no history
     * is left.
     */
    public void onBackPressed() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Returns true when the back key was consumed by web navigation. Every other key, and a back
     * key with no web history, is passed to the activity's onKeyDown and its result is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getWebView() != null && getWebView().canGoBack()) {
                    getWebView().goBack();
                    return true;
                } else {
                    return getActivity().onKeyDown(keyCode, event);
                }
            default:
                return getActivity().onKeyDown(keyCode, event);
        }
    }
}
