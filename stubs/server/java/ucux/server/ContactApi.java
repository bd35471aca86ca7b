/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of contacts, schools, classes and groups, friends and their requests, chat sessions and official accounts.
 *
 * State: stubs/server/school.json (group and member types, groups, members, friendships, the groups'
 * sessions, group permissions, join modes, function controls, outside groups, friend and group
 * requests). An account sees the groups it is a member of, with their parent groups, the members
 * of those groups, its own friends and permissions.
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static ucux.server.InfoApi.objects;

final class ContactApi {

    private ContactApi() {
    }

    static void register(StandInApiServer s) {
        registerReads(s);
        registerFriends(s);
        registerGroups(s);
        registerGroupRequests(s);
        registerChatSessions(s);
        registerOfficialAccounts(s);
    }

    // region friends and friend requests

    /**
     * A friend request is kept once (ReqID, UID who asks, FUID who is asked, Remark the asker gives,
     * Msg the greeting, Status 0/1/-1); each account's request list holds what reached it (Scene 1
     * apply to the asked, 3 approved or 2 rejected back to the asker) until it deletes them.
     */
    private static void registerFriends(StandInApiServer s) {
        s.on("User/AddUserFriend", c -> {
            long fuid = c.qLong("fuid", 0);
            if (s.account(fuid) == null) throw new StandInApiServer.Refused("该用户不存在");
            if (fuid == c.uid()) throw new StandInApiServer.Refused("不能添加自己为好友");
            JSONObject f = friendship(s, c.uid(), fuid);
            if (f != null) return userFriend(s, f);
            JSONObject r = new JSONObject(true);
            r.put("ReqID", s.newId());
            r.put("UID", c.uid());
            r.put("FUID", fuid);
            r.put("Remark", c.q("remarkName") == null ? "" : c.q("remarkName"));
            r.put("Msg", c.q("greetWord") == null ? "" : c.q("greetWord"));
            r.put("Status", 0);
            r.put("Date", System.currentTimeMillis());
            list(s, "FriendRequests").add(r);
            notice(s, fuid, r, c.uid(), 1, r.getString("Msg"));
            return null;
        });
        s.on("User/GetUserFriendRequest", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : objects(list(s, "FriendRequestNotices"))) {
                if (n.getLongValue("ToUID") == c.uid() && !n.getBooleanValue("Deleted")) out.add(n);
            }
            return out;
        });
        s.on("User/DeleteUserFriendRequest", c -> {
            long max = c.qLong("maxReqID", 0);
            for (JSONObject n : objects(list(s, "FriendRequestNotices"))) {
                if (n.getLongValue("ToUID") == c.uid() && n.getLongValue("ReqID") <= max) n.put("Deleted", true);
            }
            return null;
        });
        s.on("User/ConfirmUserFriendRequest", c -> {
            JSONObject r = friendRequest(s, c.uid(), c.qLong("requestid", 0));
            r.put("Status", 1);
            befriend(s, r.getLongValue("UID"), c.uid(), r.getString("Remark"));
            JSONObject mine = befriend(s, c.uid(), r.getLongValue("UID"), c.q("remarkName"));
            noticeOf(s, c.uid(), r).put("Status", 1);
            notice(s, r.getLongValue("UID"), r, c.uid(), 3, "已同意你的好友请求");
            return userFriend(s, mine);
        });
        s.on("User/RejectUserFriendRequest", c -> {
            JSONObject r = friendRequest(s, c.uid(), c.qLong("requestid", 0));
            r.put("Status", -1);
            noticeOf(s, c.uid(), r).put("Status", -1);
            String why = c.q("desc");
            notice(s, r.getLongValue("UID"), r, c.uid(), 2, why == null || why.isEmpty() ? "拒绝了你的好友请求" : why);
            return null;
        });
        s.on("User/DeleteUserFriend", c -> {
            long fuid = c.qLong("fuid", 0);
            list(s, "Friendships").removeIf(o -> {
                JSONObject f = (JSONObject) o;
                return f.getLongValue("UID") == c.uid() && f.getLongValue("FUID") == fuid
                        || f.getLongValue("UID") == fuid && f.getLongValue("FUID") == c.uid();
            });
            return null;
        });
        s.on("User/SetRemarkName", c -> {
            JSONObject f = friendship(s, c.uid(), c.qLong("fuid", 0));
            if (f == null) throw new StandInApiServer.Refused("对方不是您的好友");
            f.put("Remark", c.q("remarkName") == null ? "" : c.q("remarkName"));
            return userFriend(s, f);
        });
    }

    /** The request asked of this account (refused where there is none). */
    private static JSONObject friendRequest(StandInApiServer s, long uid, long reqId) throws StandInApiServer.Refused {
        for (JSONObject r : objects(list(s, "FriendRequests"))) {
            if (r.getLongValue("ReqID") == reqId && r.getLongValue("FUID") == uid) {
                if (r.getIntValue("Status") != 0) throw new StandInApiServer.Refused("该请求已处理");
                return r;
            }
        }
        throw new StandInApiServer.Refused("好友请求不存在");
    }

    /** The request as it reached an account (UserFriendReqeust: the other person, the scene, the text). */
    private static JSONObject notice(StandInApiServer s, long to, JSONObject r, long from, int scene, String msg) {
        JSONObject p = person(s, from);
        JSONObject n = new JSONObject(true);
        n.put("ReqID", scene == 1 ? r.getLongValue("ReqID") : s.newId());
        n.put("ToUID", to);
        n.put("Pic", p.getString("Pic"));
        n.put("Title", p.getString("Name"));
        n.put("Msg", msg);
        n.put("Desc", "");
        n.put("Scene", scene);
        n.put("Date", System.currentTimeMillis());
        n.put("FUID", from);
        n.put("Status", 0);
        list(s, "FriendRequestNotices").add(n);
        return n;
    }

    private static JSONObject noticeOf(StandInApiServer s, long to, JSONObject r) {
        for (JSONObject n : objects(list(s, "FriendRequestNotices"))) {
            if (n.getLongValue("ToUID") == to && n.getLongValue("ReqID") == r.getLongValue("ReqID")) return n;
        }
        return new JSONObject();
    }

    /** uid's friendship with fuid (made where there is none), with uid's remark for fuid. */
    private static JSONObject befriend(StandInApiServer s, long uid, long fuid, String remark) {
        JSONObject f = friendship(s, uid, fuid);
        if (f == null) {
            f = new JSONObject(true);
            f.put("FID", s.newId());
            f.put("UID", uid);
            f.put("FUID", fuid);
            f.put("Desc", "");
            list(s, "Friendships").add(f);
        }
        f.put("Remark", remark == null ? "" : remark);
        return f;
    }

    // endregion

    // region reads of the school: types, groups, members, sessions, permissions, friends

    private static void registerReads(StandInApiServer s) {
        s.on("Sns/GetGroupType", c -> list(s, "GroupTypes"));
        s.on("Sns/GetGroupMemberType", c -> list(s, "MemberTypes"));
        s.on("Sns/GetGroupPermissions", c -> ofUid(list(s, "GroupPermissions"), c.uid()));
        s.on("Sns/GetGroupFuncControlInfos", c -> {
            Set<Long> mine = gids(groupsOf(s, c.uid()));
            JSONArray out = new JSONArray();
            for (JSONObject f : objects(list(s, "FuncControls"))) if (mine.contains(f.getLongValue("GID"))) out.add(f);
            return out;
        });
        s.on("Sns/GetValueList", c -> indexPage(objects(list(s, "ValueLists")), c.qInt("pageIndex", 1), c.qInt("pageSize", 200)));
        // a member of the account's phone that no account holds yet becomes the account's (all at sign-in, or one picked)
        s.on("Sns/RelateUserMembers", c -> {
            for (JSONObject m : relatable(s, c.account)) if (m.getLongValue("UID") == 0) relate(s, m, c.account);
            return null;
        });
        s.on("Sns/RelateMember", c -> {
            for (JSONObject m : relatable(s, c.account)) {
                if (m.getLongValue("MID") == c.qLong("memberID", 0)) return relate(s, m, c.account);
            }
            throw new StandInApiServer.Refused("该身份不能关联");
        });
        s.on("Sns/GetGroups", c -> {
            List<JSONObject> mine = groupsOf(s, c.uid());
            if (c.q("gid") != null) return tree(s, c.uid(), c.qLong("gid", 0));
            return indexPage(mine, c.qInt("pageIndex", 1), c.qInt("pageSize", 100));
        });
        s.on("Sns/GetExtGroups", c -> {
            List<JSONObject> joined = new ArrayList<>();
            for (JSONObject g : objects(list(s, "ExtGroups"))) if (memberOf(s, g.getLongValue("GID"), c.uid()) != null) joined.add(g);
            return indexPage(joined, c.qInt("pageIndex", 1), c.qInt("pageSize", 100));
        });
        s.on("Sns/GetGroup", c -> group(s, c.qLong("gid", 0)));
        s.on("Sns/GetGroupInfo", c -> group(s, c.qLong("gid", 0)));
        s.on("Other/GetGroupInfo", c -> groupDetail(s, c.qLong("gid", 0), c.uid()));
        s.on("Sns/GetSubGroups", c -> children(s, c.qLong("gid", 0)));
        s.on("Sns/GetMember", c -> member(s, c.qLong("gid", 0), c.qLong("mid", 0)));
        // open: registration and password recovery look members up by invite code before sign-in
        s.onOpen("Sns/GetMembers", c -> {
            if (c.q("strInitCode") != null) return membersByInitCode(s, c.q("strMName"), c.q("strInitCode"));
            List<JSONObject> members = new ArrayList<>();
            if (c.q("parentGID") != null) {
                long pgid = c.qLong("parentGID", 0);
                Set<Long> gids = new LinkedHashSet<>();
                gids.add(pgid);
                if ("true".equalsIgnoreCase(c.q("containSubGroups"))) gids.addAll(gids(tree(s, c.uid(), pgid)));
                for (JSONObject m : objects(list(s, "Members"))) {
                    if (gids.contains(m.getLongValue("GID"))) members.add(m);
                }
            } else {
                Set<Long> gids = gids(groupsOf(s, c.uid()));
                for (JSONObject m : objects(list(s, "Members"))) {
                    if (gids.contains(m.getLongValue("GID"))) members.add(m);
                }
            }
            return indexPage(members, c.qInt("pageIndex", 1), c.qInt("pageSize", 500));
        });
        // the account's member identities (MemberRelateApiModel, ST 1 related, 0 not yet); relateStatus 0 asks for both
        s.on("Sns/GetMyMembers", c -> {
            int status = c.qInt("relateStatus", 0);
            JSONArray mine = new JSONArray();
            for (JSONObject m : relatable(s, c.account)) {
                int st = m.getLongValue("UID") == c.uid() ? 1 : 0;
                if (status != 0 && st != status) continue;
                JSONObject g = group(s, m.getLongValue("GID"));
                JSONObject r = new JSONObject(true);
                r.put("GID", m.getLongValue("GID"));
                r.put("GName", g == null ? "" : g.getString("Name"));
                r.put("GPic", g == null ? "" : str(g, "Pic"));
                r.put("MID", m.getLongValue("MID"));
                r.put("MName", m.getString("Name"));
                r.put("ST", st);
                mine.add(r);
            }
            return mine;
        });
        s.on("Sns/GetSearchMembers", c -> searchMembers(s, c.uid(), c.q("strSearchMsg")));
        s.on("Sns/GetGroupSDs", c -> {
            Set<Long> asked = new LinkedHashSet<>();
            for (Object id : c.jsonArray()) asked.add(((Number) id).longValue());
            JSONArray sds = new JSONArray();
            for (JSONObject sd : objects(list(s, "GroupSDs"))) {
                if (asked.contains(sd.getLongValue("BID"))) sds.add(sd);
            }
            return sds;
        });
        s.on("Sns/GetInitGroupSDs", c -> {
            List<JSONObject> groupSds = new ArrayList<>();
            for (JSONObject g : groupsOf(s, c.uid())) {
                for (JSONObject sd : objects(list(s, "GroupSDs"))) {
                    if (sd.getLongValue("BID") != g.getLongValue("GID")) continue;
                    JSONObject gsd = new JSONObject(true);
                    gsd.put("Group", g);
                    gsd.put("SD", sd);
                    groupSds.add(gsd);
                }
            }
            return indexPage(groupSds, c.qInt("pageIndex", 1), c.qInt("pageSize", 200));
        });
        s.on("User/GetAllUserFriends", c -> {
            JSONArray friends = new JSONArray();
            for (JSONObject f : objects(list(s, "Friendships"))) {
                if (f.getLongValue("UID") == c.uid()) friends.add(userFriend(s, f));
            }
            return friends;
        });
        s.on("User/GetUserFriend", c -> {
            JSONObject f = friendship(s, c.uid(), c.qLong("fuid", 0));
            return f == null ? null : userFriend(s, f);
        });
    }

    // endregion

    // region groups: create, edit, find, join, leave, members

    /** What a scene creates: group type, its name, the creator's member type. */
    private static final long[][] SCENES = {{0, 0, 0}, {112, 11}, {113, 11}, {115, 14}, {116, 14}};

    private static void registerGroups(StandInApiServer s) {
        s.on("Sns/AddGroup", c -> {
            JSONObject posted = c.json();
            int scene = c.qInt("sence", 4);
            if (scene < 1 || scene > 4) throw new StandInApiServer.Refused("不支持的创建方式");
            String name = str(posted, "Name");
            if (name.isEmpty()) throw new StandInApiServer.Refused("请输入群组名称");
            long pgid = posted.getLongValue("PGID");
            JSONObject parent = pgid > 0 ? group(s, pgid) : null;
            if (pgid > 0 && parent == null) throw new StandInApiServer.Refused("上级机构不存在");
            if (parent == null && scene <= 2 && str(posted, "Desc").isEmpty()) {
                // a class or teacher group of no school (独立班级) still names its school
                throw new StandInApiServer.Refused("请输入学校名称");
            }
            long gtype = SCENES[scene][0];
            JSONObject g = newGroup(s, name, gtype, typeName(s, gtype), 2, parent, posted);
            if (parent == null) g.put("Desc", str(posted, "Desc"));
            if (scene == 1) {
                g.put("Grade", posted.getIntValue("Grade"));
                g.put("ClassNO", posted.getIntValue("ClassNO"));
                g.put("Phase", str(posted, "Phase"));
            }
            g.put("Recommend", posted.getBooleanValue("Recommend"));
            addMember(s, g, c.account, (int) SCENES[scene][1], 8, scene == 1 ? "班主任" : "");
            if (c.q("admMids") != null) {
                for (String mid : c.q("admMids").split(",")) {
                    JSONObject m = mid.trim().isEmpty() ? null : member(s, 0, Long.parseLong(mid.trim()));
                    if (m != null && m.getLongValue("UID") != c.uid()) {
                        addMember(s, g, s.account(m.getLongValue("UID")), m.getIntValue("MTypeID"), 2, m.getString("Title"));
                    }
                }
            }
            JSONObject sd = null;
            if (scene <= 2) {
                sd = newSD(s, g, 1, g.getString("Name"), "通知");
                if (scene == 1) newSD(s, g, 5, g.getString("Name") + " 班级空间", "班级空间");
                g.put("HasSD", true);
            }
            JSONObject gsd = new JSONObject(true);
            gsd.put("Group", g);
            gsd.put("SD", sd);
            JSONObject answer = new JSONObject(true);
            answer.put("GroupSD", gsd);
            answer.put("Members", indexPage(membersOf(s, g.getLongValue("GID")), 1, 500));
            return answer;
        });
        s.on("Sns/UpdateGroup", c -> {
            JSONObject posted = c.json();
            JSONObject g = group(s, posted.getLongValue("GID"));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            requireManager(s, g, c.uid());
            for (String k : new String[]{"Name", "Pic", "Desc", "JMode", "InCode", "Recommend", "JoinBySelf", "ShowContact", "ShowHead"}) {
                Object v = get(posted, k);
                if (v != null) g.put(k, v);
            }
            if (get(posted, "Name") != null) g.put("FName", g.getString("Name"));
            for (JSONObject sd : objects(list(s, "GroupSDs"))) {
                if (sd.getLongValue("BID") == g.getLongValue("GID") && sd.getIntValue("SDType") == 1) sd.put("Title", g.getString("Name"));
            }
            return g;
        });
        s.on("Sns/GetGroupByCardNo", c -> {
            for (JSONObject g : objects(list(s, "Groups"))) {
                if (g.getLongValue("CardNo") == c.qLong("cardNo", -1)) return seenBy(s, g, c.uid());
            }
            throw new StandInApiServer.Refused("未找到该群组");
        });
        s.on("Sns/GetGroupByKeyWord", c -> {
            String key = c.q("name") == null ? "" : c.q("name").trim();
            int scene = c.qInt("getValue", 0);
            JSONArray out = new JSONArray();
            if (key.isEmpty()) return out;
            for (JSONObject g : objects(list(s, "Groups"))) {
                boolean org = g.getIntValue("Level") == 1;
                boolean wanted = scene == 1 || scene == 3 || scene == 4 ? org && g.getLongValue("GTypeID") == 111
                        : scene == 2 ? org && g.getLongValue("GTypeID") != 111 : !org;
                if (wanted && (g.getString("Name").contains(key) || key.equals(g.getString("CardNo")) || ownedByTel(s, g, key))) {
                    out.add(seenBy(s, g, c.uid()));
                }
            }
            return out;
        });
        s.on("Sns/GetRecommendGroups", c -> {
            JSONArray out = new JSONArray();
            Set<Long> mine = gids(groupsOf(s, c.uid()));
            for (JSONObject g : objects(list(s, "Groups"))) {
                if (g.getBooleanValue("Recommend") && !mine.contains(g.getLongValue("GID"))) out.add(seenBy(s, g, c.uid()));
            }
            return out;
        });
        s.on("Sns/GetJoinGroupMode", c -> {
            if (group(s, c.qLong("gid", 0)) == null) throw new StandInApiServer.Refused("群组不存在");
            return list(s, "JoinModes");
        });
        s.on("Sns/ValidateGroupInCode", c -> {
            JSONObject g = group(s, c.qLong("gid", 0));
            if (g == null || !str(g, "InCode").equals(c.q("code"))) throw new StandInApiServer.Refused("验证码错误");
            return true;
        });
        s.on("Sns/JoinGroup", c -> join(s, c, group(s, c.qLong("parentGID", 0)), false));
        s.on("Sns/JoinGroupByCode", c -> {
            JSONObject g = group(s, c.qLong("gid", 0));
            if (g == null || !str(g, "InCode").equals(c.q("code"))) throw new StandInApiServer.Refused("验证码错误");
            return join(s, c, g, true);
        });
        s.on("Sns/CreateGroupMember", c -> {
            JSONObject g = group(s, c.qLong("parentGID", 0));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            requireManager(s, g, c.uid());
            JSONObject posted = c.json();
            int mtype = num(posted, "MTypeID") > 0 ? (int) num(posted, "MTypeID") : memberTypeOf(s, g);
            // a parent comes as its child (Name, Tel) with the parent's phone and title (PTel, GTitle)
            String tel = str(posted, mtype == 12 ? "PTel" : "Tel");
            JSONObject a = num(posted, "UID") > 0 ? s.account(num(posted, "UID")) : accountByTel(s, tel);
            if (a != null && memberOf(s, g.getLongValue("GID"), a.getLongValue("UID")) != null) throw new StandInApiServer.Refused("该成员已在群组中");
            JSONObject m = joinAs(s, g, a, posted);
            if (mtype != 12) {
                m.put("Title", str(posted, "Title"));
                m.put("GTitle", str(posted, "GTitle"));
            }
            if (a == null) {
                m.put("Tel", tel);
                m.put("AppST", tel.isEmpty() ? 0 : 2);
            }
            JSONArray out = new JSONArray();
            if (m.getLongValue("ChildMID") > 0) out.add(member(s, g.getLongValue("GID"), m.getLongValue("ChildMID")));
            out.add(m);
            return out;
        });
        s.on("Sns/SetMemberInfo", c -> {
            JSONObject posted = c.json();
            JSONObject m = member(s, c.qLong("gid", 0), num(posted, "MID"));
            if (m == null) throw new StandInApiServer.Refused("成员不存在");
            if (m.getLongValue("UID") != c.uid()) requireManager(s, group(s, m.getLongValue("GID")), c.uid());
            for (String k : new String[]{"Name", "Title", "GTitle", "Tel", "PTel", "PTitle", "Pic"}) {
                if (get(posted, k) != null) m.put(k, get(posted, k));
            }
            return null;
        });
        s.on("Sns/RemoveGroupMembers", c -> {
            JSONObject g = group(s, c.qLong("parentGID", 0));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            requireManager(s, g, c.uid());
            long mid = c.qLong("memberID", 0);
            list(s, "Members").removeIf(o -> ((JSONObject) o).getLongValue("MID") == mid && ((JSONObject) o).getLongValue("GID") == g.getLongValue("GID"));
            recount(s, g);
            return null;
        });
        s.on("Sns/AddGroupAdm", c -> setAdmin(s, c, true));
        s.on("Sns/RemoveGroupAdm", c -> setAdmin(s, c, false));
        s.on("Sns/ExitGroup", c -> {
            JSONObject g = group(s, c.qLong("gid", 0));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            list(s, "Members").removeIf(o -> ((JSONObject) o).getLongValue("GID") == g.getLongValue("GID")
                    && ((JSONObject) o).getLongValue("UID") == c.uid());
            recount(s, g);
            return null;
        });
        s.on("Sns/DeleteGroup", c -> {
            JSONObject g = group(s, c.qLong("gid", 0));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            JSONObject me = memberOf(s, g.getLongValue("GID"), c.uid());
            if (me == null || me.getIntValue("AdmLevel") != 8) throw new StandInApiServer.Refused("只有创建人才能解散群组");
            Set<Long> gone = new LinkedHashSet<>();
            gone.add(g.getLongValue("GID"));
            for (JSONObject child : children(s, g.getLongValue("GID"))) gone.add(child.getLongValue("GID"));
            list(s, "Groups").removeIf(o -> gone.contains(((JSONObject) o).getLongValue("GID")));
            list(s, "Members").removeIf(o -> gone.contains(((JSONObject) o).getLongValue("GID")));
            list(s, "GroupSDs").removeIf(o -> gone.contains(((JSONObject) o).getLongValue("BID")));
            return null;
        });
        s.on("Sns/SetMemberPermission", c -> {
            JSONObject g = group(s, c.qLong("gid", 0));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            requireManager(s, g, c.uid());
            Set<Long> mids = new LinkedHashSet<>();
            for (Object o : c.jsonArray()) mids.add(((Number) o).longValue());
            String what = c.q("permissionName") == null ? "AllowSendInfo" : c.q("permissionName");
            JSONArray out = new JSONArray();
            for (JSONObject m : membersOf(s, g.getLongValue("GID"))) {
                if (!mids.contains(m.getLongValue("MID"))) continue;
                m.put(what, "true".equalsIgnoreCase(c.q("isOpen")));
                out.add(m);
            }
            return out;
        });
        s.on("Sns/GetNoCacheMembers", c -> {
            List<JSONObject> found = new ArrayList<>();
            String key = c.q("keyword");
            for (JSONObject m : membersOf(s, c.qLong("groupId", 0))) {
                if (c.qLong("mTypeId", 0) > 0 && m.getLongValue("MTypeID") != c.qLong("mTypeId", 0)) continue;
                if (key != null && !key.isEmpty() && !str(m, "Name").contains(key)) continue;
                found.add(m);
            }
            return indexPage(found, c.qInt("pageIndex", 1), c.qInt("pageSize", 20));
        });
    }

    /** The group as the account sees it: whether it is in it, whether it asked to join. */
    private static JSONObject seenBy(StandInApiServer s, JSONObject g, long uid) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(g);
        copy.put("InGroup", memberOf(s, g.getLongValue("GID"), uid) != null);
        boolean asked = false;
        for (JSONObject r : objects(list(s, "GroupRequests"))) {
            if (r.getLongValue("GID") == g.getLongValue("GID") && r.getLongValue("FromUID") == uid
                    && r.getIntValue("Scene") == 103 && r.getIntValue("Status") == 0) asked = true;
        }
        copy.put("Requested", asked);
        return copy;
    }

    /**
     * Joins the account as the member it posts; false where the group's admins must approve first.
     * Join modes as the app reads them: 0 the admins add members, 1 the admins approve (as a group
     * that members may join by themselves, JoinBySelf), 2 by the invite code, 4 anyone joins.
     */
    private static Object join(StandInApiServer s, Call c, JSONObject g, boolean byCode) throws StandInApiServer.Refused {
        if (g == null) throw new StandInApiServer.Refused("群组不存在");
        if (memberOf(s, g.getLongValue("GID"), c.uid()) != null) throw new StandInApiServer.Refused("您已在该群组中");
        int mode = g.getBooleanValue("JoinBySelf") ? 1 : g.getIntValue("JMode");
        if (mode == 2 && !byCode) throw new StandInApiServer.Refused("请凭邀请码加入");
        if (mode != 1 && mode != 2 && mode != 4) throw new StandInApiServer.Refused("该群组已设置禁止加入");
        JSONObject posted = c.json();
        if (mode == 4 || byCode) {
            joinAs(s, g, c.account, posted);
            return true;
        }
        // the admins approve (a join request in their group notices, pushed to them)
        for (JSONObject admin : membersOf(s, g.getLongValue("GID"))) {
            if (admin.getIntValue("AdmLevel") < 2 || admin.getLongValue("UID") <= 0) continue;
            JSONObject r = groupRequest(s, g, c.uid(), admin.getLongValue("UID"), 103,
                    c.account.getString("Name") + "申请加入" + g.getString("Name"), str(posted, "Name"));
            r.put("Member", posted);
            PushApi.queue(s, admin.getLongValue("UID"), 6, r.getString("Msg"), new JSONObject());
        }
        return false;
    }

    /** The member the account (null: one not yet registered) becomes (a parent with the child it names). */
    private static JSONObject joinAs(StandInApiServer s, JSONObject g, JSONObject account, JSONObject posted) {
        int mtype = num(posted, "MTypeID") > 0 ? (int) num(posted, "MTypeID") : memberTypeOf(s, g);
        if (mtype == 12) {
            JSONObject child = addMember(s, g, null, 13, 1, "");
            child.put("Name", str(posted, "Name").isEmpty() ? "学生" : str(posted, "Name"));
            child.put("PY", child.getString("Name"));
            child.put("Tel", str(posted, "Tel"));
            child.put("AppST", str(posted, "Tel").isEmpty() ? 0 : 2);
            child.put("PTel", account == null ? str(posted, "PTel") : account.getString("Tel"));
            child.put("PTitle", str(posted, "GTitle"));
            JSONObject parent = addMember(s, g, account, 12, 1, str(posted, "GTitle"));
            parent.put("ChildMID", child.getLongValue("MID"));
            parent.put("GTitle", child.getString("Name") + "的" + str(posted, "GTitle"));
            if (account == null) {
                parent.put("Name", parent.getString("GTitle"));
                parent.put("PY", parent.getString("Name"));
            }
            return parent;
        }
        JSONObject m = addMember(s, g, account, mtype, 1, str(posted, "GTitle"));
        if (!str(posted, "Name").isEmpty()) m.put("Name", str(posted, "Name"));
        return m;
    }

    /** The account's members: those it holds, and those of its phone that no account holds yet. */
    private static List<JSONObject> relatable(StandInApiServer s, JSONObject account) {
        List<JSONObject> out = new ArrayList<>();
        String tel = str(account, "Tel");
        for (JSONObject m : objects(list(s, "Members"))) {
            long uid = m.getLongValue("UID");
            if (uid == account.getLongValue("UID") || uid == 0 && !tel.isEmpty() && tel.equals(str(m, "Tel"))) out.add(m);
        }
        return out;
    }

    private static JSONObject relate(StandInApiServer s, JSONObject m, JSONObject account) {
        JSONObject p = person(s, account.getLongValue("UID"));
        m.put("UID", account.getLongValue("UID"));
        m.put("UCode", str(p, "Code"));
        m.put("UName", str(p, "Name"));
        m.put("AppST", 1);
        return m;
    }

    private static Object setAdmin(StandInApiServer s, Call c, boolean admin) throws StandInApiServer.Refused {
        JSONObject g = group(s, c.qLong("gid", 0));
        if (g == null) throw new StandInApiServer.Refused("群组不存在");
        requireManager(s, g, c.uid());
        JSONObject m = member(s, g.getLongValue("GID"), c.qLong("mid", 0));
        if (m == null) throw new StandInApiServer.Refused("成员不存在");
        m.put("AdmLevel", admin ? ("true".equalsIgnoreCase(c.q("isClassManage")) ? 4 : 2) : 1);
        recount(s, g);
        return m;
    }

    private static void requireManager(StandInApiServer s, JSONObject g, long uid) throws StandInApiServer.Refused {
        for (JSONObject grp = g; grp != null; grp = group(s, grp.getLongValue("PGID"))) {
            JSONObject me = memberOf(s, grp.getLongValue("GID"), uid);
            if (me != null && me.getIntValue("AdmLevel") >= 2) return;
        }
        throw new StandInApiServer.Refused("您不是该群组的管理员");
    }

    private static JSONObject newGroup(StandInApiServer s, String name, long gtype, String ctypeName, int level,
                                       JSONObject parent, JSONObject posted) {
        JSONObject g = new JSONObject(true);
        long gid = s.newId();
        g.put("GID", gid);
        g.put("CardNo", 8000000 + gid % 1000000);
        g.put("CTypeName", ctypeName);
        g.put("CTypeSNO", (int) (gtype - 110));
        g.put("GTypeID", gtype);
        g.put("GTypeName", ctypeName);
        g.put("GTypeSNO", (int) (gtype - 110));
        g.put("Level", level);
        g.put("PGID", parent == null ? 0 : parent.getLongValue("GID"));
        g.put("PGName", parent == null ? "" : parent.getString("Name"));
        g.put("RID", posted.getLongValue("RID"));
        g.put("RName", str(posted, "RName"));
        g.put("Pic", str(posted, "Pic"));
        g.put("Name", name);
        g.put("PY", name);
        g.put("FName", parent == null ? name : parent.getString("Name") + name);
        g.put("Desc", "");
        g.put("SNO", 1);
        g.put("JMode", 1);
        g.put("InCode", String.valueOf(1000 + gid % 9000));
        g.put("AdmCnt", 0);
        g.put("MemberCnt", 0);
        g.put("UnRelateCnt", 0);
        g.put("AllowSendInfo", true);
        g.put("ShowContact", true);
        g.put("Recommend", false);
        g.put("IsCust", false);
        g.put("AllowCreateGroup", level == 1);
        g.put("Props", "");
        g.put("Phase", str(posted, "Phase"));
        g.put("Grade", 0);
        g.put("ClassNO", 0);
        g.put("HasSD", false);
        g.put("Date", System.currentTimeMillis());
        g.put("SendStudentInfo", false);
        g.put("ShowHead", true);
        g.put("JoinBySelf", false);
        list(s, "Groups").add(g);
        return g;
    }

    private static JSONObject newSD(StandInApiServer s, JSONObject g, int type, String title, String desc) {
        JSONObject sd = new JSONObject(true);
        sd.put("SDID", s.newId());
        sd.put("SDType", type);
        sd.put("BID", g.getLongValue("GID"));
        sd.put("Fold", false);
        sd.put("TipLevel", 0);
        sd.put("Config", "");
        sd.put("Title", title);
        for (String k : new String[]{"Tips", "TipsColor", "Pic", "TitleColor", "BgColor", "Url", "CusDesc", "SDWarn"}) sd.put(k, "");
        sd.put("CmdType", 0);
        sd.put("FollowST", 0);
        sd.put("Desc", desc);
        sd.put("Date", System.currentTimeMillis());
        sd.put("SNO", 1);
        list(s, "GroupSDs").add(sd);
        return sd;
    }

    /** A new member of the group for the account (or, with no account, one not yet registered). */
    static JSONObject addMember(StandInApiServer s, JSONObject g, JSONObject account, int mtype, int admLevel, String title) {
        JSONObject m = new JSONObject(true);
        m.put("MID", s.newId());
        m.put("GID", g.getLongValue("GID"));
        m.put("MTypeID", mtype);
        m.put("MTypeName", memberTypeName(s, mtype));
        long uid = account == null ? 0 : account.getLongValue("UID");
        JSONObject p = account == null ? new JSONObject() : person(s, uid);
        m.put("Name", str(p, "Name"));
        m.put("Title", title == null ? "" : title);
        m.put("GTitle", "");
        m.put("PTel", "");
        m.put("PTitle", "");
        m.put("ChildMID", 0);
        m.put("UID", uid);
        m.put("UCode", str(p, "Code"));
        m.put("UName", str(p, "Name"));
        m.put("Tel", str(p, "Tel"));
        m.put("Pic", str(p, "Pic"));
        m.put("PY", str(p, "PY"));
        m.put("AppST", account == null ? 2 : 1);
        m.put("AdmLevel", admLevel);
        m.put("Banned", false);
        m.put("AllowSendInfo", admLevel >= 2);
        m.put("Props", "");
        m.put("MParent", false);
        list(s, "Members").add(m);
        recount(s, g);
        return m;
    }

    private static void recount(StandInApiServer s, JSONObject g) {
        int members = 0, admins = 0;
        for (JSONObject m : membersOf(s, g.getLongValue("GID"))) {
            members++;
            if (m.getIntValue("AdmLevel") >= 2) admins++;
        }
        g.put("MemberCnt", members);
        g.put("AdmCnt", admins);
    }

    static List<JSONObject> membersOf(StandInApiServer s, long gid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : objects(list(s, "Members"))) if (m.getLongValue("GID") == gid) out.add(m);
        return out;
    }

    static JSONObject memberOf(StandInApiServer s, long gid, long uid) {
        if (uid == 0) return null;
        for (JSONObject m : membersOf(s, gid)) if (m.getLongValue("UID") == uid) return m;
        return null;
    }

    /** The member type a plain member of the group takes (the first one of its group type). */
    private static int memberTypeOf(StandInApiServer s, JSONObject g) {
        for (JSONObject t : objects(list(s, "MemberTypes"))) {
            if (t.getLongValue("GTypeID") == g.getLongValue("GTypeID")) return t.getIntValue("MTypeID");
        }
        return g.getLongValue("GTypeID") == 111 || g.getLongValue("GTypeID") == 113 ? 11 : 14;
    }

    private static String memberTypeName(StandInApiServer s, int mtype) {
        for (JSONObject t : objects(list(s, "MemberTypes"))) if (t.getIntValue("MTypeID") == mtype) return t.getString("Name");
        return "成员";
    }

    private static String typeName(StandInApiServer s, long gtype) {
        for (JSONObject t : objects(list(s, "GroupTypes"))) if (t.getLongValue("GTypeID") == gtype) return t.getString("Name");
        return "群组";
    }

    private static JSONObject findGroup(StandInApiServer s, String name, long gtype) {
        for (JSONObject g : objects(list(s, "Groups"))) {
            if (g.getLongValue("GTypeID") == gtype && name.equals(g.getString("Name"))) return g;
        }
        return null;
    }

    private static boolean ownedByTel(StandInApiServer s, JSONObject g, String tel) {
        for (JSONObject m : membersOf(s, g.getLongValue("GID"))) {
            if (m.getIntValue("AdmLevel") >= 4 && tel.equals(m.getString("Tel"))) return true;
        }
        return false;
    }

    static JSONObject accountByTel(StandInApiServer s, String tel) {
        for (Object o : s.accounts()) {
            JSONObject a = (JSONObject) o;
            if (!tel.isEmpty() && (tel.equals(a.getString("Tel")) || tel.equals(a.getString("Code")))) return a;
        }
        return null;
    }

    /** The groups of gid's organisation that the account sees, gid first. */
    static List<JSONObject> tree(StandInApiServer s, long uid, long gid) {
        JSONObject g = group(s, gid);
        List<JSONObject> out = new ArrayList<>();
        if (g == null) return out;
        JSONObject root = g;
        while (group(s, root.getLongValue("PGID")) != null) root = group(s, root.getLongValue("PGID"));
        List<JSONObject> mine = groupsOf(s, uid);
        if (!gids(mine).contains(gid)) return out;
        out.add(g);
        for (JSONObject m : mine) {
            if (m.getLongValue("GID") == gid) continue;
            JSONObject top = m;
            while (group(s, top.getLongValue("PGID")) != null) top = group(s, top.getLongValue("PGID"));
            if (top.getLongValue("GID") == root.getLongValue("GID")) out.add(m);
        }
        return out;
    }

    static String str(JSONObject o, String key) {
        Object v = get(o, key);
        return v == null ? "" : String.valueOf(v);
    }

    /** A whole number by key, its case not minded (0 where there is none). */
    static long num(JSONObject o, String key) {
        Object v = get(o, key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    /** A value by key, its case not minded (the app posts its entities' field names). */
    static Object get(JSONObject o, String key) {
        if (o == null) return null;
        if (o.containsKey(key)) return o.get(key);
        for (String k : o.keySet()) if (k.equalsIgnoreCase(key)) return o.get(k);
        return null;
    }

    // endregion

    // region group requests: invitations, join requests, the group notices list

    /**
     * A group request (ReqID, GID, FromUID, ToUID, Scene as UserRequestScene, Status) is one line of
     * its receiver's group notices (User/GetUserRequest, as UserRequest).
     */
    private static void registerGroupRequests(StandInApiServer s) {
        s.on("Sns/InviteJoinGroup", c -> {
            JSONObject g = group(s, c.qLong("parentGID", 0));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            int invited = 0;
            for (Object o : c.jsonArray()) {
                JSONObject a = accountByTel(s, String.valueOf(o));
                if (a == null || memberOf(s, g.getLongValue("GID"), a.getLongValue("UID")) != null) continue;
                groupRequest(s, g, c.uid(), a.getLongValue("UID"), 101,
                        c.account.getString("Name") + "邀请您加入" + g.getString("Name"), c.q("inviteMsg")).put("Type", 1);
                invited++;
            }
            if (invited == 0) throw new StandInApiServer.Refused("没有可邀请的用户");
            return null;
        });
        s.on("User/GetUserRequest", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : objects(list(s, "GroupRequests"))) {
                if (r.getLongValue("ToUID") == c.uid() && !r.getBooleanValue("Deleted")) out.add(userRequest(r));
            }
            return out;
        });
        s.on("User/DeleteUserRequest", c -> {
            long max = c.qLong("maxSeqID", 0);
            for (JSONObject r : objects(list(s, "GroupRequests"))) {
                if (r.getLongValue("ToUID") == c.uid() && r.getLongValue("SeqID") <= max) r.put("Deleted", true);
            }
            return null;
        });
        s.on("Sns/GetConfirmGroupRequest", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : objects(list(s, "GroupRequests"))) {
                if (r.getLongValue("ToUID") != c.uid() || r.getIntValue("Scene") != 103 || r.getIntValue("Status") != 0) continue;
                JSONObject g = group(s, r.getLongValue("GID"));
                JSONObject gr = new JSONObject(true);
                gr.put("GID", r.getLongValue("GID"));
                gr.put("GName", g == null ? "" : g.getString("Name"));
                gr.put("GPic", g == null ? "" : g.getString("Pic"));
                gr.put("RequestID", r.getLongValue("ReqID"));
                out.add(gr);
            }
            return out;
        });
        s.on("Sns/JoinGroupByInvite", c -> {
            JSONObject r = pendingRequest(s, c.uid(), c.qLong("requestId", 0), 101);
            JSONObject g = group(s, r.getLongValue("GID"));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            if (memberOf(s, g.getLongValue("GID"), c.uid()) == null) joinAs(s, g, c.account, c.json());
            settle(s, r, 1);
            return true;
        });
        s.on("Sns/RejectGroupInvite", c -> {
            JSONObject r = pendingRequest(s, c.uid(), c.qLong("requestID", 0), 101);
            settle(s, r, -1);
            groupRequest(s, group(s, r.getLongValue("GID")), c.uid(), r.getLongValue("FromUID"), 102,
                    c.account.getString("Name") + "拒绝了您的邀请", "");
            return null;
        });
        s.on("Sns/ConfirmUserGroupRequest", c -> {
            JSONObject r = pendingRequest(s, c.uid(), c.qLong("requestID", 0), 103);
            JSONObject g = group(s, r.getLongValue("GID"));
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            JSONArray out = new JSONArray();
            if (memberOf(s, g.getLongValue("GID"), r.getLongValue("FromUID")) == null) {
                out.add(joinAs(s, g, s.account(r.getLongValue("FromUID")), r.getJSONObject("Member") == null ? new JSONObject() : r.getJSONObject("Member")));
            }
            settle(s, r, 1);
            groupRequest(s, g, c.uid(), r.getLongValue("FromUID"), 105, "您已加入" + g.getString("Name"), "");
            JSONObject pass = new JSONObject(true);
            pass.put("BID", g.getLongValue("GID"));
            PushApi.queue(s, r.getLongValue("FromUID"), 1008, "您已加入" + g.getString("Name"), pass);
            return out;
        });
        s.on("Sns/RejectUserGroupRequest", c -> {
            JSONObject r = pendingRequest(s, c.uid(), c.qLong("requestID", 0), 103);
            settle(s, r, -1);
            JSONObject g = group(s, r.getLongValue("GID"));
            groupRequest(s, g, c.uid(), r.getLongValue("FromUID"), 104, "加入" + (g == null ? "" : g.getString("Name")) + "的申请未通过", "");
            return null;
        });
    }

    private static JSONObject groupRequest(StandInApiServer s, JSONObject g, long from, long to, int scene, String msg, String desc) {
        JSONObject p = person(s, from);
        JSONObject r = new JSONObject(true);
        r.put("SeqID", s.newId());
        r.put("ReqID", r.getLongValue("SeqID"));
        r.put("GID", g == null ? 0 : g.getLongValue("GID"));
        r.put("FromUID", from);
        r.put("ToUID", to);
        r.put("Pic", g == null ? "" : str(g, "Pic"));
        r.put("Title", g == null ? str(p, "Name") : g.getString("Name"));
        r.put("Msg", msg);
        r.put("ReqDesc", desc == null ? "" : desc);
        r.put("Scene", scene);
        r.put("Status", 0);
        r.put("Type", 0);
        r.put("Date", System.currentTimeMillis());
        list(s, "GroupRequests").add(r);
        return r;
    }

    /** A group request as the app's UserRequest reads it. */
    private static JSONObject userRequest(JSONObject r) {
        JSONObject u = new JSONObject(true);
        u.put("SeqID", r.getLongValue("SeqID"));
        u.put("ReqID", r.getLongValue("ReqID"));
        u.put("Pic", r.getString("Pic"));
        u.put("Title", r.getString("Title"));
        u.put("Msg", r.getString("Msg"));
        u.put("ReqDesc", r.getString("ReqDesc"));
        u.put("ReqScene", r.getIntValue("Scene"));
        u.put("Date", r.getLongValue("Date"));
        u.put("BID", r.getLongValue("GID"));
        u.put("Status", r.getIntValue("Status"));
        u.put("Type", r.getIntValue("Type"));
        return u;
    }

    private static JSONObject pendingRequest(StandInApiServer s, long uid, long reqId, int scene) throws StandInApiServer.Refused {
        for (JSONObject r : objects(list(s, "GroupRequests"))) {
            if (r.getLongValue("ReqID") == reqId && r.getLongValue("ToUID") == uid && r.getIntValue("Scene") == scene) {
                if (r.getIntValue("Status") != 0) throw new StandInApiServer.Refused("该请求已处理");
                return r;
            }
        }
        throw new StandInApiServer.Refused("请求不存在");
    }

    /** The request and its copies to the group's other admins take the outcome. */
    private static void settle(StandInApiServer s, JSONObject r, int status) {
        for (JSONObject o : objects(list(s, "GroupRequests"))) {
            if (o.getLongValue("GID") == r.getLongValue("GID") && o.getLongValue("FromUID") == r.getLongValue("FromUID")
                    && o.getIntValue("Scene") == r.getIntValue("Scene") && o.getIntValue("Status") == 0) o.put("Status", status);
        }
    }

    // endregion

    // region chat sessions (PM): one-to-one and group chats

    /**
     * State: chat.json "Sessions", each {PMSID, Type 0 one-to-one / 1 group, Name, Pic, Desc, No,
     * InvCode, ExtTargetID (the chat service's group id), GID/GExtType of a contact group's chat,
     * GroupPolicy, MaxUserCnt, CUID, SDID, Date, Members [{UID, IsAdmin, IsForbid, NickName,
     * NoDisturb, IsTop, IsSave}]}. The chat service's one-to-one target is the other user's UID.
     */
    private static void registerChatSessions(StandInApiServer s) {
        s.on("PM/GetPrvtPMSByUser", c -> {
            long target = c.qLong("targetUID", 0);
            if (s.account(target) == null) throw new StandInApiServer.Refused("该用户不存在");
            if (target == c.uid()) throw new StandInApiServer.Refused("不能和自己聊天");
            JSONObject pms = null;
            for (JSONObject o : sessions(s)) {
                if (o.getIntValue("Type") == 0 && pmsMember(o, c.uid()) != null && pmsMember(o, target) != null) pms = o;
            }
            if (pms == null) {
                pms = newSession(s, 0, "", c.uid());
                addPmsMember(pms, target, false);
            }
            return sessionAndSD(s, pms, c.uid());
        });
        s.on("PM/GetPMSByID", c -> sessionAndSD(s, mySession(s, c, "pmsID"), c.uid()));
        s.on("PM/GetGrpPMSList", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject o : sessions(s)) {
                // the group chats the user saved to the contacts (群聊)
                JSONObject me = pmsMember(o, c.uid());
                if (o.getIntValue("Type") == 1 && me != null && me.getBooleanValue("IsSave")) out.add(sessionAndSD(s, o, c.uid()));
            }
            return out;
        });
        s.on("PM/CreateGrpPMS", c -> {
            JSONObject posted = c.json();
            JSONObject pms = newSession(s, 1, str(posted, "Name"), c.uid());
            JSONArray members = posted.getJSONArray("PMSMembers");
            for (Object o : members == null ? new JSONArray() : members) {
                long uid = ((JSONObject) o).getLongValue("UID");
                if (s.account(uid) != null && pmsMember(pms, uid) == null) addPmsMember(pms, uid, false);
            }
            if (posted.getIntValue("MaxUserCnt") > 0) pms.put("MaxUserCnt", posted.getIntValue("MaxUserCnt"));
            pms.put("GroupPolicy", posted.getIntValue("GroupPolicy"));
            if (str(pms, "Name").isEmpty()) pms.put("Name", defaultName(s, pms));
            return sessionAndSD(s, pms, c.uid());
        });
        s.on("PM/GetGrpPMSByCompGID", c -> {
            long gid = c.qLong("gID", 0);
            JSONObject g = group(s, gid);
            if (g == null) throw new StandInApiServer.Refused("群组不存在");
            if (memberOf(s, gid, c.uid()) == null) throw new StandInApiServer.Refused("您不在该群组中");
            JSONObject pms = null;
            for (JSONObject o : sessions(s)) {
                if (o.getLongValue("GID") == gid && o.getIntValue("GExtType") == c.qInt("gExtType", 0)) pms = o;
            }
            if (pms == null) {
                pms = newSession(s, 1, g.getString("Name"), c.uid());
                pms.put("GID", gid);
                pms.put("GExtType", c.qInt("gExtType", 0));
            }
            for (JSONObject m : membersOf(s, gid)) {
                long uid = m.getLongValue("UID");
                if (uid > 0 && pmsMember(pms, uid) == null) addPmsMember(pms, uid, m.getIntValue("AdmLevel") >= 2);
            }
            return sessionAndSD(s, pms, c.uid());
        });
        s.on("PM/GetGrpPMSByNo", c -> {
            for (JSONObject o : sessions(s)) {
                if (o.getIntValue("Type") == 1 && str(o, "No").equals(c.q("pmsNo"))) return sessionAndSD(s, o, c.uid());
            }
            throw new StandInApiServer.Refused("未找到该群聊");
        });
        s.on("PM/GetPMSessionAndMembers", c -> {
            JSONObject pms = mySession(s, c, "pmsID");
            JSONObject r = new JSONObject(true);
            r.put("PMSession", view(s, pms, c.uid()));
            r.put("Members", pmsMembers(s, pms));
            return r;
        });
        s.on("PM/GetGrpPMSMembers", c -> {
            JSONObject pms = mySession(s, c, "pmsID");
            long max = c.qLong("maxID", 0);
            int cnt = c.qInt("cnt", 0);
            JSONArray out = new JSONArray();
            for (Object o : pmsMembers(s, pms)) {
                JSONObject m = (JSONObject) o;
                if (max > 0 && m.getLongValue("PMSMID") <= max) continue;
                if (cnt > 0 && out.size() == cnt) break;
                out.add(m);
            }
            return out;
        });
        s.on("PM/AddGrpPMSMembers", c -> {
            JSONObject pms = mySession(s, c, "pmsid");
            for (Object o : c.jsonArray()) {
                long uid = ((Number) o).longValue();
                if (s.account(uid) != null && pmsMember(pms, uid) == null) addPmsMember(pms, uid, false);
            }
            JSONObject r = new JSONObject(true);
            r.put("PMSession", view(s, pms, c.uid()));
            r.put("Members", pmsMembers(s, pms));
            return r;
        });
        s.on("PM/RemoveGrpPMSMember", c -> {
            JSONObject pms = mySession(s, c, "pmsID");
            requirePmsAdmin(pms, c.uid());
            long uid = c.qLong("membUID", 0);
            removePmsMember(pms, uid);
            return null;
        });
        s.on("PM/QuitFrmGrpPMS", c -> {
            JSONObject pms = mySession(s, c, "pmsID");
            removePmsMember(pms, c.uid());
            return null;
        });
        s.on("PM/ResolveGrpPMS", c -> {
            JSONObject pms = mySession(s, c, "pmsID");
            if (pms.getLongValue("CUID") != c.uid()) throw new StandInApiServer.Refused("只有群主才能解散群聊");
            sessionsArray(s).remove(pms);
            return null;
        });
        s.on("PM/TransferGrpPMS", c -> {
            JSONObject pms = mySession(s, c, "pmsID");
            if (pms.getLongValue("CUID") != c.uid()) throw new StandInApiServer.Refused("只有群主才能转让群聊");
            JSONObject to = pmsMember(pms, c.qLong("newMembUID", 0));
            if (to == null) throw new StandInApiServer.Refused("该用户不在群聊中");
            to.put("IsAdmin", true);
            pms.put("CUID", to.getLongValue("UID"));
            return null;
        });
        s.on("PM/ModifyGrpPMSName", c -> editSession(s, c, "Name", c.q("name")));
        s.on("PM/ModifyGrpPMSDesc", c -> editSession(s, c, "Desc", c.q("desc")));
        s.on("PM/ModifyGrpPMSPic", c -> editSession(s, c, "Pic", c.q("pic")));
        s.on("PM/ModifyGrpPMSPolicy", c -> {
            editSession(s, c, "GroupPolicy", c.qInt("policy", 0));
            return editSession(s, c, "InvCode", c.q("invCode") == null ? "" : c.q("invCode"));
        });
        s.on("PM/ModifyUNameInGrpPMS", c -> {
            pmsMember(mySession(s, c, "pmsID"), c.uid()).put("NickName", c.q("nickName") == null ? "" : c.q("nickName"));
            return null;
        });
        s.on("PM/SaveGrpPMS", c -> {
            pmsMember(mySession(s, c, "pmsID"), c.uid()).put("IsSave", "true".equalsIgnoreCase(c.q("isSave")));
            return null;
        });
        s.on("PM/SetPMSNoDisturb", c -> {
            JSONObject pms = mySession(s, c, "pmsID");
            pmsMember(pms, c.uid()).put("NoDisturb", "true".equalsIgnoreCase(c.q("noDistrub")));
            return sessionAndSD(s, pms, c.uid());
        });
        s.on("PM/ForbidPMSession", c -> {
            JSONObject pms = mySession(s, c, "pmsid");
            requirePmsAdmin(pms, c.uid());
            pms.put("Status", "true".equalsIgnoreCase(c.q("isForbid")) ? 1 : 0);
            return view(s, pms, c.uid());
        });
        s.on("PM/ForbidPMSMember", c -> {
            JSONObject pms = mySession(s, c, "pmsid");
            requirePmsAdmin(pms, c.uid());
            JSONObject m = pmsMember(pms, c.qLong("membUID", 0));
            if (m == null) throw new StandInApiServer.Refused("该用户不在群聊中");
            m.put("IsForbid", "true".equalsIgnoreCase(c.q("isForbid")));
            return pmsMemberView(s, pms, m);
        });
        s.on("PM/ApplyGrpPMSMember", c -> {
            JSONObject pms = session(s, c.qLong("pmsID", 0));
            if (pms == null || pms.getIntValue("Type") != 1) throw new StandInApiServer.Refused("群聊不存在");
            if (pmsMember(pms, c.uid()) != null) throw new StandInApiServer.Refused("您已在该群聊中");
            int policy = pms.getIntValue("GroupPolicy");
            if (policy == 2 && !str(pms, "InvCode").equals(c.q("invCode"))) throw new StandInApiServer.Refused("邀请码错误");
            if (policy == 0 || policy == 2) {
                addPmsMember(pms, c.uid(), false);
                return null;
            }
            JSONObject r = groupRequest(s, null, c.uid(), pms.getLongValue("CUID"), 201,
                    c.account.getString("Name") + "申请加入群聊" + pms.getString("Name"), "");
            r.put("PMSID", pms.getLongValue("PMSID"));
            r.put("Title", pms.getString("Name"));
            return null;
        });
        s.on("PM/ApproveGrpPMSMember", c -> {
            JSONObject r = pendingRequest(s, c.uid(), c.qLong("reqID", 0), 201);
            JSONObject pms = session(s, r.getLongValue("PMSID"));
            if (pms == null) throw new StandInApiServer.Refused("群聊不存在");
            boolean pass = "true".equalsIgnoreCase(c.q("pass"));
            settle(s, r, pass ? 1 : -1);
            JSONObject m = pmsMember(pms, r.getLongValue("FromUID"));
            if (pass && m == null) m = addPmsMember(pms, r.getLongValue("FromUID"), false);
            return m == null ? null : pmsMemberView(s, pms, m);
        });
        s.on("PM/RetryRegisterIMUser", c -> null);
        s.on("PM/RetryJoinIMGrp", c -> null);
    }

    private static JSONArray sessionsArray(StandInApiServer s) {
        JSONObject chat = s.data("chat");
        synchronized (chat) {
            JSONArray a = chat.getJSONArray("Sessions");
            if (a == null) {
                a = new JSONArray();
                chat.put("Sessions", a);
            }
            return a;
        }
    }

    private static List<JSONObject> sessions(StandInApiServer s) {
        return objects(sessionsArray(s));
    }

    private static JSONObject session(StandInApiServer s, long pmsid) {
        for (JSONObject o : sessions(s)) if (o.getLongValue("PMSID") == pmsid) return o;
        return null;
    }

    /** The session named by the parameter, which the signed-in user takes part in. */
    private static JSONObject mySession(StandInApiServer s, Call c, String param) throws StandInApiServer.Refused {
        JSONObject pms = session(s, c.qLong(param, 0));
        if (pms == null) throw new StandInApiServer.Refused("会话不存在");
        if (pmsMember(pms, c.uid()) == null) throw new StandInApiServer.Refused("您不在该会话中");
        return pms;
    }

    private static JSONObject newSession(StandInApiServer s, int type, String name, long creator) {
        JSONObject pms = new JSONObject(true);
        long id = s.newId();
        pms.put("PMSID", id);
        pms.put("Type", type);
        pms.put("Name", name == null ? "" : name);
        pms.put("Pic", "");
        pms.put("Desc", "");
        pms.put("No", String.valueOf(600000 + id % 100000));
        pms.put("InvCode", "");
        pms.put("ExtTargetID", type == 1 ? String.valueOf(s.newId()) : "");
        pms.put("MaxUserCnt", type == 1 ? 200 : 2);
        pms.put("GroupPolicy", 0);
        pms.put("GID", 0);
        pms.put("GExtType", 0);
        pms.put("CUID", creator);
        pms.put("SDID", s.newId());
        pms.put("Status", 0);
        pms.put("Date", System.currentTimeMillis());
        pms.put("Members", new JSONArray());
        addPmsMember(pms, creator, true);
        sessionsArray(s).add(pms);
        return pms;
    }

    private static JSONObject addPmsMember(JSONObject pms, long uid, boolean admin) {
        JSONObject m = new JSONObject(true);
        m.put("UID", uid);
        m.put("IsAdmin", admin);
        m.put("IsForbid", false);
        m.put("NickName", "");
        m.put("NoDisturb", false);
        m.put("IsTop", false);
        m.put("IsSave", false);
        pms.getJSONArray("Members").add(m);
        // a group chat's member is a member of its group on the chat service (whose user is the UID), as the server adds it there
        if (pms.getIntValue("Type") == 1) {
            EMGroupManager.getInstance().addUsersToGroup(str(pms, "ExtTargetID"), new String[]{String.valueOf(uid)});
        }
        return m;
    }

    /** A member removed (or gone) is no longer a member of the chat service's group either, as the server removes it there. */
    private static void removePmsMember(JSONObject pms, long uid) {
        pms.getJSONArray("Members").removeIf(o -> ((JSONObject) o).getLongValue("UID") == uid);
        if (pms.getIntValue("Type") == 1) {
            EMGroupManager.getInstance().removeUserFromGroup(str(pms, "ExtTargetID"), String.valueOf(uid));
        }
    }

    private static JSONObject pmsMember(JSONObject pms, long uid) {
        for (Object o : pms.getJSONArray("Members")) if (((JSONObject) o).getLongValue("UID") == uid) return (JSONObject) o;
        return null;
    }

    private static void requirePmsAdmin(JSONObject pms, long uid) throws StandInApiServer.Refused {
        JSONObject me = pmsMember(pms, uid);
        if (me == null || !me.getBooleanValue("IsAdmin") && pms.getLongValue("CUID") != uid) {
            throw new StandInApiServer.Refused("您不是群聊的管理员");
        }
    }

    private static Object editSession(StandInApiServer s, Call c, String field, Object value) throws StandInApiServer.Refused {
        JSONObject pms = mySession(s, c, "pmsID");
        requirePmsAdmin(pms, c.uid());
        pms.put(field, value == null ? "" : value);
        return null;
    }

    private static String defaultName(StandInApiServer s, JSONObject pms) {
        StringBuilder sb = new StringBuilder();
        for (Object o : pms.getJSONArray("Members")) {
            if (sb.length() > 0) sb.append("、");
            sb.append(person(s, ((JSONObject) o).getLongValue("UID")).getString("Name"));
            if (sb.length() > 12) break;
        }
        return sb.toString();
    }

    /** The session as one member sees it (PMSessionResult): a one-to-one chat is named after the other. */
    private static JSONObject view(StandInApiServer s, JSONObject pms, long viewer) {
        JSONObject me = pmsMember(pms, viewer);
        JSONObject v = new JSONObject(true);
        boolean single = pms.getIntValue("Type") == 0;
        long other = 0;
        if (single) {
            for (Object o : pms.getJSONArray("Members")) {
                if (((JSONObject) o).getLongValue("UID") != viewer) other = ((JSONObject) o).getLongValue("UID");
            }
        }
        JSONObject otherPerson = single ? person(s, other) : null;
        JSONObject friend = single ? friendship(s, viewer, other) : null;
        String name = single ? (friend != null && !str(friend, "Remark").isEmpty() ? str(friend, "Remark") : otherPerson.getString("Name"))
                : pms.getString("Name");
        v.put("PMSID", pms.getLongValue("PMSID"));
        v.put("Type", pms.getIntValue("Type"));
        v.put("CurUserCnt", pms.getJSONArray("Members").size());
        v.put("Name", name);
        v.put("Pic", single ? otherPerson.getString("Pic") : str(pms, "Pic"));
        v.put("Desc", str(pms, "Desc"));
        v.put("No", str(pms, "No"));
        v.put("InvCode", str(pms, "InvCode"));
        // none set: no nick name (the app then signs its messages with the user's name)
        v.put("MyNickName", me == null || str(me, "NickName").isEmpty() ? null : str(me, "NickName"));
        v.put("ExtTargetID", single ? String.valueOf(other) : str(pms, "ExtTargetID"));
        v.put("MaxUserCnt", pms.getIntValue("MaxUserCnt"));
        v.put("GroupPolicy", pms.getIntValue("GroupPolicy"));
        v.put("GID", pms.getLongValue("GID"));
        v.put("CUID", pms.getLongValue("CUID"));
        v.put("IsSave", me != null && me.getBooleanValue("IsSave"));
        JSONArray uids = new JSONArray();
        for (Object o : pms.getJSONArray("Members")) uids.add(((JSONObject) o).getLongValue("UID"));
        v.put("PMSMembers", uids.toJSONString());
        v.put("IsTop", me != null && me.getBooleanValue("IsTop"));
        v.put("NoDisturb", me != null && me.getBooleanValue("NoDisturb"));
        v.put("IsMember", me != null);
        v.put("USERID", viewer);
        v.put("Date", pms.getLongValue("Date"));
        v.put("Status", pms.getIntValue("Status"));
        v.put("GExtType", pms.getIntValue("GExtType"));
        v.put("ScenceID", "");
        return v;
    }

    /** The session's line in the 消息 tab (AppSD of type PM, BID = PMSID). */
    private static JSONObject sessionSD(StandInApiServer s, JSONObject pms, long viewer) {
        JSONObject v = view(s, pms, viewer);
        JSONObject sd = new JSONObject(true);
        sd.put("SDID", pms.getLongValue("SDID"));
        sd.put("SDType", 2);
        sd.put("BID", pms.getLongValue("PMSID"));
        sd.put("Fold", false);
        sd.put("TipLevel", 0);
        sd.put("Config", "");
        sd.put("Title", v.getString("Name"));
        for (String k : new String[]{"Tips", "TipsColor", "TitleColor", "BgColor", "Url", "CusDesc", "SDWarn", "Desc"}) sd.put(k, "");
        sd.put("Pic", v.getString("Pic"));
        sd.put("CmdType", 0);
        sd.put("FollowST", 0);
        sd.put("Date", pms.getLongValue("Date"));
        sd.put("SNO", 0);
        return sd;
    }

    private static JSONObject sessionAndSD(StandInApiServer s, JSONObject pms, long viewer) {
        JSONObject r = new JSONObject(true);
        r.put("PMSession", view(s, pms, viewer));
        r.put("AppSD", sessionSD(s, pms, viewer));
        return r;
    }

    private static JSONArray pmsMembers(StandInApiServer s, JSONObject pms) {
        JSONArray out = new JSONArray();
        for (Object o : pms.getJSONArray("Members")) out.add(pmsMemberView(s, pms, (JSONObject) o));
        return out;
    }

    /** A session member as PMSMembers reads it (PMSMID stands for the member within its session). */
    private static JSONObject pmsMemberView(StandInApiServer s, JSONObject pms, JSONObject m) {
        JSONObject p = person(s, m.getLongValue("UID"));
        JSONObject v = new JSONObject(true);
        v.put("PMSMID", pms.getLongValue("PMSID") * 1000 + pms.getJSONArray("Members").indexOf(m) + 1);
        v.put("PMSID", pms.getLongValue("PMSID"));
        v.put("UID", m.getLongValue("UID"));
        v.put("Type", m.getLongValue("UID") == pms.getLongValue("CUID") ? 1 : 0);
        v.put("UName", str(m, "NickName").isEmpty() ? p.getString("Name") : str(m, "NickName"));
        v.put("UPic", p.getString("Pic"));
        v.put("PY", p.getString("PY"));
        v.put("IsAdmin", m.getBooleanValue("IsAdmin"));
        v.put("IsForbid", m.getBooleanValue("IsForbid"));
        return v;
    }

    // endregion

    // region official accounts (MP): catalogue, search, follow, messages

    /**
     * State: mp.json: Tags, Accounts (with their Tags, a Welcome message sent on follow, an
     * AutoReply to what followers send, both pushed to the follower, and Menus: entries with a Url
     * or with the Reply that GetMenuMsg answers), Follows {UID, AccountID, FollowST, RvMsg, MsgNotify, SDID},
     * Messages {MPMsgID, MPAccountID, UID, Sender 1 the account / 2 the follower, Cont, ContType,
     * Date}. An account's latest message to a follower is its Reply (what the app shows on sync).
     */
    private static void registerOfficialAccounts(StandInApiServer s) {
        s.on("MP/GetTags", c -> mpList(s, "Tags"));
        s.on("MP/GetMPAccountsByTag", c -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject a : objects(mpList(s, "Accounts"))) {
                JSONArray tags = a.getJSONArray("Tags");
                if (tags != null && tags.contains(c.qInt("tagID", 0))) found.add(mpAccount(s, a, c.uid()));
            }
            return indexPage(found, c.qInt("pageIndex", 1), c.qInt("pageSize", 20));
        });
        s.on("MP/GetMPAccountByKeyWord", c -> {
            String key = c.q("keyWord") == null ? "" : c.q("keyWord").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject a : objects(mpList(s, "Accounts"))) {
                if (!key.isEmpty() && (contains(a.getString("Name"), key) || contains(a.getString("No"), key)
                        || contains(a.getString("PY"), key.toUpperCase()))) found.add(mpAccount(s, a, c.uid()));
            }
            return indexPage(found, c.qInt("pageIndex", 1), c.qInt("pageSize", 20));
        });
        s.on("MP/GetMPAccount", c -> mpAccount(s, account(s, c.qLong("mpAccountID", 0)), c.uid()));
        s.on("MP/GetMPAccountForQRCode", c -> mpAccount(s, account(s, c.qLong("mpAccount", 0)), c.uid()));
        s.on("MP/GetMyMPAccounts", c -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject f : objects(mpList(s, "Follows"))) {
                if (f.getLongValue("UID") == c.uid()) mine.add(accountAndSD(s, account(s, f.getLongValue("AccountID")), c.uid()));
            }
            return indexPage(mine, c.qInt("pageIndex", 1), c.qInt("pageSize", 100));
        });
        s.on("MP/GetMPAccountSDs", c -> {
            JSONArray out = new JSONArray();
            for (Object id : c.jsonArray()) {
                JSONObject a = accountOrNull(s, ((Number) id).longValue());
                if (a != null) out.add(accountAndSD(s, a, c.uid()));
            }
            return out;
        });
        s.on("MP/FollowMPAccountAsync", c -> {
            JSONObject a = account(s, c.qLong("mpAccId", 0));
            JSONObject f = follow(s, c.uid(), a.getLongValue("AccountID"));
            if (f == null) {
                f = new JSONObject(true);
                f.put("UID", c.uid());
                f.put("AccountID", a.getLongValue("AccountID"));
                f.put("RvMsg", true);
                f.put("MsgNotify", true);
                f.put("SDID", s.newId());
                mpList(s, "Follows").add(f);
            }
            f.put("FollowST", 1);
            if (!str(a, "Welcome").isEmpty()) mpPush(s, a, mpMessage(s, a, c.uid(), 1, text(str(a, "Welcome"))));
            return accountAndSD(s, a, c.uid());
        });
        s.on("MP/CancelFollowMPAccount", c -> {
            JSONObject a = account(s, c.qLong("mpAccId", 0));
            if (!a.getBooleanValue("AllowCancel")) throw new StandInApiServer.Refused("该订阅号不能取消关注");
            mpList(s, "Follows").removeIf(o -> ((JSONObject) o).getLongValue("UID") == c.uid()
                    && ((JSONObject) o).getLongValue("AccountID") == a.getLongValue("AccountID"));
            return null;
        });
        s.on("MP/SetUserMPAccountSetting", c -> {
            JSONObject a = account(s, c.qLong("mpAccountID", 0));
            JSONObject f = follow(s, c.uid(), a.getLongValue("AccountID"));
            if (f == null) throw new StandInApiServer.Refused("您未关注该订阅号");
            f.put(c.qInt("getValue", 0) == 1 ? "MsgNotify" : "RvMsg", "true".equalsIgnoreCase(c.q("val")));
            return accountAndSD(s, a, c.uid());
        });
        s.on("MP/AddMPMsg", c -> {
            JSONObject a = account(s, c.qLong("mpAccountID", 0));
            if (follow(s, c.uid(), a.getLongValue("AccountID")) == null) throw new StandInApiServer.Refused("请先关注该订阅号");
            if (!a.getBooleanValue("AllowReply")) throw new StandInApiServer.Refused("该订阅号不接收消息");
            JSONObject posted = c.json();
            JSONObject sent = mpMessage(s, a, c.uid(), 2, str(posted, "Cont"));
            if (!str(a, "AutoReply").isEmpty()) mpPush(s, a, mpMessage(s, a, c.uid(), 1, text(str(a, "AutoReply"))));
            JSONObject out = mpMsg(s, sent, a);
            if (get(posted, "LOCALID") != null) out.put("LOCALID", get(posted, "LOCALID"));
            return out;
        });
        s.on("MP/GetMPMsgs", c -> {
            JSONArray out = new JSONArray();
            for (Object id : c.jsonArray()) {
                for (JSONObject m : objects(mpList(s, "Messages"))) {
                    if (m.getLongValue("MPMsgID") == ((Number) id).longValue() && m.getLongValue("UID") == c.uid()) {
                        out.add(mpMsg(s, m, account(s, m.getLongValue("MPAccountID"))));
                    }
                }
            }
            return out;
        });
        s.on("MP/GetMenuMsg", c -> {
            JSONObject a = account(s, c.qLong("mpAccountID", 0));
            JSONArray menus = JSONArray.parseArray(str(a, "Menus").isEmpty() ? "[]" : str(a, "Menus"));
            for (Object o : menus) {
                JSONObject menu = (JSONObject) o;
                if (menu.getLongValue("MenuID") == c.qLong("menuID", 0)) {
                    // the entry's Reply where it has one
                    return mpMsg(s, mpMessage(s, a, c.uid(), 1, text(str(menu, str(menu, "Reply").isEmpty() ? "Name" : "Reply"))), a);
                }
            }
            throw new StandInApiServer.Refused("菜单不存在");
        });
    }

    private static JSONArray mpList(StandInApiServer s, String name) {
        JSONObject mp = s.data("mp");
        synchronized (mp) {
            JSONArray a = mp.getJSONArray(name);
            if (a == null) {
                a = new JSONArray();
                mp.put(name, a);
            }
            return a;
        }
    }

    private static JSONObject accountOrNull(StandInApiServer s, long id) {
        for (JSONObject a : objects(mpList(s, "Accounts"))) if (a.getLongValue("AccountID") == id) return a;
        return null;
    }

    private static JSONObject account(StandInApiServer s, long id) throws StandInApiServer.Refused {
        JSONObject a = accountOrNull(s, id);
        if (a == null) throw new StandInApiServer.Refused("订阅号不存在");
        return a;
    }

    private static JSONObject follow(StandInApiServer s, long uid, long accountId) {
        for (JSONObject f : objects(mpList(s, "Follows"))) {
            if (f.getLongValue("UID") == uid && f.getLongValue("AccountID") == accountId) return f;
        }
        return null;
    }

    private static String text(String desc) {
        JSONObject t = new JSONObject(true);
        t.put("Type", 1);
        t.put("Desc", desc);
        return t.toJSONString();
    }

    private static JSONObject mpMessage(StandInApiServer s, JSONObject a, long uid, int sender, String cont) {
        JSONObject m = new JSONObject(true);
        m.put("MPMsgID", s.newId());
        m.put("MPAccountID", a.getLongValue("AccountID"));
        m.put("UID", uid);
        m.put("Sender", sender);
        m.put("Cont", cont);
        m.put("ContType", 1);
        m.put("Date", System.currentTimeMillis());
        mpList(s, "Messages").add(m);
        return m;
    }

    /** The follower learns of the account's message by the push command GetMP (MPPushMsg), as from the real server. */
    private static void mpPush(StandInApiServer s, JSONObject a, JSONObject m) {
        JSONObject msg = new JSONObject(true);
        msg.put("MsgID", m.getLongValue("MPMsgID"));
        msg.put("MPActID", a.getLongValue("AccountID"));
        msg.put("Ver", a.getIntValue("Ver"));
        msg.put("SD", 0);
        PushApi.queue(s, m.getLongValue("UID"), 8001, a.getString("Name"), msg);
    }

    /** A message as MPMsg reads it. */
    private static JSONObject mpMsg(StandInApiServer s, JSONObject m, JSONObject a) {
        JSONObject out = new JSONObject(true);
        out.put("MPAccountID", m.getLongValue("MPAccountID"));
        out.put("MPMsgID", m.getLongValue("MPMsgID"));
        out.put("Sender", m.getIntValue("Sender"));
        out.put("BID", m.getLongValue("MPAccountID"));
        JSONObject p = m.getIntValue("Sender") == 2 ? person(s, m.getLongValue("UID")) : null;
        out.put("Pic", p == null ? str(a, "Pic") : p.getString("Pic"));
        out.put("Name", p == null ? a.getString("Name") : p.getString("Name"));
        out.put("Cont", m.getString("Cont"));
        out.put("ContType", m.getIntValue("ContType"));
        out.put("Date", m.getLongValue("Date"));
        return out;
    }

    /** The account as a user sees it: follow state and settings, its latest message as Reply. */
    private static JSONObject mpAccount(StandInApiServer s, JSONObject a, long uid) {
        JSONObject f = follow(s, uid, a.getLongValue("AccountID"));
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"AccountID", "Type", "No", "Name", "PY", "Pic", "Desc", "Tel", "RID", "RName",
                "AllowCancel", "AllowDel", "AllowReply", "Url", "Menus", "HisUrl", "Ver"}) out.put(k, a.get(k));
        // a menu's link to this server's pages made absolute
        out.put("Menus", str(a, "Menus").replace("\"/files/", "\"" + s.webSite() + "/files/"));
        out.put("FollowST", f == null ? 0 : f.getIntValue("FollowST"));
        out.put("FoldSD", false);
        out.put("FoldContact", false);
        out.put("PMSID", a.getLongValue("AccountID"));
        out.put("Token", "");
        out.put("AESKey", "");
        out.put("RvMsg", f == null || f.getBooleanValue("RvMsg"));
        out.put("MsgNotify", f == null || f.getBooleanValue("MsgNotify"));
        JSONObject latest = null;
        for (JSONObject m : objects(mpList(s, "Messages"))) {
            if (m.getLongValue("UID") == uid && m.getLongValue("MPAccountID") == a.getLongValue("AccountID") && m.getIntValue("Sender") == 1) latest = m;
        }
        out.put("Reply", latest == null ? "" : mpMsg(s, latest, a).toJSONString());
        return out;
    }

    /** The account with its session line (AppSD of type MP, BID = the account). */
    private static JSONObject accountAndSD(StandInApiServer s, JSONObject a, long uid) {
        JSONObject account = mpAccount(s, a, uid);
        JSONObject f = follow(s, uid, a.getLongValue("AccountID"));
        JSONObject sd = new JSONObject(true);
        sd.put("SDID", f == null ? a.getLongValue("AccountID") : f.getLongValue("SDID"));
        sd.put("SDType", 3);
        sd.put("BID", a.getLongValue("AccountID"));
        sd.put("Fold", false);
        sd.put("TipLevel", 0);
        sd.put("Config", "");
        sd.put("Title", a.getString("Name"));
        for (String k : new String[]{"Tips", "TipsColor", "TitleColor", "BgColor", "Url", "CusDesc", "SDWarn", "Desc"}) sd.put(k, "");
        String reply = account.getString("Reply");
        JSONObject latest = reply.isEmpty() ? null : JSONObject.parseObject(reply);
        // the line shows the account's latest message
        if (latest != null) sd.put("Desc", str(JSONObject.parseObject(latest.getString("Cont")), "Desc"));
        sd.put("Pic", str(a, "Pic"));
        sd.put("CmdType", 0);
        sd.put("FollowST", account.getIntValue("FollowST"));
        sd.put("Date", latest == null ? System.currentTimeMillis() : latest.getLongValue("Date"));
        sd.put("SNO", 0);
        JSONObject r = new JSONObject(true);
        r.put("MPAccount", account);
        r.put("SD", sd);
        return r;
    }

    // endregion

    // region the school's state

    /** A list of school.json (created empty where the file has none). */
    static JSONArray list(StandInApiServer s, String name) {
        JSONObject school = s.data("school");
        synchronized (school) {
            JSONArray a = school.getJSONArray(name);
            if (a == null) {
                a = new JSONArray();
                school.put(name, a);
            }
            return a;
        }
    }

    private static JSONArray ofUid(JSONArray a, long uid) {
        JSONArray out = new JSONArray();
        for (JSONObject o : objects(a)) if (o.getLongValue("UID") == uid) out.add(o);
        return out;
    }

    static JSONObject group(StandInApiServer s, long gid) {
        for (JSONObject g : objects(list(s, "Groups"))) if (g.getLongValue("GID") == gid) return g;
        return null;
    }

    /**
     * The detail screen's form of a group: its rows (GroupDisplays of school.json, each SubTitle the
     * group's field the row names) and the buttons (GroupButtons) for the account: "other" when it
     * is no member, "member" for a member, "owner" for its creator (AdmLevel 8).
     */
    static JSONObject groupDetail(StandInApiServer s, long gid, long uid) {
        JSONObject g = group(s, gid);
        if (g == null) return null;
        JSONArray rows = new JSONArray();
        for (JSONObject d : objects(list(s, "GroupDisplays"))) {
            JSONObject row = new JSONObject(true);
            row.put("Key", d.getString("Key"));
            row.put("Title", d.getString("Title"));
            String field = d.getString("Field");
            row.put("SubTitle", field == null || field.isEmpty() ? "" : g.getString(field));
            row.put("GSNO", d.getIntValue("GSNO"));
            row.put("SNO", d.getIntValue("SNO"));
            row.put("Action", d.getString("Action"));
            rows.add(row);
        }
        JSONObject me = null;
        for (JSONObject m : objects(list(s, "Members"))) {
            if (m.getLongValue("GID") == gid && m.getLongValue("UID") == uid) me = m;
        }
        String role = me == null ? "other" : me.getIntValue("AdmLevel") == 8 ? "owner" : "member";
        JSONArray buttons = new JSONArray();
        for (JSONObject b : objects(list(s, "GroupButtons"))) {
            if (!role.equals(b.getString("For"))) continue;
            JSONObject button = new JSONObject(true);
            button.put("Operate", b.getIntValue("Operate"));
            button.put("Name", b.getString("Name"));
            button.put("SNO", b.getIntValue("SNO"));
            buttons.add(button);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("Group", g);
        detail.put("GroupDisplay", rows);
        detail.put("GroupButtons", buttons);
        return detail;
    }

    static JSONObject member(StandInApiServer s, long gid, long mid) {
        for (JSONObject m : objects(list(s, "Members"))) {
            if (m.getLongValue("MID") == mid && (gid == 0 || m.getLongValue("GID") == gid)) return m;
        }
        return null;
    }

    static List<JSONObject> children(StandInApiServer s, long pgid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : objects(list(s, "Groups"))) if (g.getLongValue("PGID") == pgid && pgid != 0) out.add(g);
        return out;
    }

    /** The groups the account is a member of, each after its parent groups. */
    static List<JSONObject> groupsOf(StandInApiServer s, long uid) {
        Set<Long> gids = new LinkedHashSet<>();
        for (JSONObject m : objects(list(s, "Members"))) {
            if (m.getLongValue("UID") != uid) continue;
            List<Long> chain = new ArrayList<>();
            for (JSONObject g = group(s, m.getLongValue("GID")); g != null; g = group(s, g.getLongValue("PGID"))) {
                if (chain.contains(g.getLongValue("GID"))) break;
                chain.add(0, g.getLongValue("GID"));
            }
            gids.addAll(chain);
        }
        List<JSONObject> out = new ArrayList<>();
        for (long gid : gids) out.add(group(s, gid));
        return out;
    }

    static Set<Long> gids(List<JSONObject> groups) {
        Set<Long> out = new LinkedHashSet<>();
        for (JSONObject g : groups) out.add(g.getLongValue("GID"));
        return out;
    }

    private static JSONArray membersByInitCode(StandInApiServer s, String name, String initCode) {
        JSONArray out = new JSONArray();
        for (JSONObject g : objects(list(s, "Groups"))) {
            if (initCode == null || !initCode.equals(g.getString("InCode"))) continue;
            for (JSONObject m : objects(list(s, "Members"))) {
                if (m.getLongValue("GID") != g.getLongValue("GID")) continue;
                if (name != null && !name.isEmpty() && !m.getString("Name").contains(name)) continue;
                out.add(memberSearch(s, m));
            }
        }
        return out;
    }

    /** Members of the account's groups whose name, account or phone holds the keyword. */
    private static JSONArray searchMembers(StandInApiServer s, long uid, String keyword) {
        JSONArray out = new JSONArray();
        if (keyword == null || keyword.isEmpty()) return out;
        Set<Long> gids = gids(groupsOf(s, uid));
        for (JSONObject m : objects(list(s, "Members"))) {
            if (!gids.contains(m.getLongValue("GID"))) continue;
            if (contains(m.getString("Name"), keyword) || contains(m.getString("UCode"), keyword)
                    || contains(m.getString("Tel"), keyword) || contains(m.getString("PY"), keyword.toUpperCase())) {
                out.add(memberSearch(s, m));
            }
        }
        return out;
    }

    private static boolean contains(String value, String keyword) {
        return value != null && value.contains(keyword);
    }

    private static JSONObject memberSearch(StandInApiServer s, JSONObject m) {
        JSONObject g = group(s, m.getLongValue("GID"));
        JSONObject r = new JSONObject(true);
        r.put("SourseType", 1);
        r.put("GID", m.getLongValue("GID"));
        r.put("UID", m.getLongValue("UID"));
        r.put("MID", m.getLongValue("MID"));
        r.put("Name", m.getString("Name"));
        r.put("Pic", m.getString("Pic"));
        r.put("GName", g == null ? "" : g.getString("Name"));
        r.put("PGName", g == null ? "" : g.getString("PGName"));
        r.put("MName", m.getString("Name"));
        r.put("UCode", m.getString("UCode"));
        r.put("MTypeName", m.getString("MTypeName"));
        r.put("PY", m.getString("PY"));
        return r;
    }

    static JSONObject friendship(StandInApiServer s, long uid, long fuid) {
        for (JSONObject f : objects(list(s, "Friendships"))) {
            if (f.getLongValue("UID") == uid && f.getLongValue("FUID") == fuid) return f;
        }
        return null;
    }

    /** A friendship as the app's UserFriend reads it: the friend's account with the owner's remark. */
    static JSONObject userFriend(StandInApiServer s, JSONObject f) {
        JSONObject p = person(s, f.getLongValue("FUID"));
        JSONObject u = new JSONObject(true);
        u.put("FID", f.getLongValue("FID"));
        u.put("FUID", f.getLongValue("FUID"));
        u.put("FCode", p.getString("Code"));
        u.put("FName", p.getString("Name"));
        u.put("Tel", p.getString("Tel"));
        u.put("Pic", p.getString("Pic"));
        u.put("Desc", f.getString("Desc") == null ? "" : f.getString("Desc"));
        u.put("RName", p.getString("RName"));
        u.put("Remark", f.getString("Remark") == null ? "" : f.getString("Remark"));
        u.put("PY", p.getString("PY"));
        return u;
    }

    /**
     * A person by UID: Code, Name, Tel, Pic, RName and PY from the account, or where the accounts
     * file lacks one, from a member record of that UID.
     */
    static JSONObject person(StandInApiServer s, long uid) {
        JSONObject a = s.account(uid);
        JSONObject m = null;
        for (JSONObject o : objects(list(s, "Members"))) {
            if (o.getLongValue("UID") == uid) {
                m = o;
                break;
            }
        }
        JSONObject p = new JSONObject(true);
        p.put("UID", uid);
        p.put("Code", pick(a, "Code", m, "UCode"));
        p.put("Name", pick(a, "Name", m, "UName"));
        p.put("Tel", pick(a, "Tel", m, "Tel"));
        p.put("Pic", pick(a, "Pic", m, "Pic"));
        p.put("RName", pick(a, "RName", null, null));
        String py = pick(a, "PY", m, "PY");
        p.put("PY", py.isEmpty() ? p.getString("Name") : py);
        return p;
    }

    private static String pick(JSONObject a, String key, JSONObject m, String memberKey) {
        if (a != null && a.getString(key) != null) return a.getString(key);
        if (m != null && m.getString(memberKey) != null) return m.getString(memberKey);
        return "";
    }

    /** A page as the app's PageViewModel reads it (pages counted from 1). */
    static JSONObject indexPage(List<?> all, int pageIndex, int pageSize) {
        int size = Math.max(pageSize, 1);
        int index = Math.max(pageIndex, 1);
        int pages = Math.max((all.size() + size - 1) / size, 1);
        JSONObject page = new JSONObject(true);
        page.put("PageIndex", index);
        page.put("PageSize", size);
        page.put("Pages", pages);
        page.put("TotalRecords", all.size());
        int from = Math.min((index - 1) * size, all.size());
        page.put("ViewModelList", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        return page;
    }

    // endregion
}
