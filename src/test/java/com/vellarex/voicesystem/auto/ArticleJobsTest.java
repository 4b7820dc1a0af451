/*
 * Robolectric tests that drive the article detail screen and the screens it opens: similar
 * articles, the share board, the briefing picker and the author portrait. Each test checks views,
 * dialogs, toasts, started intents and web view loads against the server state kept in
 * server.state and the local read table. Before each test the user logs in, and the saved token is
 * read to build expected URLs. The instance also subscribes to the default EventBus, and a bare
 * resumed activity is built to start details from, as a list would. Most checks run after waitFor
 * or idle because loads and server answers arrive later, and tests that add articles or swap the
 * HTTP client undo that in finally blocks.
 */
package com.vellarex.voicesystem.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vellarex.framework.customviews.LoadingDialog;
import com.vellarex.framework.evnet.LoginInvalidEvent;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.standin.StandInState;
import com.vellarex.voicesystem.auto.adapter.ArticleAdapter;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.Briefing;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.greendao.dao.ReadDao;
import com.vellarex.voicesystem.auto.ui.MainActivity;
import com.vellarex.voicesystem.auto.ui.activity.briefing.BriefingAddActivity;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.portrait.ToUserPortraitActivity;
import com.vellarex.voicesystem.auto.ui.activity.portrait.UserPortraitActivity;
import com.vellarex.voicesystem.auto.ui.activity.similar.SimilarAcitvity;
import com.vellarex.voicesystem.auto.ui.fragment.web.SimpleWebViewFragment;
import com.tencent.smtt.sdk.WebView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** Jobs J8–J12: article detail, similar articles, share, add to briefing, author portrait. */
public class ArticleJobsTest extends AppTestBase {

    /**
     * Filled by onLoginInvalid; j8 expects exactly one entry after a single token_error page link.
     */
    private final List<LoginInvalidEvent> loginEvents = new ArrayList<>();
    /**
     * Read after login from the pre_token preference. The expected detail URL, its Authorization
     * header and the portrait query strings all embed it, so it must be read after loginAs and
     * before any detail opens.
     */
    private String token;
    /** The screen the detail is opened from, as a list would open it. */
    private Activity host;

    @Before
    public void logIn() throws Exception {
        // The token read on the next line is the one this login leaves in preferences, so this
        // call must come first.
        loginAs("zhangwei", "Passw0rd!");
        token = PrefsUtil.getInstance().getString("pre_token", "");
        // Registered so onLoginInvalid receives the events posted while a test runs.
        EventBus.getDefault().register(this);
        // setup() creates, starts and resumes a plain Activity, giving ArticleDetailActivity.start
        // a live context to launch from, as a list screen would.
        host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unregister() {
        // Without this, finished test instances would stay subscribed to the process-wide default
        // bus and keep collecting events from later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the default posting mode the handler runs on the thread that posts, so j8 can assert
     * the count right after the token_error link is handled.
     */
    @Subscribe
    public void onLoginInvalid(LoginInvalidEvent event) {
        loginEvents.add(event);
    }

    // ---- helpers ----

    private static Detail detail(int type, String topicId, String guid, String waringId, int level) {
        // Builds the extras a list passes. As the tests use it, type says which list the detail is
        // opened from: 0 topic list, 1 warning list, 2 search, 4 directional, 5 directional
        // analysis page. topicId may be null, empty or "-1". The tests pass a warning id and a
        // level only with type 1.
        Detail d = new Detail();
        d.setType(type);
        d.setTopicId(topicId);
        d.setGuids(guid);
        d.setWaringId(waringId);
        d.setFouceLevel(level);
        return d;
    }

    /** Opens the detail as the lists do and waits until the article has loaded. */
    private ArticleDetailActivity openDetail(Detail d) {
        ArticleDetailActivity.start(host, d);
        // followStarted yields the ArticleDetailActivity for the intent start sent; the finds
        // below need that live instance.
        ArticleDetailActivity a = followStarted(ArticleDetailActivity.class);
        // menu_layout becoming visible is the sign the article loaded; a guid the server lacks
        // makes the detail finish instead, so callers pass articles the server holds.
        waitFor(() -> a.findViewById(R.id.menu_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    private static android.webkit.WebView system(WebView x5) {
        // The cast assumes getView() hands back a platform android.webkit.WebView, which
        // Robolectric shadows so loaded URLs, headers, clients and history can be read.
        return (android.webkit.WebView) x5.getView();
    }

    private static android.webkit.WebView pageOf(Activity a) {
        return system(a.findViewById(R.id.web_view));
    }

    /** Follows a link of the page as the web view would ask its client. */
    private static boolean pageAction(android.webkit.WebView page, String url) {
        // Calls the page's WebViewClient directly with the URL, the way the web view does for a
        // navigation. A true result means the client took the link itself, which the tests assert
        // for the app's action// links.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View dialogView(int id) {
        // Only the newest dialog is read, so this must follow directly the click that opened the
        // wanted dialog.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void waitToast(String text) {
        // Toasts that follow network answers come after the click returns, so this polls for the
        // exact text rather than reading the latest toast once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private StandInState.Warning warning(String guid, String topicId) {
        // Locks server.state while scanning its warnings, as the other state readers here do.
        // Returns null when no warning matches both guid and topicId, which is how a cancelled
        // warning is detected.
        synchronized (server.state) {
            for (StandInState.Warning w : server.state.warnings)
                if (w.guid.equals(guid) && w.topicId.equals(topicId)) return w;
        }
        return null;
    }

    private static int sentiment(String guid) {
        synchronized (server.state) {
            // Reads the server's current sentimentStatus for the article, the value the sentiment
            // dialog changes.
            return server.state.article(guid).get("sentimentStatus").getAsInt();
        }
    }

    private static boolean isRead(String guid, int type) {
        ReadDao dao = DatabaseFactory.getInstance().getDaoSession().getReadDao();
        // Non-null when the local read table has a row for this guid and list type; greenDAO's
        // unique() expects at most one such row.
        return dao.queryBuilder().where(ReadDao.Properties.Guid.eq(guid), ReadDao.Properties.Type.eq(type)).build().unique() != null;
    }

    /**
     * Depth-first, pre-order search: v itself is tested first, then its children in index order,
     * and the first match is returned; null when nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> cls, java.util.function.Predicate<T> ok) {
        if (cls.isInstance(v) && ok.test(cls.cast(v))) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls, ok);
            if (found != null) return found;
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls and idles first; a row still missing would make itemView throw a
        // NullPointerException.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    // ---- J8 article detail ----

    @Test
    public void j8_detailLoadsPageMarksReadAndRunsItsActions() {
        JsonObject stored = server.state.article("a01");
        // Picks a value different from the current one: 1 becomes 2, and anything else (0 or 2)
        // becomes 1, so the later wait only succeeds if the change really happened.
        int before = sentiment("a01"), chosen = before == 1 ? 2 : 1;
        ArticleDetailActivity a = openDetail(detail(0, "101", "a01", null, 0));

        android.webkit.WebView page = pageOf(a);
        // The informaintion route carries guid and token as query values, and the same token goes
        // in the Authorization header checked next.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/automobile/#/informaintion?guid=a01&token=" + token));
        assertEquals(token, shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
        // Opening from a topic list (type 0) records the read under type 0.
        assertTrue(isRead("a01", 0));

        // Sentiment: the server's state, then the page is told.
        a.findViewById(R.id.positive_and_negative_fl).performClick();
        // A chosen value of 1 is picked with the negative button and 2 with the positive one, the
        // same mapping used in every sentiment step here.
        dialogView(chosen == 1 ? R.id.grade_menu_dialog_negative_rb : R.id.grade_menu_dialog_positive_rb).performClick();
        // The page is told of the change through a javascript: URL, so waiting on that prefix also
        // covers the server change asserted next.
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(chosen, sentiment("a01"));
        String js = shadowOf(page).getLastLoadedUrl();
        // The page receives a JSON string in which sentimentStatus is quoted, e.g.
        // "sentimentStatus":"2".
        assertTrue(js, js.startsWith("javascript:getDataFromNative('{") && js.contains("\"sentimentStatus\":\"" + chosen + "\""));

        // Open original, after confirming.
        a.findViewById(R.id.original_fl).performClick();
        // Opening the original asks for confirmation first; the browser intent exists only after
        // the positive button.
        confirm();
        // getNextStartedActivity pops started intents in order, so each page action below is read
        // right after it runs.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(stored.get("url").getAsString(), browser.getDataString());

        // Page actions.
        assertTrue(pageAction(page, "https://app.example/action//to_user_portrait"));
        // The portrait link has no query; author and websiteId come from the stored article.
        Intent portrait = shadowOf(app).getNextStartedActivity();
        assertEquals(UserPortraitActivity.class.getName(), portrait.getComponent().getClassName());
        assertEquals(stored.get("author").getAsString(), portrait.getStringExtra(UserPortraitActivity.KEY_AUTHOR));
        assertEquals(stored.get("websiteId").getAsInt(), portrait.getIntExtra(UserPortraitActivity.KEY_WEBSITE_ID, -1));
        assertTrue(pageAction(page, "https://app.example/action//to_similar_detail"));
        // The similar screen receives the current article as a parcelable and is identified here
        // by its guid.
        Article similarOf = shadowOf(app).getNextStartedActivity().getParcelableExtra(SimilarAcitvity.KEY_ENTITY);
        assertEquals("a01", similarOf.getGuid());
        // The token_error link leads to one LoginInvalidEvent; the code and message in its query
        // are not asserted.
        assertTrue(pageAction(page, "https://app.example/action//token_error?code=0x12001&message=expired"));
        assertEquals(1, loginEvents.size());
    }

    /**
     * Starts from the real main list rather than host, so the detail works on the Article object
     * of that row. The sentiment change shows on that same object, and removal drops it from the
     * adapter's list.
     */
    @Test
    public void j8_sentimentAndRemoveUpdateTheListRowItCameFrom() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView[] list = new RecyclerView[1];
        // Polls until the view tree holds an ArticleAdapter list for topic 101 with rows; the
        // one-element array carries the result out of the lambda, which cannot assign a local.
        waitFor(() -> (list[0] = find(main.getWindow().getDecorView(), RecyclerView.class, r -> r.getAdapter() instanceof ArticleAdapter
                && "101".equals(((ArticleAdapter) r.getAdapter()).getTopicId()) && r.getAdapter().getItemCount() > 0)) != null);
        ArticleAdapter adapter = (ArticleAdapter) list[0].getAdapter();
        Article row = (Article) adapter.getList().get(0);
        String guid = row.getGuid();
        // Flipped as in j8: 1 becomes 2 and anything else becomes 1.
        int chosen = row.getSentimentStatus() == 1 ? 2 : 1;

        clickRow(list[0], 0);
        ArticleDetailActivity a = followStarted(ArticleDetailActivity.class);
        waitFor(() -> shown(a, R.id.menu_layout));
        a.findViewById(R.id.positive_and_negative_fl).performClick();
        dialogView(chosen == 1 ? R.id.grade_menu_dialog_negative_rb : R.id.grade_menu_dialog_positive_rb).performClick();
        // Waits on the row object itself, not the server, so it proves the change reached the list
        // the detail came from.
        waitFor(() -> row.getSentimentStatus() == chosen);
        assertEquals(chosen, sentiment(guid));

        a.findViewById(R.id.remove_fl).performClick();
        confirm();
        // Removal finishes the detail after confirmation; after that the topic's removed set holds
        // the guid and the row is gone from the adapter.
        waitFor(a::isFinishing);
        assertTrue(server.state.topic("101").removed.contains(guid));
        assertFalse(adapter.getList().contains(row));
    }

    /**
     * Each openDetail starts a new detail over the earlier ones; each case checks which action
     * buttons one list type and topic combination shows.
     */
    @Test
    public void j8_buttonsShownDependOnTypeTopicAndWarning() {
        // Topic list with a topic: everything.
        ArticleDetailActivity a = openDetail(detail(0, "101", "a01", null, 0));
        assertTrue(shown(a, R.id.positive_and_negative_fl) && shown(a, R.id.remove_fl) && shown(a, R.id.waring_fl));
        assertTrue(shown(a, R.id.briefing_fl) && shown(a, R.id.original_fl));
        // Topic list without a topic (page links): no remove, no warning.
        a = openDetail(detail(0, null, "a01", null, 0));
        assertTrue(shown(a, R.id.positive_and_negative_fl) && !shown(a, R.id.remove_fl) && !shown(a, R.id.waring_fl));
        // Warning list: no sentiment or remove; the warning stays for a warned article.
        a = openDetail(detail(1, "", "a04", "w1", 1));
        // Opened as the warning list passes an existing warning (id w1, level 1), the warning
        // button stays and shows the change-warning text.
        assertTrue(!shown(a, R.id.positive_and_negative_fl) && !shown(a, R.id.remove_fl) && shown(a, R.id.waring_fl));
        assertEquals(a.getString(R.string.text_change_waring), ((TextView) a.findViewById(R.id.waring_ctv)).getText().toString());
        // Warning list (push), not warned and no topic: no warning either.
        a = openDetail(detail(1, null, "a02", null, 0));
        // For type 1 with neither a topic nor a warning id, the warning button hides as well.
        assertTrue(!shown(a, R.id.positive_and_negative_fl) && !shown(a, R.id.remove_fl) && !shown(a, R.id.waring_fl));
        // Search: sentiment, remove and warning hidden.
        a = openDetail(detail(2, null, "a01", null, 0));
        assertTrue(!shown(a, R.id.positive_and_negative_fl) && !shown(a, R.id.remove_fl) && !shown(a, R.id.waring_fl));
        assertTrue(shown(a, R.id.briefing_fl) && shown(a, R.id.original_fl));
        // Directional list: all shown.
        a = openDetail(detail(4, "201", "a04", null, 0));
        // Type 4 with directional 201 shows all three buttons, like a topic list with a topic.
        assertTrue(shown(a, R.id.positive_and_negative_fl) && shown(a, R.id.remove_fl) && shown(a, R.id.waring_fl));
    }

    /**
     * Sets a warning level through a topic, a directional and a directional analysis page, then
     * changes and cancels one from the warning list. Buttons map to levels as urgent 1, important
     * 2, commonly 3, with cancel removing the warning.
     */
    @Test
    public void j8_warningsByTopicDirectionalAndWarningListCancel() {
        // Topic warning: a new level through the topic.
        ArticleDetailActivity a = openDetail(detail(0, "102", "a06", null, 0));
        a.findViewById(R.id.waring_fl).performClick();
        dialogView(R.id.waring_menu_dialog_important_rb).performClick();
        android.webkit.WebView topicPage = pageOf(a);
        // The level is checked twice: in the server's warning and in the fouceLevel string the
        // page receives.
        waitFor(() -> warning("a06", "102") != null && shadowOf(topicPage).getLastLoadedUrl().contains("\"fouceLevel\":\"2\""));
        assertEquals(2, warning("a06", "102").level);
        // Warning from a topic keeps the detail open, unlike removal or cancel.
        assertFalse(a.isFinishing());

        // Directional warning.
        a = openDetail(detail(4, "202", "a09", null, 0));
        a.findViewById(R.id.waring_fl).performClick();
        dialogView(R.id.waring_menu_dialog_commonly_rb).performClick();
        android.webkit.WebView directionalPage = pageOf(a);
        waitFor(() -> warning("a09", "202") != null && shadowOf(directionalPage).getLastLoadedUrl().contains("\"fouceLevel\":\"3\""));
        assertEquals(3, warning("a09", "202").level);

        // From a directional analysis page (type 5, topicId "-1"): the directional that holds the article.
        a = openDetail(detail(5, "-1", "a11", null, 0));
        // With topicId "-1", the warning and the later removal both go to directional 202, the one
        // holding a11.
        a.findViewById(R.id.waring_fl).performClick();
        dialogView(R.id.waring_menu_dialog_urgent_rb).performClick();
        waitFor(() -> warning("a11", "202") != null);
        assertEquals(1, warning("a11", "202").level);
        a.findViewById(R.id.remove_fl).performClick();
        confirm();
        waitFor(a::isFinishing);
        assertTrue(server.state.directional("202").removed.contains("a11"));

        // Warning list: a level change keeps the screen and tells the page, level 0 cancels and closes.
        StandInState.Warning w = warning("a10", "103");
        // Opened with the server's own warning id and level, as the warning list would pass them.
        ArticleDetailActivity b = openDetail(detail(1, "103", "a10", w.id, w.level));
        b.findViewById(R.id.waring_fl).performClick();
        // 1 becomes 2 and anything else becomes 1; urgent picks 1 and important picks 2.
        int other = w.level == 1 ? 2 : 1;
        dialogView(other == 1 ? R.id.waring_menu_dialog_urgent_rb : R.id.waring_menu_dialog_important_rb).performClick();
        // w is the server's own object, so polling its level sees the update in place.
        waitFor(() -> w.level == other);
        waitFor(() -> shadowOf(pageOf(b)).getLastLoadedUrl().contains("\"fouceLevel\":\"" + other + "\""));
        assertFalse(b.isFinishing());

        b.findViewById(R.id.waring_fl).performClick();
        dialogView(R.id.waring_menu_dialog_cancel_rb).performClick();
        // Cancel closes the detail, and afterwards no warning for a10 in topic 103 remains on the
        // server.
        waitFor(b::isFinishing);
        assertNull(warning("a10", "103"));
    }

    @Test
    public void j8_noDetailOrMissingArticleCloses() {
        // With no Detail extra the toast and finish happen during launch, so no wait is needed;
        // the unknown guid below fails only after its load, so that case waits.
        ArticleDetailActivity a = launch(ArticleDetailActivity.class, new Intent(app, ArticleDetailActivity.class));
        assertEquals("详情加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        ArticleDetailActivity.start(host, detail(0, "101", "no-such-guid", null, 0));
        ArticleDetailActivity b = followStarted(ArticleDetailActivity.class);
        waitFor(b::isFinishing);
        assertEquals("详情加载失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- J9 similar articles ----

    @Test
    public void j9_similarListPagesOpensRowsAndShowsReadOnes() {
        // A group large enough for two pages: copies of a02 in its group.
        List<JsonObject> added = new ArrayList<>();
        // Twelve deep copies of a02 with guids sim0 to sim11 join a02's guidGroup, so the similar
        // list needs a second page; the finally block removes them so other tests see the original
        // articles.
        synchronized (server.state) {
            for (int i = 0; i < 12; i++) {
                JsonObject copy = server.state.article("a02").deepCopy();
                copy.addProperty("guid", "sim" + i);
                added.add(copy);
            }
            server.state.articles.addAll(added);
        }
        try {
            String group = server.state.article("a02").get("guidGroup").getAsString();
            int total = 0;
            for (JsonObject x : server.state.articles) if (group.equals(x.get("guidGroup").getAsString())) total++;
            // a02 itself is not counted as its own similar article. For example, if the group held
            // a02 and one other article before, total is 14 and expected is 13.
            int expected = total - 1;
            ArticleDetailActivity a = openDetail(detail(0, "101", "a02", null, 0));
            pageAction(pageOf(a), "https://app.example/action//to_similar_detail");
            SimilarAcitvity s = followStarted(SimilarAcitvity.class);
            RecyclerView list = s.findViewById(R.id.recycler_view);
            ArticleAdapter adapter = (ArticleAdapter) list.getAdapter();
            // The first page holds PAGE_SIZE rows, while the header already states the whole
            // count.
            waitFor(() -> adapter.getItemCount() == StandInState.PAGE_SIZE);
            assertEquals("共找到 " + expected + " 篇相似文", ((TextView) s.findViewById(R.id.count_tv)).getText().toString());

            // Scrolled to the bottom, the list asks for the next (last) page.
            list.scrollBy(0, 10_000);
            // The drag on the refresh layout asks for the next page; the wait needs every expected
            // row afterwards.
            pushUp(s.getmRefreshLayout());
            waitFor(() -> adapter.getItemCount() == expected);

            // Sentiment on a row.
            Article row = (Article) adapter.getList().get(1);
            int chosen = row.getSentimentStatus() == 1 ? 2 : 1;
            // Sentiment set from the row's own button changes both the Article object and the
            // server.
            row(list, 1).findViewById(R.id.positive_and_negative_bt).performClick();
            dialogView(chosen == 1 ? R.id.grade_menu_dialog_negative_rb : R.id.grade_menu_dialog_positive_rb).performClick();
            waitFor(() -> row.getSentimentStatus() == chosen);
            assertEquals(chosen, sentiment(row.getGuid()));

            // Opening a row: a type 0 detail; read, it shows as read in the list again.
            Article first = (Article) adapter.getList().get(0);
            // Opening row 0 from the similar list records it as a type 0 read.
            clickRow(list, 0);
            ArticleDetailActivity d = followStarted(ArticleDetailActivity.class);
            waitFor(() -> shown(d, R.id.menu_layout));
            assertTrue(isRead(first.getGuid(), 0));
            s.getmRefreshLayout().autoRefresh();
            // autoRefresh reloads page one; requiring a different object at index 0 makes sure the
            // read flags checked below come from the reload.
            waitFor(() -> adapter.getItemCount() == StandInState.PAGE_SIZE && adapter.getList().get(0) != first);
            assertTrue(((Article) adapter.getList().get(0)).isReadingStatu());
            // Every reloaded row's read flag must agree with the local read table.
            for (Object x : adapter.getList())
                assertEquals(isRead(((Article) x).getGuid(), 0), ((Article) x).isReadingStatu());
        } finally {
            synchronized (server.state) {
                server.state.articles.removeAll(added);
            }
        }
    }

    /** A finger pushing the list up at its end, as a user asks for more. */
    private static void pushUp(View layout) {
        // Four events 20 ms apart at the layout's centre: down at y, a move to y-40, a move to
        // y-400, and up at y-400, an upward drag of 400 pixels.
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] steps = {0, 0.1f, 1f, 1f};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, y - 400 * steps[i], 0);
            layout.dispatchTouchEvent(e);
            // recycle returns each event to the pool once it has been dispatched.
            e.recycle();
        }
    }

    // ---- J10 share ----

    @Test
    public void j10_shareBoardToastsMissingAppsSharesAndOffersMore() {
        JsonObject stored = server.state.article("a01");
        ArticleDetailActivity a = openDetail(detail(0, "101", "a01", null, 0));
        a.findViewById(R.id.include_title_bar_share_ibtn).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < board.getListView().getAdapter().getCount(); i++)
            names.add(board.getListView().getAdapter().getItem(i).toString());
        // The board lists seven targets and a final custom entry in this order; the item indexes
        // below refer to it.
        assertEquals(List.of("新浪微博", "微信", "微信朋友圈", "QQ", "QQ空间", "钉钉", "短信",
                a.getString(R.string.umeng_sharebutton_custom)), names);

        shadowOf(board).clickOnItem(1);
        // Item 1 ends with a toast instead of a share.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.include_title_bar_share_ibtn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(6);
        // Item 6 reports success through a later toast, so it is waited for.
        waitToast("分享成功");

        a.findViewById(R.id.include_title_bar_share_ibtn).performClick();
        // The custom last item opens the system chooser wrapping a send intent whose text is the
        // stored article URL.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(7);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stored.get("url").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));

        // Called directly with an empty link, share refuses with a toast.
        a.share(a, "title", "content", "");
        assertEquals("没有链接地址!", ShadowToast.getTextOfLatestToast());
    }

    // ---- J11 add to briefing ----

    private BriefingAddActivity openBriefings(String guid) {
        // Opens the briefing picker from a topic-list detail and waits until its list shows as
        // many rows as the server holds.
        ArticleDetailActivity a = openDetail(detail(0, "101", guid, null, 0));
        a.findViewById(R.id.briefing_fl).performClick();
        BriefingAddActivity b = followStarted(BriefingAddActivity.class);
        int count = server.state.briefings.size();
        waitFor(() -> ((RecyclerView) b.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == count);
        return b;
    }

    private static List<Briefing> rows(BriefingAddActivity b) {
        return ((com.vellarex.voicesystem.auto.adapter.BriefingAddAdapter) ((RecyclerView) b.findViewById(R.id.recycler_view)).getAdapter()).getList();
    }

    @Test
    public void j11_createBriefingSearchAndAddArticleToChosenOnes() {
        BriefingAddActivity b = openBriefings("a03");
        int count = server.state.briefings.size();

        b.findViewById(R.id.new_briefing_bt).performClick();
        ((EditText) dialogView(R.id.clear_edit_text)).setText("召回周报");
        dialogView(R.id.determine_bt).performClick();
        waitFor(() -> rows(b).size() == count + 1);
        // The new briefing is appended, so it sits at index count of the server list.
        StandInState.Briefing created = server.state.briefings.get(count);
        assertEquals("召回周报", created.name);

        // The search box filters the loaded list; clearing it reloads.
        EditText search = b.findViewById(R.id.search_cet);
        search.setText("周报");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("召回周报"), names(rows(b)));
        search.setText("");
        waitFor(() -> rows(b).size() == count + 1);

        RecyclerView list = b.findViewById(R.id.recycler_view);
        // The created row's position is looked up, not assumed; row 0 is then also selected, and
        // clear_bt submits both choices.
        int createdAt = names(rows(b)).indexOf("召回周报");
        clickRow(list, createdAt);
        clickRow(list, 0);
        b.findViewById(R.id.clear_bt).performClick();
        waitFor(b::isFinishing);
        assertTrue(created.guids.contains("a03"));
        assertTrue(server.state.briefings.get(0).guids.contains("a03"));
        // Every other briefing stays without the article.
        for (int i = 1; i < count; i++) assertFalse(server.state.briefings.get(i).guids.contains("a03"));
    }

    @Test
    public void j11_aFailedTokenRequestEndsTheWaitAndSaysWhy() {
        BriefingAddActivity b = openBriefings("a04");
        RecyclerView list = b.findViewById(R.id.recycler_view);
        int count = server.state.briefings.size();
        OkHttpClient working = OkHttpUtils.getInstance().getOkHttpClient();
        // Every request now fails with ConnectException before reaching the network; the original
        // client is put back in finally so the later steps reach the server.
        OkHttpUtils.initClient(working.newBuilder().addInterceptor(chain -> {
            throw new java.net.ConnectException("refused");
        }).build());
        try {
            b.findViewById(R.id.new_briefing_bt).performClick();
            ((EditText) dialogView(R.id.clear_edit_text)).setText("断网简报");
            dialogView(R.id.determine_bt).performClick();
            waitToast("网络异常");
            // The newest dialog is the loading one and it is no longer showing, so the failure
            // ended the wait.
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Reset so the second wait cannot match the first toast.
            ShadowToast.reset();
            clickRow(list, 0);
            b.findViewById(R.id.clear_bt).performClick();
            waitToast("网络异常");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            OkHttpUtils.initClient(working);
        }

        // The server refuses the token: its message shows, and nothing is saved.
        PrefsUtil.getInstance().putString("pre_token", "expired").commit();
        // With a token the server refuses, both creating a briefing and adding to one end with the
        // server's message and leave its state unchanged.
        b.findViewById(R.id.new_briefing_bt).performClick();
        ((EditText) dialogView(R.id.clear_edit_text)).setText("过期简报");
        dialogView(R.id.determine_bt).performClick();
        waitToast("登录已失效，请重新登录");
        ShadowToast.reset();
        b.findViewById(R.id.clear_bt).performClick();
        waitToast("登录已失效，请重新登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(count, server.state.briefings.size());
        assertFalse(server.state.briefings.get(0).guids.contains("a04"));
    }

    /**
     * Names in list order, for comparing against expected lists.
     */
    private static List<String> names(List<Briefing> list) {
        List<String> out = new ArrayList<>();
        for (Briefing x : list) out.add(x.getName());
        return out;
    }

    /**
     * Submitting with no row selected and creating with a name of only spaces are both refused by
     * a toast.
     */
    @Test
    public void j11_nothingSelectedOrBlankNameIsRefused() {
        BriefingAddActivity b = openBriefings("a05");
        int count = server.state.briefings.size();
        b.findViewById(R.id.clear_bt).performClick();
        assertEquals("请选择简报", ShadowToast.getTextOfLatestToast());

        b.findViewById(R.id.new_briefing_bt).performClick();
        ((EditText) dialogView(R.id.clear_edit_text)).setText("   ");
        dialogView(R.id.determine_bt).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        // Several idle passes give any queued work the chance to run before the server is checked
        // as unchanged.
        for (int i = 0; i < 5; i++) idle();
        assertEquals(count, server.state.briefings.size());
        for (StandInState.Briefing x : server.state.briefings) assertFalse(x.guids.contains("a05"));
        // The picker stays open after both refusals.
        assertFalse(b.isFinishing());
    }

    // ---- J12 author portrait ----

    @Test
    public void j12_portraitTabsOpenTheTwinAndBackWalksHistory() {
        JsonObject stored = server.state.article("a01");
        ArticleDetailActivity a = openDetail(detail(0, "101", "a01", null, 0));
        pageAction(pageOf(a), "https://app.example/action//to_user_portrait");
        UserPortraitActivity p = followStarted(UserPortraitActivity.class);
        idle();

        List<SimpleWebViewFragment> pages = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : p.getSupportFragmentManager().getFragments())
            if (f instanceof SimpleWebViewFragment) pages.add((SimpleWebViewFragment) f);
        // Three pages, one for each tab route checked below, each loading its route with the same
        // query.
        assertEquals(3, pages.size());
        // Query order is token, author (Uri-encoded), style and websiteId, all from the stored
        // article except the token.
        String query = "?token=" + token + "&author=" + Uri.encode(stored.get("author").getAsString()) + "&style="
                + stored.get("style").getAsInt() + "&websiteId=" + stored.get("websiteId").getAsInt();
        List<String> urls = new ArrayList<>();
        for (SimpleWebViewFragment f : pages) urls.add(shadowOf(system(f.getWebView())).getLastLoadedUrl());
        for (String tab : new String[]{"userInformation", "userInterest", "userBehavior"})
            assertTrue(urls.toString(), urls.contains("https://app.example/automobile/#/" + tab + query));

        android.webkit.WebView first = system(pages.get(0).getWebView());
        // A link to another portrait carries author, style and websiteId in its own query and
        // starts ToUserPortraitActivity with them.
        assertTrue(pageAction(first, "https://app.example/action//to_user_other_portrait?author=x&style=1&websiteId=7"));
        Intent twin = shadowOf(app).getNextStartedActivity();
        assertEquals(ToUserPortraitActivity.class.getName(), twin.getComponent().getClassName());
        assertEquals("x", twin.getStringExtra(ToUserPortraitActivity.KEY_AUTHOR));
        assertEquals(7, twin.getIntExtra(ToUserPortraitActivity.KEY_WEBSITE_ID, 0));

        // Back walks the current page's history first, then closes.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) p.findViewById(R.id.view_pager)).getCurrentItem());
        // Two history entries go on the page showing userInformation (current item 0), so it can
        // go back once: the first back press steps back in the web view, and the second, with no
        // history left, finishes.
        for (SimpleWebViewFragment f : pages)
            if (shadowOf(system(f.getWebView())).getLastLoadedUrl().contains("userInformation")) {
                shadowOf(system(f.getWebView())).pushEntryToHistory("https://app.example/automobile/#/userInformation");
                shadowOf(system(f.getWebView())).pushEntryToHistory("https://app.example/automobile/#/userInformation/more");
            }
        p.onBackPressed();
        assertFalse(p.isFinishing());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    @Test
    public void j12_anAuthorWithMarksReachesThePagesWhole() throws Exception {
        // A space, an ampersand and a hash would split the query or start a fragment if left
        // unencoded; the value parsed back from each page URL must equal it.
        String author = "张 三&李#4";
        for (Class<? extends Activity> cls : List.of(UserPortraitActivity.class, ToUserPortraitActivity.class)) {
            Intent intent = new Intent(app, cls).putExtra(ToUserPortraitActivity.KEY_AUTHOR, author)
                    .putExtra(ToUserPortraitActivity.KEY_STYLE, 1).putExtra(ToUserPortraitActivity.KEY_WEBSITE_ID, 7);
            // Back before the pages have their web views closes the screen.
            Activity early = org.robolectric.Robolectric.buildActivity(cls, intent).create().get();
            // create() alone leaves the activity created but not started.
            early.onBackPressed();
            assertTrue(cls.getSimpleName(), early.isFinishing());

            Activity p = launch(cls, intent);
            idle();
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) p).getSupportFragmentManager().getFragments()) {
                String url = shadowOf(system(((SimpleWebViewFragment) f).getWebView())).getLastLoadedUrl();
                assertEquals(url, author, Uri.parse("q://page?" + url.substring(url.indexOf('?') + 1)).getQueryParameter("author"));
            }
        }
    }

    @Test
    public void j12_downloadsAndPickedFilesOfAPageEndWell() throws Exception {
        UserPortraitActivity p = launch(UserPortraitActivity.class, new Intent(app, UserPortraitActivity.class)
                .putExtra(UserPortraitActivity.KEY_AUTHOR, "人民网汽车"));
        idle();
        SimpleWebViewFragment page = (SimpleWebViewFragment) p.getSupportFragmentManager().getFragments().get(0);
        android.webkit.WebView web = system(page.getWebView());
        // A download no app can open is told, not a crash.
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes starting an activity that nothing resolves throw, so a
        // download with an unknown scheme must end in the toast.
        shadowOf(web).getDownloadListener().onDownloadStart("vellarex-none://report.pdf", "", "", "application/pdf", 1);
        assertEquals("没有可以打开此下载的应用", ShadowToast.getTextOfLatestToast());

        // A picked file that is missing, or that cannot be handed over, still answers the page.
        List<Uri[]> answers = new ArrayList<>();
        java.io.File inside = new java.io.File(app.getFilesDir(), "inside.jpg");
        assertTrue(inside.createNewFile());
        for (java.io.File picked : new java.io.File[]{new java.io.File(app.getFilesDir(), "missing.jpg"), inside}) {
            // Each round opens a chooser whose callback adds to answers, then hands the fragment a
            // picked file: first one that does not exist, then one created in the app's files.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
            page.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        // Both rounds answer, each with null, so the page is not left waiting for its callback.
        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertNull(answers.get(1));
    }
}
