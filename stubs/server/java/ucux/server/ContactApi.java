/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of contacts, schools, classes and groups, friends and their requests, chat sessions and official accounts.
 *
 * State: stubs/server/school.json (group and member types, groups, members, friendships, the groups'
 * sessions, group permissions, friend and group requests). An account sees the groups it is a member
 * of, with their parent groups, the members of those groups, its own friends and permissions.
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ContactApi {

    private ContactApi() {
    }

    static void register(StandInApiServer s) {
        registerReads(s);
    }

    // region reads of the school: types, groups, members, sessions, permissions, friends

    private static void registerReads(StandInApiServer s) {
        s.on("Sns/GetGroupType", c -> list(s, "GroupTypes"));
        s.on("Sns/GetGroupMemberType", c -> list(s, "MemberTypes"));
        s.on("Sns/GetGroupPermissions", c -> ofUid(list(s, "GroupPermissions"), c.uid()));
        s.on("Sns/GetGroupFuncControlInfos", c -> new JSONArray());
        s.on("Sns/RelateUserMembers", c -> null);
        s.on("Sns/GetGroups", c -> {
            List<JSONObject> mine = groupsOf(s, c.uid());
            if (c.q("gid") != null) return children(s, c.qLong("gid", 0));
            return indexPage(mine, c.qInt("pageIndex", 1), c.qInt("pageSize", 100));
        });
        s.on("Sns/GetExtGroups", c -> indexPage(new ArrayList<>(), c.qInt("pageIndex", 1), c.qInt("pageSize", 100)));
        s.on("Sns/GetGroup", c -> group(s, c.qLong("gid", 0)));
        s.on("Sns/GetGroupInfo", c -> group(s, c.qLong("gid", 0)));
        s.on("Sns/GetSubGroups", c -> children(s, c.qLong("gid", 0)));
        s.on("Sns/GetMember", c -> member(s, c.qLong("gid", 0), c.qLong("mid", 0)));
        s.on("Sns/GetMembers", c -> {
            if (c.q("strInitCode") != null) return membersByInitCode(s, c.q("strMName"), c.q("strInitCode"));
            List<JSONObject> members = new ArrayList<>();
            if (c.q("parentGID") != null) {
                long pgid = c.qLong("parentGID", 0);
                Set<Long> gids = new LinkedHashSet<>();
                gids.add(pgid);
                if ("true".equalsIgnoreCase(c.q("containSubGroups"))) {
                    for (JSONObject g : children(s, pgid)) gids.add(g.getLongValue("GID"));
                }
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
        s.on("Sns/GetMyMembers", c -> {
            JSONArray mine = new JSONArray();
            for (JSONObject m : objects(list(s, "Members"))) {
                if (m.getLongValue("UID") == c.uid()) mine.add(m);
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

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : a) out.add((JSONObject) o);
        return out;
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
