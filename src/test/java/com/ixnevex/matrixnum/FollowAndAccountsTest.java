/*
 * Robolectric tests that drive the app through its screens, starting from BottomNavigationActivity
 * through the Screen helpers, then compare what lists and pages show with the JSON lists held by
 * the shared StubServer. Most expected values are not written into the tests; they are computed
 * from the server's matrix, follows, contents, banners and matrix_modules lists, so the assertions
 * follow the data. setUp snapshots the follows and matrix_settings lists and tearDown puts them
 * back, because tests follow, unfollow and change settings. Helpers come in three groups: user
 * steps (open a page, tap, search), readers of what is shown (rows, names, text), and queries of
 * the server data. Every check that depends on a later load or animation goes through waitFor.
 */
package com.ixnevex.matrixnum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.banner.Banner;
import com.ixnevex.matrixnum.ui.ClassChannelManagerFragment;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.MatrixClassFragment;
import com.ixnevex.matrixnum.ui.MatrixLiveFragment;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.ui.activity.MediaChannelManagerActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.SearchMediaActivity;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.ixnevex.matrixnum.utils.StartClassUtils;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browse accounts by region and category, follow and unfollow them, manage follows, search, and
 * open an account page: from the launcher against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAndAccountsTest {
    /** Member 1 owns account 1. */
    private static final int MEMBER = 1;

    /**
     * The server every helper reads and writes; it is set in setUp before any test body runs.
     */
    private StubServer server;
    /**
     * Snapshot of the follows list taken before the test; tearDown makes it the live list again.
     */
    private JsonArray follows;
    private JsonArray settings;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // The stand-in is shared by every test of this sandbox: what a test changes is put back.
        follows = server.list("follows").deepCopy();
        // deepCopy keeps the snapshots apart from in-place edits: setting() changes the value of
        // an existing settings object, and a shallow copy would share that object and keep the
        // change.
        settings = server.list("matrix_settings").deepCopy();
    }

    @After
    public void tearDown() {
        // Takes the same monitor that the test's own writes to server.data take, so the restore
        // does not interleave with another holder of that lock.
        synchronized (server.data) {
            // JsonObject.add replaces the member of the same name, so follow rows added or removed
            // during the test are dropped. The snapshot itself becomes the live list, which is why
            // setUp takes a fresh copy for every test.
            server.data.add("follows", follows);
            server.data.add("matrix_settings", settings);
        }
    }

    // ------------------------------------------------------------------ jobs

    /** 媒体号 → 全部推荐: accounts by city, by sub-area, by keyword across the province; the list ends. */
    @Test
    public void browsesAllAccountsByCitySubAreaAndKeyword() throws Exception {
        // Logs in before the launcher opens, so follow buttons and counts reflect member 1's
        // follows.
        Screen.login(MEMBER);
        MediaChannelManagerActivity page = openChannelManager(Screen.launch());
        View root = page.getWindow().getDecorView();
        RecyclerView cities = root.findViewById(R.id.city_recycler);
        RecyclerView areas = root.findViewById(R.id.recycler_area);
        RecyclerView accounts = root.findViewById(R.id.media_recycler);
        // The page opens on the first city's first district, 330102. The expected names are active
        // accounts in server order, so the list must keep that order as well as that content.
        waitFor(() -> names(accounts, R.id.media_name).equals(accountsIn("330102")));

        assertEquals(Arrays.asList("杭州市", "宁波市", "温州市"), names(cities, R.id.text_area));
        assertEquals(Arrays.asList("上城区", "拱墅区", "西湖区", "滨江区"), names(areas, R.id.tv_tag));
        assertEquals(Arrays.asList("政务", "媒体", "文旅", "教育", "生活", "科技"),
                names(root.findViewById(R.id.recycler_clas), R.id.textName));
        // The count comes from every follows row for matrix 1, whichever member owns it; with
        // three such rows the first row reads "3关注".
        assertEquals(fans(1) + "关注", names(accounts, R.id.tv_attention_num).get(0));
        // The second row is an account member 1 already follows, so its button reads 已关注.
        assertEquals("已关注", names(accounts, R.id.tv_attent).get(1));

        // The second city's accounts (district prefix 330203) replace the list, and its sub-areas
        // replace the area row.
        tap(cities, 1);
        waitFor(() -> names(accounts, R.id.media_name).equals(accountsIn("330203")));
        assertEquals(Arrays.asList("海曙区", "江北区", "北仑区", "鄞州区"), names(areas, R.id.tv_tag));

        // The second sub-area narrows the list to district 330205.
        tap(areas, 1);
        waitFor(() -> names(accounts, R.id.media_name).equals(accountsIn("330205")));

        // A keyword searches the whole province, whatever area is picked.
        search(root.findViewById(R.id.edit_search), "美食");
        waitFor(() -> names(accounts, R.id.media_name).equals(Arrays.asList("美食地图")));

        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        // autoLoadMore returns true here because it starts a load. After the single search result,
        // that load finds nothing more, and the second call returns false because the layout no
        // longer offers more.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertEquals(1, rows(accounts));
        assertFalse(refresh.autoLoadMore());

        // Tapping the only remaining row opens that account's page, which shows its name once it
        // has loaded.
        tap(accounts, 0);
        PersonalMatrixActivity account = next(PersonalMatrixActivity.class);
        waitFor(() -> text(account, R.id.text_factory).equals("美食地图"));
    }

    /** With recommend_secend 2 全部推荐 lists accounts by category instead, with a search over all. */
    @Test
    public void browsesAllAccountsByCategoryWhenTheSettingSaysSo() throws Exception {
        // The setting is changed before the launcher opens the page, so the page reads the new
        // value when it builds its layout.
        setting("recommend_secend", "2");
        Screen.login(MEMBER);
        MediaChannelManagerActivity page = openChannelManager(Screen.launch());
        // In this mode the fragment container holds the category layout rather than the city and
        // area layout.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragmet_manager) instanceof ClassChannelManagerFragment);
        View root = page.getWindow().getDecorView();
        RecyclerView classes = root.findViewById(R.id.clas_recycler);
        RecyclerView accounts = root.findViewById(R.id.media_recycler);
        // With no category tapped yet, the list shows field 1's accounts.
        waitFor(() -> names(accounts, R.id.media_name).equals(accountsOf(1)));
        assertEquals(Arrays.asList("政务", "媒体", "文旅", "教育", "生活", "科技"), names(classes, R.id.text_area));

        // The third category in the row is field 3.
        tap(classes, 2);
        waitFor(() -> names(accounts, R.id.media_name).equals(accountsOf(3)));

        search(root.findViewById(R.id.edit_search), "港航");
        waitFor(() -> names(accounts, R.id.media_name).equals(Arrays.asList("港航在线")));
    }

    /** The channel manager's 更多 → the category grid → one category's accounts. */
    @Test
    public void browsesTheAccountsOfACategory() throws Exception {
        Screen.login(MEMBER);
        MediaChannelManagerActivity page = openChannelManager(Screen.launch());
        // 更多 starts the category grid, and next() takes that start.
        page.findViewById(R.id.text_more).performClick();
        HotClassActivity grid = next(HotClassActivity.class);
        RecyclerView fields = grid.findViewById(R.id.hot_recycler);
        // The grid fills after its load; six rows match the six categories shown everywhere else.
        waitFor(() -> rows(fields) == 6);
        assertEquals(Arrays.asList("政务", "媒体", "文旅", "教育", "生活", "科技"), names(fields, R.id.textName));

        // Tapping the third category starts SubscriptionActivity, which takes the category name as
        // its title.
        tap(fields, 2);
        SubscriptionActivity category = next(SubscriptionActivity.class);
        assertEquals("文旅", text(category, R.id.text_title_subsc));
        RecyclerView accounts = category.findViewById(R.id.recycler_view);
        waitFor(() -> names(accounts, R.id.text_from).equals(accountsOf(3)));
        // Member 1 follows 文旅之窗 (3) and not 老年课堂 (15).
        assertEquals("已关注", names(accounts, R.id.add_attention).get(0));
        assertEquals("+ 关注", names(accounts, R.id.add_attention).get(2));

        // A tap on the row, not on its button, opens the account page.
        tap(accounts, 2);
        PersonalMatrixActivity account = next(PersonalMatrixActivity.class);
        waitFor(() -> text(account, R.id.text_factory).equals("老年课堂"));
    }

    /**
     * 我的 → 关注管理: following an account moves it from 未关注 to 已关注 and counts it as a fan; its
     * page shows 已关注, and unfollowing there takes it back.
     */
    @Test
    public void followsAnAccountAndUnfollowsItOnItsPage() throws Exception {
        Screen.login(MEMBER);
        ConcerMoreActivity manager = openFollowManager(Screen.launch());
        // Tab 0 of the follow manager is the 未关注 list.
        RecyclerView unfollowed = list(manager, 0);
        waitFor(() -> rows(unfollowed) > 0);
        String name = names(unfollowed, R.id.text_from).get(0);
        // The account's id is looked up by its shown name, so the test works for whichever account
        // the server lists first.
        int matrixId = idOf(name);
        int fansBefore = fans(matrixId);
        assertEquals("+ 关注", names(unfollowed, R.id.add_attention).get(0));

        // Taps the button inside the row; tapping the row itself would open the account page
        // instead.
        tap(unfollowed, 0, R.id.add_attention);
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The follow has reached the server: member 1 now has a follows row for the account, and
        // its fan count went up by one.
        assertTrue(followed(matrixId));
        assertEquals(fansBefore + 1, fans(matrixId));
        // Both tabs reload on the follow event.
        waitFor(() -> !names(unfollowed, R.id.text_from).contains(name));
        selectTab(manager, "已关注");
        RecyclerView followedList = list(manager, 1);
        // The newly followed account is expected at the top of 已关注.
        waitFor(() -> rows(followedList) > 0 && names(followedList, R.id.text_from).get(0).equals(name));
        assertEquals("已关注", names(followedList, R.id.add_attention).get(0));

        tap(followedList, 0);
        PersonalMatrixActivity account = next(PersonalMatrixActivity.class);
        waitFor(() -> text(account, R.id.text_factory).equals(name));
        // The account page reads the follow state and fan count from the server, so it agrees with
        // the manager.
        assertEquals("已关注", text(account, R.id.text_guanzhu));
        assertEquals(String.valueOf(fansBefore + 1), text(account, R.id.tv_fans_num));

        // On a followed account, the same button unfollows it.
        account.findViewById(R.id.text_guanzhu).performClick();
        waitFor(() -> text(account, R.id.text_guanzhu).equals("+ 关注"));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(followed(matrixId));
        assertEquals(fansBefore, fans(matrixId));
    }

    /** Logged out, a follow button sends nothing and asks to log in: the launcher shows its form. */
    @Test
    public void followingLoggedOutAsksToLogIn() throws Exception {
        // The launcher is built directly rather than through Screen.login, so no member is logged
        // in.
        ActivityController<BottomNavigationActivity> launcher = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        MediaChannelManagerActivity page = openChannelManager(launcher.get());
        RecyclerView accounts = page.findViewById(R.id.media_recycler);
        waitFor(() -> rows(accounts) > 1);
        assertEquals("+ 关注", names(accounts, R.id.tv_attent).get(1));
        // Counts the follows rows before the tap; the count must be unchanged afterwards, proving
        // nothing was sent.
        int before = server.list("follows").size();

        tap(accounts, 1, R.id.tv_attent);
        // The login request is an implicit intent whose action is the package name plus
        // ".usercenter.login".
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getPackageName() + ".usercenter.login", login.getAction());
        // Resolving the intent shows that the launcher itself handles login.
        ResolveInfo target = page.getPackageManager().resolveActivity(login, 0);
        assertEquals(BottomNavigationActivity.class.getName(), target.activityInfo.name);
        // Delivers the login intent to the running launcher, as the system would for a single-top
        // target.
        launcher.newIntent(login);
        // The panel id comes from the navigation library's R, not the app's.
        assertTrue(launcher.get().findViewById(com.pelnelix.ventures.R.id.tm_login_panel).isShown());
        assertEquals(before, server.list("follows").size());
        assertEquals("+ 关注", names(accounts, R.id.tv_attent).get(1));
    }

    /** 关注管理's search: following a found account adds it to 已关注 underneath; a blank search does nothing. */
    @Test
    public void searchesAccountsAndFollowsOneFromTheResults() throws Exception {
        Screen.login(MEMBER);
        ConcerMoreActivity manager = openFollowManager(Screen.launch());
        selectTab(manager, "已关注");
        RecyclerView followedList = list(manager, 1);
        waitFor(() -> rows(followedList) > 0);
        assertFalse(names(followedList, R.id.text_from).contains("教育前沿"));

        EditText box = manager.findViewById(R.id.edit_search);
        // A query of only spaces starts no activity.
        search(box, "   ");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A real query opens the results screen.
        search(box, "教育");
        SearchMediaActivity results = next(SearchMediaActivity.class);
        RecyclerView found = results.findViewById(R.id.recyclerView);
        waitFor(() -> names(found, R.id.text_from).equals(Arrays.asList("教育前沿")));
        assertEquals("+ 关注", names(found, R.id.add_attention).get(0));

        tap(found, 0, R.id.add_attention);
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The found account is matrix 4 in the server data.
        assertTrue(followed(4));
        // The 已关注 list under the search screen reloads on its own once the follow succeeds.
        waitFor(() -> names(followedList, R.id.text_from).contains("教育前沿"));
    }

    /** 我的 → 我的矩阵号: my account's header, stats from the stand-in and one tab per module it lists. */
    @Test
    public void showsMyAccountPageWithItsStatsAndModuleTabs() throws Exception {
        Screen.login(MEMBER);
        BottomNavigationActivity launcher = Screen.launch();
        // Opens the 我的 tab, where 我的矩阵号 is a visible text.
        Screen.openTab(launcher, "我的");
        tapText(launcher.getWindow().getDecorView(), "我的矩阵号");
        // The page may start only after member data loads. peekNextStartedActivity leaves the
        // intent queued, so next() can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PersonalMatrixActivity page = next(PersonalMatrixActivity.class);
        waitFor(() -> text(page, R.id.text_factory).equals("城市快讯"));

        JsonObject account = server.find("matrix", "matrix_id", 1);
        assertEquals(account.get("matrix_intro").getAsString(), text(page, R.id.tv_message));
        assertEquals("已认证", text(page, R.id.certification));
        assertEquals(String.valueOf(fans(1)), text(page, R.id.tv_fans_num));
        // The following count is member 1's own follows rows, not the account's fans.
        assertEquals(String.valueOf(count("follows", f -> f.get("member_id").getAsInt() == MEMBER)), text(page, R.id.tv_attention_num));
        assertEquals(account.get("like_num").getAsString(), text(page, R.id.tv_like_num));
        // Only contents of matrix 1 with status 2 and state 1 count as released.
        assertEquals(String.valueOf(count("contents", c -> c.get("matrix_id").getAsInt() == 1
                && c.get("status").getAsInt() == 2 && c.get("state").getAsInt() == 1)), text(page, R.id.tv_release_num));
        // My own account: 金币 instead of 我要提问, and its follow button does nothing.
        assertEquals("金币", text(page, R.id.tv_gold));

        // Builds the expected tabs in the order the server lists modules.
        List<Class<?>> expected = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (JsonElement e : server.list("matrix_modules")) {
            int fuc = e.getAsJsonObject().get("fuc_id").getAsInt();
            titles.add(e.getAsJsonObject().get("fuc_name").getAsString());
            // fuc_id picks the fragment: 10, 11, 6 and 12 each have their own fragment, and any
            // other id gets MatrixClassFragment. Modules with fuc_id 6 then 3 give
            // [MatrixLiveFragment, MatrixClassFragment].
            expected.add(fuc == 10 ? ShortWaterPullFragment.class : fuc == 11 ? QaListFragment.class
                    : fuc == 6 ? MatrixLiveFragment.class : fuc == 12 ? CommunityFragment.class : MatrixClassFragment.class);
        }
        assertEquals(expected, tabFragments(page));
        assertEquals(titles, tabTitles(page));

        // On the member's own account, the follow button changes nothing on screen and adds no
        // follows row.
        String button = text(page, R.id.text_guanzhu);
        page.findViewById(R.id.text_guanzhu).performClick();
        Screen.settle();
        assertEquals(button, text(page, R.id.text_guanzhu));
        assertFalse(followed(1));
        // Tapping the following count opens the follow manager on tab 0 through the view_type
        // extra.
        page.findViewById(R.id.tv_attention_num).performClick();
        Intent manager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConcerMoreActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals(0, manager.getIntExtra("view_type", -1));
    }

    /** The media home's account banner opens that account's page; so does the host with json_parameter. */
    @Test
    public void opensAccountPagesFromABannerAndFromTheHost() throws Exception {
        // No login is needed to open an account from the banner.
        BottomNavigationActivity launcher = Screen.launch();
        Screen.openTab(launcher, "媒体号");
        Banner banner = launcher.findViewById(R.id.banner_head);
        waitFor(banner::isShown);
        // The first banner whose relation_type is 1 is the one that points to an account.
        int index = indexOf("banners", b -> b.get("relation_type").getAsInt() == 1);
        ViewPager pager = find(banner, ViewPager.class).get(0);
        // Moves to that banner within the current run of banners: current minus (current mod size)
        // plus index. With current 300, 4 banners and index 1, that is 300 - 0 + 1 = 301.
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % server.list("banners").size() + index, false);
        Screen.settle();
        // The visible page is clicked rather than the pager, because the click listener sits on
        // the page views.
        currentPage(pager).performClick();
        PersonalMatrixActivity page = next(PersonalMatrixActivity.class);
        waitFor(() -> text(page, R.id.text_factory).equals("文旅之窗"));
        // Another member's account: 我要提问 (qa setting 1) instead of 金币.
        assertEquals("我要提问", text(page, R.id.tv_gold));

        // The host passes {"matrix_id":N}; a tagPlate account shows every module as a plain list.
        Intent host = new Intent(RuntimeEnvironment.getApplication(), PersonalMatrixActivity.class)
                .putExtra("json_parameter", "{\"matrix_id\":29}");
        // json_parameter carries the account id as a JSON string instead of the matrix_id int
        // extra.
        PersonalMatrixActivity tagPlate = Robolectric.buildActivity(PersonalMatrixActivity.class, host).setup().get();
        waitFor(() -> text(tagPlate, R.id.text_factory).equals("农业科技"));
        // For this account every tab is a plain MatrixClassFragment whatever its fuc_id, and there
        // is one tab per module.
        for (Class<?> type : tabFragments(tagPlate)) {
            assertEquals(MatrixClassFragment.class, type);
        }
        assertEquals(server.list("matrix_modules").size(), tabFragments(tagPlate).size());
    }

    // ------------------------------------------------------------------ rules

    /** An account the stand-in does not know: the page says so and closes. */
    @Test
    public void anUnknownAccountClosesItsPage() throws Exception {
        Screen.launch();
        // 999 is an id the server's matrix list does not hold.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalMatrixActivity.class).putExtra("matrix_id", 999);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class, intent).setup().get();
        // The page finishes itself after the failed load and shows the failure toast.
        waitFor(page::isFinishing);
        assertEquals("获取媒体号信息失败", ShadowToast.getTextOfLatestToast());
    }

    /** An unfollow the stand-in refuses (no longer followed) keeps the button and shows the reason. */
    @Test
    public void aRefusedUnfollowKeepsTheButton() throws Exception {
        Screen.login(MEMBER);
        Screen.launch();
        // Matrix 2 is followed by member 1 in the starting data, so its page opens on 已关注.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalMatrixActivity.class).putExtra("matrix_id", 2);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class, intent).setup().get();
        waitFor(() -> text(page, R.id.text_guanzhu).equals("已关注"));
        // The follow row is removed behind the page's back, so the page still shows 已关注 while the
        // server refuses the unfollow. indexOf fails the test if the row is missing.
        synchronized (server.data) {
            server.list("follows").remove(indexOf("follows", f -> f.get("member_id").getAsInt() == MEMBER
                    && f.get("matrix_id").getAsInt() == 2));
        }

        page.findViewById(R.id.text_guanzhu).performClick();
        waitFor(() -> "未关注该媒体号".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the server's message is shown, and the button keeps its old state.
        assertEquals("已关注", text(page, R.id.text_guanzhu));
    }

    /** A follow list pages to its end: after the last page no more loads. */
    @Test
    public void theUnfollowedListPagesToItsEnd() throws Exception {
        Screen.login(MEMBER);
        ConcerMoreActivity manager = openFollowManager(Screen.launch());
        RecyclerView unfollowed = list(manager, 0);
        // The 未关注 list holds active accounts that member 1 neither owns nor follows.
        int total = count("matrix", m -> m.get("status").getAsInt() == 1 && m.get("member_id").getAsInt() != MEMBER
                && !followed(m.get("matrix_id").getAsInt()));
        // More than ten rows are needed so that the list spans more than one page.
        assertTrue(total > 10);
        SmartRefreshLayout refresh = (SmartRefreshLayout) unfollowed.getParent();
        // The first page holds ten rows.
        waitFor(() -> rows(unfollowed) == 10 && refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        // This wait holds only if the second page brings every remaining account, so the data must
        // keep the total between 11 and 20.
        waitFor(() -> rows(unfollowed) == total && refresh.getState() == RefreshState.None);
        // A third load is still started; the end of the list is known only after a page comes back
        // empty.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> refresh.getState() == RefreshState.None);
        // After that empty page, autoLoadMore no longer starts a load, and the row count stays at
        // the total.
        assertFalse(refresh.autoLoadMore());
        assertEquals(total, rows(unfollowed));
    }

    /** The host's category picker (type media_num) hands the picked category back instead of opening it. */
    @Test
    public void theCategoryPickerReturnsThePickedCategory() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        // Starts the grid in picker mode for the "media_num" type.
        StartClassUtils.startMatrixClassActivity(launcher, "media_num", 10016);
        HotClassActivity grid = next(HotClassActivity.class);
        RecyclerView fields = grid.findViewById(R.id.hot_recycler);
        waitFor(() -> rows(fields) == 6);

        // In picker mode the tap finishes the grid with RESULT_OK, the category's title and
        // cls_id, and opens nothing else.
        tap(fields, 2);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals("文旅", shadowOf(grid).getResultIntent().getStringExtra("title"));
        assertEquals(3, shadowOf(grid).getResultIntent().getIntExtra("cls_id", 0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ the user's steps

    private static MediaChannelManagerActivity openChannelManager(BottomNavigationActivity launcher) {
        // The channel manager is reached the way a user reaches it: the 媒体号 tab, then 全部推荐.
        Screen.openTab(launcher, "媒体号");
        View home = launcher.getWindow().getDecorView();
        // The home screen fills in after its load, so the button text is awaited before the click.
        waitFor(() -> Screen.texts(home).contains("全部推荐"));
        launcher.findViewById(R.id.tv_all_recommend).performClick();
        return next(MediaChannelManagerActivity.class);
    }

    /**
     * Opens the follow manager from 我的 → 关注管理; the caller decides whether a member is logged in.
     */
    private static ConcerMoreActivity openFollowManager(BottomNavigationActivity launcher) {
        Screen.openTab(launcher, "我的");
        tapText(launcher.getWindow().getDecorView(), "关注管理");
        return next(ConcerMoreActivity.class);
    }

    /** The activity just started, as the app started it, made visible. */
    private static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("nothing started, " + type.getSimpleName() + " expected");
        }
        // Fails when the app started a different activity than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the very intent the app sent, so its extras reach onCreate;
        // setup() runs it through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Screen.settle();
        return activity;
    }

    private static void search(EditText box, String text) {
        box.setText(text);
        // Sends the search action the keyboard would send, reaching the app's editor-action
        // listener.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screen.settle();
    }

    private static void selectTab(ConcerMoreActivity manager, String title) {
        // Tab titles are TextViews inside the indicator view, matched by their visible text.
        tapText(manager.findViewById(R.id.concer_indicator), title);
    }

    /** The list of ConcerMoreActivity's tab i. */
    private static RecyclerView list(ConcerMoreActivity manager, int tab) {
        ViewPager pager = manager.findViewById(R.id.concerviewPager);
        // Relies on getItem returning the fragment the pager is showing, with its view already
        // created; getView() is null for a fragment that has no view.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private static List<Class<?>> tabFragments(PersonalMatrixActivity page) {
        ViewPager pager = page.findViewById(R.id.person_viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        List<Class<?>> out = new ArrayList<>();
        // Reads every tab through getItem, with the same reliance on it returning the pager's
        // fragments.
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).getClass());
        }
        return out;
    }

    private static List<String> tabTitles(PersonalMatrixActivity page) {
        List<String> out = new ArrayList<>();
        // Titles are collected depth-first, which follows the order in which the indicator lays
        // them out.
        for (TextView title : find(page.findViewById(R.id.person_indicator), TextView.class)) {
            out.add(title.getText().toString());
        }
        return out;
    }

    private static void tap(RecyclerView list, int position) {
        // The tap goes to the row's root view, which is where the list sets its click listener.
        row(list, position).performClick();
        Screen.settle();
    }

    private static void tap(RecyclerView list, int position, int viewId) {
        row(list, position).findViewById(viewId).performClick();
        Screen.settle();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first lets the row be laid out; findViewHolderForAdapterPosition returns null
        // for rows that are not laid out.
        list.scrollToPosition(position);
        Screen.settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            fail("row " + position + " not shown");
        }
        return holder.itemView;
    }

    private static void tapText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            // Hidden TextViews are skipped, and the first visible match in depth-first order is
            // tapped.
            if (view.isShown() && text.contentEquals(view.getText())) {
                view.performClick();
                Screen.settle();
                return;
            }
        }
        // The failure message lists every text under the root, to show what was on screen instead.
        fail("no " + text + " in " + Screen.texts(root));
    }

    /** The page the pager shows: the one laid out where it has scrolled to. */
    private static View currentPage(ViewPager pager) {
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Picks the child whose left edge, less the padding, lies nearest the scroll offset.
            // With scrollX 1080, children at 0, 1080 and 2160, and no padding, it picks the child
            // at 1080.
            if (shown == null || Math.abs(child.getLeft() - pager.getPaddingLeft() - pager.getScrollX())
                    < Math.abs(shown.getLeft() - pager.getPaddingLeft() - pager.getScrollX())) {
                shown = child;
            }
        }
        return shown;
    }

    // ------------------------------------------------------------------ what the user sees

    private static int rows(RecyclerView list) {
        // Returns 0 while no adapter is set, so waitFor can poll before the list exists.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The text of view id in every row, as each row shows it. */
    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // The unchecked cast lets createViewHolder and bindViewHolder be called with a holder of
        // the adapter's own type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a new holder for each position instead of reading on-screen rows, so rows
            // scrolled out of view are included. This works only if the adapter sets the text
            // while binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        // Pre-order walk: the root itself is included when it matches, before its children.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Lets the main looper's clock run (refresh animations and delays) until the condition holds, at most 8 s. */
    private static void waitFor(BooleanSupplier condition) {
        // Each round moves the paused main looper's clock on by 20 ms and also sleeps 20 ms of
        // real time, so work running off the main thread can finish. After 200 rounds it stops and
        // runs the final check.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        // One last check after the loop, so a condition still false after the last round fails
        // here.
        assertTrue(condition.getAsBoolean());
    }

    // ------------------------------------------------------------------ what the stand-in holds

    private void setting(String key, String value) {
        // Changes every entry with this key in place; an unknown key changes nothing and raises no
        // error.
        synchronized (server.data) {
            for (JsonElement e : server.list("matrix_settings")) {
                if (key.equals(e.getAsJsonObject().get("key").getAsString())) {
                    e.getAsJsonObject().addProperty("value", value);
                }
            }
        }
    }

    private int count(String list, Predicate<JsonObject> keep) {
        int n = 0;
        // Reads the live list, so counts taken after a tap include what that tap changed on the
        // server.
        for (JsonElement e : server.list(list)) {
            if (keep.test(e.getAsJsonObject())) {
                n++;
            }
        }
        return n;
    }

    private int indexOf(String list, Predicate<JsonObject> keep) {
        JsonArray items = server.list(list);
        for (int i = 0; i < items.size(); i++) {
            if (keep.test(items.get(i).getAsJsonObject())) {
                return i;
            }
        }
        // Throwing here fails the test with the name of the list that had no match.
        throw new AssertionError("none in " + list);
    }

    private int fans(int matrixId) {
        // Counts every follows row for the account, whichever member owns it.
        return count("follows", f -> f.get("matrix_id").getAsInt() == matrixId);
    }

    private boolean followed(int matrixId) {
        // Only member 1's own rows count.
        return count("follows", f -> f.get("member_id").getAsInt() == MEMBER && f.get("matrix_id").getAsInt() == matrixId) > 0;
    }

    private int idOf(String name) {
        // Takes the first account with that exact name; indexOf fails the test if there is none.
        return server.list("matrix").get(indexOf("matrix", m -> m.get("matrix_name").getAsString().equals(name)))
                .getAsJsonObject().get("matrix_id").getAsInt();
    }

    /** Names of the active accounts whose district lies in the code (a district or a city prefix). */
    private List<String> accountsIn(String code) {
        // A prefix match covers both cases: "330102" matches only that district, while a city
        // prefix such as "3302" would match both "330203" and "330205".
        return accounts(m -> m.get("district_code").getAsString().startsWith(code));
    }

    private List<String> accountsOf(int fieldId) {
        return accounts(m -> m.get("field_id").getAsInt() == fieldId);
    }

    private List<String> accounts(Predicate<JsonObject> keep) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.list("matrix")) {
            JsonObject m = e.getAsJsonObject();
            // Only accounts with status 1 are listed, in the server's order.
            if (m.get("status").getAsInt() == 1 && keep.test(m)) {
                out.add(m.get("matrix_name").getAsString());
            }
        }
        return out;
    }
}
