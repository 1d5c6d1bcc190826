package stubserver;

import android.content.Context;

import com.ixnevex.matrixnum.network.Api3;
import com.ixnevex.tmkit.dev.track2.Tracker;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import retrofit2.HttpException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HostRoutesTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        TMServerConfig.init(context);
    }

    @Test
    public void smsCodeIsCheckedAgainstTheOneSent() {
        assertEquals(400, Api3.getService().sendMsgCode("123", "1").blockingFirst().code);
        assertEquals(200, Api3.getService().sendMsgCode("13900000009", "1").blockingFirst().code);
        String code = server.smsCodes.get("13900000009");
        try {
            Api3.getService().checkCode("13900000009", code.equals("000000") ? "111111" : "000000").blockingFirst();
            throw new AssertionError("a wrong code was taken");
        } catch (HttpException wrong) {
            assertEquals(400, wrong.code());
        }
        assertEquals(200, Api3.getService().checkCode("13900000009", code).blockingFirst().code);
    }

    @Test
    public void anUploadIsServedBackAtItsUrl() throws Exception {
        File file = File.createTempFile("cover", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(file.toPath(), bytes);
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        new UploadUtils(context).uploadFiles("matrix/cover1.jpg", file.getPath(), new UploadListener() {
            @Override
            public void updateProgress(int progress) {
            }

            @Override
            public void uploadComplete(String url) {
                result[0] = url;
                done.countDown();
            }

            @Override
            public void uploadFail(String info) {
                result[0] = "fail " + info;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(server.baseUrl + "/files/matrix/cover1.jpg", result[0]);
        try (Response response = TmOkClient.getInstance().internalEngine()
                .newCall(new Request.Builder().url(result[0]).build()).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }

    @Test
    public void trackerEventsReachTheServer() throws Exception {
        Tracker.init(context, "track-1");
        Tracker.getInstance().like("matrix", "42", null);
        for (int i = 0; i < 100 && !hasEvent("like", "42"); i++) {
            Thread.sleep(50);
        }
        assertTrue(hasEvent("like", "42"));
    }

    @Test
    public void appConfigPointsLiveRoomsBackAtTheServer() {
        AppConfig config = ServerConfig.getAppConfig().blockingFirst();
        assertEquals(server.baseUrl + "/", config.config.saasDomain);
    }

    private boolean hasEvent(String event, String id) {
        synchronized (server.trackEvents) {
            for (Map<String, String> e : server.trackEvents) {
                if (event.equals(e.get("event")) && id.equals(e.get("item_id")) && "track-1".equals(e.get("track_id"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
