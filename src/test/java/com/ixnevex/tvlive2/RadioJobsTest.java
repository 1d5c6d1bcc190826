/*
 * Robolectric tests that drive the radio screens through BottomNavigationActivity and
 * ShowListActivity against StubServer.shared(), and take their expected counts and addresses from
 * that server's own lists rather than from fixed numbers. Activities come from launch(type,
 * intent), which records each controller so tearDown can close it. MusicPlayer is one instance per
 * process, so setUp and tearDown both empty its queue. Because answers can come back on other
 * threads, the checks go through waitFor, idle and settle, which advance the main Looper's clock
 * and also sleep in real time. The view lookups walk the tree depth first, and findText and texts
 * skip anything not shown.
 */
package com.ixnevex.tvlive2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.ui.RadioDetailsNewFragment;
import com.ixnevex.tvlive2.ui.ShowH5Fragment;
import com.ixnevex.tvlive2.ui.ShowListActivity;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio jobs of the TV/radio module, run from the launcher against the backend stand-in:
 * listening to a station, a station's albums, the station's interaction page; then the rules they
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioJobsTest {
    /**
     * One shared server for every test; tests that edit its data must put it back, because later
     * tests read the same lists.
     */
    private StubServer server;
    /**
     * Filled only by launch(type, intent); tearDown closes each of these in order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // Each test starts logged out; the login tests expect the chat URL without user parameters
        // at first.
        TMSharedPUtil.clearTMUser(RuntimeEnvironment.getApplication());
        // Granted here so the play button works; playingWithoutTheNotificationPermissionAsksForIt
        // denies it again for its own run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The player is one per process: start each test with nothing held.
        MusicPlayer.getInstance().setMusicList(Collections.emptyList());
        // Every stream the player opens prepares in 100 ms and lasts ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // Runs the lifecycle backwards from resumed, so each activity ends destroyed before
            // the next test.
            c.pause().stop().destroy();
        }
        MusicPlayer.getInstance().setMusicList(Collections.emptyList());
    }

    /**
     * Job: listen to radio on the 广播 tab. Play, pause, a replay from the programme sheet, then
     * another station from the strip.
     */
    @Test
    public void listensToRadioOnTheRadioTab() {
        BottomNavigationActivity activity = launch();
        View page = openTab(activity, "广播");
        // Station data arrives asynchronously; the first station's title showing means the page
        // has loaded.
        waitFor(() -> "新闻广播".equals(text(page, R.id.tv_radio_title)));
        RecyclerView strip = page.findViewById(R.id.recycler_radio_st);
        int shown = 0;
        // Only stations with status 2 are counted, and the strip is expected to hold exactly that
        // many.
        for (JsonElement e : server.list("radio_stations")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 2) {
                shown++;
            }
        }
        assertEquals(shown, strip.getAdapter().getItemCount());
        assertNotNull(findText(strip, "交通之声"));

        MusicPlayer player = MusicPlayer.getInstance();
        AlbumCoverView cover = page.findViewById(R.id.albumCover);
        assertEquals(AlbumCoverView.STATUS_NOT_STARTED, cover.getStatus());
        // The first tap queues just the current station, as a single item.
        page.findViewById(R.id.image_play_radio).performClick();
        assertEquals(1, player.getMusicList().size());
        assertEquals("radio_101", playing(player).getMusicId());
        assertEquals(server.baseUrl + "/static/radio101.m3u8", playing(player).getUrl());
        // Gives the 100 ms prepare time set in setUp room to finish before isPlaying is checked.
        idle(300);
        assertTrue(player.isPlaying());
        assertEquals(AlbumCoverView.STATUS_RUNNING, cover.getStatus());
        // The floating title bar belongs to the launcher, hence the matrixnum R class rather than
        // this module's.
        TextView mini = activity.findViewById(com.ixnevex.matrixnum.R.id.music_float_title);
        assertTrue(mini.isShown());
        assertEquals(playing(player).getTitle(), mini.getText().toString());

        // A second tap pauses, but the play service keeps running.
        page.findViewById(R.id.image_play_radio).performClick();
        assertFalse(player.isPlaying());
        assertTrue(player.isRunningPlayService());
        assertEquals(AlbumCoverView.STATUS_PAUSED, cover.getStatus());

        // Yesterday's programmes have all ended, so each row offers its replay.
        page.findViewById(R.id.image_showList).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView programmes = sheet.findViewById(R.id.show_recycler);
        waitFor(() -> programmes.getAdapter().getItemCount() > 0);
        // A snapshot of today's row texts; the wait below treats any change as yesterday's list
        // having arrived.
        String today = texts(programmes);
        ListView days = sheet.findViewById(R.id.listview_day);
        waitFor(() -> days.getChildCount() > 1);
        // Position 1 of the day list is the day before the one shown first.
        days.performItemClick(days.getChildAt(1), 1, days.getAdapter().getItemId(1));
        // Some slots rotate their names by day, so yesterday's list reads differently.
        waitFor(() -> !texts(programmes).equals(today));
        // No row reads 直播中, so none of yesterday's programmes is live.
        assertNull(findText(programmes, "直播中"));
        // The third laid-out row is turned into its adapter position, because the visible children
        // need not start at position 0.
        int position = programmes.getChildAdapterPosition(programmes.getChildAt(2));
        View row = programmes.getLayoutManager().findViewByPosition(position);
        String name = text(row, R.id.tv_show_name);
        row.findViewById(R.id.tv_butoom).performClick();
        // A replay queues the whole day's list and starts at the tapped row's index.
        assertEquals(programmes.getAdapter().getItemCount(), player.getMusicList().size());
        assertEquals(position, player.getPlayingIndex());
        assertEquals(name, playing(player).getTitle());
        assertTrue(playing(player).getUrl().startsWith(server.baseUrl + "/static/replay/radio"));
        idle(300);
        assertTrue(player.isPlaying());
        assertEquals("正在播放:" + name, text(page, R.id.tv_radio_show));
        // The row is looked up again by position because its view may have been rebound since the
        // tap.
        assertEquals("回听中", text(programmes.getLayoutManager().findViewByPosition(position), R.id.tv_butoom));
        sheet.dismiss();

        // Clicks the strip row that holds the label, not the label itself.
        strip.findContainingItemView(findText(strip, "交通之声")).performClick();
        // Picking a station replaces the replay queue with a single item again.
        assertEquals(1, player.getMusicList().size());
        assertEquals("radio_102", playing(player).getMusicId());
        assertEquals(server.baseUrl + "/static/radio102.m3u8", playing(player).getUrl());
        idle(300);
        assertTrue(player.isPlaying());
        assertEquals("交通之声", text(page, R.id.tv_radio_title));
        assertEquals(AlbumCoverView.STATUS_RUNNING, cover.getStatus());
    }

    /** A second 回听 of the same day plays the tapped programme, not the one queued before it. */
    @Test
    public void aSecondReplayOfTheSameDayPlaysTheTappedProgramme() {
        View page = openTab(launch(), "广播");
        waitFor(() -> "新闻广播".equals(text(page, R.id.tv_radio_title)));
        page.findViewById(R.id.image_showList).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView programmes = yesterdayIn(sheet);
        MusicPlayer player = MusicPlayer.getInstance();
        // Two taps on different rows; the second must move the playing index to its own row, not
        // stay on the first one queued.
        for (int child : new int[]{0, 2}) {
            View row = programmes.getChildAt(child);
            String name = text(row, R.id.tv_show_name);
            int position = programmes.getChildAdapterPosition(row);
            row.findViewById(R.id.tv_butoom).performClick();
            idle(300);
            assertEquals(name, playing(player).getTitle());
            assertEquals(position, player.getPlayingIndex());
            assertTrue(player.isPlaying());
        }
    }

    /**
     * Job: a station's albums. 栏目 opens ShowListActivity for the station, which shows each
     * album as a section of its first items and pages until the last page.
     */
    @Test
    public void opensTheStationsAlbumsAndPagesThem() {
        BottomNavigationActivity activity = launch();
        View page = openTab(activity, "广播");
        // The menu button only counts once it is shown and the station name has loaded.
        waitFor(() -> page.findViewById(R.id.tv_menu).isShown() && "新闻广播".equals(text(page, R.id.tv_station_name)));
        page.findViewById(R.id.tv_menu).performClick();
        // The intent is captured instead of started; it is launched by hand below so its extras
        // can be checked first.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("radio", intent.getStringExtra("show_type"));
        assertEquals(101, intent.getIntExtra("show_id", 0));

        ShowListActivity albums = launch(ShowListActivity.class, intent);
        RecyclerView list = albums.findViewById(R.id.recycler_show);
        waitFor(() -> findText(list, "诗词朗诵") != null);
        // Newest album first, as a title row and then its items.
        assertEquals("诗词朗诵", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("诗词朗诵（1）", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // The first page holds ten albums, each a title row and at most four of its items.
        List<JsonObject> stationAlbums = new ArrayList<>();
        // Rebuilds the first page from server data: albums of type radio for station 101, newest
        // update_time first.
        for (JsonElement e : server.list("tv_albums")) {
            JsonObject a = e.getAsJsonObject();
            if ("radio".equals(a.get("type").getAsString()) && a.get("type_id").getAsInt() == 101) {
                stationAlbums.add(a);
            }
        }
        stationAlbums.sort(Comparator.comparing((JsonObject a) -> a.get("update_time").getAsString()).reversed());
        int rows = 0;
        // Each of the first ten albums adds a title row plus at most four items; for example,
        // albums with 6 and 2 items add 5 and 3 rows.
        for (JsonObject a : stationAlbums.subList(0, 10)) {
            rows += 1 + Math.min(4, a.getAsJsonArray("information_list").size());
        }
        int firstPage = list.getAdapter().getItemCount();
        assertEquals(rows, firstPage);

        SmartRefreshLayout refresh = albums.findViewById(R.id.refreshLayout);
        // autoLoadMore answers true only when it actually starts loading, so the layout must be
        // idle first.
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > firstPage && refresh.getState() == RefreshState.None);
        // Scrolling to the end lays out the last rows, since findText sees only shown views.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> findText(list, "听见乡村") != null);
        // Page 2 is the last one: no more pages are asked for.
        assertFalse(refresh.autoLoadMore());
    }

    /** ShowListActivity without a station says 参数错误 and closes. */
    @Test
    public void albumsWithoutAStationSayTheArgumentIsWrong() {
        // The launcher runs first so its start work is done before ShowListActivity is built.
        launch();
        ShowListActivity albums = launch(ShowListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowListActivity.class).putExtra("show_type", "radio"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(albums.isFinishing());
    }

    /**
     * Job: the station's interaction page. A chat station's page loads its live_url, reloads it
     * with the user after a login, and its tmObj.goToLogin() asks for the login screen.
     */
    @Test
    public void theStationsInteractionPageFollowsTheLogin() throws Exception {
        BottomNavigationActivity activity = launch();
        View page = openTab(activity, "广播");
        // The WebView is created under frame_web once the station's chat page loads.
        waitFor(() -> webView(page.findViewById(R.id.frame_web)) != null);
        WebView web = webView(page.findViewById(R.id.frame_web));
        String chat101 = server.baseUrl + "/static/chat_radio101.html?radio_id=101";
        assertEquals(chat101, shadowOf(web).getLastLoadedUrl());

        // The JavaScript interface comes back untyped from the shadow, so goToLogin is found and
        // called by reflection; setAccessible allows for a class that is not public.
        Object tmObj = shadowOf(web).getJavascriptInterface("tmObj");
        Method goToLogin = tmObj.getClass().getMethod("goToLogin");
        goToLogin.setAccessible(true);
        goToLogin.invoke(tmObj);
        // The login screen is asked for by an implicit action built from the package name.
        assertEquals(activity.getPackageName() + ".usercenter.login",
                shadowOf(activity).getNextStartedActivity().getAction());

        // The assertion follows with no idle or wait, so saving the user is expected to reload the
        // page at once.
        TMSharedPUtil.saveTMUser(activity, user());
        // The values go encoded: the avatar's address keeps no bare ':' or '/'.
        String userParams = "&member_id=1&username=13800000001&avatar="
                + server.baseUrl.replace(":", "%3A").replace("/", "%2F") + "%2Fstatic%2Favatar1.png";
        assertEquals(chat101 + userParams, shadowOf(web).getLastLoadedUrl());

        // A chat station opened while logged in loads with the user at once.
        RecyclerView strip = page.findViewById(R.id.recycler_radio_st);
        strip.findContainingItemView(findText(strip, "交通之声")).performClick();
        // Switching station creates a new WebView, so the test waits for a different instance than
        // before.
        waitFor(() -> webView(page.findViewById(R.id.frame_web)) != web);
        assertEquals(server.baseUrl + "/static/chat_radio102.html?radio_id=102" + userParams,
                shadowOf(webView(page.findViewById(R.id.frame_web))).getLastLoadedUrl());
    }

    /** ShowH5Fragment, the chat page of the 广播频道 and 电视频道 tabs, follows the login too. */
    @Test
    public void theChannelTabsChatPagesCarryTheUser() {
        BottomNavigationActivity activity = launch();
        View radioStations = openTab(activity, "广播频道");
        String chat101 = server.baseUrl + "/static/chat_radio101.html?radio_id=101";
        // Several pages may exist under the tab, so the URL is looked for among all of their
        // WebViews.
        waitFor(() -> loadedUrls(radioStations).contains(chat101));

        TMSharedPUtil.saveTMUser(activity, user());
        // The values go encoded: the avatar's address keeps no bare ':' or '/'.
        String userParams = "&member_id=1&username=13800000001&avatar="
                + server.baseUrl.replace(":", "%3A").replace("/", "%2F") + "%2Fstatic%2Favatar1.png";
        // Saving the user is expected to reload the page without waiting, as on the 广播 tab.
        assertTrue(loadedUrls(radioStations).contains(chat101 + userParams));

        View tvStations = openTab(activity, "电视频道");
        String chatTv1 = server.baseUrl + "/static/chat_tv1.html?tv_id=1";
        // This tab's page is built after the login, so it should carry the user on its first load.
        waitFor(() -> loadedUrls(tvStations).contains(chatTv1 + userParams));
    }

    /**
     * The guide button of a chat station on 广播频道 opens the radio guide: a picked day and its
     * next page load that station's radio programmes, not TV ones.
     */
    @Test
    public void theChannelTabsGuideOfARadioStationStaysTheRadioGuide() {
        BottomNavigationActivity activity = launch();
        openTab(activity, "广播频道");
        Fragment tab = shownTab(activity);
        // The chat page for station 101 may sit several fragment levels down and appears only once
        // its view exists.
        waitFor(() -> chatPage(tab, 101) != null);
        chatPage(tab, 101).getView().findViewById(R.id.image_showList).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView programmes = yesterdayIn(sheet);
        // Yesterday's radio programmes have all ended, so they offer 回听.
        assertNotNull(findText(programmes, "回听"));

        SmartRefreshLayout refresh = sheet.findViewById(R.id.refreshLayout);
        int firstPage = programmes.getAdapter().getItemCount();
        // Starts loading the next day page of the radio guide.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> refresh.getState() == RefreshState.None);
        // Leaves time for any late answer, so a wrong one would have changed the list before the
        // checks.
        settle();
        // The list must still be shown and must not shrink after the extra page.
        assertTrue(sheet.findViewById(R.id.linear_recycler).isShown());
        assertTrue(programmes.getAdapter().getItemCount() >= firstPage);
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    /**
     * A station plays radio_url, else url; with neither it says so and the player is left as it
     * was. A station without chat shows its programme list in place of the chat page.
     */
    @Test
    public void aStationPlaysItsRadioUrlElseItsUrlElseSaysItHasNone() {
        String backup;
        // find hands back the live records inside server.data, hence the deep copies kept for
        // restoring them.
        JsonObject noRadioUrl = server.find("radio_stations", "radio_id", 103);
        JsonObject noUrl = server.find("radio_stations", "radio_id", 104);
        JsonObject saved103 = noRadioUrl.deepCopy();
        JsonObject saved104 = noUrl.deepCopy();
        try {
            // Edits are made under server.data's lock so they do not interleave with other holders
            // of that lock.
            synchronized (server.data) {
                noRadioUrl.addProperty("radio_url", "");
                // The url field becomes the address expected when radio_url is empty.
                backup = noRadioUrl.get("url").getAsString();
                noUrl.addProperty("radio_url", "");
                noUrl.addProperty("url", "");
            }
            View page = openTab(launch(), "广播");
            RecyclerView strip = page.findViewById(R.id.recycler_radio_st);
            waitFor(() -> findText(strip, "经济广播") != null);
            MusicPlayer player = MusicPlayer.getInstance();

            // Station 103 has no radio_url, so it is expected to play its url.
            strip.findContainingItemView(findText(strip, "音乐调频")).performClick();
            assertEquals("radio_103", playing(player).getMusicId());
            assertEquals(backup, playing(player).getUrl());
            idle(300);
            assertTrue(player.isPlaying());
            // Without chat, the programme frame takes the place of the web area.
            assertFalse(page.findViewById(R.id.linear_web).isShown());
            assertTrue(page.findViewById(R.id.frame_radio_show).isShown());

            strip.findContainingItemView(findText(strip, "经济广播")).performClick();
            // Station 104 has neither address: it shows a toast, and both the title and the player
            // stay on station 103.
            assertEquals("音频播放地址错误", ShadowToast.getTextOfLatestToast());
            assertEquals("音乐调频", text(page, R.id.tv_radio_title));
            assertEquals("radio_103", playing(player).getMusicId());
            assertTrue(player.isPlaying());
        } finally {
            // The finally block puts both records back even when an assertion fails, because the
            // server is shared with later tests.
            synchronized (server.data) {
                for (String key : new String[]{"radio_url", "url"}) {
                    noRadioUrl.add(key, saved103.get(key));
                    noUrl.add(key, saved104.get(key));
                }
            }
        }
    }

    /** After the date changes, the day picked in a station's guide is the one its strip shows checked. */
    @Test
    public void aDayPickedAfterTheDateChangesIsTheOneShownChecked() {
        View page = openTab(launch(), "广播");
        RecyclerView strip = page.findViewById(R.id.recycler_radio_st);
        waitFor(() -> findText(strip, "音乐调频") != null);
        strip.findContainingItemView(findText(strip, "音乐调频")).performClick();
        View guide = page.findViewById(R.id.frame_radio_show);
        waitFor(() -> guide.findViewById(R.id.listview_day) != null);
        SmartRefreshLayout refresh = guide.findViewById(R.id.refreshLayout);
        RecyclerView days = guide.findViewById(R.id.listview_day);
        // Waits for the days and for the first load to finish, so the date change is not mixed up
        // with the first load.
        waitFor(() -> days.getChildCount() > 1 && refresh.getState() == RefreshState.None);
        // Simulates midnight passing; the guide is expected to rebuild its days.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        settle();
        waitFor(() -> refresh.getState() == RefreshState.None);
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        // The picked day is drawn white and the first day is not.
        assertEquals(Color.WHITE, dayColor(days, 1));
        assertNotEquals(Color.WHITE, dayColor(days, 0));
    }

    /** Without the notification permission the play button asks for it and nothing plays. */
    @Test
    public void playingWithoutTheNotificationPermissionAsksForIt() {
        // Overrides the grant made in setUp for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        BottomNavigationActivity activity = launch();
        View page = openTab(activity, "广播");
        waitFor(() -> "新闻广播".equals(text(page, R.id.tv_radio_title)));
        page.findViewById(R.id.image_play_radio).performClick();
        assertEquals("请开启允许通知权限", ShadowToast.getTextOfLatestToast());
        idle(300);
        // The play service never starts, and the cover stays not started.
        assertFalse(MusicPlayer.getInstance().isRunningPlayService());
        assertEquals(AlbumCoverView.STATUS_NOT_STARTED, ((AlbumCoverView) page.findViewById(R.id.albumCover)).getStatus());
    }

    /**
     * 电视广播 → 听广播 loads its stations only once shown. Its play button, while another
     * station plays, replaces the player's queue with its own station; the other page's cover
     * stops.
     */
    @Test
    public void theListenPageLoadsWhenShownAndTakesOverThePlayer() {
        BottomNavigationActivity activity = launch();
        View radioTab = openTab(activity, "广播");
        RecyclerView strip = radioTab.findViewById(R.id.recycler_radio_st);
        waitFor(() -> findText(strip, "交通之声") != null);
        strip.findContainingItemView(findText(strip, "交通之声")).performClick();
        idle(300);
        MusicPlayer player = MusicPlayer.getInstance();
        assertEquals("radio_102", playing(player).getMusicId());
        assertTrue(player.isPlaying());

        View tvRadio = openTab(activity, "电视广播");
        Fragment tvRadioTab = shownTab(activity);
        waitFor(() -> listenPage(tvRadioTab) != null);
        View page = listenPage(tvRadioTab);
        settle();
        // An empty title shows the listen page has loaded nothing yet, even though the pager has
        // built it.
        assertEquals("", text(page, R.id.tv_radio_title));
        findText(tvRadio, "听广播").performClick();
        waitFor(() -> "新闻广播".equals(text(page, R.id.tv_radio_title)));

        page.findViewById(R.id.image_play_radio).performClick();
        assertEquals(1, player.getMusicList().size());
        assertEquals("radio_101", playing(player).getMusicId());
        idle(300);
        assertTrue(player.isPlaying());
        assertEquals(AlbumCoverView.STATUS_RUNNING, ((AlbumCoverView) page.findViewById(R.id.albumCover)).getStatus());
        // The 广播 tab's cover pauses once the other page takes over the player.
        assertEquals(AlbumCoverView.STATUS_PAUSED, ((AlbumCoverView) radioTab.findViewById(R.id.albumCover)).getStatus());
    }

    /** Pulling the albums down after the last page starts again from the first page. */
    @Test
    public void refreshingTheAlbumsStartsFromTheFirstPage() {
        launch();
        ShowListActivity albums = launch(ShowListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShowListActivity.class).putExtra("show_type", "radio").putExtra("show_id", 101));
        RecyclerView list = albums.findViewById(R.id.recycler_show);
        SmartRefreshLayout refresh = albums.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && refresh.getState() == RefreshState.None);
        int firstPage = list.getAdapter().getItemCount();
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > firstPage && refresh.getState() == RefreshState.None);

        // A pull-down refresh brings the count back to exactly one page.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> list.getAdapter().getItemCount() == firstPage && refresh.getState() == RefreshState.None);
        // Loading more works again after the refresh, so any last-page state is cleared.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > firstPage);
    }

    /** The cover stays "not started" until it first spins; pausing it before that changes nothing. */
    @Test
    public void theCoverIsNotStartedUntilItFirstSpins() {
        AlbumCoverView cover = new AlbumCoverView(RuntimeEnvironment.getApplication());
        // Pausing and resuming before start must leave the status unchanged.
        cover.pause();
        cover.resume();
        assertEquals(AlbumCoverView.STATUS_NOT_STARTED, cover.getStatus());
        cover.start();
        assertEquals(AlbumCoverView.STATUS_RUNNING, cover.getStatus());
        cover.pause();
        assertEquals(AlbumCoverView.STATUS_PAUSED, cover.getStatus());
        cover.resume();
        assertEquals(AlbumCoverView.STATUS_RUNNING, cover.getStatus());
    }

    /** The view of 电视广播's 听广播 page, once the pager has made it. */
    private static View listenPage(Fragment tvRadioTab) {
        // Only the direct child fragments of the tab are searched.
        for (Fragment f : tvRadioTab.getChildFragmentManager().getFragments()) {
            if (f instanceof RadioDetailsNewFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** Picks yesterday in a guide sheet once today has loaded; answers its programme list once it shows that day. */
    private static RecyclerView yesterdayIn(Dialog sheet) {
        RecyclerView programmes = sheet.findViewById(R.id.show_recycler);
        ListView days = sheet.findViewById(R.id.listview_day);
        // Waits for both lists: today's programmes to snapshot and at least two days to click.
        waitFor(() -> programmes.getAdapter().getItemCount() > 0 && days.getChildCount() > 1);
        String today = texts(programmes);
        days.performItemClick(days.getChildAt(1), 1, days.getAdapter().getItemId(1));
        waitFor(() -> !texts(programmes).equals(today));
        return programmes;
    }

    private static int dayColor(RecyclerView days, int position) {
        // Assumes the day cell's background is a plain ColorDrawable; any other drawable makes the
        // cast fail.
        View day = days.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linear_week_day);
        return ((ColorDrawable) day.getBackground()).getColor();
    }

    /** The made chat page of that station under parent's pages, or null. */
    private static ShowH5Fragment chatPage(Fragment parent, int stationId) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // A match needs a created view and the station's show_id argument; otherwise the
            // search carries on into that fragment's own children.
            if (f instanceof ShowH5Fragment && f.getView() != null && f.getArguments().getInt("show_id") == stationId) {
                return (ShowH5Fragment) f;
            }
            ShowH5Fragment inner = chatPage(f, stationId);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Every URL the WebViews under root last loaded. */
    private static List<String> loadedUrls(View root) {
        List<String> urls = new ArrayList<>();
        // A WebView's own children are not searched; each WebView adds only its last loaded URL.
        if (root instanceof WebView) {
            urls.add(shadowOf((WebView) root).getLastLoadedUrl());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                urls.addAll(loadedUrls(((ViewGroup) root).getChildAt(i)));
            }
        }
        return urls;
    }

    private TMUser user() {
        // Copied so that adding the token leaves the server's user record untouched.
        JsonObject json = server.find("users", "member_id", 1).deepCopy();
        json.addProperty("token", "t1");
        return new Gson().fromJson(json, TMUser.class);
    }

    /** The first WebView under root, or null. */
    private static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the app: the launcher does the start work. */
    private BottomNavigationActivity launch() {
        return launch(BottomNavigationActivity.class, null);
    }

    /** Selects the launcher's bottom tab with this title; answers the tab's page. */
    private static View openTab(BottomNavigationActivity activity, String title) {
        TabLayout tabs = activity.findViewById(com.pelnelix.ventures.R.id.tm_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab text is a CharSequence, so contentEquals compares it with the String title.
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                // Answers whichever fragment is visible after selection, which the caller takes to
                // be the chosen tab.
                return shownTab(activity).getView();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The launcher's page on screen. */
    private static Fragment shownTab(BottomNavigationActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is handed back.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static Music playing(MusicPlayer player) {
        return player.getMusic(player.getPlayingIndex());
    }

    /** The shown TextView under root whose text is exactly this, or null. */
    private static TextView findText(View root, String text) {
        // A hidden view hides its whole subtree, so nothing under it can match.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A few hundred ms for answers that should not come. */
    private static void settle() {
        // Ten rounds of 30 ms of Looper time plus 30 ms of real sleep: about 300 ms of each.
        for (int i = 0; i < 10; i++) {
            idle(30);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 20 ms of Looper time and 20 ms of sleep, about 4 seconds in all;
        // the sleep lets other threads deliver while the Looper clock moves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more, so a condition still false after the last round fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collectTexts(root, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and each text is followed by " | " so that neighbouring labels
        // cannot run together into a false match.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
