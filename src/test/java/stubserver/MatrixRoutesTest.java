package stubserver;

import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.AttentionBean;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.MatrixBean;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.PersonMatrixDetails;
import com.ixnevex.matrixnum.bean.TRPageResult;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.network.ApiService;
import com.ixnevex.matrixnum.network.DataException;
import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MatrixRoutesTest {
    private static final int MEMBER = 1;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        TMServerConfig.init(RuntimeEnvironment.getApplication());
    }

    private static ApiService api() {
        return Api.getInstance().service;
    }

    private static DataException error(Observable<?> call) {
        try {
            call.blockingFirst();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof DataException) {
                    return (DataException) t;
                }
            }
            throw e;
        }
        fail("no error");
        return null;
    }

    /** Every account of the member's follow list of that type, page by page. */
    private static List<Integer> followList(int type) {
        List<Integer> ids = new ArrayList<>();
        for (int page = 1; ; page++) {
            AttentionBean.Attent attent = api().getFollowList(MEMBER, page, type).blockingFirst().attent;
            List<MatrixInfo> infos = attent == null ? new ArrayList<>() : attent.matrixInfos;
            if (infos.isEmpty()) {
                return ids;
            }
            for (MatrixInfo info : infos) {
                ids.add(info.matrix_id);
            }
        }
    }

    @Test
    public void followAndCancelMoveTheAccountBetweenListsAndCountIt() {
        int matrixId = followList(0).get(0);
        PersonMatrixDetails before = api().getInfomation(matrixId, MEMBER).blockingFirst().details;
        assertEquals(0, before.follow);

        assertEquals(200, api().followMatrix(matrixId, MEMBER).blockingFirst().code);
        PersonMatrixDetails followed = api().getInfomation(matrixId, MEMBER).blockingFirst().details;
        assertEquals(1, followed.follow);
        assertEquals(before.follow_num + 1, followed.follow_num);
        assertTrue(followList(1).contains(matrixId));
        assertFalse(followList(0).contains(matrixId));
        BaseResult again = api().followMatrix(matrixId, MEMBER).blockingFirst();
        assertEquals(400, again.code);
        assertEquals("已关注", again.message);

        assertEquals(200, api().cancelFollowMatrix(matrixId, MEMBER).blockingFirst().code);
        PersonMatrixDetails cancelled = api().getInfomation(matrixId, MEMBER).blockingFirst().details;
        assertEquals(before.follow_num, cancelled.follow_num);
        assertFalse(followList(1).contains(matrixId));
        assertEquals(400, api().cancelFollowMatrix(matrixId, MEMBER).blockingFirst().code);
    }

    @Test
    public void homeAndAreaListsPageAndEnd() {
        List<MatixDataBean> first = api().getInformationList(1, MEMBER, null).blockingFirst().dateBeans;
        List<String> styles = new ArrayList<>();
        for (MatixDataBean plate : first) {
            styles.add(plate.templateConf.style);
        }
        assertTrue(styles.contains("banner") && styles.contains("field") && styles.contains("recommend") && styles.contains("list"));
        List<MatixDataBean> second = api().getInformationList(2, MEMBER, null).blockingFirst().dateBeans;
        assertEquals(1, second.size());
        assertEquals("list", second.get(0).templateConf.style);
        Matrixlist firstRow = listPlate(first).matrix_list.get(0);
        Matrixlist secondRow = second.get(0).matrix_list.get(0);
        assertNotEquals(firstRow.plate_id + "/" + firstRow.type, secondRow.plate_id + "/" + secondRow.type);
        MatrixBean past = api().getInformationList(1000, MEMBER, null).blockingFirst();
        assertTrue(past.dateBeans.isEmpty());

        List<AreaMatrix> page1 = api().getAreaMatrixs(MEMBER, "330000", null, null, 1).blockingFirst().data.datas;
        List<AreaMatrix> page2 = api().getAreaMatrixs(MEMBER, "330000", null, null, 2).blockingFirst().data.datas;
        assertEquals(10, page1.size());
        assertFalse(page2.isEmpty());
        for (AreaMatrix a : page2) {
            for (AreaMatrix b : page1) {
                assertNotEquals(a.matrixId, b.matrixId);
            }
        }
        TRPageResult<AreaMatrix> end = api().getAreaMatrixs(MEMBER, "330000", null, null, 100).blockingFirst();
        assertNull(end.data);
        // A district has only some of its city's accounts.
        int city = api().getAreaMatrixs(MEMBER, "330100", null, null, 1).blockingFirst().data.datas.size();
        int district = api().getAreaMatrixs(MEMBER, "330102", null, null, 1).blockingFirst().data.datas.size();
        assertTrue(district > 0 && district < city);
    }

    private static MatixDataBean listPlate(List<MatixDataBean> plates) {
        for (MatixDataBean plate : plates) {
            if ("list".equals(plate.templateConf.style)) {
                return plate;
            }
        }
        fail("no list plate");
        return null;
    }

    @Test
    public void aNewArticleWaitsInTheAuthorsPendingManuscripts() {
        String title = "测试稿件" + System.nanoTime() % 100000;
        BaseResult added = api().addArticle(MEMBER, title, "<p>正文</p>", "", 0, 1, 1, 11, 1, null, "4,").blockingFirst();
        assertEquals(200, added.code);

        ManusItems pending = find(api().myContentList(MEMBER, 1, 0, 1).blockingFirst().manusData.manusItemsList, title);
        assertEquals(1, pending.status);
        assertEquals(1, pending.type);
        assertNull(find(api().myContentList(MEMBER, 2, 1, 1).blockingFirst().manusData.manusItemsList, title));
        for (Matrixlist row : api().getContentList(0, 1, 1, MEMBER).blockingFirst().contentBean.contentLists) {
            assertNotEquals(title, row.title);
        }
        assertEquals("城市", api().getManusInformation(pending.content_id).blockingFirst().information.tagList.get(0).name);
    }

    private static ManusItems find(List<ManusItems> items, String title) {
        for (ManusItems item : items) {
            if (title.equals(item.title)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void anUnknownAccountIsRefusedWithTheServersMessage() {
        assertEquals("媒体号不存在", error(api().getInfomation(9999, MEMBER)).getErrorMsg().trim());
        assertEquals("媒体号不存在", error(api().followMatrix(9999, MEMBER)).getErrorMsg().trim());
    }
}
