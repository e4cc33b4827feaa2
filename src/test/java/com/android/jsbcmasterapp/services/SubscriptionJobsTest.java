/*
 * Robolectric tests for the subscription features: the all-publishers list in two-pane and grid
 * styles, my subscriptions, publisher detail, publisher search, per-user state and agreement with
 * the home feed. It reuses the tree helpers of ServicesJobsTest and the feed helpers of FeedsTest.
 * login signs in through MeBiz and waits for its callback. subscriptionTab opens bottom tab 3 and
 * waits for three publishers. row, in and cell find a title's row and the controls inside it, and
 * hub builds a separate SubscriptionActivity on a chosen pager page. Subscription state is changed
 * in one screen and read back in another, so tests depend on the order of their steps.
 */
package com.android.jsbcmasterapp.services;

import static com.android.jsbcmasterapp.services.ServicesJobsTest.all;
import static com.android.jsbcmasterapp.services.ServicesJobsTest.find;
import static com.android.jsbcmasterapp.services.ServicesJobsTest.openTab;
import static com.android.jsbcmasterapp.services.ServicesJobsTest.tap;
import static com.android.jsbcmasterapp.services.ServicesJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.feeds.FeedsTest;
import com.android.jsbcmasterapp.home.IndexFragment;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.subscription.AllSubScribeJGGFragment;
import com.android.jsbcmasterapp.subscription.AllSubScriptionFragment;
import com.android.jsbcmasterapp.subscription.LocalDescFragment;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.android.jsbcmasterapp.subscription.MySubScriptionFragment;
import com.android.jsbcmasterapp.subscription.PublishSearchActivity;
import com.android.jsbcmasterapp.subscription.SubscriptionActivity;
import com.android.jsbcmasterapp.user.UserFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** L6-L8: the subscription hub (all two-pane and grid, mine), media detail with subscribe, publisher search. */
@RunWith(AppRun.Runner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SubscriptionJobsTest extends AppRun {

    /** Logs in through the app's own login call with the stand-in's account. */
    static void login(Activity a) {
        // -2 marks that the callback has not run; a one-element array lets the lambda write the
        // code, and 0 is the success value asserted below.
        int[] code = {-2};
        // The appId passed in is whatever the app saved under "appId"; the other arguments are
        // passed as the test needs them.
        MeBiz.getInstance().login(a, 1, "13800000000", "123456", "", Utils.obtainData(a, "appId", ""), "", "", "", (c, m, d) -> code[0] = c);
        waitFor("the login", () -> code[0] != -2);
        assertEquals(0, code[0]);
    }

    /** The subscription tab with its publishers listed. */
    static AllSubScriptionFragment subscriptionTab(MainActivity main) {
        AllSubScriptionFragment page = openTab(main, 3, AllSubScriptionFragment.class);
        // Three tv_sub views mean the publishers have loaded.
        waitFor("the publishers", () -> texts(page.getView(), "tv_sub").size() == 3);
        return page;
    }

    /** The row (or grid cell) under root whose title is the text. */
    static View row(View root, String titleId, String title, String rowId) {
        for (TextView t : all(root, TextView.class)) {
            // Unlike cell in ServicesJobsTest, this does not check isShown, so a hidden title can
            // match too.
            if (t.getId() == Res.getWidgetID(titleId) && title.contentEquals(t.getText())) {
                View v = t;
                while (v.getId() != Res.getWidgetID(rowId)) v = (View) v.getParent();
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static View in(View row, String id) {
        return row.findViewById(Res.getWidgetID(id));
    }

    /** The hub, with its pager on the given page. */
    static FragmentActivity hub(int page) {
        // Each call builds a fresh SubscriptionActivity apart from MainActivity; setup takes it
        // through create, start and resume before the page is set.
        FragmentActivity hub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ((ViewPager) hub.findViewById(Res.getWidgetID("viewpager"))).setCurrentItem(page);
        waitFor("the hub page", () -> true);
        return hub;
    }

    @Test
    public void allMediaTwoPaneSubscribesAndMineReadsItBack() {
        MainActivity main = startApp();
        login(main);
        AllSubScriptionFragment page = subscriptionTab(main);
        View root = page.getView();
        // Long channel names are cut to three characters plus "...", while the short 空栏目 stays
        // whole.
        assertEquals(Arrays.asList("政务发...", "城市频...", "空栏目"), texts(in(root, "left_listview"), "tv_title"));
        assertEquals(Arrays.asList("南京发布", "苏州发布", "江苏发布"), texts(in(root, "right_recyclerView"), "tv_title"));
        // ll_public is the subscribe button; once subscribed, tv_have_public shows in its place.
        tap(in(row(root, "tv_title", "苏州发布", "itemview"), "ll_public"));
        waitFor("subscribed", () -> in(row(root, "tv_title", "苏州发布", "itemview"), "tv_have_public").isShown());
        FragmentActivity hub = hub(1);
        MySubScriptionFragment mine = find(hub, MySubScriptionFragment.class);
        // Page 1 of the hub is my subscriptions, which reads back what the tab just subscribed.
        waitFor("my subscriptions", () -> texts(mine.getView(), "tv_title").equals(Arrays.asList("苏州发布")));
        // unsubscribe from the list: mine is empty and offers the recommended publishers
        tap(in(row(root, "tv_title", "苏州发布", "itemview"), "tv_have_public"));
        waitFor("unsubscribed", () -> in(row(root, "tv_title", "苏州发布", "itemview"), "ll_public").isShown());
        // Unsubscribing in the tab also updates the hub opened earlier: it shows its empty view
        // and three recommended publishers.
        waitFor("mine emptied", () -> in(mine.getView(), "ll_no_data").isShown());
        waitFor("recommended", () -> all(mine.getView(), View.class).stream().filter(v -> v.getId() == Res.getWidgetID("image_press")).count() == 3);
        // another channel on the left
        ((android.widget.ListView) in(root, "left_listview")).performItemClick(null, 1, 1);
        waitFor("the city channel", () -> texts(in(root, "right_recyclerView"), "tv_title").equals(Arrays.asList("无锡城市频道")));
    }

    static View cell(View root, String title) {
        View t = row(root, "ctv_title", title, "ctv_title");
        // The cell is the parent of its ctv_title.
        return (View) t.getParent();
    }

    static int background(View cell) {
        // The toggle background must be a GradientDrawable filled with a colour; its default
        // colour is returned.
        return ((GradientDrawable) in(cell, "linear_sub_scribe").getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void allMediaGridSubscribes() {
        MainActivity main = startApp();
        login(main);
        // The "section" style makes hub page 0 the grid fragment; it is set before hub builds the
        // activity.
        ModuleConfig.modulesMap.get("subscription").style = "section";
        FragmentActivity hub = hub(0);
        AllSubScribeJGGFragment grid = find(hub, AllSubScribeJGGFragment.class);
        // Six titles: two channel headers and four publishers.
        waitFor("the grid", () -> texts(grid.getView(), "ctv_title").size() == 6);
        View root = grid.getView();
        // channel titles, each over its publishers; the empty channel is left out
        assertEquals(Arrays.asList("政务发布", "南京发布", "苏州发布", "江苏发布", "城市频道", "无锡城市频道"), texts(root, "ctv_title"));
        // Toggle labels are compared through the string resources, not fixed text.
        String yes = hub.getString(Res.getStringID("subscribe_yes")), no = hub.getString(Res.getStringID("subscribe_no"));
        assertEquals(no, ((TextView) in(cell(root, "南京发布"), "ctv_subscribe")).getText().toString());
        tap(in(cell(root, "南京发布"), "linear_all_sub_scribe"));
        waitFor("subscribed", () -> yes.contentEquals(((TextView) in(cell(root, "南京发布"), "ctv_subscribe")).getText()));
        // each cell keeps its own toggle colour: filled when subscribed, white when not
        assertEquals(Color.WHITE, background(cell(root, "苏州发布")));
        assertTrue(Color.WHITE != background(cell(root, "南京发布")));
        tap(in(cell(root, "南京发布"), "linear_all_sub_scribe"));
        waitFor("unsubscribed", () -> no.contentEquals(((TextView) in(cell(root, "南京发布"), "ctv_subscribe")).getText()));
        // a tap beside the toggle opens the publisher
        View item = cell(root, "苏州发布");
        while (!(item.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) item = (View) item.getParent();
        tap(item);
        assertEquals("802", nextStarted(hub).getStringExtra("extraId"));
    }

    @Test
    public void mediaDetailShowsNewsAndIntroductionAndTogglesSubscription() {
        MainActivity main = startApp();
        AllSubScriptionFragment page = subscriptionTab(main);
        // Tapping the row itself, not ll_public, opens the detail screen.
        tap(row(page.getView(), "tv_title", "南京发布", "itemview"));
        Intent open = nextStarted(main);
        assertEquals("801", open.getStringExtra("extraId"));
        Activity detail = launch(open);
        assertEquals(LocalMatrixDetailActivity.class, detail.getClass());
        waitFor("the header", () -> "南京发布".contentEquals(((TextView) detail.findViewById(Res.getWidgetID("city_title"))).getText()));
        assertEquals("文章", ((TextView) detail.findViewById(Res.getWidgetID("newsnum_tv"))).getText().toString());
        assertEquals("南京市政府新闻办官方账号", ((TextView) detail.findViewById(Res.getWidgetID("city_desc"))).getText().toString());
        View pager = detail.findViewById(Res.getWidgetID("viewpager"));
        waitFor("the news", () -> texts(pager, "tv_title").containsAll(Arrays.asList("南京发布：秦淮河夜游线路开通", "南京发布：地铁新线试运行")));
        tap(detail.findViewById(Res.getWidgetID("desc_tv")));
        waitFor("the introduction", () -> texts(pager, "tv_desc").contains("南京市人民政府新闻办公室主办，发布南京权威信息。"));
        // a guest is sent to log in first
        tap(detail.findViewById(Res.getWidgetID("ll_public")));
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", nextStarted(detail).getComponent().getClassName());
        login(detail);
        tap(detail.findViewById(Res.getWidgetID("ll_public")));
        waitFor("subscribed", () -> detail.findViewById(Res.getWidgetID("tv_have_public")).isShown());
        // Relaunching the same intent builds a new detail, which must read the subscription back.
        Activity again = launch(open);
        waitFor("read back subscribed", () -> again.findViewById(Res.getWidgetID("tv_have_public")).isShown());
        tap(again.findViewById(Res.getWidgetID("ll_public")));
        waitFor("unsubscribed", () -> again.findViewById(Res.getWidgetID("tv_public")).isShown());
        // The introduction page, LocalDescFragment, is also present in the relaunched detail.
        assertTrue(find((FragmentActivity) again, LocalDescFragment.class) != null);
    }

    @Test
    public void publisherSearchListsMatches() {
        MainActivity main = startApp();
        AllSubScriptionFragment page = subscriptionTab(main);
        EditText box = page.getView().findViewById(Res.getWidgetID("et_search"));
        box.requestFocus();
        box.setText(" ");
        // 3 is EditorInfo.IME_ACTION_SEARCH; a blank query only shows the empty-query toast.
        box.onEditorAction(3);
        waitFor("the toast", () -> "搜索内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        box.setText("苏州");
        box.onEditorAction(3);
        // A non-blank query starts PublishSearchActivity, launched here from the recorded intent.
        Activity search = launch(nextStarted(main));
        assertEquals(PublishSearchActivity.class, search.getClass());
        View list = search.findViewById(Res.getWidgetID("recyclerView"));
        waitFor("results", () -> texts(list, "tv_title").equals(Arrays.asList("苏州发布")));
    }

    @Test
    public void subscribeNeedsNetworkThenLogin() {
        MainActivity main = startApp();
        AllSubScriptionFragment page = subscriptionTab(main);
        View add = in(row(page.getView(), "tv_title", "南京发布", "itemview"), "ll_public");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after being cleared.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(add);
        assertEquals(main.getString(Res.getStringID("no_net")), ShadowToast.getTextOfLatestToast());
        // With no network the tap only shows no_net: no activity starts.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(add);
        // Back online, a guest is sent to LoginActivity, and the button stays as subscribe.
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", nextStarted(main).getComponent().getClassName());
        assertTrue(add.isShown());
    }

    @Test
    public void subscriptionsAreKeptPerUser() {
        MainActivity main = startApp();
        login(main);
        AllSubScriptionFragment page = subscriptionTab(main);
        View root = page.getView();
        tap(in(row(root, "tv_title", "江苏发布", "itemview"), "ll_public"));
        waitFor("subscribed", () -> in(row(root, "tv_title", "江苏发布", "itemview"), "tv_have_public").isShown());
        int[] code = {-2};
        // Signs in as a second account, with an empty appId, through the same call.
        MeBiz.getInstance().login(main, 1, "13800000002", "123456", "", "", "", "", "", (c, m, d) -> code[0] = c);
        waitFor("the other login", () -> code[0] == 0);
        // A new hub is built after each login so my subscriptions load for the current user.
        MySubScriptionFragment mine = find(hub(1), MySubScriptionFragment.class);
        waitFor("nothing subscribed", () -> in(mine.getView(), "ll_no_data").isShown());
        login(main);
        MySubScriptionFragment first = find(hub(1), MySubScriptionFragment.class);
        waitFor("the first user's", () -> texts(first.getView(), "tv_title").equals(Arrays.asList("江苏发布")));
        // root is the tab view captured before the account switches, and it still shows the
        // current user's state.
        tap(in(row(root, "tv_title", "江苏发布", "itemview"), "tv_have_public"));
        waitFor("unsubscribed", () -> in(row(root, "tv_title", "江苏发布", "itemview"), "ll_public").isShown());
        // after 退出登录 on the 我的 tab the rows are the guest's
        tap(in(row(root, "tv_title", "江苏发布", "itemview"), "ll_public"));
        waitFor("subscribed again", () -> in(row(root, "tv_title", "江苏发布", "itemview"), "tv_have_public").isShown());
        // Logs out from the user tab, then reopens the subscription tab so its rows reload.
        tap(openTab(main, 4, UserFragment.class).getView().findViewById(Res.getWidgetID("tv_logout")));
        openTab(main, 3, AllSubScriptionFragment.class);
        waitFor("the guest's rows", () -> in(row(root, "tv_title", "江苏发布", "itemview"), "ll_public").isShown());
    }

    /** What the user follows from a feed cell and from the tab is one state: each shows the other's changes. */
    @Test
    public void feedCellFollowsAndTheTabAgree() {
        MainActivity main = startApp();
        login(main);
        View root = subscriptionTab(main).getView();
        tap(in(row(root, "tv_title", "江苏发布", "itemview"), "ll_public"));
        waitFor("subscribed in the tab", () -> in(row(root, "tv_title", "江苏发布", "itemview"), "tv_have_public").isShown());
        openTab(main, 0, IndexFragment.class);
        // Channel 102 of the home page, through FeedsTest's helpers.
        XRecyclerView rv = FeedsTest.list(FeedsTest.homeChannel(main, 102));
        String title = "快讯：省政府召开常务会议";
        waitFor("the feed", () -> FeedsTest.titles(rv).contains(title));
        // Pull-to-refresh reloads the feed so the cell shows the follow made in the tab.
        FeedsTest.pullToRefresh(rv);
        waitFor("the feed reloaded followed", () -> in(FeedsTest.cell(rv, title).itemView, "tv_have_attention").isShown());
        tap(in(FeedsTest.cell(rv, title).itemView, "rl_attention"));
        waitFor("unfollowed in the feed", () -> in(FeedsTest.cell(rv, title).itemView, "tv_attention").isShown());
        openTab(main, 3, AllSubScriptionFragment.class);
        // Reopening the tab reloads it with the unfollow made in the feed.
        waitFor("the tab reloaded", () -> in(row(root, "tv_title", "江苏发布", "itemview"), "ll_public").isShown());
    }
}
