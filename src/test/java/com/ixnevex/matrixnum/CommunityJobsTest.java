/*
 * Robolectric tests drive the community screens through real views against a StubServer. They
 * check both what the screens show and which rows the server holds afterwards. Each test logs a
 * member in through Screen.login, or stays logged out, then opens the launcher or a page, clicks
 * views and reads the server's JSON lists through rows, count and related helpers to work out the
 * expected values. Checks that depend on server answers go through waitFor, which advances the
 * main looper's clock and sleeps until the condition holds. The launcher field is set by feed,
 * accountPage or directly, and tab() and the shadowOf(launcher) checks read it, so one of these
 * must run first. Started activities are taken from the shadow and built with
 * Robolectric.buildActivity.
 */
package com.ixnevex.matrixnum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseActivity;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.GroupTopicShortListFragment;
import com.ixnevex.matrixnum.ui.MicTopGroupFragment;
import com.ixnevex.matrixnum.ui.ShortVideoListFragment;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.StartClassUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import me.drakeet.multitype.MultiTypeAdapter;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community jobs from the launcher's 拍客 tab and from account pages, against the backend
 * stand-in: the feed, a post's detail, comments and replies, short videos, groups and topics, and
 * registering as a community user.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Action of the intent the app starts when a logged-out user tries something that needs an
     * account; the rules tests compare the next started activity's getAction() with it.
     */
    private static final String LOGIN = "com.ixnevex.matrixnum.usercenter.login";
    /**
     * The five runtime permissions granted before the publish menu is expected to show its popup;
     * refusedPermissionsStopThePublishMenu expects a request of exactly five and denies them all.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Server whose JSON lists hold posts, likes, comments, videos, groups and members; the helpers
     * read it to compute expected values.
     */
    private StubServer server;
    /**
     * Set by feed(), accountPage() or directly; tab() and the shadowOf(launcher) checks read it,
     * so a test must set it before using them.
     */
    private BottomNavigationActivity launcher;

    @Before
    public void setUp() throws Exception {
        // Most expected numbers are read from this server during each test rather than written as
        // constants.
        server = StubServer.shared();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void browsesTheFeedViewsImagesLikesAndUnlikesAndOpensAPost() throws Exception {
        // Member 1 is logged in; like states and the visibility of non-public posts depend on the
        // viewer, and newestVisible is called with the same id.
        Screen.login(1);
        RecyclerView feed = feed();
        List<MicInfos> posts = posts(feed);
        // Ten non-ad posts on the first page; posts() drops ads, so the adapter itself may hold
        // more rows.
        assertEquals(10, posts.size());
        // Newest first, as the stand-in holds them.
        assertEquals((long) newestVisible(1, p -> true).get(0), posts.get(0).id);
        // Ids must strictly decrease down the page: 30, 28, 25 passes, while 30, 30 fails.
        for (int i = 1; i < posts.size(); i++) {
            assertTrue(posts.get(i - 1).id > posts.get(i).id);
        }

        // A post with several pictures shows them as a grid; one opens full screen at its place.
        int grid = indexOf(feed, m -> m.isAdv == 0 && m.img.split(",").length >= 3);
        MicInfos many = item(feed, grid);
        RecyclerView cells = row(feed, grid).findViewById(R.id.recycler_image9);
        // The grid shows at most nine cells: a post with 12 URLs gives 9 cells, one with 4 gives
        // 4.
        assertEquals(Math.min(9, many.img.split(",").length), cells.getAdapter().getItemCount());
        // Tapping the second cell (index 1) must start the browser on page 1, not page 0.
        row(cells, 1).findViewById(R.id.image_cover).performClick();
        Intent browse = shadowOf(launcher).getNextStartedActivity();
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
        ViewPager pages = browser.findViewById(R.id.viewPager);
        // The browser pages through every picture, not only the nine shown in the grid.
        assertEquals(many.img.split(",").length, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        // Like a post the user has not liked yet, then take the like back.
        int at = indexOf(feed, m -> m.isAdv == 0 && m.isLike == 0);
        MicInfos post = item(feed, at);
        // Captured before the tap; the label and server count are checked against this value plus
        // one, then against it again.
        int likes = post.likeNum;
        row(feed, at).findViewById(R.id.image_like).performClick();
        // The server row appears asynchronously, and only then is the label expected to change.
        waitFor(() -> liked(post.id, 1));
        // With 4 likes before the tap, the label must become "5赞".
        waitFor(() -> (likes + 1 + "赞").equals(text(row(feed, at), R.id.like_num)));
        // The server's row count for the post must equal the old likeNum plus one, so likeNum has
        // to match the rows the server holds.
        assertEquals(likes + 1, count("mic_likes", "mic_id", post.id));
        row(feed, at).findViewById(R.id.image_like).performClick();
        waitFor(() -> !liked(post.id, 1));
        // post is the adapter's own item object, so this wait only ends if its likeNum field is
        // updated in place once the unlike is answered.
        waitFor(() -> post.likeNum == likes);
        assertEquals(likes, count("mic_likes", "mic_id", post.id));

        // Tapping the card opens the post.
        row(feed, at).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MicroDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post.id, open.getLongExtra("mic_id", 0));
    }

    @Test
    public void anAccountsPostOpensWithItsCommentPagesLikeImageAndTopic() throws Exception {
        // Member 1 views the account's list, so it is compared with what member 1 may see.
        Screen.login(1);
        // Opens account 6 on its 社区 module tab, which hosts a CommunityFragment.
        PersonalMatrixActivity account = accountPage(6, "社区");
        CommunityFragment community = fragment(account, CommunityFragment.class);
        RecyclerView list = community.getView().findViewById(R.id.community_recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Only this account's posts, newest first.
        List<Long> ids = new ArrayList<>();
        for (MicInfos m : posts(list)) {
            ids.add(m.id);
        }
        // The whole list equals every post of matrix 6 that member 1 may see, newest first, so
        // nothing is missing and nothing from another account shows.
        assertEquals(newestVisible(1, p -> num(p, "matrix_id") == 6), ids);

        // Its first post: one picture, a topic and two pages of comments.
        int at = ids.indexOf(1L);
        row(list, at).performClick();
        MicroDetailsActivity detail = Robolectric.buildActivity(MicroDetailsActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        View page = detail.getWindow().getDecorView();
        RecyclerView comments = detail.findViewById(R.id.comm_recycler);
        // The first page of comments holds ten rows.
        waitFor(() -> comments.getAdapter().getItemCount() == 10);
        assertEquals("动态详情", text(page, R.id.image_media_title));
        assertEquals("#春日踏青# 楼下新开的面馆味道不错，推荐葱油拌面。", text(page, R.id.tv_content));
        // The heading counts all of the post's comments on the server, not only the loaded page.
        int total = count("mic_comments", "mic_id", 1);
        assertEquals("评论列表(" + total + ")", text(page, R.id.comment_num));
        // One pull-up must bring the rest, so that the list ends with all the post's comments.
        loadMore(detail.findViewById(R.id.refreshLayout));
        waitFor(() -> comments.getAdapter().getItemCount() == total);

        TextView like = detail.findViewById(R.id.like);
        // The detail page shows the bare count, without the "赞" suffix the feed uses.
        int likes = count("mic_likes", "mic_id", 1);
        assertEquals(String.valueOf(likes), like.getText().toString());
        like.performClick();
        waitFor(() -> String.valueOf(likes + 1).equals(like.getText().toString()));
        // Post 1 is now liked by member 1.
        assertTrue(liked(1, 1));
        like.performClick();
        waitFor(() -> String.valueOf(likes).equals(like.getText().toString()));
        assertFalse(liked(1, 1));

        // The first picture opens a browser with a single page, since the post has one picture.
        detail.findViewById(R.id.image_cover1).performClick();
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Tapping the content, which begins with a topic tag, opens that topic with class_type
        // "topic", id 1 and the name without its # marks.
        detail.findViewById(R.id.tv_content).performClick();
        Intent topic = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShortClassActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("topic", topic.getStringExtra("class_type"));
        assertEquals(1, topic.getIntExtra("id", 0));
        assertEquals("春日踏青", topic.getStringExtra("title"));
    }

    @Test
    public void commentsWithEmoticonsAndTheCommentShowsInThePost() throws Exception {
        Screen.login(1);
        RecyclerView feed = feed();
        MicInfos post = item(feed, 0);
        row(feed, 0).performClick();
        MicroDetailsActivity detail = Robolectric.buildActivity(MicroDetailsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        TextView count = detail.findViewById(R.id.comment_num);
        // Comment count before sending, used for the heading both before and after.
        int before = count("mic_comments", "mic_id", post.id);
        // The heading fills in once the detail's data arrives.
        waitFor(() -> ("评论列表(" + before + ")").equals(count.getText().toString()));

        // commentButton finds the bottom bar, not a comment row's view with the same id.
        commentButton(detail).performClick();
        // The comment form is started for a result; the request is kept so that result can be
        // delivered back later.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because the support library puts a fragment's index
        // in the upper bits when a fragment starts the request.
        assertEquals(10203, request.requestCode & 0xffff);
        EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class, request.intent).setup().get();
        EditText edit = input.findViewById(R.id.et_send);
        edit.setText("真好看");
        // The cursor is placed at the end so the emoticons are inserted after the typed text.
        edit.setSelection(edit.length());
        GridView emoticons = emoticonGrid(input);
        // Positions 0 and 1 of the emoticon grid insert their codes at the cursor, and each code
        // is shown by one ImageSpan.
        emoticons.performItemClick(null, 0, 0);
        emoticons.performItemClick(null, 1, 1);
        assertEquals("真好看[微笑][哈哈]", edit.getText().toString());
        assertEquals(2, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        // The delete key removes the last emoticon whole, both its code and its span, not one
        // character.
        deleteKey(input).performClick();
        assertEquals("真好看[微笑]", edit.getText().toString());

        input.findViewById(R.id.send_comment_ib).performClick();
        // Sending is asynchronous; the toast marks the server's answer.
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10104, shadowOf(input).getResultCode());
        // The newest comment is the one with the highest comment_id; pid 0 marks it as top level,
        // not a reply.
        JsonObject sent = newest("mic_comments", "comment_id");
        assertEquals(post.id, num(sent, "mic_id"));
        assertEquals(1, num(sent, "member_id"));
        assertEquals(0, num(sent, "pid"));
        assertEquals("真好看[微笑]", sent.get("content").getAsString());

        // The result is delivered by hand, as the system would after the form finishes, and it
        // must make the page reload its comments.
        shadowOf(detail).receiveResult(request.intent, 10104, null);
        waitFor(() -> ("评论列表(" + (before + 1) + ")").equals(count.getText().toString()));
        RecyclerView comments = detail.findViewById(R.id.comm_recycler);
        // The new comment is first in the list, with its emoticon shown as an image and the
        // sender's name beside it.
        TextView first = row(comments, 0).findViewById(R.id.tv_comment);
        assertEquals("真好看[微笑]", first.getText().toString());
        assertEquals(1, ((Spanned) first.getText()).getSpans(0, first.length(), ImageSpan.class).length);
        assertEquals("测试用户", text(row(comments, 0), R.id.tv_user));
    }

    @Test
    public void repliesToACommentUnderAFeedPost() throws Exception {
        Screen.login(1);
        RecyclerView feed = feed();
        // First non-ad post that already shows comment previews, so there is a comment to reply
        // to.
        int at = indexOf(feed, m -> m.isAdv == 0 && m.commentsList != null && !m.commentsList.isEmpty());
        MicInfos post = item(feed, at);
        MicInfos.Comments target = post.commentsList.get(0);
        RecyclerView previews = row(feed, at).findViewById(R.id.recycler_comment);
        // The comments under a post are a short nested list, laid out whole.
        previews.getChildAt(0).performClick();

        // The reply form is started from the launcher and carries the target comment's id as
        // "pid".
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(target.commentId, request.intent.getLongExtra("pid", 0));
        // carried() parcels the intent as the system would, so the form gets a copy rather than
        // the launcher's objects.
        EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class, carried(request.intent)).setup().get();
        ((EditText) input.findViewById(R.id.et_send)).setText("同感");
        input.findViewById(R.id.send_comment_ib).performClick();
        // Waits for the form to set its result, which happens after the server answers.
        waitFor(() -> shadowOf(input).getResultIntent() != null);
        assertEquals(10102, shadowOf(input).getResultCode());
        JsonObject sent = newest("mic_comments", "comment_id");
        assertEquals(post.id, num(sent, "mic_id"));
        // pid holds the replied-to comment, which makes the new row a reply under the same post.
        assertEquals(target.commentId, num(sent, "pid"));

        // The result data is parcelled too, so the launcher reads a copy rather than the form's
        // objects.
        shadowOf(launcher).receiveResult(request.intent, 10102, carried(shadowOf(input).getResultIntent()));
        idle();
        // Looked up again after the result, since the row may have been rebound.
        RecyclerView shown = row(feed, at).findViewById(R.id.recycler_comment);
        // Waits until every reply is laid out, so that the last child is the new one.
        waitFor(() -> shown.getChildCount() == shown.getAdapter().getItemCount());
        View last = shown.getChildAt(shown.getChildCount() - 1);
        // The new reply's texts, in order: sender, 回复, the replied member's name, a colon and the
        // text.
        assertEquals("测试用户 | 回复 | " + target.memberName + " | ： | 同感 | ", Screen.texts(last));
    }

    /** A tapped title of 拍客's strip is marked: the theme colour and the line move to it, the others go grey. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTappedTitleOfTheStripIsMarked() throws Exception {
        // Runs with native graphics so that drawing the strip into a Bitmap produces real pixels
        // for lineColourUnder.
        feed();
        View strip = tab().getView().findViewById(R.id.community_indicator);
        View pictures = titleView(strip, "图文");
        // The theme colour is stored as a string and parsed to an ARGB int, so it can be compared
        // with drawn pixels and text colours.
        int theme = Color.parseColor(TMSharedPUtil.getTMThemeColor(launcher));
        // Before any tap, the line sits under 图文.
        assertEquals(theme, lineColourUnder(strip, pictures));
        clickTitle(strip, "短视频");
        View shorts = titleView(strip, "短视频");
        assertEquals(theme, ((TextView) shorts).getCurrentTextColor());
        // The title left behind turns the fixed grey rgb(90, 90, 90).
        assertEquals(Color.rgb(90, 90, 90), ((TextView) pictures).getCurrentTextColor());
        assertEquals(theme, lineColourUnder(strip, shorts));
        // Under the title left behind, the bottom row is transparent, so the line has moved rather
        // than been drawn twice.
        assertEquals(Color.TRANSPARENT, lineColourUnder(strip, pictures));
    }

    @Test
    public void browsesShortVideosInTwoColumnsPageByPageAndOpensATitlesTopic() throws Exception {
        // Logged out; the feed only needs to be open to reach the 短视频 title.
        feed();
        clickTitle(launcher.getWindow().getDecorView(), "短视频");
        ShortWaterPullFragment shorts = fragment(launcher, ShortWaterPullFragment.class);
        RecyclerView water = shorts.getView().findViewById(R.id.water_recycler);
        // A page is ten videos and the ad the stand-in places on it.
        waitFor(() -> water.getAdapter().getItemCount() == 11);
        // Two columns; the asserts that follow check that the first two items sit side by side.
        assertEquals(2, ((StaggeredGridLayoutManager) water.getLayoutManager()).getSpanCount());
        View left = row(water, 0);
        View right = row(water, 1);
        // A shared top, with the right item starting at or after the left one's right edge, means
        // both items share a row in different columns.
        assertEquals(left.getTop(), right.getTop());
        assertTrue(right.getLeft() >= left.getRight());
        // Newest published video of all, ordered by create_time and then video_id.
        JsonObject newest = newestShort(v -> true);
        // endsWith, because a title may be preceded by a "#topic# " tag.
        assertTrue(text(left, R.id.tv_title).endsWith(newest.get("video_title").getAsString()));
        // The play label is the server's scan_num: 120 gives "120次播放".
        assertEquals(num(newest, "scan_num") + "次播放", text(left, R.id.play_num));

        SmartRefreshLayout pull = (SmartRefreshLayout) shorts.getView();
        // Published videos (state 2), used to size the second page.
        int videos = rows("shorts", v -> num(v, "state") == 2).size();
        // With 15 published videos the list grows to 11 + 5 + 1 = 17 items; with 30 it grows to 11
        // + 10 + 1 = 22.
        loadMore(pull);
        // The second page: the videos left (at most ten) and its ad.
        waitFor(() -> water.getAdapter().getItemCount() == 11 + Math.min(10, videos - 10) + 1);
        // Pulling down starts again from the first page.
        row(water, 0);
        // row(water, 0) above scrolls back to the top; the layout must be idle before autoRefresh,
        // and assertTrue requires it to report that it started.
        waitFor(() -> pull.getState() == RefreshState.None);
        assertTrue(pull.autoRefresh());
        // After the refresh only the first page remains, with the newest video at the top again.
        waitFor(() -> water.getAdapter().getItemCount() == 11);
        assertTrue(text(row(water, 0), R.id.tv_title).endsWith(newest.get("video_title").getAsString()));

        // Finds the first row whose title starts with "#", a video tagged with a topic; the loop
        // relies on the loaded rows holding one.
        int at = 0;
        while (!text(row(water, at), R.id.tv_title).startsWith("#")) {
            at++;
        }
        String title = text(row(water, at), R.id.tv_title);
        // Tapping the title text, not the card, is what opens the topic.
        row(water, at).findViewById(R.id.tv_title).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("topic", intent.getStringExtra("class_type"));
        String name = intent.getStringExtra("title");
        // The shown title starts with "#name# ": the intent's topic name in # marks, followed by a
        // space.
        assertTrue(title.startsWith("#" + name + "# "));
        ShortClassActivity topic = Robolectric.buildActivity(ShortClassActivity.class, intent).setup().get();
        View page = topic.getWindow().getDecorView();
        assertEquals("话题", text(page, R.id.image_media_title));
        assertEquals("#" + name + "#", text(page, R.id.topic_name));
        int id = intent.getIntExtra("id", 0);
        // participants counts distinct members over the topic's posts and videos; the label loads
        // asynchronously.
        waitFor(() -> (participants(id) + "人参与").equals(text(page, R.id.tv_join)));
        // A topic page hides the follow button that group pages show.
        assertFalse(page.findViewById(R.id.tv_follow).isShown());
    }

    @Test
    public void anAccountsShortVideosAreItsOwn() throws Exception {
        // Account 1 is opened on its 短视频 module without anyone logging in.
        PersonalMatrixActivity account = accountPage(1, "短视频");
        ShortWaterPullFragment shorts = fragment(account, ShortWaterPullFragment.class);
        RecyclerView water = shorts.getView().findViewById(R.id.water_recycler);
        // Ten videos and no ad row, unlike the launcher's eleven.
        waitFor(() -> water.getAdapter().getItemCount() == 10);
        JsonObject newest = newestShort(v -> num(v, "matrix_id") == 1);
        String title = text(row(water, 0), R.id.tv_title);
        // The title is passed as the message, so a failure shows what was displayed.
        assertTrue(title, title.endsWith(newest.get("video_title").getAsString()));
    }

    @Test
    public void followsAndUnfollowsAGroupAndBrowsesItsTabs() throws Exception {
        // Member 3, whose follow of group 1 the test adds and then removes.
        Screen.login(3);
        feed();
        // In this tab, the first row of water_recycler holds the strip of groups and the second
        // holds the hot topics.
        RecyclerView header = tab().getView().findViewById(R.id.water_recycler);
        RecyclerView groups = row(header, 0).findViewById(R.id.head_recycler);
        row(groups, 0).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // "clas" is the class_type of a group page, as "topic" is of a topic page.
        assertEquals("clas", intent.getStringExtra("class_type"));
        assertEquals(1, intent.getIntExtra("id", 0));
        ShortClassActivity group = Robolectric.buildActivity(ShortClassActivity.class, intent).setup().get();
        View page = group.getWindow().getDecorView();
        assertEquals("摄影爱好者", text(page, R.id.agency_name));
        // Followers counted from the server's rows before any tap.
        int members = count("community_group_follows", "group_id", 1);
        waitFor(() -> (members + "人关注").equals(text(page, R.id.follow_num)));
        assertEquals("关注", text(page, R.id.tv_follow));

        page.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "取消关注".equals(text(page, R.id.tv_follow)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The count label rises by one together with the button text.
        assertEquals((members + 1) + "人关注", text(page, R.id.follow_num));
        assertEquals(members + 1, count("community_group_follows", "group_id", 1));
        page.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "关注".equals(text(page, R.id.tv_follow)));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(members + "人关注", text(page, R.id.follow_num));
        assertEquals(members, count("community_group_follows", "group_id", 1));

        // The page opens on 最新; 最热 and 全部 order the group's videos by plays and by posting.
        Predicate<JsonObject> inGroup = v -> num(v, "group_id") == 1 && num(v, "state") == 2;
        assertEquals(newestShort(inGroup).get("video_title").getAsString(), firstTitle(group, 2));
        clickTitle(page, "最热");
        // Negating scan_num sorts the most played video first.
        assertEquals(first("shorts", inGroup, Comparator.comparing(v -> -num(v, "scan_num"))).get("video_title").getAsString(),
                firstTitle(group, 3));
        clickTitle(page, "全部");
        // Negating video_id sorts the highest id first, the order 全部 is expected to use.
        assertEquals(first("shorts", inGroup, Comparator.comparing(v -> -num(v, "video_id"))).get("video_title").getAsString(),
                firstTitle(group, 1));
        clickTitle(page, "微图文");
        RecyclerView posts = fragment(group, MicTopGroupFragment.class).getView().findViewById(R.id.community_recycler);
        waitFor(() -> posts.getAdapter().getItemCount() > 0);
        List<Long> ids = new ArrayList<>();
        for (MicInfos m : posts(posts)) {
            ids.add(m.id);
        }
        // Only the first page is loaded, so the expected ids are cut to as many as the list shows.
        assertEquals(newestVisible(3, p -> num(p, "group_id") == 1).subList(0, ids.size()), ids);
    }

    @Test
    public void opensTopicsFromTheHeaderAndFromAllTopics() throws Exception {
        feed();
        RecyclerView header = tab().getView().findViewById(R.id.water_recycler);
        // The header's second row holds the hot topics and the link to all topics.
        View topics = row(header, 1);
        RecyclerView strip = topics.findViewById(R.id.recycler_topic);
        String chip = text(row(strip, 0), R.id.tv_topic);
        row(strip, 0).performClick();
        Intent hot = shadowOf(launcher).getNextStartedActivity();
        assertEquals("topic", hot.getStringExtra("class_type"));
        // The chip shows the topic name between # marks, while the intent's title carries the bare
        // name.
        assertEquals(chip, "#" + hot.getStringExtra("title") + "#");

        topics.findViewById(R.id.tv_more).performClick();
        AllTopicActivity all = Robolectric.buildActivity(AllTopicActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView list = all.findViewById(R.id.recycler_all_topic);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("话题", text(all.getWindow().getDecorView(), R.id.image_media_title));
        // Latest topic by create_time, compared as strings in descending order.
        JsonObject latest = first("community_topics", t -> true, Comparator.comparing(t -> t.get("create_time").getAsString(),
                Comparator.reverseOrder()));
        assertEquals(latest.get("name").getAsString(), text(row(list, 0), R.id.title_tv));
        int topicCount = server.list("community_topics").size();
        loadMore(all.findViewById(R.id.refreshLayout));
        // With 15 topics the second page makes 15 rows; with 25 it makes 20.
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(20, topicCount));

        row(list, 0).performClick();
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals(ShortClassActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("topic", open.getStringExtra("class_type"));
        // Tapping the first row opens that latest topic by its integer id.
        assertEquals(num(latest, "id"), open.getIntExtra("id", 0));
    }

    @Test
    public void registersAsACommunityUserThroughTheAgreementAndMayThenPublish() throws Exception {
        // Member 23 is expected to have no community_members row yet, so the menu first asks them
        // to register.
        Screen.login(23);
        feed();
        View menu = tab().getView().findViewById(R.id.image_menu);

        menu.performClick();
        // The agreement is the latest dialog, and its message is the app's register-protocol
        // string.
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.matrix_mic_register_protocol),
                ((TextView) agreement.findViewById(android.R.id.message)).getText().toString());
        // Refusing closes the dialog without writing a member row.
        agreement.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(communityMember(23));

        menu.performClick();
        agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting makes the app register the member; the row appears asynchronously.
        waitFor(() -> communityMember(23) != null);
        settle();
        assertFalse(agreement.isShowing());
        // The new community member links to a matrix row owned by member 23.
        int matrixId = num(communityMember(23), "matrix_id");
        assertEquals(23, num(server.find("matrix", "matrix_id", matrixId), "member_id"));

        // Registered: the next tap offers the two kinds of post, and 微图文 opens its form.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Permissions were granted just above, so this tap goes to the popup without a permission
        // request.
        menu.performClick();
        idle();
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(kinds.isShowing());
        kinds.getContentView().findViewById(R.id.linear_img_text).performClick();
        // The form may start after other pending work, so the test waits for a started activity
        // before reading it.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(MicrographicsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void withoutLoginLikeCommentPublishAndGroupFollowAskToLogInAndSendNothing() throws Exception {
        // No Screen.login, so the viewer is logged out.
        RecyclerView feed = feed();
        int at = indexOf(feed, m -> m.isAdv == 0);
        MicInfos post = item(feed, at);
        int likes = count("mic_likes", "mic_id", post.id);

        row(feed, at).findViewById(R.id.image_like).performClick();
        // Each guarded tap starts the login action instead of doing its work.
        assertEquals(LOGIN, shadowOf(launcher).getNextStartedActivity().getAction());
        row(feed, at).findViewById(R.id.tv_comment).performClick();
        assertEquals(LOGIN, shadowOf(launcher).getNextStartedActivity().getAction());
        tab().getView().findViewById(R.id.image_menu).performClick();
        assertEquals(LOGIN, shadowOf(launcher).getNextStartedActivity().getAction());
        // Logged out, the menu asks for login and shows no agreement dialog.
        assertNull(ShadowDialog.getLatestDialog());
        settle();
        assertEquals(likes, count("mic_likes", "mic_id", post.id));
        // After settling, no like row has been added and nothing else has been started.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // The group page for group 2 is built directly with the extras a group chip would send.
        ShortClassActivity group = Robolectric.buildActivity(ShortClassActivity.class,
                new Intent(launcher, ShortClassActivity.class).putExtra("class_type", "clas").putExtra("id", 2)
                        .putExtra("title", "美食探店")).setup().get();
        int members = count("community_group_follows", "group_id", 2);
        group.findViewById(R.id.tv_follow).performClick();
        assertEquals(LOGIN, shadowOf(group).getNextStartedActivity().getAction());
        settle();
        assertEquals(members, count("community_group_follows", "group_id", 2));
    }

    @Test
    public void aRowReusedForAnotherPostLikesThatPost() throws Exception {
        Screen.login(1);
        RecyclerView feed = feed();
        int first = indexOf(feed, m -> m.isAdv == 0);
        MicInfos a = item(feed, first);
        // The original state is kept, because each like is toggled back to where it was.
        boolean aLiked = liked(a.id, 1);
        // Two taps return post a to its original state, leaving the holder bound to a after
        // handling clicks.
        row(feed, first).findViewById(R.id.image_like).performClick();
        waitFor(() -> liked(a.id, 1) != aLiked);
        row(feed, first).findViewById(R.id.image_like).performClick();
        waitFor(() -> liked(a.id, 1) == aLiked);
        // The holder showing a; its views are clicked again once it has been rebound.
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(first);

        // Scrolled on, the same row view comes back for a later post of the same kind.
        int later = first + 1;
        // Scrolls forward one position at a time until the RecyclerView binds this same holder at
        // a later position.
        while (later < feed.getAdapter().getItemCount()) {
            row(feed, later);
            if (feed.findViewHolderForAdapterPosition(later) == holder) {
                break;
            }
            later++;
        }
        // Fails when no reuse happened within the loaded items.
        assertTrue(later < feed.getAdapter().getItemCount());
        MicInfos b = item(feed, later);
        boolean bLiked = liked(b.id, 1);
        // Clicking through the old holder's view must act on b, the post it is bound to now.
        holder.itemView.findViewById(R.id.image_like).performClick();
        waitFor(() -> liked(b.id, 1) != bLiked);
        // a's like state is left untouched.
        assertEquals(aLiked, liked(a.id, 1));
        holder.itemView.findViewById(R.id.image_like).performClick();
        waitFor(() -> liked(b.id, 1) == bLiked);
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        Screen.login(1);
        // No feed is needed; the launcher only serves as the Intent's context.
        launcher = Screen.launch();
        int comments = server.list("mic_comments").size();
        // The form opens for post 2 as a top-level comment, with nothing typed.
        EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class,
                new Intent(launcher, EditInputActivity.class).putExtra("mic_id", 2L).putExtra("pid", 0)).setup().get();
        input.findViewById(R.id.send_comment_ib).performClick();
        // The refusal shows at once, without waiting for the server.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        // No comment row was written, no result was set and the form stays open for typing.
        assertEquals(comments, server.list("mic_comments").size());
        assertNull(shadowOf(input).getResultIntent());
        assertFalse(input.isFinishing());
    }

    @Test
    public void aBlockedAccountIsToldSoAndNoFormOpens() throws Exception {
        // Member 24 gets no agreement dialog, yet publishing is refused for the account.
        Screen.login(24);
        feed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        tab().getView().findViewById(R.id.image_menu).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing 短视频 makes the app check the account, and the refusal arrives as a toast.
        kinds.getContentView().findViewById(R.id.linear_short).performClick();
        waitFor(() -> "媒体号已被禁用，暂不能发布".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionsStopThePublishMenu() throws Exception {
        // Registered member 1, but no permissions are granted here, so the menu asks for them.
        Screen.login(1);
        feed();
        tab().getView().findViewById(R.id.image_menu).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        // All five entries of PERMISSIONS are requested at once.
        assertEquals(5, asked.requestedPermissions.length);
        int[] denied = new int[5];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The denial is delivered by hand, as the system would deliver it after the user refuses.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        idle();
        assertEquals("请开启必要的权限", ShadowToast.getTextOfLatestToast());
        // No popup is created once permissions are refused.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the 拍客 tab and waits for its first column, the community feed, to show posts. */
    private RecyclerView feed() throws Exception {
        // Sets the launcher field that tab() and the shadowOf(launcher) checks read.
        launcher = Screen.launch();
        Screen.openTab(launcher, "拍客");
        // fragment() also searches child fragment managers, so it finds the feed even when it is
        // nested in another fragment.
        CommunityFragment community = fragment(launcher, CommunityFragment.class);
        RecyclerView feed = community.getView().findViewById(R.id.community_recycler);
        // Returns only after the first answer has filled the list.
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        return feed;
    }

    /**
     * The tab's outer fragment, which holds the title strip, the publish menu and the header list
     * of groups and topics.
     */
    private Fragment tab() {
        return fragment(launcher, ShortVideoListFragment.class);
    }

    /** An account page opened as the host's menu does, on its module tab of that title. */
    private PersonalMatrixActivity accountPage(int matrixId, String module) throws Exception {
        long t0 = System.currentTimeMillis();
        launcher = Screen.launch();
        // Starts the account page the same way the host does; the started intent is then built
        // into a real activity.
        StartClassUtils.startPersonMatrix(launcher, matrixId);
        PersonalMatrixActivity account = Robolectric.buildActivity(PersonalMatrixActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        View page = account.getWindow().getDecorView();
        // The module titles appear only once the page's data has loaded.
        waitFor(() -> titleView(page, module) != null);
        titleView(page, module).performClick();
        // Runs the tab switch and the fragment work it triggers.
        idle();
        return account;
    }

    /** The first video's title on the group page's list of that type (1 全部, 2 最新, 3 最热). */
    private static String firstTitle(ShortClassActivity page, int type) {
        // Scans every fragment on the page; when several match the type, the last one wins.
        GroupTopicShortListFragment list = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupTopicShortListFragment && f.getArguments().getInt("type") == type) {
                list = (GroupTopicShortListFragment) f;
            }
        }
        RecyclerView water = list.getView().findViewById(R.id.water_recycler);
        waitFor(() -> water.getAdapter().getItemCount() > 0);
        String title = text(row(water, 0), R.id.tv_title);
        // Drops a leading topic tag, so "#A# B" gives "B"; a title without "# " is returned whole.
        return title.substring(title.lastIndexOf("# ") < 0 ? 0 : title.lastIndexOf("# ") + 2);
    }

    /** The bottom "评论" bar of a post's page (each comment row also holds a view of that id). */
    private static View commentButton(Activity detail) {
        List<View> found = new ArrayList<>();
        // collect skips views inside RecyclerViews, leaving only the bar outside the list; exactly
        // one must remain.
        collect(detail.getWindow().getDecorView(), R.id.tv_comment, found, false);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void collect(View view, int id, List<View> out, boolean inList) {
        // A view counts only when no RecyclerView lies above it; a RecyclerView itself is still
        // checked.
        if (view.getId() == id && !inList) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Once a RecyclerView has been passed, inList stays true for all its descendants.
                collect(((ViewGroup) view).getChildAt(i), id, out, inList || view instanceof RecyclerView);
            }
        }
    }

    private static GridView emoticonGrid(Activity input) {
        // The face container's first child is the emoticon panel, which must be visible; the
        // panel's first child is the grid.
        ViewGroup panel = (ViewGroup) ((ViewGroup) input.findViewById(R.id.ckb_face_container)).getChildAt(0);
        assertTrue(panel.isShown());
        return (GridView) panel.getChildAt(0);
    }

    private static View deleteKey(Activity input) {
        ViewGroup panel = (ViewGroup) ((ViewGroup) input.findViewById(R.id.ckb_face_container)).getChildAt(0);
        // The delete key is the last view in the panel's last row of keys.
        ViewGroup keys = (ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
        return keys.getChildAt(keys.getChildCount() - 1);
    }

    private static View titleView(View root, String title) {
        // contentEquals compares the CharSequence text directly, so a styled title still matches
        // its plain string.
        if (root instanceof SimplePagerTitleView && title.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child order; the first match wins, and null means there is none.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = titleView(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour the strip, as drawn, shows in its bottom row under the title's centre. */
    private static int lineColourUnder(View strip, View title) {
        // The strip must be laid out, because createBitmap refuses a zero width or height.
        Bitmap drawn = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(drawn));
        int[] titleAt = new int[2];
        int[] stripAt = new int[2];
        title.getLocationInWindow(titleAt);
        strip.getLocationInWindow(stripAt);
        // The title's centre in strip coordinates: a title at x 300 in the window, a strip at x 20
        // and a title width of 120 give x 340; y is the bitmap's bottom row.
        return drawn.getPixel(titleAt[0] - stripAt[0] + title.getWidth() / 2, drawn.getHeight() - 1);
    }

    private static void clickTitle(View root, String title) {
        titleView(root, title).performClick();
        // Idling runs the page switch, and any fragments it creates, before the caller reads them.
        idle();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth-first over fragments and the child fragments of added ones; returns the first instance
     * found, or null.
     */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T inner = fragment(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static List<MicInfos> posts(RecyclerView list) {
        List<MicInfos> out = new ArrayList<>();
        // Every item is cast to MicInfos: ads are MicInfos flagged by isAdv, and only rows with
        // isAdv 0 are kept.
        for (Object o : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (((MicInfos) o).isAdv == 0) {
                out.add((MicInfos) o);
            }
        }
        return out;
    }

    private static MicInfos item(RecyclerView list, int position) {
        // position counts ads too, matching adapter positions.
        return (MicInfos) ((MultiTypeAdapter) list.getAdapter()).getItems().get(position);
    }

    /**
     * Returns adapter positions with ads included, so the result can go straight to row() and
     * item().
     */
    private static int indexOf(RecyclerView list, Predicate<MicInfos> which) {
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (which.test((MicInfos) items.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no such post");
    }

    private static View row(RecyclerView list, int position) {
        // The scroll only takes effect on the next layout, which the looper idling in waitFor
        // runs.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The intent as another activity receives it: the system hands over a copy, not the sender's objects. */
    private static Intent carried(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The parcel must be rewound before it is read; it is recycled in finally even when
            // reading throws.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Extras are unparcelled with this class loader, so MicInfos extras can be read back.
            copy.setExtrasClassLoader(MicInfos.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- the stand-in's state

    /** Ids of the posts that match and that the viewer sees (public ones and the viewer's own), newest first. */
    private List<Long> newestVisible(int viewer, Predicate<JsonObject> which) {
        // A post is visible when it is public (state 2) or the viewer's own, and it must also pass
        // which.
        List<JsonObject> rows = rows("micinfos", p -> (num(p, "state") == 2 || num(p, "member_id") == viewer) && which.test(p));
        // Sorts by create_time as strings, then by id, all reversed: newest first, and the higher
        // id first when times are equal.
        rows.sort(Comparator.comparing((JsonObject p) -> p.get("create_time").getAsString()).thenComparing(p -> num(p, "id"))
                .reversed());
        List<Long> ids = new ArrayList<>();
        for (JsonObject p : rows) {
            ids.add((long) num(p, "id"));
        }
        return ids;
    }

    private JsonObject newestShort(Predicate<JsonObject> which) {
        // Published videos only, newest first by the same rule as posts, with ties broken by the
        // higher video_id.
        return first("shorts", v -> num(v, "state") == 2 && which.test(v),
                Comparator.comparing((JsonObject v) -> v.get("create_time").getAsString()).thenComparing(v -> num(v, "video_id"))
                        .reversed());
    }

    private JsonObject first(String list, Predicate<JsonObject> which, Comparator<JsonObject> order) {
        List<JsonObject> rows = rows(list, which);
        rows.sort(order);
        // get(0) throws when nothing matches, which fails the test.
        return rows.get(0);
    }

    private JsonObject newest(String list, String idKey) {
        // The row with the largest idKey value, such as the comment just sent.
        return first(list, o -> true, Comparator.comparing((JsonObject o) -> num(o, idKey)).reversed());
    }

    private List<JsonObject> rows(String list, Predicate<JsonObject> which) {
        // Locks server.data while copying, so a writer synchronized on the same object cannot
        // change the list mid-copy; the result is a fresh ArrayList, so sorting it leaves the
        // server's list as it was.
        synchronized (server.data) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : server.list(list)) {
                if (which.test(e.getAsJsonObject())) {
                    out.add(e.getAsJsonObject());
                }
            }
            return out;
        }
    }

    private int count(String list, String key, long id) {
        // Rows whose key equals id; the int from num widens to long for the comparison.
        return rows(list, o -> num(o, key) == id).size();
    }

    private boolean liked(long micId, int memberId) {
        // True when any like row pairs the post with the member.
        return !rows("mic_likes", l -> num(l, "mic_id") == micId && num(l, "member_id") == memberId).isEmpty();
    }

    private JsonObject communityMember(int memberId) {
        List<JsonObject> found = rows("community_members", m -> num(m, "member_id") == memberId);
        // First matching row, or null when the member has not registered.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Distinct members who posted under the topic. */
    private int participants(int topicId) {
        // A set counts each member once: member 1 posting twice and member 2 once gives 2; rows of
        // any state count.
        Set<Integer> who = new HashSet<>();
        for (String list : new String[]{"micinfos", "shorts"}) {
            for (JsonObject o : rows(list, o -> num(o, "topic_id") == topicId)) {
                who.add(num(o, "member_id"));
            }
        }
        return who.size();
    }

    private static int num(JsonObject o, String key) {
        // Missing keys and JSON nulls read as 0, so a filter on a missing field simply does not
        // match.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    // ---------------------------------------------------------------- the main looper

    /** Pulls up for the next page once the list has settled, as a user would. */
    private static void loadMore(SmartRefreshLayout refresh) {
        // Waiting for RefreshState.None first stops a running refresh or load from blocking it;
        // assertTrue checks that loading began.
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() {
        Screen.settle();
    }

    /** Runs the main looper and its clock while answers arrive, until the condition holds (at most ~6 s). */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds, each advancing the looper clock 20 ms and sleeping 10 ms so answers
        // from other threads can arrive; that is at most 4 s of looper time and 2 s of sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that never holds fails here.
        assertTrue(condition.getAsBoolean());
    }
}
