/*
 * Exercises the home feed of channel 102 and the screens its cells open, through AppRun's runner
 * and static helpers, several of them public for reuse. homeChannel finds IndexFragment anywhere
 * in the fragment tree and pages the channel ViewPager until the ItemFragment for a channel id is
 * current; list, rows, holders, cell and titles then read the list by scrolling each position into
 * view and idling the main looper so its holder is bound. Row positions assume two leading adapter
 * items and one trailing one, which rows and the loops starting at 2 rely on.
 */
package com.android.jsbcmasterapp.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.core.holder.LateralSlidingHolder;
import com.android.jsbcmasterapp.core.holder.SectionHolder;
import com.android.jsbcmasterapp.core.holder.TopicNewsMoreHolder;
import com.android.jsbcmasterapp.fragment.ItemFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.Urls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** F1-F8: channel feed, routes, daily selection, sections, special column, topic, hosts, follow. */
@RunWith(AppRun.Runner.class)
public class FeedsTest extends AppRun {

    /** The home tab's channel page for the channel id, after switching the channel pager to it. */
    public static ItemFragment homeChannel(MainActivity main, int channelId) {
        // The search runs depth-first through child fragment managers because IndexFragment sits
        // inside the tab host.
        Fragment index = find(main.getSupportFragmentManager(), "IndexFragment");
        ViewPager pager = index.getView().findViewById(Res.getWidgetID("viewpager"));
        // A one-element array lets the lambda hand the match out of waitFor.
        ItemFragment[] found = new ItemFragment[1];
        waitFor("channel " + channelId, () -> {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                // Selecting each page creates its fragment; the match also checks getCurrentItem
                // so only the selected page counts.
                pager.setCurrentItem(i);
                for (Fragment c : index.getChildFragmentManager().getFragments()) {
                    if (c instanceof ItemFragment && ((ChannelItem) c.getArguments().getSerializable("ChannelItem")).id == channelId && pager.getCurrentItem() == i) {
                        found[0] = (ItemFragment) c;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    static Fragment find(FragmentManager fm, String simpleName) {
        for (Fragment f : fm.getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) return f;
            // getChildFragmentManager throws for a fragment without a host, so only added
            // fragments are descended into.
            Fragment c = f.isAdded() ? find(f.getChildFragmentManager(), simpleName) : null;
            if (c != null) return c;
        }
        return null;
    }

    public static XRecyclerView list(Fragment f) {
        return f.getView().findViewById(Res.getWidgetID("recyclerView"));
    }

    /** The app's rows (after the refresh header and the header views, before the footer). */
    static int rows(XRecyclerView rv) {
        // Three adapter items aren't app rows: an adapter of 13 items has 10 rows at positions 2
        // to 11.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() - 3;
    }

    /** Scrolls each row into view and returns its holder's class name. */
    static List<String> holders(XRecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int p = 2; p < 2 + rows(rv); p++) {
            rv.scrollToPosition(p);
            // Scrolling is only laid out once the main looper idles; without it the holder lookup
            // would return null.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            // A missing holder is recorded as the string null so it shows up in the failure
            // message.
            out.add(h == null ? "null" : h.getClass().getSimpleName());
        }
        return out;
    }

    /** The user's pull down at the top of the list and release. */
    public static void pullToRefresh(XRecyclerView rv) {
        // Starting from position 0 makes the drag a pull at the top, where a downward drag means
        // refresh.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        rv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Twenty-five moves from y 120 to 600 in steps of 20, all with one timestamp, drag the
        // list 500 pixels down before the release.
        for (int y = 120; y <= 600; y += 20) rv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        rv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** The user's scroll to the end of the list, where it stops. */
    static void scrollToEnd(XRecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // scrollToPosition reports no scroll state change, so IDLE is delivered by hand to run the
        // end-of-list check that loads the next page.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }


    /** Loads every page of the channel list. */
    static void loadAll(XRecyclerView rv) {
        waitFor("first page", () -> rows(rv) > 0);
        // n starts at -1 so the first pass always runs; the loop goes on while each scroll adds
        // rows.
        for (int n = -1; n != rows(rv); ) {
            n = rows(rv);
            scrollToEnd(rv);
            // before is an effectively final copy of n for the lambda.
            int before = n;
            try {
                waitFor("more", () -> rows(rv) > before);
            } catch (AssertionError end) {
                // A failed wait for more rows marks the last page, so the method returns.
                return;
            }
        }
    }

    /** Taps the cell whose title is the given text. */
    static void tap(XRecyclerView rv, String title) {
        cell(rv, title).item.performClick();
    }

    /** The holder of the cell whose title is the given text. */
    public static BaseViewHolder cell(XRecyclerView rv, String title) {
        for (int p = 2; p < 2 + rows(rv); p++) {
            rv.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            TextView t = h == null ? null : h.itemView.findViewById(Res.getWidgetID("tv_title"));
            // contentEquals compares characters only, so a styled title still matches; the loop
            // throws instead of returning null so a missing title fails with its name.
            if (t != null && title.contentEquals(t.getText())) return (BaseViewHolder) h;
        }
        throw new AssertionError("no cell " + title);
    }

    /** The titles of the article cells in the list, scrolling each row into view. */
    public static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Scanning starts at 0 and keeps only BaseViewHolder rows with a tv_title, so headers and
        // footer are skipped and any RecyclerView can be read.
        for (int p = 0; rv.getAdapter() != null && p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            TextView t = h instanceof BaseViewHolder ? h.itemView.findViewById(Res.getWidgetID("tv_title")) : null;
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static BaseViewHolder holder(RecyclerView rv, Class<?> type) {
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            // The first holder of the class in adapter order is returned, scrolling as it goes so
            // each position is bound.
            if (type.isInstance(h)) return (BaseViewHolder) h;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Fragment content(Activity a) {
        // The cast assumes a FragmentActivity; the detail hosts keep their page in the content
        // container.
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"));
    }

    /** Opens the detail host for the cell of channel 102 with the given title. */
    static Activity openFromFeed(String title) {
        MainActivity main = startApp();
        XRecyclerView rv = list(homeChannel(main, 102));
        // All pages are loaded first so cells from later pages can be found and tapped.
        loadAll(rv);
        tap(rv, title);
        return launch(nextStarted(main));
    }

    static View textView(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, and the first view found is
        // returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no view " + text);
        return found.get(0);
    }

    @Test
    public void f3_dailySelectionListsTheArticlesOfThePickedDay() {
        MainActivity main = startApp();
        ItemFragment feed = homeChannel(main, 102);
        waitFor("daily block", () -> list(feed).findViewById(Res.getWidgetID("ll_daily_section")) != null
                && list(feed).findViewById(Res.getWidgetID("ll_daily_section")).getVisibility() == View.VISIBLE);
        list(feed).findViewById(Res.getWidgetID("ll_daily_section")).performClick();
        Intent next = nextStarted(main);
        // The daily block passes id 105 to the page it starts.
        assertEquals("105", next.getStringExtra("id"));
        Activity page = launch(next);
        RecyclerView rv = content(page).getView().findViewById(Res.getWidgetID("rlv_daily_selection"));
        waitFor("today's list", () -> titles(rv).contains("今日精选：秋粮收购启动"));
        // Today's list holds exactly two article cells.
        assertEquals(2, titles(rv).size());
        ((View) textView(page.getWindow().getDecorView(), "往期").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // updateDate moves the picker to yesterday; the positive button then reloads the list for
        // that day.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("yesterday's list", () -> titles(rv).equals(List.of("昨日精选：全运会江苏代表团凯旋")));
    }

    @Test
    public void f4_sectionListOpensItsSectionDetail() {
        Activity host = openFromFeed("板块：城市要闻");
        Fragment sections = content(host);
        assertEquals("SectionListFragment", sections.getClass().getSimpleName());
        RecyclerView rv = list(sections);
        waitFor("the section row", () -> titles(rv).contains("城市要闻：南京新街口改造"));
        // The more link of the section row opens that section's detail page.
        holder(rv, SectionHolder.class).itemView.findViewById(Res.getWidgetID("tv_more")).performClick();
        Activity detail = launch(nextStarted(host));
        RecyclerView drv = list(content(detail));
        waitFor("the section's articles", () -> titles(drv).containsAll(List.of("城市要闻：南京新街口改造", "城市要闻：苏州地铁六号线")));
    }

    @Test
    public void f5_specialColumnShowsItsHeaderAndTheFirstChannelsNews() {
        Activity host = openFromFeed("专栏：美丽乡村");
        Fragment column = content(host);
        RecyclerView rv = column.getView().findViewById(Res.getWidgetID("rlv_column"));
        waitFor("the column's news", () -> titles(rv).containsAll(List.of("乡村振兴：昆山周庄新貌", "乡村振兴：溧阳一号公路", "乡村振兴：宜兴茶园")));
        TextView title = column.getView().findViewById(Res.getWidgetID("tv_sc_title"));
        assertEquals("专栏：美丽乡村", title.getText().toString());
    }

    @Test
    public void f6_topicDetailListsChannelsAndOpensAllNewsOfOne() {
        Activity host = openFromFeed("专题：长江大保护");
        Fragment topic = content(host);
        RecyclerView rv = topic.getView().findViewById(Res.getWidgetID("listview"));
        waitFor("the topic's channels", () -> titles(rv).contains("长江保护：十年禁渔"));
        // The topic page shows only part of a channel; the second article appears only in the full
        // list.
        assertTrue(!titles(rv).contains("长江保护：江豚回来了"));
        holder(rv, TopicNewsMoreHolder.class).itemView.findViewById(Res.getWidgetID("morenews_tv")).performClick();
        Intent next = nextStarted(host);
        // The more link passes the channel's id, 10521, to the full-list page.
        assertEquals("10521", next.getStringExtra("channelid"));
        Activity all = launch(next);
        RecyclerView arv = all.findViewById(Res.getWidgetID("rlv_list"));
        waitFor("all the channel's news", () -> titles(arv).equals(List.of("长江保护：十年禁渔", "长江保护：江豚回来了")));
        // in landscape Back only returns the player to small screen; in portrait it leaves the page
        RuntimeEnvironment.setQualifiers("+land");
        host.onBackPressed();
        // With the landscape qualifier the first back press keeps the page open.
        assertFalse(host.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void f7_nodeCellOpensTheChannelHostWhichFallsBackToItsOfflineCopy() throws Exception {
        MainActivity main = startApp();
        XRecyclerView rv = list(homeChannel(main, 102));
        loadAll(rv);
        tap(rv, "节点：文化专栏");
        Intent next = nextStarted(main);
        Activity channel = launch(next);
        assertEquals("ItemFragment", content(channel).getClass().getSimpleName());
        waitFor("the channel's news", () -> titles(list(content(channel))).contains("文化：昆曲进校园"));
        withServerDown(() -> {
            // The same intent is launched again with the server down, so the new page can only
            // show the copy saved by the first load.
            Activity offline = launch(next);
            waitFor("the offline copy", () -> titles(list(content(offline))).contains("文化：昆曲进校园"));
        });
    }

    @Test
    public void f8_publisherHeaderFollowsAfterLoginAndUnfollows() {
        MainActivity main = startApp();
        XRecyclerView rv = list(homeChannel(main, 102));
        waitFor("first page", () -> titles(rv).contains("快讯：省政府召开常务会议"));
        View row = cell(rv, "快讯：省政府召开常务会议").itemView;
        View follow = row.findViewById(Res.getWidgetID("rl_attention"));
        TextView followed = row.findViewById(Res.getWidgetID("tv_have_attention"));
        assertEquals("江苏发布", ((TextView) row.findViewById(Res.getWidgetID("tv_name"))).getText().toString());
        follow.performClick();
        // Following while logged out opens the login page from MainActivity.
        Activity login = launch(nextStarted(main));
        ((EditText) login.findViewById(Res.getWidgetID("et_phone"))).setText("13800000000");
        ((EditText) login.findViewById(Res.getWidgetID("et_pwd"))).setText("123456");
        // The agreement button is pressed before login so the login button goes ahead.
        login.findViewById(Res.getWidgetID("agree_btn")).performClick();
        login.findViewById(Res.getWidgetID("tv_login")).performClick();
        waitFor("login", login::isFinishing);
        // The first follow after login shows the followed label; the next click hides it again.
        follow.performClick();
        waitFor("followed", () -> followed.getVisibility() == View.VISIBLE);
        assertEquals("已关注", followed.getText().toString());
        follow.performClick();
        waitFor("unfollowed", () -> followed.getVisibility() == View.GONE);
    }

    @Test
    public void f2_tappingCellsOpensTheScreenOfEachArticleType() {
        MainActivity main = startApp();
        XRecyclerView rv = list(homeChannel(main, 102));
        loadAll(rv);
        String[][] routes = {
                {"快讯：省政府召开常务会议", "CommonDetailActivity", "NewsDetailFragment"},
                {"右图视频：无锡灵山晨景", "CommonDetailActivity", "VideoDetailFragment"},
                {"音频专辑：运河之声", "CommonDetailActivity", "RadioDetailFragment"},
                {"专栏：美丽乡村", "CommonDetailActivity", "SpecialColumnFragment"},
                {"专题：长江大保护", "CommonDetailActivity", "TopicDetailFragment"},
                {"板块：城市要闻", "CommonDetailActivity", "SectionListFragment"},
                {"网页：江苏政务服务网", "WebJSActivity", null},
                {"节点：文化专栏", "ItemActivity", null}};
        for (String[] r : routes) {
            tap(rv, r[0]);
            Intent next = nextStarted(main);
            // Each route's host activity lives in the activity.common package.
            assertEquals(r[0], "com.android.jsbcmasterapp.activity.common." + r[1], next.getComponent().getClassName());
            // the detail host builds the fragment the bean picks from config.json's modules
            NewsListBean bean = (NewsListBean) next.getSerializableExtra("bean");
            // Rows with a null fragment name are the web and node routes; for them no bean is
            // checked.
            if (bean != null) assertEquals(r[0], r[2], bean.redirectDetailByArticle(bean).getClass().getSimpleName());
        }
        // pulling the horizontal strip past its end opens the strip's full list
        View strip = holder(rv, LateralSlidingHolder.class).itemView.findViewById(Res.getWidgetID("srh_banner"));
        RecyclerView cards = strip.findViewById(Res.getWidgetID("vp_special"));
        // The card list is scrolled to its last card so the drag below goes past the end.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        // Thirty moves leftwards from x 280 to -300 in steps of 20 drag the strip 600 pixels past
        // its last card.
        for (int x = 280; x >= -300; x -= 20) strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, -300, 50, 0));
        Activity all = launch(nextStarted(main));
        assertEquals("LateralSlidingActivity", all.getClass().getSimpleName());
        RecyclerView allList = all.findViewById(Res.getWidgetID("rlv_list"));
        assertEquals(List.of("南京头条", "苏州头条", "无锡头条"), titles(allList));
    }

    @Test
    public void f1_channelFeedShowsEveryCellTypeRefreshesLoadsMoreAndCaches() {
        MainActivity main = startApp();
        ItemFragment feed = homeChannel(main, 102);
        XRecyclerView rv = list(feed);
        waitFor("first page", () -> rows(rv) > 0);
        int first = rows(rv);
        // the header: editor's picks (square) and the daily block of this channel; banners and menus of the first one
        assertEquals(View.VISIBLE, rv.findViewById(Res.getWidgetID("ll_recommend")).getVisibility());
        assertEquals(View.VISIBLE, rv.findViewById(Res.getWidgetID("ll_daily_section")).getVisibility());
        XRecyclerView recommend = list(homeChannel(main, 101));
        waitFor("banners and menus", () -> recommend.findViewById(Res.getWidgetID("rl_grid")).getVisibility() == View.VISIBLE
                && recommend.findViewById(Res.getWidgetID("rl_banner")).getVisibility() == View.VISIBLE);
        // prefetch of the visible graphic-text articles, and the offline copy of the page
        waitFor("prefetch", () -> Urls.articleCacheMap.containsKey("11001"));
        // The offline copy of the page is the file newslist_ plus the channel id in the cache
        // folder.
        assertTrue(new File(ConstData.CACHE_FOlDER + "newslist_102").exists());
        List<String> cells = new ArrayList<>(holders(rv));
        scrollToEnd(rv);
        // Two end scrolls load the second and third pages, each wait checking for more rows.
        waitFor("next page", () -> rows(rv) > first);
        scrollToEnd(rv);
        int second = rows(rv);
        waitFor("third page", () -> rows(rv) > second);
        cells.addAll(holders(rv));
        // Across the three pages each of these eleven holder classes must appear at least once.
        for (String h : new String[]{"NormalNoImageHolder", "NormalImageHolder", "ImageMiddleHolder", "ImagesHolder", "MixImagesHolder",
                "LateralSlidingHolder", "VideoImageHolder", "VideoHolder", "TwoSideNewsHolder", "InteractiveLiveHolder", "TVLiveHolder"}) {
            assertTrue(h + " in " + cells, cells.contains(h));
        }
        pullToRefresh(rv);
        // After the pull the list returns to the first page's row count, so the extra pages are
        // dropped.
        waitFor("refresh back to the first page", () -> rows(rv) == first);
    }
}
