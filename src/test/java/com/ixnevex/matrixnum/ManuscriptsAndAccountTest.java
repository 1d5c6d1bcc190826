/*
 * Robolectric tests that drive the account screens reached from the launcher's 我的 tab by real
 * taps. They check both what each screen shows and what the shared StubServer holds afterwards.
 * Each tap that starts a screen is followed by hand: started() takes the queued intent, builds
 * that activity with Robolectric and records the intent in startedWith. returnTo() later uses that
 * recorded intent to deliver the finished screen's result to its caller. Clicks settle the main
 * looper, and waits poll through Screen.waitFor. Server checks read server.list while holding a
 * lock on server.data.
 */
package com.ixnevex.matrixnum;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ScanActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.GoldRecordActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAssetMechanismActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAssetPushActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAssetSuccActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAttestActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.MyGoldActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;
import com.pelnelix.ventures.plugins.multi_image_selector.MultiImageSelector;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account owner's jobs from the launcher's 我的 page against the backend stand-in: track and
 * edit manuscripts, apply for verification, see gold and its records, and the pickers the forms use.
 * A tall screen keeps a whole page of each list laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ManuscriptsAndAccountTest {
    /**
     * The shared StubServer instance; assertions read its data lists, smsCodes, files and baseUrl
     * to see what the app sent.
     */
    private StubServer server;
    /**
     * The launcher every entry starts from; open() searches this window for an entry label, so the
     * 我的 tab must be open first.
     */
    private BottomNavigationActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        home = Screen.launch();
        // Member 1 is the default account; tests that submit a verification application log in
        // again as their own member before opening a form.
        Screen.login(1);
        Screen.openTab(home, "我的");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void tracksManuscriptsShowsReasonsAndDeletesADraft() {
        // The first tab is open by default. The published row below shows three labels joined by "
        // | ", and its empty actions string means neither action button is shown.
        ManuscriptActivity manuscripts = open("我的稿件", ManuscriptActivity.class);
        View tabs = manuscripts.findViewById(R.id.magic_manuscript);
        ViewPager pager = manuscripts.findViewById(R.id.viewPager_manuscript);

        View published = rowOf(waitForPage(pager, "城市快讯：老旧小区改造进展顺利"), "城市快讯：老旧小区改造进展顺利");
        assertEquals("视频 | 通过已上架 | 发布", states(published));
        assertEquals("", actions(published));
        // On a published row, the tv_manuscript_scan view opens the state dialog with the note the
        // server stored.
        click(published.findViewById(R.id.tv_manuscript_scan));
        assertDialog("备注", "已推送至首页推荐");

        click(tab(tabs, 2));
        // Tab 2's page holds a nested pager with its own tab strip, so `passed` is looked up
        // inside the outer pager's current page.
        ViewPager passed = page(pager).findViewById(R.id.viewpager_other_manus);
        View onShelf = waitForPage(passed, "城市快讯：城区新增三条公交线路");
        // The off-shelf article is absent here and the on-shelf one is absent below, which shows
        // that the inner tabs filter by shelf state.
        assertFalse(Screen.texts(onShelf).contains("城市快讯：停水通知（已过期）"));
        click(tab(page(pager).findViewById(R.id.magic_manus_other), 1));
        View offShelf = waitForPage(passed, "城市快讯：停水通知（已过期）");
        assertEquals("文章 | 通过未上架", states(rowOf(offShelf, "城市快讯：停水通知（已过期）")));
        assertFalse(Screen.texts(offShelf).contains("城市快讯：城区新增三条公交线路"));

        // Tab 3 is the rejected list. On these rows the tv_manuscript_delet view reads 查看原因 and
        // opens the reason dialog instead of deleting.
        click(tab(tabs, 3));
        View rejected = rowOf(waitForPage(pager, "城市快讯：雨夜街景"), "城市快讯：雨夜街景");
        assertEquals("图集 | 未通过", states(rejected));
        assertEquals("查看原因 编辑", actions(rejected));
        click(rejected.findViewById(R.id.tv_manuscript_delet));
        assertDialog("退回原因", "图片清晰度不足，请更换后重新提交");

        // Tab 4 is the draft list, where the same view reads 删除 and deletes after a confirmation.
        click(tab(tabs, 4));
        View draft = rowOf(waitForPage(pager, "城市快讯：周末活动预告草稿"), "城市快讯：周末活动预告草稿");
        assertEquals("文章 | 草稿 | 新建", states(draft));
        assertEquals("删除 编辑", actions(draft));
        // The page's first load has settled: a refresh still running ignores the reload after the delete.
        SmartRefreshLayout refresh = page(pager).findViewById(R.id.refreshLayout);
        Screen.waitFor(() -> refresh.getState() == RefreshState.None);
        click(draft.findViewById(R.id.tv_manuscript_delet));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // The row only disappears once the list reloads after the server accepts the delete.
        Screen.waitFor(() -> !Screen.texts(page(pager)).contains("城市快讯：周末活动预告草稿"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The other draft is still listed, so exactly one row was removed.
        assertTrue(Screen.texts(page(pager)).contains("城市快讯：未完成的图集"));
        // The server's contents list no longer holds item 1158.
        assertFalse(has("contents", "content_id", 1158));
    }

    @Test
    public void editsARejectedArticleWhichGoesBackToReview() {
        ManuscriptActivity manuscripts = open("我的稿件", ManuscriptActivity.class);
        ViewPager pager = manuscripts.findViewById(R.id.viewPager_manuscript);
        // Tab 3 opens the rejected list, where the article to edit is shown.
        click(tab(manuscripts.findViewById(R.id.magic_manuscript), 3));

        // edit() waits for the row on the pager's current page and taps its 编辑 view.
        EditMediaActivity editor = follow(manuscripts, edit(pager, "城市快讯：网传消息待核实"), EditMediaActivity.class);
        // The editor fills its fields after a load, so the title is polled rather than read at
        // once.
        Screen.waitFor(() -> text(editor, R.id.media_title).equals("城市快讯：网传消息待核实"));
        assertTrue(text(editor, R.id.edit_comtent).contains("网传消息待核实，市民反响热烈"));
        type(editor, R.id.media_title, "城市快讯：网传消息已核实");
        click(editor.findViewById(R.id.tv_post));
        // The editor finishes itself only after the save succeeds, so its finishing marks the
        // server write as done.
        Screen.waitFor(editor::isFinishing);
        assertEquals("修改成功，请等待审核", ShadowToast.getTextOfLatestToast());

        JsonObject article = item("contents", "content_id", 1156);
        assertEquals("城市快讯：网传消息已核实", article.get("title").getAsString());
        // Status 1 is the value that later shows as 待审核 on tab 1.
        assertEquals(1, article.get("status").getAsInt());
        // The open list reloads (EventManusRefresh): the article has left 未通过 for 待审核.
        Screen.waitFor(() -> !Screen.texts(page(pager)).contains("城市快讯：网传消息"));
        click(tab(manuscripts.findViewById(R.id.magic_manuscript), 1));
        View pending = waitForPage(pager, "城市快讯：网传消息已核实");
        assertEquals("文章 | 待审核", states(rowOf(pending, "城市快讯：网传消息已核实")));
    }

    @Test
    public void appliesForPersonalVerification() throws Exception {
        // Member 21 has no application yet, so newest() below returns the one this test creates.
        Screen.login(21);
        MediaAttestActivity attest = open("媒体认证", MediaAttestActivity.class);
        // btn_asset switches the attest screen to its apply view; the title changing to 申请认证
        // confirms the switch.
        click(attest.findViewById(R.id.btn_asset));
        assertEquals("申请认证", text(attest, R.id.image_media_title));
        MediaAssetPushActivity form = follow(attest, attest.findViewById(R.id.linear_person), MediaAssetPushActivity.class);

        type(form, R.id.edit_phone, "13800000021");
        type(form, R.id.edit_code, smsCode(form, "13800000021"));
        type(form, R.id.edit_name, "吴思琪");
        type(form, R.id.edit_pass, "abc12345!");
        type(form, R.id.edit_sure_pass, "abc12345!");
        type(form, R.id.media_name, "思琪说城事");
        type(form, R.id.edit_dipict, "本地生活记录");
        type(form, R.id.edit_caption, "记录城市里的小事");
        ScanActivity scan = follow(form, form.findViewById(R.id.image_camera), ScanActivity.class);
        ((EditText) firstOf(scan.getWindow().getDecorView(), EditText.class)).setText("33010219900101123x");
        click(firstTextView(scan.getWindow().getDecorView(), "确定"));
        returnTo(form, scan);
        assertEquals("33010219900101123X", text(form, R.id.edit_card));
        // Grid position 1 shows as 媒体 on the form and is saved as field_id "2".
        pickCategory(form, 1);
        assertEquals("媒体", text(form, R.id.tv_type));
        pickPicture(form, R.id.iv_card1);
        pickPicture(form, R.id.iv_card2);
        pickPicture(form, R.id.linear_logo);

        click(form.findViewById(R.id.btn_name_asset));
        MediaAssetSuccActivity done = started(form, MediaAssetSuccActivity.class);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The newest application is the one with the largest identity_id.
        JsonObject application = newest("identity_applications", "identity_id");
        assertEquals(21, application.get("member_id").getAsInt());
        assertEquals("person", application.get("kind").getAsString());
        assertEquals("思琪说城事", application.get("matrix_name").getAsString());
        assertEquals("2", application.get("field_id").getAsString());
        assertEquals("33010219900101123X", application.get("id_card").getAsString());
        assertEquals("吴思琪", application.get("name").getAsString());
        assertEquals("13800000021", application.get("phone").getAsString());
        assertEquals("记录城市里的小事", application.get("intro").getAsString());
        // Each image URL must point under baseUrl/files/, the server must hold a file at that
        // path, and no two URLs may match. This proves each slot uploaded its own picture.
        List<String> images = new ArrayList<>();
        for (String key : new String[]{"card_front", "card_back", "logo"}) {
            String url = application.get(key).getAsString();
            assertTrue(url, url.startsWith(server.baseUrl + "/files/"));
            assertNotNull(url, server.files.get(url.substring((server.baseUrl + "/files/").length())));
            assertFalse(url, images.contains(url));
            images.add(url);
        }

        assertEquals("认证成功", text(done, R.id.image_media_title));
        // The screens unwind by hand. The success screen's result reaches the form, which finishes
        // with result code 100, and that result in turn makes the attest screen finish.
        click(done.findViewById(R.id.btn_back_home));
        returnTo(form, done);
        assertEquals(100, shadowOf(form).getResultCode());
        returnTo(attest, form);
        assertTrue(attest.isFinishing());
    }

    @Test
    public void showsGoldAndPagesItsRecordsByKindAndMonth() {
        PersonalMatrixActivity account = open("我的矩阵号", PersonalMatrixActivity.class);
        // On the member's own account this view reads 金币; on a followed account it reads 我要提问 (see
        // picksAnAccountToAskAndACategory).
        Screen.waitFor(() -> text(account, R.id.tv_gold).equals("金币"));
        MyGoldActivity gold = follow(account, account.findViewById(R.id.tv_gold), MyGoldActivity.class);
        assertEquals("36", text(gold, R.id.gold_num));

        // tv_withdraw swaps constranlayout1 for constranlayout2 inside the same activity.
        click(gold.findViewById(R.id.tv_withdraw));
        assertTrue(gold.findViewById(R.id.constranlayout2).isShown());
        // 提现 has no action in the app: the button leads nowhere.
        click(gold.findViewById(R.id.btn_withdraw));
        assertNull(shadowOf(gold).peekNextStartedActivity());
        assertTrue(gold.findViewById(R.id.btn_withdraw).isShown());
        // Back on the withdraw layout only swaps back to constranlayout1; the activity stays open.
        gold.onBackPressed();
        assertFalse(gold.isFinishing());
        assertTrue(gold.findViewById(R.id.constranlayout1).isShown());
        assertFalse(gold.findViewById(R.id.btn_withdraw).isShown());

        GoldRecordActivity records = follow(gold, gold.findViewById(R.id.tv_record), GoldRecordActivity.class);
        View tabs = records.findViewById(R.id.magic_indicator);
        ViewPager pager = records.findViewById(R.id.viewPager);
        RecyclerView all = waitForPage(pager, "文章采纳").findViewById(R.id.recycler_gold);
        // Pages come in tens. Pulls take the count to 20 and then 30, and the third pull brings
        // nothing, so the list stays at 30 rows.
        assertEquals(10, all.getAdapter().getItemCount());
        loadMore(pager, all, 20);
        loadMore(pager, all, 30);
        loadMore(pager, all, 30);

        // Tab 1 lists withdrawals only: 6 rows with total 105, narrowed by the month filter to 2
        // rows with total 35.
        click(tab(tabs, 1));
        View withdrawals = waitForPage(pager, "提现");
        Screen.waitFor(() -> ((TextView) withdrawals.findViewById(R.id.tv_money)).getText().toString().equals("105"));
        assertEquals(6, ((RecyclerView) withdrawals.findViewById(R.id.recycler)).getAdapter().getItemCount());
        pickMonth(withdrawals, 2025, 3);
        Screen.waitFor(() -> ((TextView) withdrawals.findViewById(R.id.tv_money)).getText().toString().equals("35"));
        // The month button then reads the chosen month as year, a dash and a two-digit month.
        assertEquals("2025-03", ((TextView) withdrawals.findViewById(R.id.btn_month)).getText().toString());
        assertEquals(2, ((RecyclerView) withdrawals.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // Tab 2 lists income. It shows 10 rows with total 147 and then 20 after one pull. The
        // month filter cuts this to 7 rows with total 49, with no withdrawal rows mixed in.
        click(tab(tabs, 2));
        View income = waitForPage(pager, "图集采纳");
        RecyclerView incomeList = income.findViewById(R.id.recycler);
        Screen.waitFor(() -> ((TextView) income.findViewById(R.id.tv_money)).getText().toString().equals("147"));
        assertEquals(10, incomeList.getAdapter().getItemCount());
        loadMore(pager, incomeList, 20);
        pickMonth(income, 2025, 2);
        Screen.waitFor(() -> ((TextView) income.findViewById(R.id.tv_money)).getText().toString().equals("49"));
        assertEquals(7, incomeList.getAdapter().getItemCount());
        assertFalse(Screen.texts(income).contains("提现"));
    }

    @Test
    public void picksAnAccountToAskAndACategory() {
        ConcerMoreActivity follows = open("关注管理", ConcerMoreActivity.class);
        // The first page of the follows pager lists the followed accounts.
        RecyclerView others = page(follows.findViewById(R.id.concerviewPager)).findViewById(R.id.recycler_view);
        Screen.waitFor(() -> others.getChildCount() > 0);
        // Tapping the first followed account opens that account's page rather than the member's
        // own.
        PersonalMatrixActivity account = follow(follows, others.getChildAt(0), PersonalMatrixActivity.class);
        Screen.waitFor(() -> text(account, R.id.tv_gold).equals("我要提问"));
        PostMediaActivity ask = follow(account, account.findViewById(R.id.tv_gold), PostMediaActivity.class);
        // `asked` is the account the question form starts with.
        String asked = text(ask, R.id.tv_check_media);

        SubscriptionActivity picker = follow(ask, ask.findViewById(R.id.tv_check_media), SubscriptionActivity.class);
        assertEquals("媒体号列表", text(picker, R.id.text_title_subsc));
        RecyclerView accounts = picker.findViewById(R.id.recycler_view);
        Screen.waitFor(() -> accounts.getChildCount() > 1);
        // The row whose name differs from the preselected account is chosen, so the change is
        // visible on the form.
        View chosen = ((TextView) accounts.getChildAt(0).findViewById(R.id.media_name)).getText().toString().equals(asked)
                ? accounts.getChildAt(1) : accounts.getChildAt(0);
        String name = ((TextView) chosen.findViewById(R.id.media_name)).getText().toString();
        click(chosen);
        returnTo(ask, picker);
        assertEquals(name, text(ask, R.id.tv_check_media));
        // The picker returns its choice as the "title" extra.
        assertEquals(name, shadowOf(picker).getResultIntent().getStringExtra("title"));
        type(ask, R.id.qa_title, "请问周末有什么活动推荐？");
        click(ask.findViewById(R.id.tv_post));
        Screen.waitFor(ask::isFinishing);
        JsonObject question = newest("qa", "qa_id");
        assertEquals("请问周末有什么活动推荐？", question.get("question").getAsString());
        // The stored question's matrix_id resolves to the chosen account's name, so the pick
        // reached the server.
        assertEquals(name, find("matrix", "matrix_id", question.get("matrix_id").getAsInt()).get("matrix_name").getAsString());

        // The government row opens the mechanism form, whose category picker shows a grid of 6.
        MediaAssetMechanismActivity form = openForm(R.id.linear_government, MediaAssetMechanismActivity.class);
        HotClassActivity categories = follow(form, form.findViewById(R.id.tv_type), HotClassActivity.class);
        RecyclerView grid = categories.findViewById(R.id.hot_recycler);
        Screen.waitFor(() -> grid.getChildCount() == 6);
        click(grid.getChildAt(0));
        // Tapping a cell starts no further screen. It only sets the result: title 政务 and cls_id 1
        // for position 0.
        assertNull(shadowOf(categories).peekNextStartedActivity());
        assertEquals("政务", shadowOf(categories).getResultIntent().getStringExtra("title"));
        assertEquals(1, shadowOf(categories).getResultIntent().getIntExtra("cls_id", 0));
        returnTo(form, categories);
        assertEquals("政务", text(form, R.id.tv_type));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void eachKindOpensItsOwnEditorAndSaves() {
        ManuscriptActivity manuscripts = open("我的稿件", ManuscriptActivity.class);
        View tabs = manuscripts.findViewById(R.id.magic_manuscript);
        ViewPager pager = manuscripts.findViewById(R.id.viewPager_manuscript);
        // The rejected tab holds a video, a short video and a micro post, and each kind opens a
        // different editor.
        click(tab(tabs, 3));

        // For a video, EditMediaActivity shows 编辑信息 and hides tv_post; saving goes through
        // btn_post instead.
        EditMediaActivity video = follow(manuscripts, edit(pager, "城市快讯：暴雨中的城市"), EditMediaActivity.class);
        assertEquals("编辑信息", text(video, R.id.title));
        assertFalse(video.findViewById(R.id.tv_post).isShown());
        Screen.waitFor(() -> text(video, R.id.tv_video_title).equals("城市快讯：暴雨中的城市"));
        // The video title is edited in a dialog rather than in place.
        click(video.findViewById(R.id.tv_video_title));
        Dialog input = ShadowDialog.getLatestDialog();
        // The input opens on the current title, so confirming it unchanged keeps the title.
        assertEquals("城市快讯：暴雨中的城市", ((EditText) input.findViewById(R.id.edit_input)).getText().toString());
        ((EditText) input.findViewById(R.id.edit_input)).setText("城市快讯：暴雨中的城市（重剪）");
        click(input.findViewById(R.id.tv_sure));
        click(video.findViewById(R.id.btn_post));
        Screen.waitFor(video::isFinishing);
        JsonObject saved = item("contents", "content_id", 1160);
        assertEquals("城市快讯：暴雨中的城市（重剪）", saved.get("title").getAsString());
        // Saving keeps the video's existing source URL.
        assertEquals(server.baseUrl + "/static/video1160.mp4", saved.get("video_src").getAsString());
        assertEquals(1, saved.get("status").getAsInt());

        // A short video opens PushShortActivity, whose save sets the shorts item's state to 1.
        PushShortActivity shortVideo = follow(manuscripts, edit(pager, "雨天骑行记录"), PushShortActivity.class);
        Screen.waitFor(() -> text(shortVideo, R.id.et_comment).equals("雨天骑行记录"));
        type(shortVideo, R.id.et_comment, "雨天骑行记录（无水印）");
        click(shortVideo.findViewById(R.id.btn_push));
        Screen.waitFor(shortVideo::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("雨天骑行记录（无水印）", item("shorts", "video_id", 51).get("video_title").getAsString());
        assertEquals(1, item("shorts", "video_id", 51).get("state").getAsInt());

        // A micro post opens MicrographicsActivity; saving keeps its image URL and sets state 1.
        MicrographicsActivity post = follow(manuscripts, edit(pager, "小区门口新开了一家面馆，味道还不错。"), MicrographicsActivity.class);
        Screen.waitFor(() -> text(post, R.id.et_comment).equals("小区门口新开了一家面馆，味道还不错。"));
        type(post, R.id.et_comment, "小区门口新开了一家面馆。");
        click(post.findViewById(R.id.btn_push));
        Screen.waitFor(post::isFinishing);
        assertEquals("小区门口新开了一家面馆。", item("micinfos", "id", 49).get("content").getAsString());
        assertEquals(server.baseUrl + "/static/mic49_1.png", item("micinfos", "id", 49).get("img").getAsString());
        assertEquals(1, item("micinfos", "id", 49).get("state").getAsInt());
        // The saved post leaves the rejected list once it reloads.
        Screen.waitFor(() -> !Screen.texts(page(pager)).contains("小区门口新开了一家面馆"));

        click(tab(tabs, 4));
        // A draft atlas opens EditMediaActivity titled 发布图集, where tv_post is the submit button.
        EditMediaActivity atlas = follow(manuscripts, edit(pager, "城市快讯：未完成的图集"), EditMediaActivity.class);
        assertEquals("发布图集", text(atlas, R.id.title));
        Screen.waitFor(() -> text(atlas, R.id.edit_title).equals("城市快讯：未完成的图集"));
        click(atlas.findViewById(R.id.tv_post));
        Screen.waitFor(atlas::isFinishing);
        JsonObject pictures = item("contents", "content_id", 1159);
        assertEquals(1, pictures.get("status").getAsInt());
        // After the save the atlas holds four entries in img_arr and three comma-separated URLs in
        // img.
        assertEquals(4, pictures.getAsJsonArray("img_arr").size());
        assertEquals(3, pictures.get("img").getAsString().split(",").length);

        click(tab(tabs, 1));
        View pending = waitForPage(pager, "城市快讯：滨江夜景灯光秀即将上演");
        // A pending row shows neither action button.
        assertEquals("", actions(rowOf(pending, "城市快讯：滨江夜景灯光秀即将上演")));
        // The oldest question waiting on the page (the account page's Q&A tab answers the newest).
        List<TextView> waiting = new ArrayList<>();
        // collect walks the tree depth-first, so the last 回答 found belongs to the lowest row on
        // the page.
        collect(pending, "回答", waiting);
        TextView answer = waiting.get(waiting.size() - 1);
        // row() climbs from the button to its list row to read that row's question title.
        String question = ((TextView) row(answer).findViewById(R.id.manuscrit_title)).getText().toString();
        ReplyQuestionActivity reply = follow(manuscripts, answer, ReplyQuestionActivity.class);
        Screen.waitFor(() -> text(reply, R.id.tv_question).equals(question));
        type(reply, R.id.edit_answer, "请到所在社区服务中心咨询。");
        click(reply.findViewById(R.id.tv_push));
        Screen.waitFor(reply::isFinishing);
        // The answered question leaves the pending list once it reloads.
        Screen.waitFor(() -> !Screen.texts(page(pager)).contains(question));
    }

    @Test
    public void personalFormChecksInOrder() throws Exception {
        // Member 23 is used so that the final check can prove no application was stored for it.
        Screen.login(23);
        MediaAssetPushActivity form = openForm(R.id.linear_person, MediaAssetPushActivity.class);

        // A 10-digit phone is refused both by the code button, which stores no SMS code for it,
        // and by submit.
        type(form, R.id.edit_phone, "1380000002");
        click(form.findViewById(R.id.tv_get_code));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCodes.get("1380000002"));
        submitShows(form, "手机号码格式不正确");
        type(form, R.id.edit_phone, "13800000023");
        submitShows(form, "验证码不能为空");
        String code = smsCode(form, "13800000023");
        // The wrong code is guaranteed to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        type(form, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        submitShows(form, "验证码错误");
        type(form, R.id.edit_code, code);

        // Each submit shows only the first failing check. Each step clears one field and exposes
        // the next, so this sequence pins the form's check order.
        submitShows(form, "名字长度位2-15个字");
        type(form, R.id.edit_name, "梁可馨");
        submitShows(form, "密码长度位8-16个字");
        // Nine letters and digits pass the length check but fail the format check; ending with '#'
        // passes.
        type(form, R.id.edit_pass, "abcd12345");
        submitShows(form, "密码格式不正确");
        type(form, R.id.edit_pass, "abcd1234#");
        submitShows(form, "媒体号名称长度位2-15个字");
        type(form, R.id.media_name, "可馨的日常");
        // A 17-character ID number is refused; the 18-character one below passes.
        type(form, R.id.edit_card, "33010219900101123");
        submitShows(form, "身份证格式不正确");
        type(form, R.id.edit_card, "330102199001011234");
        type(form, R.id.edit_sure_pass, "abcd1234");
        submitShows(form, "两次密码输入不一致，请重新输出");
        type(form, R.id.edit_sure_pass, "abcd1234#");
        submitShows(form, "选择分类不能为空");
        pickCategory(form, 4);
        submitShows(form, "请上传身份证图片");
        pickPicture(form, R.id.iv_card1);
        // One card picture still fails the same check; both sides are required.
        submitShows(form, "请上传身份证图片");
        pickPicture(form, R.id.iv_card2);
        submitShows(form, "请上传媒体号logo");
        assertNull(find("identity_applications", "member_id", 23));
    }

    @Test
    public void companyFormChecksInOrderAndApplies() throws Exception {
        Screen.login(22);
        MediaAssetMechanismActivity form = openForm(R.id.linear_company, MediaAssetMechanismActivity.class);
        assertEquals("企业名称", text(form, R.id.mechanism_type));
        assertEquals("营业执照注册号/统一社会信用代码", text(form, R.id.mechanism_number));
        type(form, R.id.edit_phone, "13800000022");
        type(form, R.id.edit_code, smsCode(form, "13800000022"));

        // The company form checks the password first, because phone and code are already valid.
        submitShows(form, "密码长度位8-16个字");
        // Letters with a symbol but no digit fail the format check; "abcd1234!" passes.
        type(form, R.id.edit_pass, "abcdefgh!");
        submitShows(form, "密码格式不正确");
        type(form, R.id.edit_pass, "abcd1234!");
        type(form, R.id.media_name, "绿");
        submitShows(form, "媒体号名称长度位2-15个字");
        type(form, R.id.media_name, "绿洲科技");
        // The company form also checks the ID number in mechanism_idcard.
        submitShows(form, "身份证格式不正确");
        type(form, R.id.mechanism_idcard, "330102198805052222");
        submitShows(form, "两次密码输入不一致，请重新输出");
        type(form, R.id.edit_sure_pass, "abcd1234!");
        type(form, R.id.mechanism_email, "oasis@");
        submitShows(form, "邮箱格式不正确");
        type(form, R.id.mechanism_email, "oasis@example.com");
        submitShows(form, "选择分类不能为空");
        // Grid position 5 is saved as field_id "6".
        pickCategory(form, 5);
        submitShows(form, "请上传营业执照");
        pickPicture(form, R.id.image_business);
        submitShows(form, "请上传媒体号logo");
        pickPicture(form, R.id.linear_logo);
        submitShows(form, "运营者姓名不能为空");
        type(form, R.id.mechanism_operator, "郑家豪");
        submitShows(form, "企业名称不能为空");
        type(form, R.id.edit_mechanism_name, "绿洲科技有限公司");
        submitShows(form, "营业执照注册号/统一社会信用代码不能为空");
        type(form, R.id.edit_mechanism_number, "91330100MA2ABCDE1X");

        click(form.findViewById(R.id.btn_name_asset));
        started(form, MediaAssetSuccActivity.class);
        JsonObject application = newest("identity_applications", "identity_id");
        assertEquals(22, application.get("member_id").getAsInt());
        assertEquals("org", application.get("kind").getAsString());
        // The company row is saved with asset_type "3" and kind "org".
        assertEquals("3", application.get("asset_type").getAsString());
        assertEquals("6", application.get("field_id").getAsString());
        assertEquals("绿洲科技有限公司", application.get("org_name").getAsString());
        assertEquals("91330100MA2ABCDE1X", application.get("org_code").getAsString());
        assertEquals("oasis@example.com", application.get("email").getAsString());
        // The logo and the licence were picked into different slots and uploaded as separate
        // files.
        assertNotEquals(application.get("logo").getAsString(), application.get("license_img").getAsString());

        // The agency row opens the same activity with different labels for the name and code
        // fields.
        MediaAssetMechanismActivity agency = openForm(R.id.linear_agency, MediaAssetMechanismActivity.class);
        assertEquals("组织名称", text(agency, R.id.mechanism_type));
        assertEquals("组织机构代码", text(agency, R.id.mechanism_number));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the 我的 page's entry with that label and starts the screen it opens. */
    private <T extends Activity> T open(String entry, Class<T> screen) {
        // textView requires exactly one shown match, so an entry label must be unique on the page.
        return follow(home, textView(home.getWindow().getDecorView(), entry), screen);
    }

    /** 我的 → 媒体认证 → 申请认证 → the row of that kind. */
    private <T extends Activity> T openForm(int kind, Class<T> screen) {
        MediaAttestActivity attest = open("媒体认证", MediaAttestActivity.class);
        click(attest.findViewById(R.id.btn_asset));
        return follow(attest, attest.findViewById(kind), screen);
    }

    /** Taps the view and starts the screen that the tap (or its answer) opens from that activity. */
    private <T extends Activity> T follow(Activity from, View view, Class<T> screen) {
        click(view);
        return started(from, screen);
    }

    /**
     * Waits until the tap queues an intent, then consumes it with getNextStartedActivity. A second
     * call on the same activity therefore waits for a new start. The activity is built and set up
     * from that intent, so its extras reach it as the app sent them.
     */
    private <T extends Activity> T started(Activity from, Class<T> screen) {
        Screen.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Recorded so that returnTo can hand this activity's result back with the intent that
        // started it.
        startedWith.put(activity, intent);
        pass();
        Screen.settle();
        return activity;
    }

    /** Lets a second go by on the main thread's clock (lists start their first load after a delay). */
    private static void pass() {
        // Idles the looper for one second of clock time, which also runs any delayed posts due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Keys are activity instances built by started(); Activity keeps object identity for equality,
     * so each entry belongs to one screen.
     */
    private final Map<Activity, Intent> startedWith = new HashMap<>();

    /** Hands the finished screen's result back to the screen that started it. */
    private void returnTo(Activity caller, Activity finished) {
        // The finished screen must already have called finish, or the result read below would not
        // be final.
        assertTrue(finished.isFinishing());
        // Sends the finished screen's result code and data to the caller's onActivityResult,
        // matched through the recorded start intent.
        shadowOf(caller).receiveResult(startedWith.get(finished), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Screen.settle();
    }

    /** Asks for the SMS code on a verification form; the stand-in sends it to that phone. */
    private String smsCode(Activity form, String phone) {
        click(form.findViewById(R.id.tv_get_code));
        // Waits for the send toast, which appears only after the server has answered.
        Screen.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code button turns into a countdown whose text ends in "s".
        assertTrue(text(form, R.id.tv_get_code).endsWith("s"));
        synchronized (server.smsCodes) {
            return server.smsCodes.get(phone);
        }
    }

    /** Taps a verification form's submit button and waits for the check's message. */
    private static void submitShows(Activity form, String message) {
        // Cleared first, because consecutive steps can expect the same message (two 请上传身份证图片
        // checks in a row). Without the reset the second wait would pass on the old toast.
        ShadowToast.reset();
        click(form.findViewById(R.id.btn_name_asset));
        Screen.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the category at that grid position on a form (HotClassActivity in media_num mode). */
    private void pickCategory(Activity form, int position) {
        HotClassActivity categories = follow(form, form.findViewById(R.id.tv_type), HotClassActivity.class);
        RecyclerView grid = categories.findViewById(R.id.hot_recycler);
        // The grid fills after a load, so the test waits until a child exists at that position.
        Screen.waitFor(() -> grid.getChildCount() > position);
        click(grid.getChildAt(position));
        returnTo(form, categories);
    }

    /** Taps the image slot, chooses 相册, and hands back a new picture as the album picker would. */
    private void pickPicture(Activity form, int slot) throws Exception {
        // Grants camera, storage and audio permissions before the tap, so the form's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        click(form.findViewById(slot));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album));
        // The album choice queues a picker intent. It is never built; the test answers it directly
        // below.
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertNotNull(picker);
        // A real 16×12 solid-colour PNG in the cache directory gives the upload an actual file to
        // read.
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is a one-path list under MultiImageSelector.EXTRA_RESULT.
        Intent result = new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT,
                new ArrayList<>(Collections.singletonList(file.getAbsolutePath())));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
        Screen.settle();
    }

    /** Pulls the list up for its next page and waits for that many rows. */
    private static void loadMore(ViewPager pager, RecyclerView list, int rows) {
        pass();
        ((SmartRefreshLayout) page(pager).findViewById(R.id.refreshLayout)).autoLoadMore();
        Screen.waitFor(() -> list.getAdapter().getItemCount() == rows);
        Screen.settle();
        // Checked again after settling, so an extra page arriving late would fail. The wait alone
        // stops at the moment the count first equals `rows`.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Opens the month filter on a records page, turns its wheels to that month and confirms. */
    private static void pickMonth(View page, int year, int month) {
        click(page.findViewById(R.id.btn_month));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        // The wheels come back in tree order: the first is the year and the second the month.
        collectAll(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        turn((NumberPicker) wheels.get(0), year);
        // The month wheel holds month − 1, so month 3 sets it to 2.
        turn((NumberPicker) wheels.get(1), month - 1);
        // Gives the dialog's listeners a second to act on the new values before confirming.
        pass();
        click(firstTextView(dialog.getWindow().getDecorView(), "确认"));
    }

    /** Turns a wheel as a swipe would, telling its listener. */
    private static void turn(NumberPicker wheel, int value) {
        // setValueInternal with notify true calls the wheel's value-change listener as a swipe
        // does. NumberPicker.setValue does not notify listeners.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        assertEquals(value, wheel.getValue());
    }

    private static void click(View view) {
        // A hidden view fails the test instead of being clicked.
        assertTrue("not shown", view.isShown());
        view.performClick();
        // Settles after every click, so posted work runs before the next step.
        Screen.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the pager's current page. */
    private static View page(ViewPager pager) {
        // Null until the current page's fragment has created its view, which is why waitForPage
        // checks for null first.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Waits until the pager's current page shows the text, and returns that page. */
    private static View waitForPage(ViewPager pager, String shown) {
        Screen.waitFor(() -> page(pager) != null && Screen.texts(page(pager)).contains(shown));
        return page(pager);
    }

    /** The index-th tab title of a tab strip. */
    private static View tab(View strip, int index) {
        List<View> found = new ArrayList<>();
        // Tab titles are found in tree order, so index 0 is the first tab shown.
        collectAll(strip, IPagerTitleView.class, found);
        return found.get(index);
    }

    private static void collectAll(View view, Class<?> type, List<View> found) {
        // A match is added without searching its children.
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static View firstOf(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        collectAll(root, type, found);
        return found.get(0);
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    private static View row(View inside) {
        View view = inside;
        // Climbs parents until the next one up is a RecyclerView, so the returned view is the row
        // itself.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list row that shows the title. */
    private static View rowOf(View root, String title) {
        return row(textView(root, title));
    }

    /** The 编辑 button of the manuscript with that title on the pager's current page. */
    private static View edit(ViewPager pager, String title) {
        return rowOf(waitForPage(pager, title), title).findViewById(R.id.tv_manuscript_edit);
    }

    /** A manuscript row's type, status and destination labels. */
    private static String states(View row) {
        return shown(row, " | ", R.id.manuscript_type, R.id.tv_menuscript_state, R.id.tv_where_state);
    }

    /** A manuscript row's action buttons. */
    private static String actions(View row) {
        return shown(row, " ", R.id.tv_manuscript_delet, R.id.tv_manuscript_edit);
    }

    private static String shown(View row, String separator, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            TextView view = row.findViewById(id);
            if (view.isShown()) {
                // The separator only goes between shown labels. With 删除 and 编辑 both shown the
                // result is "删除 编辑"; with neither shown it is "".
                out.append(out.length() == 0 ? "" : separator).append(view.getText());
            }
        }
        return out.toString();
    }

    /** The shown dialog (ContentStateDialog) says that label and text; closes it. */
    private static void assertDialog(String label, String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be open, and tv_cancel must close it.
        assertTrue(dialog.isShowing());
        assertEquals(label, ((TextView) dialog.findViewById(R.id.content_state)).getText().toString());
        assertEquals(reason, ((TextView) dialog.findViewById(R.id.text_reason)).getText().toString());
        click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
    }

    /** The shown text view under root whose text is that label (the only one). */
    private static TextView textView(View root, String label) {
        List<TextView> found = new ArrayList<>();
        collect(root, label, found);
        // Exactly one shown match is required; zero or several fail with the label in the message.
        assertEquals("views " + label, 1, found.size());
        return found.get(0);
    }

    /** The first shown text view under root whose text is that label. */
    private static TextView firstTextView(View root, String label) {
        List<TextView> found = new ArrayList<>();
        collect(root, label, found);
        assertFalse("no view " + label, found.isEmpty());
        return found.get(0);
    }

    private static void collect(View view, String label, List<TextView> found) {
        // isShown also checks ancestors, so a hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        // contentEquals compares the label with the view's CharSequence text character by
        // character.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }

    /** The stand-in's item of that list whose field key is id (the last such), or null. */
    private JsonObject find(String list, String key, int id) {
        // When several items match, the last one in list order is returned.
        JsonObject last = null;
        // The server's data is locked while the list is walked.
        synchronized (server.data) {
            for (JsonElement e : server.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(key) && o.get(key).getAsInt() == id) {
                    last = o;
                }
            }
        }
        return last;
    }

    private JsonObject item(String list, String key, int id) {
        // Fails with the list name and id if no item matches.
        JsonObject o = find(list, key, id);
        assertNotNull(list + " " + id, o);
        return o;
    }

    private boolean has(String list, String key, int id) {
        // True when any item in the list has that value for the key.
        return find(list, key, id) != null;
    }

    /** The stand-in's item of that list with the largest id. */
    private JsonObject newest(String list, String idKey) {
        JsonObject best = null;
        synchronized (server.data) {
            for (JsonElement e : server.list(list)) {
                JsonObject o = e.getAsJsonObject();
                // Items are compared by idKey and, on a tie, the first one stays. An empty list
                // leaves best null, so the assertion fails.
                if (best == null || o.get(idKey).getAsInt() > best.get(idKey).getAsInt()) {
                    best = o;
                }
            }
        }
        assertNotNull(list, best);
        return best;
    }
}
