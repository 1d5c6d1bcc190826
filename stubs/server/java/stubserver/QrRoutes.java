/*
 * Part of the backend stand-in (see StubServer): the QR screen's endpoints — device registration for a
 * promotion code, and sign-in at a scanned sign-in URL. (The app config with its whiteList is HostRoutes'.)
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.ApiError;

final class QrRoutes {

    /** The key the app encrypts device registrations with (matrixnum ServerConfig.AES_PASSWORD). */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    private QrRoutes() {
    }

    static void register(StubServer s) {
        // data: Base64 of AES/ECB/PKCS5Padding over the registration JSON; answers its promotion message.
        s.route("fcstudy/Device/save", r -> {
            JsonObject device;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] json = cipher.doFinal(Base64.getDecoder().decode(r.str("data")));
                device = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new ApiError(400, "数据错误");
            }
            if (!device.has("device_id") || !device.has("promotion_code")) {
                throw new ApiError(400, "数据错误");
            }
            synchronized (s.data) {
                s.list("devices").add(device);
            }
            return StubServer.msg(device.has("promotion_msg") ? device.get("promotion_msg").getAsString() : "登记成功");
        });
        // The sign-in URL a sign-in QR code holds: <base>/fcstudy/appsign/addSign?id=<sign-in id>.
        s.route("fcstudy/appsign/addSign", r -> {
            int memberId = Integer.parseInt(r.headers.getOrDefault("member_id", "0"));
            if (memberId == 0) {
                throw new ApiError(401, "请先登录");
            }
            if (r.str("longitude", "").isEmpty() || r.str("latitude", "").isEmpty()) {
                throw new ApiError(400, "缺少位置信息");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("sign_id", r.integer("id"));
            sign.addProperty("member_id", memberId);
            sign.addProperty("longitude", r.str("longitude"));
            sign.addProperty("latitude", r.str("latitude"));
            synchronized (s.data) {
                s.list("signs").add(sign);
            }
            return StubServer.msg("签到成功");
        });
    }
}
