/*
 * Drives the app's publishing screens end to end under Robolectric, then checks the records the
 * shared StubServer holds and the bytes it serves back. Each test starts on the launcher's 我的 tab
 * and fills a form through its views, following into chooser screens where needed. Screens are
 * started through started, which stores the intent in lastStarted so that returnTo can give the
 * finished screen's result to its caller. Media pickers never run: pick and albumPick catch the
 * intent the form starts and answer it with paths of files written to the cache dir by png and
 * file. Every read of the server's lists holds the lock on server.data.
 */
package com.ixnevex.matrixnum;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.ui.ManuscriptOtherFragment;
import com.ixnevex.matrixnum.ui.MatrixLiveFragment;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.activity.AdvisoryPlatActivity;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.activity.SWCameraStreamingActivity;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;
import com.pelnelix.ventures.plugins.multi_image_selector.MultiImageSelector;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The publishing jobs from the launcher's 我的 page against the backend stand-in: an article, a
 * picture set, a video, a live broadcast, a question to an account, and an answer and a like; then
 * the forms' checks in their order. Picked media come back as the pickers hand them over.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishingJobsTest {
    /**
     * Shared through StubServer.shared(), so the rules tests take a count before and after a
     * rejected post rather than expecting a fixed total.
     */
    private StubServer server;
    /**
     * The launcher every test starts from; open looks its entries up in its decor view.
     */
    private BottomNavigationActivity home;
    /** What the last screen started through {@link #started} was started with. */
    private Intent lastStarted;

    /**
     * Logs in as account 1 before opening the 我的 tab; later checks of member_id 1, and of
     * matrix_id 1 for my own account, rest on this login.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        home = Screen.launch();
        Screen.login(1);
        Screen.openTab(home, "我的");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void publishesAnArticleThatWaitsInTheManuscripts() {
        PostMediaActivity post = open(home, "发布文章", PostMediaActivity.class);
        type(post, R.id.media_title, "今天的城市新闻");
        type(post, R.id.edit_comtent, "地铁五号线今天开通。");

        // Waits for all five plates, opens the second plate's child list, picks its second child
        // and hands the chooser's result back; the form then shows 旅游 and the record carries
        // plate_id 22.
        AdvisoryPlatActivity plates = follow(post, R.id.tv_advisory, AdvisoryPlatActivity.class);
        RecyclerView plateList = plates.findViewById(R.id.recycler_plat);
        Screen.waitFor(() -> plateList.getAdapter().getItemCount() == 5);
        click(row(plateList, 1).findViewById(R.id.plat_name));
        RecyclerView children = row(plateList, 1).findViewById(R.id.recycler);
        click(row(children, 1));
        returnTo(post, plates);
        assertEquals("旅游", text(post, R.id.tv_advisory));

        // Ticks the tag in row 3 and confirms; the saved tag_ids is then "4".
        MatrixTagActivity tags = follow(post, R.id.lineat_tag, MatrixTagActivity.class);
        RecyclerView tagList = tags.findViewById(R.id.recyclerView);
        Screen.waitFor(() -> tagList.getAdapter().getItemCount() == 5);
        click(row(tagList, 3).findViewById(R.id.checkbox));
        click(tags.findViewById(R.id.tv_sure));
        returnTo(post, tags);

        // allow_comm and original give is_comment 1 and is_original 1 below, while
        // is_check_comment stays 0 because comm_need_check is not tapped.
        click(post.findViewById(R.id.allow_comm));
        click(post.findViewById(R.id.original));
        click(post.findViewById(R.id.tv_post));
        Screen.waitFor(post::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // The contents record with the highest content_id is taken as the one just posted; status
        // 1 matches the status argument of the 待审核 tab's fragment.
        JsonObject article = newest("contents", "content_id");
        assertEquals("今天的城市新闻", article.get("title").getAsString());
        assertEquals(22, article.get("plate_id").getAsInt());
        assertEquals("4", article.get("tag_ids").getAsString());
        assertEquals(1, article.get("is_comment").getAsInt());
        assertEquals(0, article.get("is_check_comment").getAsInt());
        assertEquals(1, article.get("is_original").getAsInt());
        assertEquals(1, article.get("status").getAsInt());

        ManuscriptActivity manuscripts = open(home, "我的稿件", ManuscriptActivity.class);
        click(textView(manuscripts.findViewById(R.id.magic_manuscript), "待审核"));
        // Looks for the ManuscriptOtherFragment whose status argument is 1; if several match, the
        // last one found is kept.
        Fragment pending = null;
        for (Fragment f : manuscripts.getSupportFragmentManager().getFragments()) {
            if (f instanceof ManuscriptOtherFragment && f.getArguments().getInt("status") == 1) {
                pending = f;
            }
        }
        assertTrue(pending.getUserVisibleHint());
        View pendingList = pending.getView();
        // Screen.texts is matched as a regular expression, so the literal pipes are escaped and
        // the field between type and status is left open as [^|]+.
        Screen.waitFor(() -> Screen.texts(pendingList).matches("今天的城市新闻 \\| 文章 \\| [^|]+ \\| 待审核 \\| .*"));
    }

    @Test
    public void publishesAPictureSetWithThreeCoversAndDescribedPictures() throws Exception {
        PostMediaActivity post = open(home, "发布图集", PostMediaActivity.class);
        assertEquals("发布图集", text(post, R.id.title));
        type(post, R.id.edit_title, "西湖边的一个清晨");

        // Three-cover mode is chosen before pick, since three cover files are handed back at once.
        click(post.findViewById(R.id.radio_three_img));
        File[] covers = {png("cover_a", Color.RED), png("cover_b", Color.GREEN), png("cover_c", Color.BLUE)};
        pick(post, R.id.btn_add_cover, covers);

        SwipeRecyclerView items = post.findViewById(R.id.recycler);
        File[] pictures = {png("picture_a", Color.YELLOW), png("picture_b", Color.CYAN), png("picture_c", Color.MAGENTA)};
        // The first picture row exists from the start, so btn_add_image is tapped only for rows 1
        // and 2; each row then gets its picture and the description 第1张, 第2张 or 第3张.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                click(post.findViewById(R.id.btn_add_image));
            }
            pick(post, row(items, i).findViewById(R.id.image_cover), pictures[i]);
            describe(items, i, "第" + (i + 1) + "张");
        }
        // The third picture goes again, through its swipe menu.
        click(menuItem(row(items, 2), "删除"));
        assertEquals(2, items.getAdapter().getItemCount());

        click(post.findViewById(R.id.tv_post));
        Screen.waitFor(post::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // Type 2 marks the picture set.
        JsonObject set = newest("contents", "content_id");
        assertEquals(2, set.get("type").getAsInt());
        assertEquals("西湖边的一个清晨", set.get("title").getAsString());
        // Covers go in the order their uploads end.
        Set<String> coverBytes = new HashSet<>();
        // Each comma-separated cover address is fetched and its bytes are turned into a string,
        // because byte arrays compare by identity and would never match inside a HashSet.
        for (String url : set.get("img").getAsString().split(",")) {
            coverBytes.add(Arrays.toString(served(url)));
        }
        Set<String> expected = new HashSet<>();
        for (File f : covers) {
            expected.add(Arrays.toString(Files.readAllBytes(f.toPath())));
        }
        assertEquals(expected, coverBytes);
        // Only two entries remain after the delete, and they must keep the order and descriptions
        // of rows 0 and 1.
        JsonArray arr = set.getAsJsonArray("img_arr");
        assertEquals(2, arr.size());
        for (int i = 0; i < 2; i++) {
            JsonObject picture = arr.get(i).getAsJsonObject();
            assertEquals("第" + (i + 1) + "张", picture.get("img_intro").getAsString());
            assertArrayEquals(Files.readAllBytes(pictures[i].toPath()), served(picture.get("img_path").getAsString()));
        }
    }

    @Test
    public void publishesAVideoWithItsCoverTitleAndSynopsis() throws Exception {
        PostMediaActivity post = open(home, "发布视频", PostMediaActivity.class);
        assertEquals("编辑信息", text(post, R.id.title));

        // A few bytes written as clip.mp4; the uploaded video is later compared with this file
        // byte for byte.
        File video = file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The 16x9 grey frame is registered for the clip's path at time 0, so the cover taken from
        // the video decodes to width 16 at the end.
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 0, frame);
        click(post.findViewById(R.id.image_cover));
        // The cover tap starts MatisseActivity, whose answer carries one path under
        // EXTRA_RESULT_VIDEO_URI rather than the path list that pick sends.
        Intent picker = shadowOf(post).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(MatisseActivity.EXTRA_RESULT_VIDEO_URI, video.getAbsolutePath()));
        Screen.settle();

        // Title and synopsis are both typed into the dialog fetched after the title tap, so this
        // step expects the synopsis tap to show that same dialog object again.
        click(post.findViewById(R.id.tv_video_title));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_input)).setText("运河夜景航拍");
        click(input.findViewById(R.id.tv_sure));
        click(post.findViewById(R.id.tv_video_synopsis));
        ((EditText) input.findViewById(R.id.edit_input)).setText("从拱宸桥一路向南。");
        click(input.findViewById(R.id.tv_sure));
        assertEquals("运河夜景航拍", text(post, R.id.tv_video_title));
        assertEquals("从拱宸桥一路向南。", text(post, R.id.tv_video_synopsis));

        // Ticks the tag in row 4; the saved tag_ids is then "9".
        MatrixTagActivity tags = follow(post, R.id.lineat_tag, MatrixTagActivity.class);
        RecyclerView tagList = tags.findViewById(R.id.recyclerView);
        Screen.waitFor(() -> tagList.getAdapter().getItemCount() == 5);
        click(row(tagList, 4).findViewById(R.id.checkbox));
        click(tags.findViewById(R.id.tv_sure));
        returnTo(post, tags);
        // allow_comm and comm_need_check give is_comment 1 and is_check_comment 1; original is
        // left alone, so is_original is 0.
        click(post.findViewById(R.id.allow_comm));
        click(post.findViewById(R.id.comm_need_check));

        // The video form posts through btn_post, not tv_post.
        click(post.findViewById(R.id.btn_post));
        Screen.waitFor(post::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        JsonObject posted = newest("contents", "content_id");
        // Type 4 marks the video.
        assertEquals(4, posted.get("type").getAsInt());
        assertEquals("运河夜景航拍", posted.get("title").getAsString());
        assertEquals("从拱宸桥一路向南。", posted.get("intro").getAsString());
        assertEquals("9", posted.get("tag_ids").getAsString());
        assertEquals(1, posted.get("is_comment").getAsInt());
        assertEquals(1, posted.get("is_check_comment").getAsInt());
        assertEquals(0, posted.get("is_original").getAsInt());
        assertArrayEquals(Files.readAllBytes(video.toPath()), served(posted.get("video_src").getAsString()));
        // The served cover is decoded, and its width of 16 ties it to the frame registered above.
        Bitmap cover = BitmapFactory.decodeStream(new ByteArrayInputStream(served(posted.get("img").getAsString())));
        assertEquals(16, cover.getWidth());
    }

    @Test
    public void startsALiveBroadcastSwitchesItOnAndOffAndListsItOnTheAccount() throws Exception {
        // Granted in advance, so tapping image_url opens the album sheet at once instead of asking
        // for permissions as in the live-form rules test.
        grantCameraAndStorage();
        PostMediaActivity post = open(home, "发起直播", PostMediaActivity.class);
        assertEquals("发起直播", text(post, R.id.title));
        type(post, R.id.live_title, "周末夜市直播");
        File cover = png("live_cover", Color.RED);
        click(post.findViewById(R.id.image_url));
        albumPick(post, cover);
        // btn_next posts the room and finishes the form, which then starts the streaming screen
        // picked up below.
        click(post.findViewById(R.id.btn_next));
        Screen.waitFor(post::isFinishing);

        SWCameraStreamingActivity stream = started(post, SWCameraStreamingActivity.class);
        // The newest live_rooms record belongs to the logged-in account 1 and holds the cover as
        // its first attachment.
        JsonObject room = newest("live_rooms", "live_id");
        assertEquals("周末夜市直播", room.get("title").getAsString());
        assertEquals(1, room.get("matrix_id").getAsInt());
        assertArrayEquals(Files.readAllBytes(cover.toPath()),
                served(room.getAsJsonArray("attachments").get(0).getAsJsonObject().get("url").getAsString()));
        // The streaming screen shows the room's push_url after the 推流地址： prefix.
        assertEquals("推流地址：" + room.get("push_url").getAsString(), text(stream, R.id.tv_stream_url));
        assertEquals("未开播", text(stream, R.id.tv_stream_state));
        assertEquals(0, room.get("live_status").getAsInt());

        // Each toggle flips the state label and the room's live_status; the same room object is
        // read again after each toggle, not looked up anew.
        click(stream.findViewById(R.id.btn_stream_toggle));
        Screen.waitFor(() -> "直播中".equals(text(stream, R.id.tv_stream_state)));
        assertEquals("直播已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(1, room.get("live_status").getAsInt());
        assertEquals("结束直播", text(stream, R.id.btn_stream_toggle));
        click(stream.findViewById(R.id.btn_stream_toggle));
        Screen.waitFor(() -> "未开播".equals(text(stream, R.id.tv_stream_state)));
        assertEquals(0, room.get("live_status").getAsInt());

        // Once switched off, the room shows with 回放 in the 直播 tab of my account.
        PersonalMatrixActivity account = open(home, "我的矩阵号", PersonalMatrixActivity.class);
        Screen.waitFor(() -> Screen.texts(account.findViewById(R.id.person_indicator)).contains("直播"));
        click(textView(account.findViewById(R.id.person_indicator), "直播"));
        MatrixLiveFragment lives = fragment(account, MatrixLiveFragment.class);
        assertTrue(lives.getUserVisibleHint());
        Screen.waitFor(() -> Screen.texts(lives.getView()).contains("周末夜市直播 | 回放"));
    }

    @Test
    public void anArticleBeingWrittenSurvivesTheScreenBeingRecreated() {
        // The entry is tapped by hand and the screen built through its own ActivityController,
        // because started returns only the activity and recreate needs the controller.
        click(textView(home.getWindow().getDecorView(), "发布文章"));
        Screen.settle();
        ActivityController<PostMediaActivity> screen = Robolectric.buildActivity(PostMediaActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        type(screen.get(), R.id.media_title, "转屏之前写下的标题");
        type(screen.get(), R.id.edit_comtent, "正文也还在。");
        // recreate replaces the activity with a new instance, so screen.get() is called again; the
        // old reference would still point to the destroyed one.
        screen.recreate();
        PostMediaActivity post = screen.get();
        // The title survives, and the record posted from the new instance carries it.
        assertEquals("转屏之前写下的标题", text(post, R.id.media_title));
        click(post.findViewById(R.id.tv_post));
        Screen.waitFor(post::isFinishing);
        assertEquals("转屏之前写下的标题", newest("contents", "content_id").get("title").getAsString());
    }

    @Test
    public void asksAnAccountAnAnonymousQuestionWithAPicture() throws Exception {
        grantCameraAndStorage();
        // An account page, as a tap on the account's avatar opens it.
        PersonalMatrixActivity account = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent(home, PersonalMatrixActivity.class).putExtra("matrix_id", 2)).setup().get();
        // The test waits until tv_gold reads 我要提问 on account 2's page before tapping it.
        Screen.waitFor(() -> "我要提问".equals(text(account, R.id.tv_gold)));
        PostMediaActivity post = follow(account, R.id.tv_gold, PostMediaActivity.class);
        assertEquals("提问", text(post, R.id.title));
        // The question form names the account it goes to in tv_check_media.
        assertEquals("港航在线", text(post, R.id.tv_check_media));

        type(post, R.id.qa_title, "夜间能去码头看船吗");
        type(post, R.id.edit_qa_comtent, "想带孩子去看看。");
        File picture = png("question", Color.BLUE);
        click(post.findViewById(R.id.image_url));
        albumPick(post, picture);
        // switchView makes the question anonymous, giving is_anonymous 1; the no-picture question
        // test leaves it and gets 0.
        click(post.findViewById(R.id.switchView));
        click(post.findViewById(R.id.tv_post));
        Screen.waitFor(post::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());

        JsonObject question = newest("qa", "qa_id");
        assertEquals(2, question.get("matrix_id").getAsInt());
        assertEquals(1, question.get("member_id").getAsInt());
        assertEquals("夜间能去码头看船吗", question.get("question").getAsString());
        assertEquals("想带孩子去看看。", question.get("content").getAsString());
        assertEquals(1, question.get("is_anonymous").getAsInt());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), served(question.get("qa_img").getAsString()));

        // The new question, still unanswered, shows in the account's 问答 tab.
        QaListFragment answers = openQa(account);
        Screen.waitFor(() -> Screen.texts(answers.getView()).contains("夜间能去码头看船吗 | 暂无回答"));
    }

    @Test
    public void answersAQuestionOnMyAccountAndLikesIt() {
        PersonalMatrixActivity account = open(home, "我的矩阵号", PersonalMatrixActivity.class);
        QaListFragment answers = openQa(account);
        RecyclerView list = answers.getView().findViewById(R.id.water_recycler);
        Screen.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The list's refresh header closes on the app's clock; until it does, a reload is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The newest question to my account heads the list.
        int qaId = newest("qa", "qa_id", "matrix_id", 1).get("qa_id").getAsInt();
        // The text of the newest question to account 1 is read from its record and must be row 0's
        // title.
        String asked = server.find("qa", "qa_id", qaId).get("question").getAsString();
        assertEquals(asked, text(row(list, 0), R.id.tv_title));

        click(row(list, 0).findViewById(R.id.frame_answer));
        ReplyQuestionActivity reply = started(account, ReplyQuestionActivity.class);
        Screen.waitFor(() -> asked.equals(text(reply, R.id.tv_question)));
        // A lone space counts as empty: tv_push only shows a toast and the screen stays open.
        type(reply, R.id.edit_answer, " ");
        click(reply.findViewById(R.id.tv_push));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        type(reply, R.id.edit_answer, "带身份证到公积金中心办理。");
        click(reply.findViewById(R.id.tv_push));
        Screen.waitFor(reply::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The answer is stored on the same qa record, and the list then shows it after 【答】.
        assertEquals("带身份证到公积金中心办理。", server.find("qa", "qa_id", qaId).get("answer").getAsString());
        Screen.waitFor(() -> Screen.texts(list).contains(asked + " | 【答】带身份证到公积金中心办理。"));

        // Like toggling: before is the count text shown; the first tap adds one and a qa_likes
        // record for member 1, the second restores the text and leaves no matching record.
        // Example: 3 becomes 4, then 3 again.
        assertFalse(liked(qaId, 1));
        TextView like = row(list, 0).findViewById(R.id.text_collection);
        String before = like.getText().toString();
        click(like);
        Screen.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), like.getText().toString());
        assertTrue(liked(qaId, 1));
        click(like);
        Screen.waitFor(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, like.getText().toString());
        assertFalse(liked(qaId, 1));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void theArticleFormChecksTheTitleLengthThenTheContentAndSendsNothingUntilBothPass() {
        // Taken before the form opens, so the final check proves that no rejected post reached the
        // server.
        int before = count("contents");
        PostMediaActivity post = open(home, "发布文章", PostMediaActivity.class);
        type(post, R.id.edit_comtent, "正文");
        // Both titles break the 5-20 rule: the first has four characters and the second
        // twenty-one.
        String[] titles = {"四个字的", "这个标题一共有二十一个字已经超过了长度限制"};
        for (String title : titles) {
            type(post, R.id.media_title, title);
            click(post.findViewById(R.id.tv_post));
            assertEquals("标题长度为5-20个字", ShadowToast.getTextOfLatestToast());
        }
        // The padded title is accepted, so the next check, on the blank content, gives the toast.
        type(post, R.id.media_title, "  五个字标题  ");
        type(post, R.id.edit_comtent, "   ");
        click(post.findViewById(R.id.tv_post));
        assertEquals("文章内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        // No new contents record was made by any of the rejected taps.
        assertEquals(before, count("contents"));
    }

    @Test
    public void onePlateOpensAtATimeAndAPlateWithoutChildrenIsPickedAtOnce() {
        PostMediaActivity post = open(home, "发布文章", PostMediaActivity.class);
        AdvisoryPlatActivity plates = follow(post, R.id.tv_advisory, AdvisoryPlatActivity.class);
        RecyclerView list = plates.findViewById(R.id.recycler_plat);
        Screen.waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Opening the first plate lists its children under it; opening the second closes the
        // first, so only one child list shows at a time.
        click(row(list, 0).findViewById(R.id.plat_name));
        assertEquals("新闻 | 本地 | 国内 | 国际 | 生活 | 文化 | 科技 | 公告 | ", Screen.texts(list));
        click(row(list, 1).findViewById(R.id.plat_name));
        assertEquals("新闻 | 生活 | 美食 | 旅游 | 健康 | 文化 | 科技 | 公告 | ", Screen.texts(list));
        assertFalse(plates.isFinishing());
        // The fifth plate, 公告, has no children, so one tap finishes the chooser with that plate.
        click(row(list, 4).findViewById(R.id.plat_name));
        returnTo(post, plates);
        assertEquals("公告", text(post, R.id.tv_advisory));
    }

    @Test
    public void thePictureSetFormChecksTitleCoversAndEachPictureInOrder() throws Exception {
        int before = count("contents");
        PostMediaActivity post = open(home, "发布图集", PostMediaActivity.class);
        // Checks run in order, title first, so an empty form gets only the title toast.
        click(post.findViewById(R.id.tv_post));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters falls under the 6-60 range.
        type(post, R.id.edit_title, "五个字标题");
        click(post.findViewById(R.id.tv_post));
        assertEquals("标题字数在6-60个字范围内", ShadowToast.getTextOfLatestToast());
        type(post, R.id.edit_title, "六个字的标题");

        click(post.findViewById(R.id.radio_three_img));
        // Two covers in three-cover mode give the count error.
        pick(post, R.id.btn_add_cover, png("c1", Color.RED), png("c2", Color.GREEN));
        click(post.findViewById(R.id.tv_post));
        assertEquals("封面图数量不正确", ShadowToast.getTextOfLatestToast());
        // Back to one cover: the first one stays.
        click(post.findViewById(R.id.radio_single_img));
        // frame_cover2 is hidden again once single-cover mode is back.
        assertFalse(post.findViewById(R.id.frame_cover2).isShown());

        SwipeRecyclerView items = post.findViewById(R.id.recycler);
        click(post.findViewById(R.id.tv_post));
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        // 201 copies of 字, one over the 200 limit.
        describe(items, 0, new String(new char[201]).replace('\0', '字'));
        click(post.findViewById(R.id.tv_post));
        assertEquals("描述字数限制200字以内", ShadowToast.getTextOfLatestToast());
        describe(items, 0, "第一张");
        // With a description but no picture picked, the address check is the last one reached.
        click(post.findViewById(R.id.tv_post));
        assertEquals("图片地址不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(before, count("contents"));
    }

    @Test
    public void aPictureSetHoldsOneToNinePictures() {
        PostMediaActivity post = open(home, "发布图集", PostMediaActivity.class);
        SwipeRecyclerView items = post.findViewById(R.id.recycler);
        // Eight taps on top of the first row give nine rows.
        for (int i = 1; i < 9; i++) {
            click(post.findViewById(R.id.btn_add_image));
        }
        assertEquals(9, items.getAdapter().getItemCount());
        // A tenth row is refused with a toast and the count stays at nine.
        click(post.findViewById(R.id.btn_add_image));
        assertEquals("最多只能选取9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, items.getAdapter().getItemCount());
        // Eight deletes from the top leave one row, and deleting that last one is refused.
        for (int i = 9; i > 1; i--) {
            click(menuItem(row(items, 0), "删除"));
        }
        assertEquals(1, items.getAdapter().getItemCount());
        click(menuItem(row(items, 0), "删除"));
        assertEquals("图集必须包含一张图片内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, items.getAdapter().getItemCount());
    }

    @Test
    public void theVideoFormAsksForATitleThenForAVideo() {
        int before = count("contents");
        PostMediaActivity post = open(home, "发布视频", PostMediaActivity.class);
        // With no title yet, the title toast comes before any check on the video.
        click(post.findViewById(R.id.btn_post));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        click(post.findViewById(R.id.tv_video_title));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_input)).setText("没有视频的标题");
        click(input.findViewById(R.id.tv_sure));
        // A title alone is not enough; the video is asked for next.
        click(post.findViewById(R.id.btn_post));
        assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(before, count("contents"));
    }

    @Test
    public void theLiveFormAsksForPermissionsAndChecksTitleThenCover() {
        int before = count("live_rooms");
        PostMediaActivity post = open(home, "发起直播", PostMediaActivity.class);
        // Without granted permissions, tapping image_url asks for them, and the request must
        // include CAMERA.
        click(post.findViewById(R.id.image_url));
        ShadowActivity.PermissionsRequest asked = shadowOf(post).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Answering the request with two denials gives the 需要获取相关权限 toast.
        post.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("需要获取相关权限", ShadowToast.getTextOfLatestToast());

        // Checks run as empty title, then short title, then missing cover.
        click(post.findViewById(R.id.btn_next));
        assertEquals("直播标题不能为空", ShadowToast.getTextOfLatestToast());
        type(post, R.id.live_title, "四个字的");
        click(post.findViewById(R.id.btn_next));
        assertEquals("标题长度为5-20个字", ShadowToast.getTextOfLatestToast());
        type(post, R.id.live_title, "五个字标题");
        click(post.findViewById(R.id.btn_next));
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(before, count("live_rooms"));
    }

    @Test
    public void aQuestionNeedsAFiveCharacterTitleAndGoesWithoutAPictureAsNamed() {
        PersonalMatrixActivity account = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent(home, PersonalMatrixActivity.class).putExtra("matrix_id", 3)).setup().get();
        Screen.waitFor(() -> "我要提问".equals(text(account, R.id.tv_gold)));
        PostMediaActivity post = follow(account, R.id.tv_gold, PostMediaActivity.class);
        // An empty title is rejected first.
        click(post.findViewById(R.id.tv_post));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // The padded title is six characters long yet rejected as under five, so the form counts
        // the title with its spaces trimmed.
        type(post, R.id.qa_title, " 四个字的 ");
        click(post.findViewById(R.id.tv_post));
        assertEquals("标题不能少于5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        // Posted with no picture and the switch untouched, the question carries an empty qa_img
        // and is_anonymous 0.
        type(post, R.id.qa_title, "博物馆周一开门吗");
        click(post.findViewById(R.id.tv_post));
        Screen.waitFor(post::isFinishing);
        JsonObject question = newest("qa", "qa_id");
        assertEquals(3, question.get("matrix_id").getAsInt());
        assertEquals("博物馆周一开门吗", question.get("question").getAsString());
        assertEquals("", question.get("qa_img").getAsString());
        assertEquals(0, question.get("is_anonymous").getAsInt());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the 我的 page's entry with that label and starts the screen it opens. */
    private <T extends Activity> T open(BottomNavigationActivity from, String entry, Class<T> screen) {
        // The entry is searched among the shown text views of the whole window, so its label must
        // appear exactly once there.
        click(textView(from.getWindow().getDecorView(), entry));
        Screen.settle();
        return started(from, screen);
    }

    /** Taps the view and starts the screen it opens for a result. */
    private <T extends Activity> T follow(Activity from, int viewId, Class<T> screen) {
        // Like open, but the tap may be on any activity's view; returnTo later relies on the
        // intent this stores.
        click(from.findViewById(viewId));
        return started(from, screen);
    }

    /**
     * Takes the intent the shadow recorded as next started, asserts that it targets the expected
     * class, stores it in lastStarted and builds a fresh activity from it through setup. Each call
     * uses that intent up, so a second call with no new start fails with nothing started.
     */
    private <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        lastStarted = intent;
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Screen.settle();
        return activity;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private void returnTo(Activity caller, Activity finished) {
        // Only a finishing screen has its final result; its code and intent are sent to the caller
        // against lastStarted, so this must come right after the follow that started finished,
        // with no other started call between them.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(lastStarted, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Screen.settle();
    }

    /** Writes a picture's description through its edit dialog. */
    private static void describe(RecyclerView items, int position, String text) {
        // The dialog that opens last is taken to be this row's description editor.
        click(row(items, position).findViewById(R.id.edit_descrep));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        click(dialog.findViewById(R.id.tv_sure));
    }

    private int count(String list) {
        // The lock keeps this read from overlapping changes made by others holding the same lock
        // on server.data.
        synchronized (server.data) {
            return server.list(list).size();
        }
    }

    /** Opens the account page's 问答 tab. */
    private static QaListFragment openQa(PersonalMatrixActivity account) {
        // Waits until the 问答 tab is in the indicator, then taps it and expects its fragment to be
        // the visible one.
        Screen.waitFor(() -> Screen.texts(account.findViewById(R.id.person_indicator)).contains("问答"));
        click(textView(account.findViewById(R.id.person_indicator), "问答"));
        QaListFragment answers = fragment(account, QaListFragment.class);
        assertTrue(answers.getUserVisibleHint());
        return answers;
    }

    private boolean liked(int qaId, int memberId) {
        // True when any qa_likes record pairs that question with that member; an empty list gives
        // false.
        synchronized (server.data) {
            for (JsonElement e : server.list("qa_likes")) {
                JsonObject like = e.getAsJsonObject();
                if (like.get("qa_id").getAsInt() == qaId && like.get("member_id").getAsInt() == memberId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The screen's one fragment of that class. */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Asserts exactly one match, so a screen holding two fragments of the class fails here
        // instead of returning the wrong one.
        List<T> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
        }
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The camera, storage and microphone permissions, as a user who allowed them before. */
    private static void grantCameraAndStorage() {
        // Granted on the application's shadow, so every activity built afterwards finds them
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Chooses 相册 in the open album sheet and hands back the picture as the image selector would. */
    private void albumPick(Activity host, File picture) {
        // The latest dialog is taken to be the album sheet that the tap before this call opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.tv_photo_album));
        Intent selector = shadowOf(host).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), selector.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // Paths go back under MultiImageSelector.EXTRA_RESULT, unlike pick, which uses Matisse's
        // selection-path key.
        shadowOf(host).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        Screen.settle();
    }

    /** Taps the view that opens the media picker and hands back the files as the picker would. */
    private void pick(Activity host, int viewId, File... files) {
        // Looks the view up by id and hands over to the view-based overload.
        pick(host, host.findViewById(viewId), files);
    }

    private void pick(Activity host, View view, File... files) {
        click(view);
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        // Paths keep the order of the files given, which is the order the form receives them in.
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        Intent result = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths);
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, result);
        Screen.settle();
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Written to the app's cache dir, replacing any file of the same name from an earlier
        // call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** A small picture file of one colour. */
    private static File png(String name, int color) throws Exception {
        // An 8x8 bitmap of one colour is saved as PNG, a lossless format, so the file read back
        // matches the bytes the form uploads.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The bytes the stand-in serves at that address. */
    private static byte[] served(String url) throws Exception {
        // Copies the stream in 4096-byte chunks until read returns no more bytes, then returns
        // everything read.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The clickable item of a row's swipe menu that carries that label. */
    private static View menuItem(View row, String label) {
        // Climbs from the label to the first ancestor with a click listener, since the label
        // itself may not take the tap.
        View item = textView(row, label);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        return item;
    }

    private static void click(View view) {
        // Asserts the view is shown, so a tap on a hidden view fails, then clicks and lets
        // Screen.settle run.
        assertTrue("not shown", view.isShown());
        view.performClick();
        Screen.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Asserts a holder exists, since findViewHolderForAdapterPosition gives null for a row that
     * has not been laid out.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The shown text view under root whose text is that label. */
    private static TextView textView(View root, String label) {
        // Asserts exactly one shown match, so a label appearing twice or not at all fails with its
        // name.
        List<TextView> found = new ArrayList<>();
        collect(root, label, found);
        assertEquals("views " + label, 1, found.size());
        return found.get(0);
    }

    private static void collect(View view, String label, List<TextView> found) {
        // Hidden views and their whole subtrees are skipped, so labels inside a collapsed or
        // hidden part are never found.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }

    /** The stand-in's item of that list with the largest id. */
    private JsonObject newest(String list, String idKey) {
        // A null key means no filter, and the value 0 is then unused.
        return newest(list, idKey, null, 0);
    }

    /** The stand-in's item of that list with the largest id among those whose field key is value. */
    private JsonObject newest(String list, String idKey, String key, int value) {
        // Keeps the item with the highest idKey; on a tie the first one seen stays, and an empty
        // list gives null. Example: ids 3, 7 and 5 give the item with 7.
        JsonObject best = null;
        synchronized (server.data) {
            for (JsonElement e : server.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if ((key == null || o.get(key).getAsInt() == value)
                        && (best == null || o.get(idKey).getAsInt() > best.get(idKey).getAsInt())) {
                    best = o;
                }
            }
        }
        return best;
    }
}
