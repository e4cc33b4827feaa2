/*
 * Checks the rules beneath the media journeys directly, through the business layer and the player
 * service instead of taps. It covers the programme guide returned for a channel, booking
 * programmes into the local appointment store with a scheduled local notification, and
 * RadioPlayService's playlist advance, pause and live playback. channel() turns HomBiz's
 * asynchronous callback into a blocking call. The tests reuse MediaJobsTest's field and videoIn
 * helpers.
 */
package com.android.jsbcmasterapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** Rules under M2-M4: the programme guide's days and times, bookings, the player's state. */
@RunWith(AppRun.Runner.class)
public class MediaRulesTest extends AppRun {

    /**
     * Blocks until HomBiz answers and returns the data it passed, which is null for an unknown
     * channel.
     */
    static ChannelDetailBean channel(MainActivity main, String id) {
        ChannelDetailBean[] got = new ChannelDetailBean[1];
        int[] code = {0};
        HomBiz.getInstance().getAudioLiveDetail(main, id, "10721", "7", (c, m, d) -> {
            // A reply code of 0 is stored as 1, so the wait can tell any reply from no reply at
            // all.
            code[0] = c == 0 ? 1 : c;
            got[0] = d;
        });
        waitFor("the channel", () -> code[0] != 0);
        return got[0];
    }

    @Test
    public void guideMarksTodayAndTheProgrammeOnAir() {
        MainActivity main = startApp();
        ChannelDetailBean radio = channel(main, "9001");
        // Seven days in the guide with today at index 5, so five days before today and one after.
        assertEquals(7, radio.epg.EPG.size());
        assertEquals(5, radio.today_index);
        assertEquals(5, radio.epg.nowPlayDateIndex);
        EPGBean today = radio.epg.EPG.get(5);
        LocalDate date = LocalDate.now();
        assertTrue(today.isSelected);
        assertFalse(radio.epg.EPG.get(6).isSelected);
        // The month is unpadded and the day padded to two digits: on the 3rd of May these read
        // "5月" and "03日".
        assertEquals(date.getMonthValue() + "月", today.month);
        assertEquals(String.format("%02d日", date.getDayOfMonth()), today.day);
        EPGDetailBean morning = today.Data.get(1);
        // startHourTimeStamp counts milliseconds from midnight: a 06:00 start is 6 × 3 600 000 =
        // 21 600 000.
        assertEquals(6 * 3600_000L, morning.startHourTimeStamp);
        assertEquals("06:00 - 09:00", morning.TimePeriod);
        assertEquals("21:00 - 23:59", today.Data.get(6).TimePeriod);
        assertTrue(morning.audioReplayUrl.endsWith("/media/r9001-replay.m3u8"));
        long now = System.currentTimeMillis();
        EPGDetailBean onAir = today.Data.get(today.nowPlayEpgIndex);
        // nowPlayEpgIndex points at the slot whose start and end bracket the current time.
        assertTrue(onAir.timeStamp < now && onAir.endTimeStamp > now);
        // another day has no programme on air; an unknown channel fails
        assertEquals(0, radio.epg.EPG.get(6).nowPlayEpgIndex);
        assertNull(channel(main, "404"));
    }

    @Test
    public void bookingsTakeFutureProgrammesOnceAndLeadToTheirChannel() {
        MainActivity main = startApp();
        AppointmentUtils booking = AppointmentUtils.getInstance();
        AppointmentDBDao store = new AppointmentDBDao();
        EPGDetailBean past = new EPGDetailBean();
        past.ID = "8001-past";
        past.timeStamp = System.currentTimeMillis() - 60_000;
        // A programme that started a minute ago is refused with a toast, and nothing is stored.
        assertFalse(booking.addAppointment(main, "", past, null));
        assertEquals("节目已开始，无法预约", ShadowToast.getTextOfLatestToast());
        assertNull(store.queryNidByEpgId(past.ID));

        EPGDetailBean show = new EPGDetailBean();
        show.ID = "8001-next";
        show.ProgramName = "新闻联播";
        show.channelId = "8001";
        show.timeStamp = System.currentTimeMillis() + 3600_000;
        // A programme an hour ahead is accepted, and its nid is both set on the bean and written
        // to the store.
        assertTrue(booking.addAppointment(main, "2026-12-16", show, null));
        String nid = store.queryNidByEpgId(show.ID);
        assertEquals(show.nid, nid);
        // Booking the same programme a second time is refused.
        assertFalse(booking.addAppointment(main, "2026-12-16", show, null));
        // the notification opens the TV channel
        Object note = JPushInterface.localNotifications.get(Long.parseLong(nid));
        // The notification's extras go to the push router as a delivered push would.
        RedirectUtil.pushData(main, (String) MediaJobsTest.field(note, "extras"));
        Intent tv = nextStarted(main);
        assertEquals("com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity", tv.getComponent().getClassName());
        assertEquals("8001", tv.getStringExtra("channelId"));
        // the TV channel plays live (standard line on mobile data) with its guide
        android.app.Activity screen = launch(tv);
        android.widget.TextView name = screen.findViewById(Res.getWidgetID("tv_title"));
        waitFor("the TV channel", () -> "江苏卫视".equals(String.valueOf(name.getText())));
        android.widget.VideoView video = MediaJobsTest.videoIn(screen.findViewById(Res.getWidgetID("ll_videoview")));
        // On mobile data the standard-definition stream is chosen.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/media/t8001-sd.m3u8"));
        assertEquals(8, ((android.widget.ListView) screen.findViewById(Res.getWidgetID("rv_content"))).getCount());

        // Cancelling removes both the stored booking and the scheduled notification.
        booking.cancalAppointment(main, show, 0);
        assertNull(store.queryNidByEpgId(show.ID));
        assertNull(JPushInterface.localNotifications.get(Long.parseLong(nid)));
    }

    static AudioBean audio(String url) {
        // A 1000 ms duration lets each item finish quickly once the main looper is advanced.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioBean a = new AudioBean();
        a.url = url;
        return a;
    }

    @Test
    public void playerGoesOnToTheNextItemAndPlaysPastProgrammesBack() {
        MainActivity main = startApp();
        RadioPlayService player = Robolectric.setupService(RadioPlayService.class);
        player.setContext(RuntimeEnvironment.getApplication());
        player.playMusic(Arrays.asList(audio("http://x/1.mp3"), audio("http://x/2.mp3")), 0);
        // Advancing the main looper 1.5 s lets the 1 s first item finish and the service move on
        // to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("http://x/2.mp3", player.url);
        assertEquals(1, player.getCurrenPlayIndex());
        assertTrue(player.isPlaying);
        // While an item plays, this toggle returns true and leaves the player paused.
        assertTrue(player.setStartOrPausePlay());
        assertFalse(player.isPlaying);
        // live: the programme before the one on air plays back over its own hours
        ChannelDetailBean radio = channel(main, "9001");
        EPGBean today = radio.epg.EPG.get(radio.today_index);
        // Registers media info for the live URL of today's first slot, so playLive can prepare it
        // at the on-air index.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(today.Data.get(0).audioLiveUrl), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        player.playLive(radio, radio.today_index, today.nowPlayEpgIndex);
        assertTrue(player.isLive && !player.isPlayLiveBack());
        // Runs only when a programme aired before the current one today; at index 0 the replay
        // check is skipped.
        if (today.nowPlayEpgIndex > 0) {
            EPGDetailBean before = today.Data.get(today.nowPlayEpgIndex - 1);
            // The replay URL takes the slot's start and end in whole seconds: a slot from 1 000
            // 000 000 000 ms to 1 000 003 600 000 ms gives
            // starttime=1000000000&endtime=1000003600.
            String back = before.audioReplayUrl + "?starttime=" + before.timeStamp / 1000 + "&endtime=" + before.endTimeStamp / 1000;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(back), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
            // frontMusic steps back one programme and switches the player to that programme's
            // replay.
            player.frontMusic();
            assertEquals(back, player.url);
            assertTrue(player.isPlayLiveBack());
        }
    }
}
