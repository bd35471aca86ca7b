/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of circles
 * (FBlog): tags and rooms, following a room, its topics and their replies, comments and praises.
 *
 * State: stubs/server/circles.json (tags, rooms, follows, topics, comments, praises). A room is
 * followed by an account that has a follow of status 1 in it (0: waiting for an administrator).
 * A room's administrators ("admins") and tags ("tags") are JSON text, as the app's Room reads them.
 */
package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static ucux.server.InfoApi.addComment;
import static ucux.server.InfoApi.ci;
import static ucux.server.InfoApi.commentsAfter;
import static ucux.server.InfoApi.commentsOf;
import static ucux.server.InfoApi.delComment;
import static ucux.server.InfoApi.list;
import static ucux.server.InfoApi.objects;
import static ucux.server.InfoApi.praise;
import static ucux.server.InfoApi.praisesOf;

final class CircleApi {

    private static final String FILE = "circles";
    /** Follow status of a member, and of one waiting for an administrator. */
    private static final int FOLLOWING = 1;
    private static final int WAITING = 0;

    private CircleApi() {
    }

    static void register(StandInApiServer s) {
        registerRooms(s);
        registerTopics(s);
    }

    // region rooms and following

    private static void registerRooms(StandInApiServer s) {
        s.on("FBlog/GetTagAndRooms", c -> {
            synchronized (s.data(FILE)) {
                JSONObject tr = new JSONObject(true);
                List<JSONObject> tags = objects(list(s, FILE, "Tags"));
                tags.sort(Comparator.comparingInt(t -> t.getIntValue("SNO")));
                tr.put("Tags", tags);
                JSONArray rooms = new JSONArray();
                for (JSONObject r : objects(list(s, FILE, "Rooms"))) {
                    if (rooms.size() == c.qInt("count", 20)) break;
                    if (r.getIntValue("status") == 1 && follow(s, r.getLongValue("RoomID"), c.uid()) == null) {
                        rooms.add(roomSeenBy(s, r, c.uid()));
                    }
                }
                tr.put("Rooms", rooms);
                return tr;
            }
        });
        s.on("FBlog/GetMyFollowRooms", c -> {
            long maxId = c.qLong("maxId", 0);
            JSONArray rooms = new JSONArray();
            synchronized (s.data(FILE)) {
                for (JSONObject r : objects(list(s, FILE, "Rooms"))) {
                    if (rooms.size() == c.qInt("count", 20)) break;
                    if (maxId > 0 && r.getLongValue("RoomID") <= maxId) continue;
                    if (isFollowing(s, r.getLongValue("RoomID"), c.uid())) rooms.add(roomSeenBy(s, r, c.uid()));
                }
            }
            return rooms;
        });
        s.on("FBlog/GetRecommendRooms", c -> {
            JSONArray rooms = new JSONArray();
            synchronized (s.data(FILE)) {
                for (JSONObject r : objects(list(s, FILE, "Rooms"))) {
                    if (rooms.size() == c.qInt("count", 5)) break;
                    if (r.getBooleanValue("Recommend") && r.getIntValue("status") == 1
                            && !isFollowing(s, r.getLongValue("RoomID"), c.uid())) rooms.add(roomSeenBy(s, r, c.uid()));
                }
            }
            return rooms;
        });
        s.on("FBlog/GetRoomsByKeyword", c -> {
            String k = c.q("keyword") == null ? "" : c.q("keyword");
            JSONArray rooms = new JSONArray();
            synchronized (s.data(FILE)) {
                for (JSONObject r : objects(list(s, FILE, "Rooms"))) {
                    if (rooms.size() == c.qInt("maxCount", 20)) break;
                    if (r.getIntValue("status") == 1 && (r.getString("name").contains(k) || k.equals(r.getString("no")))) {
                        rooms.add(roomSeenBy(s, r, c.uid()));
                    }
                }
            }
            return rooms;
        });
        s.on("FBlog/GetRoom", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = roomOrNull(s, c.qLong("roomId", 0));
                return r == null ? null : roomSeenBy(s, r, c.uid());
            }
        });
        s.on("FBlog/GetRoomByGrp", c -> {
            synchronized (s.data(FILE)) {
                for (JSONObject r : objects(list(s, FILE, "Rooms"))) {
                    if (r.getLongValue("GID") == c.qLong("gid", 0)) return roomSeenBy(s, r, c.uid());
                }
                return null;
            }
        });
        s.on("FBlog/ApplyFollow", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = room(s, c.qLong("rid", 0));
                if (follow(s, r.getLongValue("RoomID"), c.uid()) == null) {
                    int policy = r.getIntValue("followPolicy");
                    int status = FOLLOWING;
                    if (r.getIntValue("privacy") != 2) {
                        if (policy == 1) throw new StandInApiServer.Refused("该圈子不允许申请加入,只能管理员手动添加");
                        if (policy == 2 && !String.valueOf(r.getString("invCode")).equals(c.q("inviteCode"))) {
                            throw new StandInApiServer.Refused("验证码不正确");
                        }
                        if (policy == 0) status = WAITING;
                    }
                    addFollow(s, r.getLongValue("RoomID"), c.account, status);
                }
                return roomSeenBy(s, r, c.uid());
            }
        });
        s.on("FBlog/QuitFollow", c -> {
            synchronized (s.data(FILE)) {
                JSONObject f = follow(s, c.qLong("roomId", 0), c.uid());
                if (f != null) list(s, FILE, "Follows").remove(f);
            }
            return null;
        });
        s.on("FBlog/GetRoomFollows", c -> {
            long after = c.qLong("followID", 0);
            JSONArray follows = new JSONArray();
            synchronized (s.data(FILE)) {
                for (JSONObject f : objects(list(s, FILE, "Follows"))) {
                    if (follows.size() == c.qInt("count", 20)) break;
                    if (f.getLongValue("roomID") == c.qLong("roomId", 0) && f.getLongValue("FollowID") > after) follows.add(f);
                }
            }
            return follows;
        });
        s.on("FBlog/ApproveFollow", c -> {
            synchronized (s.data(FILE)) {
                for (JSONObject f : objects(list(s, FILE, "Follows"))) {
                    if (f.getLongValue("FollowID") != c.qLong("followId", 0)) continue;
                    adminOf(s, f.getLongValue("roomID"), c.uid());
                    if ("true".equalsIgnoreCase(c.q("isAgree"))) f.put("status", FOLLOWING);
                    else list(s, FILE, "Follows").remove(f);
                    return f;
                }
                return null;
            }
        });
        s.on("FBlog/AddFollow", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = adminOf(s, c.qLong("roomId", 0), c.uid());
                for (Object uid : c.jsonArray()) {
                    JSONObject account = s.account(((Number) uid).longValue());
                    if (account != null && follow(s, r.getLongValue("RoomID"), account.getLongValue("UID")) == null) {
                        addFollow(s, r.getLongValue("RoomID"), account, FOLLOWING);
                    }
                }
            }
            return null;
        });
        s.on("FBlog/DelFollow", c -> {
            synchronized (s.data(FILE)) {
                adminOf(s, c.qLong("roomId", 0), c.uid());
                JSONObject f = follow(s, c.qLong("roomId", 0), c.qLong("uid", 0));
                if (f != null) list(s, FILE, "Follows").remove(f);
            }
            return null;
        });
        s.on("FBlog/ForbidUser", c -> {
            synchronized (s.data(FILE)) {
                adminOf(s, c.qLong("roomId", 0), c.uid());
                JSONObject f = follow(s, c.qLong("roomId", 0), c.qLong("uid", 0));
                if (f != null) f.put("status", "true".equalsIgnoreCase(c.q("isBan")) ? -2 : FOLLOWING);
            }
            return null;
        });
        s.on("FBlog/ApplyRoom", c -> {
            JSONObject posted = ci(c.json());
            synchronized (s.data(FILE)) {
                JSONObject r = new JSONObject(true);
                long id = s.newId();
                r.put("RoomID", id);
                r.put("GID", posted.getLongValue("GID"));
                r.put("name", posted.getString("name"));
                r.put("desc", posted.getString("desc"));
                r.put("pic", posted.getString("pic") == null ? "" : posted.getString("pic"));
                r.put("remark", posted.getString("remark"));
                r.put("no", String.valueOf(id));
                r.put("privacy", posted.getIntValue("privacy"));
                r.put("followPolicy", posted.getIntValue("followPolicy"));
                r.put("invCode", posted.getString("invCode"));
                r.put("tags", posted.getString("tags"));
                r.put("date", System.currentTimeMillis());
                r.put("admins", JSON.toJSONString(new Object[]{admin(c.account, 1)}));
                r.put("status", 0);
                r.put("Contact", posted.getString("Contact"));
                r.put("Tel", posted.getString("Tel"));
                r.put("AllowAttachType", posted.getString("AllowAttachType"));
                list(s, FILE, "Rooms").add(r);
                addFollow(s, id, c.account, FOLLOWING);
                return roomSeenBy(s, r, c.uid());
            }
        });
        s.on("FBlog/ModifyRoomInfo", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = adminOf(s, c.qLong("roomId", 0), c.uid());
                if (c.q("icon") != null) r.put("pic", c.q("icon"));
                if (c.q("name") != null) r.put("name", c.q("name"));
                if (c.q("rmk") != null) r.put("desc", c.q("rmk"));
            }
            return null;
        });
        s.on("FBlog/ModifyRoomFollowPolicy", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = adminOf(s, c.qLong("roomId", 0), c.uid());
                r.put("followPolicy", c.qInt("getValue", 0));
                if (c.q("invitationCode") != null) r.put("invCode", c.q("invitationCode"));
            }
            return null;
        });
        s.on("FBlog/CloseRoom", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = adminOf(s, c.qLong("roomId", 0), c.uid());
                r.put("status", "true".equalsIgnoreCase(c.q("isClosed")) ? -2 : 1);
                return roomSeenBy(s, r, c.uid());
            }
        });
        s.on("FBlog/AddRoomAdmin", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = adminOf(s, c.qLong("roomId", 0), c.uid());
                JSONObject account = s.account(c.qLong("supervisorId", 0));
                if (account == null) throw new StandInApiServer.Refused("该用户不存在");
                JSONArray admins = JSON.parseArray(r.getString("admins"));
                admins.add(admin(account, 2));
                r.put("admins", admins.toJSONString());
                return roomSeenBy(s, r, c.uid());
            }
        });
        s.on("FBlog/RemoveRoomAdmin", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = adminOf(s, c.qLong("roomId", 0), c.uid());
                JSONArray admins = JSON.parseArray(r.getString("admins"));
                admins.removeIf(a -> ((JSONObject) a).getLongValue("UID") == c.qLong("supervisorId", 0)
                        && ((JSONObject) a).getIntValue("Level") != 1);
                r.put("admins", admins.toJSONString());
                return roomSeenBy(s, r, c.uid());
            }
        });
        s.on("FBlog/TransferRoom", c -> {
            synchronized (s.data(FILE)) {
                JSONObject r = adminOf(s, c.qLong("roomId", 0), c.uid());
                JSONObject account = s.account(c.qLong("uid", 0));
                if (account == null) throw new StandInApiServer.Refused("该用户不存在");
                JSONArray admins = new JSONArray();
                admins.add(admin(account, 1));
                r.put("admins", admins.toJSONString());
                return roomSeenBy(s, r, c.uid());
            }
        });
        s.on("FBlog/GetUserFollows", c -> {
            long uid = c.qLong("uid", 0);
            JSONObject union = new JSONObject(true);
            JSONArray rooms = new JSONArray();
            JSONArray topics = new JSONArray();
            synchronized (s.data(FILE)) {
                for (JSONObject r : objects(list(s, FILE, "Rooms"))) {
                    if (rooms.size() < c.qInt("rmCount", 10) && isFollowing(s, r.getLongValue("RoomID"), uid)) {
                        rooms.add(roomSeenBy(s, r, c.uid()));
                    }
                }
                for (JSONObject t : objects(list(s, FILE, "Topics"))) {
                    if (topics.size() < c.qInt("topicCount", 10) && t.getLongValue("UID") == uid) topics.add(withRoom(s, t));
                }
            }
            union.put("UserFollowRooms", rooms);
            union.put("UserTopics", topics);
            return union;
        });
    }

    private static JSONObject admin(JSONObject account, int level) {
        JSONObject a = new JSONObject(true);
        a.put("UID", account.getLongValue("UID"));
        a.put("UName", account.getString("Name"));
        a.put("UPic", account.getString("Pic") == null ? "" : account.getString("Pic"));
        a.put("Level", level);
        return a;
    }

    private static void addFollow(StandInApiServer s, long roomId, JSONObject account, int status) {
        JSONObject f = new JSONObject(true);
        f.put("FollowID", s.newId());
        f.put("UID", account.getLongValue("UID"));
        f.put("UName", account.getString("Name"));
        f.put("UPic", account.getString("Pic") == null ? "" : account.getString("Pic"));
        f.put("PY", account.getString("PY") == null ? "" : account.getString("PY"));
        f.put("roomID", roomId);
        f.put("status", status);
        list(s, FILE, "Follows").add(f);
    }

    private static JSONObject follow(StandInApiServer s, long roomId, long uid) {
        for (JSONObject f : objects(list(s, FILE, "Follows"))) {
            if (f.getLongValue("roomID") == roomId && f.getLongValue("UID") == uid) return f;
        }
        return null;
    }

    private static boolean isFollowing(StandInApiServer s, long roomId, long uid) {
        JSONObject f = follow(s, roomId, uid);
        return f != null && f.getIntValue("status") == FOLLOWING;
    }

    private static JSONObject roomOrNull(StandInApiServer s, long roomId) {
        for (JSONObject r : objects(list(s, FILE, "Rooms"))) {
            if (r.getLongValue("RoomID") == roomId) return r;
        }
        return null;
    }

    private static JSONObject room(StandInApiServer s, long roomId) throws StandInApiServer.Refused {
        JSONObject r = roomOrNull(s, roomId);
        if (r == null) throw new StandInApiServer.Refused("圈子不存在或已关闭");
        return r;
    }

    /** The room, if the account is one of its administrators; refused otherwise. */
    private static JSONObject adminOf(StandInApiServer s, long roomId, long uid) throws StandInApiServer.Refused {
        JSONObject r = room(s, roomId);
        if (!isAdmin(r, uid)) throw new StandInApiServer.Refused("您不是该圈子的管理员");
        return r;
    }

    private static boolean isAdmin(JSONObject room, long uid) {
        String admins = room.getString("admins");
        if (admins == null || admins.isEmpty()) return false;
        for (Object a : JSON.parseArray(admins)) {
            if (((JSONObject) a).getLongValue("UID") == uid) return true;
        }
        return false;
    }

    /** A copy with the asking account's follow and the room's counts and newest topic. */
    private static JSONObject roomSeenBy(StandInApiServer s, JSONObject r, long uid) {
        JSONObject seen = new JSONObject(true);
        seen.putAll(r);
        long roomId = r.getLongValue("RoomID");
        seen.put("isFollowed", isFollowing(s, roomId, uid));
        int users = 0;
        for (JSONObject f : objects(list(s, FILE, "Follows"))) {
            if (f.getLongValue("roomID") == roomId && f.getIntValue("status") == FOLLOWING) users++;
        }
        seen.put("userCnt", users);
        int topics = 0;
        JSONObject newest = null;
        for (JSONObject t : objects(list(s, FILE, "Topics"))) {
            if (t.getLongValue("RoomID") != roomId || t.getLongValue("PID") > 0) continue;
            topics++;
            if (newest == null) newest = t;
        }
        seen.put("topicCnt", topics);
        if (newest != null) {
            seen.put("NewTopicDesc", newest.getString("UName") + "：" + desc(newest));
            seen.put("NewTopicDate", newest.get("CDate"));
        }
        return seen;
    }

    // endregion

    // region topics, replies, comments and praises

    private static void registerTopics(StandInApiServer s) {
        s.on("FBlog/AddTopic", c -> {
            JSONObject posted = ci(c.json());
            synchronized (s.data(FILE)) {
                long pid = posted.getLongValue("PID");
                JSONObject main = pid > 0 ? topic(s, pid) : null;
                JSONObject r = room(s, main != null ? main.getLongValue("RoomID") : posted.getLongValue("RoomID"));
                if (!isFollowing(s, r.getLongValue("RoomID"), c.uid())) throw new StandInApiServer.Refused("请先加入该圈子");
                long now = System.currentTimeMillis();
                JSONObject t = new JSONObject(true);
                t.put("TopicID", s.newId());
                t.put("RoomID", r.getLongValue("RoomID"));
                t.put("PID", pid);
                t.put("UID", c.uid());
                t.put("UName", c.account.getString("Name"));
                t.put("UPic", c.account.getString("Pic") == null ? "" : c.account.getString("Pic"));
                t.put("ContType", posted.getIntValue("ContType"));
                t.put("Cont", posted.getString("Cont"));
                t.put("Hot", 0);
                t.put("IsTop", false);
                t.put("CDate", now);
                t.put("RplDate", now);
                t.put("PushDate", now);
                int floor = 1;
                if (main != null) {
                    for (JSONObject o : objects(list(s, FILE, "Topics"))) if (o.getLongValue("PID") == pid) floor++;
                    main.put("RplDate", now);
                }
                t.put("FloorNo", floor);
                list(s, FILE, "Topics").add(0, t);
                return topicSeenBy(s, t, c.uid());
            }
        });
        s.on("FBlog/GetMainTopics", c -> {
            long roomId = c.qLong("roomId", 0);
            synchronized (s.data(FILE)) {
                JSONObject r = room(s, roomId);
                List<JSONObject> mains = new ArrayList<>();
                JSONArray tops = new JSONArray();
                for (JSONObject t : objects(list(s, FILE, "Topics"))) {
                    if (t.getLongValue("RoomID") != roomId || t.getLongValue("PID") > 0) continue;
                    if (t.getBooleanValue("IsTop")) tops.add(topicSeenBy(s, t, c.uid()));
                    mains.add(t);
                }
                mains.sort(Comparator.comparingLong((JSONObject t) -> t.getDate("RplDate").getTime()).reversed());
                JSONObject rt = new JSONObject(true);
                rt.put("Room", roomSeenBy(s, r, c.uid()));
                rt.put("MainTopics", after(s, mains, c.qLong("idOfMinRplDate", 0), c.qInt("pageSize", 20), c.uid()));
                rt.put("TopTopics", "true".equalsIgnoreCase(c.q("isFirstPage")) ? tops : new JSONArray());
                return rt;
            }
        });
        s.on("FBlog/GetPerfectTopics", c -> {
            long roomId = c.qLong("roomId", 0);
            List<JSONObject> perfect = new ArrayList<>();
            synchronized (s.data(FILE)) {
                for (JSONObject t : objects(list(s, FILE, "Topics"))) {
                    if (t.getLongValue("RoomID") == roomId && t.getLongValue("PID") == 0 && t.getIntValue("Hot") == 1) perfect.add(t);
                }
                return after(s, perfect, c.qLong("idOfMinRplDate", 0), c.qInt("pageSize", 20), c.uid());
            }
        });
        s.on("FBlog/GetSubTopics", c -> subTopics(s, c, false, false));
        s.on("FBlog/GetSubTopicsByDesending", c -> subTopics(s, c, true, false));
        s.on("FBlog/GetSubTopicsByHost", c -> subTopics(s, c, false, true));
        s.on("FBlog/GetTopic", c -> {
            synchronized (s.data(FILE)) {
                JSONObject t = topicOrNull(s, c.qLong("tid", 0));
                return t == null ? null : topicSeenBy(s, t, c.uid());
            }
        });
        s.on("FBlog/DelTopic", c -> {
            long id = c.qLong("topicId", 0);
            synchronized (s.data(FILE)) {
                JSONObject t = topic(s, id);
                if (t.getLongValue("UID") != c.uid() && !isAdmin(room(s, t.getLongValue("RoomID")), c.uid())) {
                    throw new StandInApiServer.Refused("只有发帖人或管理员可以删除");
                }
                list(s, FILE, "Topics").removeIf(o -> ((JSONObject) o).getLongValue("TopicID") == id
                        || ((JSONObject) o).getLongValue("PID") == id);
            }
            return null;
        });
        s.on("FBlog/SetTopicTop", c -> {
            synchronized (s.data(FILE)) {
                JSONObject t = topic(s, c.qLong("topicId", 0));
                adminOf(s, t.getLongValue("RoomID"), c.uid());
                t.put("IsTop", "true".equalsIgnoreCase(c.q("isTop")));
            }
            return null;
        });
        s.on("FBlog/SetTopicPerfect", c -> {
            synchronized (s.data(FILE)) {
                JSONObject t = topic(s, c.qLong("topicId", 0));
                adminOf(s, t.getLongValue("RoomID"), c.uid());
                t.put("Hot", "true".equalsIgnoreCase(c.q("isTop")) ? 1 : 0);
            }
            return null;
        });
        s.on("FBlog/SetPraise", c -> {
            synchronized (s.data(FILE)) {
                JSONObject t = topic(s, c.qLong("topicId", 0));
                return praise(s, FILE, 0, t.getLongValue("TopicID"), t.getLongValue("UID"), t.getLongValue("RoomID"),
                        c.account, "true".equalsIgnoreCase(c.q("isPraise")));
            }
        });
        s.on("FBlog/AddComment", c -> {
            synchronized (s.data(FILE)) {
                topic(s, ci(c.json()).getLongValue("BID"));
                return addComment(s, FILE, c.json(), c.account);
            }
        });
        s.on("FBlog/GetTopicCommentList", c -> {
            synchronized (s.data(FILE)) {
                return commentsAfter(commentsOf(s, FILE, c.qLong("topicId", 0)), c.qLong("maxId", 0), c.qInt("pageSize", 20));
            }
        });
        s.on("FBlog/DelComment", c -> {
            synchronized (s.data(FILE)) {
                delComment(s, FILE, c.qLong("cmtId", 0), c.uid());
            }
            return null;
        });
        s.on("FBlog/GetUserComments", c -> {
            long uid = c.qLong("uid", 0);
            long roomId = c.qLong("roomId", 0);
            List<JSONObject> found = new ArrayList<>();
            synchronized (s.data(FILE)) {
                for (JSONObject cmt : objects(list(s, FILE, "Comments"))) {
                    if ((roomId == 0 || cmt.getLongValue("BRID") == roomId) && cmt.getLongValue("UID") != uid
                            && (cmt.getLongValue("BUID") == uid || cmt.getLongValue("PUID") == uid)) found.add(cmt);
                }
                return commentsAfter(found, c.qLong("idOfMinCmtDate", 0), c.qInt("pageSize", 20));
            }
        });
        s.on("FBlog/GetUserTopics", c -> {
            long uid = c.qLong("uid", 0);
            long cursor = c.qLong("idOfMinCmtDate", 0);
            JSONArray found = new JSONArray();
            synchronized (s.data(FILE)) {
                for (JSONObject t : objects(list(s, FILE, "Topics"))) {
                    if (found.size() == c.qInt("pageSize", 20)) break;
                    if (t.getLongValue("UID") == uid && (cursor <= 0 || t.getLongValue("TopicID") < cursor)) found.add(withRoom(s, t));
                }
            }
            return found;
        });
    }

    private static JSONArray subTopics(StandInApiServer s, Call c, boolean descending, boolean byHost) throws StandInApiServer.Refused {
        long pid = c.qLong("topicId", 0);
        long cursor = c.qLong("idOfMinCmtDate", 0);
        JSONArray page = new JSONArray();
        synchronized (s.data(FILE)) {
            JSONObject main = topic(s, pid);
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject t : objects(list(s, FILE, "Topics"))) {
                if (t.getLongValue("PID") != pid) continue;
                if (byHost && t.getLongValue("UID") != main.getLongValue("UID")) continue;
                if (descending) replies.add(t);
                else replies.add(0, t);
            }
            for (JSONObject t : replies) {
                if (page.size() == c.qInt("pageSize", 20)) break;
                long id = t.getLongValue("TopicID");
                if (cursor <= 0 || (descending ? id < cursor : id > cursor)) page.add(topicSeenBy(s, t, c.uid()));
            }
        }
        return page;
    }

    /** The topics after the one whose id is the cursor (all for 0), at most size, as the account sees them. */
    private static JSONArray after(StandInApiServer s, List<JSONObject> topics, long cursor, int size, long uid) {
        int from = 0;
        if (cursor > 0) {
            from = topics.size();
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).getLongValue("TopicID") == cursor) from = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject t : topics.subList(from, topics.size())) {
            if (page.size() == size) break;
            page.add(topicSeenBy(s, t, uid));
        }
        return page;
    }

    private static JSONObject topicOrNull(StandInApiServer s, long id) {
        for (JSONObject t : objects(list(s, FILE, "Topics"))) {
            if (t.getLongValue("TopicID") == id) return t;
        }
        return null;
    }

    private static JSONObject topic(StandInApiServer s, long id) throws StandInApiServer.Refused {
        JSONObject t = topicOrNull(s, id);
        if (t == null) throw new StandInApiServer.Refused("帖子不存在或已被删除");
        return t;
    }

    /** A copy with its counts, the asking account's praise, its first comments and praises as JSON text. */
    private static JSONObject topicSeenBy(StandInApiServer s, JSONObject t, long uid) {
        JSONObject seen = new JSONObject(true);
        seen.putAll(t);
        long id = t.getLongValue("TopicID");
        List<JSONObject> praises = praisesOf(s, FILE, id);
        boolean mine = false;
        for (JSONObject p : praises) mine |= p.getLongValue("UID") == uid;
        seen.put("IsPraise", mine);
        seen.put("PraiseCnt", praises.size());
        seen.put("TopPraises", JSON.toJSONString(praises));
        List<JSONObject> cmts = commentsOf(s, FILE, id);
        seen.put("CmtCnt", cmts.size());
        seen.put("TopComments", JSON.toJSONString(cmts.subList(0, Math.min(5, cmts.size()))));
        int replies = 0;
        for (JSONObject o : objects(list(s, FILE, "Topics"))) if (o.getLongValue("PID") == id) replies++;
        seen.put("SubTopicCnt", replies);
        JSONObject f = follow(s, t.getLongValue("RoomID"), t.getLongValue("UID"));
        seen.put("FollowerStatus", f == null ? 0 : f.getIntValue("status"));
        return seen;
    }

    private static JSONObject withRoom(StandInApiServer s, JSONObject t) {
        JSONObject r = roomOrNull(s, t.getLongValue("RoomID"));
        JSONObject tr = new JSONObject(true);
        tr.put("TopicID", t.getLongValue("TopicID"));
        tr.put("RoomID", t.getLongValue("RoomID"));
        tr.put("RoomName", r == null ? "" : r.getString("name"));
        tr.put("RoomPic", r == null ? "" : r.getString("pic"));
        tr.put("Cont", t.getString("Cont"));
        tr.put("ContType", t.getIntValue("ContType"));
        tr.put("PID", t.getLongValue("PID"));
        tr.put("CDate", t.get("CDate"));
        return tr;
    }

    /** The text of a topic's content (a list content: its first part's "Desc"), or nothing. */
    private static String desc(JSONObject t) {
        try {
            JSONObject cont = JSON.parseObject(t.getString("Cont"));
            if (cont.getString("Desc") != null) return cont.getString("Desc");
            JSONArray parts = cont.getJSONArray("Cont");
            String d = parts == null || parts.isEmpty() ? null : JSON.parseObject(parts.getString(0)).getString("Desc");
            return d == null ? "" : d;
        } catch (RuntimeException e) {
            return "";
        }
    }

    // endregion
}
