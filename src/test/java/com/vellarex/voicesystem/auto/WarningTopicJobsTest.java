/*
 * Drives the app's warning, region, topic and warning-rule screens under Robolectric against the
 * test server, whose state the helpers read and change directly and whose lastParams records the
 * query parameters of each request by path. Each test logs in, opens a screen (often MainActivity
 * on a bottom tab through openMain), then acts through clicks, typed text or synthetic touch
 * events. It then waits until what the screen lists matches a value computed from server.state,
 * such as the id set from expected(). Most helpers lock server.state while they walk or change its
 * warning and topic lists. Where a test empties the condition menus, swaps the HTTP client or
 * disables topics, a finally block puts the old value back.
 */
package com.vellarex.voicesystem.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.aigestudio.wheelpicker.WheelPicker;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.voicesystem.auto.adapter.ArticlePreviewAdapter;
import com.vellarex.voicesystem.auto.adapter.LocationAdapter;
import com.vellarex.voicesystem.auto.adapter.SelectorAdapter;
import com.vellarex.voicesystem.auto.adapter.TopicAdapter;
import com.vellarex.voicesystem.auto.adapter.TopicStatuAdapter;
import com.vellarex.voicesystem.auto.entity.Location;
import com.vellarex.voicesystem.auto.entity.PopuMenu;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicStatu;
import com.vellarex.voicesystem.auto.ui.activity.location.LocationListActivity;
import com.vellarex.voicesystem.auto.ui.activity.location.LocationListActivityPresenter;
import com.vellarex.voicesystem.auto.ui.activity.topic.detail.TopicDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.topic.manage.TopicManageActivity;
import com.vellarex.voicesystem.auto.ui.activity.topic.preview.TopicPreviewActivity;
import com.vellarex.voicesystem.auto.ui.activity.waring.detail.WaringRuleDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.waring.list.WaringRuleManageActivity;
import com.vellarex.voicesystem.auto.ui.fragment.more.MoreFragment;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic.TopicChildListFragment;
import com.vellarex.voicesystem.auto.ui.fragment.topic.group.TopicGroupFragment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.stream.Collectors;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vellarex.framework.base.BaseFragment;
import com.vellarex.standin.StandInState;
import com.vellarex.voicesystem.auto.adapter.ArticleAdapter;
import com.vellarex.voicesystem.auto.adapter.PopuMenuAdapter;
import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.ui.MainActivity;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.ui.fragment.waring.group.WaringGroupFragment;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/** Jobs J15–J19: warning list and region filter, topic create/edit/preview and management, warning rules. */
public class WarningTopicJobsTest extends AppTestBase {

    /**
     * Bottom navigation item ids in the order that openMain's tab index uses: 0 topics, 1
     * directional, 2 warnings, 3 search and 4 more. For example, openMain(2) selects
     * R.id.navigation_warning.
     */
    private static final int[] TABS = {R.id.navigation_topic, R.id.navigation_directional, R.id.navigation_warning,
            R.id.navigation_search, R.id.navigation_more};

    /**
     * Checks that the first warning page lists every warning expected() allows, that the level and
     * type menus narrow the list and combine, that a row's level can be changed or the warning
     * cancelled, and that a row click opens the article detail.
     */
    @Test
    public void warningListFiltersChangesAndOpensRows() throws Exception {
        MainActivity main = openMain(2);
        WaringGroupFragment group = fragment(main, WaringGroupFragment.class);
        ViewPager pager = group.getView().findViewById(R.id.view_pager);
        // The pager holds one page for all warnings plus one page per enabled topic, so three
        // enabled topics give a count of 4.
        waitFor(() -> pager.getAdapter().getCount() == 1 + enabledTopics());
        BaseFragment all = page(group.getView(), 0);
        // Rows are compared as sets of ids, so neither row order nor duplicate rows affect this
        // wait.
        waitFor(() -> ids(all).equals(expected(w -> true)));

        RecyclerView rv = all.getView().findViewById(R.id.recycler_view);
        Article first = rows(all).get(0);
        // The time column shows the first Article's warning time text unchanged; the next
        // assertion keeps this from passing on two empty strings.
        assertEquals(first.getWarningNoticeTime(), ((TextView) holder(rv, 0).findViewById(R.id.time_tv)).getText().toString());
        assertFalse(first.getWarningNoticeTime().isEmpty());

        // Filters: warning level 紧急, then warning type 人工预警.
        group.getView().findViewById(R.id.menu_site_ll).performClick();
        pickPopup("紧急");
        // In the server data, the level 紧急 corresponds to level 1, as the predicate shows.
        waitFor(() -> settled(all) && ids(all).equals(expected(w -> w.level == 1)));
        group.getView().findViewById(R.id.menu_sort_ll).performClick();
        pickPopup("人工预警");
        // Filters add up: choosing a type keeps the chosen level, so both conditions must hold.
        waitFor(() -> settled(all) && ids(all).equals(expected(w -> w.level == 1 && "2".equals(w.type))));
        group.getView().findViewById(R.id.menu_site_ll).performClick();
        pickPopup("全部");
        // 全部 in the level menu lifts only the level filter; the type filter 人工预警 (type "2") stays
        // in force.
        waitFor(() -> settled(all) && ids(all).equals(expected(w -> "2".equals(w.type))));

        // Change a row's level, then cancel it: the row goes, and the next row opens its own detail.
        Article row = rows(all).get(0);
        // Picks a level different from the current one: 3 becomes 1 and any other value becomes 3.
        // For example, a row at level 2 moves to 3, which is chosen with the commonly button.
        int level = row.getFouceLevel() == 3 ? 1 : 3;
        holder(rv, 0).findViewById(R.id.waring_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(level == 3 ? R.id.waring_menu_dialog_commonly_rb
                : R.id.waring_menu_dialog_urgent_rb).performClick();
        // Waits on both the server's warning and the Article the row holds, so the row's own data
        // must show the new level too.
        waitFor(() -> warning(row.getFouceId()).level == level && row.getFouceLevel() == level);
        holder(rv, 0).findViewById(R.id.waring_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.waring_menu_dialog_cancel_rb).performClick();
        // The cancel button deletes the warning on the server and drops its row from the list;
        // warning() returns null once it is gone.
        waitFor(() -> warning(row.getFouceId()) == null && !ids(all).contains(row.getFouceId()));
        idle();

        // A row opens the detail as type 1 with its warning id.
        Article open = rows(all).get(0);
        holder(rv, 0).performClick();
        // The intent of the activity started by the row click carries the Detail parcel under
        // KEY_DETAIL.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        Detail detail = next.getParcelableExtra(ArticleDetailActivity.KEY_DETAIL);
        assertEquals(1, detail.getType());
        // The detail must carry the clicked row's fouceId as its waring id.
        assertEquals(open.getFouceId(), detail.getWaringId());
    }

    /**
     * Checks the province list's order and letter headers, the side bar jump, and that only the
     * chosen county's area id reaches the warning query for several provinces; an asset read that
     * throws must give the error state. The +h320dp qualifier sets the screen height to 320dp for
     * this test.
     */
    @Test
    @Config(qualifiers = "+h320dp")
    public void regionFilterPicksACountyFromTheAssetTree() throws Exception {
        // A warning in 东城区 (110101) and one in 西城区 (110102), both in Beijing.
        String dongcheng = addWarning("a01", "101"), xicheng = addWarning("a06", "102");
        MainActivity main = openMain(2);
        WaringGroupFragment group = fragment(main, WaringGroupFragment.class);
        BaseFragment all = page(group.getView(), 0);
        waitFor(() -> ids(all).equals(expected(w -> true)));

        group.getView().findViewById(R.id.menu_more_ll).performClick();
        // The more menu starts LocationListActivity, and followStarted returns that started
        // activity.
        LocationListActivity locations = followStarted(LocationListActivity.class);
        RecyclerView rv = locations.findViewById(R.id.recycler_view);
        LocationAdapter adapter = (LocationAdapter) rv.getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        // Every province, in letter order, a letter header above the first of each letter only.
        List<Location> list = adapter.getList();
        assertEquals(34, list.size());
        // For each index i, the loop checks two rules: firstLetters never decreases from row i-1
        // to row i, and row i has a top decoration exactly when its first letter differs from the
        // first letter of row i-1.
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).getFirstLetters().substring(0, 1);
            assertTrue(i == 0 || list.get(i - 1).getFirstLetters().compareTo(list.get(i).getFirstLetters()) <= 0);
            boolean groupFirst = i == 0 || !list.get(i - 1).getFirstLetters().startsWith(letter);
            // Scrolls before reading the decoration height, since holder() needs a view holder
            // bound at that position.
            rv.scrollToPosition(i);
            // For example, a row whose firstLetters starts with B, placed after a row starting
            // with A, is the first of its group, so its decoration height must be above 0; a
            // second B row must have 0. The province name serves as the failure message.
            assertEquals(list.get(i).getName(), groupFirst, rv.getLayoutManager().getTopDecorationHeight(holder(rv, i)) > 0);
        }
        // Returns to the top before the side bar test, so the jump to the end shows up as a change
        // of the first visible row.
        rv.scrollToPosition(0);
        waitFor(() -> ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() == 0);

        // Touching Z on the side bar scrolls to the last province (浙江).
        View bar = locations.findViewById(R.id.sidebar);
        // y is the middle of band 25.5 out of 27 equal bands across the bar's padded height. With
        // no padding and a height of 270px, y = 270 * 25.5 / 27 = 255.
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 25.5f / 27;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point make the touch; x = 5 lies near the bar's
        // left edge.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // The jump counts as done once the last province is completely visible; the next assertion
        // shows that the list really moved off the top.
        waitFor(() -> ((LinearLayoutManager) rv.getLayoutManager()).findLastCompletelyVisibleItemPosition() == list.size() - 1);
        assertTrue(((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        rv.scrollToPosition(0);

        // Moves the county wheel one step down from where it opens; the selection text then names
        // the province, the city and the county, separated by commas.
        pickCounty(locations, "北京市", 1);
        assertEquals("北京市,市辖区,西城区", ((TextView) locations.findViewById(R.id.selection_names_tv)).getText().toString());
        locations.findViewById(R.id.clear_bt).performClick();
        // clear_bt finishes the location screen, and the warning page then reloads with the chosen
        // area.
        assertTrue(locations.isFinishing());
        // Only the county reaches the query: 东城区 (same province and city) is left out.
        waitFor(() -> ids(all).equals(expected(w -> area(w).equals("110102"))));
        assertTrue(ids(all).contains(xicheng));
        assertFalse(ids(all).contains(dongcheng));

        // Counties of other provinces reach the query too: 锦江区 in 成都市, 道里区 in 哈尔滨市.
        String query = "/fmanager-auto2.0/voiceFocus/voicefocusList";
        for (String[] pick : new String[][]{{"四川省", "510104"}, {"黑龙江省", "230102"}}) {
            // Removes the previous entry, so the wait below matches only the parameters of a
            // request made after this pick.
            server.lastParams.remove(query);
            group.getView().findViewById(R.id.menu_more_ll).performClick();
            LocationListActivity other = followStarted(LocationListActivity.class);
            waitFor(() -> ((RecyclerView) other.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
            pickCounty(other, pick[0], 1);
            other.findViewById(R.id.clear_bt).performClick();
            // For example, picking 四川省 and one step down must send areaId 510104, which is a
            // county id and not the id of the province or the city.
            waitFor(() -> server.lastParams.containsKey(query) && pick[1].equals(server.lastParams.get(query).get("areaId")));
        }

        // Unreadable data gives the error state.
        LocationListActivity fresh = launch(LocationListActivity.class, new Intent(app, LocationListActivity.class));
        waitFor(() -> fresh.getEasyStateView().getCurrentState() == EasyStateView.VIEW_CONTENT);
        // A new presenter bound to the fresh screen, so its result lands on that screen's state
        // view.
        LocationListActivityPresenter presenter = new LocationListActivityPresenter();
        presenter.setViewer(fresh);
        // Reading the asset tree fails because getAssets throws, and the presenter has to report
        // the failure through its viewer.
        presenter.getList(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("unreadable");
            }
        }, null, null, null);
        waitFor(() -> fresh.getEasyStateView().getCurrentState() == EasyStateView.VIEW_ERROR_NET);
        // Checks the state again after idle, so a later switch away from the error view would fail
        // the test.
        idle();
        assertEquals(EasyStateView.VIEW_ERROR_NET, fresh.getEasyStateView().getCurrentState());
    }

    /**
     * After a county filter, reopening the picker must mark the chosen province. Cancelling the
     * city and county dialog and then leaving must drop the area filter, so every expected warning
     * shows again.
     */
    @Test
    public void regionWithoutCountyClearsTheArea() throws Exception {
        MainActivity main = openMain(2);
        WaringGroupFragment group = fragment(main, WaringGroupFragment.class);
        BaseFragment all = page(group.getView(), 0);
        group.getView().findViewById(R.id.menu_more_ll).performClick();
        LocationListActivity first = followStarted(LocationListActivity.class);
        waitFor(() -> first.findViewById(R.id.recycler_view) != null && ((RecyclerView) first.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        // Four steps down the county wheel of 广东省's first city gives area 440106.
        pickCounty(first, "广东省", 4);
        first.findViewById(R.id.clear_bt).performClick();
        waitFor(() -> ids(all).equals(expected(w -> area(w).equals("440106"))));

        // Reopened, the list marks the chosen province; cancelling the picker drops the county.
        group.getView().findViewById(R.id.menu_more_ll).performClick();
        LocationListActivity again = followStarted(LocationListActivity.class);
        LocationAdapter adapter = (LocationAdapter) ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        // The first row flagged as selected in the reopened list must be 广东省.
        assertEquals("广东省", adapter.getList().stream().filter(Location::isSelection).findFirst().get().getName());
        clickLocation(again, "广东省");
        // Cancels the dialog instead of confirming it, so clear_bt leaves without a county.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_tv).performClick();
        again.findViewById(R.id.clear_bt).performClick();
        waitFor(() -> ids(all).equals(expected(w -> true)));
    }

    /**
     * Within 海南省, the city three steps down, 儋州市, has no counties, so the county wheel's data
     * becomes empty; moving the city wheel three steps back fills it again.
     */
    @Test
    public void aCityWithoutCountiesEmptiesTheCountyWheel() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        LocationListActivity a = launch(LocationListActivity.class, new Intent(app, LocationListActivity.class));
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        clickLocation(a, "海南省");
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelPicker city = picker.findViewById(R.id.dialog_city_picker_wheel);
        WheelPicker county = picker.findViewById(R.id.dialog_county_picker_wheel);
        tapWheel(city, 3);
        assertEquals("儋州市", city.getData().get(city.getCurrentItemPosition()));
        assertTrue(county.getData().isEmpty());
        tapWheel(city, -3);
        assertFalse(county.getData().isEmpty());
    }

    /**
     * PinyinComparator treats a "#" letter and a Location built without firstLetters as equal,
     * returning 0 in both orders, and sorts ZJ before "#".
     */
    @Test
    public void regionsWithoutLettersSortLastAndEqualEachOther() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Location hash = gson.fromJson("{\"firstLetters\":\"#\"}", Location.class), none = new Location(),
                zj = gson.fromJson("{\"firstLetters\":\"ZJ\"}", Location.class);
        com.vellarex.voicesystem.auto.utils.PinyinComparator order = new com.vellarex.voicesystem.auto.utils.PinyinComparator();
        assertEquals(0, order.compare(hash, none));
        assertEquals(0, order.compare(none, hash));
        assertTrue(order.compare(zj, hash) < 0 && order.compare(hash, zj) > 0);
    }

    /**
     * With both condition arrays emptied on the server, the level and type menus have nothing to
     * list, and the first page must still show every expected warning.
     */
    @Test
    public void emptyWarningTypeAndLevelMenusStillListTheWarnings() throws Exception {
        com.google.gson.JsonArray types = server.state.conditions.getAsJsonArray("warnTypeCondition");
        com.google.gson.JsonArray levels = server.state.conditions.getAsJsonArray("warnLevelCondition");
        // JsonObject.add replaces an existing member with the same key, so these calls swap the
        // arrays in place.
        server.state.conditions.add("warnTypeCondition", new com.google.gson.JsonArray());
        server.state.conditions.add("warnLevelCondition", new com.google.gson.JsonArray());
        try {
            WaringGroupFragment group = fragment(openMain(2), WaringGroupFragment.class);
            BaseFragment all = page(group.getView(), 0);
            waitFor(() -> ids(all).equals(expected(w -> true)));
        } finally {
            server.state.conditions.add("warnTypeCondition", types);
            server.state.conditions.add("warnLevelCondition", levels);
        }
    }

    /**
     * Recreates MainActivity on the warning tab through an ActivityController and checks that the
     * pages rebuilt by the system list the right warnings.
     */
    @Test
    public void theWarningListComesBackWhenTheScreenIsMadeAgain() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                org.robolectric.Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        ((BottomNavigationView) c.get().findViewById(R.id.nav_view)).setSelectedItemId(TABS[2]);
        // Waiting for the first page before recreate makes sure the list had loaded once.
        BaseFragment all = page(fragment(c.get(), WaringGroupFragment.class).getView(), 0);
        waitFor(() -> ids(all).equals(expected(w -> true)));
        c.recreate();
        // Each page the system made again lists its own topic's warnings, the first page all of them.
        Set<Set<String>> wanted = new HashSet<>();
        wanted.add(expected(w -> true));
        for (StandInState.Topic t : server.state.topics) if (t.status == 1) wanted.add(expected(w -> w.topicId.equals(t.id)));
        WaringGroupFragment group = fragment(c.get(), WaringGroupFragment.class);
        waitFor(() -> {
            Set<Set<String>> shown = new HashSet<>();
            // Only fragments with a view count; each is cast to BaseFragment and read through its
            // article list.
            for (Fragment f : group.getChildFragmentManager().getFragments()) if (f.getView() != null) shown.add(ids((BaseFragment) f));
            return shown.equals(wanted);
        });
    }

    /**
     * Cancelling either date dialog of a custom range must reload the list with the earlier time
     * type and menu label.
     */
    @Test
    public void cancelledCustomRangeRefreshesTheWarningList() throws Exception {
        MainActivity main = openMain(2);
        WaringGroupFragment group = fragment(main, WaringGroupFragment.class);
        BaseFragment all = page(group.getView(), 0);
        waitFor(() -> ids(all).equals(expected(w -> true)));
        TextView timeMenu = group.getView().findViewById(R.id.menu_time_ctv);
        String preset = timeMenu.getText().toString();

        // Start picker cancelled: the list reloads (it shows a warning dropped meanwhile on the server)
        // with the time type of the entry shown again.
        String list = "/fmanager-auto2.0/voiceFocus/voicefocusList";
        // Deleting a shown warning first makes the expected set differ from the rows on screen, so
        // the wait below passes only after a new load.
        dropWarning(ids(all));
        server.lastParams.remove(list);
        group.getView().findViewById(R.id.menu_time_ll).performClick();
        // Choosing 自定义 opens the start date dialog, and dismissing that dialog is the cancel.
        pickPopup("自定义");
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> ids(all).equals(expected(w -> true)));
        assertEquals(preset, timeMenu.getText().toString());
        // The reload's request must carry timeType "4".
        assertEquals("4", server.lastParams.get(list).get("timeType"));

        // Start chosen, end picker cancelled: the same.
        dropWarning(ids(all));
        server.lastParams.remove(list);
        group.getView().findViewById(R.id.menu_time_ll).performClick();
        pickPopup("自定义");
        // Finds 确定 by its text among the dialog's views; clicking it confirms the start date, and
        // the dialog shown next is then dismissed.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> ids(all).equals(expected(w -> true)));
        assertEquals(preset, timeMenu.getText().toString());
        assertEquals("4", server.lastParams.get(list).get("timeType"));
    }

    /**
     * Creates a topic from the Topics tab, previews its matches, saves it, and checks that the tab
     * then shows one more page.
     */
    @Test
    public void createAndPreviewATopic() throws Exception {
        MainActivity main = openMain(0);
        TopicGroupFragment topics = fragment(main, TopicGroupFragment.class);
        topics.getView().findViewById(R.id.menu_ib).performClick();
        TopicDetailActivity create = followStarted(TopicDetailActivity.class);
        type(create, R.id.name_et, "充电设施");
        type(create, R.id.key_word_et, "充电桩 续航");

        create.findViewById(R.id.clear_bt).performClick();
        TopicPreviewActivity preview = followStarted(TopicPreviewActivity.class);
        // found lists the server articles whose joined title, abContent and content contain 充电桩 or
        // 续航.
        List<String> found = server.state.articles.stream().map(a -> a.get("title").getAsString() + a.get("abContent").getAsString()
                + a.get("content").getAsString()).filter(t -> t.contains("充电桩") || t.contains("续航")).collect(Collectors.toList());
        RecyclerView rv = preview.findViewById(R.id.recycler_view);
        // The preview list holds at most 10 rows: 14 matches show 10 and 6 matches show 6.
        // count_tv names the full total between spaces.
        waitFor(() -> ((ArticlePreviewAdapter) rv.getAdapter()).getList().size() == Math.min(10, found.size()));
        assertTrue(((TextView) preview.findViewById(R.id.count_tv)).getText().toString().contains(" " + found.size() + " "));

        create.findViewById(R.id.submit_bt).performClick();
        waitFor(create::isFinishing);
        // topic() looks up the saved topic by name in server.state; the keyword text must be
        // stored exactly as typed.
        StandInState.Topic saved = topic("充电设施");
        assertEquals("充电桩 续航", saved.subjectWord);
        // The Topics tab shows the new topic through TopicRefreshEvent.
        Fragment list = topics.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TopicChildListFragment).findFirst().get();
        ViewPager pager = list.getView().findViewById(R.id.view_pager);
        // One page per enabled topic plus one more, as with the warning pager.
        waitFor(() -> pager.getAdapter().getCount() == enabledTopics() + 1);
    }

    /**
     * Even with no active network, the add-topic event must start TopicDetailActivity, so opening
     * the editor does not depend on a loaded topic list.
     */
    @Test
    public void addingATopicNeedsNoLoadedTopics() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        fragment(main, TopicGroupFragment.class);
        // TopicActionEvent(1) is posted straight to the default EventBus instead of being sent by
        // a click.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.vellarex.voicesystem.auto.event.TopicActionEvent(1));
        followStarted(TopicDetailActivity.class);
    }

    /**
     * With the stored token replaced, saving a topic and saving a rule must each show the
     * expired-login toast, keep the screen open and leave the server unchanged.
     */
    @Test
    public void refusedTokensOnSavingAreShown() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        TopicDetailActivity topic = launch(TopicDetailActivity.class, new Intent(app, TopicDetailActivity.class));
        type(topic, R.id.name_et, "过期专题");
        type(topic, R.id.key_word_et, "召回");
        StandInState.Topic t = topic("汽车召回");
        TopicStatu statu = new TopicStatu();
        statu.setTopicId(t.id);
        statu.setTopicName(t.name);
        // The TopicStatu has only its id and name set, without hasWarnRule or warnId, unlike the
        // one in ruleSelectionsReachTheServerAsCommaLists.
        WaringRuleDetailActivity rule = launch(WaringRuleDetailActivity.class, new Intent(app, WaringRuleDetailActivity.class).putExtra("topic", statu));
        type(rule, R.id.key_word_et, "自燃");
        int topics = server.state.topics.size();

        // The token is committed before either click, so both saves run with the value "expired".
        com.vellarex.framework.util.PrefsUtil.getInstance().putString("pre_token", "expired").commit();
        for (android.app.Activity screen : new android.app.Activity[]{topic, rule}) {
            // Resetting the toasts for each screen makes the toast that is read belong to that
            // screen's click.
            ShadowToast.reset();
            screen.findViewById(R.id.submit_bt).performClick();
            waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(screen.isFinishing());
        }
        assertEquals(topics, server.state.topics.size());
        StandInState.Rule saved = server.state.ruleOfTopic(t.id);
        // The rule may not exist at all; if it does, its keyword must not be the one typed here.
        assertTrue(saved == null || !saved.keyword.equals("自燃"));
    }

    /**
     * After recreate, tab 0 must list the enabled topics and tab 1 the disabled ones, in the order
     * of the server's list.
     */
    @Test
    public void topicManagementKeepsEachTabsStatusWhenMadeAgain() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        org.robolectric.android.controller.ActivityController<TopicManageActivity> c =
                org.robolectric.Robolectric.buildActivity(TopicManageActivity.class, new Intent(app, TopicManageActivity.class)).setup();
        c.recreate();
        waitFor(() -> shown(c.get(), 0) != null && names(shown(c.get(), 0)).equals(topicNames(1))
                && shown(c.get(), 1) != null && names(shown(c.get(), 1)).equals(topicNames(0)));
    }

    /** The page a FragmentPagerAdapter shows at a position, with its view. */
    private static BaseFragment shown(FragmentActivity a, int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so position
        // 1 gives the pager's id followed by ":1". The method returns null until the fragment
        // exists and has a view, and the caller's wait relies on that.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return f == null || f.getView() == null ? null : (BaseFragment) f;
    }

    /**
     * A topic needs a name and at least one of the keyword and action word fields. Exclude words
     * alone are refused both for saving and for the preview, and nothing is written on the server.
     */
    @Test
    public void topicNeedsANameAndOneWordGroup() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        TopicDetailActivity a = launch(TopicDetailActivity.class, new Intent(app, TopicDetailActivity.class));
        int before = server.state.topics.size();
        type(a, R.id.key_word_et, "召回");
        a.findViewById(R.id.submit_bt).performClick();
        // A missing name is reported as an error on the name field. String.valueOf turns a null
        // error into "null", so the comparison fails instead of throwing.
        assertEquals("请输入专题名称", String.valueOf(((EditText) a.findViewById(R.id.name_et)).getError()));
        type(a, R.id.name_et, "只有排除词");
        type(a, R.id.key_word_et, "");
        type(a, R.id.exclude_word_et, "广告");
        // clear_bt is the preview button here, as in createAndPreviewATopic; with no keyword it
        // must start nothing, which is checked below.
        a.findViewById(R.id.clear_bt).performClick();
        a.findViewById(R.id.submit_bt).performClick();
        assertEquals("请输入关键词", String.valueOf(((EditText) a.findViewById(R.id.key_word_et)).getError()));
        idle();
        // Neither click started an activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(before, server.state.topics.size());
        // An action word alone is enough.
        type(a, R.id.action_word_et, "降价");
        a.findViewById(R.id.submit_bt).performClick();
        waitFor(a::isFinishing);
        // behavioralWords holds the action word on the server.
        assertEquals("降价", topic("只有排除词").behavioralWords);
    }

    /**
     * From the More tab, disables and re-enables a topic, deletes one after confirming, and edits
     * one.
     */
    @Test
    public void manageTopicsEnableDisableDeleteAndEdit() throws Exception {
        MainActivity main = openMain(4);
        fragment(main, MoreFragment.class).getView().findViewById(R.id.topic_setting_tv).performClick();
        TopicManageActivity manage = followStarted(TopicManageActivity.class);
        BaseFragment on = page(manage.getWindow().getDecorView(), 0), off = page(manage.getWindow().getDecorView(), 1);
        // Tab 0 holds the topics with status 1 and tab 1 those with status 0, each compared in
        // server order.
        waitFor(() -> names(on).equals(topicNames(1)) && names(off).equals(topicNames(0)));

        // Disable 自动驾驶: it moves to the second tab; enable it again: it moves back.
        clickTopic(on, "自动驾驶", R.id.open_ll);
        // open_ll flips the topic's status on the server, and the row moves to the other tab.
        waitFor(() -> topic("自动驾驶").status == 0 && names(off).contains("自动驾驶") && !names(on).contains("自动驾驶"));
        clickTopic(off, "自动驾驶", R.id.open_ll);
        waitFor(() -> topic("自动驾驶").status == 1 && names(on).contains("自动驾驶") && !names(off).contains("自动驾驶"));

        // Delete 车展动态 after confirming.
        clickTopic(off, "车展动态", R.id.remove_ll);
        // The delete goes ahead only after the positive button of the confirm dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> topic("车展动态") == null && !names(off).contains("车展动态"));

        // A row opens edit, filled from findTopicById.
        clickTopic(on, "自动驾驶", 0);
        TopicDetailActivity edit = followStarted(TopicDetailActivity.class);
        EditText keyWord = edit.findViewById(R.id.key_word_et);
        // Waits until the keyword field shows the server's value, so the typing below cannot be
        // overwritten by the load.
        waitFor(() -> topic("自动驾驶").subjectWord.equals(keyWord.getText().toString()));
        type(edit, R.id.exclude_word_et, "广告");
        edit.findViewById(R.id.submit_bt).performClick();
        waitFor(edit::isFinishing);
        assertEquals("广告", topic("自动驾驶").excludeWord);
    }

    /**
     * Covers the warning-rule list: the switch turns rules on and off, a topic without a rule gets
     * only a toast, and the detail screen edits a rule. It also checks that a failed request
     * restores the switch and that a reload with no enabled topics empties the list.
     */
    @Test
    public void warningRulesSwitchAndEdit() throws Exception {
        MainActivity main = openMain(4);
        fragment(main, MoreFragment.class).getView().findViewById(R.id.waring_setting_tv).performClick();
        WaringRuleManageActivity manage = followStarted(WaringRuleManageActivity.class);
        RecyclerView rv = manage.findViewById(R.id.recycler_view);
        TopicStatuAdapter adapter = (TopicStatuAdapter) rv.getAdapter();
        // One row per enabled topic.
        waitFor(() -> adapter.getItemCount() == enabledTopics());
        StandInState.Rule recall = server.state.ruleOfTopic(topic("汽车召回").id);
        // was is 0 or 1, and 1 - was is the other value: was = 1 gives 0 after the first click.
        int was = recall.status;

        // The switch turns a rule on and off on the server.
        ruleRow(rv, "汽车召回").findViewById(R.id.statu_sc).performClick();
        // The reply reaches the row too before the second click.
        waitFor(() -> recall.status == 1 - was && adapter.getList().stream()
                .anyMatch(t -> t.getTopicName().equals("汽车召回") && t.isWarnRuleStatus() == (was == 0)));
        // The second click turns the rule back, so recall.status returns to was.
        ruleRow(rv, "汽车召回").findViewById(R.id.statu_sc).performClick();
        // The switch flips on the click itself: the row's data shows the reply.
        waitFor(() -> recall.status == was && ((SwitchCompat) ruleRow(rv, "汽车召回").findViewById(R.id.statu_sc)).isChecked() == (was == 1)
                && adapter.getList().stream().anyMatch(t -> t.getTopicName().equals("汽车召回") && t.isWarnRuleStatus() == (was == 1)));
        // A topic without a rule only gets the toast.
        String noRule = adapter.getList().stream().filter(t -> !t.isHasWarnRule()).findFirst().get().getTopicName();
        ruleRow(rv, noRule).findViewById(R.id.statu_sc).performClick();
        assertEquals("暂无预警规则、请先添加预警规则！", ShadowToast.getTextOfLatestToast());
        idle();
        // After idle, the switch must still be off, so the click did not leave it on.
        assertFalse(((SwitchCompat) ruleRow(rv, noRule).findViewById(R.id.statu_sc)).isChecked());

        // The detail loads the rule; a new keyword and the switch turned off are saved, and the list reloads.
        ruleRow(rv, "新能源汽车").performClick();
        WaringRuleDetailActivity detail = followStarted(WaringRuleDetailActivity.class);
        StandInState.Rule rule = server.state.ruleOfTopic(topic("新能源汽车").id);
        EditText keyWord = detail.findViewById(R.id.key_word_et);
        // The keyword field matching the stored rule shows that the load has finished.
        waitFor(() -> rule.keyword.equals(keyWord.getText().toString()));
        SwitchCompat status = detail.findViewById(R.id.statu_sc);
        assertEquals(rule.status == 1, status.isChecked());
        keyWord.setText("");
        detail.findViewById(R.id.submit_bt).performClick();
        // An empty keyword is refused with a field error.
        assertEquals("请输入关键词", String.valueOf(keyWord.getError()));
        keyWord.setText("自燃 起火");
        status.setChecked(false);
        detail.findViewById(R.id.submit_bt).performClick();
        // The save sends the new keyword and the off status, and the activity finishes.
        waitFor(() -> detail.isFinishing() && rule.keyword.equals("自燃 起火") && rule.status == 0);
        // After the list reloads, the row for 新能源汽车 shows its switch off.
        waitFor(() -> !((SwitchCompat) ruleRow(rv, "新能源汽车").findViewById(R.id.statu_sc)).isChecked());

        // A switch whose request fails shows the stored state again.
        okhttp3.OkHttpClient working = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient();
        // The interceptor throws ConnectException for every request, so no call gets through while
        // this client is installed.
        com.zhy.http.okhttp.OkHttpUtils.initClient(working.newBuilder().addInterceptor(chain -> {
            throw new java.net.ConnectException("refused");
        }).build());
        try {
            ShadowToast.reset();
            ruleRow(rv, "汽车召回").findViewById(R.id.statu_sc).performClick();
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            idle();
            // The switch is compared with recall.status, the server value that the failed request
            // left unchanged.
            assertEquals(recall.status == 1, ((SwitchCompat) ruleRow(rv, "汽车召回").findViewById(R.id.statu_sc)).isChecked());
        } finally {
            // The working client goes back even if an assertion above fails.
            com.zhy.http.okhttp.OkHttpUtils.initClient(working);
        }

        // With no enabled topic left, a reload empties the list.
        List<StandInState.Topic> enabled = server.state.topics.stream().filter(t -> t.status == 1).collect(Collectors.toList());
        enabled.forEach(t -> t.status = 0);
        try {
            // autoRefresh starts the reload through the refresh layout.
            manage.getmRefreshLayout().autoRefresh();
            waitFor(() -> adapter.getItemCount() == 0 && manage.getEasyStateView().getCurrentState() == EasyStateView.VIEW_EMPTY);
        } finally {
            enabled.forEach(t -> t.status = 1);
        }
    }

    /**
     * Option choices on the rule screen reach the server as lists: single-choice groups replace
     * the choice, and multiple-choice groups switch single options on or off.
     */
    @Test
    public void ruleSelectionsReachTheServerAsCommaLists() throws Exception {
        loginAs("zhangwei", "Passw0rd!");
        StandInState.Topic t = topic("汽车召回");
        StandInState.Rule rule = server.state.ruleOfTopic(t.id);
        TopicStatu statu = new TopicStatu();
        statu.setTopicId(t.id);
        statu.setTopicName(t.name);
        statu.setHasWarnRule(true);
        statu.setWarnId(rule.id);
        // With hasWarnRule and warnId set, the keyword field fills from the stored rule, which is
        // awaited below.
        WaringRuleDetailActivity detail = launch(WaringRuleDetailActivity.class,
                new Intent(app, WaringRuleDetailActivity.class).putExtra("topic", statu));
        waitFor(() -> rule.keyword.equals(((EditText) detail.findViewById(R.id.key_word_et)).getText().toString()));
        RecyclerView screens = detail.findViewById(R.id.recycler_view);
        // Single choice replaces: 标题+内容, 次要. Multiple choice adds: 全部 off, 负面 and 中性 on; 视频 added to the media types.
        clickOption(screens, 0, "标题+内容");
        clickOption(screens, 3, "次要");
        // Group 3 gets two clicks in turn; being single choice, it stores one value, asserted
        // below as importance "0".
        clickOption(screens, 3, "重要");
        // In group 1, 全部 is clicked to switch it off, then 负面 and 中性 on; the stored sentiment must
        // be exactly "1" and "3".
        for (String s : new String[]{"全部", "负面", "中性"}) clickOption(screens, 1, s);
        // Copies the stored media types before the click, so the expected list is the old one
        // followed by "11".
        List<String> media = new java.util.ArrayList<>(rule.mediaType);
        clickOption(screens, 2, "视频");
        media.add("11");
        detail.findViewById(R.id.submit_bt).performClick();
        waitFor(detail::isFinishing);
        assertEquals("false", rule.filterTitle);
        assertEquals("0", rule.importance);
        assertEquals(List.of("1", "3"), rule.sentiment);
        assertEquals(media, rule.mediaType);
    }

    // ---- helpers ----

    private MainActivity openMain(int tab) throws Exception {
        // Logs in on every call, so a test can start directly from openMain.
        loginAs("zhangwei", "Passw0rd!");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(TABS[tab]);
        idle();
        return main;
    }

    private static <T> T fragment(FragmentActivity activity, Class<T> cls) {
        // Searches only the activity's top-level fragments; pages inside a pager are reached
        // through page().
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Waits until the pager has more than index pages, takes the page from whichever of the two
     * adapter types the pager uses, and waits until that page has a view.
     */
    private static BaseFragment page(View root, int index) {
        ViewPager pager = root.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter().getCount() > index);
        androidx.viewpager.widget.PagerAdapter a = pager.getAdapter();
        BaseFragment page = (BaseFragment) (a instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) a).getItem(index)
                : ((FragmentPagerAdapter) a).getItem(index));
        waitFor(() -> page.getView() != null);
        return page;
    }

    private static List<Article> rows(BaseFragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.recycler_view);
        // The list that the page's ArticleAdapter returns from getList.
        return ((ArticleAdapter) rv.getAdapter()).getList();
    }

    /** The page's refresh has ended: a filter's reply, not an earlier one, is on screen. */
    private static boolean settled(BaseFragment page) {
        // RefreshState.None is the idle state of the SmartRefreshLayout.
        return page.getmRefreshLayout().getState() == RefreshState.None;
    }

    /** The warning ids (fouceId) of the rows a warning page shows. */
    private static Set<String> ids(BaseFragment page) {
        Set<String> out = new HashSet<>();
        // Duplicate fouceIds collapse into one entry.
        for (Article a : rows(page)) out.add(a.getFouceId());
        return out;
    }

    private static int enabledTopics() {
        // Counts enabled topics without taking the server lock, unlike expected().
        return (int) server.state.topics.stream().filter(t -> t.status == 1).count();
    }

    /** Ids of the warnings the server holds for the enabled topics that pass the test. */
    private static Set<String> expected(Predicate<StandInState.Warning> test) {
        Set<String> out = new HashSet<>();
        // Holds the lock on server.state for the whole walk, so the warnings list cannot change
        // under the loop.
        synchronized (server.state) {
            for (StandInState.Warning w : server.state.warnings) {
                StandInState.Topic t = server.state.topic(w.topicId);
                // Warnings whose topic is missing or disabled never show.
                if (t == null || t.status != 1) continue;
                // Only type "1" warnings have their rule checked; a type "2" warning, or one whose
                // rule is not found, passes. For example, a type "1" warning whose rule has status
                // 0 is skipped, while a type "2" warning of the same topic is kept.
                StandInState.Rule r = "1".equals(w.type) ? server.state.rule(w.ruleId) : null;
                if (r != null && r.status != 1) continue;
                if (test.test(w)) out.add(w.id);
            }
        }
        return out;
    }

    private static StandInState.Warning warning(String id) {
        synchronized (server.state) {
            // Returns the first warning with that id, or null once it has been cancelled.
            for (StandInState.Warning w : server.state.warnings) if (w.id.equals(id)) return w;
        }
        return null;
    }

    private static View holder(RecyclerView rv, int position) {
        // A holder exists only for a bound position; row() scrolls to the position first.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the item of the open popup menu with that name. */
    private static void pickPopup(String name) {
        idle();
        // The newest window view is taken as the popup, and its recycler_view holds the PopuMenu
        // items.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        RecyclerView rv = windows.get(windows.size() - 1).findViewById(R.id.recycler_view);
        row(rv, ((PopuMenuAdapter) rv.getAdapter()).getList(), PopuMenu::getName, name).performClick();
        idle();
    }

    /** The row of a list whose item has that name. */
    private static <T> View row(RecyclerView rv, List<T> items, Function<T, String> name, String wanted) {
        // Matches the first item whose name equals wanted and scrolls to it so a holder exists; if
        // nothing matches, it fails with an AssertionError.
        for (int i = 0; i < items.size(); i++) {
            if (!name.apply(items.get(i)).equals(wanted)) continue;
            rv.scrollToPosition(i);
            return holder(rv, i);
        }
        throw new AssertionError("no row " + wanted);
    }

    private static String area(StandInState.Warning w) {
        // The area id comes from the warning's article, found by guid.
        return server.state.article(w.guid).get("areaId").getAsString();
    }

    /** A manual warning of an article in a topic, made on the server. */
    private static String addWarning(String guid, String topicId) {
        StandInState.Warning w = new StandInState.Warning();
        // The id is "t-" followed by the guid: a01 gives t-a01.
        w.id = "t-" + guid;
        w.guid = guid;
        w.topicId = topicId;
        // Type "2" with an empty rule id, so expected() keeps the warning whenever its topic is
        // enabled.
        w.type = "2";
        w.ruleId = "";
        w.level = 2;
        // The time is the current moment in epoch milliseconds.
        w.time = java.time.Instant.now().toEpochMilli();
        synchronized (server.state) {
            server.state.warnings.add(w);
        }
        return w.id;
    }

    /** Drops one of the shown warnings on the server, behind the list's back. */
    private static void dropWarning(Set<String> shown) {
        synchronized (server.state) {
            // Removes every warning whose id equals the first id of shown in iteration order.
            // shown must not be empty while the server holds warnings, or next() throws.
            server.state.warnings.removeIf(w -> w.id.equals(shown.iterator().next()));
        }
    }

    private static StandInState.Topic topic(String name) {
        synchronized (server.state) {
            // Returns the first topic with exactly that name, or null, which tests use to confirm
            // a deletion.
            for (StandInState.Topic t : server.state.topics) if (t.name.equals(name)) return t;
        }
        return null;
    }

    private static List<String> topicNames(int status) {
        synchronized (server.state) {
            // Names of the topics with that status, in server list order; callers compare with
            // equals, so order matters.
            return server.state.topics.stream().filter(t -> t.status == status).map(t -> t.name).collect(Collectors.toList());
        }
    }

    private static List<String> names(BaseFragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.recycler_view);
        // Topic names in the order that the page's TopicAdapter lists them.
        return ((TopicAdapter) rv.getAdapter()).getList().stream().map(Topic::getName).collect(Collectors.toList());
    }

    /** Clicks a view of a topic row (0: the row itself). */
    private static void clickTopic(BaseFragment page, String name, int viewId) {
        RecyclerView rv = page.getView().findViewById(R.id.recycler_view);
        // viewId 0 stands for the row itself, since generated view ids are never 0.
        View row = row(rv, ((TopicAdapter) rv.getAdapter()).getList(), Topic::getName, name);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    private static View ruleRow(RecyclerView rv, String topicName) {
        // The rule list row for that topic name, found through the TopicStatuAdapter's list.
        return row(rv, ((TopicStatuAdapter) rv.getAdapter()).getList(), TopicStatu::getTopicName, topicName);
    }

    /** Clicks an option of one selector group of the rule screen. */
    private static void clickOption(RecyclerView screens, int group, String name) {
        // Each row of screens is a selector group with its own nested recycler_view of options,
        // and group is that row's position.
        RecyclerView options = holder(screens, group).findViewById(R.id.recycler_view);
        row(options, ((SelectorAdapter) options.getAdapter()).getList(), PopuMenu::getName, name).performClick();
        idle();
    }

    /**
     * setText replaces the whole field, so passing "" clears it.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void clickLocation(LocationListActivity a, String province) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Clicks the province row, which opens the city and county dialog read by the callers.
        row(rv, ((LocationAdapter) rv.getAdapter()).getList(), Location::getName, province).performClick();
        idle();
    }

    /** Picks a province, its first city and the county that many steps down the wheel, and confirms. */
    private static void pickCounty(LocationListActivity a, String province, int steps) {
        // Only the county wheel is moved, so the city stays where the dialog opens it.
        clickLocation(a, province);
        Dialog picker = ShadowDialog.getLatestDialog();
        tapWheel(picker.findViewById(R.id.dialog_county_picker_wheel), steps);
        picker.findViewById(R.id.dialog_positive_tv).performClick();
        idle();
    }

    /** Taps the item that many steps below (above, when negative) the middle of the wheel, and waits for it to settle there. */
    private static void tapWheel(WheelPicker wheel, int steps) {
        // The wheel must be laid out, because y depends on its height.
        waitFor(() -> wheel.getHeight() > 0);
        int target = wheel.getCurrentItemPosition() + steps;
        // The item height is 16sp times 2.2, cut to whole pixels. At a density of 1 that is 35, so
        // steps = 3 taps 105 pixels below the middle.
        float item = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.2f);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + steps * item;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50ms after the down event at the same point, making a tap and not a
        // drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // target is where the wheel must stop: a current position of 0 plus 3 steps gives 3.
        waitFor(() -> wheel.getSelectedItemPosition() == target);
    }

    /** The view under v showing that text. */
    private static View find(View v, String text) {
        // Depth-first search: a view is checked before its children, and the first match in child
        // order wins. It returns null when no view shows that text; contentEquals compares the
        // CharSequence whatever its type.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
