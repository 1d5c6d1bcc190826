package stubserver;

import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.bean.LiveRep;
import com.ixnevex.matrixnum.network.Api2;
import com.ixnevex.tvlive2.data.CommListData;
import com.ixnevex.tvlive2.data.PostComm;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvCommData;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.data.TvShowList;
import com.ixnevex.tvlive2.data.TvShowResp;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.network.ApiService;
import com.ixnevex.tvlive2.network.DataException;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TvRoutesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        TMServerConfig.init(RuntimeEnvironment.getApplication());
    }

    private static ApiService tv() {
        return Api.getInstance().service;
    }

    private static DataException error(Observable<?> call) {
        try {
            call.blockingFirst();
        } catch (RuntimeException e) {
            if (e.getCause() instanceof DataException) {
                return (DataException) e.getCause();
            }
            throw e;
        }
        fail("no error");
        return null;
    }

    @Test
    public void stationListsAnswerTheShownStationsWithTheProgrammeOnAir() {
        List<TvShowData.ListBean> tvs = tv().getTvList(1, "", 2).blockingFirst().data.list;
        List<Integer> ids = new ArrayList<>();
        for (TvShowData.ListBean b : tvs) {
            ids.add(b.getTv_id());
            assertFalse(b.getNow_tv_program_name().isEmpty());
        }
        assertTrue(ids.contains(1) && ids.contains(6));
        assertFalse("a station not shown in the app (status 1) is left out", ids.contains(7));
        List<TvShowData.ListBean> news = tv().getTvList(1, "新闻", 2).blockingFirst().data.list;
        assertEquals(1, news.size());
        assertEquals("新闻频道", news.get(0).getTv_name());

        List<RadioTvData.ListBean> radios = tv().radioList(1, "", 2).blockingFirst().data.list;
        assertEquals(6, radios.size());
        assertEquals(101, radios.get(0).getRadio_id());
    }

    @Test
    public void programmesAreADayScheduleInPagesWithReplaysForEndedOnes() {
        LocalDate today = LocalDate.now();
        List<TvProgramData.DataBean.ListBean> p1 = tv().tvProgramList(1, 1, "").blockingFirst().getData().getList();
        List<TvProgramData.DataBean.ListBean> p2 = tv().tvProgramList(2, 1, today.toString()).blockingFirst().getData().getList();
        assertEquals(10, p1.size());
        assertFalse(p2.isEmpty());
        assertTrue(Long.parseLong(p2.get(0).getStart_time()) > Long.parseLong(p1.get(9).getStart_time()));
        assertTrue(tv().tvProgramList(3, 1, "").blockingFirst().getData().getList().isEmpty());
        // Today's last programme runs until midnight: not replayable yet.
        assertEquals("", p2.get(p2.size() - 1).getReplay_url());

        List<TvProgramData.DataBean.ListBean> y1 = tv().tvProgramList(1, 1, today.minusDays(1).toString())
                .blockingFirst().getData().getList();
        assertNotEquals(names(p1), names(y1));
        assertEquals(86400, Long.parseLong(p1.get(0).getStart_time()) - Long.parseLong(y1.get(0).getStart_time()));
        for (TvProgramData.DataBean.ListBean b : y1) {
            assertFalse(b.getReplay_url().isEmpty());
        }
        // Outside the recent days (7) there is no schedule.
        assertTrue(tv().tvProgramList(1, 1, today.minusDays(7).toString()).blockingFirst().getData().getList().isEmpty());

        List<RadioProgram.DataBean.ListBean> radio = tv().radioProgramList(1, 101, today.minusDays(2).toString())
                .blockingFirst().getData().getList();
        assertEquals(101, radio.get(0).getRadio_id());
        assertFalse(radio.get(0).getReplay_url().isEmpty());
        assertEquals(" 数据不存在", error(tv().tvProgramList(1, 999, "")).getMessage());
    }

    private static List<String> names(List<TvProgramData.DataBean.ListBean> list) {
        List<String> out = new ArrayList<>();
        for (TvProgramData.DataBean.ListBean b : list) {
            out.add(b.getTv_program_name());
        }
        return out;
    }

    @Test
    public void aPostedCommentIsTheNewestInTheChat() {
        PostComm post = new PostComm();
        post.tv_id = 1;
        post.member_id = 1;
        post.content = "测试评论" + System.nanoTime();
        assertEquals(200, tv().AddCommon(post).blockingFirst().code);

        List<CommListData> newest = tv().getCommList(1, "").blockingFirst().commData.commDataList;
        assertEquals(20, newest.size());
        assertEquals(post.content, newest.get(0).content);
        assertEquals("测试用户", newest.get(0).member_name);

        TvCommData older = tv().getCommList(1, newest.get(0).create_time).blockingFirst();
        for (CommListData c : older.commData.commDataList) {
            assertNotEquals(post.content, c.content);
            assertTrue(Long.parseLong(c.create_time) < Long.parseLong(newest.get(0).create_time));
        }

        post.tv_id = 3;
        assertEquals(" 该频道未开启互动", error(tv().AddCommon(post)).getMessage());
    }

    @Test
    public void albumsPageUpToTheLastPage() {
        TvShowResp.TvShow first = tv().getAlbums("tv", 1, 1, 10).blockingFirst().tvShow;
        TvShowResp.TvShow second = tv().getAlbums("tv", 1, 2, 10).blockingFirst().tvShow;
        assertEquals(2, first.last_page);
        assertEquals(10, first.list.size());
        assertFalse(second.list.isEmpty());
        assertNotEquals(first.list.get(0).id, second.list.get(0).id);
        for (TvShowList album : second.list) {
            assertEquals("tv", album.type);
            assertEquals(album.informationResps.size(), album.information_count);
        }
        assertEquals(1, tv().getAlbums("radio", 103, 1, 10).blockingFirst().tvShow.last_page);
        assertEquals(" 数据不存在", error(tv().getAlbums("radio", 1, 1, 10)).getMessage());
    }

    @Test
    public void aCreatedLiveRoomIsListedSwitchedAndDeleted() {
        // What the app does with the app config's saas_domain.
        TmOkClient.SAAS_V2 = server.baseUrl + "/";
        Api2.ApiService2 api = Api2.getService();
        String domain = TMServerConfig.BASE_URL;
        List<LiveDetailResp.Live> before = api.getMyList(domain, 1, 1).blockingFirst().live;
        assertEquals(10, before.size());
        assertNotEquals(before.get(0).live_id, api.getMyList(domain, 2, 1).blockingFirst().live.get(0).live_id);

        MultipartBody.Part cover = MultipartBody.Part.createFormData("fm_img", "temg.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{1, 2, 3}));
        LiveRep rep = api.createQiniuLiveV2(domain, RequestBody.create(MediaType.parse("text/plain"), "新的直播间测试"),
                1, cover).blockingFirst();
        assertTrue(rep.isRet());
        assertTrue(rep.getData().getPush_url().startsWith("rtmp://"));
        int id = rep.getData().getId();

        LiveDetailResp.Live live = api.getMyList(domain, 1, 1).blockingFirst().live.get(0);
        assertEquals(id, live.live_id);
        assertEquals("新的直播间测试", live.title);
        assertEquals(0, live.live_status);
        assertTrue(live.attchments.get(0).getUrl().startsWith(server.baseUrl + "/files/"));

        BaseResult notOwner = api.openOffLiveV2(domain, 2, id, 1).blockingFirst();
        assertEquals(500, notOwner.code);
        assertEquals(200, api.openOffLiveV2(domain, 1, id, 1).blockingFirst().code);
        assertEquals(1, api.getMyList(domain, 1, 1).blockingFirst().live.get(0).live_status);

        assertEquals(500, api.deleteLive(domain, id, 2).blockingFirst().code);
        assertEquals(200, api.deleteLive(domain, id, 1).blockingFirst().code);
        assertNotEquals(id, api.getMyList(domain, 1, 1).blockingFirst().live.get(0).live_id);
    }
}
