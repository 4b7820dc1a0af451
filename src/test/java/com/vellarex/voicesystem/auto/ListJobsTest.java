/*
 * Drives MainActivity under Robolectric against the shared server: each test logs in, opens the
 * main screen, finds list or analysis fragments by walking the fragment tree, and acts through
 * real views, popups, dialogs and touch drags. Results are checked in two places: the adapter's
 * guids or the WebView's last javascript: URL on one side, and server.state or a direct HTTP query
 * to the server on the other. Waiting is done by polling with waitFor and idle, so each check runs
 * only once the refresh layout and state view have settled. server.requests is cleared before an
 * action so that sent() sees only the requests that action caused.
 */
package com.vellarex.voicesystem.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.standin.StandInState;
import com.vellarex.voicesystem.auto.adapter.ArticleAdapter;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.greendao.dao.ReadDao;
import com.vellarex.voicesystem.auto.ui.MainActivity;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.login.LoginActivity;
import com.vellarex.voicesystem.auto.ui.fragment.directional.child.analysis.DirectionalChildAnalysisFragment;
import com.vellarex.voicesystem.auto.ui.fragment.directional.child.analysis.list.DirectionalChildAnalysisDataFragment;
import com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic.DirectionalChildListFragment;
import com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic.list.DirectionalChildListDataFragment;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.analysis.TopicChildAnalysisFragment;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.analysis.list.TopicChildAnalysisDataFragment;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic.TopicChildListFragment;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic.list.TopicChildListDataFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;

/** Jobs J6, J7, J13 and J14: the topic and directional lists, their filters and row actions, the analysis pages. */
public class ListJobsTest extends AppTestBase {

    /**
     * Request paths that the list pages' requests are matched on and that serverGuids queries
     * directly.
     */
    private static final String TOPIC_LIST = "/fmanager-auto2.0/topic/topicArticleList";
    private static final String DIRECTIONAL_LIST = "/fmanager-auto2.0/directional/directionalArticlePage";

    /**
     * Kept so closeMain can take the same activity down after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        // Logs in before the activity is built, so the screen starts with a stored token; the
        // login's own requests are then cleared.
        loginAs("zhangwei", "Passw0rd!");
        server.requests.clear();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = controller.get();
    }

    /** Its fragments stay subscribed to the (static) EventBus until destroyed. */
    @After
    public void closeMain() {
        controller.pause().stop().destroy();
    }

    // ---- jobs ----

    @Test
    public void topicTabsPageThroughTheirArticles() throws Exception {
        // A null id selects the page whose adapter has no topic id, the "全部" tab.
        TopicChildListDataFragment page = listPage(TopicChildListDataFragment.class, null);
        List<String> tabs = new ArrayList<>();
        // Expected tab order: topics with status 1 in the server's order, then "全部" last.
        for (StandInState.Topic t : server.state.topics) if (t.status == 1) tabs.add(t.name);
        tabs.add("全部");
        View lists = fragment(TopicChildListFragment.class).getView();
        // texts collects only visible TextViews, depth first, so the labels come out in indicator
        // order.
        assertEquals(tabs, texts(lists.findViewById(R.id.magic_indicator)));

        // Load-more appends each page until the server says it was the last.
        Map<String, String> query = sent(TOPIC_LIST, "topicId", "").get(0);
        // Reuses the query of the first request with an empty topicId, which also matches requests
        // that carry no topicId at all. pages = 0 fetches every page until the server marks the
        // end.
        List<String> all = serverGuids(TOPIC_LIST, query, 0);
        // More than one page is needed, or load-more would never be exercised.
        assertTrue(all.size() > StandInState.PAGE_SIZE);
        // Before any load-more, the list shows exactly the first PAGE_SIZE rows.
        assertEquals(all.subList(0, StandInState.PAGE_SIZE), guids(page));
        while (guids(page).size() < all.size()) loadMore(page, TOPIC_LIST);
        assertEquals(all, guids(page));
        // With every page shown, one more push must send nothing, even after 20 idle rounds.
        server.requests.clear();
        scrollAndPush(page);
        idleFor(20);
        assertTrue("no request after the last page", sent(TOPIC_LIST, null, null).isEmpty());

        // The second tab shows its own topic's articles.
        clickText(lists.findViewById(R.id.magic_indicator), server.state.topics.get(1).name);
        TopicChildListDataFragment second = listPage(TopicChildListDataFragment.class, "102");
        List<JsonObject> of102 = server.state.topicArticles(server.state.topic("102"));
        assertFalse(guids(second).isEmpty());
        // Each row must be one of topic 102's articles; the JsonObjects are compared by equals.
        for (String g : guids(second)) assertTrue(of102.contains(server.state.article(g)));
    }

    @Test
    public void rowActionsChangeTheServerAndTheRow() {
        TopicChildListDataFragment page = listPage(TopicChildListDataFragment.class, "103");
        // a is the adapter's row object, read once to choose values that differ from its current
        // state.
        Article a = adapter(page).getList().get(0);
        String guid = a.getGuid();

        // Sentiment through the row menu, opened by a long press.
        View row = row(page, 0);
        // A long press opens the row's menu_ll, which holds the sentiment button.
        row.performLongClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.menu_ll).getVisibility());
        row.findViewById(R.id.positive_and_negative_bt).performClick();
        // Picks the sentiment the row lacks: 1 becomes 2, any other value becomes 1, so the change
        // is always observable.
        int sentiment = a.getSentimentStatus() == 1 ? 2 : 1;
        // A target of 1 clicks the negative radio button and a target of 2 the positive one.
        ShadowDialog.getLatestDialog().findViewById(sentiment == 1 ? R.id.grade_menu_dialog_negative_rb : R.id.grade_menu_dialog_positive_rb).performClick();
        // Reads through the adapter rather than a, so the wait sees whatever the list holds after
        // the update.
        waitFor(() -> adapter(page).getList().get(0).getSentimentStatus() == sentiment);
        assertEquals(sentiment, server.state.article(guid).get("sentimentStatus").getAsInt());

        // Manual warning; choosing the level the row already has sends nothing.
        int level = a.getFouceLevel() == 2 ? 3 : 2;
        // level is 3 when the row is at 2 and 2 otherwise. row() is called again each time because
        // after an update position 0 may be bound to another view.
        warn(row(page, 0), level);
        waitFor(() -> adapter(page).getList().get(0).getFouceLevel() == level);
        // The server must now hold a warning at that level for this guid under topic 103.
        assertEquals(level, warningLevel(guid, "103"));
        // Warning again with the same level: after 20 idle rounds, no manualWarning request may
        // appear.
        server.requests.clear();
        warn(row(page, 0), level);
        idleFor(20);
        assertTrue(sent("/fmanager-auto2.0/topic/manualWarning", null, null).isEmpty());

        // Remove after confirming.
        row(page, 0).findViewById(R.id.remove_bt).performClick();
        // Confirms the removal in the alert dialog; nothing is sent before this click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !guids(page).contains(guid));
        // The server lists the guid among topic 103's removed articles.
        assertTrue(server.state.topic("103").removed.contains(guid));
        // The rows below moved up and now act for their new positions.
        row(page, 0).performClick();
        // getNextStartedActivity pops the oldest intent not yet taken from the app's queue.
        Detail opened = shadowOf(app).getNextStartedActivity().getParcelableExtra(ArticleDetailActivity.KEY_DETAIL);
        // The click on position 0 must open the row now there, so the handler reads the current
        // position rather than the one bound before the removal.
        assertEquals(guids(page).get(0), opened.getGuids());

        // The "全部" tab has no topic: warning and removal are hidden and refused.
        TopicChildListDataFragment allTab = listPage(TopicChildListDataFragment.class, null);
        View first = row(allTab, 0);
        assertEquals(View.GONE, first.findViewById(R.id.waring_bt).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.remove_bt).getVisibility());
        // performClick still runs the listener on a GONE view, and the handler refuses with a
        // toast instead of asking the server.
        first.findViewById(R.id.remove_bt).performClick();
        assertEquals("请选择专题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directionalTabsListTheirSourceAndActOnRows() {
        DirectionalChildListDataFragment page = listPage(DirectionalChildListDataFragment.class, "201");
        View lists = fragment(DirectionalChildListFragment.class).getView();
        View indicator = lists.findViewById(R.id.magic_indicator);
        // Directional tab labels appear in the server's order.
        List<String> names = server.state.directionals.stream().map(d -> d.name).collect(Collectors.toList());
        assertEquals(names, texts(indicator));
        List<View> icons = views(indicator, R.id.icon_iv);
        // The shadow drawable records its resource id: the first tab shows the weibo icon and the
        // second the wechat icon.
        assertEquals(R.mipmap.icon_zd_weibo, shadowOf(((ImageView) icons.get(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_zd_wechat, shadowOf(((ImageView) icons.get(1)).getDrawable()).getCreatedFromResId());
        // The directional bar hides the media type menu.
        assertEquals(View.GONE, lists.findViewById(R.id.menu_type_ll).getVisibility());

        // The rows are the directional's source, as the server pages them.
        Map<String, String> query = sent(DIRECTIONAL_LIST, "bid", "201").get(0);
        // Only the first page is compared (pages = 1), because the list shows no more before
        // load-more.
        assertEquals(serverGuids(DIRECTIONAL_LIST, query, 1), guids(page));
        // Every row must come from the server article whose websiteId is 52163.
        for (Article a : adapter(page).getList()) assertEquals(52163, server.state.article(a.getGuid()).get("websiteId").getAsInt());

        // A row opens the detail as type 4.
        String guid = guids(page).get(0);
        // Clicking a row queues an ArticleDetailActivity intent carrying a Detail parcel.
        row(page, 0).performClick();
        Detail detail = shadowOf(app).getNextStartedActivity().getParcelableExtra(ArticleDetailActivity.KEY_DETAIL);
        assertEquals(4, detail.getType());
        assertEquals(guid, detail.getGuids());

        // Warning and removal go to the directional endpoints.
        int level = adapter(page).getList().get(0).getFouceLevel() == 1 ? 3 : 1;
        // level is 3 when the row is at 1 and 1 otherwise; the wait checks both the server record
        // under "201" and the row.
        warn(row(page, 0), level);
        waitFor(() -> warningLevel(guid, "201") == level && adapter(page).getList().get(0).getFouceLevel() == level);
        row(page, 0).findViewById(R.id.remove_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !guids(page).contains(guid));
        // Removal is recorded on the directional, not on a topic.
        assertTrue(server.state.directional("201").removed.contains(guid));
    }

    @Test
    public void analysisPagesLoadWithTokenTakeFiltersAndActOnPageLinks() {
        // The stored session token; an empty default keeps a missing key from throwing.
        String token = PrefsUtil.getInstance().getString("pre_token", "");
        // Waits for a WebView in that fragment whose last loaded URL contains the given part, so
        // the expected URL with the token is matched as a substring.
        android.webkit.WebView topic = webView(TopicChildAnalysisDataFragment.class, "/automobile/#/analysis?topicId=101&token=" + token);
        // The shadow keeps the extra headers passed with the last loadUrl, and Authorization must
        // be the bare token.
        assertEquals(token, shadowOf(topic).getLastAdditionalHttpHeaders().get("Authorization"));
        // Simulates the engine's start and finish callbacks, after which the fragment hands its
        // filter data to the page.
        finishLoading(topic);
        // Before any filter change the data carries timeType 4.
        assertTrue(js(topic).contains("\"timeType\":\"4\""));
        // Choosing a sort entry on the analysis bar must reach the page as orderType 3.
        choose(fragment(TopicChildAnalysisFragment.class).getView(), R.id.menu_sort_ll, "热度");
        waitFor(() -> js(topic).contains("\"orderType\":\"3\""));

        // The WebViewClient intercepts the page's to_detail link and opens the detail; from the
        // topic analysis page the type is 0.
        shadowOf(topic).getWebViewClient().shouldOverrideUrlLoading(topic, "https://app.example/action//to_detail?guid=a01");
        Detail detail = shadowOf(app).getNextStartedActivity().getParcelableExtra(ArticleDetailActivity.KEY_DETAIL);
        assertEquals(0, detail.getType());
        assertEquals("a01", detail.getGuids());

        android.webkit.WebView directional = webView(DirectionalChildAnalysisDataFragment.class,
                "/automobile/#/directionalAnalysis?bid=202&token=" + token + "&fid=419186");
        assertEquals(token, shadowOf(directional).getLastAdditionalHttpHeaders().get("Authorization"));
        finishLoading(directional);
        assertTrue(js(directional).contains("\"timeType\":\"4\""));
        shadowOf(directional).getWebViewClient().shouldOverrideUrlLoading(directional, "https://app.example/action//to_detail?guid=a09");
        detail = shadowOf(app).getNextStartedActivity().getParcelableExtra(ArticleDetailActivity.KEY_DETAIL);
        // From the directional analysis page the same link opens type 5.
        assertEquals(5, detail.getType());
        assertEquals("a09", detail.getGuids());

        // The page's token_error logs out.
        shadowOf(directional).getWebViewClient().shouldOverrideUrlLoading(directional, "https://app.example/action//token_error?code=0x12001&message=x");
        // Waits until the stored token has been cleared.
        waitFor(() -> PrefsUtil.getInstance().getString("pre_token", "").isEmpty());
        // The logout also reached the server, which no longer knows the token.
        assertFalse(server.state.tokens.containsKey(token));
        Intent next;
        // Drains queued intents until one targets LoginActivity, skipping any others started
        // earlier.
        do next = shadowOf(app).getNextStartedActivity(); while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        // Null here means the queue ran dry without a login screen.
        assertNotNull(next);
    }

    // ---- rules ----

    @Test
    public void everyTopicFilterReachesTheServer() {
        TopicChildListDataFragment page = listPage(TopicChildListDataFragment.class, "101");
        View bar = fragment(TopicChildListFragment.class).getView();
        // Each call names a menu, its entry, and the parameter and value the new request must
        // carry.
        filterSent(page, () -> choose(bar, R.id.menu_time_ll, "近30天"), "timeType", "5");
        filterSent(page, () -> choose(bar, R.id.menu_type_ll, "新闻"), "mediaType", "3");
        // With mediaType 3, every row returned has style 3.
        for (Article a : adapter(page).getList()) assertEquals(3, a.getStyle());
        filterSent(page, () -> choose(bar, R.id.menu_sort_ll, "时间升序"), "orderType", "2");
        filterSent(page, () -> choose(bar, R.id.menu_site_ll, "负面"), "sentiment", "1");
        // With sentiment 1, every row returned has sentimentStatus 1.
        for (Article a : adapter(page).getList()) assertEquals(1, a.getSentimentStatus());

        // The "More" screen: grid menus, then reset, each applied by confirming.
        Map<String, String> more = filterSent(page, () -> {
            // The more screen is a popup whose grid entries are clicked by label; only definite_bt
            // applies them, so one request carries all four choices.
            bar.findViewById(R.id.menu_more_ll).performClick();
            View screen = shadowOf(app).getLatestPopupWindow().getContentView();
            clickText(screen, "不合并");
            clickText(screen, "显示垃圾文");
            clickText(screen, "地市媒体");
            clickText(screen, "普通");
            screen.findViewById(R.id.definite_bt).performClick();
        }, "filterSimilar", "0");
        assertEquals("1", more.get("showGarbage"));
        assertEquals("3", more.get("websiteTagId"));
        assertEquals("1", more.get("importance"));
        more = filterSent(page, () -> {
            bar.findViewById(R.id.menu_more_ll).performClick();
            View screen = shadowOf(app).getLatestPopupWindow().getContentView();
            // Reset followed by confirm: showGarbage goes back to 0 and the tag and importance are
            // sent as empty strings.
            screen.findViewById(R.id.reset_bt).performClick();
            screen.findViewById(R.id.definite_bt).performClick();
        }, "showGarbage", "0");
        assertEquals("", more.get("websiteTagId"));
        assertEquals("", more.get("importance"));

        // "自定义": a start and an end time from the two pickers replace the time type.
        Map<String, String> custom = filterSent(page, () -> {
            // "自定义" opens a start picker and then an end picker, both confirmed in turn.
            choose(bar, R.id.menu_time_ll, "自定义");
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            // The latest dialog is looked up again because the end picker is a new dialog.
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }, "timeType", "");
        // An empty timeType means the range is sent as explicit start and end times instead.
        assertFalse(custom.get("startTime").isEmpty());
        assertFalse(custom.get("endTime").isEmpty());
    }

    @Test
    public void theLastPageStopsLoadMore() {
        // A first page that is also the last: pushing up at its end asks for nothing.
        DirectionalChildListDataFragment page = listPage(DirectionalChildListDataFragment.class, "202");
        // pages = 0 fetches everything, so equality means the first page was also the last.
        assertEquals(guids(page), serverGuids(DIRECTIONAL_LIST, sent(DIRECTIONAL_LIST, "bid", "202").get(0), 0));
        server.requests.clear();
        scrollAndPush(page);
        idleFor(20);
        // The push after the last page must not produce any request.
        assertTrue(sent(DIRECTIONAL_LIST, null, null).isEmpty());
    }

    @Test
    public void anOpenedArticleShowsAsReadWhenTheListReloads() {
        // The topic list records reads with type 0.
        readAfterReload(listPage(TopicChildListDataFragment.class, "101"), TOPIC_LIST, 0);
        // Mend: the directional list looks read state up with type 4, the type it opens details with.
        readAfterReload(listPage(DirectionalChildListDataFragment.class, "201"), DIRECTIONAL_LIST, 4);
    }

    @Test
    public void aCancelledCustomRangeAsksWithTheShownPreset() {
        // The lists ask again with the entry their bars show.
        TopicChildListDataFragment topicPage = listPage(TopicChildListDataFragment.class, "101");
        View topicBar = fragment(TopicChildListFragment.class).getView();
        // Cancelling the custom pickers must send the preset the bar still shows, timeType 4.
        filterSent(topicPage, () -> cancelCustomRange(topicBar), "timeType", "4");
        // The bar label stays on the preset rather than switching to the cancelled choice.
        assertEquals("近7天", ((TextView) topicBar.findViewById(R.id.menu_time_ctv)).getText().toString());
        DirectionalChildListDataFragment directionalPage = listPage(DirectionalChildListDataFragment.class, "201");
        // The directional bar behaves the same way.
        filterSent(directionalPage, () -> cancelCustomRange(fragment(DirectionalChildListFragment.class).getView()), "timeType", "4");

        // The analysis pages are told the same, and the topic list is not asked again.
        android.webkit.WebView topic = webView(TopicChildAnalysisDataFragment.class, "topicId=101&");
        android.webkit.WebView directional = webView(DirectionalChildAnalysisDataFragment.class, "bid=201&");
        // Cleared so the final check sees only what the analysis bars caused.
        server.requests.clear();
        cancelCustomRange(fragment(TopicChildAnalysisFragment.class).getView());
        cancelCustomRange(fragment(DirectionalChildAnalysisFragment.class).getView());
        // Waits until both pages have received a getDataFromNative call.
        waitFor(() -> js(topic).contains("getDataFromNative") && js(directional).contains("getDataFromNative"));
        // The topic page receives an empty startTime together with timeType 4.
        assertTrue(js(topic).contains("\"startTime\":\"\"") && js(topic).contains("\"timeType\":\"4\""));
        assertTrue(js(directional).contains("\"timeType\":\"4\""));
        idleFor(20);
        // Changing the analysis bars must not make the topic list ask again.
        assertTrue(sent(TOPIC_LIST, null, null).isEmpty());
    }

    @Test
    public void aReloadedAnalysisPageTakesTheNextFilterWhole() {
        // A sort entry whose id holds a quote and a backslash.
        JsonObject quoted = new JsonObject();
        // The id holds a double quote and a backslash, characters that must be escaped inside the
        // single-quoted JavaScript string.
        quoted.addProperty("id", "引\"号\\");
        quoted.addProperty("name", "引号");
        // This mutates the shared server conditions, so the finally block takes the entry out
        // again for later tests.
        com.google.gson.JsonArray sorts = server.state.conditions.getAsJsonArray("sortCondition");
        sorts.add(quoted);
        try {
            android.webkit.WebView before = webView(TopicChildAnalysisDataFragment.class, "topicId=101&");
            // Posting this event makes the topic analysis page be rebuilt with the new conditions.
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.vellarex.voicesystem.auto.event.TopicRefreshEvent());
            // The topic's page is made anew, and it gets the entry's id as it is.
            waitFor(() -> {
                // Matches by identity, so the wait ends only when a new WebView has replaced the
                // old one.
                android.webkit.WebView page = findWebView(TopicChildAnalysisDataFragment.class, "topicId=101&");
                return page != null && page != before;
            });
            android.webkit.WebView page = findWebView(TopicChildAnalysisDataFragment.class, "topicId=101&");
            // Lets the new page's setup finish before the filter is chosen.
            idleFor(10);
            choose(fragment(TopicChildAnalysisFragment.class).getView(), R.id.menu_sort_ll, "引号");
            // Waits for the call that carries the new entry.
            waitFor(() -> js(page).contains("引"));
            // After unescaping, the id must come back character for character.
            assertEquals("引\"号\\", pageData(page).get("orderType").getAsString());
        } finally {
            sorts.remove(quoted);
        }
    }

    /** The JSON handed to the page: the single-quoted JavaScript string read as JavaScript reads it. */
    private static JsonObject pageData(android.webkit.WebView page) {
        String s = js(page);
        // Takes the argument between the first "('" and the last "')" of the call.
        s = s.substring(s.indexOf("('") + 2, s.lastIndexOf("')"));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Plain characters are copied as they are.
            if (c != '\\') {
                out.append(c);
            } else if (s.charAt(++i) == 'u') {
                out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                // \n becomes a newline; any other escaped character, such as \' or \\, stands for
                // itself. A backslash at the very end would throw.
                out.append(s.charAt(i) == 'n' ? '\n' : s.charAt(i));
            }
        }
        return JsonParser.parseString(out.toString()).getAsJsonObject();
    }

    // ---- steps ----

    private void readAfterReload(Fragment page, String path, int type) {
        // Opens the second row; the expected read set is the rows already read plus this one.
        String guid = guids(page).get(1);
        List<String> read = adapter(page).getList().stream().filter(Article::isReadingStatu).map(Article::getGuid).collect(Collectors.toList());
        read.add(guid);
        row(page, 1).performClick();
        followStarted(ArticleDetailActivity.class);
        // Waits until exactly one Read record exists for this guid with the type the list uses, so
        // both the guid and the type must match.
        waitFor(() -> DatabaseFactory.getInstance().getDaoSession().getReadDao().queryBuilder()
                .where(ReadDao.Properties.Guid.eq(guid), ReadDao.Properties.Type.eq(type)).count() == 1);
        server.requests.clear();
        // A positive drag pulls down, which reloads the list from its first page.
        drag(page, 400);
        waitFor(() -> !sent(path, null, null).isEmpty() && settled(page));
        // The guid is the failure message, so a mismatch names the row.
        for (Article a : adapter(page).getList()) assertEquals(a.getGuid(), read.contains(a.getGuid()), a.isReadingStatu());
        TextView title = row(page, 1).findViewById(R.id.title_tv);
        // Read titles are drawn in color_909a9a.
        assertEquals(app.getColor(R.color.color_909a9a), title.getCurrentTextColor());
    }

    private void cancelCustomRange(View bar) {
        choose(bar, R.id.menu_time_ll, "自定义");
        // Cancels the first picker of the custom range.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
    }

    private void warn(View row, int level) {
        row.findViewById(R.id.waring_bt).performClick();
        // Level 1 maps to urgent, 2 to important, and any other value to commonly.
        int id = level == 1 ? R.id.waring_menu_dialog_urgent_rb : level == 2 ? R.id.waring_menu_dialog_important_rb : R.id.waring_menu_dialog_commonly_rb;
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private int warningLevel(String guid, String topicId) {
        // Scans while holding server.state's monitor.
        synchronized (server.state) {
            for (StandInState.Warning w : server.state.warnings) if (w.guid.equals(guid) && w.topicId.equals(topicId)) return w.level;
        }
        // 0 means the server holds no warning for that guid and id.
        return 0;
    }

    /** Runs a filter change, waits for the page's new first page and checks it against the server. */
    private Map<String, String> filterSent(Fragment page, Runnable change, String key, String value) {
        // Cleared so that only requests caused by the change are counted.
        server.requests.clear();
        change.run();
        // Any page that is not a topic list is treated as directional, and the id goes into
        // topicId or bid accordingly.
        String path = page instanceof TopicChildListDataFragment ? TOPIC_LIST : DIRECTIONAL_LIST;
        String idKey = path.equals(TOPIC_LIST) ? "topicId" : "bid";
        // The adapter's getTopicId holds the page's id for both kinds of list.
        String id = adapter(page).getTopicId();
        // Waits for the page's own request with the new value (other screens may ask the same path).
        waitFor(() -> sent(path, idKey, id).stream().anyMatch(q -> value.equals(q.get(key))) && settled(page));
        // get() cannot fail here, because the wait has already seen a matching request.
        Map<String, String> p = sent(path, idKey, id).stream().filter(q -> value.equals(q.get(key))).findFirst().get();
        // The list must show exactly the server's first page for that request.
        assertEquals(serverGuids(path, p, 1), guids(page));
        return p;
    }

    /** Scrolls to the bottom and pushes up, as a user asks for more; waits for the page when one is asked. */
    private void loadMore(Fragment page, String path) {
        int before = guids(page).size();
        server.requests.clear();
        scrollAndPush(page);
        waitFor(() -> !sent(path, null, null).isEmpty() && settled(page));
        // The page asked for is the shown row count divided by PAGE_SIZE, plus 1. If PAGE_SIZE
        // were 10, 20 rows shown would ask for currentpage 3.
        assertEquals("page", String.valueOf(before / StandInState.PAGE_SIZE + 1), sent(path, null, null).get(0).get("currentpage"));
    }

    private void scrollAndPush(Fragment page) {
        ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).scrollBy(0, 100_000);
        // Pushes up 400 px only when the layout is idle after the scroll.
        if (((SmartRefreshLayout) page.getView().findViewById(R.id.refresh_layout)).getState() == RefreshState.None) drag(page, -400);
        idle();
    }

    /** A finger drag over the refresh layout: positive pulls down, negative pushes up. */
    private void drag(Fragment page, int dy) {
        SmartRefreshLayout layout = page.getView().findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The fraction of dy applied to each event. For dy = -400 the y offsets are 0, -40, -200,
        // -400 and -400.
        float[] steps = {0, 0.1f, 0.5f, 1f, 1f};
        for (int i = 0; i < actions.length; i++) {
            // Events are 20 ms apart, all from the same down time t.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, y + dy * steps[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private boolean settled(Fragment page) {
        SmartRefreshLayout layout = page.getView().findViewById(R.id.refresh_layout);
        EasyStateView state = page.getView().findViewById(R.id.state_view);
        // Settled means no refresh or load is running and the state view is not showing loading.
        return layout.getState() == RefreshState.None && state.getCurrentState() != EasyStateView.VIEW_LOADING;
    }

    private static void idleFor(int steps) {
        for (int i = 0; i < steps; i++) idle();
    }

    // ---- screens ----

    private <T extends Fragment> T listPage(Class<T> cls, String id) {
        // Polls until the fragment exists, has settled and shows rows; it is then fetched again,
        // because the lambda cannot return it.
        waitFor(() -> {
            T f = listFragment(cls, id);
            return f != null && settled(f) && !adapter(f).getList().isEmpty();
        });
        return listFragment(cls, id);
    }

    private <T extends Fragment> T listFragment(Class<T> cls, String id) {
        for (T f : fragments(cls))
            if (f.getView() != null && java.util.Objects.equals(adapter(f).getTopicId(), id)) return f;
        return null;
    }

    private <T extends Fragment> T fragment(Class<T> cls) {
        waitFor(() -> !fragments(cls).isEmpty());
        return fragments(cls).get(0);
    }

    private <T> List<T> fragments(Class<T> cls) {
        List<Fragment> all = new ArrayList<>();
        collect(main.getSupportFragmentManager(), all);
        // isInstance also matches subclasses of cls.
        return all.stream().filter(cls::isInstance).map(cls::cast).collect(Collectors.toList());
    }

    private static void collect(FragmentManager fm, List<Fragment> out) {
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            // Only added fragments are descended into through their child fragment manager.
            if (f.isAdded()) collect(f.getChildFragmentManager(), out);
        }
    }

    private android.webkit.WebView webView(Class<? extends Fragment> cls, String urlPart) {
        waitFor(() -> findWebView(cls, urlPart) != null);
        return findWebView(cls, urlPart);
    }

    private android.webkit.WebView findWebView(Class<? extends Fragment> cls, String urlPart) {
        for (Fragment f : fragments(cls)) {
            if (f.getView() == null) continue;
            com.tencent.smtt.sdk.WebView x5 = f.getView().findViewById(R.id.web_view);
            // The fragment's web_view wraps a system WebView, and that inner view is the one whose
            // shadow records loaded URLs.
            android.webkit.WebView system = (android.webkit.WebView) x5.getView();
            String url = shadowOf(system).getLastLoadedUrl();
            if (url != null && url.contains(urlPart)) return system;
        }
        return null;
    }

    /** What the web engine reports when the page has loaded. */
    private static void finishLoading(android.webkit.WebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        // Started is reported before finished, in the order the engine would use.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    private static String js(android.webkit.WebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        // Only a getDataFromNative call counts; any other last URL, such as the page load, yields
        // "".
        return url != null && url.startsWith("javascript:getDataFromNative('") ? url : "";
    }

    private static ArticleAdapter adapter(Fragment page) {
        return (ArticleAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    private static List<String> guids(Fragment page) {
        return adapter(page).getList().stream().map(Article::getGuid).collect(Collectors.toList());
    }

    private static View row(Fragment page, int position) {
        RecyclerView rv = page.getView().findViewById(R.id.recycler_view);
        // Scrolls and idles so a holder is bound at that position; without this,
        // findViewHolderForAdapterPosition may return null.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a filter menu of the bar and picks an entry by its name. */
    private static void choose(View bar, int menuId, String name) {
        bar.findViewById(menuId).performClick();
        // The menu opens as a PopupWindow, and the app's shadow returns the latest one shown.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(popup.getContentView(), name);
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    private static void clickText(View root, String text) {
        idle();
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View withText(View v, String text) {
        // Depth first; the first TextView with exactly that text wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Hidden TextViews are left out.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    // ---- server ----

    /** The parameters of the requests to a path (those whose key has the value, when a key is given). */
    private static List<Map<String, String>> sent(String path, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (server.requests) {
            for (Map.Entry<String, Map<String, String>> r : server.requests)
                if (r.getKey().equals(path) && (key == null || r.getValue().getOrDefault(key, "").equals(value == null ? "" : value))) out.add(r.getValue());
        }
        return out;
    }

    /** The guids the server answers for the same query: its first `pages` pages, or all (0). */
    private static List<String> serverGuids(String path, Map<String, String> query, int pages) {
        List<String> out = new ArrayList<>();
        try {
            // Pages count from 1; pages = 0 gives no upper bound, so only the server's end flag
            // stops the loop.
            for (int page = 1; pages == 0 || page <= pages; page++) {
                StringBuilder q = new StringBuilder();
                for (Map.Entry<String, String> e : query.entrySet())
                    if (!e.getKey().equals("currentpage")) q.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path + "?" + q + "currentpage=" + page).openConnection();
                // Sends the same token the app stored.
                c.setRequestProperty("Authorization", PrefsUtil.getInstance().getString("pre_token", ""));
                // The \A delimiter makes the Scanner return the whole body as one token.
                JsonObject reply = JsonParser.parseString(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
                reply.getAsJsonObject("data").getAsJsonObject("pageInfoBean").getAsJsonArray("data")
                        .forEach(a -> out.add(a.getAsJsonObject().get("guid").getAsString()));
                // The end flag stops the loop even when fewer pages than asked for exist.
                if (reply.get("end").getAsBoolean()) break;
            }
        } catch (java.io.IOException e) {
            // I/O failures fail the test as assertion errors.
            throw new AssertionError(e);
        }
        return out;
    }
}
