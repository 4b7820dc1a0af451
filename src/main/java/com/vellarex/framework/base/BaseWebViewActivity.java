/*
 * Base activity around a WebView supplied by the subclass: initWebViewSetting configures it, and
 * loadUrl attaches the chrome client, download listener and page client before loading. A page's
 * file request parks its callback in one of two fields and opens an album-or-camera dialog. The
 * permission checks, the launched picker and onActivityResult then answer that callback with a
 * content Uri or with null. onDestroy blanks, detaches and destroys the WebView, and the back key
 * walks the page history first.
 */
package com.vellarex.framework.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import com.vellarex.framework.util.FileProviderUtil;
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

/**
 * The activity twin of BaseWebViewFragment: the same WebView settings, download handling, page
 * file chooser (album or camera), permission handling and teardown.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    private static final String TAG = "BaseWebViewActivity";
    /**
     * Request code of the permission prompt from checkPermission; onRequestPermissionsResult
     * ignores results under any other code.
     */
    private static final int P_CODE_PERMISSIONS = 101;
    /**
     * Picker request codes; onActivityResult handles only these two and returns early for anything
     * else.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;

    /**
     * Built in onCreate, so null before it; shared with the default BaseWebViewClient and handed
     * out by getIntentUtils.
     */
    private WebViewIntentUtils intentUtils;
    /**
     * Read only when loadUrl runs, so setBaseWebViewClient must come before loadUrl to take
     * effect.
     */
    private BaseWebViewClient baseWebViewClient;
    /**
     * The picker intent last launched, kept so onActivityResult can pass it to
     * ImageUtil.retrievePath along with the result data.
     */
    private Intent mSourceIntent;
    /**
     * Pending callback from openFileChooser; onShowFileChooser fills the array variant below. Each
     * is set to null once answered, and the page waits until its callback gets a value or null.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;

    /**
     * May return null for loadUrl, onDestroy and onKeyDown, which check it; initWebViewSetting
     * does not check and needs a WebView.
     */
    protected abstract WebView getWebView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentUtils = new WebViewIntentUtils(this);
    }

    public void initWebViewSetting() {
        WebSettings settings = getWebView().getSettings();
        // Sets the user agent to the one the settings already report.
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
        // Storage paths come from getDir, which creates the private app directory if it is
        // missing.
        settings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // createInstance has to run before the getInstance call on the next line.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Removes any JavaScript interfaces registered under these three names, so page scripts
        // cannot call them.
        getWebView().removeJavascriptInterface("searchBoxjavaBridge_");
        getWebView().removeJavascriptInterface("accessibility");
        getWebView().removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Rebuilds the clients on each call, then loads url with the extra request headers; does
     * nothing when getWebView returns null.
     */
    protected void loadUrl(String url, Map<String, String> headers) {
        if (getWebView() == null) return;
        // Cache and history are wiped before each load, so back from the new page cannot reach
        // pages of an earlier load.
        getWebView().clearCache(true);
        getWebView().clearHistory();
        getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Every progress step goes to onProgres, which toggles the loading dialog.
                onProgres(progress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMsg = uploadMsg;
                showOptions();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMsgForAndroid5 = filePathCallback;
                showOptions();
                // Returning true tells the WebView this code owns filePathCallback and will answer
                // it, which is why every path after showOptions ends in onReceiveValue.
                return true;
            }
        });
        getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BaseWebViewActivity.this, "没有可以打开此下载的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Uses the client from setBaseWebViewClient if one was set, otherwise a default with no
        // finish listener.
        getWebView().setWebViewClient(baseWebViewClient == null ? new BaseWebViewClient(this, intentUtils, null) : baseWebViewClient);
        getWebView().loadUrl(url, headers);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getWebView() != null) {
            // An empty page replaces the current one before the view is detached and destroyed;
            // the cast below needs the WebView to still have a ViewGroup parent.
            getWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            getWebView().clearHistory();
            ((ViewGroup) getWebView().getParent()).removeView(getWebView());
            getWebView().destroy();
        }
    }

    /**
     * Ends a picker round: other request codes are ignored, and every handled path answers the
     * pending callback once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK_IMAGE && requestCode != REQUEST_CODE_IMAGE_CAPTURE) {
            return;
        }
        // Backing out of the album or camera releases the page's file input with null.
        if (resultCode != Activity.RESULT_OK) {
            restoreUploadMsg();
            return;
        }
        // ImageUtil resolves the file path from the launched intent and the returned data; a blank
        // path or a missing file is answered with null.
        String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
            Log.e(TAG, "sourcePath empty or not exists.");
            restoreUploadMsg();
            return;
        }
        // The path becomes a Uri through FileProviderUtil. The single-Uri callback is tried first;
        // the array callback gets a one-element array.
        Uri uri = FileProviderUtil.getUriForFile(this, sourcePath);
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(uri);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * Dialog with album at index 0 and camera at 1. Backing out of it cancels and releases the
     * callback; picking an item goes through the permission checks, and a failed check or launch
     * error also releases it.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(dialog -> restoreUploadMsg());
        builder.setTitle(R.string.action);
        builder.setItems(new String[]{getString(R.string.album), getString(R.string.camera)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The album needs read storage access.
                    if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.setting_permission_album_read)) {
                        return;
                    }
                    mSourceIntent = ImageUtil.choosePicture();
                    startChooser(REQUEST_CODE_PICK_IMAGE);
                } else {
                    // The camera needs write storage and camera; the || stops at the first missing
                    // one, and checkPermission asks for all three either way.
                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.setting_permission_album_read)
                            || !checkPermission(Manifest.permission.CAMERA, R.string.setting_permission_camera)) {
                        return;
                    }
                    try {
                        // takeBigPicture may throw; the callback is then released and the picker
                        // never opens.
                        mSourceIntent = ImageUtil.takeBigPicture(BaseWebViewActivity.this);
                    } catch (Exception e) {
                        Log.e(TAG, "takeBigPicture: ", e);
                        Toast.makeText(BaseWebViewActivity.this, getString(R.string.setting_permission_album_read), Toast.LENGTH_SHORT).show();
                        restoreUploadMsg();
                        return;
                    }
                    startChooser(REQUEST_CODE_IMAGE_CAPTURE);
                }
            }
        });
        builder.show();
    }

    /**
     * Without the permission the page's callback is released and the permissions are requested;
     * the user opens the chooser again after granting them.
     */
    private boolean checkPermission(String permission, int tipsRes) {
        // Below Marshmallow, permissions count as granted, so this returns true.
        if (!PermissionUtil.isOverMarshmallow() || PermissionUtil.isPermissionValid(this, permission)) {
            return true;
        }
        Toast.makeText(this, getString(tipsRes), Toast.LENGTH_SHORT).show();
        restoreUploadMsg();
        // All three permissions are requested whichever one was missing, so one prompt covers both
        // album and camera.
        List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.CAMERA);
        PermissionUtil.requestPermissions(this, P_CODE_PERMISSIONS, permissionsList);
        return false;
    }

    /**
     * Launches mSourceIntent; any exception, such as no app to handle it, shows a toast and
     * releases the callback.
     */
    private void startChooser(int requestCode) {
        try {
            startActivityForResult(mSourceIntent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "startChooser: ", e);
            Toast.makeText(this, getString(R.string.setting_permission_album_read), Toast.LENGTH_SHORT).show();
            restoreUploadMsg();
        }
    }

    /**
     * Answers the pending chooser callback with null so the page can open a new chooser.
     */
    private void restoreUploadMsg() {
        // At most one callback is answered per call, the single-Uri one first; with neither
        // pending, nothing happens.
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * Toasts the denied permissions by label; the picker is not reopened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != P_CODE_PERMISSIONS) {
            return;
        }
        StringBuilder denied = new StringBuilder();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // CAMERA maps to the camera label and every other permission to the storage label, and
            // the indexOf check keeps each label once. Denied WRITE, READ and CAMERA give the
            // storage label, a comma, then the camera label.
            String label = Manifest.permission.CAMERA.equals(permissions[i])
                    ? getString(R.string.permission_camera) : getString(R.string.permission_storage);
            if (denied.indexOf(label) < 0) {
                denied.append(denied.length() > 0 ? "," : "").append(label);
            }
        }
        if (denied.length() > 0) {
            Toast.makeText(this, "请允许使用\"" + denied + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null until onCreate has run.
     */
    public WebViewIntentUtils getIntentUtils() {
        return intentUtils;
    }

    public void setBaseWebViewClient(BaseWebViewClient baseWebViewClient) {
        this.baseWebViewClient = baseWebViewClient;
    }

    /**
     * Page load progress; 100 hides the loading dialog, anything else shows it.
     */
    public void onProgres(int progres) {
        // Each step below 100 calls showLoadingDialog again, so it is called many times per load.
        if (progres == 100) {
            cancelLoadingDialog();
        } else {
            showLoadingDialog();
        }
    }

    /**
     * Back goes through the page history first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no page history, the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
