/*
 * Robolectric tests for the services tab of MainActivity and the screens it opens: my-apps
 * editing, the old-style page, the A-Z list, search and a group's full list. They also check the
 * pinyin helpers directly. Views are found by walking the view tree and matching ids resolved
 * through Res.getWidgetID, and titles are read back in tree order. openTab clicks a bottom-menu
 * child and waits for the page's fragment and view. servicesTab also waits for the ServiceItemView
 * groups, and myApps picks the my-apps grid out of them. The tree helpers are static and visible
 * in the package, so SubscriptionJobsTest reuses them. Saved order under "my_app_key" links the
 * edit test to the reload test.
 */
package com.android.jsbcmasterapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.pubservices.PinYinStringHelper;
import com.android.jsbcmasterapp.pubservices.PublicAllServiceActivity;
import com.android.jsbcmasterapp.pubservices.PublicMoreServiceActivity;
import com.android.jsbcmasterapp.pubservices.PublicSearchServiceActivity;
import com.android.jsbcmasterapp.pubservices.PublicServiceBean;
import com.android.jsbcmasterapp.pubservices.PublicServiceFragment;
import com.android.jsbcmasterapp.pubservices.SortComparator;
import com.android.jsbcmasterapp.pubservices.fragments.PublicServiceOldFragment;
import com.android.jsbcmasterapp.pubservices.views.ServiceItemView;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** L1-L5: the services tab with "my apps", the old-style page, all services A-Z, service search, group "more". */
@RunWith(AppRun.Runner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ServicesJobsTest extends AppRun {

    /**
     * Walks depth-first in pre-order: root comes before its children, and children come in index
     * order, so results follow layout order; root itself is included when it matches, and
     * all(root, View.class) yields every view.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** Texts of the shown views with this id under root, in screen order. */
    static List<String> texts(View root, String id) {
        List<String> out = new ArrayList<>();
        // isShown drops views that are hidden themselves or under a hidden ancestor, which is why
        // a group yields 5 titles outside edit mode and 6 inside it.
        for (TextView t : all(root, TextView.class)) if (t.getId() == Res.getWidgetID(id) && t.isShown()) out.add(t.getText().toString());
        return out;
    }

    /** The cell of the grid whose title is the text. */
    static View cell(View grid, String title) {
        for (TextView t : all(grid, TextView.class)) {
            // Returns the first shown title in tree order; contentEquals compares the CharSequence
            // without turning the text into a String.
            if (t.getId() == Res.getWidgetID("ctv_item_title") && t.isShown() && title.contentEquals(t.getText())) {
                View v = t;
                while (v.getId() != Res.getWidgetID("relate_item")) v = (View) v.getParent();
                return v;
            }
        }
        // Failing with the title in the message makes a missing cell show which lookup broke.
        throw new AssertionError("no cell " + title);
    }

    static void tap(View v) {
        v.performClick();
        // The condition holds at once, so this wait only gives waitFor its own turn to settle the
        // click's results before the next assertion.
        waitFor("the tap", () -> true);
    }

    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F find(FragmentActivity a, Class<F> type) {
        // Searches the top-level fragments and one level of their child fragments, no deeper, and
        // returns the first match in manager order, or null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (F) c;
        }
        return null;
    }

    /** Taps the bottom tab at index and waits for its page of the given type to show content. */
    static <F extends Fragment> F openTab(MainActivity main, int index, Class<F> type) {
        ViewGroup menu = main.findViewById(Res.getWidgetID("bottom_menu"));
        // index is the position among bottom_menu's children; these tests use 0 for the home page,
        // 1 services, 3 subscriptions and 4 the user page.
        menu.getChildAt(index).performClick();
        // Both checks are needed because a fragment can be attached before its view exists, and
        // callers use getView right away.
        waitFor("the tab page", () -> find(main, type) != null && find(main, type).getView() != null);
        return find(main, type);
    }

    /** The services tab with its groups loaded. */
    static PublicServiceFragment servicesTab(MainActivity main) {
        PublicServiceFragment page = openTab(main, 1, PublicServiceFragment.class);
        // The groups are added only after their data loads, so an empty result means the page is
        // not ready yet.
        waitFor("the service groups", () -> !all(page.getView(), ServiceItemView.class).isEmpty());
        return page;
    }

    static RecyclerView myApps(PublicServiceFragment page) {
        for (RecyclerView r : all(page.getView(), RecyclerView.class)) {
            // Both kinds of grid share the id xrlv_items; a group's grid sits two levels under its
            // ServiceItemView, and the my-apps grid is the first one whose grandparent is not one.
            if (r.getId() == Res.getWidgetID("xrlv_items") && !(r.getParent().getParent() instanceof ServiceItemView)) return r;
        }
        throw new AssertionError("no my-apps grid");
    }

    static List<String> titles(View grid) {
        return texts(grid, "ctv_item_title");
    }

    @Test
    public void servicesTabEditsMyAppsAndOpensAService() throws Exception {
        MainActivity main = startApp();
        PublicServiceFragment page = servicesTab(main);
        List<ServiceItemView> groups = all(page.getView(), ServiceItemView.class);
        assertEquals(Arrays.asList("热门服务", "生活缴费", "交通出行"), Arrays.asList(texts(groups.get(0), "tv_title").get(0), texts(groups.get(1), "tv_title").get(0), texts(groups.get(2), "tv_title").get(0)));
        assertEquals(Arrays.asList("社保查询", "公积金", "违章查询", "天气预报", "ETC办理"), titles(groups.get(0))); // showCount 5
        RecyclerView mine = myApps(page);
        // Nothing is saved yet, so the adapter holds only the add tile.
        assertEquals(1, mine.getAdapter().getItemCount()); // only the add tile
        // Tapping the add tile enters edit mode.
        tap(mine.getChildAt(0).findViewById(Res.getWidgetID("relate_item")));
        // edit mode: every candidate of a group shows; a tap adds it to my apps
        assertEquals(6, titles(groups.get(0)).size());
        tap(cell(groups.get(0), "社保查询"));
        tap(cell(groups.get(2), "地铁线路"));
        tap(cell(groups.get(1), "水费缴纳"));
        // My apps keep tap order, not group order.
        assertEquals(Arrays.asList("社保查询", "地铁线路", "水费缴纳"), titles(mine));
        // Adding moves a service out of its group: the transport group had 地铁线路 and 公交到站, so only
        // 公交到站 is left.
        assertEquals(Arrays.asList("公交到站"), titles(groups.get(2)));
        tap(cell(mine, "水费缴纳")); // removed: back to its group
        // A removed service goes back at the end of its group, after the two still there.
        assertEquals(Arrays.asList("电费缴纳", "燃气缴费", "水费缴纳"), titles(groups.get(1)));
        // drag 地铁线路 before 社保查询
        ItemTouchHelper drag = null;
        // ItemTouchHelper attaches itself as an item decoration, so scanning the decorations finds
        // it; if there were several, the last one would be kept.
        for (int i = 0; i < mine.getItemDecorationCount(); i++) if (mine.getItemDecorationAt(i) instanceof ItemTouchHelper) drag = (ItemTouchHelper) mine.getItemDecorationAt(i);
        // Reading the private mCallback field by reflection lets the test call onMove directly,
        // moving adapter position 1 onto 0 without a touch drag.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ((ItemTouchHelper.Callback) f.get(drag)).onMove(mine, mine.findViewHolderForAdapterPosition(1), mine.findViewHolderForAdapterPosition(0));
        tap(main.findViewById(Res.getWidgetID("ctv_finish_edit")));
        // Finishing the edit brings the add tile back: two apps plus the tile make 3.
        waitFor("the add tile back", () -> mine.getAdapter().getItemCount() == 3);
        assertEquals("2009,2001,", Utils.obtainData(main, "my_app_key", ""));
        assertEquals(Arrays.asList("地铁线路", "社保查询"), titles(mine));
        tap(cell(mine, "社保查询"));
        // Outside edit mode a tap opens the service in WebJSActivity, with its id in the extra
        // globalId_string.
        Intent web = nextStarted(main);
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("2001", web.getStringExtra("globalId_string"));
    }

    @Test
    public void oldStylePageListsBannersMenuAndGroups() {
        MainActivity main = startApp();
        // a config naming the old page for the services module
        ModuleConfig.modulesMap.get("pubservices").vcClassName = PublicServiceOldFragment.class.getName();
        PublicServiceOldFragment page = openTab(main, 1, PublicServiceOldFragment.class);
        waitFor("the old-style page", () -> texts(page.getView(), "tv_name").size() == 9);
        // two banners padded to loop (4 pages), the menu grid in pages of 8 (2 pages), then the groups' services
        List<Integer> pages = new ArrayList<>();
        // The count includes only pagers that have an adapter: two banners padded for looping give
        // 4 pages, and nine menu items in pages of 8 give ceil(9/8) = 2 pages.
        for (androidx.viewpager.widget.ViewPager p : all(page.getView(), androidx.viewpager.widget.ViewPager.class)) if (p.getAdapter() != null) pages.add(p.getAdapter().getCount());
        // containsAll allows other pagers on the page.
        assertTrue(pages.toString(), pages.containsAll(Arrays.asList(4, 2)));
        assertEquals(Arrays.asList("社保查询", "公积金", "违章查询", "天气预报", "ETC办理", "医院挂号", "电费缴纳", "燃气缴费", "地铁线路"), texts(page.getView(), "tv_name"));
        List<String> titles = texts(page.getView(), "tv_title");
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("社保查询", "水费缴纳", "公交到站")));
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void allServicesAreSortedByPinyinWithASideBar() {
        MainActivity main = startApp();
        PublicServiceFragment page = servicesTab(main);
        // The tap goes to the parent of image_user, the view that holds its click.
        tap((View) page.getView().findViewById(Res.getWidgetID("image_user")).getParent());
        Activity list = launch(nextStarted(main));
        assertEquals(PublicAllServiceActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(Res.getWidgetID("service_list_view"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            waitFor("row " + i, () -> true);
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, hence
            // the scroll and wait just above.
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(Res.getWidgetID("service_name"))).getText().toString());
        }
        // Sorted by full pinyin: dianfei before ditie because a < t, and gongjiao before gongjijin
        // because a < i; ETC sorts under E.
        assertEquals(Arrays.asList("电费缴纳", "地铁线路", "ETC办理", "公交到站", "公积金", "燃气缴费", "社保查询", "水费缴纳", "天气预报", "违章查询", "医院挂号"), names);
        // side bar letters D E G R S T W Y: touching G scrolls back to 公交到站
        View bar = list.findViewById(Res.getWidgetID("slide_sort_view"));
        // The bar is split into 27 equal slices, and y = cell * 2.5 is the middle of the third
        // one; for example, a 540 px bar has 20 px slices and the touch lands at y 50.
        float cell = bar.getHeight() / 27f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, cell * 2.5f, 0));
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        waitFor("公交到站 in view", () -> lm.findFirstVisibleItemPosition() <= 3 && lm.findLastVisibleItemPosition() >= 3);
    }

    @Test
    public void searchFindsServicesByTitle() {
        MainActivity main = startApp();
        PublicServiceFragment page = servicesTab(main);
        tap(page.getView().findViewById(Res.getWidgetID("linear_search")));
        Activity search = launch(nextStarted(main));
        assertEquals(PublicSearchServiceActivity.class, search.getClass());
        EditText box = search.findViewById(Res.getWidgetID("cedt_search"));
        // Titles containing 缴 match; the results list them in this order: 水费缴纳, 电费缴纳, 燃气缴费.
        box.setText("缴");
        waitFor("results", () -> true);
        RecyclerView rv = search.findViewById(Res.getWidgetID("rlv_result"));
        assertEquals(Arrays.asList("水费缴纳", "电费缴纳", "燃气缴费"), titles(rv));
        box.setText("火车票");
        // A query that matches no title shows ll_no_data in place of results.
        waitFor("no results", () -> search.findViewById(Res.getWidgetID("ll_no_data")).isShown());
        assertEquals(Arrays.asList("未找到相关应用"), texts(search.getWindow().getDecorView(), "tv_no_data"));
    }

    @Test
    public void groupMoreListsTheWholeGroup() {
        MainActivity main = startApp();
        PublicServiceFragment page = servicesTab(main);
        // linear_top is the first group's header; tapping it opens that group's full list.
        tap(all(page.getView(), ServiceItemView.class).get(0).findViewById(Res.getWidgetID("linear_top")));
        Activity more = launch(nextStarted(main));
        assertEquals(PublicMoreServiceActivity.class, more.getClass());
        RecyclerView rv = more.findViewById(Res.getWidgetID("rlv_service"));
        waitFor("the list", () -> rv.getChildCount() > 0);
        // All six services show, where the tab shows only the first 5.
        assertEquals(Arrays.asList("社保查询", "公积金", "违章查询", "天气预报", "ETC办理", "医院挂号"), titles(rv));
    }

    @Test
    public void myAppsReloadInSavedOrderAndLeaveOtherIdsAddable() {
        MainActivity main = startApp();
        // Saved before the tab opens so the page reads it on its first load.
        Utils.saveData(main, "my_app_key", "2009,2001,");
        PublicServiceFragment page = servicesTab(main);
        RecyclerView mine = myApps(page);
        assertEquals(Arrays.asList("地铁线路", "社保查询"), titles(mine));
        // With two saved apps the add tile is the third child, index 2.
        tap(mine.getChildAt(2).findViewById(Res.getWidgetID("relate_item"))); // the add tile
        List<ServiceItemView> groups = all(page.getView(), ServiceItemView.class);
        // 社保查询 (2001) is already in my apps, so it is left out of the first group.
        assertEquals(Arrays.asList("公积金", "违章查询", "天气预报", "ETC办理", "医院挂号"), titles(groups.get(0)));
        // "20" is part of the saved "2001" but not saved itself: still offered
        assertEquals(Arrays.asList("水费缴纳", "电费缴纳", "燃气缴费"), titles(groups.get(1)));
        // 地铁线路 (2009) is saved, so only 公交到站 remains in transport.
        assertEquals(Arrays.asList("公交到站"), titles(groups.get(2)));
    }

    @Test
    public void pinyinKeysAndOrder() {
        assertEquals("shuifeijiaona", PinYinStringHelper.getPingYin("水费缴纳"));
        assertEquals("sfjn", PinYinStringHelper.getPinYinHeadChar("水费缴纳"));
        // getAlpha gives the upper-case first letter, including for a Latin start as in etc, and
        // "#" for a digit start or an empty string.
        assertEquals(Arrays.asList("S", "E", "#", "#"), Arrays.asList(PinYinStringHelper.getAlpha("水费缴纳"), PinYinStringHelper.getAlpha("etc办理"),
                PinYinStringHelper.getAlpha("12345热线"), PinYinStringHelper.getAlpha("")));
        List<PublicServiceBean> beans = new ArrayList<>();
        for (String t : new String[]{"12345热线", "水费缴纳", "社保查询", "ETC办理", "电费缴纳", "地铁线路"}) {
            PublicServiceBean b = new PublicServiceBean();
            b.title = t;
            // Each bean carries the full pinyin, the initials, the index letter and the head char,
            // which SortComparator reads.
            b.setPJW(PinYinStringHelper.getPingYin(t), PinYinStringHelper.getPinYinHeadChar(t), PinYinStringHelper.getAlpha(t), PinYinStringHelper.getHeadChar(t));
            beans.add(b);
        }
        Collections.sort(beans, new SortComparator());
        List<String> order = new ArrayList<>();
        for (PublicServiceBean b : beans) order.add(b.title);
        // Entries filed under "#" sort last; 社保 (shebao) comes before 水费 (shuifei) because e < h.
        assertEquals(Arrays.asList("电费缴纳", "地铁线路", "ETC办理", "社保查询", "水费缴纳", "12345热线"), order);
    }
}
