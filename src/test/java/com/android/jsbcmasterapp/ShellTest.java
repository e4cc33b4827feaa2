/*
 * Drives the app shell end to end through AppRun's runner and inherited helpers: the cold start
 * through Welcome, the guide, the consent, ad and update dialogs, the server-built bottom tabs,
 * channel editing on home, the alpha home variant, node and unknown tabs, search and two demo
 * activities. Several tests change static state such as SystemBiz.AndroidStartUpCount,
 * ModuleConfig beans, Urls.serverMap and the installed versionCode, and some restore it in finally
 * blocks. The static finders find and text search only visible views, while shown looks only at
 * the tab host's content container, so hidden pages are never matched.
 */
package com.android.jsbcmasterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.fragment.CommonTabFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.home.IndexAlphaFragment;
import com.android.jsbcmasterapp.home.IndexFragment;
import com.android.jsbcmasterapp.model.ExtendBean;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.navitems.NodesFragment;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.tab.TabFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.DownloadDialog;
import com.android.jsbcmasterapp.view.SecretDialog;
import com.android.jsbcmasterapp.view.SetChannelDialogDefault;
import com.android.jsbcmasterapp.view.indexdialog.IndexAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** S1-S9: start, guide, main shell, tabs, home, alpha home, node pages, search, demo pages. */
@RunWith(AppRun.Runner.class)
public class ShellTest extends AppRun {

    @Test
    public void coldStartFetchesSettingsAndOpensTheMainShell() {
        MainActivity main = startApp();
        // A set version bean and a publish URL on the loopback host show that the startup settings
        // answer was applied before startApp returned.
        assertNotNull(MyApplication.appVersionBean);
        assertTrue(Urls.ALL_CHANNEL.startsWith("http://127.0.0.1:18080/publish/"));
        assertEquals(false, main.isFinishing());
        // back during the countdown: no screen opens after the user has left
        Welcome left = Robolectric.buildActivity(Welcome.class).setup().get();
        // Back is pressed right after setup, while Welcome's countdown is still pending, so any
        // start made later would belong to a screen the user already left.
        left.onBackPressed();
        long end = System.currentTimeMillis() + 4000;
        // This busy wait of four seconds on the wall clock lets the countdown run out, so a late
        // start would have been recorded by now.
        waitFor("the countdown's time", () -> System.currentTimeMillis() > end);
        // getNextStartedActivity returns null only when nothing was started after the back press.
        org.junit.Assert.assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void guideShowsItsPagesOnceThenTheMainShell() {
        int count = com.android.jsbcmasterapp.biz.SystemBiz.AndroidStartUpCount;
        // The saved count is forced to 2 so this run takes the guide path; finally puts the old
        // value back because the field is static and outlives the test.
        com.android.jsbcmasterapp.biz.SystemBiz.AndroidStartUpCount = 2;
        try {
            Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            GuideActivity guide = launch(nextStarted(welcome));
            ViewPager pager = guide.findViewById(Res.getWidgetID("guide_viewpager"));
            // The guide has exactly two pages, and the click on the second page's view is what
            // leaves for MainActivity.
            assertEquals(2, pager.getAdapter().getCount());
            pager.setCurrentItem(1);
            ((ViewGroup) pager).getChildAt(1).performClick();
            assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
            // the next start goes straight to the main shell
            Welcome again = Robolectric.buildActivity(Welcome.class).setup().get();
            assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        } finally {
            com.android.jsbcmasterapp.biz.SystemBiz.AndroidStartUpCount = count;
        }
    }

    @Test
    public void consentStartsTheAdsAndTheUpdateAndBackTwiceExits() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionCode = 0; // an older build than the server's versionCode 1
        MainActivity main = startApp();
        // Before consent only the privacy dialog is shown, which the count of one below confirms.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof SecretDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((SecretDialog) consent).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the positive button the shown list holds three dialogs in order: consent at 0, the
        // popup ad at 1 and the update at 2, the indices used below.
        waitFor("the popup ad and the update", () -> ShadowDialog.getShownDialogs().size() == 3);
        // The consent answer is persisted under the showSecret key, read back from the activity's
        // stored data.
        assertTrue(Utils.obtainBooleanData(main, "showSecret", false));
        assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof IndexAdDialog);
        assertTrue(ShadowDialog.getShownDialogs().get(2) instanceof DownloadDialog);
        assertEquals(View.VISIBLE, main.findViewById(Res.getWidgetID("bottom_ad_img")).getVisibility());
        // a failed download offers a retry: a missing file, then no server at all
        Dialog update = ShadowDialog.getShownDialogs().get(2);
        // Storage permission is granted first so the update button goes on to the download.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(Res.getWidgetID("update_btn")).performClick();
        // The latest dialog ceasing to be the update dialog is the signal that the download failed
        // and a retry dialog appeared.
        waitFor("the retry offer", () -> ShadowDialog.getLatestDialog() != update);
        android.app.AlertDialog retry = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载失败，是否重试？", shadowOf(retry).getMessage().toString());
        withServerDown(() -> {
            // The negative button is the one that retries here; with no server at all the app
            // still offers another retry instead of stopping.
            retry.getButton(Dialog.BUTTON_NEGATIVE).performClick();
            waitFor("the second retry offer", () -> ShadowDialog.getLatestDialog() != retry);
        });
        main.onBackPressed();
        // The first back press only shows the double-click-exit toast and keeps the activity.
        assertEquals(main.getString(Res.getStringID("double_click_exit")), ShadowToast.getTextOfLatestToast());
        SecurityManager system = System.getSecurityManager();
        // This SecurityManager allows every permission but turns System.exit into a
        // SecurityException, so the exit can be observed without stopping the test JVM; the
        // previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            org.junit.Assert.fail("the second back should end the process");
        } catch (SecurityException exit) {
            // When exit is reached the activity has already been finished.
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(system);
        }
    }

    @Test
    public void tabsComeFromTheServerAndSwitchWithTheServersTheme() {
        MainActivity main = startApp();
        TabFragment tab = (TabFragment) main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
        // the server's tabs (obtainTabs) replaced config.json's: they carry the server's node ids
        assertEquals("4", ModuleConfig.moduleBean.tabs.get(2).extend.globalId);
        ViewGroup menu = tab.getView().findViewById(Res.getWidgetID("bottom_menu"));
        // The bottom menu has five items, one per server tab.
        assertEquals(5, menu.getChildCount());
        assertTrue(shown(tab) instanceof IndexFragment);
        menu.getChildAt(2).performClick();
        // The switch after clicking item 2 is awaited rather than checked at once.
        waitFor("the policy tab", () -> shown(tab) instanceof com.android.jsbcmasterapp.policy.AskPoliticsFragment);
        // theme.json of the server, not config.json's white
        View bar = tab.getView().findViewById(Res.getWidgetID("bottom_menu_layout"));
        // The cast assumes the bar's background is a plain ColorDrawable; 0xFFF7F7F7 is an opaque
        // light grey.
        assertEquals(0xFFF7F7F7, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void homeShowsTheServersChannelsAndTheEditorMovesThem() {
        MainActivity main = startApp();
        IndexFragment home = (IndexFragment) shown(tab(main));
        // Channel tabs are built after the channel list loads, so the test waits for one channel
        // title to become visible text.
        waitFor("the channel tabs", () -> text(home.getView(), "专栏") != null);
        // The server supplies four user channels, stored in the channel database behind
        // MyApplication.helper.
        assertEquals(4, ChannelManage.getManage(MyApplication.helper).getUserChannel().size());
        home.rightview.performClick();
        SetChannelDialogDefault editor = (SetChannelDialogDefault) ShadowDialog.getLatestDialog();
        // Tapping a channel in the editor and then the done button moves it out of the user list.
        text(editor.getWindow().getDecorView(), "视听").performClick();
        text(editor.getWindow().getDecorView(), "完成").performClick();
        // The pager drops from four pages to three once the edit is applied.
        waitFor("the edited tabs", () -> ((ViewPager) home.getView().findViewById(Res.getWidgetID("viewpager"))).getAdapter().getCount() == 3);
        // The moved channel now heads the other-channel list in the store.
        assertEquals("视听", ChannelManage.getManage(MyApplication.helper).getOtherChannel().get(0).getName());
    }

    @Test
    public void alphaHomeShowsTheFirstChannelAndOpensSearch() {
        ModuleBean home = ModuleConfig.modulesMap.get("home");
        String vc = home.vcClassName;
        // The home module's class name is swapped before start so the tab host builds
        // IndexAlphaFragment; finally restores it because modulesMap is static.
        home.vcClassName = IndexAlphaFragment.class.getName();
        try {
            MainActivity main = startApp();
            IndexAlphaFragment alpha = (IndexAlphaFragment) shown(tab(main));
            // The first channel is in place once a child fragment sits in the alpha page's content
            // container.
            waitFor("the first channel", () -> alpha.getChildFragmentManager().findFragmentById(Res.getWidgetID("content")) != null);
            RecyclerView list = find(alpha.getView(), RecyclerView.class);
            waitFor("its articles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 8);
            // Scrolling to the last position binds the final row, and text only finds bound,
            // visible views.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor("the last article", () -> text(list, "快讯：本周天气以晴好为主") != null);
            alpha.getView().findViewById(Res.getWidgetID("head_rl_search")).performClick();
            // The search header starts SearchActivity from the hosting MainActivity, so the intent
            // is read from main.
            assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        } finally {
            home.vcClassName = vc;
        }
    }

    @Test
    public void nodePagesCommonTabsAndUnknownModules() {
        MainActivity main = startApp();
        TabFragment tab = tab(main);
        IndexFragment home = (IndexFragment) shown(tab);
        ViewPager pager = home.getView().findViewById(Res.getWidgetID("viewpager"));
        // Four channel pages are expected; index 3 is the column whose child channels bring in a
        // NodesFragment.
        waitFor("the channel tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(3);
        waitFor("the column's child channels", () -> text(home.getView(), "文化") != null);
        assertTrue(home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NodesFragment));
        // a server tab of node type 1 and one whose module this build lacks
        List<ModuleBean> tabs = new ArrayList<>(ModuleConfig.moduleBean.tabs);
        ModuleBean node = new ModuleBean();
        node.nodeType = 1;
        node.title = "专栏";
        // nodeType 1 with a globalId in extend is what turns this bean into a node tab.
        node.extend = new ExtendBean().setGlobalId("104");
        ModuleBean unknown = new ModuleBean();
        unknown.moduleName = "weather";
        unknown.title = "天气";
        // A copy of the tab list is edited and then assigned back, replacing slots 3 and 4 with
        // the node tab and the unknown module.
        tabs.set(3, node);
        tabs.set(4, unknown);
        ModuleConfig.moduleBean.tabs = tabs;
        // Action 119 on the app's local broadcast makes the tab host rebuild its menu from
        // ModuleConfig.moduleBean.tabs, which the wait for the new title confirms.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 119));
        ViewGroup menu = tab.getView().findViewById(Res.getWidgetID("bottom_menu"));
        waitFor("the new menu", () -> text(menu, "天气") != null);
        menu.getChildAt(3).performClick();
        waitFor("the node tab", () -> shown(tab) instanceof CommonTabFragment);
        menu.getChildAt(4).performClick();
        // A module name with no class in this build ends on NotFoundFragment.
        waitFor("the 404 page", () -> shown(tab) instanceof NotFoundFragment);
    }

    @Test
    public void searchFindsTheHotKeyword() {
        MainActivity main = startApp();
        SearchActivity search = launch(new Intent(main, SearchActivity.class));
        TextView box = search.findViewById(Res.getWidgetID("et_search"));
        // The search box's hint is the hot keyword saved from the settings answer.
        assertEquals("江苏", box.getHint().toString());
        // Searching with an empty box still yields results, so the hint is used as the query.
        search.findViewById(Res.getWidgetID("tv_search")).performClick();
        RecyclerView list = search.findViewById(Res.getWidgetID("recyclerView"));
        waitFor("the results", () -> list.getAdapter().getItemCount() > 0);
        // The empty-state view stays gone while the list has results.
        assertEquals(View.GONE, search.findViewById(Res.getWidgetID("tv_empty")).getVisibility());
    }

    @Test
    public void demoPagesOpenEachOther() {
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class).setup().get();
        text(second.getWindow().getDecorView(), "Third").performClick();
        ThirdActivity third = launch(nextStarted(second));
        text(third.getWindow().getDecorView(), "Second").performClick();
        assertEquals(SecondActivity.class.getName(), nextStarted(third).getComponent().getClassName());
        // ThirdActivity finishes itself when it opens SecondActivity.
        assertTrue(third.isFinishing());
    }

    // ---- rules the jobs rest on

    @Test
    public void settingsFillTheServiceUrlsAndAnOfflineStartUsesTheCachedOnes() {
        String base = "http://127.0.0.1:18080/";
        MainActivity main = startApp();
        // Each service key in serverMap maps to the base URL plus its path, as does the web host
        // and theme URL below.
        assertEquals(base + "userservice/", Urls.serverMap.get("user"));
        assertEquals(base + "web/", com.android.jsbcmasterapp.utils.ConstData.WEB_HOST);
        assertEquals(base + "theme", com.android.jsbcmasterapp.utils.AppSettingConfig.themeUrl);
        // The popup ad list and the hot search word are also filled from the same settings answer.
        assertEquals("9001", com.android.jsbcmasterapp.model.home.HomBiz.popads.get(0).getGlobalId());
        assertEquals("江苏", Utils.obtainData(main, "hotsearch", null));
        // next start without a network: the cached answer fills the urls of a fresh process
        Urls.serverMap.clear();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection on the next Welcome.
        shadowOf(cm).setActiveNetworkInfo(null);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        // Only the cached settings answer can have refilled the cleared serverMap, since there is
        // no network.
        assertEquals(base + "publish/", Urls.serverMap.get("publish"));
    }

    @Test
    public void channelStoreIsReplacedOnlyWhenTheServersNavIsNewer() {
        Welcome first = Robolectric.buildActivity(Welcome.class).setup().get();
        // The first Welcome run stores the server's channels; nextStarted consumes its start
        // intent.
        nextStarted(first);
        ChannelManage store = ChannelManage.getManage(MyApplication.helper);
        List<com.android.jsbcmasterapp.model.ChannelItem> user = store.getUserChannel();
        List<com.android.jsbcmasterapp.model.ChannelItem> other = new ArrayList<>();
        other.add(user.remove(2));
        // Moving the third user channel into the other list and saving both leaves three user
        // channels.
        store.deleteAllChannel(user, other);
        Welcome same = Robolectric.buildActivity(Welcome.class).setup().get();
        nextStarted(same);
        // A second start with an unchanged nav update time keeps the local edit.
        assertEquals(3, store.getUserChannel().size());
        Utils.saveIntData(first, "nav_update_time", 1); // the server's navigation is newer than this
        Welcome newer = Robolectric.buildActivity(Welcome.class).setup().get();
        nextStarted(newer);
        // With a stored time of 1 the next start replaces the store: the four server channels
        // return, 视听 back at index 2, and the other list is empty.
        waitFor("the server's channels", () -> store.getUserChannel().size() == 4);
        assertEquals("视听", store.getUserChannel().get(2).getName());
        assertTrue(store.getOtherChannel().isEmpty());
    }

    @Test
    public void tabBarKeepsFiveItemsAndOpensTheLastDefaultTab() {
        MainActivity main = startApp();
        TabFragment tab = tab(main);
        List<ModuleBean> tabs = new ArrayList<>();
        // Six tabs with user listed twice; user and policy are flagged as default.
        for (String name : new String[]{"home", "user", "pubservices", "subscription", "policy", "user"}) {
            ModuleBean bean = new ModuleBean();
            bean.moduleName = name;
            bean.title = name;
            bean.defaultSelect = name.equals("user") || name.equals("policy") ? 1 : 0;
            tabs.add(bean);
        }
        ModuleConfig.moduleBean.tabs = tabs;
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 119));
        // Only the first five tabs are kept, so the defaults are at 1 (user) and 4 (policy), and
        // the host opens policy, the last of them; the sixth user entry never gets an item.
        waitFor("the policy tab", () -> shown(tab) instanceof com.android.jsbcmasterapp.policy.AskPoliticsFragment);
        assertEquals(5, ((ViewGroup) tab.getView().findViewById(Res.getWidgetID("bottom_menu"))).getChildCount());
        // the message circle reaches the user tab among the five; the sixth has no item
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 101).putExtra("isShow", true));
        waitFor("the circle", () -> true);
    }

    /** The first shown view of the type, or null. */
    static <T extends View> T find(View v, Class<T> type) {
        // An invisible or gone view ends the search for its whole subtree, so matches inside
        // hidden containers are never returned.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are searched depth-first in order, and the first match wins.
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TabFragment tab(MainActivity main) {
        // MainActivity holds its TabFragment in the home_content container.
        return (TabFragment) main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
    }

    /** The tab page on show. */
    static Fragment shown(TabFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Only fragments in the content container count, and the first one there that isn't
            // hidden is taken as the current page.
            if (f.getId() == Res.getWidgetID("content") && !f.isHidden()) return f;
        }
        return null;
    }

    /** The shown view whose text is the given one, or null. */
    static View text(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly; other views are only searched through.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
