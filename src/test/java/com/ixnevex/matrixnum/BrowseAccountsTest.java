/*
 * Drives the launcher's account-browsing screens under Robolectric against a StubServer, and
 * builds every expectation by sending standIn the same request a screen makes and blocking for its
 * first answer. Screens are reached through Screen.launch, Screen.openTab and wrapPage, and every
 * wait goes through waitFor, which advances the main looper's clock so that queued answers land.
 * Expected texts are built with join's " | " separator to compare with what Screen.texts returns.
 * One test edits a server setting in place, under the server.data lock, and puts the seeded value
 * back in finally; another saves a base config and clears it in finally.
 */
package com.ixnevex.matrixnum;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.bean.AreaCityResp;
import com.ixnevex.matrixnum.bean.AreaMedia;
import com.ixnevex.matrixnum.bean.CityMatrixResp;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.MediaTabInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.TitleData;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.network.ApiService;
import com.ixnevex.matrixnum.ui.AreaMapFragment;
import com.ixnevex.matrixnum.ui.AttentionFragment;
import com.ixnevex.matrixnum.ui.MatrixFragment;
import com.ixnevex.matrixnum.ui.MatrixNoLazyPageFragment;
import com.ixnevex.matrixnum.ui.MediaClassFragment;
import com.ixnevex.matrixnum.ui.MediaFragment;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.MediaChannelManagerActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.view.AreaMapView;
import com.ixnevex.matrixnum.view.ClipPagerTitleView;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.drakeet.multitype.MultiTypeAdapter;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing accounts from the launcher: the recommended home, the followed accounts' feed, the
 * region map, the nearby map and the media-account home.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseAccountsTest {
    /** The stand-in, asked through the app's own requests for what the screens should show. */
    private ApiService standIn;
    /**
     * Used to find seeded records and edit them in place, beside the requests sent through
     * standIn.
     */
    private StubServer server;

    /**
     * The service is read after TMServerConfig.init, from the same Api instance the screens reach
     * through getInstance; clearing the stored user makes every test start logged out, and tests
     * that need member 1 call Screen.login themselves.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        TMServerConfig.init(RuntimeEnvironment.getApplication());
        standIn = Api.getInstance().service;
        TMSharedPUtil.clearTMUser(RuntimeEnvironment.getApplication());
    }

    // ------------------------------------------------------------------ jobs

    /**
     * 矩阵 → 热门推荐: the banner, the category strip, the recommended accounts and the first
     * content page, then every later page until the last; a pull starts again from the first.
     */
    @Test
    public void browsesTheRecommendedHomeToItsLastPage() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        // Title index 1 of the 矩阵 strip holds the recommended home.
        MatrixFragment home = wrapPage(activity, 1, MatrixFragment.class);
        SmartRefreshLayout refresh = (SmartRefreshLayout) home.getView();
        RecyclerView list = refresh.findViewById(R.id.recycler_view);
        // Both conditions are needed: items alone can appear while the first load is still
        // refreshing.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && refresh.getState() == RefreshState.None);

        // Each row's texts end with a newline, so the check below on "\n" plus a section name
        // finds a row that begins with that name.
        String seen = scrollThrough(list);
        List<Matrixlist> rows = new ArrayList<>();
        // Sections are checked by style: a banner needs any one title on screen, field and
        // recommend their first account name, and every other section each row's title (an ad by
        // its first advert title); only rows of the last kind are kept for the page-by-page
        // comparison.
        for (MatixDataBean plate : standIn.getInformationList(1, 0, null).blockingFirst().dateBeans) {
            String style = plate.templateConf.style;
            if (!plate.plate_name.isEmpty()) {
                // Every section but the content list has its "更多".
                assertTrue(seen.contains("\n" + plate.plate_name + ("list".equals(style) ? " | \n" : " | 更多 | \n")));
            }
            if ("banner".equals(style)) {
                assertTrue(anyTitleIn(plate.matrix_list, seen));
            } else if ("field".equals(style) || "recommend".equals(style)) {
                assertTrue(seen.contains(plate.matrix_list.get(0).matrix_name + " | "));
            } else {
                rows.addAll(plate.matrix_list);
                for (Matrixlist row : plate.matrix_list) {
                    assertTrue(seen.contains(row.isAdv == 1 ? row.advertisResps.get(0).getTitle() : row.title));
                }
            }
        }
        // Kept to check that a pull to refresh brings the list back to exactly the first page.
        int firstPage = list.getAdapter().getItemCount();

        // autoLoadMore returns false once loading can no longer start, which ends the loop; page
        // numbers start at 2 to follow the requests the list itself makes after page one.
        for (int page = 2; refresh.autoLoadMore(); page++) {
            waitFor(() -> refresh.getState() == RefreshState.None);
            for (MatixDataBean plate : standIn.getInformationList(page, 0, null).blockingFirst().dateBeans) {
                rows.addAll(plate.matrix_list);
            }
        }
        // Compared as ordered id strings, so a missing, repeated or reordered row fails.
        assertEquals(ids(rows), ids(itemsOf(list, Matrixlist.class)));
        assertTrue(Screen.texts(refresh).contains("No More Data"));

        // After the refresh, loading more must work again even though the earlier run ended in "No
        // More Data".
        assertTrue(refresh.autoRefresh());
        waitFor(() -> list.getAdapter().getItemCount() == firstPage && refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > firstPage);

        // The 推荐 tab is the same home, loaded as soon as it shows.
        Screen.openTab(activity, "推荐");
        // Tag "tab3" is where openTab leaves the 推荐 page in the activity's fragment manager.
        MatrixNoLazyPageFragment tab = (MatrixNoLazyPageFragment) activity.getSupportFragmentManager().findFragmentByTag("tab3");
        RecyclerView tabList = tab.getView().findViewById(R.id.recycler_view);
        waitFor(() -> tabList.getAdapter().getItemCount() == firstPage);
    }

    /**
     * 矩阵 → 我的关注, logged in as member 1: the accounts it follows, their content, and
     * "大家都在关注" once, after the third item; the empty state stays hidden.
     */
    @Test
    public void browsesTheFeedOfFollowedAccounts() throws Exception {
        // Logged in before launch so the feed's first load is made as member 1.
        Screen.login(1);
        BottomNavigationActivity activity = Screen.launch();
        AttentionFragment feed = wrapPage(activity, 0, AttentionFragment.class);
        SmartRefreshLayout refresh = (SmartRefreshLayout) feed.getView();
        RecyclerView list = refresh.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && refresh.getState() == RefreshState.None);

        // Page 1 for member 1; the second page below is asked for with the same member and page 2.
        List<MatixDataBean> plates = standIn.getFollowData(1, 1).blockingFirst().dateBeans;
        MatixDataBean followed = plate(plates, "follow");
        MatixDataBean content = plate(plates, "list");
        MatixDataBean everyone = plate(plates, "everyone");
        // The expected shape puts the followed plate first, then the content rows, with the
        // everyone plate inserted before index 3; five rows give [follow, r0, r1, r2, everyone,
        // r3, r4], and with three rows or fewer the everyone plate is not expected at all.
        List<Object> expected = new ArrayList<>();
        expected.add(followed.plateId);
        for (int i = 0; i < content.matrix_list.size(); i++) {
            if (i == 3) {
                expected.add(everyone.plateId);
            }
            expected.add(content.matrix_list.get(i).plate_id);
        }
        assertEquals(expected, shape(list));
        assertFalse(refresh.findViewById(R.id.linear_no_attention).isShown());
        String seen = scrollThrough(list);
        assertTrue(seen.contains(followed.matrix_list.get(0).matrix_name));
        assertTrue(seen.contains(content.matrix_list.get(0).title));
        assertTrue(seen.contains(everyone.plate_name));

        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > expected.size() && refresh.getState() == RefreshState.None);
        // Rows of the second page are appended with no second everyone plate.
        for (Matrixlist row : plate(standIn.getFollowData(1, 2).blockingFirst().dateBeans, "list").matrix_list) {
            expected.add(row.plate_id);
        }
        assertEquals(expected, shape(list));
    }

    /** 矩阵 → 地图模式: 呼和浩特 first; tapping 包头 on the map lists its accounts, and one opens its page. */
    @Test
    public void findsAccountsOnTheRegionMap() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        // Title index 2 of the 矩阵 strip holds the region map.
        AreaMapFragment map = wrapPage(activity, 2, AreaMapFragment.class);
        View page = map.getView();
        // Area code 150100 is the area the map shows first; its name, description and account list
        // are awaited in turn.
        CityMatrixResp.Data first = standIn.getAreaMatrix(150100).blockingFirst().data;
        waitFor(() -> text(page, R.id.tv_area).equals(first.areaBean.name));
        assertEquals(first.areaBean.desc, text(page, R.id.tv_content));
        RecyclerView accounts = page.findViewById(R.id.recycler_map);
        waitFor(() -> Screen.texts(accounts).equals(names(first.matrixList)));

        // tapRegion draws the map before tapping, so the tap meets a laid-out view.
        tapRegion(page.findViewById(R.id.areaMap), 150200);
        CityMatrixResp.Data baotou = standIn.getAreaMatrix(150200).blockingFirst().data;
        waitFor(() -> text(page, R.id.tv_area).equals(baotou.areaBean.name));
        waitFor(() -> Screen.texts(accounts).equals(names(baotou.matrixList)));

        // Relaid out so that a view holder exists for position 0 after the adapter changed.
        relayout(accounts);
        accounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalMatrixActivity.class.getName(), opened.getComponent().getClassName());
        // Default 0, so a missing extra fails unless the account id is itself 0.
        assertEquals(baotou.matrixList.get(0).matrix_id, opened.getIntExtra("matrix_id", 0));
        // Building the account screen from that intent checks that it loads and shows the
        // account's name.
        PersonalMatrixActivity account = Robolectric.buildActivity(PersonalMatrixActivity.class, opened).setup().get();
        waitFor(() -> Screen.texts(account.getWindow().getDecorView()).contains(baotou.matrixList.get(0).matrix_name));
    }

    /**
     * 附近 with a position: the map centres on it and names the city; tapping an area's marker
     * lists that area's accounts by category, tapping the map hides them again.
     */
    @Test
    @Config(shadows = PositionedLocationClient.class)
    public void findsAccountsNearMe() throws Exception {
        AreaCityResp city = standIn.getAreaCodeByCode().blockingFirst().datas.get(0);
        PositionedLocationClient.fix = fix(city);
        BottomNavigationActivity activity = Screen.launch();
        Screen.openTab(activity, "附近");
        View page = activity.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        MapView map = page.findViewById(R.id.mapView);
        RecyclerView groups = page.findViewById(R.id.recycler_list);
        // Also waits for a measured map, since the taps below are placed by its width and height.
        waitFor(() -> city.name.equals(text(page, R.id.tv_location_name)) && map.getWidth() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());

        // The area's marker sits under the centre of the map, where the position is.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        List<AreaMedia> media = standIn.getAreaMedia(city.code).blockingFirst().datas;
        // Waits for the list to be shown with one group per area media entry.
        waitFor(() -> groups.isShown() && groups.getAdapter().getItemCount() == media.size());
        relayout(groups);
        String shown = Screen.texts(groups);
        for (AreaMedia group : media) {
            // Each group row is expected to read its type name and then its first account's name.
            assertTrue(shown.contains(group.typeName + " | " + group.list.get(0).matrixName));
        }

        // Accounts sit in a nested list inside the first group's row.
        RecyclerView accounts = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_item);
        accounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalMatrixActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(media.get(0).list.get(0).matrixId, opened.getIntExtra("matrix_id", 0));

        // A quarter of the height from the top, away from the centred marker.
        tap(map, map.getWidth() / 2f, map.getHeight() / 4f);
        assertFalse(groups.isShown());
    }

    /**
     * 媒体号: the banner, the head tabs with the recommended account strip, and the content tabs;
     * a category head tab shows that category's accounts, a content tab its own list.
     */
    @Test
    public void browsesTheMediaAccountHome() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        Screen.openTab(activity, "媒体号");
        // Tag "tab1" is where openTab leaves the 媒体号 page.
        MediaFragment media = (MediaFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        View page = media.getView();
        String plate = setting("matrix_plate");
        RecyclerView strip = page.findViewById(R.id.recyclerView);
        List<MatrixInfo> recommended = standIn.getHongxinMatrixs(0, 1, plate).blockingFirst().datas;
        waitFor(() -> strip.getAdapter().getItemCount() == recommended.size());
        // The strip must start with the first recommended account followed by its "+ 关注" button
        // text.
        assertTrue(Screen.texts(strip).startsWith(recommended.get(0).matrix_name + " | + 关注 | "));
        assertTrue(page.findViewById(R.id.banner_head).isShown());

        List<String> heads = new ArrayList<>();
        heads.add("推荐");
        heads.add("已关注");
        for (Matrixlist field : standIn.gethot(1).blockingFirst().contentBean.contentLists) {
            heads.add(field.matrix_name);
        }
        waitFor(() -> Screen.texts(page.findViewById(R.id.magic_indicator_head)).equals(join(heads)));
        List<String> tabs = new ArrayList<>();
        for (MediaTabInfo.Tab tab : standIn.getTabList().blockingFirst().data.tabLists) {
            tabs.add(tab.name);
        }
        waitFor(() -> Screen.texts(page.findViewById(R.id.magic_indicator)).equals(join(tabs)));

        // contentTab counts MediaClassFragments in child fragment order, which this expects to
        // match the tab list order.
        MediaClassFragment first = contentTab(media, 0);
        String firstCode = standIn.getTabList().blockingFirst().data.tabLists.get(0).code;
        // Page 1 of the first tab's list; its first title must show in that tab.
        Matrixlist top = standIn.contentList(0, firstCode, plate, 1).blockingFirst().contentBean.contentLists.get(0);
        waitFor(() -> Screen.texts(first.getView()).contains(top.title));

        // A category head tab: that category's accounts.
        Matrixlist field = standIn.gethot(1).blockingFirst().contentBean.contentLists.get(0);
        click(page.findViewById(R.id.magic_indicator_head), field.matrix_name);
        List<MatrixInfo> ofField = standIn.getFieldMatrix(field.matrix_id, 0, plate, 1).blockingFirst().attent.matrixInfos;
        // startsWith alone could match a longer list, so the count is checked too.
        waitFor(() -> Screen.texts(strip).startsWith(ofField.get(0).matrix_name + " | "));
        assertEquals(ofField.size(), strip.getAdapter().getItemCount());

        // Another content tab: its own list.
        click(page.findViewById(R.id.magic_indicator), tabs.get(2));
        String code = standIn.getTabList().blockingFirst().data.tabLists.get(2).code;
        Matrixlist video = standIn.contentList(0, code, plate, 1).blockingFirst().contentBean.contentLists.get(0);
        // Looked up after the click, since index 2 is asked for only once its title has been
        // tapped.
        MediaClassFragment third = contentTab(media, 2);
        waitFor(() -> third.getView().isShown() && Screen.texts(third.getView()).contains(video.title));
    }

    // ------------------------------------------------------------------ rules

    /** Logged out, 我的关注 shows its empty state, whose link opens the follow manager on 未关注. */
    @Test
    public void theEmptyFollowFeedLinksToTheFollowManager() throws Exception {
        // Logged out, as setUp leaves every test.
        BottomNavigationActivity activity = Screen.launch();
        AttentionFragment feed = wrapPage(activity, 0, AttentionFragment.class);
        View empty = feed.getView().findViewById(R.id.linear_no_attention);
        waitFor(empty::isShown);
        assertTrue(Screen.texts(empty).startsWith("你还没有关注任何媒体号 | 关注更多媒体号"));

        feed.getView().findViewById(R.id.text_more_matrix).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConcerMoreActivity.class.getName(), opened.getComponent().getClassName());
        // Default -1, so a missing extra fails rather than passing as 0.
        assertEquals(0, opened.getIntExtra("view_type", -1));
        // Setting up the opened manager checks that it starts with that intent.
        Robolectric.buildActivity(ConcerMoreActivity.class, opened).setup();
    }

    /** A tap on the region map that hits no region changes nothing. */
    @Test
    public void aTapBesideEveryRegionChangesNothing() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        // Title index 2 of the 矩阵 strip holds the region map, as in findsAccountsOnTheRegionMap.
        View page = wrapPage(activity, 2, AreaMapFragment.class).getView();
        String first = standIn.getAreaMatrix(150100).blockingFirst().data.areaBean.name;
        waitFor(() -> text(page, R.id.tv_area).equals(first));
        AreaMapView map = page.findViewById(R.id.areaMap);
        // Drawn first, as tapRegion does, so the tap meets a drawn map.
        draw(map);
        // One pixel in from the top-left corner.
        tap(map, 1, 1);
        Screen.settle();
        assertEquals(first, text(page, R.id.tv_area));
    }

    /** With no position (none here), 附近 shows the code's own failure message and names no city. */
    @Test
    public void withoutAPositionTheNearbyMapSaysSo() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        Screen.openTab(activity, "附近");
        View page = activity.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
        // The location name stays empty when no fix has arrived.
        assertEquals("", text(page, R.id.tv_location_name));
        assertFalse(page.findViewById(R.id.recycler_list).isShown());
    }

    /** 已关注 on the media home lists the accounts member 1 follows; logged out it says there are none. */
    @Test
    public void theFollowedHeadTabListsFollowedAccountsOrNone() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        Screen.openTab(activity, "媒体号");
        View page = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        RecyclerView strip = page.findViewById(R.id.recyclerView);
        String plate = setting("matrix_plate");
        // Waits for the strip's first content and the two fixed heads before tapping 已关注.
        waitFor(() -> strip.getAdapter().getItemCount() > 0);
        waitFor(() -> Screen.texts(page.findViewById(R.id.magic_indicator_head)).startsWith("推荐 | 已关注 | "));
        click(page.findViewById(R.id.magic_indicator_head), "已关注");
        waitFor(() -> page.findViewById(R.id.tv_nothing).isShown());
        assertEquals("暂无内容", text(page, R.id.tv_nothing));
        assertFalse(strip.isShown());

        // Logged in while the page is already up; tapping 已关注 again must then load member 1's
        // followed accounts.
        Screen.login(1);
        click(page.findViewById(R.id.magic_indicator_head), "已关注");
        // Requests 1 and 2 with the plate, against 0 and 1 for the recommended strip.
        List<MatrixInfo> followed = standIn.getHongxinMatrixs(1, 2, plate).blockingFirst().datas;
        waitFor(() -> strip.isShown() && strip.getAdapter().getItemCount() == followed.size());
        assertTrue(Screen.texts(strip).startsWith(followed.get(0).matrix_name + " | 已关注 | "));
        assertFalse(page.findViewById(R.id.tv_nothing).isShown());
    }

    /**
     * 全部推荐 follows the setting recommend_secend: the channel manager (as seeded), the follow
     * manager on 未关注 for 0, and no link at all for 3.
     */
    @Test
    public void allRecommendedFollowsTheSetting() throws Exception {
        // The seeded record itself is edited, so the next page launch reads the new value from the
        // server.
        JsonObject setting = server.find("matrix_settings", "key", "recommend_secend");
        String seeded = setting.get("value").getAsString();
        try {
            // Each call launches a fresh activity, so every case below reads the setting anew.
            Intent opened = allRecommended();
            assertEquals(MediaChannelManagerActivity.class.getName(), opened.getComponent().getClassName());

            set(setting, "0");
            opened = allRecommended();
            assertEquals(ConcerMoreActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(0, opened.getIntExtra("view_type", -1));

            set(setting, "3");
            assertNull(allRecommended());
        } finally {
            set(setting, seeded);
        }
    }

    /** A media content tab loads page after page until one comes back empty, then loads no more. */
    @Test
    public void aContentTabLoadsUntilItsLastPage() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        Screen.openTab(activity, "媒体号");
        MediaFragment media = (MediaFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        // Waits for the tab strip to hold 直播 before tapping it.
        waitFor(() -> Screen.texts(media.getView().findViewById(R.id.magic_indicator)).contains("直播"));
        click(media.getView().findViewById(R.id.magic_indicator), "直播");
        int index = 0;
        List<MediaTabInfo.Tab> tabs = standIn.getTabList().blockingFirst().data.tabLists;
        while (!tabs.get(index).name.equals("直播")) {
            index++;
        }
        String code = tabs.get(index).code;
        String plate = setting("matrix_plate");
        MediaClassFragment live = contentTab(media, index);
        SmartRefreshLayout refresh = live.getView().findViewById(R.id.refreshLayout);
        RecyclerView list = live.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && refresh.getState() == RefreshState.None);

        List<Matrixlist> rows = new ArrayList<>();
        // Pages from 1 until the first empty page; the rows of every page before it are the
        // expected content.
        for (int p = 1; ; p++) {
            List<Matrixlist> more = standIn.contentList(0, code, plate, p).blockingFirst().contentBean.contentLists;
            if (more.isEmpty()) {
                break;
            }
            rows.addAll(more);
        }
        // Loads until autoLoadMore refuses, each load awaited to an idle state before the next.
        while (refresh.autoLoadMore()) {
            waitFor(() -> refresh.getState() == RefreshState.None);
        }
        assertEquals(ids(rows), ids(itemsOf(list, Matrixlist.class)));
        assertTrue(Screen.texts(refresh).contains("No More Data"));
    }

    /** The media home takes its title from the host's base config when it holds one. */
    @Test
    public void theMediaHomeTitleComesFromTheBaseConfig() throws Exception {
        // Saved before launch so the page reads it when it is created.
        TMSharedPUtil.saveTMBaseConfig(RuntimeEnvironment.getApplication(), "{\"mediaTitle\":\"本地媒体号\"}");
        try {
            BottomNavigationActivity activity = Screen.launch();
            Screen.openTab(activity, "媒体号");
            View page = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView();
            assertEquals("本地媒体号", text(page, R.id.tv_title));
        } finally {
            TMSharedPUtil.saveTMBaseConfig(RuntimeEnvironment.getApplication(), null);
        }
    }

    // ------------------------------------------------------------------ the position

    /**
     * Stands in for the positioning device: the client reports {@link #fix} to its listener once
     * started, on the main thread as AMap does.
     */
    @Implements(AMapLocationClient.class)
    public static class PositionedLocationClient {
        /**
         * Static so the test can set it before the app creates its client; each later client
         * reports the same fix.
         */
        static AMapLocation fix;
        private AMapLocationListener listener;

        /**
         * Empty so the library's own constructor does not run.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {
        }

        @Implementation
        protected void stopLocation() {
        }

        @Implementation
        protected void startLocation() {
            // Posted rather than called, so the listener runs when the main looper is next idled,
            // as in waitFor, and not inside startLocation.
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
        }
    }

    /**
     * Latitude and longitude come from the city's strings, so a value that is not a number throws
     * NumberFormatException; the city name is set so the page can show it.
     */
    private static AMapLocation fix(AreaCityResp city) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setLatitude(Double.parseDouble(city.latitude));
        fix.setLongitude(Double.parseDouble(city.longitude));
        fix.setCity(city.name);
        return fix;
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the 矩阵 tab and the page of its title strip at index, as the user taps that title. */
    private static <T extends Fragment> T wrapPage(BottomNavigationActivity activity, int index, Class<T> type) {
        Screen.openTab(activity, "矩阵");
        Fragment wrap = activity.getSupportFragmentManager().findFragmentByTag("tab0");
        List<ClipPagerTitleView> titles = new ArrayList<>();
        // ClipPagerTitleView titles are collected depth-first, so index follows their order in the
        // view tree.
        collect(wrap.getView(), ClipPagerTitleView.class, titles);
        titles.get(index).performClick();
        Screen.settle();
        // The first child fragment of the requested type is returned.
        for (Fragment f : wrap.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The value of a setting as the stand-in answers it to the app. */
    private String setting(String key) {
        // The first entry with the key wins.
        for (MatrixConfig.DataBean setting : standIn.getSetting().blockingFirst().getData()) {
            if (key.equals(setting.getKey())) {
                return setting.getValue();
            }
        }
        throw new AssertionError("no setting " + key);
    }

    /**
     * Locked on server.data while the seeded record is edited in place, since the server reads the
     * same data.
     */
    private void set(JsonObject setting, String value) {
        synchronized (server.data) {
            setting.addProperty("value", value);
        }
    }

    /** Opens 媒体号 and taps 全部推荐 once the settings are in: what it starts, or null when it is hidden. */
    private Intent allRecommended() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        Screen.openTab(activity, "媒体号");
        View page = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        // Waits for the strip's first content so that the settings have arrived before the link's
        // visibility is judged.
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        View link = page.findViewById(R.id.tv_all_recommend);
        if (!link.isShown()) {
            return null;
        }
        link.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The content tab at index of the media home. */
    private static MediaClassFragment contentTab(MediaFragment media, int index) {
        // Child fragment order decides the index; an index past the last tab throws.
        List<MediaClassFragment> tabs = new ArrayList<>();
        for (Fragment f : media.getChildFragmentManager().getFragments()) {
            if (f instanceof MediaClassFragment) {
                tabs.add((MediaClassFragment) f);
            }
        }
        return tabs.get(index);
    }

    /**
     * Returns the first plate of that style.
     */
    private static MatixDataBean plate(List<MatixDataBean> plates, String style) {
        for (MatixDataBean plate : plates) {
            if (style.equals(plate.templateConf.style)) {
                return plate;
            }
        }
        throw new AssertionError("no plate " + style);
    }

    /** The list's items as plate ids (sections) and content ids (rows). */
    private static List<Object> shape(RecyclerView list) {
        // Sections become their plateId, TitleData items stay themselves, and every other item is
        // cast to Matrixlist and gives its plate_id, so an item of any other type throws
        // ClassCastException.
        List<Object> out = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            out.add(item instanceof MatixDataBean ? (Object) ((MatixDataBean) item).plateId
                    : item instanceof TitleData ? item : (Object) ((Matrixlist) item).plate_id);
        }
        return out;
    }

    /**
     * Keeps only the items of the given type, in adapter order.
     */
    private static <T> List<T> itemsOf(RecyclerView list, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (type.isInstance(item)) {
                out.add(type.cast(item));
            }
        }
        return out;
    }

    /** Rows as type/content id (ads by their title), in order. */
    private static List<String> ids(List<Matrixlist> rows) {
        List<String> out = new ArrayList<>();
        for (Matrixlist row : rows) {
            // A row of type t and plate id p becomes "t/p", and an ad becomes "ad " plus its first
            // advert title.
            out.add(row.isAdv == 1 ? "ad " + row.advertisResps.get(0).getTitle() : row.type + "/" + row.plate_id);
        }
        return out;
    }

    /**
     * True as soon as one row's title occurs in the text; an empty list gives false.
     */
    private static boolean anyTitleIn(List<Matrixlist> rows, String seen) {
        for (Matrixlist row : rows) {
            if (seen.contains(row.title)) {
                return true;
            }
        }
        return false;
    }

    private static String names(List<Matrixlist> accounts) {
        List<String> names = new ArrayList<>();
        for (Matrixlist account : accounts) {
            names.add(account.matrix_name);
        }
        return join(names);
    }

    /**
     * Every text is followed by " | ", the last one too: ["推荐", "已关注"] gives "推荐 | 已关注 | ", and an
     * empty list gives "".
     */
    private static String join(List<String> texts) {
        StringBuilder out = new StringBuilder();
        for (String text : texts) {
            out.append(text).append(" | ");
        }
        return out.toString();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the title with that text in a tab strip. */
    private static void click(View strip, String title) {
        // Taps the first TextView, depth-first, whose text equals the title exactly.
        List<TextView> views = new ArrayList<>();
        collect(strip, TextView.class, views);
        for (TextView view : views) {
            if (title.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no title " + title);
    }

    /** Taps the region with that area code, where the map draws its marker. */
    private static void tapRegion(AreaMapView map, int areaCode) {
        Resources res = map.getResources();
        // The three arrays run in parallel: index i holds a region's code and the fractions of the
        // map's width and height where its marker sits.
        int[] codes = res.getIntArray(R.array.matrix_neimeng_city_code);
        String[] widths = res.getStringArray(R.array.matrix_neimeng_width_scale);
        String[] heights = res.getStringArray(R.array.matrix_neimeng_height_scale);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == areaCode) {
                draw(map);
                // A width fraction of 0.5 on a map measured 800 wide gives x = 400; y is the
                // height fraction times the measured height, minus one pixel.
                tap(map, Float.parseFloat(widths[i]) * map.getMeasuredWidth(),
                        Float.parseFloat(heights[i]) * map.getMeasuredHeight() - 1);
                return;
            }
        }
        throw new AssertionError("no region " + areaCode);
    }

    /** Draws the view once, as the screen would. */
    private static void draw(View view) {
        // At least 1×1, because Bitmap.createBitmap rejects a width or height of zero, as an
        // unlaid view would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    private static void tap(View view, float x, float y) {
        // The down and up share one point and come 50 ms apart, which a click listener sees as a
        // tap; both events are recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Runs the main looper and its clock while answers arrive, until the condition holds (at most ~5 s of waiting). */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 400 rounds, each advancing the main looper by 200 ms of its clock and sleeping 10
        // ms of real time so that answers from other threads can arrive; the final assertion fails
        // the test on a timeout.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of every row of the list, as the user scrolls it from top to bottom. */
    private static String scrollThrough(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Scrolls to each position and relays out, so a view holder exists for it before its texts
        // are read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            relayout(list);
            out.append(Screen.texts(list.findViewHolderForAdapterPosition(i).itemView)).append('\n');
        }
        return out.toString();
    }

    /**
     * Measures at the view's current size and lays it out at its current bounds, so a RecyclerView
     * binds holders without waiting for a frame.
     */
    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Walks the tree depth-first, adding a matching view before any of its children.
     */
    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
