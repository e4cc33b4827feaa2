/*
 * Covers the user page's menu entries: feedback, favourites and history, settings, messages and
 * reservations. entry opens a menu item by its child index in ll_menu and launches the page it
 * starts. field reads a private field by reflection so a test can wait on the list a fragment
 * loaded. collected applies field to CollectFragment's newsListBeans, the list behind both
 * favourites and history. Tests that need an account log in as the sample user through loggedIn;
 * the rest run as guest.
 */
package com.android.jsbcmasterapp.user;

import static com.android.jsbcmasterapp.services.ServicesJobsTest.find;
import static com.android.jsbcmasterapp.user.UserCentreTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.user.fragment.CollectFragment;
import com.android.jsbcmasterapp.user.fragment.MyMessageFragment;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** U7-U11: feedback, favourites and history, settings, messages, reservations. */
@RunWith(AppRun.Runner.class)
public class PagesTest extends AppRun {

    /** Taps entry i of the user page (favourites, history, messages, reservations, feedback, about, settings). */
    static Activity entry(MainActivity main, int i) {
        // The index follows the child order of ll_menu, so a change to that layout shifts every
        // index the tests pass.
        ViewGroup menu = find(main, UserFragment.class).getView().findViewById(Res.getWidgetID("ll_menu"));
        menu.getChildAt(i).performClick();
        return launch(nextStarted(main));
    }

    static MainActivity loggedIn() {
        MainActivity main = userTab();
        loginFromUserTab(main);
        return main;
    }

    /**
     * getDeclaredField looks only at o's runtime class, not its superclasses; a missing field
     * fails the test as an AssertionError, and a value of another type fails in type.cast with
     * ClassCastException.
     */
    static <T> T field(Object o, String name, Class<T> type) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return type.cast(f.get(o));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * List.class gives a raw List, so returning it as List<NewsListBean> is an unchecked
     * conversion.
     */
    @SuppressWarnings("unchecked")
    static List<NewsListBean> collected(FragmentActivity a) {
        return field(find(a, CollectFragment.class), "newsListBeans", List.class);
    }

    @Test
    public void feedbackIsCheckedThenSent() {
        // Entry 4 is feedback; empty content is refused before the phone is looked at.
        Activity page = entry(userTab(), 4);
        assertEquals("反馈的内容不能为空!", toastAfter(() -> tap(page, "tv_submit")));
        type(page, "et_content", "希望增加夜间模式");
        // 11 digits, but not accepted by the phone check, so the toast is the phone_error string.
        type(page, "et_phone", "12345678901");
        assertEquals(page.getString(Res.getStringID("phone_error")), toastAfter(() -> tap(page, "tv_submit")));
        type(page, "et_phone", "13800000000");
        tap(page, "tv_submit");
        // A valid submit shows the thanks dialog, and its OK button closes the page.
        waitFor("the thanks", () -> ShadowDialog.getLatestDialog() instanceof GeneralNoticeSingleDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the page to close", page::isFinishing);
    }

    @Test
    public void favouritesAndHistoryListAndDelete() {
        // Favourites 10001 and then 10002, and marks them read in the opposite order, so the two
        // lists come back in opposite orders.
        MainActivity main = loggedIn();
        // as the detail pages do: favourite two articles, read them the other way round
        int[] done = new int[1];
        // The callback counts finished requests; waiting for the first before sending the second
        // fixes the order the server receives them in.
        HomBiz.getInstance().collection(main, "10001", 0, (c, m, d) -> done[0]++);
        waitFor("the first favourite", () -> done[0] == 1);
        HomBiz.getInstance().collection(main, "10002", 0, (c, m, d) -> done[0]++);
        BehaviourUtil.collectBehaviour(main, "10002", 10, 30, "", 0, 0, 0, 0);
        waitFor("the second favourite", () -> done[0] == 2);
        BehaviourUtil.collectBehaviour(main, "10001", 10, 30, "", 0, 0, 0, 0);
        FragmentActivity fav = (FragmentActivity) entry(main, 0);
        waitFor("the favourites", () -> collected(fav).size() == 2);
        // Favourites list the newest first: 10002 was added last and is at index 0.
        assertEquals("10002", collected(fav).get(0).globalId);
        tap(fav, "tv_edit");
        CheckBox all = view(fav, "cb_all_choose");
        all.setPressed(true);
        all.performClick();
        // Select-all ticks both rows, so the delete label shows the count 2.
        assertEquals("删除(2)", ((TextView) view(fav, "tv_delete")).getText().toString());
        tap(fav, "tv_delete");
        waitFor("the list emptied", () -> collected(fav).isEmpty());
        // Relaunching the same intent reloads the list from the server, so the empty view shows
        // the delete reached it.
        FragmentActivity again = (FragmentActivity) launch(fav.getIntent());
        waitFor("the empty favourites", () -> view(again, "ll_no_collection").getVisibility() == View.VISIBLE);
        FragmentActivity history = (FragmentActivity) entry(main, 1);
        // History is the same page opened with type 2, so collected reads it too.
        assertEquals(2, history.getIntent().getIntExtra("type", 0));
        waitFor("the history", () -> collected(history).size() == 2);
        // History lists the latest read first: 10001 was read last.
        assertEquals("10001", collected(history).get(0).globalId);
    }

    @Test
    public void settingsAutoPlayTextSizeAndCache() throws Exception {
        // Entry 6 is settings; video_remind is 0 or 1, so one tap turns it into 1 - autoPlay, in
        // storage and in MyApplication.automaticallPlay.
        Activity page = entry(userTab(), 6);
        int autoPlay = SpUtil.getInstance(page).getIntegerValue("video_remind");
        tap(page, "image_state");
        assertEquals(1 - autoPlay, SpUtil.getInstance(page).getIntegerValue("video_remind"));
        assertEquals(1 - autoPlay, MyApplication.automaticallPlay);
        tap(page, "rl_textsize");
        android.widget.SeekBar bar = ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("textsize_seekbar"));
        android.widget.SeekBar.OnSeekBarChangeListener l = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(100);
        // The listener is called by hand after setProgress, as a drag would: a user change to 100,
        // then the end of tracking, which saves the size.
        l.onProgressChanged(bar, 100, true);
        l.onStopTrackingTouch(bar);
        ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("image_cancle")).performClick();
        // Progress 100 selects the fourth label of the textsize array (index 3), shown in tv_size
        // after the dialog closes.
        assertEquals(Res.getStringArray("textsize")[3], ((TextView) view(page, "tv_size")).getText().toString());
        java.io.File junk = new java.io.File(page.getCacheDir(), "junk.bin");
        // A 2048-byte file in the cache dir gives the clear something to delete; after the
        // confirm, the toast starts with 清除成功 and the file is gone.
        java.nio.file.Files.write(junk.toPath(), new byte[2048]);
        tap(page, "clear_cache");
        String toast = toastAfter(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertTrue(toast, toast.startsWith("清除成功"));
        assertFalse(junk.exists());
    }

    @Test
    public void messagesListAndRead() {
        MainActivity main = loggedIn();
        Activity page = entry(main, 2);
        androidx.recyclerview.widget.RecyclerView list = view(page, "xRecyclerView");
        // Waits for the fragment's list of two messages; the first is unread (isRead 0).
        waitFor("the messages", () -> field(find((FragmentActivity) page, MyMessageFragment.class), "list", List.class).size() == 2);
        MessageBean first = (MessageBean) field(find((FragmentActivity) page, MyMessageFragment.class), "list", List.class).get(0);
        assertEquals("欢迎使用", first.title);
        assertEquals(0, first.isRead);
        ((com.android.jsbcmasterapp.base.BaseViewHolder) list.findViewHolderForAdapterPosition(1)).item.performClick();
        // Clicking the row at adapter position 1 marks list entry 0 read, so the adapter has one
        // row ahead of the messages.
        waitFor("the message read", () -> first.isRead == 1);
        // Reopening reloads from the server, and the read flag comes back as 1.
        Activity again = launch(page.getIntent());
        waitFor("the messages again", () -> !field(find((FragmentActivity) again, MyMessageFragment.class), "list", List.class).isEmpty());
        assertEquals(1, ((MessageBean) field(find((FragmentActivity) again, MyMessageFragment.class), "list", List.class).get(0)).isRead);
    }

    @Test
    public void reservationsListAndDelete() {
        MainActivity main = userTab();
        // The programme starts an hour ahead (3600_000 ms); addAppointment stores it and returns
        // true.
        EPGDetailBean bean = new EPGDetailBean();
        bean.ID = "epg-1";
        bean.channelId = "c1";
        bean.ProgramName = "晚间新闻";
        bean.timeStamp = System.currentTimeMillis() + 3600_000L;
        assertTrue(AppointmentUtils.getInstance().addAppointment(main, "2026-12-16", bean, null));
        Activity page = entry(main, 3);
        androidx.recyclerview.widget.RecyclerView list = view(page, "recyclerView");
        // The page lists the stored reservation as soon as it opens, with no wait, and hides
        // ll_no_data.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, view(page, "ll_no_data").getVisibility());
        tap(page, "tv_edit");
        CheckBox all = view(page, "cb_all_choose");
        all.performClick();
        assertEquals("删除(1)", ((TextView) view(page, "tv_delete")).getText().toString());
        tap(page, "tv_delete");
        // Deleting the only row empties the adapter at once and shows ll_no_data.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(page, "ll_no_data").getVisibility());
    }
}
