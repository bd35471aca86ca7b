/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of live courses: tags, lists, details, sections, orders, live publishing and cameras.
 *
 * State: stubs/server/courses.json ("Tags", "Courses" with their "Section"s, "Scores", "Comments",
 * "Favors", "Follows", "Played", "Orders", "Cameras"). A course is listed to everyone once its ST is 2
 * (normal); its lecturer sees it whatever its ST. What a course shows per user (IsFav, IsFollow,
 * IsPaid, IsPlayed, CurScore) and its counts (FollowCnt, SaleCnt, MarkCnt, Score, CommentCnt) are
 * worked out from those lists at each read. Orders stay unpaid: nothing here sets an order paid.
 * A new course goes to review (ST 1); the moderators approve it "ReviewSeconds" after its save.
 * A camera's AllowPlay is its open hours (the data's); watching only takes from its group's RemainMinutes.
 */
package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

final class LiveApi {

    /** Course ST: with the moderators, listed to everyone. */
    static final int COURSE_REVIEW = 1;
    static final int COURSE_NORMAL = 2;
    /** Order ST: created, not paid. */
    static final int ORDER_UNPAID = 0;
    static final int ORDER_PAID = 1;
    /** Section ST while its live push runs, after it stopped, after it completed. */
    static final int SECTION_LIVE = 3;
    static final int SECTION_STOPPED = 4;
    static final int SECTION_DONE = 5;

    private LiveApi() {
    }

    static void register(StandInApiServer s) {
        s.on("Course/GetCourseTag", call -> data(call).getJSONArray("Tags"));
        s.on("Course/GetHomePageData", LiveApi::homePage);
        s.on("Course/GetCourseListByTagId", call -> page(call, listed(call, c -> hasTag(call, c, call.qLong("tagID", 0)))));
        s.on("Course/GetLiveCourseList", call -> page(call, listed(call, c -> c.getIntValue("PlayST") != 0)));
        s.on("Course/GetMoreHotCourseList", call -> page(call, byPlayCnt(listed(call, c -> true))));
        s.on("Course/GetCourseListByKeyword", call -> {
            String k = call.q("keyword") == null ? "" : call.q("keyword").trim().toLowerCase(Locale.ROOT);
            return displays(call, listed(call, c -> !k.isEmpty() && (c.getString("Title").toLowerCase(Locale.ROOT).contains(k)
                    || c.getString("LecturerName").toLowerCase(Locale.ROOT).contains(k))));
        });
        s.on("Course/GetCourseDetail", LiveApi::detail);
        s.on("Course/HitCourse", call -> hit(call, course(call, call.qLong("CourseID", 0))));

        s.on("Course/SetCourseFavor", call -> mark(call, "Favors", course(call, call.qLong("CourseID", 0)).getLongValue("CourseID"),
                Boolean.parseBoolean(call.q("bFavor"))));
        s.on("Course/SetCourseFollow", call -> mark(call, "Follows", course(call, call.qLong("CourseID", 0)).getLongValue("CourseID"),
                Boolean.parseBoolean(call.q("setFollow"))));
        s.on("Course/GetUserFavCoursesList", call -> page(call, marked(call, "Favors")));
        s.on("Course/GetUserSubscribedCoursesList", call -> page(call, marked(call, "Follows")));
        s.on("Course/GetUserPlayedCoursesList", call -> page(call, marked(call, "Played")));

        s.on("Course/GetCourseScoresList", call -> {
            long cid = call.qLong("courseId", 0);
            List<Object> scores = new ArrayList<>();
            for (Object o : data(call).getJSONArray("Scores")) {
                if (((JSONObject) o).getLongValue("CourseID") == cid) scores.add(0, o);
            }
            return pageOf(call, scores);
        });
        s.on("Course/SetCourseScore", LiveApi::setScore);

        s.on("Course/GetCourseComments", call -> comments(call, c -> c.getLongValue("CourseID") == call.qLong("courseID", 0)));
        s.on("Course/GetLecturerComments", call -> comments(call, c -> {
            JSONObject course = find(data(call).getJSONArray("Courses"), "CourseID", c.getLongValue("CourseID"));
            return course != null && course.getLongValue("LecturerID") == call.uid();
        }));
        s.on("Course/AddCourseComment", LiveApi::addComment);
        s.on("Course/AddCourseReply", LiveApi::addReply);
        s.on("Course/RemoveComment", LiveApi::removeComment);

        s.on("Course/GetLecturerDetail", call -> lecturer(call, call.qLong("LecturerID", 0)));
        s.on("Course/GetMoreLecturerCourses", call -> page(call, listed(call, c -> c.getLongValue("LecturerID") == call.qLong("LecturerID", 0))));

        s.on("Course/GetUserCoursesAsLecturerList", call -> page(call, own(call)));
        s.on("Course/SaveCourseAndSections", call -> save(call, call.json(), Boolean.parseBoolean(call.q("withSections"))));
        s.on("Course/UpdateCourse", call -> save(call, call.json(), false));
        s.on("Course/GetCourseForEdit", call -> forEdit(call, ownCourse(call, call.qLong("courseID", 0))));
        s.on("Course/RemoveCourse", call -> {
            data(call).getJSONArray("Courses").remove(ownCourse(call, call.qLong("CourseID", 0)));
            return null;
        });
        s.on("Course/GetSectionsForLive", LiveApi::sectionsForLive);
        s.on("Course/StartLive", LiveApi::startLive);
        s.on("Course/StopLive", call -> liveState(call, SECTION_STOPPED));
        s.on("Course/CompleteLive", call -> liveState(call, SECTION_DONE));
        s.on("Course/ForbidSectionChat", call -> {
            ownSection(call, call.qLong("sectionID", 0)).put("ChatST", Boolean.parseBoolean(call.q("isForbid")) ? 1 : 0);
            return null;
        });
        s.on("Course/GetSectionPlayUrl", LiveApi::playUrl);
        s.on("Course/GetSectionPlayCnt", call -> {
            JSONObject cnt = new JSONObject(true);
            cnt.put("PersonCnt", courseOfSection(call, call.qLong("sectionID", 0)).getLongValue("PlayCnt"));
            cnt.put("Interval", data(call).getIntValue("PlayCntInterval"));
            return cnt;
        });

        s.on("Course/GetUserOrdersList", LiveApi::orders);
        s.on("Course/AddOrder", LiveApi::addOrder);
        s.on("Course/PayOrder", call -> order(call, "No", call.q("BillNo")).getLongValue("UxPayID"));
        s.on("Course/CancelOrder", call -> {
            data(call).getJSONArray("Orders").remove(order(call, "No", call.q("BillNo")));
            return null;
        });
        s.on("Course/GetOrderStatus", call -> {
            JSONObject order = order(call, "UxPayID", call.q("uxPayId"));
            if (order.getIntValue("ST") != ORDER_PAID) throw new StandInApiServer.Refused("订单尚未支付.");
            return order.getIntValue("ST");
        });
        s.on("Public/GetPayOrderSign", LiveApi::payOrderSign);

        s.on("Camera/GetCameraList", call -> {
            JSONArray list = new JSONArray();
            for (Object o : data(call).getJSONArray("Cameras")) {
                JSONObject cam = (JSONObject) o;
                if (cam.getLongValue("GID") != call.qLong("gid", 0)) continue;
                JSONObject d = new JSONObject(true);
                for (String k : new String[]{"CID", "Position", "PosType", "Status"}) d.put(k, cam.get(k));
                list.add(d);
            }
            return list;
        });
        s.on("Camera/GetCameraDetail", call -> {
            JSONObject cam = camera(call, call.qLong("gID", 0), call.qLong("cID", 0));
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"AllowPlay", "LiveUrl", "RemainMinutes", "Segments"}) d.put(k, cam.get(k));
            d.put("Postion", cam.getString("Position"));
            return d;
        });
        s.on("Camera/SavePlayedMinutes", call -> {
            for (Object o : data(call).getJSONArray("Cameras")) {
                JSONObject cam = (JSONObject) o;
                if (cam.getLongValue("GID") != call.qLong("gID", 0)) continue;
                int left = Math.max(0, cam.getIntValue("RemainMinutes") - call.qInt("minutes", 0));
                cam.put("RemainMinutes", left);
            }
            return null;
        });
    }

    static JSONObject data(Call call) {
        JSONObject data = call.server.data("courses");
        // the moderators: a course under review is approved (normal) ReviewSeconds after its save
        for (Object o : data.getJSONArray("Courses")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("ST") == COURSE_REVIEW && c.getLongValue("ReviewEnd") <= System.currentTimeMillis()) {
                c.put("ST", COURSE_NORMAL);
            }
        }
        return data;
    }

    // ---------------------------------------------------------------- courses and lists

    /** The courses listed to everyone (ST normal) that pass the filter, in the file's order. */
    static List<JSONObject> listed(Call call, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data(call).getJSONArray("Courses")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("ST") == COURSE_NORMAL && filter.test(c)) list.add(c);
        }
        return list;
    }

    /** The signed-in user's own courses as lecturer, newest first, whatever their ST. */
    static List<JSONObject> own(Call call) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data(call).getJSONArray("Courses")) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("LecturerID") == call.uid()) list.add(0, c);
        }
        return list;
    }

    static List<JSONObject> byPlayCnt(List<JSONObject> list) {
        list.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("PlayCnt")).reversed());
        return list;
    }

    /** A course carries the tag, or a tag under it. */
    static boolean hasTag(Call call, JSONObject course, long tagId) {
        for (Object id : course.getJSONArray("TagIDs")) {
            long t = ((Number) id).longValue();
            if (t == tagId) return true;
            JSONObject tag = find(data(call).getJSONArray("Tags"), "TagID", t);
            if (tag != null && tag.getLongValue("PID") == tagId) return true;
        }
        return false;
    }

    static JSONObject homePage(Call call) {
        int size = data(call).getIntValue("HomeSize");
        List<JSONObject> hot = byPlayCnt(listed(call, c -> true));
        List<JSONObject> rcmd = listed(call, c -> true);
        rcmd.sort(Comparator.comparingDouble((JSONObject c) -> score(call, c)).reversed());
        JSONObject home = new JSONObject(true);
        home.put("ADs", data(call).getJSONArray("ADs"));
        home.put("HotCourses", displays(call, hot.subList(0, Math.min(size, hot.size()))));
        home.put("RecommendCourses", displays(call, rcmd.subList(0, Math.min(size, rcmd.size()))));
        return home;
    }

    /** A page of courses as list items, by pageindex (from 1) and pageSize. */
    static JSONObject page(Call call, List<JSONObject> courses) {
        return pageOf(call, displays(call, courses));
    }

    static JSONObject pageOf(Call call, List<?> items) {
        int size = Math.max(1, call.qInt("pageSize", 20));
        int index = Math.max(1, call.qInt("pageindex", 1));
        int pages = (items.size() + size - 1) / size;
        JSONObject page = new JSONObject(true);
        page.put("PageIndex", index);
        page.put("PageSize", size);
        page.put("Pages", pages);
        page.put("TotalRecords", items.size());
        page.put("ViewModelList", new ArrayList<>(items.subList(Math.min(items.size(), (index - 1) * size),
                Math.min(items.size(), index * size))));
        return page;
    }

    static final String[] DISPLAY_FIELDS = {"CourseID", "Date", "DefaultSctID", "IsCharge", "LecturerID", "LecturerName",
            "Pic", "PlayCnt", "PlayST", "Price", "ST", "Title"};

    static List<Object> displays(Call call, List<JSONObject> courses) {
        List<Object> list = new ArrayList<>();
        for (JSONObject c : courses) list.add(display(call, c));
        return list;
    }

    /** A course as the lists show it (CourseDisplay), with its counts. */
    static JSONObject display(Call call, JSONObject c) {
        JSONObject d = new JSONObject(true);
        for (String k : DISPLAY_FIELDS) d.put(k, c.get(k));
        long cid = c.getLongValue("CourseID");
        d.put("FollowCnt", count(call, "Follows", o -> o.getLongValue("CourseID") == cid));
        d.put("SaleCnt", count(call, "Orders", o -> o.getLongValue("CourseID") == cid && o.getIntValue("ST") == ORDER_PAID));
        d.put("Score", score(call, c));
        return d;
    }

    static JSONObject detail(Call call) throws StandInApiServer.Refused {
        JSONObject c = find(data(call).getJSONArray("Courses"), "CourseID", call.qLong("courseId", 0));
        if (c == null || (c.getIntValue("ST") != COURSE_NORMAL && c.getLongValue("LecturerID") != call.uid())) return null;
        long cid = c.getLongValue("CourseID");
        JSONObject course = display(call, c);
        for (String k : new String[]{"Desc", "IsAllowMark", "Lecturer", "Type"}) course.put(k, c.get(k));
        course.put("CommentCnt", count(call, "Comments", o -> o.getLongValue("CourseID") == cid));
        course.put("MarkCnt", count(call, "Scores", o -> o.getLongValue("CourseID") == cid));
        JSONObject mine = null;
        for (Object o : data(call).getJSONArray("Scores")) {
            JSONObject sc = (JSONObject) o;
            if (sc.getLongValue("CourseID") == cid && sc.getLongValue("UID") == call.uid()) mine = sc;
        }
        course.put("CurScore", mine == null ? 0 : mine.getFloatValue("Score"));
        course.put("CurMarkDesc", mine == null ? "" : mine.getString("Desc"));
        course.put("IsFav", isMarked(call, "Favors", cid));
        course.put("IsFollow", isMarked(call, "Follows", cid));
        course.put("IsPlayed", isMarked(call, "Played", cid));
        course.put("IsPaid", isPaid(call, cid));
        JSONArray sections = new JSONArray();
        for (Object o : c.getJSONArray("Section")) {
            JSONObject sct = (JSONObject) o;
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"SectionID", "Title", "ChatRoomID"}) d.put(k, sct.get(k));
            d.put("IsPlayed", false);
            sections.add(d);
        }
        course.put("Section", sections);
        JSONObject detail = new JSONObject(true);
        detail.put("Course", course);
        detail.put("RelatedCourses", displays(call, listed(call, o -> o.getLongValue("CourseID") != cid && shareTag(c, o))));
        return detail;
    }

    static boolean shareTag(JSONObject a, JSONObject b) {
        for (Object t : a.getJSONArray("TagIDs")) if (b.getJSONArray("TagIDs").contains(t)) return true;
        return false;
    }

    /** The course with this id that the user may see, or a refusal. */
    static JSONObject course(Call call, long cid) throws StandInApiServer.Refused {
        JSONObject c = find(data(call).getJSONArray("Courses"), "CourseID", cid);
        if (c == null || (c.getIntValue("ST") != COURSE_NORMAL && c.getLongValue("LecturerID") != call.uid())) {
            throw new StandInApiServer.Refused("课程不存在或已下架.");
        }
        return c;
    }

    static JSONObject ownCourse(Call call, long cid) throws StandInApiServer.Refused {
        JSONObject c = find(data(call).getJSONArray("Courses"), "CourseID", cid);
        if (c == null || c.getLongValue("LecturerID") != call.uid()) throw new StandInApiServer.Refused("不是您的课程.");
        return c;
    }

    static JSONObject courseOfSection(Call call, long sid) throws StandInApiServer.Refused {
        for (Object o : data(call).getJSONArray("Courses")) {
            JSONObject c = (JSONObject) o;
            if (find(c.getJSONArray("Section"), "SectionID", sid) != null) return course(call, c.getLongValue("CourseID"));
        }
        throw new StandInApiServer.Refused("章节不存在.");
    }

    static JSONObject ownSection(Call call, long sid) throws StandInApiServer.Refused {
        JSONObject c = courseOfSection(call, sid);
        if (c.getLongValue("LecturerID") != call.uid()) throw new StandInApiServer.Refused("不是您的课程.");
        return find(c.getJSONArray("Section"), "SectionID", sid);
    }

    // ---------------------------------------------------------------- per-user marks

    /** Adds or removes the user's mark (favourite, follow, played) on a course. */
    static Object mark(Call call, String list, long cid, boolean on) {
        JSONArray marks = data(call).getJSONArray(list);
        marks.removeIf(o -> ((JSONObject) o).getLongValue("UID") == call.uid() && ((JSONObject) o).getLongValue("CourseID") == cid);
        if (on) {
            JSONObject m = new JSONObject(true);
            m.put("UID", call.uid());
            m.put("CourseID", cid);
            marks.add(0, m);
        }
        return null;
    }

    static boolean isMarked(Call call, String list, long cid) {
        return count(call, list, o -> o.getLongValue("UID") == call.uid() && o.getLongValue("CourseID") == cid) > 0;
    }

    /** The listed courses the user marked, last marked first. */
    static List<JSONObject> marked(Call call, String list) {
        List<JSONObject> courses = new ArrayList<>();
        for (Object o : data(call).getJSONArray(list)) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("UID") != call.uid()) continue;
            JSONObject c = find(data(call).getJSONArray("Courses"), "CourseID", m.getLongValue("CourseID"));
            if (c != null && c.getIntValue("ST") == COURSE_NORMAL) courses.add(c);
        }
        return courses;
    }

    static int count(Call call, String list, Predicate<JSONObject> filter) {
        int n = 0;
        for (Object o : data(call).getJSONArray(list)) if (filter.test((JSONObject) o)) n++;
        return n;
    }

    static boolean isPaid(Call call, long cid) {
        return count(call, "Orders", o -> o.getLongValue("UID") == call.uid() && o.getLongValue("CourseID") == cid
                && o.getIntValue("ST") == ORDER_PAID) > 0;
    }

    // ---------------------------------------------------------------- scores and comments

    /** The average of a course's scores (0 without any). */
    static float score(Call call, JSONObject c) {
        float sum = 0;
        int n = 0;
        for (Object o : data(call).getJSONArray("Scores")) {
            JSONObject sc = (JSONObject) o;
            if (sc.getLongValue("CourseID") == c.getLongValue("CourseID")) {
                sum += sc.getFloatValue("Score");
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10f;
    }

    static JSONObject setScore(Call call) throws StandInApiServer.Refused {
        JSONObject c = course(call, call.qLong("courseId", 0));
        if (!c.getBooleanValue("IsAllowMark")) throw new StandInApiServer.Refused("该课程不允许评价.");
        JSONObject posted = call.json();
        JSONObject sc = new JSONObject(true);
        sc.put("CourseID", c.getLongValue("CourseID"));
        sc.put("UID", call.uid());
        sc.put("Name", call.account.getString("Name"));
        sc.put("Pic", call.account.getString("Pic") == null ? "" : call.account.getString("Pic"));
        sc.put("Score", posted.getFloatValue("Score"));
        sc.put("Desc", posted.getString("Desc"));
        sc.put("Date", System.currentTimeMillis());
        JSONArray scores = data(call).getJSONArray("Scores");
        scores.removeIf(o -> ((JSONObject) o).getLongValue("UID") == call.uid()
                && ((JSONObject) o).getLongValue("CourseID") == c.getLongValue("CourseID"));
        scores.add(sc);
        return sc;
    }

    /** Comments that pass the filter, newest first, below the cursor minID, pageSize of them. */
    static JSONArray comments(Call call, Predicate<JSONObject> filter) {
        long minId = call.qLong("minID", 0);
        int size = Math.max(1, call.qInt("pageSize", 20));
        JSONArray list = new JSONArray();
        JSONArray all = data(call).getJSONArray("Comments");
        for (int i = all.size() - 1; i >= 0 && list.size() < size; i--) {
            JSONObject c = all.getJSONObject(i);
            if ((minId <= 0 || c.getLongValue("CommID") < minId) && filter.test(c)) list.add(c);
        }
        return list;
    }

    static JSONObject author(Call call, JSONObject posted) {
        posted.put("CommID", call.server.newId());
        posted.put("UID", call.uid());
        posted.put("UName", call.account.getString("Name"));
        posted.put("UPic", call.account.getString("Pic") == null ? "" : call.account.getString("Pic"));
        posted.put("Date", System.currentTimeMillis());
        posted.put("IsDel", false);
        return posted;
    }

    static JSONObject addComment(Call call) throws StandInApiServer.Refused {
        JSONObject posted = call.json();
        JSONObject c = course(call, posted.getLongValue("BRID"));
        JSONObject sct = find(c.getJSONArray("Section"), "SectionID", posted.getLongValue("BID"));
        JSONObject comment = author(call, posted);
        comment.put("CourseID", c.getLongValue("CourseID"));
        comment.put("BUID", c.getLongValue("LecturerID"));
        comment.put("CourseTitle", c.getString("Title"));
        comment.put("SectionTitle", sct == null ? "" : sct.getString("Title"));
        comment.put("SubComments", new JSONArray());
        data(call).getJSONArray("Comments").add(comment);
        return comment;
    }

    /**
     * A reply joins the replies of the question it answers (PCommID: the question or one of its replies), with the
     * name of the account answered (PUID) and the course's lecturer (BUID); the question is answered with the new
     * reply alone as its SubComments, which the app adds to the question's list.
     */
    static JSONObject addReply(Call call) throws StandInApiServer.Refused {
        JSONObject reply = author(call, call.json());
        long pid = reply.getLongValue("PCommID");
        JSONObject parent = null;
        for (Object o : data(call).getJSONArray("Comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("CommID") == pid || find(c.getJSONArray("SubComments"), "CommID", pid) != null) parent = c;
        }
        if (parent == null) throw new StandInApiServer.Refused("该提问已删除.");
        JSONObject answered = call.server.account(reply.getLongValue("PUID"));
        reply.put("PUName", answered == null ? "" : answered.getString("Name"));
        reply.put("BUID", parent.getLongValue("BUID"));
        parent.getJSONArray("SubComments").add(reply);
        JSONObject answer = new JSONObject(true);
        answer.putAll(parent);
        JSONArray only = new JSONArray();
        only.add(reply);
        answer.put("SubComments", only);
        return answer;
    }

    static Object removeComment(Call call) throws StandInApiServer.Refused {
        long id = call.qLong("CommID", 0);
        for (Object o : data(call).getJSONArray("Comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("CommID") == id) {
                data(call).getJSONArray("Comments").remove(c);
                return null;
            }
            if (c.getJSONArray("SubComments").removeIf(r -> ((JSONObject) r).getLongValue("CommID") == id)) return null;
        }
        throw new StandInApiServer.Refused("该内容已删除.");
    }

    static JSONObject lecturer(Call call, long id) {
        for (Object o : data(call).getJSONArray("Courses")) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("LecturerID") == id) return c.getJSONObject("Lecturer");
        }
        return null;
    }

    // ---------------------------------------------------------------- the lecturer's courses

    /**
     * Saves a course of the signed-in lecturer (CourseSave): a new one (CourseID 0) or one of theirs.
     * With sections, the posted ones replace the old in order, each keeping the id at its place.
     */
    static JSONObject save(Call call, JSONObject posted, boolean withSections) throws StandInApiServer.Refused {
        JSONObject c;
        if (posted.getLongValue("CourseID") == 0) {
            c = new JSONObject(true);
            c.put("CourseID", call.server.newId());
            c.put("Date", System.currentTimeMillis());
            c.put("LecturerID", call.uid());
            c.put("LecturerName", call.account.getString("Name"));
            JSONObject lecturer = new JSONObject(true);
            lecturer.put("LecturerID", call.uid());
            lecturer.put("Name", call.account.getString("Name"));
            lecturer.put("Pic", call.account.getString("Pic") == null ? "" : call.account.getString("Pic"));
            lecturer.put("Desc", "");
            c.put("Lecturer", lecturer);
            // a new course goes to the moderators (the app posts it 待提交 and has no submit of its own)
            c.put("ST", COURSE_REVIEW);
            c.put("ReviewEnd", System.currentTimeMillis() + data(call).getIntValue("ReviewSeconds") * 1000L);
            c.put("PlayCnt", 0);
            c.put("IsAllowMark", true);
            c.put("Section", new JSONArray());
            data(call).getJSONArray("Courses").add(c);
        } else {
            c = ownCourse(call, posted.getLongValue("CourseID"));
        }
        c.put("Title", posted.getString("Title"));
        c.put("Desc", posted.getString("Desc") == null ? "" : posted.getString("Desc"));
        c.put("Pic", posted.getString("Pic") == null ? c.getString("Pic") : posted.getString("Pic"));
        c.put("Price", posted.getDoubleValue("Price"));
        c.put("IsCharge", posted.getDoubleValue("Price") > 0.001);
        c.put("Type", posted.getIntValue("Type"));
        JSONArray tagIds = new JSONArray();
        if (posted.getJSONArray("Tags") != null) {
            for (Object t : posted.getJSONArray("Tags")) tagIds.add(((JSONObject) t).getLongValue("TagID"));
        }
        c.put("TagIDs", tagIds);
        c.put("ExtTags", posted.getJSONArray("ExtTags") == null ? new JSONArray() : posted.getJSONArray("ExtTags"));
        if (withSections && posted.getJSONArray("Sections") != null) {
            JSONArray old = c.getJSONArray("Section");
            JSONArray sections = new JSONArray();
            JSONArray postedSections = posted.getJSONArray("Sections");
            for (int i = 0; i < postedSections.size(); i++) {
                JSONObject p = postedSections.getJSONObject(i);
                JSONObject sct = i < old.size() ? old.getJSONObject(i) : new JSONObject(true);
                if (!sct.containsKey("SectionID")) {
                    long sid = call.server.newId();
                    sct.put("SectionID", sid);
                    sct.put("ChatRoomID", p.getIntValue("ST") != 0 ? String.valueOf(sid) : "");
                    sct.put("ChatST", 0);
                    sct.put("Url", p.getIntValue("ST") != 0 ? data(call).getString("LiveUrl") + sid : "");
                }
                sct.put("Title", p.getString("Title"));
                sct.put("ST", p.getIntValue("ST"));
                sct.put("IsCharge", p.getBooleanValue("IsCharge"));
                sct.put("Date", p.get("Date") == null ? c.get("Date") : p.get("Date"));
                sections.add(sct);
            }
            c.put("Section", sections);
        }
        JSONArray sections = c.getJSONArray("Section");
        c.put("DefaultSctID", sections.isEmpty() ? 0 : sections.getJSONObject(0).getLongValue("SectionID"));
        int playSt = 0;
        for (Object o : sections) if (((JSONObject) o).getIntValue("ST") != 0) playSt = Math.max(playSt, 1);
        c.put("PlayST", playSt);
        return forEdit(call, c);
    }

    /** A course as the edit screens read it (CourseSave). */
    static JSONObject forEdit(Call call, JSONObject c) {
        JSONObject save = new JSONObject(true);
        for (String k : new String[]{"CourseID", "Desc", "ExtTags", "Pic", "Price", "ST", "Title", "Type"}) save.put(k, c.get(k));
        save.put("RejectMsg", c.getString("RejectMsg") == null ? "" : c.getString("RejectMsg"));
        JSONArray tags = new JSONArray();
        for (Object id : c.getJSONArray("TagIDs")) {
            JSONObject tag = find(data(call).getJSONArray("Tags"), "TagID", ((Number) id).longValue());
            if (tag == null) continue;
            JSONObject t = new JSONObject(true);
            t.put("TagID", tag.getLongValue("TagID"));
            t.put("Name", tag.getString("Name"));
            tags.add(t);
        }
        save.put("Tags", tags);
        JSONArray sections = new JSONArray();
        for (Object o : c.getJSONArray("Section")) {
            JSONObject sct = (JSONObject) o;
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"Date", "IsCharge", "ST", "Title"}) d.put(k, sct.get(k));
            sections.add(d);
        }
        save.put("Sections", sections);
        return save;
    }

    /** The live sections of the lecturer's courses (CourseSectionSelect), by date. */
    static JSONArray sectionsForLive(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject c : own(call)) {
            JSONArray sections = c.getJSONArray("Section");
            for (int i = 0; i < sections.size(); i++) {
                JSONObject sct = sections.getJSONObject(i);
                if (sct.getIntValue("ST") == 0) continue;
                JSONObject d = new JSONObject(true);
                d.put("CourseID", c.getLongValue("CourseID"));
                d.put("CoursePic", c.getString("Pic"));
                d.put("CourseST", c.getIntValue("ST"));
                d.put("CourseTitle", c.getString("Title"));
                d.put("Date", sct.get("Date"));
                d.put("FollowCnt", count(call, "Follows", o -> o.getLongValue("CourseID") == c.getLongValue("CourseID")));
                d.put("SectionID", sct.getLongValue("SectionID"));
                d.put("SectionST", sct.getIntValue("ST"));
                d.put("SectionTitle", sct.getString("Title"));
                d.put("SNO", i + 1);
                list.add(d);
            }
        }
        return list;
    }

    /** The lecturer starts a live section: it goes live and the publish address is answered. */
    static JSONObject startLive(Call call) throws StandInApiServer.Refused {
        JSONObject sct = ownSection(call, call.qLong("SectionID", 0));
        JSONObject c = courseOfSection(call, sct.getLongValue("SectionID"));
        if (sct.getIntValue("ST") == 0 || sct.getIntValue("ST") == SECTION_DONE) throw new StandInApiServer.Refused("该章节不能直播.");
        sct.put("ST", SECTION_LIVE);
        c.put("PlayST", 3);
        JSONObject publish = new JSONObject(true);
        publish.put("SectionID", sct.getLongValue("SectionID"));
        publish.put("Title", sct.getString("Title"));
        publish.put("PublishUrl", sct.getString("Url"));
        publish.put("ChatRoomID", sct.getString("ChatRoomID"));
        publish.put("ChatST", sct.getIntValue("ChatST"));
        return publish;
    }

    static Object liveState(Call call, int st) throws StandInApiServer.Refused {
        JSONObject sct = ownSection(call, call.qLong("SectionID", 0));
        sct.put("ST", st);
        JSONObject c = courseOfSection(call, sct.getLongValue("SectionID"));
        boolean live = false;
        for (Object o : c.getJSONArray("Section")) live |= ((JSONObject) o).getIntValue("ST") == SECTION_LIVE;
        c.put("PlayST", live ? 3 : 1);
        return null;
    }

    /**
     * Where a section plays: ST 0 with the Url (a "/files/" video of this server made absolute), or another ST with the reason (Desc) where it
     * can't: a charged section of a course the user has not paid for, a live section not on air.
     */
    static JSONObject playUrl(Call call) throws StandInApiServer.Refused {
        long sid = call.qLong("sectionID", 0);
        JSONObject c = courseOfSection(call, sid);
        JSONObject sct = find(c.getJSONArray("Section"), "SectionID", sid);
        JSONObject play = new JSONObject(true);
        play.put("ChatST", sct.getIntValue("ChatST"));
        boolean own = c.getLongValue("LecturerID") == call.uid();
        if (!own && c.getBooleanValue("IsCharge") && sct.getBooleanValue("IsCharge") && !isPaid(call, c.getLongValue("CourseID"))) {
            play.put("ST", 1);
            play.put("Desc", "该章节需购买课程后观看.");
        } else if (sct.getIntValue("ST") != 0 && sct.getIntValue("ST") != SECTION_LIVE) {
            play.put("ST", 2);
            play.put("Desc", "直播尚未开始.");
        } else if (sct.getString("Url") == null || sct.getString("Url").isEmpty()) {
            play.put("ST", 3);
            play.put("Desc", "该章节暂无视频.");
        } else {
            play.put("ST", 0);
            play.put("Url", call.server.withSite(sct).getString("Url"));
            play.put("Desc", "");
            // a play counts where its address is answered (the app calls no HitCourse)
            hit(call, c);
        }
        return play;
    }

    /** A play of the course: its count goes up and it heads the user's 观看记录. */
    static Object hit(Call call, JSONObject c) {
        c.put("PlayCnt", c.getLongValue("PlayCnt") + 1);
        return mark(call, "Played", c.getLongValue("CourseID"), true);
    }

    // ---------------------------------------------------------------- orders

    /** A new unpaid order of a charged course for the user: its pay id is answered. */
    static long addOrder(Call call) throws StandInApiServer.Refused {
        JSONObject c = course(call, call.qLong("courseID", 0));
        if (!c.getBooleanValue("IsCharge")) throw new StandInApiServer.Refused("免费课程无需购买.");
        if (isPaid(call, c.getLongValue("CourseID"))) throw new StandInApiServer.Refused("您已购买该课程.");
        JSONObject order = new JSONObject(true);
        long id = call.server.newId();
        order.put("UxPayID", id);
        order.put("No", String.format("C%d%d", System.currentTimeMillis(), id));
        order.put("UID", call.uid());
        order.put("CourseID", c.getLongValue("CourseID"));
        order.put("PayType", call.qInt("payType", 1));
        order.put("Amount", c.getDoubleValue("Price"));
        order.put("PDate", System.currentTimeMillis());
        order.put("ST", ORDER_UNPAID);
        data(call).getJSONArray("Orders").add(order);
        return id;
    }

    /** The user's order whose field has this value, or a refusal. */
    static JSONObject order(Call call, String field, String value) throws StandInApiServer.Refused {
        for (Object o : data(call).getJSONArray("Orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getLongValue("UID") == call.uid() && String.valueOf(order.get(field)).equals(value)) return order;
        }
        throw new StandInApiServer.Refused("订单不存在.");
    }

    static JSONObject orders(Call call) {
        List<Object> list = new ArrayList<>();
        for (Object o : data(call).getJSONArray("Orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getLongValue("UID") != call.uid()) continue;
            JSONObject c = find(data(call).getJSONArray("Courses"), "CourseID", order.getLongValue("CourseID"));
            if (c == null) continue;
            JSONObject shownOrder = new JSONObject(true);
            for (String k : new String[]{"No", "Amount", "PDate", "ST"}) shownOrder.put(k, order.get(k));
            JSONObject row = new JSONObject(true);
            row.put("Course", display(call, c));
            row.put("Order", shownOrder);
            list.add(0, row);
        }
        return pageOf(call, list);
    }

    /**
     * The WeChat pay request of an order (PayOrderSign, Sign holding a WxPayOrderSign); a pay id that
     * is no course order answers the sign posted for it (SetPayOrderSign, the plain store).
     */
    static Object payOrderSign(Call call) throws Exception {
        Object posted = call.server.kept("payordersign");
        if (count(call, "Orders", o -> o.getString("UxPayID").equals(call.q("uxPayId"))) == 0 && posted instanceof JSONObject
                && ((JSONObject) posted).getString("UxPayID").equals(call.q("uxPayId"))) {
            return posted;
        }
        JSONObject order = order(call, "UxPayID", call.q("uxPayId"));
        JSONObject wx = data(call).getJSONObject("WxPay");
        JSONObject req = new JSONObject(true);
        req.put("WxAppID", wx.getString("WxAppID"));
        req.put("WxMchID", wx.getString("WxMchID"));
        // The prepay id is built here from the order's pay id, whereas WeChat Pay issues a prepay
        // id from its own unified-order call.
        req.put("WxPrePayID", "prepay" + order.getLongValue("UxPayID"));
        req.put("WxPackage", wx.getString("WxPackage"));
        req.put("WxNonceStr", UUID.randomUUID().toString().replace("-", ""));
        req.put("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        // The sign is the uppercase hex MD5 of the fields in insertion order, each written as
        // name=value followed by '&', with no merchant key. WeChat Pay's MD5 sign instead sorts
        // the parameters by name and appends the merchant's API key before hashing.
        for (String k : req.keySet()) signed.append(k).append('=').append(req.getString(k)).append('&');
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02X", b));
        }
        req.put("WxSign", md5.toString());
        JSONObject sign = new JSONObject(true);
        sign.put("UxPayID", order.getLongValue("UxPayID"));
        sign.put("PayType", order.getIntValue("PayType"));
        sign.put("Sign", JSON.toJSONString(req));
        return sign;
    }

    // ---------------------------------------------------------------- cameras

    static JSONObject camera(Call call, long gid, long cid) throws StandInApiServer.Refused {
        for (Object o : data(call).getJSONArray("Cameras")) {
            JSONObject cam = (JSONObject) o;
            if (cam.getLongValue("GID") == gid && cam.getLongValue("CID") == cid) return cam;
        }
        throw new StandInApiServer.Refused("摄像头不存在.");
    }

    static JSONObject find(JSONArray list, String field, long id) {
        for (Object o : list) {
            if (((JSONObject) o).getLongValue(field) == id) return (JSONObject) o;
        }
        return null;
    }
}
