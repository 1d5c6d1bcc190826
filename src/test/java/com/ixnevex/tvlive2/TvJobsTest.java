/*
 * Drives the app through Robolectric against a shared stub server and checks what a viewer sees.
 * Each job test launches BottomNavigationActivity, opens a tab and runs the main looper while
 * network answers arrive. It then checks the station strip, the TvPlayer's URL and state (read by
 * reflection), the guide sheet and guide fragments, toasts, popups and started intents. The rule
 * tests call UITools, TvRadioUtils and ServerConfig directly. The helpers read the launcher and
 * activity fields, so openTvPage or openTab must run before strip, player, view or tapStation.
 * Tests that change stub data, the static day count or the saved config put the old values back in
 * finally blocks.
 */
package com.ixnevex.tvlive2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.tvlive2.data.AppConfiger;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.ui.ShowH5Fragment;
import com.ixnevex.tvlive2.ui.TVRadioMainFragment;
import com.ixnevex.tvlive2.ui.TvProgramFragment;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.xw.dlnaplayer.ui.SearchDialogActivity;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV jobs from the launcher: watch live TV, the programme guide, share, cast, and a station
 * without a stream.
 */
@RunWith(RobolectricTestRunner.class)
public class TvJobsTest {
    /**
     * Tests read station and guide-template records from it to work out the expected counts and
     * URLs, and its baseUrl prefixes every expected stream and share address.
     */
    private StubServer server;
    /**
     * Set by openTab and null until a test opens a tab, which is why tearDown checks it first.
     */
    private ActivityController<BottomNavigationActivity> launcher;
    /**
     * The activity from the latest launch; after a second openTvPage in one test, every view
     * helper looks up views in the new one.
     */
    private BottomNavigationActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
    }

    /** The launcher goes with its test, so no late answer reaches its views in the next test. */
    @After
    public void tearDown() {
        if (launcher != null) {
            // Runs the lifecycle back down in the order Android would: pause, then stop, then
            // destroy.
            launcher.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void watchesLiveTvSwitchesQualityAndGoesFullscreenAndBack() {
        openTvPage();
        // Counts only stub stations whose status is 2; the next assertion expects the strip to
        // list exactly those.
        int shown = 0;
        for (JsonElement e : server.list("tv_stations")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 2) {
                shown++;
            }
        }
        assertEquals(shown, strip().getAdapter().getItemCount());
        // On open, the first listed station is already selected.
        assertEquals("综合频道", text(R.id.tv_station_name));
        TvPlayer player = player();

        // Position 2 of the strip is 经济生活. Its stream starts asynchronously, so the test waits for
        // the playing state before checking the URL.
        tapStation(2);
        waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals("经济生活", text(R.id.tv_station_name));
        assertEquals(server.baseUrl + "/static/tv3.m3u8", url(player));

        TextView sharpness = player.findViewById(R.id.tv_sharpness);
        // This station offers several qualities, so the button shows, starting on 标清.
        assertEquals(View.VISIBLE, sharpness.getVisibility());
        assertEquals("标清", sharpness.getText().toString());
        sharpness.performClick();
        // Robolectric records the last popup shown in the application; the quality list lives in
        // its content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView qualities = popup.getContentView().findViewById(R.id.popup_listView);
        // Idling lets the ListView lay out its rows, so getChildAt(1) returns a row to click.
        idle();
        assertEquals(3, qualities.getCount());
        // Picking row 1 closes the popup, relabels the button 高清 and restarts playback on the _hd
        // stream.
        qualities.performItemClick(qualities.getChildAt(1), 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("高清", sharpness.getText().toString());
        waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(server.baseUrl + "/static/tv3_hd.m3u8", url(player));

        // Fullscreen builds a second TvPlayer attached to the window. GSYVideoManager's listener
        // moves to it, and it carries on with the same hd URL, still playing.
        player.getFullscreenButton().performClick();
        assertTrue(player.getScreenState());
        TvPlayer full = (TvPlayer) GSYVideoManager.instance().listener();
        assertNotSame(player, full);
        assertTrue(full.isAttachedToWindow());
        assertEquals(server.baseUrl + "/static/tv3_hd.m3u8", url(full));
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, state(full));

        // Back is consumed (returns true) by leaving fullscreen. The copy detaches, the listener
        // returns to the original player, which keeps playing, and the activity does not finish.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(player.getScreenState());
        assertFalse(full.isAttachedToWindow());
        assertSame(player, GSYVideoManager.instance().listener());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, state(player));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theGuidePagesReplaysAPastProgrammeAndHoldsBackAFutureOne() {
        openTvPage();
        // The first station has chat and programme guide: the name row with the guide button shows.
        assertTrue(view(R.id.tv_show).isShown());
        // The guide button opens the programme guide as a dialog, the latest one Robolectric has
        // seen.
        view(R.id.image_showList).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        ListView days = sheet.findViewById(R.id.listview_day);
        idle();
        // The day list holds seven days, newest first: index 0 is today and checked, and index 1
        // is yesterday, both compared as MM-dd.
        assertEquals(7, days.getCount());
        WeekDayBean today = (WeekDayBean) days.getItemAtPosition(0);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")), today.getDay());
        assertTrue(today.isChecked());
        assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM-dd")),
                ((WeekDayBean) days.getItemAtPosition(1)).getDay());

        RecyclerView shows = sheet.findViewById(R.id.show_recycler);
        // perDay is the slot count of station 1's stub template. The sheet first shows a page of
        // 10 rows, so the remaining rows arrive only after a load-more.
        int perDay = server.find("tv_program_templates", "tv_id", 1).getAsJsonArray("slots").size();
        waitFor(() -> shows.getAdapter().getItemCount() == 10);
        // Kept so that later waits can tell when another day's first page has replaced today's.
        List<String> todayNames = names(shows);

        // Yesterday: every programme has ended and offers its replay.
        days.performItemClick(days.getChildAt(1), 1, 1);
        // The list changing shows the new day has loaded, and the checked flag has moved from row
        // 0 to row 1.
        waitFor(() -> !names(shows).equals(todayNames));
        assertTrue(((WeekDayBean) days.getItemAtPosition(1)).isChecked());
        assertFalse(((WeekDayBean) days.getItemAtPosition(0)).isChecked());
        loadMore(sheet.findViewById(R.id.refreshLayout));
        waitFor(() -> shows.getAdapter().getItemCount() == perDay);

        // Asks the API directly for yesterday's guide, blocking for the first answer, to learn
        // which replay URL and name the first row should produce.
        TvProgramData.DataBean.ListBean first = Api.getInstance().service
                .tvProgramList(1, 1, LocalDate.now().minusDays(1).toString()).blockingFirst().getData().getList().get(0);
        assertEquals("回看", label(shows, 0));
        // Tapping a past row plays its replay URL and puts 正在播放: plus its name in the name row.
        // The row's label becomes 回看中, and the quality button hides for a replay.
        row(shows, 0).findViewById(R.id.tv_butoom).performClick();
        TvPlayer player = player();
        waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(first.getReplay_url(), url(player));
        assertEquals("正在播放:" + first.getTv_program_name(), text(R.id.tv_show));
        assertEquals("回看中", label(shows, 0));
        assertEquals(View.GONE, player.findViewById(R.id.tv_sharpness).getVisibility());

        // Today's last programme (23:00) has not started before 23:00; after that no row is ahead.
        if (LocalTime.now().getHour() < 23) {
            // Switching back to today is confirmed by the names matching the saved first page
            // again, and then the whole day is loaded.
            days.performItemClick(days.getChildAt(0), 0, 0);
            waitFor(() -> names(shows).equals(todayNames));
            loadMore(sheet.findViewById(R.id.refreshLayout));
            waitFor(() -> shows.getAdapter().getItemCount() == perDay);
            assertEquals("待播", label(shows, perDay - 1));
            // Tapping a programme that has not started only shows the toast, and the player stays
            // on yesterday's replay.
            row(shows, perDay - 1).findViewById(R.id.tv_butoom).performClick();
            assertEquals("还没到播放时间，请耐心等待", ShadowToast.getTextOfLatestToast());
            assertEquals(first.getReplay_url(), url(player));
        }
    }

    @Test
    public void theStationsTabGuidePagesAndSwitchesDay() {
        // On the 电视频道 tab, stations are found by their shown name anywhere in the tab's view tree.
        Fragment stations = openTab("电视频道");
        waitFor(() -> find(stations.getView(), "经济生活") != null);
        find(stations.getView(), "经济生活").performClick();
        TvPlayer player = stations.getView().findViewById(R.id.tvPlayer);
        waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(server.baseUrl + "/static/tv3.m3u8", url(player));

        View guide = null;
        // Picks the child guide fragment made for station 3 from its radio_tv_id argument; with
        // none, guide stays null and the lookup below throws.
        for (Fragment f : stations.getChildFragmentManager().getFragments()) {
            if (f instanceof TvProgramFragment && f.getArguments().getInt("radio_tv_id") == 3) {
                guide = f.getView();
            }
        }
        RecyclerView shows = guide.findViewById(R.id.show_recycler);
        SmartRefreshLayout refresh = guide.findViewById(R.id.refreshLayout);
        int perDay = server.find("tv_program_templates", "tv_id", 3).getAsJsonArray("slots").size();
        // Also waits for the refresh layout to settle, so the load-more that follows is not
        // refused.
        waitFor(() -> shows.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);
        List<String> todayNames = names(shows);
        loadMore(refresh);
        waitFor(() -> shows.getAdapter().getItemCount() == perDay && refresh.getState() == RefreshState.None);

        // On this tab the day strip is a RecyclerView rather than the sheet's ListView, still with
        // seven days.
        RecyclerView days = guide.findViewById(R.id.listview_day);
        assertEquals(7, days.getAdapter().getItemCount());
        // Yesterday reloads a first page of 10 rows, and every one has ended, so each offers 回看.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shows.getAdapter().getItemCount() == 10 && !names(shows).equals(todayNames));
        for (int i = 0; i < 10; i++) {
            assertEquals("回看", label(shows, i));
        }
    }

    /**
     * On 电视频道 the guide's programme on air goes back to the station's stream, its m3u8 when it
     * has no plain URL. A stream error reloads the stations; a page picked after that acts once.
     */
    @Test
    public void theStationsTabGoesBackLiveAndActsOnceAfterAStreamError() {
        JsonObject tv1 = server.find("tv_stations", "tv_id", 1);
        JsonObject tv2 = server.find("tv_stations", "tv_id", 2);
        // Deep copies keep the original url and m3u8 values for the finally block.
        JsonObject saved1 = tv1.deepCopy();
        JsonObject saved2 = tv2.deepCopy();
        try {
            // The edits and the restore below both hold server.data, the object the stub data is
            // locked on.
            synchronized (server.data) {
                // An empty url leaves station 1 with only its m3u8, which the guide's on-air row
                // must fall back to.
                tv1.addProperty("url", "");
                // An address the player cannot open.
                tv2.addProperty("m3u8", "tv2.m3u8");
            }
            Fragment stations = openTab("电视频道");
            // The chat page of station 1 is made asynchronously, and its guide button is used
            // below.
            waitFor(() -> chatPage(stations, 1) != null);
            TvPlayer player = stations.getView().findViewById(R.id.tvPlayer);
            chatPage(stations, 1).getView().findViewById(R.id.image_showList).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView shows = sheet.findViewById(R.id.show_recycler);
            // The player's URL is already tv1.m3u8 right after the tap, before playback has
            // started.
            row(shows, onAirOfStation1(sheet)).findViewById(R.id.tv_butoom).performClick();
            assertEquals(server.baseUrl + "/static/tv1.m3u8", url(player));
            waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
            sheet.dismiss();

            // 新闻频道 now carries the unplayable m3u8. The wait expects the player to end up playing
            // tv1.m3u8 again once the error has reloaded the stations.
            find(stations.getView(), "新闻频道").performClick();
            waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING
                    && (server.baseUrl + "/static/tv1.m3u8").equals(url(player)));
            // Clearing the toasts lets the count below cover only the next tap.
            ShadowToast.reset();
            find(stations.getView(), "法治频道").performClick();
            idle();
            // Exactly one error toast for the single tap on 法治频道 shows the pick after the reload
            // acted once.
            assertEquals("播放地址错误", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            synchronized (server.data) {
                tv1.add("url", saved1.get("url"));
                tv2.add("m3u8", saved2.get("m3u8"));
            }
        }
    }

    @Test
    public void sharesTheStationThroughTheChooser() {
        openTvPage();
        // Position 1 is 新闻频道.
        tapStation(1);
        player().findViewById(R.id.image_share).performClick();
        // Sharing starts a chooser that wraps the send intent. The subject is the station name,
        // the text ends with a newline and the station's share page, and a success toast is shown.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("新闻频道", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + server.baseUrl + "/static/share_tv2.html"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castingPausesAndFindsNoDevice() {
        openTvPage();
        tapStation(0);
        TvPlayer player = player();
        waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        View cast = player.findViewById(R.id.image_dlna);
        // The cast button becomes visible only some time after playback starts, so the test waits
        // for it.
        waitFor(() -> cast.getVisibility() == View.VISIBLE);
        // Casting pauses the player and starts SearchDialogActivity with the live stream URL and
        // is_live_show set to true.
        cast.performClick();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, state(player));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.baseUrl + "/static/tv1.m3u8", intent.getStringExtra("video_url"));
        assertTrue(intent.getBooleanExtra("is_live_show", false));

        // The search activity is built from the captured intent; with no device found, its status
        // settles on the dlna_no_device text.
        SearchDialogActivity search = Robolectric.buildActivity(SearchDialogActivity.class, intent).setup().get();
        TextView status = search.findViewById(com.ixnevex.matrixnum.R.id.dlna_status);
        waitFor(() -> status.getText().toString().equals(search.getString(com.ixnevex.matrixnum.R.string.dlna_no_device)));
    }

    @Test
    public void aStationWithoutAStreamSaysSoAndKeepsPlaying() {
        openTvPage();
        tapStation(0);
        TvPlayer player = player();
        waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        // The strip's last station, 法治频道, has no stream. Its name is shown, but the error toast
        // appears and the player keeps playing tv1.m3u8.
        tapStation(strip().getAdapter().getItemCount() - 1);
        assertEquals("法治频道", text(R.id.tv_station_name));
        assertEquals("播放地址错误", ShadowToast.getTextOfLatestToast());
        assertEquals(server.baseUrl + "/static/tv1.m3u8", url(player));
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, state(player));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aProgrammeHasEndedIsOnAirOrHasNotStarted() {
        // Times are epoch seconds passed as decimal strings. Return code 0 means ended, 1 on air
        // and 2 not started; for example, a start of now-3600 and an end of now+3600 gives 1.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(0, UITools.isPlayingState(seconds(now - 7200), seconds(now - 3600)));
        assertEquals(1, UITools.isPlayingState(seconds(now - 3600), seconds(now + 3600)));
        assertEquals(2, UITools.isPlayingState(seconds(now + 3600), seconds(now + 7200)));
        // The day's last programme has no end: on air if it started today, ended if on an earlier day.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(1, UITools.isPlayingState(seconds(midnight), null));
        // An empty end counts like a missing one: a start one second before today's midnight gives
        // 0 (ended).
        assertEquals(0, UITools.isPlayingState(seconds(midnight - 1), ""));
        assertEquals(2, UITools.isPlayingState(seconds(now + 60), null));
    }

    @Test
    public void theDayStripIsAtLeastAWeekNewestFirstWithTodayChecked() {
        int saved = ServerConfig.recentDays;
        try {
            // With 3 configured days the strip still holds 7, the minimum. With 10 it holds 10,
            // index i being today minus i days with its full Chinese weekday name.
            ServerConfig.recentDays = 3;
            List<WeekDayBean> week = UITools.getWeekDay(RuntimeEnvironment.getApplication());
            assertEquals(7, week.size());
            ServerConfig.recentDays = 10;
            List<WeekDayBean> days = UITools.getWeekDay(RuntimeEnvironment.getApplication());
            assertEquals(10, days.size());
            for (int i = 0; i < days.size(); i++) {
                LocalDate day = LocalDate.now().minusDays(i);
                assertEquals(day.format(DateTimeFormatter.ofPattern("MM-dd")), days.get(i).getDay());
                assertEquals(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA), days.get(i).getWeek());
            }
            assertTrue(days.get(0).isChecked());
            assertFalse(days.get(1).isChecked());
            // isToday answers today's weekday name, the same text as the first entry's week.
            assertEquals(UITools.isToday(), days.get(0).getWeek());
        } finally {
            // recentDays is static, so it is put back for the tests that follow.
            ServerConfig.recentDays = saved;
        }
    }

    @Test
    public void theStationChoosesTheChatPageTheGuideOrNeither() {
        openTvPage();
        // 综合频道 has both: chat page with the programme name row.
        assertTrue(view(R.id.linear_web).isShown());
        assertTrue(view(R.id.linear_show_name).isShown());
        assertFalse(view(R.id.frame_tv_show).isShown());

        // Station 1 has a chat page but no guide, so the name row hides.
        tapStation(1);
        assertTrue(view(R.id.linear_web).isShown());
        assertFalse(view(R.id.linear_show_name).isShown());
        assertFalse(view(R.id.frame_tv_show).isShown());

        // Station 2 has a guide and no chat page, so the guide area shows instead.
        tapStation(2);
        assertFalse(view(R.id.linear_web).isShown());
        assertTrue(view(R.id.frame_tv_show).isShown());
        Fragment guide = guideOf(3);
        waitFor(() -> guide.getView() != null
                && ((RecyclerView) guide.getView().findViewById(R.id.show_recycler)).getAdapter().getItemCount() == 10);

        // The next guide station reuses the guide, pointed at the new station.
        tapStation(3);
        // guideOf(0) matches any guide fragment, and it is the same instance. Its showId field,
        // read by reflection, now holds 4, the station at position 3.
        assertSame(guide, guideOf(0));
        assertEquals(4, (int) (Integer) fieldOf(TvProgramFragment.class, guide, "showId"));

        // Station 4 has neither, so both areas hide while the name still updates.
        tapStation(4);
        assertFalse(view(R.id.linear_web).isShown());
        assertFalse(view(R.id.frame_tv_show).isShown());
        assertEquals("少儿频道", text(R.id.tv_station_name));
    }

    @Test
    public void theQualityButtonNeedsTwoLiveStreams() {
        openTvPage();
        TextView sharpness = player().findViewById(R.id.tv_sharpness);
        tapStation(3);
        // Station 3 has fewer than two live streams, so the button hides. Clicking it opens no
        // popup, and none was shown earlier in this test, hence null.
        assertEquals(View.GONE, sharpness.getVisibility());
        sharpness.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        tapStation(1);
        assertEquals(View.VISIBLE, sharpness.getVisibility());
        sharpness.performClick();
        ListView qualities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_listView);
        // Station 1 has exactly two qualities.
        assertEquals(2, qualities.getCount());
    }

    @Test
    public void theProgrammeOnAirInTheGuidePlaysTheStationLive() {
        openTvPage();
        view(R.id.image_showList).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView shows = sheet.findViewById(R.id.show_recycler);
        int onAir = onAirOfStation1(sheet);
        row(shows, onAir).findViewById(R.id.tv_butoom).performClick();
        TvPlayer player = player();
        waitFor(() -> state(player) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(server.baseUrl + "/static/tv1.m3u8", url(player));
        // Back on the live stream no programme is marked as playing.
        assertEquals("直播中", label(shows, onAir));
    }

    @Test
    public void theAppConfigShowsTheMenuRowAndTheCastButton() {
        openTvPage();
        LinearLayout menu = view(R.id.linear_nemu);
        // The menu row shows only once the app config has arrived.
        waitFor(() -> menu.getVisibility() == View.VISIBLE);
        tapStation(0);
        assertEquals(View.VISIBLE, player().findViewById(R.id.image_dlna).getVisibility());

        AppConfig.Config saved = AppConfiger.getInstance().getConfig(activity);
        try {
            Gson gson = new Gson();
            // A round trip through Gson gives an independent copy, so saved keeps the values to
            // restore.
            AppConfig.Config off = gson.fromJson(gson.toJson(saved), AppConfig.Config.class);
            // showMenu 2 hides the menu row, and projectionSwitch false hides the cast button.
            off.showMenu = 2;
            off.projectionSwitch = false;
            AppConfiger.getInstance().saveConfig(activity, off);
            // Once loaded, the saved config is applied without asking the server again.
            TvRadioUtils.getConfig(activity, menu);
            assertEquals(View.GONE, menu.getVisibility());
            // A player reads the config when it is built: a page opened now has no cast button.
            openTvPage();
            tapStation(0);
            assertEquals(View.GONE, player().findViewById(R.id.image_dlna).getVisibility());
        } finally {
            // The saved config persists beyond this test, so the original is saved back.
            AppConfiger.getInstance().saveConfig(activity, saved);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Launches the app; its first tab (电视广播) opens on the 看电视 page, which lists the stations. */
    private void openTvPage() {
        openTab("电视广播");
        waitFor(() -> strip() != null && strip().getAdapter().getItemCount() > 0);
    }

    /** Launches the app and selects the bottom tab with this title; answers the tab's fragment. */
    private Fragment openTab(String title) {
        // Each call builds and sets up a new activity and replaces launcher and activity.
        launcher = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        activity = launcher.get();
        TabLayout tabs = activity.findViewById(com.pelnelix.ventures.R.id.tm_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                // The tab's fragment is looked up by the tag tab plus its index.
                return activity.getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private RecyclerView strip() {
        return activity.findViewById(R.id.recycler_station);
    }

    private TvPlayer player() {
        return activity.findViewById(R.id.tvPlayer);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tapStation(int position) {
        // Scrolling first makes sure a view holder exists for the position. Idling lays it out,
        // and the second idle runs the work the click posts.
        strip().scrollToPosition(position);
        idle();
        strip().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Loads the whole day of station 1 in its guide sheet; answers the row of the programme on air. */
    private int onAirOfStation1(Dialog sheet) {
        RecyclerView shows = sheet.findViewById(R.id.show_recycler);
        // Loads station 1's whole day, then scans the first perDay rows for the first 正在播放 label.
        // The assertion fails if no programme is on air.
        int perDay = server.find("tv_program_templates", "tv_id", 1).getAsJsonArray("slots").size();
        waitFor(() -> shows.getAdapter().getItemCount() == 10);
        loadMore(sheet.findViewById(R.id.refreshLayout));
        waitFor(() -> shows.getAdapter().getItemCount() == perDay);
        int onAir = -1;
        for (int i = 0; i < perDay && onAir < 0; i++) {
            if ("正在播放".equals(label(shows, i))) {
                onAir = i;
            }
        }
        assertTrue(onAir >= 0);
        return onAir;
    }

    /** Pulls up at the end of the list, once the last pull has settled. */
    private static void loadMore(SmartRefreshLayout refresh) {
        // autoLoadMore returns false while a refresh or load is still running, so the test waits
        // for the None state first.
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling bind the row; without this, findViewHolderForAdapterPosition gives
        // null for a row off screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_butoom)).getText().toString();
    }

    private static List<String> names(RecyclerView list) {
        // Reads every row's name, scrolling each one into view in turn.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.tv_show_name)).getText().toString());
        }
        return out;
    }

    /** The first shown TextView under root with this text. */
    private static View find(View root, String text) {
        // Hidden subtrees are skipped, so a name on a page that is not shown never matches. The
        // search is depth-first in child order.
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The made chat page of that station on 电视频道, or null. */
    private static ShowH5Fragment chatPage(Fragment stations, int tvId) {
        for (Fragment f : stations.getChildFragmentManager().getFragments()) {
            // Only a page whose view has been made counts, matched by its show_id argument.
            if (f instanceof ShowH5Fragment && f.getView() != null && f.getArguments().getInt("show_id") == tvId) {
                return (ShowH5Fragment) f;
            }
        }
        return null;
    }

    /** The guide fragment shown in the page's programme area; its argument is the station it started with. */
    private Fragment guideOf(int tvId) {
        Fragment page = null;
        // The TV page is the first child fragment of the TVRadioMainFragment; its own children
        // include the guide.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TVRadioMainFragment) {
                page = f.getChildFragmentManager().getFragments().get(0);
            }
        }
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            // A tvId of 0 matches any guide fragment.
            if (f instanceof TvProgramFragment && (tvId == 0 || f.getArguments().getInt("radio_tv_id") == tvId)) {
                return f;
            }
        }
        throw new AssertionError("no guide");
    }

    private static String seconds(long value) {
        return String.valueOf(value);
    }

    private static String url(GSYBaseVideoPlayer player) {
        return (String) field(player, "mUrl");
    }

    private static int state(GSYBaseVideoPlayer player) {
        return (Integer) field(player, "mCurrentState");
    }

    /** The player keeps its source and state in protected fields, as GSYVideoPlayer does. */
    private static Object field(GSYBaseVideoPlayer player, String name) {
        // getDeclaredField searches only the class named, so these fields must be looked up on
        // GSYBaseVideoPlayer, not on the TvPlayer subclass.
        return fieldOf(GSYBaseVideoPlayer.class, player, name);
    }

    private static Object fieldOf(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs the tasks due now without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) while network answers arrive, until condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Tries at most 150 rounds. Each round moves the looper clock 50 ms and sleeps 20 ms of
        // real time so network threads can post their answers, giving up to 7.5 s of looper time
        // and about 3 s of wall time.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A condition that never held fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
