/*
 * Checks the session flow from the launcher through the agreement dialog, login and registration
 * to logout. Results are judged by the activities the app starts, the saved preferences, local
 * database rows and the server's token table. nextStarted waits for the next intent the app
 * started. openStarted asserts that intent's target and launches it. launcher resolves the
 * MAIN/LAUNCHER activity through the package manager. The token table and the request log are read
 * while holding their own locks.
 */
package com.vellarex.voicesystem.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Read;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.greendao.dao.DaoSession;
import com.vellarex.voicesystem.auto.ui.MainActivity;
import com.vellarex.voicesystem.auto.ui.activity.login.LoginActivity;
import com.vellarex.voicesystem.auto.ui.activity.register.verification.RegisterVerificationActivity;
import com.vellarex.voicesystem.auto.ui.activity.setting.SettingActivity;
import com.vellarex.voicesystem.auto.ui.activity.web.SimpleWebViewActivity;
import com.vellarex.voicesystem.auto.ui.activity.welcome.WelcomeActivity;
import com.vellarex.voicesystem.auto.ui.fragment.more.MoreFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** J1–J4 and J26: session check at start, agreement, login, register, logout. */
public class SessionJobsTest extends AppTestBase {

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        return launch(cls, intent);
    }

    private <T extends Activity> T openStarted(Class<T> cls) {
        Intent intent = nextStarted();
        // Fails early with the expected class name if the app started some other screen.
        assertStarts(cls, intent);
        return open(cls, intent);
    }

    /** How many requests to a path (after /fmanager-auto2.0) the server got. */
    private static long requests(String path) {
        // Matches on the path's suffix, so the host and any prefix before /fmanager-auto2.0 do not
        // matter.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.getKey().endsWith("/fmanager-auto2.0" + path)).count();
        }
    }

    private PrefsUtil prefs() {
        return PrefsUtil.getInstance();
    }

    /** Opens the launcher activity as Android does. */
    private WelcomeActivity launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity comes from resolving the MAIN/LAUNCHER intent, not from a
        // hard-coded class. The result is still opened as WelcomeActivity.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(WelcomeActivity.class, intent);
    }

    /** Waits for the next activity the app starts. */
    private Intent nextStarted() {
        // An array holds the result because the lambda cannot assign a local variable.
        // getNextStartedActivity removes the intent it returns, so the one found must be kept.
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertStarts(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** From the launcher with no saved login to the login screen. */
    private LoginActivity loginScreen() {
        launcher();
        // Depends on there being no saved login, so that the launcher moves on to the login
        // screen.
        return openStarted(LoginActivity.class);
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // ---- J1 ----

    @Test
    public void j1_acceptedTokenOpensMainAfterTheWait() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        String token = prefs().getString("pre_token", "");
        // The check runs against Robolectric's clock. MainActivity must start at least 3000 ms of
        // uptime after the launch.
        long start = SystemClock.uptimeMillis();
        WelcomeActivity splash = launcher();
        assertStarts(MainActivity.class, nextStarted());
        assertTrue("checked before the 3 s wait", SystemClock.uptimeMillis() - start >= 3000);
        assertTrue(splash.isFinishing());
        // An accepted token is kept as it was.
        assertEquals(token, prefs().getString("pre_token", ""));
    }

    @Test
    public void j1_missingOrRefusedTokenWipesPrefsKeepsAgreementAndOpensLogin() {
        // Covers two cases: no token at all, and a token the server does not know. The other
        // preferences are written again on each pass.
        for (String token : new String[]{null, "tk-unknown"}) {
            if (token != null) prefs().putString("pre_token", token);
            prefs().putBoolean("pre_first_start", true).putInt("pre_customer_Type", 1).putString("pre_mobile_token", "m").commit();
            WelcomeActivity splash = launcher();
            assertStarts(LoginActivity.class, nextStarted());
            assertTrue(splash.isFinishing());
            // Only the session keys are wiped. pre_first_start keeps its true value, so the
            // agreement is not asked again.
            assertEquals("", prefs().getString("pre_token", ""));
            assertEquals("", prefs().getString("pre_mobile_token", ""));
            assertEquals(0, prefs().getInt("pre_customer_Type", 0));
            assertTrue(prefs().getBoolean("pre_first_start", false));
        }
    }

    // ---- J2 ----

    /** Taps a link of a text view the way a finger does: down and up on a point its layout maps into the link. */
    private static void tapLink(TextView tv, ClickableSpan span) {
        Spanned text = (Spanned) tv.getText();
        Layout layout = tv.getLayout();
        // Finds the line of the span's start, then moves x right until the offset at x reaches
        // that start.
        int line = layout.getLineForOffset(text.getSpanStart(span)), x = 0;
        while (x < layout.getWidth() && text.getSpanStart(span) > layout.getOffsetForHorizontal(line, x)) x++;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + tv.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();
        // Taps one pixel past x, so the point falls inside the link. y is the middle of the line.
        // Both coordinates include the view's padding. ACTION_UP follows ACTION_DOWN after 50 ms.
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 1 + tv.getTotalPaddingLeft(), y, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 1 + tv.getTotalPaddingLeft(), y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so a touch lands on the link
    public void j2_firstStartShowsAgreementWhoseLinksOpenPagesInTheApp() {
        LoginActivity login = loginScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("agreement dialog not shown", dialog != null && dialog.isShowing());
        idle();
        TextView content = dialog.findViewById(R.id.content_tv);
        Spanned text = (Spanned) content.getText();
        // Only the app's own spans answer a tap, not a browser link beside them.
        assertEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
        List<ClickableSpan> links = new ArrayList<>();
        // Only non-URLSpan links are kept. They are sorted by start so their order matches
        // expected.
        for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class)) if (!(s instanceof URLSpan)) links.add(s);
        links.sort(Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.size());
        String[][] expected = {{"用户协议与隐私政策", "/automobile/#/agreement"}, {"权限使用规则", "/automobile/#/jurisdiction"}};
        for (int i = 0; i < 2; i++) {
            tapLink(content, links.get(i));
            Intent page = shadowOf(app).getNextStartedActivity();
            assertNotNull("link " + i + " opened nothing", page);
            assertStarts(SimpleWebViewActivity.class, page);
            assertEquals(expected[i][0], page.getStringExtra(SimpleWebViewActivity.KEY_NAME));
            assertTrue(page.getStringExtra(SimpleWebViewActivity.KEY_URL).endsWith(expected[i][1]));
            // Each tap must start exactly one page.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // The page's retry reloads it.
        SimpleWebViewActivity web = launch(SimpleWebViewActivity.class, new Intent(app, SimpleWebViewActivity.class)
                .putExtra(SimpleWebViewActivity.KEY_URL, "https://www.vendor.example/automobile/#/agreement"));
        com.vellarex.framework.customviews.EasyStateView state = web.findViewById(R.id.web_view_state_view);
        state.getStateView(com.vellarex.framework.customviews.EasyStateView.VIEW_ERROR_NET).findViewById(R.id.retry_view).performClick();
        com.tencent.smtt.sdk.WebView x5 = web.findViewById(R.id.web_view);
        // Pressing retry on the network-error state reloads the page exactly once.
        assertEquals(1, shadowOf((android.webkit.WebView) x5.getView()).getReloadInvocations());

        CheckBox box = login.findViewById(R.id.agreement_cb);
        assertFalse(box.isChecked());
        dialog.findViewById(R.id.agree_bt).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing closes the dialog, checks the login box and records pre_first_start as true.
        assertTrue(box.isChecked());
        assertTrue(prefs().getBoolean("pre_first_start", false));

        login.findViewById(R.id.agreement_tv).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertStarts(SimpleWebViewActivity.class, page);
        assertTrue(page.getStringExtra(SimpleWebViewActivity.KEY_URL).endsWith("/automobile/#/agreement"));
    }

    @Test
    public void j2_outEndsTheApp() {
        LoginActivity login = loginScreen();
        ShadowDialog.getLatestDialog().findViewById(R.id.out_bt).performClick();
        assertTrue(login.isFinishing());
        // Leaving from the dialog finishes the login screen and does not record agreement.
        assertFalse(prefs().getBoolean("pre_first_start", false));
    }

    // ---- J3 ----

    @Test
    public void j3_signingUserLogsInAndOpensOnWarnings() {
        // Starts with pre_first_start true, the value the agree button leaves in j2.
        prefs().putBoolean("pre_first_start", true).commit();
        LoginActivity login = loginScreen();
        type(login, R.id.phone_number_et, "lina");
        type(login, R.id.password_et, "Sign2024#");
        login.findViewById(R.id.login_bt).performClick();
        assertStarts(MainActivity.class, nextStarted());
        assertTrue(login.isFinishing());
        synchronized (server.state) {
            // The saved token must map to the account that logged in on the server.
            assertEquals("lina", server.state.tokens.get(prefs().getString("pre_token", "")));
        }
        assertEquals(1, prefs().getInt("pre_customer_Type", 0));
        String sent = server.lastParams.get("/fmanager-auto2.0/doLoginN").get("password");
        // The password is sent Base64-encoded. Decoding it with MIME rules and UTF-8 must give
        // back the typed text.
        assertEquals("Sign2024#", new String(java.util.Base64.getMimeDecoder().decode(sent), java.nio.charset.StandardCharsets.UTF_8));

        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(R.id.navigation_warning, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        // After this login, the main screen opens on its warning item, which is page 2 of the
        // pager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void j3_fieldChecksInOrderSendNothing() {
        prefs().putBoolean("pre_first_start", true).commit();
        LoginActivity login = loginScreen();
        EditText account = login.findViewById(R.id.phone_number_et), password = login.findViewById(R.id.password_et);
        // Baseline count, so that only login requests from this test are compared.
        long sent = requests("/doLoginN");

        login.findViewById(R.id.login_bt).performClick();
        assertEquals("请输入账号密码!", String.valueOf(account.getError()));
        assertNull(password.getError());

        type(login, R.id.phone_number_et, "zhangwei");
        login.findViewById(R.id.login_bt).performClick();
        assertEquals("请输入密码", String.valueOf(password.getError()));

        type(login, R.id.password_et, "Passw0rd!");
        // Unchecking the agreement box also sets pre_first_start to false.
        login.findViewById(R.id.agreement_cb).performClick();
        assertFalse(prefs().getBoolean("pre_first_start", true));
        login.findViewById(R.id.login_bt).performClick();
        assertEquals("请先同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());

        // Idles ten times so that any late request would show up before the count is compared.
        for (int i = 0; i < 10; i++) idle();
        assertEquals(sent, requests("/doLoginN"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void j3_wrongPasswordShowsServerMessageAndStays() {
        prefs().putBoolean("pre_first_start", true).commit();
        LoginActivity login = loginScreen();
        type(login, R.id.phone_number_et, "zhangwei");
        type(login, R.id.password_et, "wrong");
        login.findViewById(R.id.login_bt).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", prefs().getString("pre_token", ""));
        // A refused login leaves no token and does not change the recorded agreement.
        assertTrue(prefs().getBoolean("pre_first_start", false));
    }

    // ---- J4 ----

    @Test
    public void j4_registerOpensRegistrationPage() {
        prefs().putBoolean("pre_first_start", true).commit();
        // Opened directly, without the launcher.
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.register_layout).performClick();
        RegisterVerificationActivity register = openStarted(RegisterVerificationActivity.class);
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) register.findViewById(R.id.web_view)).getView();
        // The registration page loads the register route in the SDK WebView.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/automobile/#/register"));
    }

    // ---- J26 ----

    private MainActivity mainWithHistory() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        DaoSession db = DatabaseFactory.getInstance().getDaoSession();
        // One search row and one read row, which logout must delete.
        db.getSearchDao().insert(new Search(null, "召回", 2));
        db.getReadDao().insert(new Read(null, "g1", 1));
        return main;
    }

    private void assertLoggedOut(String token, Activity... closed) {
        waitFor(() -> {
            // Skips other started intents until LoginActivity appears.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        for (Activity a : closed) assertTrue(a.getClass().getSimpleName() + " left open", a.isFinishing());
        assertTrue(requests("/logout") > 0);
        synchronized (server.state) {
            assertFalse(server.state.tokens.containsKey(token));
        }
        assertEquals("", prefs().getString("pre_token", ""));
        // Logout keeps pre_first_start while emptying the token and both history tables.
        assertTrue(prefs().getBoolean("pre_first_start", false));
        DaoSession db = DatabaseFactory.getInstance().getDaoSession();
        assertEquals(0, db.getSearchDao().count());
        assertEquals(0, db.getReadDao().count());
    }

    @Test
    public void j26_settingsLogoutEndsSessionEverywhere() throws Exception {
        MainActivity main = mainWithHistory();
        String token = prefs().getString("pre_token", "");
        main.findViewById(R.id.navigation_more).performClick();
        idle();
        Fragment more = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MoreFragment) more = f;
        // In the More tab, this title-bar button opens the settings screen.
        more.getView().findViewById(R.id.include_title_bar_share_ibtn).performClick();
        SettingActivity settings = openStarted(SettingActivity.class);
        settings.findViewById(R.id.out_bt).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedOut(token, main, settings);
    }

    private static SmartRefreshLayout shownRefreshLayout(View v) {
        // Depth-first search for the first SmartRefreshLayout that is shown. isShown also checks
        // ancestors, so lists on hidden pages are skipped.
        if (v instanceof SmartRefreshLayout && v.isShown()) return (SmartRefreshLayout) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            SmartRefreshLayout found = shownRefreshLayout(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void j26_tokenUnknownToServerOnListRequestLogsOut() throws Exception {
        MainActivity main = mainWithHistory();
        String token = prefs().getString("pre_token", "");
        SmartRefreshLayout[] list = {null};
        waitFor(() -> (list[0] = shownRefreshLayout(main.getWindow().getDecorView())) != null && list[0].getState() == RefreshState.None);
        for (int i = 0; i < 20; i++) idle();
        synchronized (server.state) {
            // Removing the token on the server makes the next list request carry a token the
            // server does not know.
            server.state.tokens.remove(token);
        }
        long lists = requests("/topic/topicArticleList");
        // autoRefresh starts a reload. The new topicArticleList request must be answered by
        // logging out.
        assertTrue(list[0].autoRefresh());
        waitFor(() -> requests("/topic/topicArticleList") > lists);
        assertLoggedOut(token, main);
    }
}
