/*
 * Drives the app under Robolectric from its launcher through article, comment, fan and
 * account-page flows, checking both what the screens show and what the shared StubServer has
 * recorded. Each test launches through Screen and logs in when the flow needs it. It opens screens
 * by clicking, then builds the activity the click queued through start. It reads server state with
 * count, find, trackEvents and plain HTTP calls, locking on the server's own collections because
 * the server answers on other threads. Timing is handled by await and settle, which advance the
 * main looper and sleep in 25 ms steps so network answers and delayed UI work can land.
 */
package com.ixnevex.matrixnum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.BaseViewHolder;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseActivity;
import com.ixnevex.matrixnum.ui.activity.FansAttentActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import me.drakeet.multitype.MultiTypeAdapter;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tools around content and accounts, from the launcher against the backend stand-in: reading a
 * content page (favourite, share), reporting content and comments, my fans, my account's logo and
 * share, and images full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentAndAccountToolsTest {

    /**
     * Action the app's login screen is started with; tests compare the next started intent's
     * action to it to prove a logged-out user was sent to log in. It is built from the package
     * name, so it follows the build's application id.
     */
    private static final String LOGIN_ACTION = RuntimeEnvironment.getApplication().getPackageName() + ".usercenter.login";
    /**
     * Runtime permissions granted before the logo is tapped, so the account page can go on to the
     * camera or album choice without a permission prompt.
     */
    private static final String[] CAMERA_AND_ALBUM = {"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    // ------------------------------------------------------------------------------ jobs

    @Test
    public void readAContentItemFavouriteItAndShareIt() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        // Logs in through the SMS-code endpoints rather than with Screen.login alone, so the
        // returned user carries the token the server issued for this login.
        TMUser user = logInWithCode("13800000001");
        // Event count taken before the page opens; only events recorded after this index are
        // searched below, so showDetail events left by earlier tests cannot satisfy the check.
        int events = trackEvents().size();
        // The filter takes content with no is_reprint field at all, so sharing is not refused the
        // way it is in aPageThatMayNotBeReprintedIsNotShared.
        MatrixH5Activity page = openContent(launcher, c -> !c.has("is_reprint"));
        int id = page.getIntent().getIntExtra("INFO_ID", 0);
        // The web view's last loaded URL carries the login token and the member id as query
        // parameters, and the check needs both.
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(url, url.contains("fc_token=" + user.getToken()) && url.contains("user_id=1"));
        // The page counts the visit under the id the card gave it.
        await(() -> trackEvents().subList(events, trackEvents().size()).stream()
                .anyMatch(e -> "showDetail".equals(e.get("event")) && String.valueOf(id).equals(e.get("item_id"))));

        // The star and share buttons are checked only after the page's callback has reached the
        // app, so that call is replayed before either is touched.
        runPageScript(page);
        View star = page.findViewById(R.id.star);
        assertEquals(View.VISIBLE, star.getVisibility());
        // Matches only the stars row for this content and member 1, so the counts after the two
        // clicks show one row added and then the same row removed.
        Predicate<JsonObject> myStar = o -> o.get("information_id").getAsInt() == id && o.get("member_id").getAsInt() == 1;
        star.performClick();
        // Each toggle waits for its own toast before counting, because the server write happens
        // off the main thread.
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("stars", myStar));
        star.performClick();
        await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count("stars", myStar));

        // forward_num is read before the share so the later check expects exactly one more, for
        // example 4 before and 5 after.
        int forwards = content(id).get("forward_num").getAsInt();
        page.findViewById(R.id.share).performClick();
        // The share button starts a chooser; the intent that actually shares is the EXTRA_INTENT
        // wrapped inside it.
        Intent shared = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("content_id=" + id + "/undefined"));
        await(() -> content(id).get("forward_num").getAsInt() == forwards + 1);
    }

    @Test
    public void reportContentFromACardWithReasonsOrWithOwnWords() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.login(1);
        BaseViewHolder card = contentCard(launcher, c -> true);
        Matrixlist item = card.matrixlist;
        // A complaint row counts only if its content id, matrix id and type match the card's item
        // and it came from member 1, so rows written by other tests do not count.
        Predicate<JsonObject> aboutIt = o -> o.get("content_id").getAsInt() == item.plate_id
                && o.get("matrix_id").getAsInt() == item.matrix_id && o.get("content_type").getAsInt() == item.type
                && o.get("member_id").getAsInt() == 1;
        // Baseline for the exact text the two reasons chosen below produce: both reasons, each
        // followed by a comma.
        int withReasons = count("complaints", aboutIt.and(o -> o.get("content").getAsString().equals("淫秽色情,营销广告,")));

        Dialog sheet = openReportSheet(card);
        ListView reasons = sheet.findViewById(R.id.listView);
        // Positions 0 and 2 are chosen; the expected text lists them in that order, each with a
        // trailing comma.
        clickItem(reasons, 0);
        clickItem(reasons, 2);
        // tv_finish sends the chosen reasons and closes the sheet; the toast is awaited because
        // the answer arrives later.
        sheet.findViewById(R.id.tv_finish).performClick();
        assertFalse(sheet.isShowing());
        await(() -> "举报成功，我们会尽快核实处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(withReasons + 1, count("complaints", aboutIt.and(o -> o.get("content").getAsString().equals("淫秽色情,营销广告,"))));

        int withWords = count("complaints", aboutIt.and(o -> o.get("content").getAsString().equals("标题与内容不符")));
        sheet = openReportSheet(card);
        // Position 4 is the free-text choice, which reveals linear_write instead of sending a
        // fixed reason.
        clickItem(sheet.findViewById(R.id.listView), 4);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.linear_write).getVisibility());
        ((EditText) sheet.findViewById(R.id.edit_msg)).setText("标题与内容不符");
        // text_finish sends the typed words; the count is polled because the sheet closes before
        // the server has stored the row.
        sheet.findViewById(R.id.text_finish).performClick();
        assertFalse(sheet.isShowing());
        await(() -> count("complaints", aboutIt.and(o -> o.get("content").getAsString().equals("标题与内容不符"))) == withWords + 1);
    }

    @Test
    public void reportACommentOnAPost() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.login(1);
        // fewComments keeps to posts with 2 to 9 comments, so the whole list fits on the first
        // page and the adapter count can equal the server list's size.
        Activity post = openPost(launcher, ContentAndAccountToolsTest::fewComments);
        long micId = post.getIntent().getLongExtra("mic_id", 0);
        // The comments as the server returns them to member 1, used as the rows the screen should
        // show.
        List<JsonObject> comments = shownComments(micId, 1);
        RecyclerView list = post.findViewById(R.id.comm_recycler);
        await(() -> list.getAdapter().getItemCount() == comments.size());
        // The header shows the comment count in parentheses, and it must match the number of rows.
        assertTrue(Screen.texts(post.getWindow().getDecorView()).contains("评论列表(" + comments.size() + ")"));

        // Reporting the first comment with this reason removes its row on the spot, so both the
        // adapter and the header drop by one.
        reportFirstComment(list, R.id.tv_report_xujia);
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(comments.size() - 1, list.getAdapter().getItemCount());
        assertTrue(Screen.texts(post.getWindow().getDecorView()).contains("评论列表(" + (comments.size() - 1) + ")"));
        // The first server row is the one shown first, so its comment_id is the one that was
        // reported.
        int commentId = comments.get(0).get("comment_id").getAsInt();
        // Exactly one report row must tie that comment to this reason text and to member 1.
        assertEquals(1, count("reports", o -> o.get("comment_id").getAsInt() == commentId
                && o.get("report_content").getAsString().equals("虚假信息") && o.get("member_id").getAsInt() == 1));
        // Pulled again, the list still leaves it out for me.
        ((SmartRefreshLayout) post.findViewById(R.id.refreshLayout)).autoRefresh();
        // autoRefresh reloads from the server with delayed steps; settle lets them run, and the
        // reported comment must stay out after the reload.
        settle();
        assertEquals(comments.size() - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void removeAFanOfMyAccount() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.login(1);
        // openMyFans returns only once the first page of fans has loaded into the list.
        RecyclerView list = openMyFans(launcher);
        // Server order of the fans; the first one is the fan in the list's first row.
        List<JsonObject> fans = fansOf(1);
        String name = fans.get(0).get("member_nickname").getAsString();
        assertTrue(Screen.texts(list).contains(name));

        // tv_attent on a fan row removes that fan from the account.
        holder(list, 0).itemView.findViewById(R.id.tv_attent).performClick();
        await(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Gives the list time to redraw without the removed row before its texts are read.
        settle();
        assertFalse(Screen.texts(list).contains(name));
        int fanId = fans.get(0).get("member_id").getAsInt();
        // No follow row may remain between that member and matrix 1 on the server.
        assertEquals(0, count("follows", o -> o.get("member_id").getAsInt() == fanId && o.get("matrix_id").getAsInt() == 1));
    }

    @Test
    public void changeMyAccountLogoAndShareMyAccountPage() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.login(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_ALBUM);
        PersonalMatrixActivity mine = openMyAccount(launcher);
        // A real 8×8 PNG written to the cache, so the uploaded bytes can be compared byte for
        // byte.
        File png = png();
        // Feeds the file back as the album picker's answer, which starts the upload.
        pickLogo(mine, png);
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        StubServer server = StubServer.shared();
        String logo = account(1).get("matrix_logo").getAsString();
        // The stored logo is a URL under the server's /files/ path; the rest of it is the key in
        // server.files, whose bytes must equal the file's.
        assertTrue(logo, logo.startsWith(server.baseUrl + "/files/"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), server.files.get(logo.substring((server.baseUrl + "/files/").length())));

        // Opening the page again makes it read the logo from the server rather than keep the
        // picked file.
        PersonalMatrixActivity again = openMyAccount(launcher);
        // Compares the stored URL with the model of the Glide request the view holds.
        assertEquals(logo, shownImage(again.findViewById(R.id.iv_logo)));

        // On one's own account page the share icon is visible.
        View share = again.findViewById(R.id.iv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent shared = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the account page's link for matrix 1.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/application/fcmatrix/matrixmobile/?matrix_id=1"));
        // The subject begins with the account's name followed by a dash.
        assertTrue(shared.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(account(1).get("matrix_name").getAsString() + "-"));
        // This toast is already shown when the chooser starts, so no await is needed.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewImagesFullScreenFromACardAndFromThePost() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.openTab(launcher, "拍客");
        RecyclerView feed = shown(launcher.getWindow().getDecorView(), R.id.community_recycler);
        // Picks a post with at least three images (img is a comma-separated list), so position 2
        // exists in the detail grid below.
        int index = indexOf(feed, o -> o instanceof MicInfos && ((MicInfos) o).img.split(",").length >= 3);
        MicInfos item = (MicInfos) ((MultiTypeAdapter) feed.getAdapter()).getItems().get(index);
        List<String> images = Arrays.asList(item.img.split(","));
        RecyclerView.ViewHolder card = holder(feed, index);

        // Taps the second thumbnail (position 1) in the card's image grid.
        holder(card.itemView.findViewById(R.id.recycler_image9), 1).itemView.findViewById(R.id.image_cover).performClick();
        ImageBrowseActivity browser = start(launcher, ImageBrowseActivity.class);
        // The browser holds every image of the post and opens on the tapped one.
        assertPages(browser, images, 1);
        // findViewById on the pager finds a page's photo_view; tapping it closes the browser.
        browser.findViewById(R.id.viewPager).findViewById(R.id.photo_view).performClick();
        assertTrue(browser.isFinishing());

        // Tapping the card body opens the post's detail screen instead.
        card.itemView.performClick();
        Activity post = start(launcher, MicroDetailsActivity.class);
        RecyclerView grid = post.findViewById(R.id.recycler_cover3);
        // The detail grid fills only after the post's detail has loaded, so its size is awaited.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == images.size());
        // The third image (position 2) should open the browser on that same index.
        holder(grid, 2).itemView.findViewById(R.id.image_cover).performClick();
        assertPages(start(post, ImageBrowseActivity.class), images, 2);
    }

    // ------------------------------------------------------------------------------ rules

    @Test
    public void aLoggedOutReaderIsAskedToLogInToFavourite() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        // Total stars across all members; with nobody logged in, no row of any kind may be added.
        int stars = count("stars", o -> true);
        MatrixH5Activity page = openContent(launcher, c -> true);
        // With nobody logged in, the loaded URL carries the "/undefined" segment where a logged-in
        // user's values would be.
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().contains("/undefined"));
        runPageScript(page);
        page.findViewById(R.id.star).performClick();
        // The star tap starts the login screen instead of writing a favourite.
        assertEquals(LOGIN_ACTION, shadowOf(page).getNextStartedActivity().getAction());
        // settle rather than await, because the check is that nothing arrives at the server.
        settle();
        assertEquals(stars, count("stars", o -> true));
    }

    @Test
    public void aPageThatMayNotBeReprintedIsNotShared() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.login(1);
        // Only content whose is_reprint is present and equal to 0 is taken.
        MatrixH5Activity page = openContent(launcher, c -> c.has("is_reprint") && c.get("is_reprint").getAsInt() == 0);
        runPageScript(page);
        page.findViewById(R.id.share).performClick();
        // The refusal toast shows, and no chooser is started.
        assertEquals("不允许分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theReportSheetSendsNothingEmptyAndAsksALoggedOutUserToLogIn() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        // No login here, so the first tap on report must lead to the login screen.
        BaseViewHolder card = contentCard(launcher, c -> true);
        int complaints = count("complaints", o -> true);

        // The sheet is opened by hand, not through openReportSheet, because while logged out the
        // reason list never shows.
        card.itemView.findViewById(R.id.image_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_report).performClick();
        // The login screen is started from the launcher, and the sheet closes.
        assertEquals(LOGIN_ACTION, shadowOf(launcher).getNextStartedActivity().getAction());
        assertFalse(sheet.isShowing());

        Screen.login(1);
        sheet = openReportSheet(card);
        // Finishing with no reason chosen closes the sheet without sending anything.
        sheet.findViewById(R.id.tv_finish).performClick();
        assertFalse(sheet.isShowing());

        sheet = openReportSheet(card);
        // Own words made only of spaces leave the sheet open, and nothing is sent.
        clickItem(sheet.findViewById(R.id.listView), 4);
        ((EditText) sheet.findViewById(R.id.edit_msg)).setText("   ");
        sheet.findViewById(R.id.text_finish).performClick();
        assertTrue(sheet.isShowing());
        settle();
        // The total is unchanged after all three attempts.
        assertEquals(complaints, count("complaints", o -> true));
    }

    @Test
    public void hidingACommentSaysSoAndALoggedOutReportOnlyHidesItHere() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.login(1);
        Activity post = openPost(launcher, ContentAndAccountToolsTest::fewComments);
        long micId = post.getIntent().getLongExtra("mic_id", 0);
        RecyclerView list = post.findViewById(R.id.comm_recycler);
        List<JsonObject> comments = shownComments(micId, 1);
        await(() -> list.getAdapter().getItemCount() == comments.size());
        int hidden = comments.get(0).get("comment_id").getAsInt();
        // The tv_report_bk reason hides the comment; it shows a different toast but still stores a
        // report with its own reason text.
        reportFirstComment(list, R.id.tv_report_bk);
        await(() -> "已屏蔽".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("reports", o -> o.get("comment_id").getAsInt() == hidden
                && o.get("report_content").getAsString().equals("不想看到此评论")));

        // Clearing the stored user logs the app out while this screen stays open.
        TMSharedPUtil.clearTMUser(RuntimeEnvironment.getApplication());
        int reports = count("reports", o -> true);
        // Reporting while logged out shows the same toast at once and removes a second row (size
        // minus 2), but no new report reaches the server.
        reportFirstComment(list, R.id.tv_report_ad);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(comments.size() - 2, list.getAdapter().getItemCount());
        settle();
        assertEquals(reports, count("reports", o -> true));
    }

    @Test
    public void aFanWhoAlreadyLeftIsNotRemovedAndOthersFansStayClosed() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.login(1);
        RecyclerView list = openMyFans(launcher);
        // Row count before the attempted removal, so the check can show that nothing left the
        // list.
        int rows = list.getAdapter().getItemCount();
        // Meanwhile the first fan unfollows from their own app.
        http(StubServer.shared().baseUrl + "/fcmatrix/Follow/cancel",
                "matrix_id=1&member_id=" + fansOf(1).get(0).get("member_id").getAsInt());
        // The follow is already gone on the server, so removal fails and the row stays.
        holder(list, 0).itemView.findViewById(R.id.tv_attent).performClick();
        await(() -> "移除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, list.getAdapter().getItemCount());

        // Someone else's page shows its fan count and logo but opens neither the list nor the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_ALBUM);
        // Opens matrix 2's page directly with an intent rather than from the launcher, as another
        // account's page.
        Intent other = new Intent(launcher, PersonalMatrixActivity.class).putExtra("matrix_id", 2);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class, other).setup().get();
        String name = account(2).get("matrix_name").getAsString();
        await(() -> Screen.texts(page.getWindow().getDecorView()).contains(name));
        // Latest dialog before the taps; if it is unchanged afterwards, the logo tap opened no
        // photo choice.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.tv_fans_num).performClick();
        page.findViewById(R.id.iv_logo).performClick();
        // Tapping the fan count started no screen.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLogoThatCannotBeReadIsNotUploaded() throws Exception {
        BottomNavigationActivity launcher = Screen.launch();
        Screen.login(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_ALBUM);
        String before = account(1).get("matrix_logo").getAsString();
        PersonalMatrixActivity mine = openMyAccount(launcher);
        // Path of a file that was never written, so the upload cannot read it.
        pickLogo(mine, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The stored logo must be the one read before the attempt.
        assertEquals(before, account(1).get("matrix_logo").getAsString());
    }

    // ------------------------------------------------------------------------------ as the user

    /** Logs in as the launcher's form does: a code sent to the phone, then the code checked. */
    private static TMUser logInWithCode(String mobile) throws Exception {
        StubServer server = StubServer.shared();
        // The server stores the code it sends in smsCodes, keyed by the mobile number.
        http(server.baseUrl + "/member/member/sendMsg", "mobile=" + mobile);
        String code;
        // Locked because the server's own threads write this map.
        synchronized (server.smsCodes) {
            code = server.smsCodes.get(mobile);
        }
        // The login request posts the mobile number and the code just read.
        http(server.baseUrl + "/member/member/login", "mobile=" + mobile + "&code=" + code);
        JsonObject user;
        synchronized (server.data) {
            // The user record the login made or matched, found by mobile number.
            user = server.find("users", "mobile", mobile);
        }
        // Screen.login stores that member in the app and returns the TMUser used by the caller.
        return Screen.login(user.get("member_id").getAsInt());
    }

    /** An article card on the 推荐 tab whose stand-in content passes the filter. */
    private static BaseViewHolder contentCard(BottomNavigationActivity launcher, Predicate<JsonObject> filter) {
        Screen.openTab(launcher, "推荐");
        RecyclerView list = shown(launcher.getWindow().getDecorView(), R.id.recycler_view);
        // An article is a Matrixlist of type 1 whose content record, looked up by plate_id, passes
        // the caller's filter.
        Predicate<Object> article = o -> o instanceof Matrixlist && ((Matrixlist) o).type == 1
                && filter.test(content(((Matrixlist) o).plate_id));
        // Waits until the feed has loaded at least one matching card.
        await(() -> indexOf(list, article) >= 0);
        // The index is searched again because the feed may have changed while await was running.
        return (BaseViewHolder) holder(list, indexOf(list, article));
    }

    /** Taps an article card and opens the page it starts. */
    private static MatrixH5Activity openContent(BottomNavigationActivity launcher, Predicate<JsonObject> filter) {
        BaseViewHolder card = contentCard(launcher, filter);
        card.itemView.performClick();
        MatrixH5Activity page = start(launcher, MatrixH5Activity.class);
        // The page's INFO_ID must be the card's plate_id, tying the page to the tapped card.
        assertEquals(card.matrixlist.plate_id, page.getIntent().getIntExtra("INFO_ID", 0));
        return page;
    }

    /** Does what the loaded page's script does: tells the app about the page. */
    private static void runPageScript(MatrixH5Activity page) throws Exception {
        WebView web = webView(page);
        // Fetches the loaded page's HTML with a GET, since form is null.
        String html = http(shadowOf(web).getLastLoadedUrl(), null);
        String call = "tmObj.informationCallback(";
        // The argument starts right after the call text and runs to the first closing parenthesis
        // and script tag after it.
        int from = html.indexOf(call) + call.length();
        // The argument is a JSON string literal; Gson turns it into the text it quotes, which is
        // the payload the bridge expects.
        String json = new Gson().fromJson(html.substring(from, html.indexOf(");</script>", from)), String.class);
        // The object the app registered with the web view under the name tmObj.
        Object bridge = shadowOf(web).getJavascriptInterface("tmObj");
        Method method = bridge.getClass().getMethod("informationCallback", String.class);
        // Allows the call even when the bridge's class is not public.
        method.setAccessible(true);
        method.invoke(bridge, json);
    }

    /** The card's "more" → 举报: the reasons show. */
    private static Dialog openReportSheet(BaseViewHolder card) {
        // The "more" icon opens the sheet, and tv_report switches it to the reason list.
        card.itemView.findViewById(R.id.image_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_report).performClick();
        // The reason list is visible only on the logged-in path, so this check also guards the
        // caller's login.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.linear_listView).getVisibility());
        return sheet;
    }

    private static void clickItem(ListView list, int position) {
        // Builds the row view from the adapter and passes the position as both position and id, so
        // the list's item click listener sees a normal tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps a post in the 拍客 tab's feed and opens its detail page. */
    private static Activity openPost(BottomNavigationActivity launcher, Predicate<MicInfos> filter) {
        Screen.openTab(launcher, "拍客");
        RecyclerView feed = shown(launcher.getWindow().getDecorView(), R.id.community_recycler);
        Predicate<Object> wanted = o -> o instanceof MicInfos && filter.test((MicInfos) o);
        // The feed loads over the network, so a matching post is awaited before it is tapped.
        await(() -> indexOf(feed, wanted) >= 0);
        holder(feed, indexOf(feed, wanted)).itemView.performClick();
        return start(launcher, MicroDetailsActivity.class);
    }

    /** The first comment's "×", then a reason in the popup. */
    private static void reportFirstComment(RecyclerView comments, int reason) {
        // The row's close icon opens a popup that holds the reasons.
        holder(comments, 0).itemView.findViewById(R.id.iv_close).performClick();
        // The popup is taken from the application shadow, which records the latest popup window
        // shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(reason).performClick();
        // Choosing a reason must close the popup.
        assertFalse(pop.isShowing());
    }

    /** 我的 → 我的矩阵号. */
    private static PersonalMatrixActivity openMyAccount(BottomNavigationActivity launcher) {
        Screen.openTab(launcher, "我的");
        // withText finds the first shown TextView with exactly this text.
        withText(launcher.getWindow().getDecorView(), "我的矩阵号").performClick();
        PersonalMatrixActivity page = start(launcher, PersonalMatrixActivity.class);
        // The page's matrix id leads to the account whose name marks the page as loaded.
        String name = account(page.getIntent().getIntExtra("matrix_id", 0)).get("matrix_name").getAsString();
        await(() -> Screen.texts(page.getWindow().getDecorView()).contains(name));
        return page;
    }

    /** My account page → 粉丝 count: the list of my fans, loaded. */
    private static RecyclerView openMyFans(BottomNavigationActivity launcher) throws Exception {
        PersonalMatrixActivity mine = openMyAccount(launcher);
        mine.findViewById(R.id.tv_fans_num).performClick();
        RecyclerView list = start(mine, FansAttentActivity.class).findViewById(R.id.recycler_fans);
        // The first page holds at most 10 fans: 14 fans give 10 rows, 3 fans give 3.
        int expected = Math.min(10, fansOf(1).size());
        await(() -> list.getAdapter().getItemCount() == expected);
        return list;
    }

    /** Logo → 相册 → the picker answers with this file. */
    private static void pickLogo(PersonalMatrixActivity page, File file) {
        page.findViewById(R.id.iv_logo).performClick();
        // tv_photo_album in the logo dialog starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // Also takes the next plain started intent off the queue, so later checks on started
        // activities do not see the picker start.
        shadowOf(page).getNextStartedActivity();
        // The page must ask the picker with request code 100.
        assertEquals(100, picker.requestCode);
        // The picker's answer: the chosen path, as a one-element list under select_result.
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath())));
        // Delivers the answer to the page as the result for that request.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    private static File png() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertPages(ImageBrowseActivity browser, List<String> images, int current) {
        ViewPager pager = browser.findViewById(R.id.viewPager);
        // The pager holds one page per image, and the current page is the one that was tapped.
        assertEquals(images.size(), pager.getAdapter().getCount());
        assertEquals(current, pager.getCurrentItem());
    }

    /** Starts, as the system would, the screen that was just asked for. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // A click queues the start, possibly after delayed work, so it is awaited before being
        // taken.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the queued intent targets the expected screen before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and makes the screen visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // ------------------------------------------------------------------------------ views and time

    /** Lets time pass on the main looper (delayed work such as pull-to-refresh runs) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Up to 200 passes of 25 ms looper time plus a 25 ms sleep, about 5 seconds of each,
        // stopping as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            pass();
        }
        // Fails the test if the condition is still false once the passes run out.
        assertTrue(condition.getAsBoolean());
    }

    private static void settle() {
        // A fixed 12 passes, about 300 ms, for checks that something did not happen, where there
        // is nothing to await.
        for (int i = 0; i < 12; i++) {
            pass();
        }
    }

    private static void pass() {
        // Advances the paused main looper's clock and runs what falls due, such as posted
        // callbacks and timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        try {
            // The real sleep gives background threads, such as HTTP calls, time to answer.
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static int indexOf(RecyclerView list, Predicate<Object> test) {
        // The items the MultiTypeAdapter holds; -1 means no item matches yet.
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (test.test(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Scrolls so the row is laid out, then waits until a view holder is bound to that
        // position.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static <T extends View> T shown(View root, int id) {
        List<View> found = new ArrayList<>();
        // collect visits only shown views, so when several tabs hold a view with the same id, the
        // one on screen is returned.
        collect(root, v -> v.getId() == id, found);
        assertFalse("no view " + id, found.isEmpty());
        @SuppressWarnings("unchecked") T view = (T) found.get(0);
        return view;
    }

    private static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        // contentEquals compares the text's characters, so styled text still matches.
        collect(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), found);
        assertFalse("no " + text, found.isEmpty());
        return found.get(0);
    }

    private static WebView webView(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), v -> v instanceof WebView, found);
        // The first shown WebView in depth-first order.
        return (WebView) found.get(0);
    }

    private static void collect(View view, Predicate<View> test, List<View> out) {
        // A hidden view skips its whole subtree, so nothing under a hidden tab is found.
        if (!view.isShown()) {
            return;
        }
        if (test.test(view)) {
            out.add(view);
        }
        // Children are visited in order after their parent, so results come in depth-first order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, out);
            }
        }
    }

    /** What Glide was last asked to show in the view (its request sits in the view's tag). */
    private static Object shownImage(ImageView view) throws Exception {
        // Glide keeps its request in the view's tag.
        Object request = view.getTag();
        // getDeclaredField looks only at the request's own class, not at its superclasses.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    // ------------------------------------------------------------------------------ the stand-in

    private static JsonObject content(int id) {
        // The record in the contents list with this content_id.
        return find("contents", "content_id", id);
    }

    private static JsonObject account(int id) {
        // The record in the matrix list with this matrix_id.
        return find("matrix", "matrix_id", id);
    }

    private static JsonObject find(String list, String key, int id) {
        StubServer server = server();
        // Locked on the server's data, as its threads change these lists.
        synchronized (server.data) {
            return server.find(list, key, id);
        }
    }

    private static int count(String list, Predicate<JsonObject> test) {
        StubServer server = server();
        int n = 0;
        // The whole scan runs under one lock, so the count reflects a single moment.
        synchronized (server.data) {
            for (JsonElement e : server.list(list)) {
                if (test.test(e.getAsJsonObject())) {
                    n++;
                }
            }
        }
        return n;
    }

    private static List<Map<String, String>> trackEvents() {
        StubServer server = server();
        synchronized (server.trackEvents) {
            // Returns a copy taken under the lock, so callers can scan it without holding the
            // lock.
            return new ArrayList<>(server.trackEvents);
        }
    }

    private static StubServer server() {
        try {
            // Wraps the checked exception as an AssertionError so lambdas such as Predicate and
            // BooleanSupplier can call it.
            return StubServer.shared();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A post with a few comments (all on the first page) for member 1. */
    private static boolean fewComments(MicInfos post) {
        int n = shownComments(post.id, 1).size();
        // At least 2 because the hiding test removes two rows, and under 10 so all comments fit on
        // the first page: 9 passes, 10 fails.
        return n >= 2 && n < 10;
    }

    /** The post's comments (first page) as the stand-in shows them to the member, newest first. */
    private static List<JsonObject> shownComments(long micId, int memberId) {
        try {
            // Asks the comment list endpoint for page 1 as the given member would see it.
            JsonObject answer = new Gson().fromJson(http(server().baseUrl + "/fcmatrix/Comment/getList?mic_id="
                    + micId + "&member_id=" + memberId + "&page=1", null), JsonObject.class);
            List<JsonObject> out = new ArrayList<>();
            // Rows sit under data.list in the answer.
            for (JsonElement e : answer.getAsJsonObject("data").getAsJsonArray("list")) {
                out.add(e.getAsJsonObject());
            }
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<JsonObject> fansOf(int matrixId) throws Exception {
        // Asks for the first page of the matrix's fans.
        JsonObject answer = new Gson().fromJson(http(server().baseUrl + "/fcmatrix/Follow/getFans?matrix_id="
                + matrixId + "&page=1", null), JsonObject.class);
        List<JsonObject> out = new ArrayList<>();
        // Here the rows are the data array itself.
        for (JsonElement e : answer.getAsJsonArray("data")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null form means a GET; otherwise the form is posted URL-encoded as UTF-8 bytes, with
        // values sent as given.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for error statuses, so a failed request surfaces as an exception
        // in the test.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1, appending each filled part of the buffer.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
