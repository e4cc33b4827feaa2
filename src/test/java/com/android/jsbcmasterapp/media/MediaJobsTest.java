/*
 * Drives five user journeys end to end under Robolectric. A pushed article id is routed into a
 * video detail, audio player, radio channel or live room screen. The test then taps views looked
 * up by resource name and waits for titles, player flags, toasts, notifications or chat lines to
 * settle. Before each test the player service's binder is handed to every connection the app
 * opened while starting, so the app's player is connected when the journeys begin. The static
 * helpers openPushed, field, find, videoIn, tapRow and backLeavesFullScreenThenThePage are shared
 * with MediaRulesTest.
 */
package com.android.jsbcmasterapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.audio.RadioDetailActivity;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.audio.RadioPlayerActivity;
import com.android.jsbcmasterapp.audio.view.RadioDemandDialog;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.user.activity.MyOrderActivity;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.VideoViewController;
import com.android.jsbcmasterapp.model.me.MeBiz;

import io.socket.client.IO;
import io.socket.client.Socket;

import com.android.jsbcmasterapp.service.RadioPlayService;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** M1-M5: video detail, audio player, radio detail, schedule and reservations, live room. */
@RunWith(AppRun.Runner.class)
public class MediaJobsTest extends AppRun {

    /** The system's part: binding the app's player service hands over the service's binder. */
    @Before
    public void bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service through Robolectric's lifecycle and takes its binder directly,
        // passing null as the bind intent.
        IBinder binder = Robolectric.setupService(RadioPlayService.class).onBind(null);
        // the app bound it while starting (Robolectric had no binder to hand over then)
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            // Every recorded connection gets the same binder with a component name for
            // RadioPlayService; with no connections recorded the loop does nothing.
            c.onServiceConnected(new ComponentName(app, RadioPlayService.class), binder);
        }
    }

    /** A push names an article; the app routes it the way a tap in a feed does. */
    static <T extends FragmentActivity> T openPushed(MainActivity main, int articleType, String globalId) {
        // Articles that carry no second id get an empty extraId.
        return openPushed(main, articleType, globalId, "");
    }

    static <T extends FragmentActivity> T openPushed(MainActivity main, int articleType, String globalId, String extraId) {
        // The push payload is JSON whose "data" field is itself a JSON string, which is why the
        // escaping is doubled. For type 40 and id "10201" the inner object reads
        // {"articleType":40,"globalId":"10201","extraId":""}. Ids are pasted in unescaped, so they
        // must not contain quotes or backslashes.
        RedirectUtil.pushData(main, "{\"data\":\"{\\\"articleType\\\":" + articleType + ",\\\"globalId\\\":\\\""
                + globalId + "\\\",\\\"extraId\\\":\\\"" + extraId + "\\\"}\"}");
        // pushData makes main start a screen, and the intent it started is launched here. The
        // result is cast to the caller's T only at the call site, so a wrong T fails there with a
        // ClassCastException.
        return launch(nextStarted(main));
    }

    /** What the push SDK keeps of a local notification (the stand-in has no getters). */
    static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, so a field declared in a
            // superclass is not found and ends as an AssertionError.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes a test failure instead of a checked
            // exception the callers would have to declare.
            throw new AssertionError(e);
        }
    }

    static View find(android.app.Activity a, String id) {
        // Resolves the view id from its resource name at runtime through Res.getWidgetID.
        return a.findViewById(Res.getWidgetID(id));
    }

    static VideoView videoIn(View parent) {
        // Depth-first search that returns the first VideoView in child order. It returns null for
        // a subtree without one, and also for a null parent, since instanceof is false on null.
        if (parent instanceof VideoView) return (VideoView) parent;
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                VideoView v = videoIn(((ViewGroup) parent).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void videoDetailPlaysTheVideoWithItsRecommendations() {
        MyApplication.automaticallPlay = 0;
        MainActivity main = startApp();
        // Type 40 with id 10201 routes to the video detail screen.
        FragmentActivity detail = openPushed(main, 40, "10201");
        TextView title = (TextView) find(detail, "tv_title");
        waitFor("video detail", () -> "视频：太湖边的清晨".equals(String.valueOf(title.getText())));
        // on mobile data (Robolectric's network) the code asks before playing
        assertEquals(View.VISIBLE, find(detail, "rl_traffic_tips").getVisibility());
        // Accepting the traffic prompt is what starts playback, so the player asserts below only
        // hold after this click.
        find(detail, "tv_keep_play").performClick();
        // The VideoView is searched for inside the container rather than kept, and it is searched
        // again after a recommendation is opened.
        VideoView video = videoIn(find(detail, "ll_videoview"));
        ShadowVideoView player = shadowOf(video);
        assertTrue(player.getVideoPath().endsWith("/media/v10201.mp4"));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        AbsListView grid = (AbsListView) find(detail, "gridview");
        // The grid holds the recommendations, and three come back for this video.
        assertEquals(3, grid.getAdapter().getCount());
        // like once; a second like is answered by the page itself
        find(detail, "prisedbtn").performClick();
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((TextView) find(detail, "prisednum_tv")).getText().toString());
        find(detail, "prisedbtn").performClick();
        waitFor("the repeated like", () -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        // a recommendation takes the screen's place and plays
        grid.getAdapter().getView(0, null, grid).performClick();
        waitFor("the recommended video", () -> "视频：秦淮河灯会".equals(String.valueOf(title.getText())));
        assertTrue(shadowOf(videoIn(find(detail, "ll_videoview"))).getVideoPath().endsWith("/media/v10701.mp4"));
        // in full screen the first Back returns to the page, the next one leaves it
        backLeavesFullScreenThenThePage(detail);
    }

    /**
     * Enters full screen through the controller. One Back must then only leave full screen and
     * keep the page, and a second Back must finish it. Both the video detail and the live room
     * tests use this check.
     */
    static void backLeavesFullScreenThenThePage(FragmentActivity page) {
        VideoViewController controller = (VideoViewController) find(page, "controller");
        controller.changeScreen();
        page.onBackPressed();
        assertFalse(controller.isFullScreen);
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    static RadioPlayService player() {
        // Returns the player held by the application, not a fresh service, so the asserts read the
        // same state the screens drive.
        return ((MyApplication) RuntimeEnvironment.getApplication()).playService;
    }

    @Test
    public void audioArticlePlaysInThePlayerAndTheMiniPlayerFollows() {
        String url = "http://127.0.0.1:18080/media/a10711.mp3";
        // Robolectric's MediaPlayer needs media info registered for a data source before it can
        // prepare it. This registers 180 000 ms, three minutes, for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        MainActivity main = startApp();
        // Type 50 routes to RadioPlayerActivity, as the next line checks.
        FragmentActivity radio = openPushed(main, 50, "10711");
        assertEquals(RadioPlayerActivity.class, radio.getClass());
        TextView title = (TextView) find(radio, "radio_title_tv");
        // Waits on both the title and the service's isPlaying flag, since loading the article and
        // preparing the audio finish separately.
        waitFor("the audio to play", () -> "江苏故事：运河人家".equals(String.valueOf(title.getText())) && player().isPlaying);
        assertEquals(url, player().url);
        assertEquals("江苏故事", ((TextView) find(radio, "tv_topbar_title")).getText().toString());
        // play_btn toggles, so the first click pauses and the second resumes.
        find(radio, "play_btn").performClick();
        waitFor("pause", () -> !player().isPlaying);
        find(radio, "play_btn").performClick();
        waitFor("play again", () -> player().isPlaying);
        // the list button shows what plays on demand
        find(radio, "list_btn").performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof RadioDemandDialog && list.isShowing());
        list.dismiss();
        // back on the main screen the mini player shows what plays; a tap opens the player again
        radio.onBackPressed();
        // The mini player is found by its tag inside the main screen's content view, not by an id.
        View mini = main.findViewById(android.R.id.content).findViewWithTag("radio_play_view");
        assertEquals(View.VISIBLE, mini.getVisibility());
        mini.performClick();
        assertEquals(RadioPlayerActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Live stream of channel 9001. Tests register media info for it before it is played.
     */
    static final String RADIO_LIVE = "http://127.0.0.1:18080/media/r9001.m3u8";

    /** The radio channel article (type 81) with its programme guide loaded. */
    static FragmentActivity openRadioChannel(MainActivity main) {
        // Type 81 with extraId 9001 opens channel 9001 through article 10721.
        FragmentActivity detail = openPushed(main, 81, "10721", "9001");
        TextView name = (TextView) find(detail, "radio_title");
        ListView list = (ListView) find(detail, "rv_content");
        // Waits until both the channel name and all seven rows of the programme list are shown.
        waitFor("the radio channel", () -> "江苏新闻广播".equals(String.valueOf(name.getText())) && list.getCount() == 7);
        return detail;
    }

    @Test
    public void radioChannelPlaysTheProgrammeOnAir() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO_LIVE), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        MainActivity main = startApp();
        FragmentActivity detail = openRadioChannel(main);
        ListView list = (ListView) find(detail, "rv_content");
        TvLiveContentAdapter programmes = (TvLiveContentAdapter) list.getAdapter();
        // Finds the programme airing now by comparing each row's start and end with the wall
        // clock. The last match wins, and with no match onAir stays -1 when passed to getView.
        long now = System.currentTimeMillis();
        int onAir = -1;
        for (int i = 0; i < programmes.getCount(); i++) {
            // right_list is read in step with getCount(), so the adapter's count must match that
            // list's size.
            EPGDetailBean p = (EPGDetailBean) programmes.right_list.get(i);
            if (p.timeStamp < now && p.endTimeStamp > now) onAir = i;
        }
        // Tapping the on-air row opens the player screen and starts live playback.
        programmes.getView(onAir, null, list).performClick();
        assertEquals(RadioPlayerActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        waitFor("the live radio", () -> player().isPlaying);
        assertTrue(player().isLive);
        assertEquals(RADIO_LIVE, player().url);
        // Back first closes the mini player's first-time hint and keeps the page
        assertTrue(detail.findViewById(android.R.id.content).findViewWithTag("radio_play_guide").isShown());
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bookedProgrammeShowsInMyReservationsAndLeadsBackToTheChannel() {
        MainActivity main = startApp();
        FragmentActivity detail = openRadioChannel(main);
        RecyclerView days = (RecyclerView) find(detail, "rv_time");
        // The day tabs run from index 0 to 6 with today at 5, so the last index, 6, is tomorrow.
        // It is scrolled into view so its holder exists before the tap.
        int tomorrow = days.getAdapter().getItemCount() - 1;
        days.scrollToPosition(tomorrow);
        waitFor("tomorrow's tab", () -> days.findViewHolderForAdapterPosition(tomorrow) != null);
        // Tapping the tab reloads the list with that day's programmes, and the first of them is
        // then booked.
        tapRow(days, tomorrow);
        ListView list = (ListView) find(detail, "rv_content");
        TvLiveContentAdapter programmes = (TvLiveContentAdapter) list.getAdapter();
        EPGDetailBean first = (EPGDetailBean) programmes.right_list.get(0);
        assertEquals("夜间新闻", first.ProgramName);
        View row = programmes.getView(0, null, list);
        row.findViewById(Res.getWidgetID("tv_appointment")).performClick();
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The row is built again because the earlier view was bound before the booking.
        row = programmes.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(Res.getWidgetID("tv_appointment_success")).getVisibility());
        // a local notification for the programme's start opens the channel
        JPushLocalNotification note = JPushInterface.localNotifications.get(Long.parseLong(first.nid));
        // It is scheduled for the programme's start timestamp.
        assertEquals(first.timeStamp, field(note, "broadcastTime"));
        // Feeding the notification's extras to the push router must open RadioDetailActivity.
        RedirectUtil.pushData(main, (String) field(note, "extras"));
        assertEquals(RadioDetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // my reservations (user centre) list it; a tap opens the channel, which plays live
        FragmentActivity orders = launch(new Intent(main, MyOrderActivity.class));
        RecyclerView booked = (RecyclerView) find(orders, "recyclerView");
        waitFor("my reservations", () -> booked.findViewHolderForAdapterPosition(0) != null);
        // Exactly one reservation is listed, the one booked above.
        assertEquals(1, booked.getAdapter().getItemCount());
        tapRow(booked, 0);
        Intent open = nextStarted(orders);
        // The reservation carries the channel id 9001 as extraId.
        assertEquals("9001", open.getStringExtra("extraId"));
        // Registered just before launch so the live stream can be prepared when the channel starts
        // playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO_LIVE), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        FragmentActivity channel = launch(open);
        waitFor("the channel to play live", () -> player().isPlaying && RADIO_LIVE.equals(player().url));
    }

    /** Taps a list row where the user does: the row's own view inside the app's holder frame. */
    static void tapRow(RecyclerView list, int position) {
        // The holder must already be bound. A null holder fails the instanceof check and then
        // throws NullPointerException on itemView.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // For the app's BaseViewHolder the tapped view is its item field, and other holders use
        // itemView. If the chosen view has no click listener, the holder's itemView is clicked
        // instead.
        View row = holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).item : holder.itemView;
        (row.hasOnClickListeners() ? row : holder.itemView).performClick();
    }

    @Test
    public void liveRoomShowsPostsSwitchesCameraAnglesAndChats() throws Exception {
        MainActivity main = startApp();
        // the chat's messages use xUtils, which starts once the privacy policy is accepted
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // -2 means no reply yet; the login callback replaces it with the result code.
        int[] code = {-2}; // only a logged-in user may chat
        // Logs in with a test account and the appId stored by the app, which defaults to an empty
        // string.
        MeBiz.getInstance().login(main, 1, "13800000000", "123456", "", Utils.obtainData(main, "appId", ""), "", "", "", (c, m, d) -> code[0] = c);
        waitFor("the login", () -> code[0] != -2);
        // Type 70 with extraId 7001 opens live room 7001.
        FragmentActivity room = openPushed(main, 70, "10731", "7001");
        RecyclerView posts = (RecyclerView) find(room, "rv_graphic");
        RecyclerView angles = (RecyclerView) find(room, "rv_perspective");
        // Two posts and two camera angles.
        waitFor("the live room", () -> posts.getAdapter().getItemCount() == 2 && angles.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, angles.getVisibility());
        VideoView video = videoIn(find(room, "ll_videoview"));
        assertTrue(shadowOf(video).getVideoPath().endsWith("/media/l7001-1.m3u8"));
        waitFor("the angles", () -> angles.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second angle switches the stream from l7001-1 to l7001-2.
        tapRow(angles, 1);
        waitFor("the second angle", () -> shadowOf(videoIn(find(room, "ll_videoview"))).getVideoPath().endsWith("/media/l7001-2.m3u8"));

        // another viewer joins room 7001 of the chat server; both are counted, both get what either says
        IO.Options opts = new IO.Options();
        // forceNew gives this viewer its own connection instead of reusing a cached manager for
        // the same server in this process.
        opts.forceNew = true;
        Socket other = IO.socket(Urls.NODE_SERVER, opts);
        List<String> heard = new CopyOnWriteArrayList<>();
        // The listener is attached before connect so no early message is missed. The list is
        // copy-on-write because the socket's thread adds to it while the test thread reads it.
        other.on("clientreceived", args -> heard.add(args[0].toString()));
        other.connect();
        // A type 1011 message joins room 7001.
        other.emit("clientsent", "{\"type\":1011,\"roomId\":\"7001\"}");
        TextView people = (TextView) find(room, "tv_people"), chat = (TextView) find(room, "tv_chat");
        waitFor("two in the room", () -> "2人在线".equals(people.getText().toString()));
        ((EditText) find(room, "et_msg")).setText("大家好");
        find(room, "tv_send").performClick();
        waitFor("the own line", () -> chat.getText().toString().endsWith("：大家好"));
        // The other viewer must receive the sent text inside its JSON payload.
        waitFor("the other viewer to hear it", () -> heard.stream().anyMatch(m -> m.contains("\"message\":\"大家好\"")));
        // A type 1 message from the other viewer must appear as its user name and text joined by
        // "：".
        other.emit("clientsent", "{\"type\":1,\"roomId\":\"7001\",\"userName\":\"观众\",\"message\":\"你好\"}");
        waitFor("the other's line", () -> "观众：你好".equals(chat.getText().toString()));
        other.disconnect();
        // Disconnecting the second viewer drops the count back to one.
        waitFor("one left", () -> "1人在线".equals(people.getText().toString()));
        // in full screen the first Back returns to the room, the next one leaves it
        backLeavesFullScreenThenThePage(room);
    }
}
