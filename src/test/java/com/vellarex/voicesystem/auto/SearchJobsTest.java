/*
 * Drives the main screen's Search tab under Robolectric and checks both what the app sends to the
 * server and what it shows. Each test logs in through openSearch, switches the inner ViewPager
 * with tab, and then acts only through real views: the search box, popup menus, list scrolling,
 * history rows and the voice button. It then compares the parameters recorded in server.lastParams
 * or server.requests with expected values. The helper request removes a path's recorded entry
 * before acting, so any later match can only come from that action. The field group must be set by
 * openSearch before tab is called.
 */
package com.vellarex.voicesystem.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.voicesystem.auto.adapter.KeyWordAdapter;
import com.vellarex.voicesystem.auto.adapter.SearchArticleAdapter;
import com.vellarex.voicesystem.auto.adapter.SearchHotAdapter;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.greendao.dao.SearchDao;
import com.vellarex.voicesystem.auto.ui.MainActivity;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.event.list.EvnetListActivity;
import com.vellarex.voicesystem.auto.ui.fragment.search.child.hot.SearchHotFragment;
import com.vellarex.voicesystem.auto.ui.fragment.search.child.hot.list.SearchHotChildFragment;
import com.vellarex.voicesystem.auto.ui.fragment.search.child.intnet.SearchIntnetFragment;
import com.vellarex.voicesystem.auto.ui.fragment.search.child.local.SearchLocalListFragment;
import com.vellarex.voicesystem.auto.ui.fragment.search.group.SearchGroupFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * J20–J22 and voice input: the Search tab's in-site, web and hot searches, run from the main screen.
 */
public class SearchJobsTest extends AppTestBase {

    /**
     * Request paths that also serve as keys into server.lastParams: the in-site article list and
     * the hot-search list.
     */
    private static final String LIST = "/fmanager-auto2.0/search/searchArticleList";
    private static final String HOT = "/fmanager-auto2.0/search/hotSearch";
    /**
     * URL prefixes in the order of the 全网 tab's title bar. Page i is expected to load its prefix
     * followed by the Uri-encoded keyword, for example ENGINES[0] + Uri.encode("召回").
     */
    private static final String[] ENGINES = {"http://www.baidu.com/s?wd=", "http://news.baidu.com/ns?word=",
            "https://weixin.sogou.com/weixin?type=2&query=", "http://news.sogou.com/news?query=",
            "http://www.so.com/s?q=", "http://www.zhongsou.com/third.cgi?w=",
            "http://www.chinaso.com/search/pagesearch.htm?q="};

    /**
     * Set by openSearch. It stays null if no SearchGroupFragment was attached, and tab then fails
     * on group.getView().
     */
    private SearchGroupFragment group;

    @After
    public void forgetSpeech() {
        // Removes the speech property that voiceInputSearchesInEveryTabAndTheEventList sets, so
        // its value does not carry into later tests run in the same JVM.
        System.clearProperty(RecognizerDialog.SPEECH_PROPERTY);
    }

    /** Logs in, opens the main screen and its Search tab. */
    private void openSearch() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        MainActivity main = launch(MainActivity.class, null);
        // The idle after the click lets the fragment transaction run before the manager is
        // scanned. If several fragments match, the last one found wins.
        main.findViewById(R.id.navigation_search).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SearchGroupFragment) group = (SearchGroupFragment) f;
    }

    /** Opens the Search screen on its 站内 tab, once that tab's filter menus are loaded and shown. */
    private SearchLocalListFragment openInSiteSearch() throws Exception {
        openSearch();
        SearchLocalListFragment f = tab(0, SearchLocalListFragment.class);
        // Waiting only for the getQueryCondition request is not enough, because the response is
        // applied to the menus later. menusShown also requires the time menu to show the server's
        // first entry.
        waitFor(() -> server.lastParams.containsKey("/fmanager-auto2.0/getQueryCondition/2") && menusShown(f));
        idle();
        return f;
    }

    /** Switches the Search screen to its sub-tab at index tab (站内, 全网, 热搜). */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(int tab, Class<T> cls) {
        ((ViewPager) group.getView().findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Idling lets the pager attach the page's fragment before the child manager is searched
        // for it.
        idle();
        for (Fragment f : group.getChildFragmentManager().getFragments())
            if (cls.isInstance(f)) return (T) f;
        // Fails at the switch itself instead of returning null to the caller.
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** Types text into the search box and presses the keyboard's search key. */
    private static void typeAndSearch(Fragment f, String text) {
        EditText box = f.getView().findViewById(R.id.search_cet);
        box.requestFocus();
        box.setText(text);
        // Simulates the keyboard's search key on the box, which already holds the text and has
        // focus.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Waits until the screen's list is neither refreshing nor loading more (menus open only then). */
    private static void settled(BaseFragment f) {
        waitFor(() -> f.getmRefreshLayout().getState() == RefreshState.None);
    }

    /** The screen has taken the menus the server sent: its time menu shows their first entry. */
    private static boolean menusShown(Fragment f) {
        // Throws if the server's timeCondition array is empty, because get(0) has no entry to
        // return.
        String first = server.state.conditions.getAsJsonArray("timeCondition").get(0).getAsJsonObject().get("name").getAsString();
        return first.equals(((TextView) view(f, R.id.menu_time_ctv)).getText().toString());
    }

    private static String box(Fragment f) {
        return ((TextView) f.getView().findViewById(R.id.search_cet)).getText().toString();
    }

    private static <T extends View> T view(Fragment f, int id) {
        // The generic return is an unchecked cast, so a wrong target type fails at the caller's
        // assignment with ClassCastException. A missing id gives null.
        return f.getView().findViewById(id);
    }

    /** Waits for a request to path after the call; returns its parameters. */
    private Map<String, String> request(String path, Runnable action) {
        // Removing the entry first keeps a stale request from an earlier step from satisfying the
        // wait. Only the last parameters per path are kept, so if the action sends two requests to
        // the path, the later one is returned.
        server.lastParams.remove(path);
        action.run();
        waitFor(() -> server.lastParams.containsKey(path));
        idle();
        return server.lastParams.get(path);
    }

    /**
     * Runs the voice input and waits for a request to path with the heard keyword. The input first
     * empties the box, which reloads the unfiltered list too, so the two may come in either order.
     */
    private void voiceSearched(String path, Runnable action) {
        // The whole request log is cleared, so only requests made by this action can match.
        server.requests.clear();
        action.run();
        waitFor(() -> {
            // Reads the log under the list's own monitor, as SessionJobsTest also does, so the
            // stream is not iterated while entries are added.
            synchronized (server.requests) {
                // A match needs both the path and the keyword 新能源, which is the value
                // voiceInputSearchesInEveryTabAndTheEventList puts in the speech property.
                return server.requests.stream().anyMatch(r -> r.getKey().equals(path) && "新能源".equals(r.getValue().get("keyword")));
            }
        });
    }

    /** Clicks item index of the list in the popup window last shown. */
    private void pickPopup(int index) {
        // Relies on the menu popup being the latest popup window and on its content holding
        // R.id.recycler_view.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.recycler_view);
        // The rows are laid out after the popup shows, so the holder at index can be null at
        // first.
        waitFor(() -> rv.findViewHolderForAdapterPosition(index) != null);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private static List<String> words(KeyWordAdapter adapter) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty result instead of a NullPointerException.
        if (adapter.getList() != null) for (Search s : adapter.getList()) out.add(s.getWord());
        return out;
    }

    private static SearchDao searchDao() {
        return DatabaseFactory.getInstance().getDaoSession().getSearchDao();
    }

    @Test
    public void inSiteSearchFiltersPagesAndOpensDetail() throws Exception {
        SearchLocalListFragment f = openInSiteSearch();

        // An empty keyword only raises a toast. No LIST request is checked here.
        typeAndSearch(f, "");
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

        // The time menu is opened only after the list has settled.
        settled(f);
        view(f, R.id.menu_time_ll).performClick();
        // Index 4 shows 近30天 and is sent as timeType 5, one more than its index. In
        // searchRangeReachesServer, index 0 (今天) is sent as timeType 1.
        pickPopup(4);
        assertEquals("近30天", ((TextView) view(f, R.id.menu_time_ctv)).getText().toString());
        RecyclerView rv = view(f, R.id.recycler_view);
        SearchArticleAdapter adapter = (SearchArticleAdapter) rv.getAdapter();
        Map<String, String> p = request(LIST, () -> typeAndSearch(f, "车"));
        assertEquals("车", p.get("keyword"));
        assertEquals("5", p.get("timeType"));
        assertEquals("1", p.get("currentpage"));
        // The first page holds ten rows, and paging then starts at currentpage 2.
        waitFor(() -> adapter.getItemCount() == 10);

        // Scrolling far past the end makes the list load more, which sends currentpage 2 with the
        // same filters.
        p = request(LIST, () -> rv.scrollBy(0, 100_000));
        assertEquals("2", p.get("currentpage"));
        waitFor(() -> adapter.getItemCount() > 10);
        // Rows from both pages must hold the keyword in title or content. The failure message
        // shows the offending text.
        for (Article a : adapter.getList()) assertTrue(a.getTitle() + a.getContent(), (a.getTitle() + a.getContent()).contains("车"));

        Article first = adapter.getList().get(0);
        // The list is scrolled back first so that the holder at position 0 exists before it is
        // clicked.
        rv.scrollToPosition(0);
        idle();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        Detail detail = next.getParcelableExtra(ArticleDetailActivity.KEY_DETAIL);
        // An in-site article opens its detail screen with type 2 and the row's guid.
        assertEquals(2, detail.getType());
        assertEquals(first.getGuid(), detail.getGuids());
    }

    @Test
    public void searchRangeReachesServer() throws Exception {
        SearchLocalListFragment f = openInSiteSearch();
        settled(f);
        view(f, R.id.menu_time_ll).performClick();
        pickPopup(4);
        SearchArticleAdapter adapter = (SearchArticleAdapter) ((RecyclerView) view(f, R.id.recycler_view)).getAdapter();

        request(LIST, () -> typeAndSearch(f, "销量"));
        waitFor(() -> adapter.getItemCount() > 0);
        settled(f);
        // The row count under the default full-text range, which is compared again after switching
        // back to it.
        int fullText = adapter.getItemCount();

        TextView range = view(f, R.id.data_type_ctv);
        // Range menu positions are not sent as their index. Position 1 (标题) is sent as selectType
        // 0, position 2 as 2, and position 0 as 1.
        Map<String, String> p = request(LIST, () -> { range.performClick(); pickPopup(1); });
        assertEquals("标题", range.getText().toString());
        assertEquals("0", p.get("selectType"));
        waitFor(() -> adapter.getItemCount() > 0 && adapter.getList().stream().allMatch(a -> a.getTitle().contains("销量")));
        settled(f);

        p = request(LIST, () -> { range.performClick(); pickPopup(2); });
        assertEquals("2", p.get("selectType"));
        settled(f);
        p = request(LIST, () -> { range.performClick(); pickPopup(0); });
        assertEquals("1", p.get("selectType"));
        // Returning to position 0 must give exactly the full-text row count seen before.
        waitFor(() -> adapter.getItemCount() == fullText);

        // A cancelled "自定义" asks with the entry that the menu shows again, the first.
        settled(f);
        // Position 5 opens a dialog, and dismissing that dialog cancels the choice.
        p = request(LIST, () -> { view(f, R.id.menu_time_ll).performClick(); pickPopup(5); ShadowDialog.getLatestDialog().dismiss(); });
        assertEquals("今天", ((TextView) view(f, R.id.menu_time_ctv)).getText().toString());
        assertEquals("1", p.get("timeType"));
    }

    @Test
    public void keywordHistoryKeepsTenPerTypeAndClearsItsOwn() throws Exception {
        openSearch();
        SearchLocalListFragment local = tab(0, SearchLocalListFragment.class);
        // Inserts eleven type-2 words, one more than the ten the history is expected to show.
        for (int i = 1; i <= 11; i++) {
            Search s = new Search();
            s.setWord("旧词" + i);
            s.setType(2);
            searchDao().insert(s);
        }
        // A type-3 word belongs to the 全网 tab and must not appear in the in-site history.
        Search web = new Search();
        web.setWord("全网词");
        web.setType(3);
        searchDao().insert(web);

        request(LIST, () -> typeAndSearch(local, "召回"));
        // The same word is searched twice. The history must still hold ten entries with that word
        // first.
        request(LIST, () -> typeAndSearch(local, "召回"));
        ((EditText) view(local, R.id.search_cet)).setText("");
        idle();
        KeyWordAdapter history = (KeyWordAdapter) ((RecyclerView) view(local, R.id.key_word_recycler_view)).getAdapter();
        List<String> shown = words(history);
        assertEquals(10, shown.size());
        assertEquals("召回", shown.get(0));
        assertFalse(shown.contains("全网词"));
        assertEquals(EasyStateView.VIEW_EMPTY, ((EasyStateView) view(local, R.id.content_state_view)).getCurrentState());

        RecyclerView rv = view(local, R.id.key_word_recycler_view);
        // Clicking a history row searches with its word and also writes that word into the box.
        Map<String, String> p = request(LIST, () -> rv.findViewHolderForAdapterPosition(1).itemView.performClick());
        assertEquals(shown.get(1), p.get("keyword"));
        assertEquals(shown.get(1), box(local));

        SearchIntnetFragment webTab = tab(1, SearchIntnetFragment.class);
        ((EditText) view(webTab, R.id.search_cet)).setText("");
        idle();
        KeyWordAdapter webHistory = (KeyWordAdapter) ((RecyclerView) view(webTab, R.id.key_word_recycler_view)).getAdapter();
        // The 全网 tab's history lists only type-3 words.
        assertEquals(List.of("全网词"), words(webHistory));

        tab(0, SearchLocalListFragment.class);
        ((EditText) view(local, R.id.search_cet)).setText("");
        idle();
        // Clearing deletes only the in-site (type 2) rows from the database. The one type-3 row
        // stays.
        view(local, R.id.clear_tv).performClick();
        idle();
        assertTrue(words(history).isEmpty());
        EasyStateView content = view(local, R.id.content_state_view);
        // The empty state's first child carries the text shown when no history is left.
        assertEquals("暂无搜索历史", ((TextView) ((ViewGroup) content.getStateView(content.getCurrentState())).getChildAt(0)).getText().toString());
        assertEquals(0, searchDao().queryBuilder().where(SearchDao.Properties.Type.eq(2)).count());
        assertEquals(1, searchDao().queryBuilder().where(SearchDao.Properties.Type.eq(3)).count());
    }

    @Test
    public void recognizerPiecesAreJoinedAndErrorsToasted() throws Exception {
        SearchLocalListFragment f = openInSiteSearch();

        // Nothing heard: the recognizer's error shows.
        view(f, R.id.speech_recognition_ib).performClick();
        idle();
        assertEquals(app.getString(R.string.text_recognizer_error), ShadowToast.getTextOfLatestToast());

        // The app's own listener gets the recognizer's JSON pieces: words of one piece are joined,
        // empty words skipped, a repeated sn replaces its piece, and the last piece searches.
        view(f, R.id.speech_recognition_ib).performClick();
        RecognizerDialog dialog = (RecognizerDialog) ShadowDialog.getLatestDialog();
        // Reads RecognizerDialog's private listener field by reflection so that results can be fed
        // to it directly. The dialog is dismissed first, so only these calls drive the search.
        Field field = RecognizerDialog.class.getDeclaredField("listener");
        field.setAccessible(true);
        RecognizerDialogListener listener = (RecognizerDialogListener) field.get(dialog);
        dialog.dismiss();
        Map<String, String> p = request(LIST, () -> {
            // Worked trace: sn 1 gives 新能源 and its empty word is skipped. sn 2 first gives 汽 and
            // is then replaced by 汽车. The final sn 3 with the last flag true searches with 新能源汽车.
            listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"新能源\"}]},{\"cw\":[{\"w\":\"\"}]}]}"), false);
            listener.onResult(new RecognizerResult("{\"sn\":2,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"汽\"}]}]}"), false);
            listener.onResult(new RecognizerResult("{\"sn\":2,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"汽车\"}]}]}"), false);
            listener.onResult(new RecognizerResult("{\"sn\":3,\"ls\":true,\"ws\":[]}"), true);
        });
        assertEquals("新能源汽车", box(f));
        assertEquals("新能源汽车", p.get("keyword"));
    }

    @Test
    public void anEmptiedBoxSearchesWithTheFiltersTheMenusShow() throws Exception {
        SearchLocalListFragment f = openInSiteSearch();
        Map<String, String> first = request(LIST, () -> typeAndSearch(f, "车"));
        settled(f);
        // Choosing 近30天 sends a request of its own, which request waits for.
        request(LIST, () -> { view(f, R.id.menu_time_ll).performClick(); pickPopup(4); });
        settled(f);

        ((EditText) view(f, R.id.search_cet)).setText("");
        idle();
        assertEquals("今天", ((TextView) view(f, R.id.menu_time_ctv)).getText().toString());
        // Map equality requires the new search to send exactly the parameters of the first one,
        // with no leftover time filter.
        assertEquals(first, request(LIST, () -> typeAndSearch(f, "车")));
    }

    @Test
    public void aFailedSpeechSetUpIsTriedOnceMore() throws Exception {
        openSearch();
        // The four screens are those whose class declares an initListener field. Each one is read
        // by reflection below.
        List<Object> screens = List.of(tab(0, SearchLocalListFragment.class), tab(1, SearchIntnetFragment.class),
                tab(2, SearchHotFragment.class), launch(EvnetListActivity.class, new Intent(app, EvnetListActivity.class)));
        // Several idle passes let the screens finish their own setup before the engine is removed.
        for (int i = 0; i < 10; i++) idle();
        // Sets SpeechUtility's static utility to null so the retried setup finds no engine. The
        // saved value is restored in finally so that later tests keep their engine.
        Field utility = SpeechUtility.class.getDeclaredField("utility");
        utility.setAccessible(true);
        Object engine = utility.get(null);
        utility.set(null, null);
        try {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (Object screen : screens) {
                Field listener = screen.getClass().getDeclaredField("initListener");
                listener.setAccessible(true);
                ((InitListener) listener.get(screen)).onInit(ErrorCode.ERROR_ENGINE_NOT_CREATED);
                // The new recognizer and dialog report their failure, and nothing is tried after that.
                for (int i = 0; i < 50 && !looper.isIdle(); i++) looper.runOneTask();
                // The cap of 50 tasks keeps a retry loop from hanging the test. A screen that is
                // still busy fails with its class name as the message.
                assertTrue(screen.getClass().getSimpleName(), looper.isIdle());
            }
        } finally {
            utility.set(null, engine);
        }
    }

    @Test
    public void voiceInputSearchesInEveryTabAndTheEventList() throws Exception {
        System.setProperty(RecognizerDialog.SPEECH_PROPERTY, "新能源");
        SearchLocalListFragment local = openInSiteSearch();
        // The in-site voice search sends the heard word as keyword and also writes it into the
        // box.
        assertEquals("新能源", request(LIST, () -> view(local, R.id.speech_recognition_ib).performClick()).get("keyword"));
        assertEquals("新能源", box(local));

        SearchIntnetFragment web = tab(1, SearchIntnetFragment.class);
        view(web, R.id.speech_recognition_ib).performClick();
        // On the 全网 tab, voice input loads the first engine's page with the word.
        waitFor(() -> (ENGINES[0] + Uri.encode("新能源")).equals(loadedUrl(web, 0)));
        assertEquals("新能源", box(web));

        SearchHotFragment hot = tab(2, SearchHotFragment.class);
        // Waits for the hot list's first load to finish so that this load is not confused with the
        // voice search.
        waitFor(() -> server.lastParams.containsKey(HOT) && hot.getmRefreshLayout().getState() == RefreshState.None);
        idle();
        voiceSearched(HOT, () -> view(hot, R.id.speech_recognition_ib).performClick());

        EvnetListActivity events = launch(EvnetListActivity.class, new Intent(app, EvnetListActivity.class));
        // The event list's own first request must arrive before the voice button is pressed.
        waitFor(() -> server.lastParams.containsKey("/fmanager-auto2.0/event/getEventList"));
        idle();
        voiceSearched("/fmanager-auto2.0/event/getEventList", () -> events.findViewById(R.id.speech_recognition_ib).performClick());
    }

    private static android.webkit.WebView systemWebView(SearchIntnetFragment web, int page) {
        // Finds the page fragment by the "android:switcher:<pager id>:<position>" tag that a
        // FragmentPagerAdapter gives its items. It then unwraps the SDK WebView into the platform
        // WebView that Robolectric shadows.
        Fragment child = web.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
        com.tencent.smtt.sdk.WebView x5 = child.getView().findViewById(R.id.web_view);
        return (android.webkit.WebView) x5.getView();
    }

    private static String loadedUrl(SearchIntnetFragment web, int page) {
        return shadowOf(systemWebView(web, page)).getLastLoadedUrl();
    }

    @Test
    public void webSearchLoadsEveryEngineAndKeepsHistory() throws Exception {
        openSearch();
        SearchIntnetFragment web = tab(1, SearchIntnetFragment.class);
        typeAndSearch(web, "召回");
        idle();
        ViewGroup titles = ((net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator)
                ((net.lucode.hackware.magicindicator.MagicIndicator) view(web, R.id.magic_indicator)).getNavigator()).getTitleContainer();
        // The title bar holds exactly one title per engine.
        assertEquals(ENGINES.length, titles.getChildCount());
        for (int i = 0; i < ENGINES.length; i++) {
            titles.getChildAt(i).performClick();
            idle();
            assertEquals(ENGINES[i] + Uri.encode("召回"), loadedUrl(web, i));
            // Each page is loaded with an Authorization header equal to the saved pre_token.
            assertEquals(PrefsUtil.getInstance().getString("pre_token", ""),
                    shadowOf(systemWebView(web, i)).getLastAdditionalHttpHeaders().get("Authorization"));
        }
        // The pages are in view, not covered by the loading state.
        assertEquals(EasyStateView.VIEW_CONTENT, ((EasyStateView) view(web, R.id.state_view)).getCurrentState());
        assertTrue(view(web, R.id.view_pager).isShown());

        ((EditText) view(web, R.id.search_cet)).setText("");
        idle();
        RecyclerView rv = view(web, R.id.key_word_recycler_view);
        assertEquals(List.of("召回"), words((KeyWordAdapter) rv.getAdapter()));
        assertEquals(1, searchDao().queryBuilder().where(SearchDao.Properties.Type.eq(3)).count());
        // Clicking the history row restores the keyword and reloads page 0 with it.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("召回", box(web));
        assertEquals(ENGINES[0] + Uri.encode("召回"), loadedUrl(web, 0));

        // The keyword reaches the engine whole, spaces, "&" and "#" included.
        typeAndSearch(web, "召回 & 降价#2");
        // getQueryParameter decodes the value, so the keyword comes back unchanged only if it was
        // encoded whole, with the space, "&" and "#" preserved.
        assertEquals("召回 & 降价#2", Uri.parse(loadedUrl(web, 0)).getQueryParameter("wd"));

        // A retry keeps one page a title.
        EasyStateView state = view(web, R.id.state_view);
        // Presses retry on the network-error state. The page count and title count must both stay
        // at ENGINES.length.
        state.getStateView(EasyStateView.VIEW_ERROR_NET).findViewById(R.id.retry_view).performClick();
        idle();
        assertEquals(ENGINES.length, ((ViewPager) view(web, R.id.view_pager)).getAdapter().getCount());
        assertEquals(ENGINES.length, titles.getChildCount());
    }

    @Test
    public void hotSearchTabsKeywordPagingAndBrowser() throws Exception {
        openSearch();
        SearchHotFragment hot = tab(2, SearchHotFragment.class);
        RecyclerView rv = view(hot, R.id.recycler_view);
        SearchHotAdapter adapter = (SearchHotAdapter) rv.getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        // The first tab requests type 1 and shows every hot search of that type. count("1", "")
        // counts them, since every name contains "".
        assertEquals("1", server.lastParams.get(HOT).get("type"));
        assertEquals(count("1", ""), adapter.getItemCount());
        assertTrue(((TextView) view(hot, R.id.data_time_tv)).getText().toString().startsWith("榜单时间："));

        ViewGroup titles = ((net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator)
                ((net.lucode.hackware.magicindicator.MagicIndicator) view(hot, R.id.magic_indicator)).getNavigator()).getTitleContainer();
        assertEquals(5, titles.getChildCount());
        // The second title requests type 2, whose rows are all named with the 微博 prefix.
        assertEquals("2", request(HOT, () -> titles.getChildAt(1).performClick()).get("type"));
        waitFor(() -> adapter.getList().stream().allMatch(h -> h.getName().startsWith("微博")));

        Map<String, String> p = request(HOT, () -> typeAndSearch(hot, "车"));
        // A keyword search sends an empty type, meaning all platforms. The title bar is then
        // rebuilt with six titles, led by 全平台.
        assertEquals("", p.get("type"));
        ViewGroup tabs = ((net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator)
                ((net.lucode.hackware.magicindicator.MagicIndicator) view(hot, R.id.magic_indicator)).getNavigator()).getTitleContainer();
        assertEquals(6, tabs.getChildCount());
        assertEquals("全平台", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        waitFor(() -> adapter.getItemCount() == 10);
        // Paging works on the keyword results. After page 2, the list must hold every type-less
        // match of 车.
        assertEquals("2", request(HOT, () -> rv.scrollBy(0, 100_000)).get("currentpage"));
        waitFor(() -> adapter.getItemCount() == count("", "车"));

        rv.scrollToPosition(0);
        idle();
        String url = adapter.getList().get(0).getUrl();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        // A hot-search row opens its URL in an external VIEW intent, not in an app screen.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // A platform list asked for before its view exists loads once the view is there.
        SearchHotChildFragment child = new SearchHotChildFragment().getInstance(new Topic("1", "抖音"));
        // search is called before the fragment has a view. The list must load only after commitNow
        // attaches it.
        child.search("车");
        for (int i = 0; i < 30; i++) idle();
        hot.getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, child).commitNow();
        SearchHotAdapter childRows = (SearchHotAdapter) ((RecyclerView) child.getView().findViewById(R.id.recycler_view)).getAdapter();
        // The extra check for more than zero rows stops an empty result from passing when count is
        // zero.
        waitFor(() -> childRows.getItemCount() == count("1", "车") && childRows.getItemCount() > 0);
    }

    /** Hot searches of the stand-in for a platform type ("" all) whose name holds keyword. */
    private static int count(String type, String keyword) {
        // Counts server hot searches that match both filters. With type "1" and keyword "车", only
        // type-1 names containing 车 are counted.
        int n = 0;
        for (JsonObject h : server.state.hotSearch)
            if ((type.isEmpty() || h.get("type").getAsString().equals(type)) && h.get("name").getAsString().contains(keyword)) n++;
        return n;
    }
}
