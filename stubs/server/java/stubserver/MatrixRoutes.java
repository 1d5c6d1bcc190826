/*
 * Part of the backend stand-in (see StubServer): matrixnum's accounts, follows, config, index, areas, content and manuscripts, verification, coins, stars, counters, footprints and reports.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.StubServer.loggedIn;
import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

/**
 * State keys (parts/matrix.json): areas (tree: area_code, name, desc, latitude, longitude, children),
 * matrix_settings (key/value), media_tabs (background, tab_list: name, code, types, field_id, style),
 * banners, advisory_plates, index_plates and follow_plates (plate_id, plate_name, template_conf),
 * matrix_modules (fuc_id, fuc_name), tags (tag_id, tag_name, matrix_id 0 = every account, type 0 = every
 * type), contents, ads (feed "index" or a tab code, position, style, data), follows (member_id,
 * matrix_id), coin_records, complaints, identity_applications, stars, footprints, reports,
 * information_counters. On base.json's matrix items: district_code (the account's district).
 * <p>
 * A content (type 1 article, 2 picture set, 4 video, 6 live) is a manuscript of its author: status 1
 * pending, 2 passed, 3 rejected (note says why), 10 draft; a passed one is on the account's page while its
 * state is 1. Feeds also show the community part's short videos (type 10), questions (11) and posts (12).
 */
final class MatrixRoutes {

    /** Page size of every paged list here (the app sends none). */
    private static final int PAGE_SIZE = 10;
    /** Content types this part owns; 10, 11 and 12 live in the community part's lists. */
    private static final List<Integer> OWN_TYPES = Arrays.asList(1, 2, 4, 6);
    /** Counter columns fcinformation/themeinformation incNum may raise. */
    private static final Set<String> COUNTERS = new HashSet<>(Arrays.asList(
            "scan_num", "forward_num", "share_num", "like_num", "comment_num"));

    private MatrixRoutes() {
    }

    static void register(StubServer s) {
        registerFollow(s);
        registerMatrix(s);
        registerHome(s);
        registerArea(s);
        registerContent(s);
        registerManuscript(s);
        registerIdentityAndCoins(s);
        registerRecords(s);
    }

    // ------------------------------------------------------------------------------------ 关注 / 粉丝

    private static void registerFollow(StubServer s) {
        s.route("fcmatrix/Follow/add", r -> {
            int memberId = loggedIn(r);
            synchronized (s.data) {
                JsonObject m = matrix(s, r.integer("matrix_id", 0));
                if (num(m, "member_id") == memberId) {
                    throw new ApiError(400, "不能关注自己的媒体号");
                }
                if (follows(s, memberId, num(m, "matrix_id"))) {
                    throw new ApiError(400, "已关注");
                }
                JsonObject f = new JsonObject();
                f.addProperty("member_id", memberId);
                f.addProperty("matrix_id", num(m, "matrix_id"));
                f.addProperty("create_time", now());
                s.list("follows").add(f);
            }
            return StubServer.msg("关注成功");
        });
        s.route("fcmatrix/Follow/cancel", r -> {
            int memberId = loggedIn(r);
            synchronized (s.data) {
                int matrixId = num(matrix(s, r.integer("matrix_id", 0)), "matrix_id");
                JsonArray follows = s.list("follows");
                for (int i = 0; i < follows.size(); i++) {
                    JsonObject f = follows.get(i).getAsJsonObject();
                    if (num(f, "member_id") == memberId && num(f, "matrix_id") == matrixId) {
                        follows.remove(i);
                        return StubServer.msg("取消关注成功");
                    }
                }
            }
            throw new ApiError(400, "未关注该媒体号");
        });
        s.route("fcmatrix/Follow/getList", r -> {
            int memberId = r.integer("member_id", 0);
            synchronized (s.data) {
                List<JsonObject> accounts;
                if (r.integer("type", 0) == 1) {
                    accounts = new ArrayList<>();
                    List<JsonObject> mine = objects(s, "follows", f -> memberId > 0 && num(f, "member_id") == memberId);
                    mine.sort(Comparator.comparing((JsonObject f) -> str(f, "create_time")).reversed());
                    for (JsonObject f : mine) {
                        JsonObject m = findMatrix(s, num(f, "matrix_id"));
                        if (m != null && num(m, "status") == 1) {
                            accounts.add(m);
                        }
                    }
                } else {
                    accounts = byScan(objects(s, "matrix", m -> listed(m, null)
                            && num(m, "member_id") != memberId && !follows(s, memberId, num(m, "matrix_id"))));
                }
                return StubServer.ok(accountPage(rows(accounts, m -> matrixInfo(s, m, memberId)), r.integer("page", 1)));
            }
        });
        s.route("fcmatrix/Follow/getFans", r -> {
            synchronized (s.data) {
                int matrixId = num(matrix(s, r.integer("matrix_id", 0)), "matrix_id");
                List<JsonObject> fans = objects(s, "follows", f -> num(f, "matrix_id") == matrixId);
                fans.sort(Comparator.comparing((JsonObject f) -> str(f, "create_time")).reversed());
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject f : fans) {
                    int fanId = num(f, "member_id");
                    JsonObject user = findUser(s, fanId);
                    // A fan without a user record is an account owner: shown as the account.
                    JsonObject own = user == null ? ownMatrix(s, fanId) : null;
                    JsonObject o = new JsonObject();
                    o.addProperty("member_id", fanId);
                    o.addProperty("head_pic", user != null ? str(user, "head_pic")
                            : own != null ? str(own, "matrix_logo") : s.baseUrl + "/static/avatar.png");
                    o.addProperty("member_nickname", user != null ? str(user, "member_nickname")
                            : own != null ? str(own, "matrix_name") : "用户" + fanId);
                    rows.add(o);
                }
                return StubServer.ok(StubServer.page(rows, r.integer("page", 1), PAGE_SIZE));
            }
        });
    }

    // ------------------------------------------------------------------------------------ 媒体号

    private static void registerMatrix(StubServer s) {
        s.route("fcmatrix/Matrix/getInfo", r -> {
            int memberId = r.integer("member_id", 0);
            synchronized (s.data) {
                JsonObject m = matrix(s, r.integer("matrix_id", 0));
                int matrixId = num(m, "matrix_id");
                JsonObject o = new JsonObject();
                o.addProperty("matrix_id", matrixId);
                for (String k : new String[]{"matrix_name", "matrix_logo", "matrix_background", "matrix_intro",
                        "matrix_type", "plate_type", "identify_notes", "type_icon"}) {
                    o.addProperty(k, str(m, k));
                }
                o.addProperty("field_id", String.valueOf(num(m, "field_id")));
                o.addProperty("identify", num(m, "identify"));
                o.addProperty("member_identify", memberId > 0 && num(m, "member_id") == memberId ? 1 : 0);
                o.addProperty("publish_num", publishNum(s, matrixId));
                o.addProperty("focus_num", focusNum(s, num(m, "member_id")));
                o.addProperty("show_statistics", intSetting(s, "content_statistics_show"));
                o.addProperty("like_num", num(m, "like_num"));
                o.addProperty("coin_number", num(m, "coin_number"));
                o.addProperty("follow_num", fans(s, matrixId));
                o.addProperty("follow", follows(s, memberId, matrixId) ? 1 : 0);
                List<JsonObject> related = byScan(objects(s, "matrix", x -> listed(x, null)
                        && num(x, "field_id") == num(m, "field_id") && num(x, "matrix_id") != matrixId));
                o.add("related_matrix", array(rows(related.subList(0, Math.min(6, related.size())),
                        x -> accountRow(s, x, memberId))));
                o.add("type_list", s.data.get("matrix_modules").deepCopy());
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Matrix/getList", r -> {
            int memberId = r.integer("member_id", 0);
            synchronized (s.data) {
                List<JsonObject> accounts = byScan(objects(s, "matrix", m -> listed(m, null) && num(m, "member_id") != memberId));
                return StubServer.ok(accountPage(rows(accounts, m -> matrixInfo(s, m, memberId)), r.integer("page", 1)));
            }
        });
        s.route("fcmatrix/Matrix/getFieldMatrix", r -> {
            int memberId = r.integer("member_id", 0);
            int fieldId = r.integer("field_id", 0);
            String plateType = r.str("plate_type", null);
            synchronized (s.data) {
                if (objects(s, "fields", f -> num(f, "field_id") == fieldId).isEmpty()) {
                    throw new ApiError(500, "分类不存在");
                }
                List<JsonObject> accounts = objects(s, "matrix", m -> listed(m, plateType) && num(m, "field_id") == fieldId);
                return StubServer.ok(accountPage(rows(accounts, m -> matrixInfo(s, m, memberId)), r.integer("page", 1)));
            }
        });
        s.route("fcmatrix/Matrix/search", r -> {
            int memberId = r.integer("member_id", 0);
            String keyword = r.str("keyword", "").trim();
            String plateType = r.str("plate_type", null);
            synchronized (s.data) {
                List<JsonObject> accounts = objects(s, "matrix", m -> listed(m, plateType)
                        && (str(m, "matrix_name").contains(keyword) || str(m, "matrix_intro").contains(keyword)));
                return StubServer.ok(accountPage(rows(accounts, m -> matrixInfo(s, m, memberId)), r.integer("page", 1)));
            }
        });
        s.route("fcmatrix/Matrix/getHongxinMatrixs", r -> {
            int memberId = r.integer("member_id", 0);
            String plateType = r.str("plate_type", null);
            synchronized (s.data) {
                List<JsonObject> accounts;
                if (r.integer("type", 1) == 2) {
                    accounts = objects(s, "matrix", m -> listed(m, plateType) && follows(s, memberId, num(m, "matrix_id")));
                } else {
                    accounts = byScan(objects(s, "matrix", m -> listed(m, plateType) && num(m, "member_id") != memberId));
                    accounts = accounts.subList(0, Math.min(PAGE_SIZE, accounts.size()));
                }
                return StubServer.ok(array(rows(accounts, m -> matrixInfo(s, m, memberId))));
            }
        });
        s.route("fcmatrix/Matrix/getMatrixId", r -> {
            int memberId = loggedIn(r);
            synchronized (s.data) {
                JsonObject m = ownMatrix(s, memberId);
                if (m == null) {
                    throw new ApiError(500, "您还没有开通媒体号");
                }
                JsonObject o = new JsonObject();
                o.addProperty("matrix_id", num(m, "matrix_id"));
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Matrix/getStatus", r -> {
            synchronized (s.data) {
                int status = num(matrix(s, r.integer("matrix_id", 0)), "status");
                return StubServer.msg(status == 1 ? "" : status == 0 ? "媒体号正在审核中，暂不能发布" : "媒体号已被禁用，暂不能发布");
            }
        });
        s.route("fcmatrix/Matrix/updateLogo", r -> {
            JsonObject body = jsonBody(r);
            String logo = str(body, "matrix_logo");
            if (logo.isEmpty()) {
                throw new ApiError(500, "请上传头像");
            }
            synchronized (s.data) {
                matrix(s, num(body, "matrix_id")).addProperty("matrix_logo", logo);
            }
            return StubServer.msg("修改成功");
        });
        s.route("fcmatrix/Field/getHot", r -> {
            synchronized (s.data) {
                return StubServer.ok(pageList(rows(objects(s, "fields", f -> true), MatrixRoutes::fieldRow), r.integer("page", 1)));
            }
        });
        s.route("fcmatrix/Tag/getList", r -> {
            int type = r.integer("type", 0);
            synchronized (s.data) {
                int matrixId = num(matrix(s, r.integer("matrix_id", 0)), "matrix_id");
                JsonArray out = new JsonArray();
                for (JsonObject t : objects(s, "tags", t -> (num(t, "matrix_id") == 0 || num(t, "matrix_id") == matrixId)
                        && (num(t, "type") == 0 || num(t, "type") == type))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(t, "tag_id"));
                    o.addProperty("name", str(t, "tag_name"));
                    out.add(o);
                }
                return StubServer.ok(out);
            }
        });
    }

    // ------------------------------------------------------------------------------------ 首页 / 配置

    private static void registerHome(StubServer s) {
        s.route("fcmatrix/Config/getSetting", r -> {
            synchronized (s.data) {
                return StubServer.ok(s.data.get("matrix_settings").deepCopy());
            }
        });
        s.route("fcmatrix/Config/getTab", r -> {
            synchronized (s.data) {
                JsonObject tabs = s.data.getAsJsonObject("media_tabs");
                JsonObject o = new JsonObject();
                o.addProperty("background", str(tabs, "background"));
                JsonArray list = new JsonArray();
                for (JsonElement e : tabs.getAsJsonArray("tab_list")) {
                    JsonObject t = new JsonObject();
                    t.addProperty("name", str(e.getAsJsonObject(), "name"));
                    t.addProperty("code", str(e.getAsJsonObject(), "code"));
                    list.add(t);
                }
                o.add("tab_list", list);
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Banner/getList", r -> {
            synchronized (s.data) {
                return StubServer.ok(s.list("banners").deepCopy());
            }
        });
        s.route("fcmatrix/Plate/getList", r -> {
            synchronized (s.data) {
                return StubServer.ok(s.list("advisory_plates").deepCopy());
            }
        });
        s.route("fcmatrix/Index/getList", r -> {
            int page = r.integer("page", 1);
            int memberId = r.integer("member_id", 0);
            String plateType = r.str("plate_type", null);
            synchronized (s.data) {
                JsonArray out = new JsonArray();
                for (JsonObject plate : objects(s, "index_plates", p -> true)) {
                    String style = str(plate.getAsJsonObject("template_conf"), "style");
                    int limit = num(plate.getAsJsonObject("template_conf"), "limit");
                    List<JsonElement> list;
                    if ("list".equals(style)) {
                        List<JsonElement> feed = feed(s, memberId, m -> listed(m, plateType), null, true);
                        insertAds(s, "index", feed);
                        list = pageRows(feed, page);
                    } else if (page > 1) {
                        continue;
                    } else if ("banner".equals(style)) {
                        list = new ArrayList<>();
                        for (JsonElement e : feed(s, memberId, m -> listed(m, plateType), Arrays.asList(1, 2, 4), false)) {
                            JsonObject row = e.getAsJsonObject();
                            if (!str(row, "img").isEmpty() && list.size() < limit) {
                                row.addProperty("img", str(row, "img").split(",")[0]);
                                list.add(row);
                            }
                        }
                    } else if ("field".equals(style)) {
                        list = rows(objects(s, "fields", f -> true), MatrixRoutes::fieldRow);
                    } else {
                        List<JsonObject> accounts = byScan(objects(s, "matrix", m -> listed(m, plateType)
                                && num(m, "member_id") != memberId && !follows(s, memberId, num(m, "matrix_id"))));
                        list = rows(accounts, m -> accountRow(s, m, memberId));
                    }
                    if (list.isEmpty() && page > 1) {
                        continue;
                    }
                    out.add(plate(plate, list.subList(0, Math.min(limit, list.size()))));
                }
                return StubServer.ok(out);
            }
        });
        s.route("fcmatrix/Index/getFollowData", r -> {
            int page = r.integer("page", 1);
            int memberId = r.integer("member_id", 0);
            synchronized (s.data) {
                JsonArray out = new JsonArray();
                for (JsonObject plate : objects(s, "follow_plates", p -> true)) {
                    String style = str(plate.getAsJsonObject("template_conf"), "style");
                    int limit = num(plate.getAsJsonObject("template_conf"), "limit");
                    List<JsonElement> list;
                    if ("list".equals(style)) {
                        List<JsonElement> feed = feed(s, memberId, m -> follows(s, memberId, num(m, "matrix_id")), null, true);
                        list = pageRows(feed, page);
                        if (list.isEmpty() && page > 1) {
                            continue;
                        }
                    } else if (page > 1) {
                        continue;
                    } else if ("follow".equals(style)) {
                        List<JsonObject> accounts = objects(s, "matrix", m -> num(m, "status") == 1
                                && follows(s, memberId, num(m, "matrix_id")));
                        list = rows(accounts, m -> accountRow(s, m, memberId));
                    } else {
                        List<JsonObject> accounts = objects(s, "matrix", m -> listed(m, null)
                                && num(m, "member_id") != memberId && !follows(s, memberId, num(m, "matrix_id")));
                        accounts.sort(Comparator.comparing((JsonObject m) -> fans(s, num(m, "matrix_id"))).reversed());
                        list = rows(accounts, m -> accountRow(s, m, memberId));
                    }
                    out.add(plate(plate, list.subList(0, Math.min(limit, list.size()))));
                }
                return StubServer.ok(out);
            }
        });
    }

    // ------------------------------------------------------------------------------------ 地区

    private static void registerArea(StubServer s) {
        s.route("fcmatrix/Area/getCityList", r -> {
            synchronized (s.data) {
                JsonObject province = area(s, setting(s, "area_code"));
                JsonArray out = new JsonArray();
                for (JsonElement e : province.getAsJsonArray("children")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("code", str(c, "area_code"));
                    o.addProperty("name", str(c, "name"));
                    o.addProperty("latitude", str(c, "latitude"));
                    o.addProperty("longitude", str(c, "longitude"));
                    out.add(o);
                }
                return StubServer.ok(out);
            }
        });
        s.route("fcmatrix/Area/getList", r -> {
            String code = r.str("area_code", "");
            synchronized (s.data) {
                JsonArray level = code.isEmpty() ? s.list("areas") : area(s, code).getAsJsonArray("children");
                JsonArray out = new JsonArray();
                for (JsonElement e : level) {
                    out.add(areaTree(e.getAsJsonObject()));
                }
                return StubServer.ok(out);
            }
        });
        s.route("fcmatrix/Area/getMatrix", r -> {
            int memberId = r.integer("member_id", 0);
            synchronized (s.data) {
                JsonObject a = area(s, r.str("area_code"));
                JsonObject bean = new JsonObject();
                bean.addProperty("name", str(a, "name"));
                bean.addProperty("desc", str(a, "desc"));
                JsonObject o = new JsonObject();
                o.add("area", bean);
                o.add("matrix_list", array(rows(objects(s, "matrix", m -> listed(m, null) && inArea(m, str(a, "area_code"))),
                        m -> accountRow(s, m, memberId))));
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Area/getMatrixList", r -> {
            int memberId = r.integer("member_id", 0);
            int page = r.integer("page", 1);
            String code = r.str("area_code", "");
            String plateType = r.str("plate_type", null);
            String keyword = r.str("keyword", "").trim();
            synchronized (s.data) {
                String areaCode = code.isEmpty() ? "" : str(area(s, code), "area_code");
                List<JsonObject> accounts = objects(s, "matrix", m -> listed(m, plateType)
                        && (areaCode.isEmpty() || inArea(m, areaCode)) && str(m, "matrix_name").contains(keyword));
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject m : accounts) {
                    JsonObject o = new JsonObject();
                    o.addProperty("matrix_id", num(m, "matrix_id"));
                    o.addProperty("matrix_name", str(m, "matrix_name"));
                    o.addProperty("matrix_logo", str(m, "matrix_logo"));
                    o.addProperty("follow_num", fans(s, num(m, "matrix_id")));
                    o.addProperty("is_follow", follows(s, memberId, num(m, "matrix_id")) ? 1 : 0);
                    rows.add(o);
                }
                // The area screen takes a missing page (data null) as the end of the list.
                JsonObject list = pageList(rows, page);
                return StubServer.ok(page > 1 && list.getAsJsonArray("list").size() == 0 ? JsonNull.INSTANCE : list);
            }
        });
        s.route("fcmatrix/Area/getMedia", r -> {
            synchronized (s.data) {
                String areaCode = str(area(s, r.str("area_code")), "area_code");
                JsonArray out = new JsonArray();
                for (JsonObject field : objects(s, "fields", f -> true)) {
                    JsonArray list = new JsonArray();
                    for (JsonObject m : objects(s, "matrix", m -> listed(m, null) && inArea(m, areaCode)
                            && num(m, "field_id") == num(field, "field_id"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("matrix_id", num(m, "matrix_id"));
                        o.addProperty("matrix_logo", str(m, "matrix_logo"));
                        o.addProperty("matrix_name", str(m, "matrix_name"));
                        list.add(o);
                    }
                    if (list.size() > 0) {
                        JsonObject group = new JsonObject();
                        group.addProperty("type_icon", str(field, "field_icon"));
                        group.addProperty("type_name", str(field, "field_name"));
                        group.add("list", list);
                        out.add(group);
                    }
                }
                return StubServer.ok(out);
            }
        });
    }

    // ------------------------------------------------------------------------------------ 内容

    private static void registerContent(StubServer s) {
        s.route("fcmatrix/Content/getList", r -> {
            int memberId = r.integer("member_id", 0);
            int type = r.integer("type", 0);
            synchronized (s.data) {
                int matrixId = num(matrix(s, r.integer("matrix_id", 0)), "matrix_id");
                List<JsonElement> feed = feed(s, memberId, m -> num(m, "matrix_id") == matrixId,
                        type == 0 ? null : Arrays.asList(type), true);
                return StubServer.ok(pageList(feed, r.integer("page", 1)));
            }
        });
        s.route("fcmatrix/Content/contentList", r -> {
            int memberId = r.integer("member_id", 0);
            String code = r.str("code", "");
            String plateType = r.str("plate_type", null);
            synchronized (s.data) {
                JsonObject tab = null;
                for (JsonElement e : s.data.getAsJsonObject("media_tabs").getAsJsonArray("tab_list")) {
                    if (code.equals(str(e.getAsJsonObject(), "code"))) {
                        tab = e.getAsJsonObject();
                    }
                }
                if (tab == null) {
                    throw new ApiError(500, "栏目不存在");
                }
                List<Integer> types = new ArrayList<>();
                for (JsonElement t : tab.getAsJsonArray("types")) {
                    types.add(t.getAsInt());
                }
                int fieldId = num(tab, "field_id");
                JsonObject conf = new JsonObject();
                conf.addProperty("limit", PAGE_SIZE);
                conf.addProperty("style", str(tab, "style"));
                List<JsonElement> feed = feed(s, memberId, m -> listed(m, plateType) && (fieldId == 0 || num(m, "field_id") == fieldId),
                        types.isEmpty() ? OWN_TYPES : types, false);
                for (JsonElement row : feed) {
                    row.getAsJsonObject().add("template_conf", conf.deepCopy());
                }
                insertAds(s, code, feed);
                return StubServer.ok(pageList(feed, r.integer("page", 1)));
            }
        });
        s.route("fcmatrix/Content/addScan", r -> {
            int type = r.integer("type", 0);
            int id = r.integer("content_id", 0);
            synchronized (s.data) {
                if (type == 10 || type == 12) {
                    JsonObject item = type == 10 ? s.find("shorts", "video_id", id) : s.find("micinfos", "id", id);
                    item.addProperty("scan_num", num(item, "scan_num") + 1);
                } else if (type != 11) {
                    JsonObject c = content(s, id, type);
                    c.addProperty("scan_num", num(c, "scan_num") + 1);
                    JsonObject m = findMatrix(s, num(c, "matrix_id"));
                    if (m != null) {
                        m.addProperty("scan_num", num(m, "scan_num") + 1);
                    }
                }
            }
            return StubServer.msg("操作成功");
        });
        s.route("fcmatrix/Content/deleteMatrixContent", r -> {
            int type = r.integer("content_type", 0);
            int id = r.integer("content_id", 0);
            synchronized (s.data) {
                int matrixId = num(matrix(s, r.integer("matrix_id", 0)), "matrix_id");
                if (OWN_TYPES.contains(type)) {
                    JsonObject c = content(s, id, type);
                    if (num(c, "matrix_id") != matrixId) {
                        throw new ApiError(500, "数据不存在");
                    }
                    // Taken off the account's page; the author sees it as passed but not on the shelf.
                    c.addProperty("state", 0);
                } else {
                    JsonObject item = foreign(s, type, id);
                    if (num(item, "matrix_id") != matrixId) {
                        throw new ApiError(500, "数据不存在");
                    }
                    remove(s, foreignList(type), item);
                }
            }
            return StubServer.msg("删除成功");
        });
        // The H5 page that a content row's url opens. The app appends "/<member id>" to the url.
        s.route("fcmatrix/Content/h5", r -> {
            int id = leadingInt(r.str("content_id", ""));
            int type = leadingInt(r.str("type", "0"));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
            synchronized (s.data) {
                if (type == 11) {
                    JsonObject q = s.find("qa", "qa_id", id);
                    html.append("<h2>").append(esc(str(q, "question"))).append("</h2><p>").append(esc(str(q, "content")))
                            .append("</p><p>【答】").append(esc(str(q, "answer"))).append("</p>");
                } else {
                    JsonObject c = content(s, id, 0);
                    html.append("<h2>").append(esc(str(c, "title"))).append("</h2><p>").append(esc(str(c, "create_time")))
                            .append("</p>").append(str(c, "content"));
                    for (JsonElement e : c.getAsJsonArray("img_arr")) {
                        html.append("<p><img src=\"").append(esc(str(e.getAsJsonObject(), "img_path"))).append("\" width=\"100%\"><br>")
                                .append(esc(str(e.getAsJsonObject(), "img_intro"))).append("</p>");
                    }
                    if (!str(c, "video_src").isEmpty()) {
                        html.append("<video src=\"").append(esc(str(c, "video_src"))).append("\" controls width=\"100%\"></video>");
                    }
                    // The page tells the app about itself (tmObj.informationCallback): may it be shared,
                    // show share and star, and whether the viewer (user_id) has starred it.
                    JsonObject info = new JsonObject();
                    info.addProperty("information_id", id);
                    info.addProperty("type", 1);
                    info.addProperty("title", str(c, "title"));
                    info.addProperty("description", str(c, "intro"));
                    info.addProperty("share_pic", str(c, "img").split(",")[0]);
                    info.addProperty("is_reprint", c.has("is_reprint") ? num(c, "is_reprint") : 1);
                    info.addProperty("is_show_share", 1);
                    info.addProperty("is_show_star", 1);
                    info.addProperty("star_id", star(s, "fcinformation", id, r.integer("user_id", 0)) == null ? 0 : 1);
                    html.append("<script>window.tmObj && tmObj.informationCallback(")
                            .append(StubServer.GSON.toJson(info.toString())).append(");</script>");
                }
            }
            return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        s.route("fcmatrix/Complaint/add", r -> {
            int memberId = loggedIn(r);
            String text = r.str("content", "").trim();
            if (text.isEmpty()) {
                throw new ApiError(500, "请填写举报内容");
            }
            synchronized (s.data) {
                JsonObject o = new JsonObject();
                o.addProperty("complaint_id", s.nextId("complaints", "complaint_id"));
                o.addProperty("matrix_id", num(matrix(s, r.integer("matrix_id", 0)), "matrix_id"));
                o.addProperty("member_id", memberId);
                o.addProperty("content_type", r.integer("content_type", 0));
                o.addProperty("content_id", r.integer("content_id", 0));
                o.addProperty("content", text);
                o.addProperty("create_time", now());
                s.list("complaints").add(o);
            }
            return StubServer.msg("举报成功，我们会尽快核实处理");
        });
    }

    // ------------------------------------------------------------------------------------ 稿件

    private static void registerManuscript(StubServer s) {
        s.route("fcmatrix/Content/myList", r -> {
            int memberId = loggedIn(r);
            int status = r.integer("status", 0);
            int state = r.integer("state", 0);
            synchronized (s.data) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject c : objects(s, "contents", c -> num(c, "member_id") == memberId)) {
                    items.add(manusItem(c));
                }
                for (JsonObject v : objects(s, "shorts", v -> num(v, "member_id") == memberId)) {
                    items.add(foreignManus(v, 10, num(v, "video_id"), str(v, "video_title"), str(v, "img"), ""));
                }
                for (JsonObject p : objects(s, "micinfos", p -> num(p, "member_id") == memberId)) {
                    items.add(foreignManus(p, 12, num(p, "id"), str(p, "content"), str(p, "img"), ""));
                }
                JsonObject own = ownMatrix(s, memberId);
                int ownId = own == null ? -1 : num(own, "matrix_id");
                for (JsonObject q : objects(s, "qa", q -> num(q, "matrix_id") == ownId)) {
                    // A question to the member's account waits for its answer.
                    JsonObject o = foreignManus(q, 11, num(q, "qa_id"), str(q, "question"), str(q, "qa_img"), str(q, "answer"));
                    o.addProperty("status", str(q, "answer").isEmpty() ? 1 : 2);
                    o.addProperty("state", str(q, "answer").isEmpty() ? 0 : 1);
                    o.addProperty("url", s.baseUrl + "/fcmatrix/Content/h5?type=11&content_id=" + num(q, "qa_id"));
                    items.add(o);
                }
                List<JsonElement> rows = new ArrayList<>();
                items.sort(Comparator.comparing((JsonObject o) -> str(o, "create_time")).reversed());
                for (JsonObject o : items) {
                    if ((status == 0 || num(o, "status") == status) && (status != 2 || num(o, "state") == state)) {
                        rows.add(o);
                    }
                }
                return StubServer.ok(pageList(rows, r.integer("page", 1)));
            }
        });
        s.route("fcmatrix/Content/getArticle", r -> {
            synchronized (s.data) {
                JsonObject c = content(s, r.integer("content_id", 0), 0);
                if (num(c, "type") != 1 && num(c, "type") != 2) {
                    throw new ApiError(500, "稿件不是文章或图集");
                }
                JsonObject o = new JsonObject();
                o.addProperty("information_id", num(c, "content_id"));
                o.addProperty("information_title", str(c, "title"));
                o.addProperty("img", str(c, "img"));
                o.addProperty("content", str(c, "content"));
                o.addProperty("type", num(c, "type"));
                o.addProperty("is_comment", num(c, "is_comment"));
                o.addProperty("is_check_comment", num(c, "is_check_comment"));
                o.addProperty("is_original", num(c, "is_original"));
                o.addProperty("create_time", str(c, "create_time"));
                o.add("img_arr", c.getAsJsonArray("img_arr").deepCopy());
                o.addProperty("tag_ids", str(c, "tag_ids"));
                o.add("tag_list", tagList(s, str(c, "tag_ids")));
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Content/getVideo", r -> {
            int id = r.integer("content_id", 0);
            synchronized (s.data) {
                JsonObject o = new JsonObject();
                JsonObject c = findContent(s, id);
                if (c != null && num(c, "type") == 4) {
                    o.addProperty("video_id", id);
                    o.addProperty("video_title", str(c, "title"));
                    o.addProperty("video_intro", str(c, "intro"));
                    o.addProperty("video_src", str(c, "video_src"));
                    o.addProperty("img", str(c, "img"));
                    o.addProperty("video_width", str(c, "video_width"));
                    o.addProperty("video_height", str(c, "video_height"));
                    o.addProperty("position", "");
                    o.addProperty("is_comment", num(c, "is_comment"));
                    o.addProperty("is_check_comment", num(c, "is_check_comment"));
                    o.addProperty("is_original", num(c, "is_original"));
                    o.add("tag_list", tagList(s, str(c, "tag_ids")));
                } else {
                    // The short video editor reads its manuscript here too (the community part's shorts).
                    JsonObject v = s.find("shorts", "video_id", id);
                    for (String k : new String[]{"video_title", "video_intro", "video_src", "img", "video_width", "video_height", "position"}) {
                        o.addProperty(k, str(v, k));
                    }
                    o.addProperty("video_id", id);
                    o.addProperty("is_comment", 1);
                    o.addProperty("is_check_comment", 0);
                    o.addProperty("is_original", 1);
                    o.add("tag_list", tagList(s, str(v, "tag_ids")));
                    o.add("topic", idName(s, "community_topics", num(v, "topic_id")));
                    o.add("group", idName(s, "community_groups", num(v, "group_id")));
                }
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Content/addArticle", r -> {
            int memberId = loggedIn(r);
            synchronized (s.data) {
                JsonObject c = newContent(s, memberId, r.integer("type", 1) == 2 ? 2 : 1, r.str("title", ""));
                c.addProperty("content", r.str("content", ""));
                c.addProperty("img", imgList(r.str("img", "")));
                String imgArr = r.str("img_arr", "");
                if (!imgArr.isEmpty()) {
                    c.add("img_arr", imageArr(JsonParser.parseString(imgArr).getAsJsonArray()));
                }
                c.addProperty("plate_id", r.integer("plate_id", 0));
                setFlags(c, r.integer("is_comment", 1), r.integer("is_check_comment", 0), r.integer("is_original", 1));
                c.addProperty("tag_ids", idList(r.str("tag_ids", "")));
                s.list("contents").add(c);
            }
            return StubServer.msg("提交成功，请等待审核");
        });
        s.route("fcmatrix/Content/addAtlas", r -> {
            JsonObject body = jsonBody(r);
            int memberId = num(body, "member_id");
            if (memberId <= 0) {
                throw new ApiError(500, "请先登录");
            }
            JsonArray pictures = body.has("img_arr") && body.get("img_arr").isJsonArray() ? body.getAsJsonArray("img_arr") : new JsonArray();
            if (pictures.size() == 0) {
                throw new ApiError(500, "请添加图片");
            }
            synchronized (s.data) {
                JsonObject c = newContent(s, memberId, 2, str(body, "title"));
                c.addProperty("content", str(body, "content"));
                c.addProperty("img", imgList(str(body, "img")));
                c.add("img_arr", imageArr(pictures));
                c.addProperty("plate_id", num(body, "plate_id"));
                setFlags(c, num(body, "is_comment"), num(body, "is_check_comment"), num(body, "is_original"));
                c.addProperty("tag_ids", idList(str(body, "tag_ids")));
                s.list("contents").add(c);
            }
            return StubServer.msg("提交成功，请等待审核");
        });
        s.route("fcmatrix/Content/updateArticle", r -> {
            JsonObject body = jsonBody(r);
            synchronized (s.data) {
                JsonObject c = content(s, num(body, "information_id"), 0);
                if (num(c, "type") != 1 && num(c, "type") != 2) {
                    throw new ApiError(500, "稿件不是文章或图集");
                }
                String title = str(body, "information_title").trim();
                if (title.isEmpty()) {
                    throw new ApiError(500, "请输入标题");
                }
                c.addProperty("title", title);
                if (body.has("content")) {
                    c.addProperty("content", str(body, "content"));
                }
                if (body.has("img")) {
                    c.addProperty("img", imgList(str(body, "img")));
                }
                if (body.has("img_arr") && body.get("img_arr").isJsonArray()) {
                    c.add("img_arr", imageArr(body.getAsJsonArray("img_arr")));
                }
                if (num(c, "type") == 1) {
                    // The picture set editor has no comment or original switches and sends them as 0.
                    setFlags(c, num(body, "is_comment"), num(body, "is_check_comment"), num(body, "is_original"));
                }
                c.addProperty("tag_ids", idList(str(body, "tag_ids")));
                resubmit(c);
            }
            return StubServer.msg("修改成功，请等待审核");
        });
        s.route("fcmatrix/Content/addVideo", r -> {
            int memberId = loggedIn(r);
            String src = r.str("video_src", "");
            if (src.isEmpty()) {
                throw new ApiError(500, "请上传视频");
            }
            synchronized (s.data) {
                JsonObject c = newContent(s, memberId, 4, r.str("title", ""));
                c.addProperty("img", imgList(r.str("img", "")));
                c.addProperty("video_src", src);
                c.addProperty("intro", r.str("intro", ""));
                setFlags(c, r.integer("is_comment", 1), r.integer("is_check_comment", 0), r.integer("is_original", 1));
                c.addProperty("tag_ids", idList(r.str("tag_ids", "")));
                s.list("contents").add(c);
            }
            return StubServer.msg("提交成功，请等待审核");
        });
        s.route("fcmatrix/Content/updateVideo", r -> {
            synchronized (s.data) {
                JsonObject c = content(s, r.integer("video_id", 0), 4);
                String title = r.str("title", str(c, "title")).trim();
                if (title.isEmpty()) {
                    throw new ApiError(500, "请输入标题");
                }
                c.addProperty("title", title);
                for (String k : new String[]{"video_src", "intro", "video_width", "video_height"}) {
                    c.addProperty(k, r.str(k, str(c, k)));
                }
                c.addProperty("img", imgList(r.str("img", str(c, "img"))));
                setFlags(c, r.integer("is_comment", 1), r.integer("is_check_comment", 0), r.integer("is_original", 1));
                c.addProperty("tag_ids", idList(r.str("tag_ids", "")));
                resubmit(c);
            }
            return StubServer.msg("修改成功，请等待审核");
        });
        s.route("fcmatrix/Content/delete", r -> {
            int type = r.integer("type", 0);
            int id = r.integer("content_id", 0);
            synchronized (s.data) {
                if (OWN_TYPES.contains(type)) {
                    remove(s, "contents", content(s, id, type));
                } else {
                    remove(s, foreignList(type), foreign(s, type, id));
                }
            }
            return StubServer.msg("删除成功");
        });
    }

    // ------------------------------------------------------------------------------------ 认证 / 金币

    private static void registerIdentityAndCoins(StubServer s) {
        s.route("fcmatrix/Identity/add", r -> apply(s, r, "person"));
        s.route("fcmatrix/Identity/addOrg", r -> apply(s, r, "org"));
        s.route("fcmatrix/Coin/getList", r -> {
            synchronized (s.data) {
                int matrixId = num(matrix(s, r.integer("matrix_id", 0)), "matrix_id");
                List<JsonElement> rows = coinRows(s, matrixId, null, t -> true);
                return StubServer.ok(StubServer.page(rows, r.integer("page", 1), PAGE_SIZE));
            }
        });
        s.route("fcmatrix/Coin/getIncome", r -> coins(s, r, t -> t == 1 || t == 2 || t == 4 || t == 10));
        s.route("fcmatrix/Coin/getWithdraw", r -> coins(s, r, t -> t <= 0));
    }

    /** A personal (kind "person") or organisation application; it waits for review. */
    private static Object apply(StubServer s, Req r, String kind) {
        int memberId = loggedIn(r);
        String name = r.str("matrix_name", "").trim();
        if (name.isEmpty()) {
            throw new ApiError(500, "请输入媒体号名称");
        }
        synchronized (s.data) {
            if (ownMatrix(s, memberId) != null) {
                throw new ApiError(500, "您已开通媒体号");
            }
            if (!objects(s, "identity_applications", a -> num(a, "member_id") == memberId && num(a, "status") == 0).isEmpty()) {
                throw new ApiError(500, "您的申请正在审核中，请耐心等待");
            }
            if (!objects(s, "matrix", m -> name.equals(str(m, "matrix_name"))).isEmpty()) {
                throw new ApiError(500, "媒体号名称已被使用");
            }
            int fieldId = r.integer("field_id", 0);
            if (objects(s, "fields", f -> num(f, "field_id") == fieldId).isEmpty()) {
                throw new ApiError(500, "请选择分类");
            }
            JsonObject a = new JsonObject();
            a.addProperty("identity_id", s.nextId("identity_applications", "identity_id"));
            a.addProperty("kind", kind);
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    a.addProperty(e.getKey(), e.getValue());
                }
            }
            a.addProperty("member_id", memberId);
            a.addProperty("status", 0);
            a.addProperty("create_time", now());
            s.list("identity_applications").add(a);
        }
        return StubServer.msg("提交成功，请等待审核");
    }

    /** One month's (or, without month, every month's) records of the kind, with their total. */
    private static Object coins(StubServer s, Req r, Predicate<Integer> kind) {
        String month = r.str("month", "");
        synchronized (s.data) {
            int matrixId = num(matrix(s, r.integer("matrix_id", 0)), "matrix_id");
            List<JsonElement> rows = coinRows(s, matrixId, month, kind);
            int total = 0;
            for (JsonElement e : rows) {
                total += Math.abs((int) Double.parseDouble(str(e.getAsJsonObject(), "number")));
            }
            JsonObject o = new JsonObject();
            o.addProperty("coin_number", total);
            o.add("list", StubServer.page(rows, r.integer("page", 1), PAGE_SIZE));
            return StubServer.ok(o);
        }
    }

    private static List<JsonElement> coinRows(StubServer s, int matrixId, String month, Predicate<Integer> kind) {
        List<JsonObject> records = objects(s, "coin_records", c -> num(c, "matrix_id") == matrixId
                && kind.test(num(c, "type")) && (month == null || month.isEmpty() || str(c, "create_time").startsWith(month)));
        records.sort(Comparator.comparing((JsonObject c) -> str(c, "create_time")).reversed());
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : records) {
            JsonObject o = new JsonObject();
            o.addProperty("type", num(c, "type"));
            o.addProperty("number", str(c, "number"));
            o.addProperty("create_time", str(c, "create_time"));
            rows.add(o);
        }
        return rows;
    }

    // ------------------------------------------------------------------------------------ 收藏 / 计数 / 足迹 / 举报

    private static void registerRecords(StubServer s) {
        for (String module : new String[]{"fcinformation", "themeinformation"}) {
            s.route(module + "/Star/add", r -> {
                int memberId = loggedIn(r);
                int infoId = r.integer("information_id");
                synchronized (s.data) {
                    if (star(s, module, infoId, memberId) == null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("app_id", module);
                        o.addProperty("information_id", infoId);
                        o.addProperty("member_id", memberId);
                        o.addProperty("is_h5", r.str("is_h5", ""));
                        o.addProperty("img", r.str("img", ""));
                        o.addProperty("param", r.str("param", ""));
                        o.addProperty("type", r.integer("type", 1));
                        o.addProperty("create_time", now());
                        s.list("stars").add(o);
                    }
                }
                return StubServer.msg("收藏成功");
            });
            s.route(module + "/Star/delete", r -> {
                int memberId = loggedIn(r);
                synchronized (s.data) {
                    JsonObject star = star(s, module, r.integer("information_id"), memberId);
                    if (star != null) {
                        remove(s, "stars", star);
                    }
                }
                return StubServer.msg("取消收藏成功");
            });
            s.route(module + "/Information/incNum", r -> {
                int infoId = r.integer("information_id");
                String words = r.str("words", "");
                if (!COUNTERS.contains(words)) {
                    throw new ApiError(500, "参数错误 words");
                }
                synchronized (s.data) {
                    JsonObject c = "fcinformation".equals(module) ? findContent(s, infoId) : null;
                    if (c == null) {
                        // Items of the news modules themselves are counted here.
                        for (JsonObject o : objects(s, "information_counters", o -> module.equals(str(o, "app_id"))
                                && num(o, "information_id") == infoId)) {
                            c = o;
                        }
                        if (c == null) {
                            c = new JsonObject();
                            c.addProperty("app_id", module);
                            c.addProperty("information_id", infoId);
                            s.list("information_counters").add(c);
                        }
                    }
                    c.addProperty(words, num(c, words) + 1);
                }
                return StubServer.msg("操作成功");
            });
        }
        s.route("member/Footprint/add", r -> {
            int memberId = loggedIn(r);
            int infoId = r.integer("information_id");
            String appId = r.str("app_id", "");
            synchronized (s.data) {
                for (JsonObject old : objects(s, "footprints", f -> num(f, "member_id") == memberId
                        && num(f, "information_id") == infoId && appId.equals(str(f, "app_id")))) {
                    remove(s, "footprints", old);
                }
                JsonObject o = new JsonObject();
                o.addProperty("member_id", memberId);
                o.addProperty("information_id", infoId);
                for (String k : new String[]{"title", "intro", "img", "param"}) {
                    o.addProperty(k, r.str(k, ""));
                }
                o.addProperty("app_id", appId);
                o.addProperty("type", r.integer("type", 1));
                o.addProperty("article_type", r.integer("article_type", 1));
                o.addProperty("create_time", now());
                s.list("footprints").add(o);
            }
            return StubServer.msg("添加成功");
        });
        s.route("member/Report/add", r -> {
            int memberId = loggedIn(r);
            String reason = r.str("report_content", "").trim();
            if (reason.isEmpty()) {
                throw new ApiError(500, "请选择举报原因");
            }
            synchronized (s.data) {
                JsonObject o = new JsonObject();
                o.addProperty("report_id", s.nextId("reports", "report_id"));
                o.addProperty("member_id", memberId);
                for (String k : new String[]{"member_name", "content", "comment_member_name", "app_id"}) {
                    o.addProperty(k, r.str(k, ""));
                }
                o.addProperty("comment_id", r.integer("comment_id", 0));
                o.addProperty("comment_member_id", r.integer("comment_member_id", 0));
                o.addProperty("report_content", reason);
                o.addProperty("create_time", now());
                s.list("reports").add(o);
            }
            return StubServer.msg("举报成功");
        });
    }

    private static JsonObject star(StubServer s, String module, int infoId, int memberId) {
        for (JsonObject o : objects(s, "stars", o -> module.equals(str(o, "app_id"))
                && num(o, "information_id") == infoId && num(o, "member_id") == memberId)) {
            return o;
        }
        return null;
    }

    // ------------------------------------------------------------------------------------ feeds

    /**
     * Rows of the public feed, newest first: passed, shelved contents of the accounts that pass
     * accounts (types null = all), and, with community, the community part's reviewed short videos,
     * questions and posts.
     */
    private static List<JsonElement> feed(StubServer s, int memberId, Predicate<JsonObject> accounts,
                                          List<Integer> types, boolean community) {
        List<JsonObject> rows = new ArrayList<>();
        Map<Integer, JsonObject> matrices = new LinkedHashMap<>();
        for (JsonObject m : objects(s, "matrix", accounts)) {
            matrices.put(num(m, "matrix_id"), m);
        }
        for (JsonObject c : objects(s, "contents", c -> num(c, "status") == 2 && num(c, "state") == 1
                && (types == null || types.contains(num(c, "type"))) && matrices.containsKey(num(c, "matrix_id")))) {
            JsonObject row = row(s, matrices.get(num(c, "matrix_id")), memberId, num(c, "type"), num(c, "content_id"), str(c, "title"));
            row.addProperty("status", num(c, "status"));
            row.addProperty("state", num(c, "state"));
            row.addProperty("create_time", str(c, "create_time"));
            row.addProperty("url", str(c, "url"));
            row.addProperty("ext_url", str(c, "ext_url"));
            row.addProperty("img", str(c, "img"));
            for (String k : new String[]{"forward_num", "comment_num", "like_num", "share_num", "scan_num"}) {
                row.addProperty(k, num(c, k));
            }
            rows.add(row);
        }
        if (community) {
            if (types == null || types.contains(10)) {
                for (JsonObject v : objects(s, "shorts", v -> num(v, "state") == 2 && matrices.containsKey(num(v, "matrix_id")))) {
                    JsonObject row = row(s, matrices.get(num(v, "matrix_id")), memberId, 10, num(v, "video_id"), str(v, "video_title"));
                    row.addProperty("img", str(v, "img"));
                    row.addProperty("url", str(v, "video_src"));
                    row.addProperty("scan_num", num(v, "scan_num"));
                    row.addProperty("create_time", str(v, "create_time"));
                    rows.add(row);
                }
            }
            if (types == null || types.contains(11)) {
                for (JsonObject q : objects(s, "qa", q -> num(q, "state") == 2 && matrices.containsKey(num(q, "matrix_id")))) {
                    JsonObject row = row(s, matrices.get(num(q, "matrix_id")), memberId, 11, num(q, "qa_id"), str(q, "question"));
                    row.addProperty("img", str(q, "qa_img"));
                    row.addProperty("answer", str(q, "answer"));
                    row.addProperty("url", s.baseUrl + "/fcmatrix/Content/h5?type=11&content_id=" + num(q, "qa_id"));
                    row.addProperty("comment_num", num(q, "comment_num"));
                    row.addProperty("forward_num", num(q, "forward_num"));
                    row.addProperty("like_num", objects(s, "qa_likes", l -> num(l, "qa_id") == num(q, "qa_id")).size());
                    row.addProperty("create_time", str(q, "create_time"));
                    rows.add(row);
                }
            }
            if (types == null || types.contains(12)) {
                for (JsonObject p : objects(s, "micinfos", p -> num(p, "state") == 2 && matrices.containsKey(num(p, "matrix_id")))) {
                    JsonObject row = row(s, matrices.get(num(p, "matrix_id")), memberId, 12, num(p, "id"), str(p, "content"));
                    row.addProperty("img", str(p, "img"));
                    row.addProperty("scan_num", num(p, "scan_num"));
                    row.addProperty("like_num", objects(s, "mic_likes", l -> num(l, "mic_id") == num(p, "id")).size());
                    row.addProperty("comment_num", objects(s, "mic_comments", l -> num(l, "mic_id") == num(p, "id")).size());
                    row.addProperty("create_time", str(p, "create_time"));
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "create_time"))
                .thenComparing(o -> num(o, "content_id")).reversed());
        return new ArrayList<>(rows);
    }

    /** A content row (Matrixlist) of an account, counters zero until set. */
    private static JsonObject row(StubServer s, JsonObject m, int memberId, int type, int id, String title) {
        JsonObject o = accountRow(s, m, memberId);
        o.addProperty("type", type);
        o.addProperty("content_id", id);
        o.addProperty("title", title);
        o.addProperty("status", 2);
        o.addProperty("state", 1);
        o.addProperty("note", "");
        o.addProperty("url", "");
        o.addProperty("ext_url", "");
        o.addProperty("img", "");
        o.addProperty("answer", "");
        for (String k : new String[]{"forward_num", "comment_num", "like_num", "share_num", "scan_num", "publish_num"}) {
            o.addProperty(k, 0);
        }
        return o;
    }

    /** Puts the ads of the feed at their positions (a position past the rows is left out). */
    private static void insertAds(StubServer s, String feed, List<JsonElement> rows) {
        List<JsonObject> ads = objects(s, "ads", a -> feed.equals(str(a, "feed")));
        ads.sort(Comparator.comparing((JsonObject a) -> num(a, "position")));
        for (JsonObject ad : ads) {
            if (num(ad, "position") <= rows.size()) {
                JsonObject o = new JsonObject();
                o.addProperty("is_adv", 1);
                o.addProperty("style", str(ad, "style"));
                o.addProperty("type", 0);
                o.addProperty("content_id", 0);
                o.add("data", ad.getAsJsonArray("data").deepCopy());
                rows.add(num(ad, "position"), o);
            }
        }
    }

    /** An account as a Matrixlist row (type 30 opens its page). follow 2 = the viewer's own account. */
    private static JsonObject accountRow(StubServer s, JsonObject m, int memberId) {
        int matrixId = num(m, "matrix_id");
        JsonObject o = new JsonObject();
        o.addProperty("type", 30);
        o.addProperty("matrix_id", matrixId);
        o.addProperty("matrix_name", str(m, "matrix_name"));
        o.addProperty("matrix_logo", str(m, "matrix_logo"));
        o.addProperty("identify", num(m, "identify"));
        o.addProperty("identify_notes", str(m, "identify_notes"));
        o.addProperty("type_icon", str(m, "type_icon"));
        o.addProperty("follow", memberId > 0 && num(m, "member_id") == memberId ? 2 : follows(s, memberId, matrixId) ? 1 : 0);
        o.addProperty("scan_num", num(m, "scan_num"));
        o.addProperty("publish_num", publishNum(s, matrixId));
        o.addProperty("is_adv", 0);
        return o;
    }

    /** MatrixInfo of an account for the viewer. */
    private static JsonObject matrixInfo(StubServer s, JsonObject m, int memberId) {
        int matrixId = num(m, "matrix_id");
        JsonObject o = new JsonObject();
        o.addProperty("matrix_id", matrixId);
        o.addProperty("matrix_name", str(m, "matrix_name"));
        o.addProperty("matrix_logo", str(m, "matrix_logo"));
        o.addProperty("identify", num(m, "identify"));
        o.addProperty("identify_notes", str(m, "identify_notes"));
        o.addProperty("scan_num", num(m, "scan_num"));
        o.addProperty("matrix_intro", str(m, "matrix_intro"));
        o.addProperty("follow", follows(s, memberId, matrixId) ? 1 : 0);
        o.addProperty("type_icon", str(m, "type_icon"));
        o.addProperty("follow_num", fans(s, matrixId));
        return o;
    }

    /** A field as a Matrixlist row: matrix_id = field id. */
    private static JsonObject fieldRow(JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("matrix_id", num(f, "field_id"));
        o.addProperty("matrix_name", str(f, "field_name"));
        o.addProperty("matrix_logo", str(f, "field_icon"));
        return o;
    }

    private static JsonObject plate(JsonObject plate, List<JsonElement> list) {
        JsonObject o = new JsonObject();
        o.addProperty("plate_id", num(plate, "plate_id"));
        o.addProperty("plate_name", str(plate, "plate_name"));
        o.add("template_conf", plate.get("template_conf").deepCopy());
        o.add("matrix_list", array(list));
        return o;
    }

    // ------------------------------------------------------------------------------------ manuscripts

    private static JsonObject newContent(StubServer s, int memberId, int type, String title) {
        title = title.trim();
        if (title.isEmpty()) {
            throw new ApiError(500, "请输入标题");
        }
        JsonObject m = ownMatrix(s, memberId);
        if (m == null) {
            throw new ApiError(500, "请先开通媒体号");
        }
        int id = Math.max(s.nextId("contents", "content_id"), 1001);
        JsonObject c = new JsonObject();
        c.addProperty("content_id", id);
        c.addProperty("type", type);
        c.addProperty("matrix_id", num(m, "matrix_id"));
        c.addProperty("member_id", memberId);
        c.addProperty("title", title);
        c.addProperty("intro", "");
        c.addProperty("content", "");
        c.addProperty("img", "");
        c.addProperty("url", s.baseUrl + "/fcmatrix/Content/h5?content_id=" + id);
        c.addProperty("ext_url", "");
        c.addProperty("video_src", "");
        c.addProperty("video_width", "");
        c.addProperty("video_height", "");
        c.add("img_arr", new JsonArray());
        c.addProperty("plate_id", 0);
        c.addProperty("tag_ids", "");
        c.addProperty("status", 1);
        c.addProperty("state", 0);
        c.addProperty("note", "");
        c.addProperty("destination", "");
        c.addProperty("destination_note", "");
        c.addProperty("create_time", now());
        for (String k : new String[]{"comment_num", "like_num", "share_num", "forward_num", "scan_num"}) {
            c.addProperty(k, 0);
        }
        return c;
    }

    /** An edited manuscript goes back to review. */
    private static void resubmit(JsonObject c) {
        c.addProperty("status", 1);
        c.addProperty("state", 0);
        c.addProperty("note", "");
    }

    private static void setFlags(JsonObject c, int isComment, int isCheckComment, int isOriginal) {
        c.addProperty("is_comment", isComment);
        c.addProperty("is_check_comment", isCheckComment);
        c.addProperty("is_original", isOriginal);
    }

    private static JsonObject manusItem(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("content_id", num(c, "content_id"));
        o.addProperty("type", num(c, "type"));
        o.addProperty("status", num(c, "status"));
        o.addProperty("state", num(c, "state"));
        o.addProperty("create_time", str(c, "create_time"));
        o.addProperty("title", str(c, "title"));
        o.addProperty("img", str(c, "img"));
        o.addProperty("url", str(c, "url"));
        o.addProperty("img_num", num(c, "type") == 2 ? c.getAsJsonArray("img_arr").size() : 0);
        o.addProperty("answer", "");
        o.addProperty("note", str(c, "note"));
        o.addProperty("destination", str(c, "destination"));
        o.addProperty("destination_note", str(c, "destination_note"));
        o.addProperty("ext_url", str(c, "ext_url"));
        return o;
    }

    /** A community item as a manuscript: its state 2 (reviewed) is passed, 1 pending, 3 sent back. */
    private static JsonObject foreignManus(JsonObject item, int type, int id, String title, String img, String answer) {
        int state = num(item, "state");
        JsonObject o = new JsonObject();
        o.addProperty("content_id", id);
        o.addProperty("type", type);
        o.addProperty("status", state == 2 ? 2 : state == 3 ? 3 : 1);
        o.addProperty("state", state == 2 ? 1 : 0);
        o.addProperty("create_time", str(item, "create_time"));
        o.addProperty("title", title);
        o.addProperty("img", img);
        o.addProperty("url", type == 10 ? str(item, "video_src") : "");
        o.addProperty("img_num", img.isEmpty() ? 0 : img.split(",").length);
        o.addProperty("answer", answer);
        o.addProperty("note", str(item, "note"));
        o.addProperty("destination", "");
        o.addProperty("destination_note", "");
        o.addProperty("ext_url", "");
        return o;
    }

    private static String foreignList(int type) {
        if (type == 10) {
            return "shorts";
        } else if (type == 11) {
            return "qa";
        } else if (type == 12) {
            return "micinfos";
        }
        throw new ApiError(500, "稿件类型错误");
    }

    private static JsonObject foreign(StubServer s, int type, int id) {
        String list = foreignList(type);
        return s.find(list, type == 10 ? "video_id" : type == 11 ? "qa_id" : "id", id);
    }

    /** The content with the id (and, unless type is 0, that type), or the error. */
    private static JsonObject content(StubServer s, int id, int type) {
        JsonObject c = findContent(s, id);
        if (c == null || (type != 0 && num(c, "type") != type)) {
            throw new ApiError(500, "稿件不存在");
        }
        return c;
    }

    private static JsonObject findContent(StubServer s, int id) {
        for (JsonObject c : objects(s, "contents", c -> num(c, "content_id") == id)) {
            return c;
        }
        return null;
    }

    private static JsonArray tagList(StubServer s, String tagIds) {
        JsonArray out = new JsonArray();
        for (String id : tagIds.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            for (JsonObject t : objects(s, "tags", t -> String.valueOf(num(t, "tag_id")).equals(id.trim()))) {
                JsonObject o = new JsonObject();
                o.addProperty("tag_id", num(t, "tag_id"));
                o.addProperty("tag_name", str(t, "tag_name"));
                out.add(o);
            }
        }
        return out;
    }

    private static JsonElement idName(StubServer s, String list, int id) {
        for (JsonObject o : objects(s, list, o -> num(o, "id") == id)) {
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.addProperty("name", str(o, "name"));
            return r;
        }
        return JsonNull.INSTANCE;
    }

    /** Picture entries as stored: img_path, img_title, img_intro. */
    private static JsonArray imageArr(JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject i = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("img_path", str(i, "img_path"));
            o.addProperty("img_title", str(i, "img_title"));
            o.addProperty("img_intro", str(i, "img_intro"));
            out.add(o);
        }
        return out;
    }

    /** "a,b," → "a,b" (the app sends lists with a trailing comma). */
    private static String imgList(String list) {
        List<String> parts = new ArrayList<>();
        for (String p : list.split(",")) {
            if (!p.trim().isEmpty()) {
                parts.add(p.trim());
            }
        }
        return String.join(",", parts);
    }

    private static String idList(String list) {
        return imgList(list);
    }

    // ------------------------------------------------------------------------------------ accounts and areas

    private static JsonObject matrix(StubServer s, int id) {
        JsonObject m = findMatrix(s, id);
        if (m == null) {
            throw new ApiError(500, "媒体号不存在");
        }
        return m;
    }

    private static JsonObject findMatrix(StubServer s, int id) {
        for (JsonObject m : objects(s, "matrix", m -> num(m, "matrix_id") == id)) {
            return m;
        }
        return null;
    }

    private static JsonObject ownMatrix(StubServer s, int memberId) {
        for (JsonObject m : objects(s, "matrix", m -> memberId > 0 && num(m, "member_id") == memberId)) {
            return m;
        }
        return null;
    }

    private static JsonObject findUser(StubServer s, int memberId) {
        for (JsonObject u : objects(s, "users", u -> num(u, "member_id") == memberId)) {
            return u;
        }
        return null;
    }

    /** An active account, of plateType when one is given. */
    private static boolean listed(JsonObject m, String plateType) {
        return num(m, "status") == 1 && (plateType == null || plateType.isEmpty() || plateType.equals(str(m, "plate_type")));
    }

    private static boolean follows(StubServer s, int memberId, int matrixId) {
        if (memberId <= 0) {
            return false;
        }
        for (JsonElement e : s.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (num(f, "member_id") == memberId && num(f, "matrix_id") == matrixId) {
                return true;
            }
        }
        return false;
    }

    private static int fans(StubServer s, int matrixId) {
        return objects(s, "follows", f -> num(f, "matrix_id") == matrixId).size();
    }

    /** Accounts the member follows. */
    private static int focusNum(StubServer s, int memberId) {
        return objects(s, "follows", f -> num(f, "member_id") == memberId).size();
    }

    private static int publishNum(StubServer s, int matrixId) {
        return objects(s, "contents", c -> num(c, "matrix_id") == matrixId && num(c, "status") == 2 && num(c, "state") == 1).size();
    }

    /** Most viewed first. */
    private static List<JsonObject> byScan(List<JsonObject> accounts) {
        accounts.sort(Comparator.comparing((JsonObject m) -> -num(m, "scan_num")).thenComparing(m -> num(m, "matrix_id")));
        return accounts;
    }

    /** The area with the code anywhere in the tree, or the error. */
    private static JsonObject area(StubServer s, String code) {
        JsonObject a = findArea(s.list("areas"), code.trim());
        if (a == null) {
            throw new ApiError(500, "地区不存在");
        }
        return a;
    }

    private static JsonObject findArea(JsonArray level, String code) {
        for (JsonElement e : level) {
            JsonObject a = e.getAsJsonObject();
            if (code.equals(str(a, "area_code"))) {
                return a;
            }
            JsonObject found = findArea(a.getAsJsonArray("children"), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject areaTree(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(a, "name"));
        o.addProperty("area_code", str(a, "area_code"));
        JsonArray children = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("children")) {
            children.add(areaTree(e.getAsJsonObject()));
        }
        o.add("children", children);
        return o;
    }

    /** Whether the account lies in the area: a province (xx0000), a city (xxxx00) or a district code. */
    private static boolean inArea(JsonObject m, String code) {
        String prefix = code;
        while (prefix.length() > 2 && prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        String place = str(m, "district_code").isEmpty() ? str(m, "area_code") : str(m, "district_code");
        return place.startsWith(prefix);
    }

    private static String setting(StubServer s, String key) {
        for (JsonObject o : objects(s, "matrix_settings", o -> key.equals(str(o, "key")))) {
            return str(o, "value");
        }
        return "";
    }

    private static int intSetting(StubServer s, String key) {
        String v = setting(s, key);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    // ------------------------------------------------------------------------------------ plumbing

    private interface Shape {
        JsonObject of(JsonObject item);
    }

    private static List<JsonElement> rows(List<JsonObject> items, Shape shape) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : items) {
            out.add(shape.of(o));
        }
        return out;
    }

    private static JsonArray array(List<JsonElement> items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            out.add(e);
        }
        return out;
    }

    private static List<JsonElement> pageRows(List<JsonElement> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())));
    }

    /** {"list":[...]}: one page of the rows (empty past the end). */
    private static JsonObject pageList(List<JsonElement> rows, int page) {
        JsonObject o = new JsonObject();
        o.add("list", StubServer.page(rows, page, PAGE_SIZE));
        return o;
    }

    /** A page of accounts; past the last one no data at all, which the account lists take as their end. */
    private static JsonElement accountPage(List<JsonElement> rows, int page) {
        JsonObject list = pageList(rows, page);
        return page > 1 && list.getAsJsonArray("list").size() == 0 ? JsonNull.INSTANCE : list;
    }

    private static List<JsonObject> objects(StubServer s, String list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static void remove(StubServer s, String list, JsonObject item) {
        JsonArray items = s.list(list);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                items.remove(i);
                return;
            }
        }
    }

    private static JsonObject jsonBody(Req r) {
        if (r.json == null || !r.json.isJsonObject()) {
            throw new ApiError(500, "请求数据格式错误");
        }
        return r.json.getAsJsonObject();
    }

    /** "1001/1" → 1001 (the app appends the member id to H5 urls). */
    private static int leadingInt(String v) {
        int end = 0;
        while (end < v.length() && Character.isDigit(v.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(v.substring(0, end));
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
