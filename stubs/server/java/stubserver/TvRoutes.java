/*
 * Part of the backend stand-in (see StubServer): tvlive2's TV and radio stations, programmes, albums and chat comments, and matrixnum's live rooms (Api2, on TmOkClient.SAAS_V2).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Part;

import static stubserver.StubServer.str;

final class TvRoutes {

    /** Stations per page of tvList / radioList. */
    private static final int STATION_PAGE = 20;
    /** Programmes per page (index) of a day's schedule. */
    private static final int PROGRAM_PAGE = 10;
    /** Chat comments per answer of commonList. */
    private static final int COMMENT_PAGE = 20;
    /** Live rooms per page of matrixList. */
    private static final int LIVE_PAGE = 10;
    /** The status the app asks for: stations shown in the app. */
    private static final int STATUS_SHOWN = 2;

    private TvRoutes() {
    }

    /** One kind of station (TV or radio): where it is kept and the key names of its answers. */
    private static final class Kind {
        final String stations;
        final String templates;
        final String idKey;
        final String programPrefix;

        Kind(String stations, String templates, String idKey, String programPrefix) {
            this.stations = stations;
            this.templates = templates;
            this.idKey = idKey;
            this.programPrefix = programPrefix;
        }
    }

    private static final Kind TV = new Kind("tv_stations", "tv_program_templates", "tv_id", "tv");
    private static final Kind RADIO = new Kind("radio_stations", "radio_program_templates", "radio_id", "radio");

    static void register(StubServer s) {
        s.route("tvradio/api/getLiveConfig", r -> StubServer.ok(s.data.get("tv_config")));

        s.route("tvradio/Tv/tvList", r -> stationList(s, TV, r.str("tv_name", ""), r.integer("status", STATUS_SHOWN),
                r.integer("index", 1)));
        s.route("tvradio/Radio/radioList", r -> stationList(s, RADIO, r.str("radio_name", ""),
                r.integer("status", STATUS_SHOWN), r.integer("index", 1)));

        s.route("tvradio/Tvprogram/tvProgramList", r -> programList(s, TV, r.integer("tv_id"),
                r.str("start_time", ""), r.integer("index", 1)));
        s.route("tvradio/Radioprogram/radioProgramList", r -> programList(s, RADIO, r.integer("radio_id"),
                r.str("start_time", ""), r.integer("index", 1)));

        s.route("tvradio/Common/commonList", r -> {
            int tvId = r.integer("tv_id");
            String before = r.str("create_time", "");
            // "" = the newest comments; else those older than that unix time.
            long bound = before.isEmpty() ? Long.MAX_VALUE : parseLong(before, "create_time");
            synchronized (s.data) {
                station(s, tvId);
                List<JsonElement> items = new ArrayList<>();
                for (JsonElement e : s.list("tv_comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("tv_id").getAsInt() == tvId && c.get("create_time").getAsLong() < bound) {
                        items.add(c);
                    }
                }
                items.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("create_time").getAsLong())
                        .thenComparingInt(e -> e.getAsJsonObject().get("common_id").getAsInt()).reversed());
                return StubServer.ok(listData(StubServer.page(items, 1, COMMENT_PAGE)));
            }
        });
        s.route("tvradio/Common/addCommon", r -> {
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            int tvId = body.has("tv_id") ? body.get("tv_id").getAsInt() : 0;
            int memberId = body.has("member_id") ? body.get("member_id").getAsInt() : 0;
            String content = body.has("content") && !body.get("content").isJsonNull()
                    ? body.get("content").getAsString().trim() : "";
            if (memberId == 0) {
                throw new ApiError(500, "请先登录");
            }
            if (content.isEmpty()) {
                throw new ApiError(500, "评论内容不能为空");
            }
            synchronized (s.data) {
                JsonObject station = station(s, tvId);
                if (station.get("is_chat").getAsInt() != 1) {
                    throw new ApiError(500, "该频道未开启互动");
                }
                JsonObject user = s.find("users", "member_id", memberId);
                JsonObject c = new JsonObject();
                c.addProperty("common_id", s.nextId("tv_comments", "common_id"));
                c.addProperty("tv_id", tvId);
                c.addProperty("member_id", memberId);
                c.addProperty("member_name", str(user, "member_nickname"));
                c.addProperty("herd_pic", str(user, "head_pic"));
                c.addProperty("content", content);
                c.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                s.list("tv_comments").add(c);
            }
            return StubServer.msg("评论成功");
        });

        s.route("tvRadio/Api/getAlbum", r -> {
            String type = r.str("type", "");
            int typeId = r.integer("type_id");
            int page = Math.max(1, r.integer("page", 1));
            int size = r.integer("pageSize", 10);
            if (size <= 0) {
                size = 10;
            }
            Kind kind = "tv".equals(type) ? TV : "radio".equals(type) ? RADIO : null;
            if (kind == null) {
                throw new ApiError(500, "参数错误 type");
            }
            synchronized (s.data) {
                s.find(kind.stations, kind.idKey, typeId);
                List<JsonElement> items = new ArrayList<>();
                for (JsonElement e : s.list("tv_albums")) {
                    JsonObject a = e.getAsJsonObject();
                    if (type.equals(a.get("type").getAsString()) && a.get("type_id").getAsInt() == typeId) {
                        JsonObject copy = a.deepCopy();
                        copy.addProperty("information_count", a.getAsJsonArray("information_list").size());
                        items.add(copy);
                    }
                }
                // Latest updated first; update_time is "yyyy-MM-dd HH:mm", so text order is time order.
                items.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("update_time").getAsString())
                        .thenComparingInt(e -> e.getAsJsonObject().get("id").getAsInt()).reversed());
                JsonObject data = listData(StubServer.page(items, page, size));
                data.addProperty("last_page", StubServer.lastPage(items.size(), size));
                return StubServer.ok(data);
            }
        });

        registerLives(s);
    }

    // ---------------------------------------------------------------- stations and programmes

    private static JsonObject stationList(StubServer s, Kind kind, String name, int status, int index) {
        synchronized (s.data) {
            List<JsonElement> items = new ArrayList<>();
            for (JsonElement e : s.list(kind.stations)) {
                JsonObject st = e.getAsJsonObject();
                if (st.get("status").getAsInt() == status && str(st, kind.programPrefix + "_name").contains(name)) {
                    JsonObject copy = st.deepCopy();
                    copy.addProperty("now_" + kind.programPrefix + "_program_name",
                            nowProgramName(s, kind, st.get(kind.idKey).getAsInt()));
                    items.add(copy);
                }
            }
            return StubServer.ok(listData(StubServer.page(items, Math.max(1, index), STATION_PAGE)));
        }
    }

    private static JsonObject programList(StubServer s, Kind kind, int stationId, String startTime, int index) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        LocalDate day;
        try {
            day = startTime.isEmpty() ? today : LocalDate.parse(startTime, DateTimeFormatter.ISO_LOCAL_DATE);
        } catch (DateTimeParseException e) {
            throw new ApiError(500, "参数错误 start_time");
        }
        synchronized (s.data) {
            s.find(kind.stations, kind.idKey, stationId);
            int recentDays = s.data.getAsJsonObject("tv_config").get("recent_days").getAsInt();
            List<JsonElement> items = new ArrayList<>();
            // The guide covers today and the recent days before it.
            if (!day.isAfter(today) && !day.isBefore(today.minusDays(recentDays - 1))) {
                items.addAll(schedule(s, kind, stationId, day));
            }
            return StubServer.ok(listData(StubServer.page(items, Math.max(1, index), PROGRAM_PAGE)));
        }
    }

    /**
     * A station's programmes of one day, from its template: one per slot, in start order; the name
     * of a slot with several names rotates by day. A programme that has ended has a replay URL.
     */
    private static List<JsonElement> schedule(StubServer s, Kind kind, int stationId, LocalDate day) {
        List<JsonElement> out = new ArrayList<>();
        JsonArray slots = template(s, kind, stationId);
        if (slots == null) {
            return out;
        }
        ZoneId zone = ZoneId.systemDefault();
        long now = System.currentTimeMillis() / 1000;
        long dayNo = day.toEpochDay();
        for (int i = 0; i < slots.size(); i++) {
            JsonObject slot = slots.get(i).getAsJsonObject();
            long start = startOf(day, slot, zone);
            long end = i + 1 < slots.size() ? startOf(day, slots.get(i + 1).getAsJsonObject(), zone)
                    : startOf(day.plusDays(1), slots.get(0).getAsJsonObject(), zone);
            JsonArray names = slot.getAsJsonArray("names");
            int id = (int) (stationId * 1000000L + (dayNo % 10000) * 100 + i);
            String p = kind.programPrefix;
            JsonObject o = new JsonObject();
            o.addProperty(p + "_program_id", id);
            o.addProperty(kind.idKey, stationId);
            o.addProperty(p + "_program_name", names.get((int) (dayNo % names.size())).getAsString());
            o.addProperty("start_time", String.valueOf(start));
            o.addProperty("replay_url", end <= now ? s.baseUrl + "/static/replay/" + p + id + ".m3u8" : "");
            out.add(o);
        }
        return out;
    }

    /** The name of the programme on air now (yesterday's last one before today's first starts). */
    private static String nowProgramName(StubServer s, Kind kind, int stationId) {
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        long now = System.currentTimeMillis() / 1000;
        String name = "";
        List<JsonElement> both = schedule(s, kind, stationId, today.minusDays(1));
        both.addAll(schedule(s, kind, stationId, today));
        for (JsonElement e : both) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("start_time").getAsLong() <= now) {
                name = o.get(kind.programPrefix + "_program_name").getAsString();
            }
        }
        return name;
    }

    private static JsonArray template(StubServer s, Kind kind, int stationId) {
        for (JsonElement e : s.list(kind.templates)) {
            JsonObject t = e.getAsJsonObject();
            if (t.get(kind.idKey).getAsInt() == stationId) {
                return t.getAsJsonArray("slots");
            }
        }
        return null;
    }

    private static long startOf(LocalDate day, JsonObject slot, ZoneId zone) {
        return LocalDateTime.of(day, LocalTime.parse(slot.get("time").getAsString())).atZone(zone).toEpochSecond();
    }

    /** The TV or radio station with this id (comments are kept by station id; the two id ranges differ). */
    private static JsonObject station(StubServer s, int id) {
        for (Kind kind : new Kind[]{TV, RADIO}) {
            for (JsonElement e : s.list(kind.stations)) {
                if (e.getAsJsonObject().get(kind.idKey).getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new ApiError(500, "数据不存在");
    }

    // ---------------------------------------------------------------- live rooms (Api2)

    private static void registerLives(StubServer s) {
        s.route("live/api/index/matrixList", r -> {
            int matrixId = r.integer("matrixid");
            int page = Math.max(1, r.integer("page", 1));
            synchronized (s.data) {
                s.find("matrix", "matrix_id", matrixId);
                List<JsonElement> items = new ArrayList<>();
                for (JsonElement e : s.list("live_rooms")) {
                    JsonObject live = e.getAsJsonObject();
                    if (live.get("matrix_id").getAsInt() == matrixId) {
                        JsonObject copy = live.deepCopy();
                        // The push address is the streamer's own, not part of the list.
                        copy.remove("push_url");
                        items.add(copy);
                    }
                }
                items.sort(Comparator.comparingInt((JsonElement e) -> e.getAsJsonObject().get("live_id").getAsInt())
                        .reversed());
                return StubServer.ok(StubServer.page(items, page, LIVE_PAGE));
            }
        });

        s.route("live/api/UserLive/liveonoff", r -> {
            int userId = r.integer("user_id", 0);
            int liveId = r.integer("live_id");
            int status = r.integer("status");
            if (userId == 0) {
                throw new ApiError(500, "请先登录");
            }
            if (status != 0 && status != 1) {
                throw new ApiError(500, "参数错误 status");
            }
            synchronized (s.data) {
                JsonObject live = s.find("live_rooms", "live_id", liveId);
                JsonObject matrix = s.find("matrix", "matrix_id", live.get("matrix_id").getAsInt());
                if (matrix.get("member_id").getAsInt() != userId) {
                    throw new ApiError(500, "无权操作该直播");
                }
                live.addProperty("live_status", status);
            }
            return StubServer.msg(status == 1 ? "直播已开启" : "直播已关闭");
        });

        s.route("live/api/userLive/delLive", r -> {
            int liveId = r.integer("live_id");
            int matrixId = r.integer("matrixid");
            synchronized (s.data) {
                JsonObject live = s.find("live_rooms", "live_id", liveId);
                if (live.get("matrix_id").getAsInt() != matrixId) {
                    throw new ApiError(500, "无权操作该直播");
                }
                for (Iterator<JsonElement> it = s.list("live_rooms").iterator(); it.hasNext(); ) {
                    if (it.next() == live) {
                        it.remove();
                    }
                }
            }
            return StubServer.msg("删除成功");
        });

        s.route("live/api/UserLive/addLive", r -> {
            String title = r.str("title", "").trim();
            int matrixId = r.integer("matrixid");
            Part cover = r.parts.isEmpty() ? null : r.parts.values().iterator().next();
            if (title.isEmpty()) {
                throw new ApiError(500, "直播标题不能为空");
            }
            if (cover == null || cover.bytes.length == 0) {
                throw new ApiError(500, "封面不能为空");
            }
            JsonObject answer = new JsonObject();
            synchronized (s.data) {
                s.find("matrix", "matrix_id", matrixId);
                int id = s.nextId("live_rooms", "live_id");
                String key = "live/cover" + id + "_" + cover.fileName;
                synchronized (s.files) {
                    s.files.put(key, cover.bytes);
                }
                JsonObject attach = new JsonObject();
                attach.addProperty("url", s.baseUrl + "/files/" + key);
                JsonArray attachments = new JsonArray();
                attachments.add(attach);
                String pushUrl = "rtmp://127.0.0.1/live/room" + id;
                JsonObject live = new JsonObject();
                live.addProperty("live_id", id);
                live.addProperty("matrix_id", matrixId);
                live.addProperty("title", title);
                // Off until the streaming screen switches it on (liveonoff).
                live.addProperty("live_status", 0);
                live.addProperty("view_count", 0);
                live.addProperty("start_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                live.addProperty("h5_url", s.baseUrl + "/static/live" + id + ".html");
                live.addProperty("push_url", pushUrl);
                live.add("attachments", attachments);
                s.list("live_rooms").add(live);
                answer.addProperty("id", id);
                answer.addProperty("push_url", pushUrl);
            }
            JsonObject o = StubServer.ok(answer);
            o.addProperty("ret", true);
            return o;
        });
    }

    // ---------------------------------------------------------------- helpers

    /** The {"list":items} data of a list answer; callers may add keys (last_page). */
    private static JsonObject listData(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("list", items);
        return data;
    }

    private static long parseLong(String v, String name) {
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(500, "参数错误 " + name);
        }
    }
}
