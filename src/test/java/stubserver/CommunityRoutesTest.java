package stubserver;

import com.ixnevex.matrixnum.bean.BasePerPageResp;
import com.ixnevex.matrixnum.bean.ClassShortResp;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.network.ApiService;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.network.DataException;
import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CommunityRoutesTest {
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        StubServer.shared();
        TMServerConfig.init(RuntimeEnvironment.getApplication());
        api = Api.getInstance().service;
    }

    @Test
    public void aLikeTogglesTheDetailsCountAndBack() {
        MicDetailsResp.Details before = api.micDetails(1, 2).blockingFirst().details;
        int likeId = api.likeMic(2, 1).blockingFirst().dataResp.likeId;
        MicDetailsResp.Details after = api.micDetails(1, 2).blockingFirst().details;
        assertEquals(1 - before.getIs_like(), likeId);
        assertEquals(likeId, after.getIs_like());
        assertEquals(before.getLike_num() + (likeId == 1 ? 1 : -1), after.getLike_num());

        api.likeMic(2, 1).blockingFirst();
        MicDetailsResp.Details back = api.micDetails(1, 2).blockingFirst().details;
        assertEquals(before.getIs_like(), back.getIs_like());
        assertEquals(before.getLike_num(), back.getLike_num());
    }

    @Test
    public void aCommentAndItsReplyHeadTheListAndRaiseTheCount() {
        int count = api.getMicComments(1, 3, 1).blockingFirst().circleResp.commentNum;
        String text = "评论" + System.nanoTime();
        assertEquals(200, api.commentMic(3, 1, text, 0).blockingFirst().code);
        BasePerPageResp.PageResp<MicCommentResp> page = api.getMicComments(1, 3, 1).blockingFirst().circleResp;
        assertEquals(count + 1, page.commentNum);
        MicCommentResp mine = page.getData.get(0);
        assertEquals(text, mine.getContent());
        assertEquals("", mine.getObject_name());

        api.commentMic(3, 102, "回复" + text, mine.getComment_id()).blockingFirst();
        MicCommentResp reply = api.getMicComments(1, 3, 1).blockingFirst().circleResp.getData.get(0);
        assertEquals("测试用户", reply.getObject_name());
    }

    @Test
    public void aNewCommunityUserPostsIntoItsGroupAndTopic() {
        int member = 7000 + (int) (System.nanoTime() % 1000);
        String text = "新帖" + System.nanoTime();
        DataException refused = error(() -> api.addMicinfo(member, text, "", 5, 7, null).blockingFirst());
        assertEquals("请先注册社区用户", refused.getErrorMsg().trim());

        long matrixId = Long.parseLong(api.regCommunity(member).blockingFirst().dataBean.matrixId);
        assertEquals(matrixId, api.getColumnPage(member).blockingFirst().shortListResp.matrixId);
        assertEquals(200, api.addMicinfo(member, text, "a.png,b.png,", 5, 7, null).blockingFirst().code);

        MicInfos inGroup = api.micInfoList(1, 1, 1, 5).blockingFirst().micData.micInfosList.get(0);
        assertEquals(text, inGroup.content);
        assertEquals("a.png,b.png", inGroup.img);
        assertEquals(text, api.micInfoList(1, 1, 2, 7).blockingFirst().micData.micInfosList.get(0).content);
        assertEquals(text, api.micInfoList(1, 1, matrixId).blockingFirst().micData.micInfosList.get(0).content);
    }

    @Test
    public void shortVideosPageAndAGroupFollowCounts() {
        List<VideoItem> page1 = api.shortVideos(1, 10).blockingFirst().data.videoItems;
        List<VideoItem> page2 = api.shortVideos(2, 10).blockingFirst().data.videoItems;
        assertNotEquals(ids(page1), ids(page2));
        assertTrue(page1.stream().anyMatch(v -> v.isAdv == 1 && !v.advertisResps.isEmpty()));
        assertTrue(api.shortVideos(99, 10).blockingFirst().data.videoItems.isEmpty());

        ClassShortResp.DataBean before = api.getShotVideoList(1, 3, 1, 6, 1).blockingFirst().databean;
        List<VideoItem> hottest = before.getList();
        for (int i = 1; i < hottest.size(); i++) {
            assertTrue(hottest.get(i - 1).getScan_num() >= hottest.get(i).getScan_num());
        }
        assertEquals(200, api.followGroup(6, 1).blockingFirst().code);
        ClassShortResp.DataBean after = api.getShotVideoList(1, 3, 1, 6, 1).blockingFirst().databean;
        assertEquals(1 - before.getIs_follow(), after.getIs_follow());
        assertEquals(before.getJoin_num() + (after.getIs_follow() == 1 ? 1 : -1), after.getJoin_num());
        api.followGroup(6, 1).blockingFirst();
    }

    @Test
    public void anAskedQuestionIsListedAndItsAnswerFilledIn() {
        String question = "问题" + System.nanoTime();
        assertEquals(200, api.addQa(1, 3, question, "", "", 1).blockingFirst().code);
        QuestionResp.QuestionData asked = api.getQaList(3, 1, 1).blockingFirst().questionDataList.get(0);
        assertEquals(question, asked.getQuestion());
        assertEquals("", asked.getAnswer());

        api.replyAnswer(asked.getQa_id(), "这是回答", null).blockingFirst();
        assertEquals("这是回答", api.getQaList(3, 1, 1).blockingFirst().questionDataList.get(0).getAnswer());
        assertEquals("这是回答", api.getQaInfo(asked.getQa_id()).blockingFirst().infos.answer);
    }

    @Test
    public void anUnknownPostAnswersDataException() {
        assertEquals("数据不存在", error(() -> api.micDetails(1, 99999).blockingFirst()).getErrorMsg().trim());
    }

    private static String ids(List<VideoItem> items) {
        StringBuilder b = new StringBuilder();
        for (VideoItem v : items) {
            b.append(v.getId()).append(',');
        }
        return b.toString();
    }

    private static DataException error(Callable<?> call) {
        try {
            call.call();
        } catch (Exception e) {
            Throwable t = e;
            while (t != null && !(t instanceof DataException)) {
                t = t.getCause();
            }
            if (t != null) {
                return (DataException) t;
            }
            throw new AssertionError(e);
        }
        fail("no error");
        return null;
    }
}
