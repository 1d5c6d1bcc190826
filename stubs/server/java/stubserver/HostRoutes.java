/*
 * Part of the backend stand-in (see StubServer): the host's endpoints — app config, SMS code and login,
 * uploads and the files they serve, placeholder media, and the tracker.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Part;
import stubserver.StubServer.Raw;

final class HostRoutes {

    private HostRoutes() {
    }

    static void register(StubServer s) {
        s.route("fcinformation/AppConfig/getConf", r -> StubServer.ok(s.data.get("app_config")));

        s.route("member/member/sendMsg", r -> {
            // The verification forms post {"mobile", "state"} as JSON; the login form posts fields.
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            String mobile = body.has("mobile") ? body.get("mobile").getAsString() : r.str("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError(400, "请输入正确的手机号");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            synchronized (s.smsCodes) {
                s.smsCodes.put(mobile, code);
            }
            System.out.println("stub server: SMS code for " + mobile + " is " + code);
            return StubServer.msg("发送成功");
        });
        s.route("member/member/checkCode", r -> {
            checkCode(s, r.str("mobile", ""), r.str("code", ""));
            return StubServer.msg("验证成功");
        });
        s.route("member/member/login", r -> {
            String mobile = r.str("mobile", "");
            checkCode(s, mobile, r.str("code", ""));
            JsonObject user = null;
            for (JsonElement e : s.list("users")) {
                if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                    user = e.getAsJsonObject();
                }
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("member_id", s.nextId("users", "member_id"));
                user.addProperty("mobile", mobile);
                user.addProperty("member_name", mobile);
                user.addProperty("member_nickname", "用户" + mobile.substring(7));
                user.addProperty("member_code", "M" + mobile);
                user.addProperty("sex", "1");
                user.addProperty("deleted", 0);
                user.addProperty("head_pic", s.baseUrl + "/static/avatar.png");
                s.list("users").add(user);
            }
            user.addProperty("token", UUID.randomUUID().toString());
            return StubServer.ok(user);
        });

        s.route("upload/Upload/file", r -> {
            Part file = r.parts.get("file");
            String key = r.str("object_key", "");
            if (file == null || key.isEmpty()) {
                throw new ApiError(500, "上传失败：没有文件");
            }
            synchronized (s.files) {
                s.files.put(key, file.bytes);
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", s.baseUrl + "/files/" + key);
            return StubServer.ok(o);
        });
        s.route("files", r -> {
            byte[] bytes;
            synchronized (s.files) {
                bytes = s.files.get(r.params.get("_path").substring("/files/".length()));
            }
            if (bytes == null) {
                throw new ApiError(404, "not found");
            }
            return new Raw(contentType(r.params.get("_path")), bytes);
        });
        // Every media URL the data names under /static/ is served by the one placeholder image.
        s.route("static", r -> {
            try (InputStream in = StubServer.class.getResourceAsStream("/placeholder.png")) {
                return new Raw("image/png", StubServer.readAll(in));
            }
        });

        s.route("track/Track/add", r -> {
            Map<String, String> event = new HashMap<>(r.params);
            event.remove("_path");
            synchronized (s.trackEvents) {
                s.trackEvents.add(event);
            }
            return StubServer.msg("ok");
        });
    }

    private static void checkCode(StubServer s, String mobile, String code) {
        String sent;
        synchronized (s.smsCodes) {
            sent = s.smsCodes.get(mobile);
        }
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(400, "验证码错误");
        }
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }
}
