/*
 * Drives the app's real screens under Robolectric against the in-process test server: each test
 * logs in through loginAs, opens activities, clicks or types into views, then runs the main looper
 * with waitFor until the server's records or the UI show the result. Screens opened through open
 * are remembered in opened and destroyed after each test, while next follows the activity the app
 * itself started and asserts its class before launching it with that same intent. The server is
 * static and shared by every test in the class, so tests that change its users, notices or version
 * record the old values and put them back in finally blocks. The tests cover the notice bar, the
 * More tab and its settings, event subscriptions, the settings and password screens, the version
 * update dialog and badge, and push links.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.standin.StandInState;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.service.VersionCheckService;
import com.vellarex.voicesystem.auto.ui.MainActivity;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.event.list.EvnetListActivity;
import com.vellarex.voicesystem.auto.ui.activity.event.setting.EvnetSettingActivity;
import com.vellarex.voicesystem.auto.ui.activity.login.LoginActivity;
import com.vellarex.voicesystem.auto.ui.activity.password.ChangePasswordActvity;
import com.vellarex.voicesystem.auto.ui.activity.setting.SettingActivity;
import com.vellarex.voicesystem.auto.ui.activity.update.VersionUpdateActivity;
import com.vellarex.voicesystem.auto.ui.activity.userinfo.UserInfoActivity;
import com.vellarex.voicesystem.auto.ui.activity.web.SimpleWebViewActivity;
import com.vellarex.voicesystem.auto.ui.fragment.more.MoreFragment;

import cn.jpush.android.api.JPushInterface;
import q.rorbin.badgeview.QBadgeView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

/** Jobs J5, J23–J25, J27 and J28: notice, More tab, events, settings, update check and push. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Controllers built by open and by the push tests, in the order they were started;
     * closeScreens walks it from the end so later screens are destroyed before the ones that
     * launched them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens a test opened, so they leave the event bus. */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // Each controller is torn down on its own, so one that throws does not keep the
                // rest from being destroyed.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Consumes the next intent from the application's started-activity queue, so a second call
     * sees the one after it, and launches that exact intent so its extras reach the new screen.
     */
    private <T extends Activity> T next(Class<T> cls) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(cls, i);
    }

    /**
     * loginAs stores the token in preferences first, so MainActivity starts already signed in.
     */
    private MainActivity main(String user, String password) throws Exception {
        loginAs(user, password);
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private View more(MainActivity m) {
        // The click switches the bottom navigation to the More tab; the loop then returns the root
        // view of the first MoreFragment the fragment manager holds.
        m.findViewById(R.id.navigation_more).performClick();
        for (androidx.fragment.app.Fragment f : m.getSupportFragmentManager().getFragments())
            if (f instanceof MoreFragment) return f.getView();
        throw new AssertionError("no MoreFragment");
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, or with a NullPointerException
     * if the id is absent from root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent and checks it opens the web view screen; the URL comes from
     * its KEY_URL extra.
     */
    private String nextWebUrl() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra(SimpleWebViewActivity.KEY_URL);
    }

    /**
     * Depth-first search that tests a view before its children and returns the first match, or
     * null when nothing in the tree matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> cls, Predicate<T> test) {
        if (cls.isInstance(root) && test.test((T) root)) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls, test);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Sets the text directly, without key events, so any text watchers on the field still run.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    // ---- J5 ----

    @Test
    public void noticeShowsAndClosesForGood() throws Exception {
        // The bar is expected to show the notice with the greatest id; the loop keeps the largest,
        // starting from the first, and an empty list would fail at get(0).
        StandInState.Notice notice = server.state.notices.get(0);
        for (StandInState.Notice n : server.state.notices) if (n.id > notice.id) notice = n;
        try {
            MainActivity m = main("zhangwei", "Passw0rd!");
            View bar = m.findViewById(R.id.notification_layout);
            // The notice arrives on OkHttp's threads and reaches the view through the main looper,
            // so the test polls instead of asserting at once.
            waitFor(() -> bar.getVisibility() == View.VISIBLE);
            assertEquals(notice.content, text(m.getWindow().getDecorView(), R.id.notification_tv));

            m.findViewById(R.id.notification_close_iv).performClick();
            waitFor(() -> bar.getVisibility() == View.GONE);
            assertEquals("公告已关闭", ShadowToast.getTextOfLatestToast());
            // Closing the bar must reach the server, which records the user in the notice's
            // closedBy.
            assertTrue(notice.closedBy.contains("zhangwei"));
        } finally {
            // Reopens the notice for zhangwei so later tests against the shared server see it
            // again.
            notice.closedBy.remove("zhangwei");
        }
    }

    // ---- J23 ----

    @Test
    public void moreTabShowsAccountAndSavesSettings() throws Exception {
        // The server's live record: the app's requests change it in place, so the waits below can
        // poll its fields.
        StandInState.User u = server.state.user("zhangwei");
        MainActivity m = main("zhangwei", "Passw0rd!");
        View more = more(m);
        waitFor(() -> u.nickName.equals(text(more, R.id.name_tv)));
        // The money fields load after the name; fmt must render them exactly as the fragment does
        // for these equals checks to pass.
        waitFor(() -> text(more, R.id.balance_tv).equals(fmt(u.balance)) && text(more, R.id.consume_sum_count_tv).equals(fmt(u.consumeSum)));
        assertEquals(fmt(u.investSum), text(more, R.id.invest_sum_count_tv));
        assertEquals(u.payDescription, text(more, R.id.pay_description_tv));
        assertEquals(View.VISIBLE, more.findViewById(R.id.default_user_layout).getVisibility());
        // The event settings row follows the user's showEventLabel flag.
        assertEquals(u.showEventLabel ? View.VISIBLE : View.GONE, more.findViewById(R.id.event_setting_layout).getVisibility());

        // each switch reaches the server with the stored push token
        boolean quiet = u.quietMode;
        // The click toggles the switch and the app posts setUserSetting; waiting for quietMode to
        // differ from its captured value proves the server applied it.
        more.findViewById(R.id.quiet_mode_sc).performClick();
        waitFor(() -> u.quietMode != quiet);
        // lastParams keeps the form fields of the last request per path.
        java.util.Map<String, String> sent = server.lastParams.get("/fmanager-auto2.0/setUserSetting");
        // The flag is sent as the string "true" or "false".
        assertEquals(String.valueOf(!quiet), sent.get("isnightnodisturb"));
        // The push token the app stored under pre_mobile_token must travel with the setting, and
        // the server must already hold a non-empty one.
        assertEquals(PrefsUtil.getInstance().getString("pre_mobile_token"), sent.get("mobileToken"));
        assertFalse(u.mobileToken.isEmpty());
        CompoundButton urgent = more.findViewById(R.id.push_mode_urgent_sc), important = more.findViewById(R.id.push_mode_important_sc),
                common = more.findViewById(R.id.push_mode_commonly_sc);
        // Forces urgent on regardless of its earlier state; with important and common cleared
        // below, the known starting point is urgent alone.
        urgent.setChecked(true);
        // Important and common are cleared only if on, each waiting for the server to drop its
        // level, since earlier tests may have left them either way.
        if (important.isChecked()) {
            important.performClick();
            waitFor(() -> !u.pushLevels.contains(2));
        }
        if (common.isChecked()) {
            common.performClick();
            waitFor(() -> !u.pushLevels.contains(3));
        }
        common.performClick();
        // List.equals checks order too, so the server must hold levels as 1 then 3.
        waitFor(() -> u.pushLevels.equals(List.of(1, 3)));
        more.findViewById(R.id.push_mode_sc).performClick();
        waitFor(() -> !u.pushMode);
        // Turning the master push switch off hides the layout with the level switches.
        assertEquals(View.GONE, more.findViewById(R.id.push_mode_layout).getVisibility());

        // the next reload shows the stored settings
        View again = more(main("zhangwei", "Passw0rd!"));
        waitFor(() -> u.nickName.equals(text(again, R.id.name_tv)));
        assertEquals(!quiet, ((CompoundButton) again.findViewById(R.id.quiet_mode_sc)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.push_mode_sc)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.push_mode_commonly_sc)).isChecked());

        // The recharge URL carries the session token taken from preferences.
        String token = PrefsUtil.getInstance().getString("pre_token");
        again.findViewById(R.id.invest_bt).performClick();
        // Only the ending is checked because the base comes from the server URL.
        assertTrue(nextWebUrl().endsWith("/automobile/#/recharge?token=" + token));
        again.findViewById(R.id.about_tv).performClick();
        assertTrue(nextWebUrl().endsWith("/automobile/#/aboutUs"));
        again.findViewById(R.id.agreement_tv).performClick();
        assertTrue(nextWebUrl().endsWith("/automobile/#/agreement"));

        // a signing user gets the signing layout
        StandInState.User lina = server.state.user("lina");
        // lina is expected to get the signing layout in place of the default one, with the event
        // settings row hidden.
        View signing = more(main("lina", "Sign2024#"));
        waitFor(() -> lina.nickName.equals(text(signing, R.id.signing_user_name_tv)));
        assertEquals(View.VISIBLE, signing.findViewById(R.id.signing_user_layout).getVisibility());
        assertEquals(View.GONE, signing.findViewById(R.id.default_user_layout).getVisibility());
        assertEquals(View.GONE, signing.findViewById(R.id.event_setting_layout).getVisibility());
    }

    @Test
    public void aReloadOfMoreShowsTheStoredStateAndSendsNothing() throws Exception {
        // The original values are kept so the finally block can put them back on the shared
        // record.
        StandInState.User u = server.state.user("zhangwei");
        double balance = u.balance;
        boolean pushMode = u.pushMode;
        // Keeps the old list object; fresh lists are assigned below, so restoring the reference
        // undoes both changes.
        List<Integer> levels = u.pushLevels;
        u.pushMode = true;
        u.pushLevels = new java.util.ArrayList<>(List.of(1, 2, 3));
        try {
            MainActivity m = main("zhangwei", "Passw0rd!");
            View more = more(m);
            CompoundButton push = more.findViewById(R.id.push_mode_sc), urgent = more.findViewById(R.id.push_mode_urgent_sc),
                    important = more.findViewById(R.id.push_mode_important_sc), common = more.findViewById(R.id.push_mode_commonly_sc);
            // All four switches must first show the values set on the server before the test
            // changes them.
            waitFor(() -> push.isChecked() && urgent.isChecked() && important.isChecked() && common.isChecked());

            // Changed elsewhere: no balance left, push off with the urgent level alone.
            u.balance = 0;
            u.pushMode = false;
            u.pushLevels = new java.util.ArrayList<>(List.of(1));
            // Dropping the last recorded form lets the final assertion catch any setUserSetting
            // sent during the reload.
            server.lastParams.remove("/fmanager-auto2.0/setUserSetting");
            for (androidx.fragment.app.Fragment f : m.getSupportFragmentManager().getFragments())
                if (f instanceof MoreFragment) ((MoreFragment) f).getmRefreshLayout().autoRefresh();
            // fmt(0) is "0", so the balance text shows that the reload has been applied.
            waitFor(() -> !push.isChecked() && "0".equals(text(more, R.id.balance_tv)));
            // Five more looper steps, 500 ms of its clock, give any switch listener time to send a
            // request before the checks.
            for (int i = 0; i < 5; i++) idle();
            assertTrue(urgent.isChecked());
            assertFalse(important.isChecked());
            assertFalse(common.isChecked());
            // Showing stored state must not send the state back to the server.
            assertFalse(server.lastParams.containsKey("/fmanager-auto2.0/setUserSetting"));
            assertEquals(List.of(1), u.pushLevels);
        } finally {
            u.balance = balance;
            u.pushMode = pushMode;
            u.pushLevels = levels;
        }
    }

    /**
     * Pattern "0.##" keeps at most two decimals and drops trailing zeros, with no grouping: 100.0
     * gives "100", 12.5 gives "12.5", and 3.456 rounds half-even to "3.46".
     */
    private static String fmt(double d) {
        return new java.text.DecimalFormat("0.##").format(d);
    }

    // ---- J24 ----

    @Test
    public void eventsListSearchSubscribeAndUnsubscribe() throws Exception {
        List<JsonObject> events = server.state.events;
        // Adds eight copies of the fourth event, with ids "90" to "97" and their own titles, so
        // the list needs more than one page; deepCopy leaves the original untouched.
        for (int i = 0; i < 8; i++) {
            JsonObject e = events.get(3).deepCopy();
            e.addProperty("id", "9" + i);
            e.addProperty("title", "车展回顾 " + i);
            events.add(e);
        }
        View more = more(main("zhangwei", "Passw0rd!"));
        waitFor(() -> more.findViewById(R.id.event_setting_layout).getVisibility() == View.VISIBLE);
        more.findViewById(R.id.event_setting_layout).performClick();
        EvnetListActivity list = next(EvnetListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The first load brings one page of PAGE_SIZE rows.
        waitFor(() -> rv.getAdapter().getItemCount() == StandInState.PAGE_SIZE);
        // Scrolling far past the end makes the list load the remaining pages until it holds every
        // event.
        rv.scrollBy(0, 100_000);
        waitFor(() -> rv.getAdapter().getItemCount() == events.size());

        // unsubscribe a subscribed event from the list
        JsonObject first = events.get(0);
        // The first event starts subscribed, so its checkbox unsubscribes it directly.
        assertEquals(1, first.get("statu").getAsInt());
        search(list, first).findViewById(R.id.statu_ctv).performClick();
        // Waits for both the server's state and the success toast.
        waitFor(() -> first.get("statu").getAsInt() == 0 && "更新事件订阅状态成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更新事件订阅状态成功", ShadowToast.getTextOfLatestToast());

        // subscribe through the settings screen
        JsonObject target = events.get(1);
        // On an unsubscribed event the checkbox opens the settings screen instead.
        search(list, target).findViewById(R.id.statu_ctv).performClick();
        EvnetSettingActivity setting = next(EvnetSettingActivity.class);
        // The wheel is set to position 2 below, so its items are expected in the same order as
        // rateTypes.
        JsonObject weekly = server.state.rateTypes.get(2);
        // The screen loads the rate types and shows the first one by default.
        waitFor(() -> text(setting.getWindow().getDecorView(), R.id.time_rate_tv).equals(server.state.rateTypes.get(0).get("name").getAsString()));
        // Toggles the screen's subscription status; the submit below must leave the event with
        // statu 1.
        setting.findViewById(R.id.statu_layout).performClick();

        setting.findViewById(R.id.time_rate_layout).performClick();
        // The latest dialog is the rate wheel just opened by the click.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelPicker) wheel.findViewById(R.id.dialog_picker_wheel)).setSelectedItemPosition(2);
        wheel.findViewById(R.id.dialog_positive_tv).performClick();
        assertEquals(weekly.get("name").getAsString(), text(setting.getWindow().getDecorView(), R.id.time_rate_tv));

        setting.findViewById(R.id.time_layout).performClick();
        // The time picker dialog is searched by view type, since its layout has no app ids.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> columns = new ArrayList<>();
        // ArrayList.add returns true, so the predicate is always false: the search walks the whole
        // tree and collects every NumberPicker in tree order.
        find(picker, NumberPicker.class, p -> !columns.add(p));
        // The fourth column is set to 9; the assertion below shows it is the hour, giving today at
        // 09:00.
        columns.get(3).setValue(9);
        find(picker, TextView.class, t -> "确定".contentEquals(t.getText())).performClick();
        // The expected time is today at 09:00:00.000 in the default time zone, as epoch
        // milliseconds.
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        nine.set(Calendar.SECOND, 0);
        nine.set(Calendar.MILLISECOND, 0);

        setting.findViewById(R.id.submit_bt).performClick();
        // Submitting both saves the subscription and closes the settings screen.
        waitFor(() -> target.get("statu").getAsInt() == 1 && setting.isFinishing());
        assertEquals(weekly.get("rateType").getAsString(), target.get("rateType").getAsString());
        assertEquals(nine.getTimeInMillis(), target.get("firstSubmittedTime").getAsLong());
        assertTrue(setting.isFinishing());
        // the list reloads and shows the new state
        waitFor(() -> ((android.widget.CheckedTextView) rv.getChildAt(0).findViewById(R.id.statu_ctv)).isChecked());

        rv.getChildAt(0).performClick();
        // A row click opens the event's url in the web view exactly as the server gives it.
        assertEquals(target.get("url").getAsString(), nextWebUrl());
    }

    /** Searches the list for the event's title and returns its only row. */
    private View search(EvnetListActivity list, JsonObject event) {
        // The search waits for one item, one laid-out child, no pending adapter updates and a
        // matching title, so the row returned is bound to this event and not left from the
        // previous list.
        String title = event.get("title").getAsString();
        type(list, R.id.search_cet, title);
        list.findViewById(R.id.search_bt).performClick();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1 && !rv.hasPendingAdapterUpdates()
                && title.equals(text(rv.getChildAt(0), R.id.title_tv)));
        return rv.getChildAt(0);
    }

    // ---- J25 ----

    @Test
    public void settingsShowMyInfoPagesAndChangePassword() throws Exception {
        // The test changes this user's password, which the finally block restores for the other
        // tests.
        StandInState.User u = server.state.user("zhangwei");
        try {
            MainActivity m = main("zhangwei", "Passw0rd!");
            // The title bar button on the More tab opens the settings screen.
            more(m).findViewById(R.id.include_title_bar_share_ibtn).performClick();
            SettingActivity settings = next(SettingActivity.class);

            settings.findViewById(R.id.user_info_tv).performClick();
            UserInfoActivity info = next(UserInfoActivity.class);
            View root = info.getWindow().getDecorView();
            waitFor(() -> u.username.equals(text(root, R.id.user_name_tv)));
            // The field named nike_name_tv is expected to show the real name.
            assertEquals(u.realName, text(root, R.id.nike_name_tv));
            assertEquals(u.company, text(root, R.id.corporate_name_tv));
            assertEquals(u.mobile, text(root, R.id.phone_number_tv));

            settings.findViewById(R.id.help_tv).performClick();
            assertTrue(nextWebUrl().endsWith("/automobile/#/helpList"));
            settings.findViewById(R.id.cancellation_account_tv).performClick();
            assertTrue(nextWebUrl().endsWith("/automobile/#/account"));

            settings.findViewById(R.id.change_password_tv).performClick();
            ChangePasswordActvity change = next(ChangePasswordActvity.class);
            type(change, R.id.old_password_cet, "Passw0rd!");
            type(change, R.id.new_password_cet, "N3wPass!");
            type(change, R.id.confirm_new_password_cet, "N3wPass!");
            change.findViewById(R.id.submit_bt).performClick();
            // Submitting the form must change the password on the server.
            waitFor(() -> "N3wPass!".equals(u.password));
            // the forced logout ends on the login screen, where the new password logs in
            waitFor(() -> PrefsUtil.getInstance().getString("pre_token", "").isEmpty());
            // Drains started intents until LoginActivity; the loop stops at null, which the
            // assertion then reports.
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null
                    && !LoginActivity.class.getName().equals(started.getComponent().getClassName())) ;
            assertNotNull("login screen not opened", started);
            LoginActivity login = open(LoginActivity.class, started);
            type(login, R.id.phone_number_et, "zhangwei");
            type(login, R.id.password_et, "N3wPass!");
            ((CompoundButton) login.findViewById(R.id.agreement_cb)).setChecked(true);
            login.findViewById(R.id.login_bt).performClick();
            // A new token shows the login succeeded, after which the app starts MainActivity.
            waitFor(() -> !PrefsUtil.getInstance().getString("pre_token", "").isEmpty());
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            u.password = "Passw0rd!";
        }
    }

    @Test
    public void passwordChecksStopBadInput() throws Exception {
        StandInState.User u = server.state.user("zhangwei");
        loginAs("zhangwei", "Passw0rd!");
        ChangePasswordActvity change = open(ChangePasswordActvity.class, new Intent(app, ChangePasswordActvity.class));
        // Each row holds old, new and confirm passwords plus the error one of the fields must
        // show: empty old, empty new, empty confirm, a mismatched confirm, and a new password
        // equal to the old.
        String[][] cases = {
                {"", "N3wPass!", "N3wPass!", "请输入旧密码"},
                {"Passw0rd!", "", "N3wPass!", "请输入新密码"},
                {"Passw0rd!", "N3wPass!", "", "请确认新密码"},
                {"Passw0rd!", "N3wPass!", "N3wPass?", "密码输入不一致"},
                {"Passw0rd!", "Passw0rd!", "Passw0rd!", "新密码不能与旧密码相同"},
        };
        int[] ids = {R.id.old_password_cet, R.id.new_password_cet, R.id.confirm_new_password_cet};
        for (String[] c : cases) {
            for (int i = 0; i < 3; i++) {
                type(change, ids[i], c[i]);
                ((EditText) change.findViewById(ids[i])).setError(null);
            }
            change.findViewById(R.id.submit_bt).performClick();
            // One looper step lets the click's work finish before the errors are read.
            idle();
            List<String> errors = new ArrayList<>();
            // The error may sit on any of the three fields, so all are collected.
            for (int id : ids) {
                CharSequence e = ((EditText) change.findViewById(id)).getError();
                if (e != null) errors.add(e.toString());
            }
            assertTrue(c[3] + " in " + errors, errors.contains(c[3]));
        }
        // No case may reach the server or open a dialog.
        assertEquals("Passw0rd!", u.password);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- J27 ----

    /** Main's start runs the check service; it returns the screen the service opened. */
    private VersionUpdateActivity autoCheck() throws Exception {
        // Each call logs in and starts a new MainActivity, whose start queues VersionCheckService.
        main("zhangwei", "Passw0rd!");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VersionCheckService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(VersionCheckService.class, service).create().handleIntent();
        // peek leaves the intent in the queue so next can check and launch it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(VersionUpdateActivity.class);
    }

    @Test
    public void updateCheckDownloadsAndInstallsApk() throws Exception {
        // as on a device, the public Downloads folder lies in external storage (the FileProvider's root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Starts with the tag false, so the assertion after the check proves the check set it.
        PrefsUtil.getInstance().putBoolean("pre_new_tag", false).commit();
        autoCheck();
        assertTrue(PrefsUtil.getInstance().getBoolean("pre_new_tag"));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts the download, which ends by starting the installer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The install URI must come from the app's FileProvider.
        assertEquals("com.vellarex.voicesystem.auto.fileProvider", uri.getAuthority());
        // The file is found in Downloads by the URI's last segment; opening it as a zip with a
        // manifest entry shows a complete archive was written.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), uri.getLastPathSegment());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("META-INF/MANIFEST.MF"));
        }
    }

    @Test
    public void updateDialogOffersCancelOnlyWhenNotMandatory() throws Exception {
        // The shared version record; minVersion is changed below and restored in finally.
        StandInState.Version v = server.state.version;
        autoCheck();
        androidx.appcompat.app.AlertDialog optional = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // By default the update is optional, so the dialog shows a cancel button.
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        String min = v.minVersion;
        // Raising the minimum to 3.0 makes the update mandatory.
        v.minVersion = "3.0";
        try {
            VersionUpdateActivity forced = autoCheck();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // A mandatory update hides the cancel button, makes the dialog non-cancelable, and
            // keeps the screen open.
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            assertFalse(shadowOf(dialog).isCancelable());
            assertFalse(forced.isFinishing());
        } finally {
            v.minVersion = min;
        }
    }

    @Test
    public void settingsVersionRowChecksAndBadgeDragClearsTag() throws Exception {
        StandInState.Version v = server.state.version;
        more(main("zhangwei", "Passw0rd!")).findViewById(R.id.include_title_bar_share_ibtn).performClick();
        SettingActivity settings = next(SettingActivity.class);
        settings.findViewById(R.id.version_layout).performClick();
        // The version row shows a platform AlertDialog, not the androidx one, whose message is the
        // version's discription.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(v.discription, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(PrefsUtil.getInstance().getBoolean("pre_new_tag"));

        // dragging the badge away clears the tag
        QBadgeView badge = find(settings.getWindow().getDecorView(), QBadgeView.class, b -> true);
        // One looper step lets the badge be laid out before its size is read.
        idle();
        // the badge takes no room of its own: the row shows its label and the version
        View tag = settings.findViewById(R.id.version_tag_tv), version = settings.findViewById(R.id.version_tv);
        assertTrue(version.getWidth() > 0 && version.getHeight() > 0);
        assertEquals(tag.getWidth(), badge.getWidth());
        assertEquals(tag.getHeight(), badge.getHeight());
        // The touch starts 8 px in from the badge's top-right corner.
        float x = badge.getWidth() - 8, y = 8;
        long t = SystemClock.uptimeMillis();
        // Down, a move 400 px left and down 50 ms later, then up at that point, form the drag that
        // must clear pre_new_tag.
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 400, y + 400, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 400, y + 400, 0));
        assertFalse(PrefsUtil.getInstance().getBoolean("pre_new_tag"));

        String latest = v.latestVersion;
        // A latest version of 2.8 is expected to make the check report that the app is up to date.
        v.latestVersion = "2.8";
        try {
            settings.findViewById(R.id.version_layout).performClick();
            waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            v.latestVersion = latest;
        }
    }

    // ---- J28 ----

    @Test
    public void pushRegistersUploadsTokenAndOpensPushedArticle() throws Exception {
        StandInState.User u = server.state.user("zhangwei");
        String regId = JPushInterface.getRegistrationID(app);
        // The registration id is read without any step by the test, so the app has registered on
        // its own.
        assertFalse("the Application registers with the push service", regId.isEmpty());
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("vellarex://push/detail?guid=g-push-1&type=0")).setPackage(app.getPackageName());
        // The manifest must route the push link to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(push, 0).activityInfo.name);

        // not running: the link starts Main
        loginAs("zhangwei", "Passw0rd!");
        // Logging in first and making the intent explicit lets Main start signed in and handle the
        // link during its own setup.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, push.setClassName(app, MainActivity.class.getName())).setup();
        opened.add(c);
        assertPushedDetail("g-push-1");
        // The app uploads the registration id as its push token, with the device type as a string.
        waitFor(() -> regId.equals(u.mobileToken));
        assertEquals(com.vellarex.framework.util.RomUtil.getDeviceType() + "", u.deviceType);

        // running: the link arrives through onNewIntent
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vellarex://push/detail?guid=g-push-2&type=0")));
        assertPushedDetail("g-push-2");
    }

    private void assertPushedDetail(String guid) {
        // The link's type 0 is expected to open the detail with Detail type 1.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), i.getComponent().getClassName());
        Detail d = i.getParcelableExtra(ArticleDetailActivity.KEY_DETAIL);
        assertEquals(guid, d.getGuids());
        assertEquals(1, d.getType());
    }

    @Test
    public void pushLinkParsing() throws Exception {
        // The controller is built before the login but set up after it; its intent has no data, so
        // nothing is started.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class));
        loginAs("zhangwei", "Passw0rd!");
        c.setup();
        opened.add(c);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A link with no type still opens the detail with type 1.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vellarex://push/detail?guid=g-no-type")));
        assertPushedDetail("g-no-type");
        // Type 1 and a non-number open nothing, while an empty type opens the detail screen.
        for (String other : new String[]{"type=1", "type=x", "type="}) {
            c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vellarex://push/detail?guid=g-other&" + other)));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (other.equals("type=")) {
                assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(other, started);
            }
        }
        // the link is consumed: a later look at the intent finds no data
        assertNull(c.get().getIntent().getData());
    }
}
