/*
 * Hands a link over to another app: an "intent:" URL becomes the intent it encodes, and any other
 * URL becomes a VIEW intent on it. The activity starts the intent only if some activity on the
 * device resolves it.
 */
package com.vellarex.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URISyntaxException;

/**
 * @tag WebView中非http(s)链接交给系统处理(打电话、短信、第三方应用等)
 */
public class WebViewIntentUtils {

    private static final String TAG = "WebViewIntentUtils";

    private Activity activity;

    public WebViewIntentUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the app that handles url ("intent:" URLs are parsed as intents). Returns false when
     * nothing on the device handles it.
     */
    public boolean startIntent(String url) {
        Intent intent;
        try {
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component limits matching to activities that
                // accept links from a browser, instead of the component named in the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (URISyntaxException e) {
            // A malformed intent URL is logged and reported as not handled.
            Log.e(TAG, "startIntent: bad url " + url, e);
            return false;
        }
        // If the activity is null or nothing resolves the intent, the method returns false without
        // starting anything.
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            Log.e(TAG, "startIntent: nothing handles " + url);
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
