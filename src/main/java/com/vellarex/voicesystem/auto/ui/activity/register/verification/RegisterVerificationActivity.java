/*
 * Opens the registration page in the app's web-view activity, passing the title and URL as extras.
 */
package com.vellarex.voicesystem.auto.ui.activity.register.verification;

import android.content.Context;
import android.content.Intent;

import com.vellarex.voicesystem.auto.BuildConfig;
import com.vellarex.voicesystem.auto.ui.activity.web.SimpleWebViewActivity;

/**
 * 注册: 在应用的网页中打开注册页
 */
public class RegisterVerificationActivity extends SimpleWebViewActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterVerificationActivity.class);
        intent.putExtra(KEY_NAME, "注册");
        // The path is appended to BuildConfig.URL, so the base address comes from the build
        // configuration. The part after # is a route inside the page.
        intent.putExtra(KEY_URL, BuildConfig.URL + "/automobile/#/register");
        context.startActivity(intent);
    }
}
