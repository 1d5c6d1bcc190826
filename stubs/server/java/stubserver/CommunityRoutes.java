/*
 * Part of the backend stand-in (see StubServer): matrixnum's Q&A, community posts, comments, groups, topics and short videos.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import static stubserver.StubServer.loggedIn;
import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

/**
 * State keys: community_columns, community_groups, community_topics, community_members (member_id,
 * matrix_id, status 1 = member, 2 = barred), community_group_follows, community_ads (place "micinfo" or
 * "short", page, index, style, data), micinfos, mic_likes, mic_comments, shorts, qa, qa_likes. A post or a
 * short video is public when its state is 2 (reviewed); its own account also sees the others.
 */
final class CommunityRoutes {

    /** Page size of every list here except Short/getList, which the app sizes itself. */
    private static final int PAGE_SIZE = 10;
    /** Likers shown as avatars under a post, and comments previewed under it (the app keeps 10 and 5). */
    private static final int LIKE_USERS = 10;
    private static final int COMMENT_PREVIEW = 5;

    private CommunityRoutes() {
    }

    static void register(StubServer s) {
        registerQa(s);
        registerMicinfo(s);
        registerCommunity(s);
        registerShort(s);
    }

    // ------------------------------------------------------------------------------------ 问答

    private static void registerQa(StubServer s) {
        s.route("fcmatrix/Qa/add", r -> {
            int memberId = loggedIn(r);
            int matrixId = r.integer("matrix_id", 0);
            String question = r.str("question", "").trim();
            if (matrixId <= 0) {
                throw new ApiError(500, "请选择媒体号");
            }
            if (question.isEmpty()) {
                throw new ApiError(500, "请输入问题");
            }
            synchronized (s.data) {
                s.find("matrix", "matrix_id", matrixId);
                JsonObject q = new JsonObject();
                q.addProperty("qa_id", s.nextId("qa", "qa_id"));
                q.addProperty("matrix_id", matrixId);
                q.addProperty("member_id", memberId);
                q.addProperty("question", question);
                q.addProperty("content", r.str("content", ""));
                q.addProperty("qa_img", r.str("qa_img", ""));
                q.addProperty("is_anonymous", r.integer("is_anonymous", 0) == 1 ? 1 : 0);
                q.addProperty("answer", "");
                q.addProperty("tag_ids", "");
                q.addProperty("comment_num", 0);
                q.addProperty("forward_num", 0);
                q.addProperty("status", 1);
                q.addProperty("state", 2);
                q.addProperty("note", "");
                q.addProperty("create_time", now());
                q.addProperty("answer_time", "");
                s.list("qa").add(q);
            }
            return StubServer.msg("提问成功");
        });
        s.route("fcmatrix/Qa/getList", r -> {
            int matrixId = r.integer("matrix_id", 0);
            int memberId = r.integer("member_id", 0);
            synchronized (s.data) {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject q : sorted(s, "qa", q -> matrixId <= 0 || num(q, "matrix_id") == matrixId,
                        newest("qa_id"))) {
                    rows.add(questionItem(s, q, memberId));
                }
                return StubServer.ok(StubServer.page(rows, r.integer("page", 1), PAGE_SIZE));
            }
        });
        s.route("fcmatrix/Qa/getInfo", r -> {
            synchronized (s.data) {
                JsonObject q = s.find("qa", "qa_id", r.integer("qa_id"));
                JsonObject o = new JsonObject();
                o.addProperty("id", num(q, "qa_id"));
                o.addProperty("question", str(q, "question"));
                o.addProperty("img", str(q, "qa_img"));
                o.addProperty("answer", str(q, "answer"));
                o.add("tag_list", tagList(s, str(q, "tag_ids")));
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Qa/like", r -> {
            int memberId = loggedIn(r);
            synchronized (s.data) {
                JsonObject q = s.find("qa", "qa_id", r.integer("qa_id"));
                boolean liked = toggle(s, "qa_likes", "qa_id", num(q, "qa_id"), memberId);
                return StubServer.msg(liked ? "点赞成功" : "已取消点赞");
            }
        });
        s.route("fcmatrix/Qa/answer", r -> {
            String answer = r.str("answer", "").trim();
            if (answer.isEmpty()) {
                throw new ApiError(500, "请输入回答内容");
            }
            synchronized (s.data) {
                JsonObject q = s.find("qa", "qa_id", r.integer("qa_id"));
                q.addProperty("answer", answer);
                q.addProperty("tag_ids", idList(r.str("tag_ids", "")));
                q.addProperty("answer_time", now());
            }
            return StubServer.msg("回答成功");
        });
    }

    private static JsonObject questionItem(StubServer s, JsonObject q, int memberId) {
        JsonObject m = matrix(s, num(q, "matrix_id"));
        JsonObject o = new JsonObject();
        o.addProperty("qa_id", num(q, "qa_id"));
        o.addProperty("matrix_id", num(q, "matrix_id"));
        o.addProperty("matrix_name", m == null ? "" : str(m, "matrix_name"));
        o.addProperty("matrix_logo", m == null ? "" : str(m, "matrix_logo"));
        o.addProperty("type_icon", m == null ? "" : str(m, "type_icon"));
        o.addProperty("identify", m == null ? 0 : num(m, "identify"));
        o.addProperty("question", str(q, "question"));
        o.addProperty("qa_img", str(q, "qa_img"));
        o.addProperty("answer", str(q, "answer"));
        o.addProperty("comment_num", num(q, "comment_num"));
        o.addProperty("forward_num", num(q, "forward_num"));
        o.addProperty("like_num", count(s, "qa_likes", "qa_id", num(q, "qa_id")));
        o.addProperty("is_like", has(s, "qa_likes", "qa_id", num(q, "qa_id"), memberId) ? 1 : 0);
        o.addProperty("is_follow", followsMatrix(s, memberId, num(q, "matrix_id")) ? 1 : 0);
        o.addProperty("create_time", str(q, "create_time"));
        o.addProperty("url", "");
        o.addProperty("status", num(q, "status"));
        o.addProperty("state", num(q, "state"));
        o.addProperty("note", str(q, "note"));
        return o;
    }

    // ------------------------------------------------------------------------------------ 图文 / 评论

    private static void registerMicinfo(StubServer s) {
        s.route("fcmatrix/Micinfo/add", r -> {
            int memberId = loggedIn(r);
            String content = r.str("content", "").trim();
            String img = idList(r.str("img", ""));
            if (content.isEmpty() && img.isEmpty()) {
                throw new ApiError(500, "请输入内容或选择图片");
            }
            synchronized (s.data) {
                int matrixId = publisher(s, memberId);
                int groupId = r.integer("group_id", 0);
                int topicId = r.integer("topic_id", 0);
                checkClass(s, groupId, topicId);
                JsonObject p = new JsonObject();
                p.addProperty("id", s.nextId("micinfos", "id"));
                p.addProperty("matrix_id", matrixId);
                p.addProperty("member_id", memberId);
                p.addProperty("content", content);
                p.addProperty("img", img);
                p.addProperty("group_id", groupId);
                p.addProperty("topic_id", topicId);
                p.addProperty("tag_ids", idList(r.str("tag_ids", "")));
                p.addProperty("position", r.str("position", ""));
                p.addProperty("scan_num", 0);
                p.addProperty("state", 2);
                p.addProperty("status", 1);
                p.addProperty("note", "");
                p.addProperty("create_time", now());
                s.list("micinfos").add(p);
            }
            return StubServer.msg("发布成功");
        });
        s.route("fcmatrix/Micinfo/update", r -> {
            synchronized (s.data) {
                JsonObject p = s.find("micinfos", "id", r.integer("id"));
                int groupId = r.integer("group_id", 0);
                int topicId = r.integer("topic_id", 0);
                checkClass(s, groupId, topicId);
                p.addProperty("content", r.str("content", str(p, "content")));
                p.addProperty("img", idList(r.str("img", str(p, "img"))));
                // The editor sends the place only when one was picked (null fields are left out).
                p.addProperty("position", r.str("position", str(p, "position")));
                p.addProperty("group_id", groupId);
                p.addProperty("topic_id", topicId);
                p.addProperty("tag_ids", idList(r.str("tag_ids", "")));
                if (num(p, "state") == 3) {
                    // A post sent back for changes goes to review again.
                    p.addProperty("state", 1);
                    p.addProperty("status", 1);
                    p.addProperty("note", "");
                }
            }
            return StubServer.msg("修改成功");
        });
        s.route("fcmatrix/Micinfo/details", r -> {
            int memberId = r.integer("member_id", 0);
            synchronized (s.data) {
                JsonObject p = s.find("micinfos", "id", r.integer("mic_id"));
                JsonObject o = micItem(s, p, memberId);
                o.addProperty("scan_num", num(p, "scan_num"));
                o.addProperty("group_id", num(p, "group_id"));
                JsonObject g = byId(s, "community_groups", num(p, "group_id"));
                o.addProperty("group_name", g == null ? "" : str(g, "name"));
                o.add("tag_list", tagList(s, str(p, "tag_ids")));
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Micinfo/getList", r -> {
            int memberId = r.integer("member_id", 0);
            int matrixId = r.integer("matrix_id", 0);
            int page = r.integer("page", 1);
            synchronized (s.data) {
                List<JsonElement> rows = micPage(s, memberId, page,
                        p -> matrixId <= 0 || num(p, "matrix_id") == matrixId);
                if (matrixId <= 0) {
                    insertAds(s, "micinfo", page, rows, ad -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("is_adv", 1);
                        o.addProperty("style", str(ad, "style"));
                        o.add("data", ad.get("data"));
                        o.addProperty("img", "");
                        o.add("like_users", new JsonArray());
                        o.add("comments", new JsonArray());
                        return o;
                    });
                }
                return StubServer.ok(listData(rows));
            }
        });
        s.route("fcmatrix/Micinfo/getClassList", r -> {
            int memberId = r.integer("member_id", 0);
            int id = r.integer("id");
            String key = r.integer("cls_type") == 1 ? "group_id" : "topic_id";
            synchronized (s.data) {
                s.find(key.equals("group_id") ? "community_groups" : "community_topics", "id", id);
                List<JsonElement> rows = micPage(s, memberId, r.integer("page", 1), p -> num(p, key) == id);
                return StubServer.ok(listData(rows));
            }
        });
        s.route("fcmatrix/Micinfo/addScan", r -> {
            synchronized (s.data) {
                JsonObject p = s.find("micinfos", "id", r.integer("mic_id"));
                p.addProperty("scan_num", num(p, "scan_num") + 1);
            }
            return StubServer.msg("操作成功");
        });
        s.route("fcmatrix/Micinfo/like", r -> {
            int memberId = loggedIn(r);
            synchronized (s.data) {
                JsonObject p = s.find("micinfos", "id", r.integer("mic_id"));
                boolean liked = toggle(s, "mic_likes", "mic_id", num(p, "id"), memberId);
                JsonObject o = new JsonObject();
                o.addProperty("like_id", liked ? 1 : 0);
                JsonObject env = StubServer.ok(o);
                env.addProperty("msg", liked ? "点赞成功" : "已取消点赞");
                return env;
            }
        });

        s.route("fcmatrix/Comment/add", r -> {
            int memberId = loggedIn(r);
            String content = r.str("content", "").trim();
            if (content.isEmpty()) {
                throw new ApiError(500, "评论内容不能为空");
            }
            synchronized (s.data) {
                JsonObject p = s.find("micinfos", "id", r.integer("mic_id"));
                int pid = r.integer("pid", 0);
                if (pid > 0 && num(s.find("mic_comments", "comment_id", pid), "mic_id") != num(p, "id")) {
                    throw new ApiError(500, "回复的评论不存在");
                }
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", s.nextId("mic_comments", "comment_id"));
                c.addProperty("mic_id", num(p, "id"));
                c.addProperty("member_id", memberId);
                c.addProperty("content", content);
                c.addProperty("pid", pid);
                c.addProperty("create_time", now());
                s.list("mic_comments").add(c);
            }
            return StubServer.msg("评论成功");
        });
        s.route("fcmatrix/Comment/getList", r -> {
            synchronized (s.data) {
                int micId = num(s.find("micinfos", "id", r.integer("mic_id")), "id");
                int viewer = r.integer("member_id", 0);
                List<JsonElement> rows = new ArrayList<>();
                // A comment the viewer reported (or hid) is no longer shown to them.
                for (JsonObject c : sorted(s, "mic_comments", c -> num(c, "mic_id") == micId && !reported(s, viewer, c),
                        Comparator.comparing((JsonObject c) -> num(c, "comment_id")).reversed())) {
                    JsonObject who = member(s, num(c, "member_id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("comment_id", num(c, "comment_id"));
                    o.addProperty("member_id", num(c, "member_id"));
                    o.addProperty("member_name", str(who, "name"));
                    o.addProperty("head_pic", str(who, "head_pic"));
                    o.addProperty("object_name", objectName(s, c));
                    o.addProperty("content", str(c, "content"));
                    o.addProperty("create_time", str(c, "create_time"));
                    rows.add(o);
                }
                JsonObject data = listData(StubServer.page(rows, r.integer("page", 1), PAGE_SIZE));
                data.addProperty("comment_num", rows.size());
                return StubServer.ok(data);
            }
        });
    }

    /** One page of public posts (plus the viewer's own), newest first. */
    private static List<JsonElement> micPage(StubServer s, int memberId, int page, Predicate<JsonObject> filter) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject p : sorted(s, "micinfos", p -> filter.test(p) && visible(p, memberId),
                newest("id"))) {
            rows.add(p);
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement p : StubServer.page(rows, page, PAGE_SIZE)) {
            out.add(micItem(s, p.getAsJsonObject(), memberId));
        }
        return out;
    }

    /** A post as MicInfos (and the common part of MicDetailsResp.Details). */
    private static JsonObject micItem(StubServer s, JsonObject p, int memberId) {
        int id = num(p, "id");
        JsonObject author = author(s, p);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("member_id", num(p, "member_id"));
        o.addProperty("member_name", str(author, "name"));
        o.addProperty("head_pic", str(author, "head_pic"));
        o.addProperty("content", str(p, "content"));
        o.addProperty("img", str(p, "img"));
        o.addProperty("create_time", str(p, "create_time"));
        o.addProperty("position", str(p, "position"));
        o.addProperty("topic_id", num(p, "topic_id"));
        JsonObject t = byId(s, "community_topics", num(p, "topic_id"));
        o.addProperty("topic_name", t == null ? "" : str(t, "name"));
        o.addProperty("like_num", count(s, "mic_likes", "mic_id", id));
        o.addProperty("is_like", has(s, "mic_likes", "mic_id", id, memberId) ? 1 : 0);
        // The latest likers, oldest of them first (the app appends new ones at the end).
        List<JsonObject> likes = sorted(s, "mic_likes", l -> num(l, "mic_id") == id, (a, b) -> 0);
        JsonArray likeUsers = new JsonArray();
        for (JsonObject l : likes.subList(Math.max(0, likes.size() - LIKE_USERS), likes.size())) {
            JsonObject u = new JsonObject();
            u.addProperty("member_id", num(l, "member_id"));
            u.addProperty("head_pic", str(member(s, num(l, "member_id")), "head_pic"));
            likeUsers.add(u);
        }
        o.add("like_users", likeUsers);
        List<JsonObject> comments = sorted(s, "mic_comments", c -> num(c, "mic_id") == id,
                Comparator.comparing((JsonObject c) -> num(c, "comment_id")));
        JsonArray preview = new JsonArray();
        for (JsonObject c : comments.subList(Math.max(0, comments.size() - COMMENT_PREVIEW), comments.size())) {
            JsonObject u = new JsonObject();
            u.addProperty("comment_id", num(c, "comment_id"));
            u.addProperty("member_name", str(member(s, num(c, "member_id")), "name"));
            u.addProperty("object_name", objectName(s, c));
            u.addProperty("content", str(c, "content"));
            preview.add(u);
        }
        o.add("comments", preview);
        o.addProperty("status", num(p, "status"));
        o.addProperty("state", num(p, "state"));
        o.addProperty("note", str(p, "note"));
        o.addProperty("is_adv", 0);
        return o;
    }

    /** The name of the member a reply answers, "" for a top-level comment. */
    private static String objectName(StubServer s, JsonObject c) {
        JsonObject parent = num(c, "pid") > 0 ? byKey(s, "mic_comments", "comment_id", num(c, "pid")) : null;
        return parent == null ? "" : str(member(s, num(parent, "member_id")), "name");
    }

    // ------------------------------------------------------------------------------------ 社区用户 / 圈子 / 话题

    private static void registerCommunity(StubServer s) {
        s.route("fcmatrix/Community/register", r -> {
            int memberId = loggedIn(r);
            synchronized (s.data) {
                JsonObject cm = byKey(s, "community_members", "member_id", memberId);
                if (cm != null && num(cm, "status") != 1) {
                    throw new ApiError(500, "您已被禁止注册社区用户");
                }
                if (cm == null) {
                    cm = new JsonObject();
                    cm.addProperty("member_id", memberId);
                    cm.addProperty("matrix_id", ownMatrixOrNew(s, memberId));
                    cm.addProperty("status", 1);
                    cm.addProperty("create_time", now());
                    s.list("community_members").add(cm);
                }
                // Registering again finds the community already opened.
                JsonObject o = new JsonObject();
                o.addProperty("matrix_id", String.valueOf(num(cm, "matrix_id")));
                JsonObject env = StubServer.ok(o);
                env.addProperty("msg", "注册成功");
                return env;
            }
        });
        s.route("fcmatrix/Community/getColumn", r -> {
            int memberId = r.integer("member_id", 0);
            synchronized (s.data) {
                JsonObject o = new JsonObject();
                JsonObject cm = memberId > 0 ? byKey(s, "community_members", "member_id", memberId) : null;
                int matrixId = cm != null && num(cm, "status") == 1 ? num(cm, "matrix_id") : 0;
                JsonObject m = matrix(s, matrixId);
                o.addProperty("matrix_id", matrixId);
                // 1 个人, 2 机构, 0 not a community user.
                o.addProperty("matrix_attr", m == null ? 0 : "机构".equals(str(m, "matrix_type")) ? 2 : 1);
                o.add("column_list", s.list("community_columns"));
                JsonArray groups = new JsonArray();
                for (JsonElement e : s.list("community_groups")) {
                    JsonObject g = e.getAsJsonObject();
                    JsonObject x = new JsonObject();
                    x.addProperty("id", num(g, "id"));
                    x.addProperty("name", str(g, "name"));
                    x.addProperty("img", str(g, "img"));
                    groups.add(x);
                }
                o.add("groups", groups);
                // The hottest topics: most participants first.
                JsonArray topics = new JsonArray();
                for (JsonObject t : sorted(s, "community_topics", t -> true,
                        Comparator.comparing((JsonObject t) -> participants(s, num(t, "id"))).reversed()
                                .thenComparing(t -> num(t, "id")))) {
                    if (topics.size() == PAGE_SIZE) {
                        break;
                    }
                    JsonObject x = new JsonObject();
                    x.addProperty("id", num(t, "id"));
                    x.addProperty("name", str(t, "name"));
                    topics.add(x);
                }
                o.add("topic_list", topics);
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Group/getList", r -> {
            synchronized (s.data) {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonElement e : s.list("community_groups")) {
                    JsonObject x = new JsonObject();
                    x.addProperty("id", num(e.getAsJsonObject(), "id"));
                    x.addProperty("name", str(e.getAsJsonObject(), "name"));
                    rows.add(x);
                }
                return StubServer.ok(listData(StubServer.page(rows, r.integer("page", 1), PAGE_SIZE)));
            }
        });
        s.route("fcmatrix/Group/follow", r -> {
            int memberId = loggedIn(r);
            synchronized (s.data) {
                JsonObject g = s.find("community_groups", "id", r.integer("group_id"));
                boolean followed = toggle(s, "community_group_follows", "group_id", num(g, "id"), memberId);
                return StubServer.msg(followed ? "关注成功" : "取消成功");
            }
        });
        s.route("fcmatrix/Topic/getList", r -> {
            synchronized (s.data) {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject t : sorted(s, "community_topics", t -> true,
                        Comparator.comparing((JsonObject t) -> str(t, "create_time")).reversed())) {
                    JsonObject x = new JsonObject();
                    x.addProperty("id", num(t, "id"));
                    x.addProperty("name", str(t, "name"));
                    x.addProperty("num", participants(s, num(t, "id")));
                    rows.add(x);
                }
                return StubServer.ok(listData(StubServer.page(rows, r.integer("page", 1), PAGE_SIZE)));
            }
        });
    }

    /** The account a new community user gets: the one the member owns, or a new personal account. */
    private static int ownMatrixOrNew(StubServer s, int memberId) {
        JsonObject own = byKey(s, "matrix", "member_id", memberId);
        if (own != null) {
            return num(own, "matrix_id");
        }
        JsonObject who = member(s, memberId);
        JsonObject m = new JsonObject();
        int id = s.nextId("matrix", "matrix_id");
        m.addProperty("matrix_id", id);
        m.addProperty("matrix_name", str(who, "name"));
        m.addProperty("member_id", memberId);
        m.addProperty("matrix_logo", str(who, "head_pic"));
        m.addProperty("matrix_background", s.baseUrl + "/static/matrix_bg" + id + ".png");
        m.addProperty("matrix_intro", "");
        m.addProperty("matrix_type", "个人");
        m.addProperty("field_id", 5);
        m.addProperty("area_code", "330100");
        m.addProperty("district_code", "330102");
        m.addProperty("plate_type", "matrix");
        m.addProperty("identify", 0);
        m.addProperty("identify_notes", "");
        m.addProperty("scan_num", 0);
        m.addProperty("like_num", 0);
        m.addProperty("coin_number", 0);
        m.addProperty("type_icon", s.baseUrl + "/static/type1.png");
        m.addProperty("status", 1);
        s.list("matrix").add(m);
        return id;
    }

    /** Distinct members who posted (pictures or short videos) under a topic. */
    private static int participants(StubServer s, int topicId) {
        Set<Integer> who = new HashSet<>();
        for (String list : new String[]{"micinfos", "shorts"}) {
            for (JsonElement e : s.list(list)) {
                if (num(e.getAsJsonObject(), "topic_id") == topicId) {
                    who.add(num(e.getAsJsonObject(), "member_id"));
                }
            }
        }
        return who.size();
    }

    // ------------------------------------------------------------------------------------ 短视频

    private static void registerShort(StubServer s) {
        s.route("fcmatrix/Short/getList", r -> {
            int page = r.integer("page", 1);
            int size = Math.max(1, r.integer("page_size", PAGE_SIZE));
            synchronized (s.data) {
                List<JsonElement> rows = shortPage(s, 0, page, size, p -> true,
                        newest("video_id"));
                insertAds(s, "short", page, rows, ad -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("is_adv", 1);
                    o.add("data", ad.get("data"));
                    return o;
                });
                return StubServer.ok(listData(rows));
            }
        });
        s.route("fcmatrix/Short/getMatrixList", r -> {
            int matrixId = r.integer("matrix_id");
            synchronized (s.data) {
                s.find("matrix", "matrix_id", matrixId);
                return StubServer.ok(toArray(shortPage(s, r.integer("member_id", 0), r.integer("page", 1), PAGE_SIZE,
                        p -> num(p, "matrix_id") == matrixId,
                        newest("video_id"))));
            }
        });
        s.route("fcmatrix/Short/getClassList", r -> {
            int memberId = r.integer("member_id", 0);
            int id = r.integer("id");
            boolean group = r.integer("cls_type") == 1;
            int type = r.integer("type", 1);
            // 1 全部 (publishing order), 2 最新 (by time), 3 最热 (by plays).
            Comparator<JsonObject> order = type == 3
                    ? Comparator.comparing((JsonObject p) -> num(p, "scan_num")).reversed()
                    : type == 2
                    ? newest("video_id")
                    : Comparator.comparing((JsonObject p) -> num(p, "video_id")).reversed();
            synchronized (s.data) {
                s.find(group ? "community_groups" : "community_topics", "id", id);
                String key = group ? "group_id" : "topic_id";
                JsonObject o = new JsonObject();
                o.addProperty("is_follow", group && has(s, "community_group_follows", "group_id", id, memberId) ? 1 : 0);
                o.addProperty("join_num", group ? count(s, "community_group_follows", "group_id", id) : participants(s, id));
                o.add("list", toArray(shortPage(s, memberId, r.integer("page", 1), PAGE_SIZE,
                        p -> num(p, key) == id, order)));
                return StubServer.ok(o);
            }
        });
        s.route("fcmatrix/Short/add", r -> {
            int memberId = loggedIn(r);
            String src = r.str("video_src", "");
            if (src.isEmpty()) {
                throw new ApiError(500, "请上传视频");
            }
            synchronized (s.data) {
                int matrixId = publisher(s, memberId);
                int groupId = r.integer("group_id", 0);
                int topicId = r.integer("topic_id", 0);
                checkClass(s, groupId, topicId);
                JsonObject v = new JsonObject();
                v.addProperty("video_id", s.nextId("shorts", "video_id"));
                v.addProperty("matrix_id", matrixId);
                v.addProperty("member_id", memberId);
                v.addProperty("video_title", r.str("title", ""));
                v.addProperty("video_intro", r.str("intro", ""));
                v.addProperty("img", r.str("img", ""));
                v.addProperty("video_src", src);
                v.addProperty("video_width", r.str("video_width", ""));
                v.addProperty("video_height", r.str("video_height", ""));
                v.addProperty("position", r.str("position", ""));
                v.addProperty("longitude", r.number("longitude", 0));
                v.addProperty("latitude", r.number("latitude", 0));
                v.addProperty("group_id", groupId);
                v.addProperty("topic_id", topicId);
                v.addProperty("tag_ids", idList(r.str("tag_ids", "")));
                v.addProperty("scan_num", 0);
                v.addProperty("state", 2);
                v.addProperty("status", 1);
                v.addProperty("note", "");
                v.addProperty("create_time", now());
                s.list("shorts").add(v);
            }
            return StubServer.msg("发布成功");
        });
        s.route("fcmatrix/Short/update", r -> {
            synchronized (s.data) {
                JsonObject v = s.find("shorts", "video_id", r.integer("video_id"));
                int groupId = r.integer("group_id", 0);
                int topicId = r.integer("topic_id", 0);
                checkClass(s, groupId, topicId);
                for (String[] k : new String[][]{{"title", "video_title"}, {"intro", "video_intro"}, {"img", "img"},
                        {"video_src", "video_src"}, {"video_width", "video_width"}, {"video_height", "video_height"}}) {
                    v.addProperty(k[1], r.str(k[0], str(v, k[1])));
                }
                v.addProperty("position", r.str("position", ""));
                v.addProperty("group_id", groupId);
                v.addProperty("topic_id", topicId);
                v.addProperty("tag_ids", idList(r.str("tag_ids", "")));
                if (num(v, "state") == 3) {
                    v.addProperty("state", 1);
                    v.addProperty("status", 1);
                    v.addProperty("note", "");
                }
            }
            return StubServer.msg("修改成功");
        });
    }

    /** One page of short videos as VideoItem rows. */
    private static List<JsonElement> shortPage(StubServer s, int memberId, int page, int size,
                                               Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonElement> rows = new ArrayList<>(sorted(s, "shorts", v -> filter.test(v) && visible(v, memberId), order));
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : StubServer.page(rows, page, size)) {
            JsonObject v = e.getAsJsonObject();
            JsonObject m = matrix(s, num(v, "matrix_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", num(v, "video_id"));
            o.addProperty("name", str(v, "video_title"));
            o.addProperty("video_img", str(v, "img"));
            o.addProperty("matrix_img", m == null ? "" : str(m, "matrix_logo"));
            o.addProperty("scan_num", num(v, "scan_num"));
            o.addProperty("position", str(v, "position"));
            o.addProperty("topic_id", num(v, "topic_id"));
            JsonObject t = byId(s, "community_topics", num(v, "topic_id"));
            o.addProperty("topic_name", t == null ? "" : str(t, "name"));
            o.addProperty("video_width", str(v, "video_width"));
            o.addProperty("video_height", str(v, "video_height"));
            o.addProperty("is_adv", 0);
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------------------------ helpers

    /** The member making the request; 0 means nobody is logged in. */

    /** The community account a member publishes with; refuses members who are not (or no longer) community users. */
    private static int publisher(StubServer s, int memberId) {
        JsonObject cm = byKey(s, "community_members", "member_id", memberId);
        if (cm == null) {
            throw new ApiError(500, "请先注册社区用户");
        }
        if (num(cm, "status") != 1) {
            throw new ApiError(500, "您的社区账号已被禁用");
        }
        return num(cm, "matrix_id");
    }

    private static void checkClass(StubServer s, int groupId, int topicId) {
        if (groupId > 0) {
            s.find("community_groups", "id", groupId);
        }
        if (topicId > 0) {
            s.find("community_topics", "id", topicId);
        }
    }

    /** Public (reviewed) items, and everything of the viewer's own. */
    private static boolean visible(JsonObject item, int memberId) {
        return num(item, "state") == 2 || (memberId > 0 && num(item, "member_id") == memberId);
    }

    /** Puts the ads of place due on this page at their index. */
    private static void insertAds(StubServer s, String place, int page, List<JsonElement> rows,
                                  Function<JsonObject, JsonObject> asItem) {
        for (JsonObject ad : sorted(s, "community_ads", a -> place.equals(str(a, "place")) && num(a, "page") == page,
                Comparator.comparing((JsonObject a) -> num(a, "index")))) {
            if (!rows.isEmpty()) {
                rows.add(Math.min(num(ad, "index"), rows.size()), asItem.apply(ad));
            }
        }
    }

    /** Adds or removes the (key = id, member_id) row; true when it is there afterwards. */
    private static boolean toggle(StubServer s, String list, String key, int id, int memberId) {
        JsonArray rows = s.list(list);
        for (int i = 0; i < rows.size(); i++) {
            JsonObject o = rows.get(i).getAsJsonObject();
            if (num(o, key) == id && num(o, "member_id") == memberId) {
                rows.remove(i);
                return false;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty(key, id);
        o.addProperty("member_id", memberId);
        o.addProperty("create_time", now());
        rows.add(o);
        return true;
    }

    private static boolean has(StubServer s, String list, String key, int id, int memberId) {
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, key) == id && num(o, "member_id") == memberId) {
                return true;
            }
        }
        return false;
    }

    private static int count(StubServer s, String list, String key, int id) {
        int n = 0;
        for (JsonElement e : s.list(list)) {
            if (num(e.getAsJsonObject(), key) == id) {
                n++;
            }
        }
        return n;
    }

    /** Whether the member follows the account (the matrix part's follow list). */
    private static boolean followsMatrix(StubServer s, int memberId, int matrixId) {
        return memberId > 0 && has(s, "follows", "matrix_id", matrixId, memberId);
    }

    /** The tags named by a comma list of ids, as GroupResp rows. */
    private static JsonArray tagList(StubServer s, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonElement e : s.list("tags")) {
                JsonObject t = e.getAsJsonObject();
                if (!id.trim().isEmpty() && str(t, "tag_id").equals(id.trim())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(t, "tag_id"));
                    o.addProperty("name", str(t, "tag_name"));
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** A post's author as shown: its account's name and logo. */
    private static JsonObject author(StubServer s, JsonObject item) {
        JsonObject m = matrix(s, num(item, "matrix_id"));
        if (m == null) {
            return member(s, num(item, "member_id"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", str(m, "matrix_name"));
        o.addProperty("head_pic", str(m, "matrix_logo"));
        return o;
    }

    /** A member's name and avatar: the user's nickname, else the name of the account they own. */
    private static JsonObject member(StubServer s, int memberId) {
        JsonObject o = new JsonObject();
        JsonObject u = byKey(s, "users", "member_id", memberId);
        JsonObject m = u == null ? byKey(s, "matrix", "member_id", memberId) : null;
        if (u != null) {
            String nick = str(u, "member_nickname");
            o.addProperty("name", nick.isEmpty() ? str(u, "member_name") : nick);
            o.addProperty("head_pic", str(u, "head_pic"));
        } else if (m != null) {
            o.addProperty("name", str(m, "matrix_name"));
            o.addProperty("head_pic", str(m, "matrix_logo"));
        } else {
            o.addProperty("name", "用户" + memberId);
            o.addProperty("head_pic", s.baseUrl + "/static/avatar.png");
        }
        return o;
    }

    private static JsonObject matrix(StubServer s, int matrixId) {
        return matrixId > 0 ? byKey(s, "matrix", "matrix_id", matrixId) : null;
    }

    private static JsonObject byId(StubServer s, String list, int id) {
        return id > 0 ? byKey(s, list, "id", id) : null;
    }

    private static JsonObject byKey(StubServer s, String list, String key, int value) {
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, key) == value) {
                return o;
            }
        }
        return null;
    }

    /** Newest first: by create_time, then by id among items of the same minute. */
    private static Comparator<JsonObject> newest(String idKey) {
        return Comparator.comparing((JsonObject o) -> str(o, "create_time"))
                .thenComparing(o -> num(o, idKey)).reversed();
    }

    /** Whether the member reported (or hid) the comment. */
    private static boolean reported(StubServer s, int memberId, JsonObject comment) {
        for (JsonElement e : s.list("reports")) {
            JsonObject o = e.getAsJsonObject();
            if (memberId > 0 && num(o, "member_id") == memberId && num(o, "comment_id") == num(comment, "comment_id")) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> sorted(StubServer s, String list, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(order);
        return out;
    }

    private static JsonObject listData(Iterable<JsonElement> rows) {
        JsonObject o = new JsonObject();
        o.add("list", toArray(rows));
        return o;
    }

    private static JsonArray toArray(Iterable<JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) {
            a.add(e);
        }
        return a;
    }

    /** "3,5," or " 3, 5" → "3,5". */
    private static String idList(String s) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                b.append(b.length() == 0 ? "" : ",").append(part.trim());
            }
        }
        return b.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
