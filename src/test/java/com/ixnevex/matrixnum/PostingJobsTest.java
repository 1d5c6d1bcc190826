/*
 * Drives the posting forms of the 拍客 tab end to end with Robolectric: setUp logs account 1 in and
 * opens the tab, and each test taps through publish menu, pickers and form, then checks what
 * StubServer stored and sometimes that a feed shows it. Screen changes are done by hand: started()
 * takes the next start intent and builds that activity, and returnTo() feeds the finished one's
 * result back against lastStarted, so the two must be paired in order. Asynchronous answers are
 * awaited with waitFor, which runs the main looper. Location and geocoding come from the two
 * shadows, whose static fix and address the tests set between steps.
 */
package com.ixnevex.matrixnum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.ShortVideoListFragment;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.ixnevex.matrixnum.ui.TakeVideoActivity;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.CirleOrTopicActivity;
import com.ixnevex.matrixnum.ui.activity.MapAddressActivity;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.VideoTrimActivity;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.view.SelectPhotoBottom;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting to the community from the launcher's 拍客 tab against the backend stand-in: a micro
 * image-text post, a short video, and the pickers their forms use (circle / topic, tags, place).
 * The device's position fix and AMap's address service stand in as shadows below.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {PostingJobsTest.ShadowLocationClient.class, PostingJobsTest.ShadowGeocoder.class},
        instrumentedPackages = {"com.amap.api.location", "com.amap.api.services.geocoder"})
public class PostingJobsTest {
    // Instance from StubServer.shared(); tests read what it stored through list, find, files and
    // baseUrl, and compare against counts taken before acting rather than assuming empty lists.
    private StubServer server;
    private BottomNavigationActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // Both shadow fields are static, so they outlive a single test; resetting them here undoes
        // the map test's nulling. The fix is (lat, lng), read as fix[0] and fix[1].
        ShadowLocationClient.fix = new double[]{30.2741, 120.1551};
        ShadowGeocoder.address = "浙江省杭州市西湖区龙井路1号";
        // Granted before the launcher starts, so the camera, location, audio and storage checks
        // the screens make find the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // home is the activity that publishMenu and many tests start from; their started intents
        // are read from its shadow.
        home = Screen.launch();
        Screen.login(1);
        Screen.openTab(home, "拍客");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void postsAMicroImageTextThatShowsInTheFeed() throws Exception {
        MicrographicsActivity micro = publishMenu(R.id.linear_img_text, MicrographicsActivity.class);
        type(micro, R.id.et_comment, "西湖边的春天");
        File first = png("a", 0xFF3366CC);
        File second = png("b", 0xFFCC6633);
        // An empty grid holds only the add tile, so the picker is asked for the full nine; two
        // pictures plus the add tile make the three rows checked next.
        pickImages(micro, 9, first, second);
        assertEquals(3, ((RecyclerView) micro.findViewById(R.id.recycler_image)).getAdapter().getItemCount());
        // Topic row 0 and circle row 1 come back in the stored post as topic_id 24 and group_id 2.
        pick(micro, R.id.tv_topic, 0);
        pick(micro, R.id.tv_circle, 1);
        // The map screen opens on the address ShadowGeocoder answers; confirming returns it, and
        // it shows as 位置 in the text check below.
        MapAddressActivity map = follow(micro, R.id.tv_location, MapAddressActivity.class);
        click(map.findViewById(R.id.ensure));
        returnTo(micro, map);
        // Fourth of four tags; it is stored as tag_ids "12".
        checkTag(micro, 4, 3);
        // Screen.texts joins the shown texts in order, each followed by " | ", so the trailing
        // separator is expected.
        assertEquals("发布微图文 | 西湖边的春天 | 话题 | 露营季 | 位置 | 浙江省杭州市西湖区龙井路1号 | 圈子 | 美食探店 | 标签 | 晒图 | 发布 | ",
                Screen.texts(micro.getWindow().getDecorView()));

        click(micro.findViewById(R.id.btn_push));
        // The form finishes only after its answers arrive, so this waits instead of checking at
        // once.
        waitFor(micro::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = newest("micinfos", "id");
        assertEquals("西湖边的春天", post.get("content").getAsString());
        // img is a comma-joined list of upload URLs in pick order, so images[0] must hold the
        // first file's bytes.
        String[] images = post.get("img").getAsString().split(",");
        assertEquals(2, images.length);
        assertUploaded(images[0], first);
        assertUploaded(images[1], second);
        assertEquals(24, post.get("topic_id").getAsInt());
        assertEquals(2, post.get("group_id").getAsInt());
        assertEquals("12", post.get("tag_ids").getAsString());

        // The community feed is a child fragment of the 拍客 tab; it shows the post only after a
        // refresh reloads it.
        View feed = child(CommunityFragment.class).getView();
        ((RefreshLayout) feed.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> Screen.texts(feed).contains("西湖边的春天"));
    }

    @Test
    public void editsAMicroPostKeepingItsPicturesAndPlace() throws Exception {
        // Post 3 opens in its editor; its fields load asynchronously, so the next line waits for
        // the stored text to appear.
        MicrographicsActivity micro = edit(MicrographicsActivity.class, 3);
        waitFor(() -> text(micro, R.id.et_comment).equals("傍晚的江边，晚霞像被打翻的颜料。"));
        assertEquals("宁波市鄞州区", text(micro, R.id.tv_location));
        assertEquals("运动健身", text(micro, R.id.tv_circle));
        type(micro, R.id.et_comment, "傍晚的江边，晚霞满天。");
        File added = png("c", 0xFF33CC66);
        // The post already has two pictures, so the picker is asked for 9 − 2 = 7 more.
        pickImages(micro, 7, added);
        pick(micro, R.id.tv_topic, 2);

        click(micro.findViewById(R.id.btn_push));
        waitFor(micro::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = item("micinfos", "id", 3);
        assertEquals("傍晚的江边，晚霞满天。", post.get("content").getAsString());
        String[] images = post.get("img").getAsString().split(",");
        // The existing pictures keep their static URLs in front; the new upload is appended as the
        // third entry.
        assertEquals(Arrays.asList(server.baseUrl + "/static/mic3_1.png", server.baseUrl + "/static/mic3_2.png"),
                Arrays.asList(images).subList(0, 2));
        assertUploaded(images[2], added);
        // Location and circle were left untouched, so the stored position and group_id 4 are the
        // post's own; only topic row 2 changes topic_id to 22.
        assertEquals("宁波市鄞州区", post.get("position").getAsString());
        assertEquals(22, post.get("topic_id").getAsInt());
        assertEquals(4, post.get("group_id").getAsInt());
    }

    @Test
    public void postsAShortVideoFromTheCameraThatShowsInTheWaterfall() throws Exception {
        // Passing null makes publishMenu wait for the SelectPhotoBottom dialog instead of a
        // started screen.
        publishMenu(R.id.linear_short, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take));
        TakeVideoActivity camera = started(home, TakeVideoActivity.class);
        assertTrue(Screen.texts(camera.getWindow().getDecorView()).contains("长按摄像"));
        // Registered as 720 wide and 1280 tall, which come back below as video_width and
        // video_height.
        File clip = video("clip", 720, 1280);
        // The camera hands over what it recorded.
        camera.recordSuccess(clip.getPath(), null);
        // returnTo requires the camera to be finishing already, so recordSuccess must have closed
        // it; the push form is then taken from home's starts, not the camera's.
        returnTo(home, camera);
        PushShortActivity push = started(home, PushShortActivity.class);
        type(push, R.id.et_comment, "断桥残雪");
        pick(push, R.id.tv_topic, 1);
        pick(push, R.id.tv_circle, 0);
        MapAddressActivity map = follow(push, R.id.tv_location, MapAddressActivity.class);
        click(map.findViewById(R.id.ensure));
        returnTo(push, map);
        checkTag(push, 4, 3);

        click(push.findViewById(R.id.btn_push));
        waitFor(push::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject video = newest("shorts", "video_id");
        assertEquals("断桥残雪", video.get("video_title").getAsString());
        assertUploaded(video.get("video_src").getAsString(), clip);
        // The cover is its own upload: the part of its URL after baseUrl/files/ must be a key in
        // server.files; only its presence is checked, not its bytes.
        assertTrue(server.files.containsKey(video.get("img").getAsString().substring((server.baseUrl + "/files/").length())));
        assertEquals("720", video.get("video_width").getAsString());
        assertEquals("1280", video.get("video_height").getAsString());
        assertEquals("浙江省杭州市西湖区龙井路1号", video.get("position").getAsString());
        // The coordinates are ShadowLocationClient's fix from setUp, compared within 1e-6.
        assertEquals(30.2741, video.get("latitude").getAsDouble(), 1e-6);
        assertEquals(120.1551, video.get("longitude").getAsDouble(), 1e-6);
        assertEquals(23, video.get("topic_id").getAsInt());
        assertEquals(1, video.get("group_id").getAsInt());
        assertEquals("10", video.get("tag_ids").getAsString());

        // Here the fragment's root view is itself the RefreshLayout, unlike the feed above, which
        // is found by id.
        ShortWaterPullFragment waterfall = child(ShortWaterPullFragment.class);
        ((RefreshLayout) waterfall.getView()).autoRefresh();
        waitFor(() -> Screen.texts(waterfall.getView()).contains("断桥残雪"));
    }

    @Test
    public void thePickerAndTheRecorderHandTheirVideoToTheSameForm() throws Exception {
        publishMenu(R.id.linear_short, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_video));
        // The picker's start is taken from home, and its result is fed back with the chosen path
        // in EXTRA_RESULT_VIDEO_URI.
        Intent toPicker = shadowOf(home).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), toPicker.getComponent().getClassName());
        File picked = video("picked", 1280, 720);
        shadowOf(home).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra(MatisseActivity.EXTRA_RESULT_VIDEO_URI, picked.getPath()));
        idle();
        assertEquals(picked.getPath(), started(home, PushShortActivity.class).getIntent().getStringExtra("filePath"));

        // Second route: the 我的 tab's 拍摄短视频 entry opens the recorder, whose upload button goes
        // through the same picker and then the trimmer.
        Screen.openTab(home, "我的");
        click(textView(home.getWindow().getDecorView(), "拍摄短视频"));
        CreateShortVideoActivity recorder = started(home, CreateShortVideoActivity.class);
        click(recorder.findViewById(R.id.linear_upload));
        MatisseActivity picker = started(recorder, MatisseActivity.class);
        // The picker asks for a file for a result; answering with a file Uri plays the user
        // choosing it.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        File uploaded = video("uploaded", 1280, 720);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(uploaded)));
        // The picker closes on its own after receiving the file, and VideoTrimActivity is the next
        // screen it started.
        waitFor(picker::isFinishing);
        VideoTrimActivity trim = started(picker, VideoTrimActivity.class);
        click(trim.findViewById(R.id.tv_trim_done));
        PushShortActivity push = started(trim, PushShortActivity.class);
        assertEquals(uploaded.getPath(), push.getIntent().getStringExtra("filePath"));
        // Unlike a form given a missing file, this one stays open, so the path it received is
        // usable.
        assertFalse(push.isFinishing());
    }

    @Test
    public void editsAShortVideoWithANewVideo() throws Exception {
        PushShortActivity push = edit(PushShortActivity.class, 4);
        waitFor(() -> text(push, R.id.et_comment).equals("社区义剪现场"));
        assertEquals("杭州市上城区", text(push, R.id.tv_location));
        type(push, R.id.et_comment, "社区义剪现场（完整版）");
        click(push.findViewById(R.id.short_cover));
        // Tapping the cover opens the picker for a result; the answer replaces the post's video.
        Intent toPicker = shadowOf(push).getNextStartedActivityForResult().intent;
        File replaced = video("replaced", 1280, 720);
        shadowOf(push).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra(MatisseActivity.EXTRA_RESULT_VIDEO_URI, replaced.getPath()));
        idle();

        click(push.findViewById(R.id.btn_push));
        waitFor(push::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject video = item("shorts", "video_id", 4);
        assertEquals("社区义剪现场（完整版）", video.get("video_title").getAsString());
        assertUploaded(video.get("video_src").getAsString(), replaced);
        assertTrue(video.get("img").getAsString().startsWith(server.baseUrl + "/files/"));
        // Fields not changed in the form keep the post's stored values: position, topic_id 13 and
        // group_id 9.
        assertEquals("杭州市上城区", video.get("position").getAsString());
        assertEquals(13, video.get("topic_id").getAsInt());
        assertEquals(9, video.get("group_id").getAsInt());
    }

    // ------------------------------------------------------------------ the forms' rules

    @Test
    public void theMicroFormRefusesEmptyTextCapsPicturesAtNineAndPostsTextAlone() throws Exception {
        MicrographicsActivity micro = publishMenu(R.id.linear_img_text, MicrographicsActivity.class);
        // Counted first so the refused push can be shown to add nothing.
        int posts = server.list("micinfos").size();
        // Whitespace alone counts as an empty title.
        type(micro, R.id.et_comment, "   ");
        click(micro.findViewById(R.id.btn_push));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(micro.isFinishing());
        assertEquals(posts, server.list("micinfos").size());

        // The add tile asks the picker for what is left of nine, and goes once nine are chosen.
        File[] four = {png("d", 1), png("e", 2), png("f", 3), png("g", 4)};
        // Four picked with a max of nine leave 9 − 4 = 5 for the second pick; after it the grid
        // has nine picture rows and no separate add tile.
        pickImages(micro, 9, four);
        File[] five = {png("h", 5), png("i", 6), png("j", 7), png("k", 8), png("l", 9)};
        pickImages(micro, 5, five);
        RecyclerView grid = micro.findViewById(R.id.recycler_image);
        assertEquals(9, grid.getAdapter().getItemCount());
        // Cleared so an earlier start cannot satisfy the null check below.
        shadowOf(micro).clearNextStartedActivities();
        // The last row's image_add still takes the click (click asserts a listener ran) yet starts
        // no picker.
        click(row(grid, 8).findViewById(R.id.image_add));
        assertNull(shadowOf(micro).peekNextStartedActivityForResult());

        // A second form opened from the same menu; the first one stays open and is not used again.
        MicrographicsActivity textOnly = publishMenu(R.id.linear_img_text, MicrographicsActivity.class);
        type(textOnly, R.id.et_comment, "今天没带相机");
        click(textOnly.findViewById(R.id.btn_push));
        waitFor(textOnly::isFinishing);
        JsonObject post = newest("micinfos", "id");
        assertEquals("今天没带相机", post.get("content").getAsString());
        // A text-only post is stored with an empty img string.
        assertEquals("", post.get("img").getAsString());
    }

    @Test
    public void theSamePicturePickedTwiceIsUploadedOnceAndPosted() throws Exception {
        MicrographicsActivity micro = publishMenu(R.id.linear_img_text, MicrographicsActivity.class);
        type(micro, R.id.et_comment, "同一张照片选了两次");
        File picture = png("twice", 0xFF6633CC);
        pickImages(micro, 9, picture);
        // The grid holds one picture, so the second pick is capped at eight; choosing the same
        // file again still yields a single upload.
        pickImages(micro, 8, picture);
        click(micro.findViewById(R.id.btn_push));
        waitFor(micro::isFinishing);
        JsonObject post = newest("micinfos", "id");
        assertEquals("同一张照片选了两次", post.get("content").getAsString());
        String[] images = post.get("img").getAsString().split(",");
        assertEquals(1, images.length);
        assertUploaded(images[0], picture);
    }

    @Test
    public void theShortVideoFormNeedsAVideoAndATitleAndSurvivesAFailedUpload() throws Exception {
        // gone.mp4 is never written, so the form cannot read its filePath.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4");
        PushShortActivity none = Robolectric.buildActivity(PushShortActivity.class,
                new Intent(home, PushShortActivity.class).putExtra("filePath", gone.getPath())).setup().get();
        // With no recording to fall back on, the form toasts and closes at once; this needs the
        // recordings directory to hold no video yet, which the cleanup at the end of this test
        // keeps true.
        assertEquals("没有获取到视频地址信息", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // A path without a file falls back to the newest recording.
        File dir = new File(Config.VIDEO_STORAGE_DIR);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File older = video(dir, "older", 720, 1280);
        // Set a minute back so newer is the newest file even if both were written within the same
        // clock tick.
        assertTrue(older.setLastModified(System.currentTimeMillis() - 60000));
        File newer = video(dir, "newer", 720, 1280);
        PushShortActivity push = Robolectric.buildActivity(PushShortActivity.class,
                new Intent(home, PushShortActivity.class).putExtra("filePath", gone.getPath())).setup().get();
        // It stays open because it fell back to the newer recording.
        assertFalse(push.isFinishing());

        int videos = server.list("shorts").size();
        click(push.findViewById(R.id.btn_push));
        // A missing title is refused before anything is uploaded.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        // The recording went away: the upload fails, nothing is posted, and the form stays to try again.
        assertTrue(newer.delete());
        type(push, R.id.et_comment, "江边日落");
        click(push.findViewById(R.id.btn_push));
        Screen.settle();
        assertFalse(push.isFinishing());
        // After the failure the latest dialog is no longer showing, the form stays, and no video
        // is added.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(videos, server.list("shorts").size());
        // Removed so the recordings directory again holds no video, which the first half of this
        // test needs.
        assertTrue(older.delete());
    }

    // ------------------------------------------------------------------ the pickers

    @Test
    public void theCirclePickerPagesAndReturnsThePickedCircle() throws Exception {
        MicrographicsActivity micro = publishMenu(R.id.linear_img_text, MicrographicsActivity.class);
        CirleOrTopicActivity circles = follow(micro, R.id.tv_circle, CirleOrTopicActivity.class);
        assertEquals("圈子", text(circles, R.id.image_media_title));
        RecyclerView list = circles.findViewById(R.id.recyclerview);
        RefreshLayout refresh = circles.findViewById(R.id.refreshLayout);
        // The first page has ten rows; waiting for RefreshState.None as well makes sure the first
        // load is over before more is asked for.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);
        // autoLoadMore returns true when it starts a load; the second page brings the list to
        // twelve.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Row 11 is the last one, reachable because row() lays out the whole list.
        click(row(list, 11));
        returnTo(micro, circles);
        assertEquals("汽车之家", text(micro, R.id.tv_circle));
    }

    @Test
    public void theTagPickerShowsTheFormsTagsCheckedAndCanClearThem() throws Exception {
        PushShortActivity push = edit(PushShortActivity.class, 8);
        waitFor(() -> text(push, R.id.et_comment).equals("猫咪开柜门实录"));
        // Toggling rows 0 and 3 leaves two tags on the form, shown in that order.
        checkTag(push, 4, 0);
        checkTag(push, 4, 3);
        assertEquals("民生 | 拍客 | ", Screen.texts(push.findViewById(R.id.recycler_type)));

        MatrixTagActivity tags = follow(push, R.id.lineat_tag, MatrixTagActivity.class);
        RecyclerView list = tags.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Reopened, the picker shows the form's current tags checked: rows 0 and 3 checked, row 1
        // not.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) row(list, 3).findViewById(R.id.checkbox)).isChecked());
        // Clicking a checked box unchecks it, so both tags are cleared; the form's tag list ends
        // empty and search_type shows instead.
        click(row(list, 0).findViewById(R.id.checkbox));
        click(row(list, 3).findViewById(R.id.checkbox));
        click(tags.findViewById(R.id.tv_sure));
        returnTo(push, tags);
        assertTrue(push.findViewById(R.id.search_type).isShown());
        assertEquals(0, ((RecyclerView) push.findViewById(R.id.recycler_type)).getAdapter().getItemCount());
    }

    @Test
    public void theMapPickerFollowsTheMapAndSaysWhenThereIsNoFix() throws Exception {
        MicrographicsActivity micro = publishMenu(R.id.linear_img_text, MicrographicsActivity.class);
        MapAddressActivity map = follow(micro, R.id.tv_location, MapAddressActivity.class);
        // The first geocode answer fills the label.
        assertEquals("浙江省杭州市西湖区龙井路1号", text(map, R.id.location_tv));
        // Dragging the map picks its new centre; the address service fails this time (no network).
        ShadowGeocoder.address = null;
        View mapView = map.findViewById(R.id.mapview);
        // Laid out to 1000 × 1000 so the touch points fall inside the view.
        mapView.layout(0, 0, 1000, 1000);
        // The finger moves 200 left and 200 down; the returned point is then checked to lie north
        // and east of the fix.
        drag(mapView, 500, 500, 300, 700);
        idle();
        // A failed geocode leaves the previous address in the label.
        assertEquals("浙江省杭州市西湖区龙井路1号", text(map, R.id.location_tv));
        click(map.findViewById(R.id.ensure));
        Intent picked = shadowOf(map).getResultIntent();
        assertTrue(picked.getDoubleExtra("lat", 0) > 30.2741);
        assertTrue(picked.getDoubleExtra("lng", 0) > 120.1551);

        // With no fix, ShadowLocationClient reports a failure code instead of coordinates.
        ShadowLocationClient.fix = null;
        MapAddressActivity noFix = follow(micro, R.id.tv_location, MapAddressActivity.class);
        assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
        // Without a fix the map opens at its fallback centre, and dragging it still picks a place.
        View noFixMap = noFix.findViewById(R.id.mapview);
        noFixMap.layout(0, 0, 1000, 1000);
        drag(noFixMap, 500, 500, 300, 700);
        idle();
        click(noFix.findViewById(R.id.ensure));
        assertTrue(noFix.isFinishing());
        // There is no fix to compare with, so the returned latitude is checked against a fixed
        // bound.
        assertTrue(shadowOf(noFix).getResultIntent().getDoubleExtra("lat", 0) > 30.4969792709);
    }

    // ------------------------------------------------------------------ helpers

    /** The "+" on the 拍客 tab, then that entry of its menu; returns the screen it opens, if any. */
    private <T extends Activity> T publishMenu(int entry, Class<T> screen) {
        // Waits until the tab has loaded its content, shown by the text 短视频, before tapping the
        // menu button.
        waitFor(() -> Screen.texts(tab().getView()).contains("短视频"));
        // Cleared so peekNextStartedActivity below sees only the start this tap causes.
        shadowOf(home).clearNextStartedActivities();
        click(tab().getView().findViewById(R.id.image_menu));
        // The menu is a PopupWindow, found as the application's latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(entry));
        // The account's state is asked first.
        if (screen == null) {
            // SelectPhotoBottom must be both the latest dialog and showing, so a dialog left from
            // before does not count.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectPhotoBottom && ShadowDialog.getLatestDialog().isShowing());
            return null;
        }
        // peek leaves the intent in place for started() to take.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return started(home, screen);
    }

    /** An editor of the member's own post, opened as its manuscript row's 编辑 does. */
    private <T extends Activity> T edit(Class<T> screen, int contentId) {
        // Built directly rather than through started(), so lastStarted keeps its value and an
        // editor is never passed to returnTo.
        return Robolectric.buildActivity(screen, new Intent(home, screen).putExtra("content_id", contentId)).setup().get();
    }

    /** Checks the tag at index in the form's tag picker (which lists count tags) and confirms. */
    private void checkTag(Activity form, int count, int index) {
        // count must match the picker's row total before the click; clicking a checked box
        // unchecks it, so this toggles rather than only checks.
        MatrixTagActivity tags = follow(form, R.id.lineat_tag, MatrixTagActivity.class);
        RecyclerView list = tags.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        click(row(list, index).findViewById(R.id.checkbox));
        click(tags.findViewById(R.id.tv_sure));
        returnTo(form, tags);
    }

    /** The stand-in stored the file's bytes under that URL. */
    private void assertUploaded(String url, File file) throws IOException {
        // The key is the URL after baseUrl/files/: for baseUrl + "/files/x.png" it is "x.png"; the
        // stored bytes must equal the file's exactly.
        String prefix = server.baseUrl + "/files/";
        assertTrue(url, url.startsWith(prefix));
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.files.get(url.substring(prefix.length())));
    }

    private ShortVideoListFragment tab() {
        // Scans home's fragments for the ShortVideoListFragment that openTab in setUp created.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShortVideoListFragment) {
                return (ShortVideoListFragment) f;
            }
        }
        throw new AssertionError("no 拍客 tab");
    }

    private <T extends Fragment> T child(Class<T> type) {
        // First child fragment of the tab with the given type; callers use its view, so it must
        // already be created.
        for (Fragment f : tab().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks the row of a circle / topic picker opened from that view. */
    private void pick(Activity form, int viewId, int index) {
        CirleOrTopicActivity picker = follow(form, viewId, CirleOrTopicActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // Waits until the list has more than index rows, so the requested row exists.
        waitFor(() -> list.getAdapter().getItemCount() > index);
        click(row(list, index));
        returnTo(form, picker);
    }

    /** The add tile opens the image picker for at most max pictures, which hands back these files. */
    private void pickImages(Activity form, int max, File... files) {
        RecyclerView grid = form.findViewById(R.id.recycler_image);
        // The add tile is the grid's last row, found at item count − 1.
        click(row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.image_add));
        // Taking the start consumes it, so a later pickImages sees only its own.
        Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), toPicker.getComponent().getClassName());
        // The extra reads as 0 when absent, which fails any expected max.
        assertEquals(max, toPicker.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        idle();
    }

    /** A small real picture. */
    private static File png(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // nanoTime keeps names unique, so equal names or colours in different tests never
        // overwrite a file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A few bytes of video, whose first frame and size the device's decoder reports. */
    private static File video(String name, int width, int height) throws IOException {
        return video(RuntimeEnvironment.getApplication().getCacheDir(), name, width, height);
    }

    private static File video(File dir, String name, int width, int height) throws IOException {
        File file = new File(dir, name + System.nanoTime() + ".mp4");
        // The bytes are only text naming the file, so no two videos share content and upload
        // comparisons tell them apart.
        Files.write(file.toPath(), ("video " + file.getName()).getBytes());
        // A small frame of width/80 by height/80 (720 × 1280 gives 9 × 16) is registered at time
        // 0, with the width and height, keyed by path, for MediaMetadataRetriever to return.
        Bitmap frame = Bitmap.createBitmap(width / 80, height / 80, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF224466);
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, frame);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        return file;
    }

    /** A finger drags across the view. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share the down time t; five moves 16 ms apart step linearly, so from (500,
        // 500) to (300, 700) i = 1 gives (460, 540) and i = 5 the end point, where the up lands at
        // t + 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The shown text view with exactly that text under root. */
    private static TextView textView(View root, String text) {
        // Depth-first, and the first shown TextView whose characters equal text wins;
        // contentEquals compares with any CharSequence. Returns null when nothing matches.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject item(String list, String key, int id) {
        return server.find(list, key, id);
    }

    /** Taps the view and starts the screen it opens for a result. */
    private <T extends Activity> T follow(Activity from, int viewId, Class<T> screen) {
        click(from.findViewById(viewId));
        return started(from, screen);
    }

    // Intent of the latest started() call; returnTo answers against it, so each returnTo must
    // follow the started() of the same screen with no other started() between.
    private Intent lastStarted;

    private <T extends Activity> T started(Activity from, Class<T> screen) {
        // Takes and removes the next start recorded on from, and asserts it targets screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        lastStarted = intent;
        // The activity is built from that intent, so its extras are the ones the caller sent; idle
        // then runs what its setup posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private void returnTo(Activity caller, Activity finished) {
        // The finished screen must already have called finish; its result code and intent go back
        // to caller.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(lastStarted, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private JsonObject newest(String list, String key) {
        // Keeps the entry with the largest key by getAsInt; ties keep the first, and an empty list
        // gives null.
        JsonObject last = null;
        for (JsonElement e : server.list(list)) {
            if (last == null || e.getAsJsonObject().get(key).getAsInt() > last.get(key).getAsInt()) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    private static View row(RecyclerView list, int index) {
        // Measured 1080 wide and up to 20000 tall so the RecyclerView lays out every row, not only
        // a screenful, since findViewByPosition finds only laid-out rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(index);
        assertNotNull("no row " + index, row);
        return row;
    }

    /** Runs the main looper and its clock while answers arrive, until the condition holds (at most ~6 s). */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds, each advancing the main looper's clock 20 ms and sleeping 10 ms of
        // real time so work on other threads, such as server answers, can finish; the condition is
        // checked before each round and asserted at the end.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with none attached
        // fails here.
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        // Runs only tasks already due; unlike waitFor, it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ the device and AMap's service

    /** The device's positioning: one fix at {@link #fix} (lat, lng), or a failure when null. */
    @Implements(AMapLocationClient.class)
    public static class ShadowLocationClient {
        /**
         * Static, so every client reads the same value; null makes the next startLocation report
         * failure.
         */
        static double[] fix;
        private AMapLocationListener listener;

        /**
         * Empty, so constructing a client runs none of the library's own setup.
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

        /**
         * The answer is posted to the main looper and reaches the listener on the next idle, so
         * setLocationListener must have been called before then.
         */
        @Implementation
        protected void startLocation() {
            AMapLocation location = new AMapLocation("gps");
            if (fix == null) {
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            } else {
                location.setLatitude(fix[0]);
                location.setLongitude(fix[1]);
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(location));
        }
    }

    /** AMap's address service: answers {@link #address} for any point, or fails (no network) when null. */
    @Implements(GeocodeSearch.class)
    public static class ShadowGeocoder {
        /**
         * Static, so every geocoder reads the same value; null makes queries fail.
         */
        static String address;
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void getFromLocationAsyn(RegeocodeQuery query) {
            // Captured when the query is made, so changing address afterwards affects only later
            // queries.
            String answer = address;
            // As with the location client, the answer is posted and reaches the listener on the
            // next idle of the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (answer == null) {
                    listener.onRegeocodeSearched(null, 1804);
                } else {
                    RegeocodeAddress found = new RegeocodeAddress();
                    found.setFormatAddress(answer);
                    listener.onRegeocodeSearched(new RegeocodeResult(query, found), 1000);
                }
            });
        }
    }
}
