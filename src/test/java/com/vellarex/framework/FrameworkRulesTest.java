/*
 * Each test drives real framework classes in a Robolectric application and checks the effects
 * through recorders the test owns. A local HTTP server queues every Authorization header it
 * receives, RecordingViewer and recordingCallback collect error messages, and onLoginInvalid
 * collects EventBus posts. setUp starts the server and installs a fresh OkHttp client before each
 * test, and tearDown stops the server and unregisters from EventBus. The assertions depend on the
 * exact strings these recorders build, such as "msg|errorType", and on String.valueOf turning null
 * into "null".
 */
package com.vellarex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;
import com.vellarex.framework.application.BaseApplication;
import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.LeftPopupWindows;
import com.vellarex.framework.base.BaseWebViewClient;
import com.vellarex.framework.base.BaseWebViewFragment;
import com.vellarex.framework.evnet.LoginInvalidEvent;
import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.framework.util.PrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Rules of the framework: the request gate and headers, the error mapping of replies, the
 * login-invalid codes and the web view's hand-off of action URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FrameworkRulesTest {

    /**
     * Bound to port 0 so the system picks a free port. Tests read the chosen port back through
     * getAddress.
     */
    private HttpServer server;
    /**
     * A blocking queue, so a test can wait for the request thread with a timed poll.
     */
    private final BlockingQueue<String> authorizations = new LinkedBlockingQueue<>();
    private final List<String> viewerErrors = new ArrayList<>();
    private final List<String> callbackErrors = new ArrayList<>();
    private final List<LoginInvalidEvent> loginEvents = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf turns a missing header into "null", so every request adds exactly one
            // entry.
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            // A minimal JSON body with status 200, so the request itself succeeds.
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Gives OkHttpUtils a plain client for each test.
        OkHttpUtils.initClient(new OkHttpClient());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Runs after every test, including those that never registered. EventBus only logs a
        // warning for an unknown subscriber, so this does not fail.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void goRequestIsGatedOnTheNetworkAndSendsTheStoredToken() throws Exception {
        BasePresenter<BaseViewer, BaseInteractor> presenter = new BasePresenter<>();
        presenter.setViewer(new RecordingViewer());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fmanager-auto2.0/account/detail";

        // commit writes synchronously, so the token is stored under "pre_token" before goRequest
        // reads it.
        PrefsUtil.getInstance().putString("pre_token", "token-42").commit();
        presenter.goRequest(OkHttpUtils.get().url(url), recordingCallback());
        // poll waits up to five seconds for the asynchronous request. The header must hold the raw
        // stored token with no prefix.
        assertEquals("token-42", authorizations.poll(5, TimeUnit.SECONDS));
        assertTrue(viewerErrors.isEmpty());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        presenter.goRequest(OkHttpUtils.get().url(url), recordingCallback());
        // Offline, goRequest reports to the viewer with a null message and the error type "-2".
        assertEquals(List.of("null|-2"), viewerErrors);
        // Nothing queued after 300 ms shows that no request reached the server.
        assertNull("offline must send nothing", authorizations.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void gsonCallbackMapsFailuresToMessages() {
        GsonCallback<Map<String, Object>> callback = recordingCallback();
        // This call is never executed. onError only needs a Call object to receive.
        Call call = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1/").build());

        // A JSON array cannot become a Map, so parsing fails and a null message is recorded.
        callback.onResponse("[1,2]", 0);
        callback.onError(call, new TimeoutException(), 0);
        // SocketTimeoutException extends IOException. Its separate expected message means the
        // callback must check it before the general IOException case.
        callback.onError(call, new SocketTimeoutException(), 0);
        callback.onError(call, new IOException(), 0);
        callback.onError(call, new IllegalStateException(), 0);
        callback.onError(call, new Exception(), 0);
        // Messages are compared in call order. A plain Exception, like the parse failure, yields
        // null.
        assertEquals(List.of("null", "连接超时", "网络连接超时", "网络异常", "请求异常", "null"), callbackErrors);
    }

    @Test
    public void onlyLoginInvalidCodesPostLoginInvalidEvent() {
        EventBus.getDefault().register(this);
        // setup() moves the activity through create, start and resume.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // Each of these two codes posts one LoginInvalidEvent, delivered on this thread before
        // onError returns.
        activity.onError("expired", "0x12001");
        activity.onError("expired", "0x20010");
        assertEquals(2, loginEvents.size());

        activity.onError("other", "0x30000");
        activity.onError("offline", "-2");
        // A null code must not throw and must post nothing.
        activity.onError("none", null);
        assertEquals(2, loginEvents.size());
    }

    @Test
    public void webViewFragmentHandsActionUrlsToItsClient() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment();
        // commitNow attaches the fragment at once, so its WebView exists before the client is set.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<String> handled = new ArrayList<>();
        // The override claims any URL containing "action//" and passes every other URL on to
        // BaseWebViewClient.
        fragment.setBaseWebViewClient(new BaseWebViewClient(activity, fragment.getIntentUtils(), null) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("action//")) {
                    handled.add(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Opens a page through the fragment's loadUrl with no extra headers.
        fragment.open("https://app.example/automobile/#/informaintion");

        // The WebView asks its (system) client about each navigation, as a page link would.
        android.webkit.WebView system = (android.webkit.WebView) fragment.webView.getView();
        // The shadow returns the android.webkit client attached to the wrapped view, which is the
        // client a link click in the page would consult.
        android.webkit.WebViewClient client = shadowOf(system).getWebViewClient();
        String action = "https://app.example/action//token_error?code=0x12001&message=x";
        // true means the client consumed the URL, so the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(system, action));
        // An ordinary page URL falls through to the base client, which lets the WebView load it.
        assertFalse(client.shouldOverrideUrlLoading(system, "https://app.example/automobile/#/next"));
        // Only the action URL reached the test's override.
        assertEquals(List.of(action), handled);
    }

    /**
     * Receives posts on the posting thread while the test is registered.
     */
    @Subscribe
    public void onLoginInvalid(LoginInvalidEvent event) {
        loginEvents.add(event);
    }

    /**
     * Each call builds a new callback, and all of them write to the shared callbackErrors list.
     * Successful responses are ignored.
     */
    private GsonCallback<Map<String, Object>> recordingCallback() {
        return new GsonCallback<Map<String, Object>>() {
            @Override
            public void onError(String msg) {
                callbackErrors.add(String.valueOf(msg));
            }

            @Override
            public void onGsonResponse(Map<String, Object> response) {
            }
        };
    }

    /**
     * Public and static, so the fragment manager can recreate it through its no-argument
     * constructor.
     */
    public static class WebFragment extends BaseWebViewFragment {
        WebView webView;

        @Override
        protected void initView(Bundle savedInstanceState) {
            // Builds the view tree in code instead of inflating a layout. Assigning mContentView
            // hands that tree to the base fragment.
            FrameLayout root = new FrameLayout(getContext());
            webView = new WebView(getContext());
            root.addView(webView);
            mContentView = root;
        }

        @Override
        protected WebView getWebView() {
            return webView;
        }

        void open(String url) {
            // The empty header map means only the URL is passed on.
            loadUrl(url, new HashMap<String, String>());
        }
    }

    /**
     * Inner, non-static class, so it can append to the enclosing test's viewerErrors. Only the
     * three-argument onError records anything, and the other overloads pass nulls into it.
     */
    private class RecordingViewer implements BaseViewer {
        public void onError() { onError(null, null); }
        public void onError(String msg) { onError(msg, null); }
        public void onError(String msg, String errorType) { viewerErrors.add(msg + "|" + errorType); }
        public void showLoadingDialog() { }
        public void showLoadingDialog(String msg) { }
        public void cancelLoadingDialog() { }
        public void showInfoDialog(CharSequence t, CharSequence m, boolean c, DialogInterface.OnClickListener l) { }
        public void showInfoDialog(CharSequence t, CharSequence m, DialogInterface.OnClickListener l) { }
        public void showToastMessage(String message) { }
    }

    @Test
    public void theLeftPopupLightsTheWindowAgainHoweverItCloses() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A plain FrameLayout serves as the popup content, and the third argument is null.
        LeftPopupWindows popup = new LeftPopupWindows(activity, new android.widget.FrameLayout(activity), null);
        popup.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.START, 0, 0);
        // Expected to dim the activity window to half alpha. Idling the main looper for a second
        // lets any fade finish first.
        popup.setWindowAlpa(true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The 0.01 tolerance allows for float rounding in the window attributes.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0.01f);
        // The back key and a touch outside close the popup through dismiss().
        popup.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After dismiss and another second of looper time, the window is fully opaque again.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.01f);
    }
}
