/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of notices and
 * homework (Info), and of the class space (DNS). Circles are in CircleApi, albums in AlbumApi.
 *
 * State: stubs/server/notices.json (info types, notices, their receivers' records, comments,
 * praises; a notice marked 收藏 is kept among the account's favourites of favorites.json) and
 * stubs/server/dns.json (class-space topics, their comments and praises).
 * A notice's receivers are the members of school.json that its permissions ("rvs") name: one member
 * (Per 1, Param1 the member's MID) or the members of a group of one member type (any other Per).
 */
package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class InfoApi {

    private InfoApi() {
    }

    static void register(StandInApiServer s) {
        registerNotices(s);
        registerDns(s);
    }

    // region notices and homework

    private static void registerNotices(StandInApiServer s) {
        s.on("Info/AddInfo", c -> addInfo(s, c));
        s.on("Info/GetInfoListByReceiverUrl", c -> {
            long gid = c.qLong("gid", 0);
            long minId = c.qLong("minID", 0);
            int size = c.qInt("pSize", 20);
            JSONArray page = new JSONArray();
            synchronized (s.data("notices")) {
                for (JSONObject info : objects(list(s, "notices", "Infos"))) {
                    if (page.size() == size) break;
                    if (minId > 0 && info.getLongValue("infoID") >= minId) continue;
                    if (seenIn(s, info, c.uid(), gid)) page.add(asSeenBy(s, info, c.uid()));
                }
            }
            return page;
        });
        s.on("Info/GetInfoListByPushMsg", c -> {
            JSONArray found = new JSONArray();
            synchronized (s.data("notices")) {
                for (JSONObject msg : objects(c.jsonArray())) {
                    JSONObject info = info(s, ci(msg).getLongValue("InfoID"));
                    if (info != null && mayRead(s, info, c.uid())) found.add(asSeenBy(s, info, c.uid()));
                }
            }
            return found;
        });
        s.on("Info/GetInfo", c -> {
            synchronized (s.data("notices")) {
                JSONObject info = readable(s, c.qLong("infoId", 0), c.uid());
                JSONObject rv = receiver(s, info.getLongValue("infoID"), c.uid());
                if (rv != null && !rv.getBooleanValue("IsRead")) {
                    rv.put("IsRead", true);
                    rv.put("IsRv", true);
                    rv.put("rvDate", System.currentTimeMillis());
                }
                return asSeenBy(s, info, c.uid());
            }
        });
        s.on("Info/SetInfoSign", c -> {
            synchronized (s.data("notices")) {
                JSONObject info = readable(s, c.qLong("infoID", 0), c.uid());
                JSONObject rv = receiver(s, info.getLongValue("infoID"), c.uid());
                if (rv == null) throw new StandInApiServer.Refused("您不是该信息的接收人，无需签收");
                long now = System.currentTimeMillis();
                if (!rv.getBooleanValue("IsRead")) rv.put("rvDate", now);
                rv.put("IsRead", true);
                rv.put("IsRv", true);
                if (!rv.getBooleanValue("IsSign")) {
                    rv.put("IsSign", true);
                    rv.put("signDate", now);
                }
                return null;
            }
        });
        s.on("Info/GetInfoRecMbrs", c -> {
            int status = c.qInt("getValue", 0);
            List<JSONObject> found = new ArrayList<>();
            synchronized (s.data("notices")) {
                JSONObject info = readable(s, c.qLong("infoID", 0), c.uid());
                for (JSONObject rv : receivers(s, info.getLongValue("infoID"))) {
                    boolean read = rv.getBooleanValue("IsRead");
                    boolean signed = rv.getBooleanValue("IsSign");
                    if (status == -1 && read || status == 1 && (!read || signed) || status == 2 && !signed) continue;
                    found.add(rv);
                }
            }
            return indexPage(found, c.qInt("pIndex", 1), c.qInt("pSize", 20));
        });
        s.on("Info/RemindRecMbrs", c -> {
            int opt = c.qInt("optType", 1);
            int sms = c.qInt("rmdType", 0) == 1 ? 1 : 0;
            int reminded = 0;
            synchronized (s.data("notices")) {
                JSONObject info = readable(s, c.qLong("infoID", 0), c.uid());
                for (JSONObject rv : receivers(s, info.getLongValue("infoID"))) {
                    boolean read = rv.getBooleanValue("IsRead");
                    if (opt == 1 && read || opt == 2 && (!read || rv.getBooleanValue("IsSign"))) continue;
                    if (sms == 1) rv.put("IsSendSms", true);
                    reminded++;
                }
            }
            return "已提醒" + reminded + "人";
        });
        s.on("Info/DelInfo", c -> {
            synchronized (s.data("notices")) {
                JSONObject info = readable(s, c.qLong("infoID", 0), c.uid());
                if (info.getLongValue("UID") != c.uid()) throw new StandInApiServer.Refused("只有发送人可以删除该信息");
                list(s, "notices", "Infos").remove(info);
                list(s, "notices", "Receivers").removeAll(receivers(s, info.getLongValue("infoID")));
            }
            return null;
        });
        s.on("Info/RemoveSelfInfoRecMbr", c -> {
            synchronized (s.data("notices")) {
                JSONObject rv = receiver(s, c.qLong("infoId", 0), c.uid());
                if (rv != null) rv.put("Removed", true);
            }
            return null;
        });
        s.on("Info/ClearAllSelfInfoRecMbrs", c -> {
            long gid = c.qLong("gid", 0);
            synchronized (s.data("notices")) {
                for (JSONObject rv : objects(list(s, "notices", "Receivers"))) {
                    if (rv.getLongValue("RvUID") == c.uid() && rv.getLongValue("GID") == gid) rv.put("Removed", true);
                }
            }
            return null;
        });
        s.on("Info/SetInfoPraise", c -> {
            synchronized (s.data("notices")) {
                JSONObject info = readable(s, c.qLong("infoID", 0), c.uid());
                return praise(s, "notices", 0, info.getLongValue("infoID"), info.getLongValue("UID"),
                        info.getLongValue("GID"), c.account, "true".equalsIgnoreCase(c.q("isPraise")));
            }
        });
        s.on("Info/GetInfoPraises", c -> {
            long maxId = c.qLong("maxID", 0);
            JSONArray found = new JSONArray();
            synchronized (s.data("notices")) {
                for (JSONObject p : praisesOf(s, "notices", c.qLong("infoID", 0))) {
                    if (found.size() == c.qInt("pageSize", 20)) break;
                    if (maxId <= 0 || p.getLongValue("praiseID") < maxId) found.add(p);
                }
            }
            return found;
        });
        s.on("Info/SetInfoFav", c -> {
            long infoId = c.qLong("infoID", 0);
            synchronized (s.data("notices")) {
                JSONObject info = readable(s, infoId, c.uid());
                JSONArray favs = list(s, "favorites", "Favorites");
                favs.removeIf(o -> isFavourite((JSONObject) o, infoId, c.uid()));
                if ("true".equalsIgnoreCase(c.q("isFav"))) {
                    // kept as the account's favourite (ContType 101: a notice, its id as BID), newest first
                    JSONObject f = new JSONObject(true);
                    f.put("FavID", s.newId());
                    f.put("UID", c.uid());
                    f.put("Scence", 1);
                    f.put("BID", infoId);
                    f.put("BUID", info.getLongValue("UID"));
                    f.put("BUName", info.getString("author"));
                    f.put("BUPic", info.getString("pic"));
                    f.put("ContType", 101);
                    f.put("Cont", info.getString("cont"));
                    f.put("Date", System.currentTimeMillis());
                    favs.add(0, f);
                }
            }
            return null;
        });
        s.on("Info/AddComment", c -> {
            synchronized (s.data("notices")) {
                JSONObject info = readable(s, ci(c.json()).getLongValue("BID"), c.uid());
                if (!info.getBooleanValue("allowComm")) throw new StandInApiServer.Refused("此信息不允许留言");
                return addComment(s, "notices", c.json(), c.account);
            }
        });
        s.on("Info/GetCommentList", c -> {
            synchronized (s.data("notices")) {
                return commentsAfter(commentsOf(s, "notices", c.qLong("infoID", 0)), c.qLong("minID", 0), c.qInt("pageSize", 20));
            }
        });
        s.on("Info/GetCommentListByUser", c -> {
            long gid = c.qLong("gID", 0);
            List<JSONObject> mine = new ArrayList<>();
            synchronized (s.data("notices")) {
                for (JSONObject cmt : objects(list(s, "notices", "Comments"))) {
                    if (cmt.getLongValue("GID") == gid && (cmt.getLongValue("BUID") == c.uid() || cmt.getLongValue("PUID") == c.uid())
                            && cmt.getLongValue("UID") != c.uid()) mine.add(cmt);
                }
                return commentsAfter(mine, c.qLong("minID", 0), c.qInt("pageSize", 20));
            }
        });
        s.on("Info/DelComment", c -> {
            synchronized (s.data("notices")) {
                delComment(s, "notices", c.qLong("cmtID", 0), c.uid());
            }
            return null;
        });
    }

    private static JSONObject addInfo(StandInApiServer s, Call c) throws StandInApiServer.Refused {
        JSONObject posted = ci(c.json());
        JSONArray rvs = posted.getJSONArray("rvs");
        long now = System.currentTimeMillis();
        JSONObject info = new JSONObject(true);
        synchronized (s.data("notices")) {
            info.put("infoID", s.newId());
            info.put("GID", posted.getLongValue("GID"));
            info.put("UID", c.uid());
            info.put("author", c.account.getString("Name"));
            info.put("pic", c.account.getString("Pic") == null ? "" : c.account.getString("Pic"));
            info.put("date", now);
            info.put("infoTypeID", posted.getIntValue("infoTypeID"));
            info.put("infoTypeName", infoTypeName(s, posted.getIntValue("infoTypeID")));
            info.put("subjectName", posted.getString("subjectName"));
            info.put("desc", posted.getString("desc"));
            info.put("allowComm", posted.getBooleanValue("allowComm"));
            info.put("timer", posted.getBooleanValue("timer"));
            info.put("timerSend", posted.getBooleanValue("timerSend"));
            info.put("timerDate", posted.getString("timerDate"));
            info.put("sign", posted.getBooleanValue("sign"));
            info.put("SendSms", posted.getBooleanValue("SendSms"));
            info.put("Level", posted.getIntValue("Level"));
            info.put("contType", posted.getIntValue("contType"));
            info.put("cont", posted.getString("cont"));
            info.put("rvs", rvs == null ? new JSONArray() : rvs);
            info.put("BGuid", posted.getString("BGuid"));
            info.put("uuid", posted.getString("uuid"));
            List<JSONObject> receivers = receiversOf(s, rvs, c.uid());
            if (receivers.isEmpty()) throw new StandInApiServer.Refused("您忘了选择接收人喔！");
            for (JSONObject m : receivers) {
                JSONObject rv = new JSONObject(true);
                rv.put("RvID", s.newId());
                rv.put("GID", m.getLongValue("GID"));
                rv.put("infoID", info.getLongValue("infoID"));
                rv.put("RvUID", m.getLongValue("UID"));
                rv.put("rvName", m.getString("Name"));
                rv.put("UPic", m.getString("Pic") == null ? "" : m.getString("Pic"));
                rv.put("IsRead", false);
                rv.put("IsRv", false);
                rv.put("IsSign", false);
                rv.put("IsSendSms", false);
                rv.put("IsApp", true);
                rv.put("Removed", false);
                list(s, "notices", "Receivers").add(rv);
            }
            list(s, "notices", "Infos").add(0, info);
            return asSeenBy(s, info, c.uid());
        }
    }

    /** The members (school.json) that the permissions name, one per account, the sender left out. */
    private static List<JSONObject> receiversOf(StandInApiServer s, JSONArray rvs, long sender) {
        Map<Long, JSONObject> byUid = new LinkedHashMap<>();
        if (rvs == null) return new ArrayList<>();
        for (JSONObject per : objects(rvs)) {
            JSONObject p = ci(per);
            for (JSONObject m : schoolMembers(s)) {
                boolean named = p.getIntValue("Per") == 1
                        ? m.getLongValue("MID") == p.getLongValue("Param1")
                        : m.getLongValue("GID") == p.getLongValue("GID")
                        && (p.getLongValue("MTypeID") == 0 || m.getLongValue("MTypeID") == p.getLongValue("MTypeID"));
                if (named && m.getLongValue("UID") != sender) byUid.putIfAbsent(m.getLongValue("UID"), m);
            }
        }
        return new ArrayList<>(byUid.values());
    }

    private static String infoTypeName(StandInApiServer s, int typeId) {
        for (JSONObject t : objects(list(s, "notices", "InfoTypes"))) {
            if (t.getIntValue("InfoTypeID") == typeId) return t.getString("Name");
        }
        return "";
    }

    /** The notice in the account's list of the group: sent by it, or received there and not removed. */
    private static boolean seenIn(StandInApiServer s, JSONObject info, long uid, long gid) {
        if (info.getLongValue("UID") == uid) return info.getLongValue("GID") == gid;
        JSONObject rv = receiver(s, info.getLongValue("infoID"), uid);
        return rv != null && !rv.getBooleanValue("Removed") && (rv.getLongValue("GID") == gid || info.getLongValue("GID") == gid);
    }

    private static boolean mayRead(StandInApiServer s, JSONObject info, long uid) {
        return info.getLongValue("UID") == uid || receiver(s, info.getLongValue("infoID"), uid) != null;
    }

    private static JSONObject info(StandInApiServer s, long infoId) {
        for (JSONObject info : objects(list(s, "notices", "Infos"))) {
            if (info.getLongValue("infoID") == infoId) return info;
        }
        return null;
    }

    /** The notice, if its sender or a receiver asks; refused otherwise. */
    private static JSONObject readable(StandInApiServer s, long infoId, long uid) throws StandInApiServer.Refused {
        JSONObject info = info(s, infoId);
        if (info == null || !mayRead(s, info, uid)) throw new StandInApiServer.Refused("该信息不存在或已被删除");
        return info;
    }

    private static List<JSONObject> receivers(StandInApiServer s, long infoId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject rv : objects(list(s, "notices", "Receivers"))) {
            if (rv.getLongValue("infoID") == infoId) found.add(rv);
        }
        return found;
    }

    private static JSONObject receiver(StandInApiServer s, long infoId, long uid) {
        for (JSONObject rv : receivers(s, infoId)) {
            if (rv.getLongValue("RvUID") == uid) return rv;
        }
        return null;
    }

    /** Whether a favourite of favorites.json is this account's of this notice. */
    private static boolean isFavourite(JSONObject f, long infoId, long uid) {
        return f.getIntValue("ContType") == 101 && f.getLongValue("BID") == infoId && f.getLongValue("UID") == uid;
    }

    /** A copy with the counts of now and the asking account's own praise, favourite and signature. */
    private static JSONObject asSeenBy(StandInApiServer s, JSONObject info, long uid) {
        JSONObject seen = new JSONObject(true);
        seen.putAll(info);
        long infoId = info.getLongValue("infoID");
        int read = 0;
        int signed = 0;
        List<JSONObject> rvs = receivers(s, infoId);
        for (JSONObject rv : rvs) {
            if (rv.getBooleanValue("IsSign")) signed++;
            else if (rv.getBooleanValue("IsRead")) read++;
        }
        JSONObject mine = receiver(s, infoId, uid);
        seen.put("rvSum", rvs.size());
        seen.put("rvCnt", read); // read, not signed
        seen.put("signCnt", signed);
        seen.put("isSign", mine != null && mine.getBooleanValue("IsSign"));
        seen.put("commCnt", commentsOf(s, "notices", infoId).size());
        List<JSONObject> praises = praisesOf(s, "notices", infoId);
        seen.put("praiseCnt", praises.size());
        boolean praised = false;
        for (JSONObject p : praises) praised |= p.getLongValue("UID") == uid;
        seen.put("isPraise", praised);
        boolean fav = false;
        for (JSONObject f : objects(list(s, "favorites", "Favorites"))) fav |= isFavourite(f, infoId, uid);
        seen.put("isFav", fav);
        return seen;
    }

    // endregion

    // region the class space (DNS)

    private static void registerDns(StandInApiServer s) {
        s.on("DNS/AddTopic", c -> {
            synchronized (s.data("dns")) {
                return addDnsTopic(s, ci(c.json()), c.account);
            }
        });
        s.on("DNS/GetTopicList", c -> {
            long gid = c.qLong("gID", 0);
            boolean essence = c.qInt("type", -1) == 1;
            List<JSONObject> tops = new ArrayList<>();
            List<JSONObject> topics = new ArrayList<>();
            synchronized (s.data("dns")) {
                for (JSONObject t : objects(list(s, "dns", "Topics"))) {
                    if (t.getLongValue("GID") != gid || t.getLongValue("PID") > 0) continue;
                    if (essence && t.getIntValue("Hot") != 1) continue;
                    JSONObject seen = dnsTopicSeenBy(s, t, c.uid());
                    if (!essence && t.getBooleanValue("IsTop")) tops.add(seen);
                    else topics.add(seen);
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("TopTopics", c.qLong("moreThanAutoID", 0) > 0 ? new ArrayList<>() : tops);
            wrapper.put("Topics", cursorPage(topics, "ID", c.qLong("moreThanAutoID", 0), c.qInt("pageSize", 20), false));
            return wrapper;
        });
        s.on("DNS/GetSubTopicList", c -> {
            long pid = c.qLong("pid", 0);
            List<JSONObject> replies = new ArrayList<>();
            synchronized (s.data("dns")) {
                for (JSONObject t : objects(list(s, "dns", "Topics"))) {
                    if (t.getLongValue("PID") == pid) replies.add(0, dnsTopicSeenBy(s, t, c.uid()));
                }
            }
            return cursorPage(replies, "ID", c.qLong("moreThanAutoID", 0), c.qInt("pageSize", 20), true);
        });
        s.on("DNS/GetTopicDetail", c -> {
            synchronized (s.data("dns")) {
                return dnsTopicSeenBy(s, dnsTopic(s, c.qLong("topicID", 0)), c.uid());
            }
        });
        s.on("DNS/DeleteTopic", c -> {
            synchronized (s.data("dns")) {
                JSONObject t = dnsTopic(s, c.qLong("topicID", 0));
                if (t.getLongValue("UID") != c.uid() && !isGroupAdmin(s, t.getLongValue("GID"), c.uid())) {
                    throw new StandInApiServer.Refused("只有发帖人或管理员可以删除");
                }
                list(s, "dns", "Topics").removeIf(o -> ((JSONObject) o).getLongValue("ID") == t.getLongValue("ID")
                        || ((JSONObject) o).getLongValue("PID") == t.getLongValue("ID"));
            }
            return null;
        });
        s.on("DNS/SetTopicTop", c -> {
            synchronized (s.data("dns")) {
                dnsTopic(s, c.qLong("tid", 0)).put("IsTop", "true".equalsIgnoreCase(c.q("isTop")));
            }
            return null;
        });
        s.on("DNS/SetTopicPerfect", c -> {
            synchronized (s.data("dns")) {
                dnsTopic(s, c.qLong("tid", 0)).put("Hot", "true".equalsIgnoreCase(c.q("isPerfect")) ? 1 : 0);
            }
            return null;
        });
        s.on("DNS/AddPraise", c -> {
            synchronized (s.data("dns")) {
                JSONObject t = dnsTopic(s, c.qLong("BID", 0));
                return praise(s, "dns", 0, t.getLongValue("ID"), t.getLongValue("UID"), t.getLongValue("GID"), c.account, true);
            }
        });
        s.on("DNS/DelPraise", c -> {
            long id = c.qLong("praiseID", 0);
            synchronized (s.data("dns")) {
                list(s, "dns", "Praises").removeIf(o -> ((JSONObject) o).getLongValue("praiseID") == id
                        && ((JSONObject) o).getLongValue("UID") == c.uid());
            }
            return null;
        });
        s.on("DNS/AddCommModel", c -> {
            JSONObject h5 = ci(c.json());
            synchronized (s.data("dns")) {
                JSONObject t = dnsTopic(s, h5.getLongValue("BID"));
                JSONObject cmt = new JSONObject(true);
                cmt.put("ID", s.newId());
                cmt.put("BID", t.getLongValue("ID"));
                cmt.put("GID", t.getLongValue("GID"));
                cmt.put("UID", c.uid());
                cmt.put("UName", c.account.getString("Name"));
                cmt.put("UPic", c.account.getString("Pic") == null ? "" : c.account.getString("Pic"));
                cmt.put("Content", h5.getString("Content"));
                cmt.put("ContentType", h5.get("contentType"));
                cmt.put("PCommID", h5.getLongValue("PCommID"));
                cmt.put("PUID", h5.getLongValue("PUID"));
                cmt.put("PUName", h5.getString("PUName"));
                cmt.put("PDesc", h5.getString("PDesc"));
                cmt.put("Date", System.currentTimeMillis());
                list(s, "dns", "Comments").add(cmt);
                return cmt;
            }
        });
        s.on("DNS/GetMoreCmtPages", c -> {
            long bid = c.qLong("bid", 0);
            List<JSONObject> found = new ArrayList<>();
            synchronized (s.data("dns")) {
                for (JSONObject cmt : objects(list(s, "dns", "Comments"))) {
                    if (cmt.getLongValue("BID") == bid) found.add(cmt);
                }
            }
            return cursorPage(found, "ID", c.qLong("minPLogID", 0), c.qInt("pageSize", 20), true);
        });
        s.on("DNS/DelComment", c -> {
            long id = c.qLong("plogID", 0);
            synchronized (s.data("dns")) {
                list(s, "dns", "Comments").removeIf(o -> ((JSONObject) o).getLongValue("ID") == id
                        && ((JSONObject) o).getLongValue("UID") == c.uid());
            }
            return null;
        });
        s.on("DNS/GetUserComments", c -> {
            long gid = c.qLong("brID", 0);
            List<JSONObject> found = new ArrayList<>();
            synchronized (s.data("dns")) {
                for (JSONObject cmt : objects(list(s, "dns", "Comments"))) {
                    if (cmt.getLongValue("GID") != gid || cmt.getLongValue("UID") == c.uid()) continue;
                    JSONObject t = dnsTopicOrNull(s, cmt.getLongValue("BID"));
                    if (cmt.getLongValue("PUID") != c.uid() && (t == null || t.getLongValue("UID") != c.uid())) continue;
                    JSONObject asComment = new JSONObject(true);
                    asComment.put("commID", cmt.getLongValue("ID"));
                    asComment.put("BID", cmt.getLongValue("BID"));
                    asComment.put("BRID", gid);
                    asComment.put("GID", gid);
                    asComment.put("BUID", t == null ? 0 : t.getLongValue("UID"));
                    asComment.put("PCommID", cmt.getLongValue("PCommID"));
                    asComment.put("PUID", cmt.getLongValue("PUID"));
                    asComment.put("PUName", cmt.getString("PUName"));
                    asComment.put("PDesc", cmt.getString("PDesc"));
                    asComment.put("UID", cmt.getLongValue("UID"));
                    asComment.put("UName", cmt.getString("UName"));
                    asComment.put("UPic", cmt.getString("UPic"));
                    asComment.put("date", cmt.get("Date"));
                    asComment.put("cont", cmt.getString("Content"));
                    found.add(asComment);
                }
            }
            return commentsAfter(found, c.qLong("minId", 0), c.qInt("pageSize", 20));
        });
        s.on("DNS/GetUserJoinGroups", c -> {
            JSONArray groups = new JSONArray();
            for (JSONObject m : schoolMembers(s)) {
                if (m.getLongValue("UID") != c.uid()) continue;
                JSONObject g = schoolGroup(s, m.getLongValue("GID"));
                if (g == null || !g.getBooleanValue("HasSD")) continue;
                JSONObject ug = new JSONObject(true);
                ug.put("GID", g.getLongValue("GID"));
                ug.put("GTypeID", g.getLongValue("GTypeID"));
                ug.put("GName", g.getString("Name"));
                ug.put("GPic", g.getString("Pic"));
                ug.put("AdmLevel", m.getIntValue("AdmLevel"));
                ug.put("MTypeID", m.getIntValue("MTypeID"));
                ug.put("CUID", m.getLongValue("UID"));
                groups.add(ug);
            }
            return groups;
        });
    }

    /** A posted topic (the GTopicH5 body) kept once for each of its classes; a reply (PID) in its topic's class. */
    private static JSONObject addDnsTopic(StandInApiServer s, JSONObject h5, JSONObject account) throws StandInApiServer.Refused {
        List<Long> gids = new ArrayList<>();
        long pid = h5.getLongValue("PID");
        if (pid > 0) gids.add(dnsTopic(s, pid).getLongValue("GID"));
        else if (h5.getJSONArray("GIDs") != null) gids.addAll(h5.getJSONArray("GIDs").toJavaList(Long.class));
        if (gids.isEmpty()) throw new StandInApiServer.Refused("请选择发布的班级");
        JSONObject topic = null;
        for (long gid : gids) {
            int floor = 1;
            if (pid > 0) {
                for (JSONObject t : objects(list(s, "dns", "Topics"))) if (t.getLongValue("PID") == pid) floor++;
            }
            topic = new JSONObject(true);
            topic.put("GID", gid);
            topic.put("ID", s.newId());
            topic.put("PID", pid);
            topic.put("UID", account.getLongValue("UID"));
            topic.put("UName", account.getString("Name"));
            topic.put("UPic", account.getString("Pic") == null ? "" : account.getString("Pic"));
            topic.put("Content", h5.getString("Content"));
            topic.put("ContentType", h5.getIntValue("ContentType"));
            topic.put("ExtBizType", h5.getIntValue("ExtBizType"));
            topic.put("CDate", System.currentTimeMillis());
            topic.put("FloorNo", floor);
            topic.put("IsTop", false);
            topic.put("Hot", 0);
            list(s, "dns", "Topics").add(0, topic);
        }
        return dnsTopicSeenBy(s, topic, account.getLongValue("UID"));
    }

    private static JSONObject dnsTopicOrNull(StandInApiServer s, long id) {
        for (JSONObject t : objects(list(s, "dns", "Topics"))) {
            if (t.getLongValue("ID") == id) return t;
        }
        return null;
    }

    private static JSONObject dnsTopic(StandInApiServer s, long id) throws StandInApiServer.Refused {
        JSONObject t = dnsTopicOrNull(s, id);
        if (t == null) throw new StandInApiServer.Refused("该帖子不存在或已被删除");
        return t;
    }

    /** A copy with the topic's praises, its last comments (as JSON text) and their counts. */
    private static JSONObject dnsTopicSeenBy(StandInApiServer s, JSONObject t, long uid) {
        JSONObject seen = new JSONObject(true);
        seen.putAll(t);
        // a file of this server in the content (a video's DataUrl ...) is answered at its address
        if (t.getString("Content") != null) seen.put("Content", t.getString("Content").replace("\"/files/", "\"" + s.webSite() + "/files/"));
        List<JSONObject> praises = praisesOf(s, "dns", t.getLongValue("ID"));
        boolean mine = false;
        for (JSONObject p : praises) mine |= p.getLongValue("UID") == uid;
        seen.put("PraiseCnt", praises.size());
        seen.put("PraiseList", JSON.toJSONString(praises));
        seen.put("SelfPraise", mine);
        List<JSONObject> cmts = new ArrayList<>();
        for (JSONObject cmt : objects(list(s, "dns", "Comments"))) {
            if (cmt.getLongValue("BID") == t.getLongValue("ID")) cmts.add(cmt);
        }
        int cmtCnt = cmts.size();
        // a main topic's replies are its sub-topics (PID: its ID), which the app counts into it too
        if (t.getLongValue("PID") == 0) {
            for (JSONObject sub : objects(list(s, "dns", "Topics"))) {
                if (sub.getLongValue("PID") == t.getLongValue("ID")) cmtCnt++;
            }
        }
        seen.put("CmtCnt", cmtCnt);
        seen.put("CmtList", JSON.toJSONString(cmts.subList(Math.max(0, cmts.size() - 5), cmts.size())));
        return seen;
    }

    // endregion

    // region state shared by this part's files

    /** A list of a data file (created empty where the file has none); callers hold the file's lock. */
    static JSONArray list(StandInApiServer s, String file, String name) {
        JSONObject data = s.data(file);
        synchronized (data) {
            JSONArray a = data.getJSONArray(name);
            if (a == null) {
                a = new JSONArray();
                data.put(name, a);
            }
            return a;
        }
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    /** The object with its keys matched without case (the app's own names differ in case from ours). */
    static JSONObject ci(JSONObject o) {
        JSONObject c = new JSONObject(new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));
        c.putAll(o);
        return c;
    }

    /** Members of the school (school.json). */
    static List<JSONObject> schoolMembers(StandInApiServer s) {
        JSONObject school = s.data("school");
        synchronized (school) {
            JSONArray a = school.getJSONArray("Members");
            return a == null ? new ArrayList<>() : objects(a);
        }
    }

    static JSONObject schoolGroup(StandInApiServer s, long gid) {
        JSONObject school = s.data("school");
        synchronized (school) {
            JSONArray a = school.getJSONArray("Groups");
            if (a != null) for (JSONObject g : objects(a)) if (g.getLongValue("GID") == gid) return g;
            return null;
        }
    }

    /** An administrator of the group: a member with an AdmLevel above the plain one. */
    static boolean isGroupAdmin(StandInApiServer s, long gid, long uid) {
        for (JSONObject m : schoolMembers(s)) {
            if (m.getLongValue("GID") == gid && m.getLongValue("UID") == uid && m.getIntValue("AdmLevel") > 1) return true;
        }
        return false;
    }

    /** A page as PageViewModel reads it (pages counted from 1). */
    static JSONObject indexPage(List<?> all, int pageIndex, int pageSize) {
        int index = Math.max(pageIndex, 1);
        int size = pageSize <= 0 ? 20 : pageSize;
        int from = Math.min((index - 1) * size, all.size());
        JSONObject page = new JSONObject(true);
        page.put("PageIndex", index);
        page.put("PageSize", size);
        page.put("Pages", (all.size() + size - 1) / size);
        page.put("TotalRecords", all.size());
        page.put("ViewModelList", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        return page;
    }

    /**
     * A cursor page (TopViewModel) of items in their list order (ids ascending when asc, else
     * descending): those past the cursor id (all of them for cursor 0), at most size.
     */
    static JSONObject cursorPage(List<JSONObject> items, String idKey, long cursor, int size, boolean asc) {
        List<JSONObject> past = new ArrayList<>();
        for (JSONObject item : items) {
            long id = item.getLongValue(idKey);
            if (cursor <= 0 || (asc ? id > cursor : id < cursor)) past.add(item);
        }
        List<JSONObject> page = new ArrayList<>(past.subList(0, Math.min(size, past.size())));
        JSONObject p = StandInApiServer.page(page, page.size() < past.size(),
                page.isEmpty() ? 0 : page.get(page.size() - 1).getLongValue(idKey));
        p.put("TopSize", page.size());
        p.put("IsAsc", asc);
        return p;
    }

    /** A posted comment (the app's Comment body) kept in the file's "Comments" with its id, author and date. */
    static JSONObject addComment(StandInApiServer s, String file, JSONObject posted, JSONObject account) {
        JSONObject p = ci(posted);
        JSONObject cmt = new JSONObject(true);
        cmt.put("commID", s.newId());
        cmt.put("Scence", p.getIntValue("Scence"));
        cmt.put("BID", p.getLongValue("BID"));
        cmt.put("BUID", p.getLongValue("BUID"));
        cmt.put("BRID", p.getLongValue("BRID"));
        cmt.put("GID", p.getLongValue("GID"));
        cmt.put("PCommID", p.getLongValue("PCommID"));
        cmt.put("PUID", p.getLongValue("PUID"));
        cmt.put("PUName", p.getString("PUName"));
        cmt.put("PDesc", p.getString("PDesc"));
        cmt.put("UID", account.getLongValue("UID"));
        cmt.put("UName", p.getString("UName") == null || p.getString("UName").isEmpty() ? account.getString("Name") : p.getString("UName"));
        cmt.put("UPic", account.getString("Pic") == null ? "" : account.getString("Pic"));
        cmt.put("date", System.currentTimeMillis());
        cmt.put("contType", p.getIntValue("contType"));
        cmt.put("cont", p.getString("cont"));
        cmt.put("isDel", false);
        list(s, file, "Comments").add(cmt);
        return cmt;
    }

    static List<JSONObject> commentsOf(StandInApiServer s, String file, long bid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject cmt : objects(list(s, file, "Comments"))) {
            if (cmt.getLongValue("BID") == bid) found.add(cmt);
        }
        return found;
    }

    /** Comments after the cursor commID (0: from the first), oldest first, at most size. */
    static JSONArray commentsAfter(List<JSONObject> comments, long minId, int size) {
        JSONArray page = new JSONArray();
        for (JSONObject cmt : comments) {
            if (page.size() == size) break;
            if (minId <= 0 || cmt.getLongValue("commID") > minId) page.add(cmt);
        }
        return page;
    }

    static void delComment(StandInApiServer s, String file, long commId, long uid) throws StandInApiServer.Refused {
        for (JSONObject cmt : objects(list(s, file, "Comments"))) {
            if (cmt.getLongValue("commID") != commId) continue;
            if (cmt.getLongValue("UID") != uid && cmt.getLongValue("BUID") != uid) {
                throw new StandInApiServer.Refused("只能删除自己的留言");
            }
            list(s, file, "Comments").remove(cmt);
            return;
        }
    }

    /** Praises or un-praises (one per account and item) in the file's "Praises"; answers the praise. */
    static JSONObject praise(StandInApiServer s, String file, int scence, long bid, long buid, long gid,
                             JSONObject account, boolean on) {
        JSONArray praises = list(s, file, "Praises");
        JSONObject mine = null;
        for (JSONObject p : objects(praises)) {
            if (p.getLongValue("BID") == bid && p.getIntValue("Scence") == scence && p.getLongValue("UID") == account.getLongValue("UID")) mine = p;
        }
        if (!on) {
            if (mine != null) praises.remove(mine);
            return mine;
        }
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put("praiseID", s.newId());
            mine.put("Scence", scence);
            mine.put("BID", bid);
            mine.put("BUID", buid);
            mine.put("GID", gid);
            mine.put("UID", account.getLongValue("UID"));
            mine.put("UName", account.getString("Name"));
            mine.put("UPic", account.getString("Pic") == null ? "" : account.getString("Pic"));
            mine.put("date", System.currentTimeMillis());
            praises.add(mine);
        }
        return mine;
    }

    static List<JSONObject> praisesOf(StandInApiServer s, String file, long bid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : objects(list(s, file, "Praises"))) {
            if (p.getLongValue("BID") == bid) found.add(p);
        }
        return found;
    }

    // endregion
}
