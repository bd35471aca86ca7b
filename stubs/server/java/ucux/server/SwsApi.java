/*
 * Part of the stand-in of the app's REST server (see StandInApiServer): the routes of teaching
 * resources ("sws/v3/SwsCommon|Sws|Inject/..."): members, subjects and grades, textbooks, chapters
 * and knowledge trees, materials (with each account's favourites), the question bank,
 * lesson-preparation packages, project packages, courses and their lessons, micro-lessons
 * (meta-courses) and knowledge elements (metas), and the recorder's meta token. State starts from
 * stubs/server/sws.json; writes change it and reads show it.
 */
package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

final class SwsApi {

    private static final int PAGE_SIZE = 20;

    private SwsApi() {
    }

    static void register(StandInApiServer s) {
        // shared data: members, subjects, grades, books, chapters, knowledge points
        s.on("SwsCommon/GetUserMemberList", c -> {
            List<String> types = Arrays.asList(String.valueOf(c.q("roleTypeID")).split(","));
            return filter(list(s, "Members"), m -> m.getLongValue("UID") == c.uid()
                    && types.contains(m.getString("MTypeID")));
        });
        s.on("SwsCommon/SaveUMCache", c -> {
            JSONObject chosen = c.json();
            list(s, "UMCaches").removeIf(o -> ((JSONObject) o).getLongValue("UID") == c.uid());
            chosen.put("UID", c.uid());
            list(s, "UMCaches").add(chosen);
            return chosen;
        });
        s.on("SwsCommon/GetSubjectList", c -> list(s, "Subjects"));
        s.on("SwsCommon/GetPopGradeList", c -> list(s, "PopGrades"));
        s.on("SwsCommon/GetSubjectsUnionPopGrades", c -> {
            JSONObject union = new JSONObject(true);
            union.put("SubjectList", list(s, "Subjects"));
            union.put("PopGradeList", list(s, "PopGrades"));
            return union;
        });
        s.on("SwsCommon/GetTextBookList", c -> filter(list(s, "TextBooks"), bookOf(c)));
        s.on("SwsCommon/GetDefaultTextBookUnionChapters", c -> {
            List<JSONObject> books = filter(list(s, "TextBooks"), bookOf(c));
            for (JSONObject b : books) if (b.getBooleanValue("IsDefault")) return b;
            return books.isEmpty() ? null : books.get(0);
        });
        s.on("SwsCommon/GetChapterList", c -> {
            JSONObject book = find(list(s, "TextBooks"), "TextBookID", c.qLong("textBookID", 0));
            return book == null ? new JSONArray() : book.getJSONArray("ChapterList");
        });
        s.on("SwsCommon/GetKnowledgeList", c -> filter(list(s, "Knowledges"), bookOf(c)));
        s.on("SwsCommon/GetTbkAssistants", c -> {
            JSONObject union = new JSONObject(true);
            JSONArray others = new JSONArray();
            for (JSONObject b : filter(list(s, "TextBooks"), bookOf(c))) {
                if (b.getBooleanValue("IsDefault") && union.get("Default") == null) union.put("Default", b);
                else others.add(b);
            }
            union.put("Others", others);
            return union;
        });

        // the question bank
        s.on("SwsCommon/GetQuestionList", c -> {
            List<Long> chapters = under(s, "ChapterID", longs(c, "chapterIDs"));
            List<Long> knowledges = under(s, "KnowledgeID", longs(c, "knowledgeIDs"));
            String keyword = c.q("keyword");
            return page(filter(list(s, "Questions"), q -> (chapters.isEmpty() || overlaps(q, "ChapterIDs", chapters))
                    && (knowledges.isEmpty() || overlaps(q, "KnowledgeIDs", knowledges))
                    && contains(q.getString("Stem"), keyword)), "ResRefID", c.qLong("cursorID", 0));
        });
        s.on("SwsCommon/GetQuestionDetl", c -> find(list(s, "Questions"), "ResRefID", c.qLong("resRefID", 0)));

        // materials: official ones (no owner) and each account's own, with its favourites
        s.on("SwsCommon/GetMaterialList", c -> {
            List<Long> chapters = under(s, "ChapterID", longs(c, "chapterIDs"));
            List<Long> knowledges = under(s, "KnowledgeID", longs(c, "knowledgeIDs"));
            List<Long> types = longs(c, "resTypes");
            long subject = c.qLong("subjectID", 0);
            long grade = c.qLong("popGradeID", 0);
            boolean personal = c.qInt("sourceType", 1) == 1;
            List<Long> favourites = favourites(s, c.uid());
            List<JSONObject> items = filter(list(s, "Materials"), m -> (personal
                    ? m.getLongValue("OwnerUID") == c.uid() || favourites.contains(m.getLong("ResRefID"))
                    : m.getLongValue("OwnerUID") == 0)
                    && (subject == 0 || m.getLongValue("SubjectID") == subject)
                    && (grade == 0 || m.getLongValue("PopGradeID") == grade)
                    && (chapters.isEmpty() || overlaps(m, "ChapterIDs", chapters))
                    && (knowledges.isEmpty() || overlaps(m, "KnowledgeIDs", knowledges))
                    && (types.isEmpty() || types.contains(m.getLong("ResType")))
                    && contains(m.getString("Name"), c.q("keyword")));
            Comparator<JSONObject> order = c.qInt("sortBy", 1) == 2
                    ? Comparator.comparingLong(m -> m.getLongValue("Bytes")) : Comparator.comparing(SwsApi::date);
            items.sort("true".equals(c.q("isAsc")) ? order : order.reversed());
            return page(items, "ResRefID", c.qLong("cursorID", 0));
        });
        s.on("SwsCommon/GetMaterialDetl", c -> find(list(s, "Materials"), "ResRefID", c.qLong("resRefID", 0)));
        s.on("SwsCommon/RemoveMaterials", c -> {
            for (Object id : c.jsonArray()) {
                long ref = TypeUtils.castToLong(id);
                JSONObject m = find(list(s, "Materials"), "ResRefID", ref);
                if (m != null && m.getLongValue("OwnerUID") == c.uid()) list(s, "Materials").remove(m);
                else list(s, "Favorites").removeIf(f -> ((JSONObject) f).getLongValue("UID") == c.uid()
                        && ((JSONObject) f).getLongValue("ResRefID") == ref);
            }
            return null;
        });
        s.on("SwsCommon/AddFavorites", c -> {
            List<Long> have = favourites(s, c.uid());
            for (Object id : c.jsonArray()) {
                long ref = TypeUtils.castToLong(id);
                if (have.contains(ref) || find(list(s, "Materials"), "ResRefID", ref) == null) continue;
                JSONObject f = new JSONObject(true);
                f.put("UID", c.uid());
                f.put("ResRefID", ref);
                list(s, "Favorites").add(f);
            }
            return null;
        });
        s.on("SwsCommon/GetResDownUrl", c -> {
            JSONObject m = find(list(s, "Materials"), "ResID", c.qLong("resID", 0));
            if (m == null) throw new StandInApiServer.Refused("资源不存在");
            String url = m.getString("DownUrl");
            return url.startsWith("/") ? s.webSite() + url : url;
        });

        // lesson-preparation packages of the signed-in account
        s.on("Sws/GetPrePkgList", c -> page(filter(list(s, "PrePkgs"), p -> p.getLongValue("OwnerUID") == c.uid()
                && contains(p.getString("PrePkgName"), c.q("keyword")) && inDates(p, c)), "PrePkgID", c.qLong("cursorID", 0)));
        s.on("Sws/SavePrePkgDetl", c -> {
            JSONObject body = c.json();
            JSONObject pkg = find(list(s, "PrePkgs"), "PrePkgID", body.getLongValue("PrePkgID"));
            if (pkg == null) {
                pkg = new JSONObject(true);
                pkg.put("PrePkgID", s.newId());
                pkg.put("ItemCnt", 0);
                pkg.put("OwnerUID", c.uid());
                list(s, "PrePkgs").add(0, pkg);
            }
            for (String k : new String[]{"PrePkgName", "Remark", "PopGradeID", "PopGradeName", "SubjectID", "SubjectName"}) {
                pkg.put(k, body.get(k));
            }
            pkg.put("Date", new Date());
            return pkg;
        });
        s.on("Sws/RemovePrePkg", c -> {
            long id = c.qLong("prePkgID", 0);
            list(s, "PrePkgs").removeIf(p -> ((JSONObject) p).getLongValue("PrePkgID") == id && ((JSONObject) p).getLongValue("OwnerUID") == c.uid());
            list(s, "PrePkgItems").removeIf(i -> ((JSONObject) i).getLongValue("PrePkgID") == id);
            return null;
        });
        s.on("Sws/GetPrePkgItemList", c -> filter(list(s, "PrePkgItems"), i -> i.getLongValue("PrePkgID") == c.qLong("prePkgID", 0)));
        s.on("Sws/AddPrePkgItems", c -> {
            long pkgId = c.qLong("prePkgID", 0);
            JSONObject pkg = find(list(s, "PrePkgs"), "PrePkgID", pkgId);
            if (pkg == null) throw new StandInApiServer.Refused("备课包不存在");
            JSONArray added = new JSONArray();
            for (Object id : c.jsonArray()) {
                long ref = TypeUtils.castToLong(id);
                JSONObject m = find(list(s, "Materials"), "ResRefID", ref);
                JSONObject q = m == null ? find(list(s, "Questions"), "ResRefID", ref) : null;
                if (m == null && q == null) continue;
                JSONObject item = new JSONObject(true);
                item.put("PrePkgItemID", s.newId());
                item.put("PrePkgID", pkgId);
                item.put("ResRefID", ref);
                item.put("ResID", m != null ? m.getLongValue("ResID") : ref);
                item.put("ResType", m != null ? m.getIntValue("ResType") : 3);
                item.put("ResName", m != null ? m.getString("Name") : q.getString("Stem"));
                item.put("Format", m != null ? m.getString("Format") : "");
                item.put("Pic", m != null ? m.getString("Pic") : "");
                item.put("Date", new Date());
                list(s, "PrePkgItems").add(item);
                added.add(item);
            }
            pkg.put("ItemCnt", filter(list(s, "PrePkgItems"), i -> i.getLongValue("PrePkgID") == pkgId).size());
            return added;
        });
        s.on("Sws/RemovePrePkgItems", c -> {
            for (Object id : c.jsonArray()) {
                JSONObject item = find(list(s, "PrePkgItems"), "PrePkgItemID", TypeUtils.castToLong(id));
                if (item == null) continue;
                list(s, "PrePkgItems").remove(item);
                JSONObject pkg = find(list(s, "PrePkgs"), "PrePkgID", item.getLongValue("PrePkgID"));
                if (pkg != null) pkg.put("ItemCnt", pkg.getIntValue("ItemCnt") - 1);
            }
            return null;
        });

        // project packages and their questions
        s.on("Sws/GetProjPkgList", c -> page(filter(list(s, "ProjPkgs"), p -> (c.qLong("subjectID", 0) == 0
                || p.getLongValue("SubjectID") == c.qLong("subjectID", 0))
                && contains(p.getString("ProjPkgName"), c.q("keyword")) && inDates(p, c)), "ProjPkgID", c.qLong("cursorID", 0)));
        s.on("Sws/GetProjPkgDetl", c -> find(list(s, "ProjPkgs"), "ProjPkgID", c.qLong("projPkgID", 0)));
        s.on("Sws/GetProjPkgQueTeacherDetl", c -> projQuestion(s, c));
        s.on("Sws/GetProjPkgQueStudentDetl", c -> {
            JSONObject q = projQuestion(s, c);
            if (q == null) return null;
            JSONObject commit = null;
            for (Object o : pkgOf(s, c).getJSONArray("Commits")) {
                JSONObject m = (JSONObject) o;
                if (m.getLongValue("ProjPkgItemID") == q.getLongValue("ProjPkgItemID")) commit = m;
            }
            q.put("ST", commit == null ? 0 : commit.getIntValue("ST"));
            q.put("FeedbackContent", commit == null ? null : commit.getString("FeedbackContent"));
            return q;
        });
        s.on("Sws/GetProjPkgQueCommitList", c -> {
            long item = c.qLong("projPkgItemID", 0);
            boolean committed = !"false".equals(c.q("isCommit"));
            for (JSONObject p : list(s, "ProjPkgs").toJavaList(JSONObject.class)) {
                List<JSONObject> commits = filter(p.getJSONArray("Commits"), m -> m.getLongValue("ProjPkgItemID") == item);
                if (commits.isEmpty() && !contains(p.getJSONArray("Questions"), item)) continue;
                if (committed) return page(commits, "UMID", c.qLong("cursorID", 0));
                List<JSONObject> not = filter(p.getJSONArray("Students"), st -> commits.stream().noneMatch(m -> m.getLongValue("UMID") == st.getLongValue("UMID")));
                return page(not, "UMID", c.qLong("cursorID", 0));
            }
            return StandInApiServer.page(new JSONArray(), false, 0);
        });
        s.on("Sws/GetStuProjPkgQueCorrectList", c -> {
            JSONObject union = new JSONObject(true);
            JSONArray list = new JSONArray();
            JSONObject p = pkgOf(s, c);
            int right = 0;
            if (p != null) {
                int sort = 0;
                for (Object o : p.getJSONArray("Questions")) {
                    JSONObject pq = (JSONObject) o;
                    JSONObject q = find(list(s, "Questions"), "ResRefID", pq.getLongValue("QuestionRef"));
                    JSONObject st = new JSONObject(true);
                    st.put("ProjPkgItemID", pq.getLongValue("ProjPkgItemID"));
                    st.put("Sort", ++sort);
                    st.put("QuestionType", q.getIntValue("QuestionType"));
                    st.put("Stem", q.getString("Stem"));
                    st.put("ST", 0);
                    for (JSONObject m : filter(p.getJSONArray("Commits"), m -> m.getLongValue("ProjPkgItemID") == pq.getLongValue("ProjPkgItemID")
                            && m.getLongValue("UMID") == c.qLong("umid", 0))) st.put("ST", m.getIntValue("ST"));
                    if (st.getIntValue("ST") == 1) right++;
                    list.add(st);
                }
            }
            union.put("QuestionCnt", list.size());
            union.put("CorrectRate", list.isEmpty() ? 0.0 : right / (double) list.size());
            union.put("Date", new Date());
            union.put("QuestionList", list);
            return union;
        });

        // courses and their lessons
        s.on("Sws/GetCourseList", c -> page(filter(list(s, "Courses"), x -> (c.qLong("subjectID", 0) == 0
                || x.getLongValue("SubjectID") == c.qLong("subjectID", 0))
                && (c.qLong("popGradeID", 0) == 0 || x.getLongValue("PopGradeID") == c.qLong("popGradeID", 0))
                && contains(x.getString("Title"), c.q("keyword")) && inDates(x, c)), "CourseID", c.qLong("cursorID", 0)));
        s.on("Sws/GetCourseViewDetl", c -> {
            JSONObject course = find(list(s, "Courses"), "CourseID", c.qLong("courseID", 0));
            JSONObject view = new JSONObject(true);
            view.put("CourseEditDetl", course);
            view.put("CourseItems", course == null ? new JSONArray()
                    : filter(list(s, "CourseItems"), i -> i.getLongValue("CourseID") == course.getLongValue("CourseID")));
            view.put("IsOwner", course != null && course.getLongValue("OwnerUID") == c.uid());
            return view;
        });
        s.on("Sws/SaveCourseEditDetl", c -> {
            JSONObject body = c.json();
            JSONObject course = find(list(s, "Courses"), "CourseID", body.getLongValue("CourseID"));
            if (course == null) {
                course = new JSONObject(true);
                course.put("CourseID", s.newId());
                course.put("ItemCnt", 0);
                course.put("OwnerUID", c.uid());
                list(s, "Courses").add(0, course);
            }
            for (String k : new String[]{"Title", "Pic", "Desc", "PopGradeID", "PopGradeName", "SubjectID", "SubjectName", "Knowledges"}) {
                course.put(k, body.get(k));
            }
            course.put("Date", new Date());
            return course;
        });
        s.on("Sws/RemoveCourse", c -> {
            long id = c.qLong("courseID", 0);
            list(s, "Courses").removeIf(x -> ((JSONObject) x).getLongValue("CourseID") == id && ((JSONObject) x).getLongValue("OwnerUID") == c.uid());
            list(s, "CourseItems").removeIf(x -> ((JSONObject) x).getLongValue("CourseID") == id);
            return null;
        });
        s.on("Sws/SaveCourseItemEditDetl", c -> {
            JSONObject body = c.json();
            JSONObject course = find(list(s, "Courses"), "CourseID", body.getLongValue("CourseID"));
            if (course == null) throw new StandInApiServer.Refused("课程不存在");
            JSONObject item = find(list(s, "CourseItems"), "CourseItemID", body.getLongValue("CourseItemID"));
            long id = item == null ? s.newId() : item.getLongValue("CourseItemID");
            if (item == null) {
                item = new JSONObject(true);
                item.put("ResID", 0);
                list(s, "CourseItems").add(item);
            }
            item.putAll(body);
            item.put("CourseItemID", id);
            item.put("CourseName", course.getString("Title"));
            if (c.qLong("metaCourseID", 0) > 0) item.put("MetaCourseID", c.qLong("metaCourseID", 0));
            item.put("Date", new Date());
            course.put("ItemCnt", filter(list(s, "CourseItems"), i -> i.getLongValue("CourseID") == course.getLongValue("CourseID")).size());
            return item;
        });
        s.on("Sws/GetCourseItemViewDetl", c -> {
            JSONObject item = find(list(s, "CourseItems"), "CourseItemID", c.qLong("courseItemID", 0));
            JSONObject view = new JSONObject(true);
            view.put("CourseItemEditDetl", item);
            view.put("MetaCourseDetl", item == null ? null : metaCourseDetl(s, item.getLongValue("MetaCourseID"), c.uid()));
            JSONObject course = item == null ? null : find(list(s, "Courses"), "CourseID", item.getLongValue("CourseID"));
            view.put("IsOwner", course != null && course.getLongValue("OwnerUID") == c.uid());
            return view;
        });
        s.on("Sws/RemoveCourseItem", c -> {
            JSONObject item = find(list(s, "CourseItems"), "CourseItemID", c.qLong("courseItemID", 0));
            if (item == null) return null;
            list(s, "CourseItems").remove(item);
            JSONObject course = find(list(s, "Courses"), "CourseID", item.getLongValue("CourseID"));
            if (course != null) course.put("ItemCnt", course.getIntValue("ItemCnt") - 1);
            return null;
        });
        s.on("Sws/GetForwardContent", c -> {
            JSONObject course = find(list(s, "Courses"), "CourseID", c.qLong("courseID", 0));
            return course == null ? null : forward(course.getString("Title"), course.getString("Pic"), course.getString("Desc"));
        });

        // micro-lessons (meta-courses) and knowledge elements (metas)
        s.on("Inject/GetMetaToken", c -> {
            JSONObject token = new JSONObject(true);
            token.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            MicroLessonCloudApi.metaToken(s, token.getString("access_token"), c.uid());
            token.put("expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 7200_000L)));
            return token;
        });
        s.on("Inject/GetMetaCourseList", c -> {
            List<JSONObject> mine = filter(list(s, "MetaCourses"), m -> m.getLongValue("OwnerUID") == c.uid()
                    && contains(m.getString("MetaCourseName"), c.q("keyword")) && inDates(m, c));
            JSONObject page = page(mine, "MetaCourseID", c.qLong("cursorID", 0));
            for (Object o : page.getJSONArray("ViewModelList")) ((JSONObject) o).put("IsOwner", true);
            return page;
        });
        s.on("Inject/GetMetaList", c -> {
            boolean open = "true".equals(c.q("isOpen"));
            List<Long> knowledges = longs(c, "knowledgeIDs");
            return page(filter(list(s, "Metas"), m -> (open ? m.getBooleanValue("IsOpen") : m.getLongValue("OwnerUID") == c.uid())
                    && (knowledges.isEmpty() || overlaps(m, "Knowledges", knowledges))
                    && contains(m.getString("MetaName"), c.q("keyword")) && inDates(m, c)), "MetaID", c.qLong("cursorID", 0));
        });
        s.on("Inject/SaveMetaDetl", c -> saveMeta(s, c.json(), c.uid()));
        s.on("Inject/GetMetaCourseDetl", c -> metaCourseDetl(s, c.qLong("metaCourseID", 0), c.uid()));
        s.on("Inject/SaveMetaCourseDetl", c -> {
            JSONObject body = c.json();
            JSONObject course = find(list(s, "MetaCourses"), "MetaCourseID", body.getLongValue("MetaCourseID"));
            if (course == null) {
                course = new JSONObject(true);
                course.put("MetaCourseID", s.newId());
                course.put("OwnerUID", c.uid());
                list(s, "MetaCourses").add(0, course);
            }
            for (String k : new String[]{"MetaCourseName", "Pic", "ResKey", "Duration"}) course.put(k, body.get(k));
            course.put("IsPub", "true".equals(c.q("isPub")));
            course.put("Date", new Date());
            JSONArray ids = new JSONArray();
            JSONArray metas = body.getJSONArray("Metas");
            if (metas != null) for (Object o : metas) ids.add(saveMeta(s, (JSONObject) o, c.uid()).getLongValue("MetaID"));
            course.put("MetaIDs", ids);
            long itemId = c.qLong("courseItemID", 0);
            JSONObject item = find(list(s, "CourseItems"), "CourseItemID", itemId);
            if (item != null) item.put("MetaCourseID", course.getLongValue("MetaCourseID"));
            return metaCourseDetl(s, course.getLongValue("MetaCourseID"), c.uid());
        });
        s.on("Inject/ModifyMetaCourseName", c -> {
            JSONObject course = ownMetaCourse(s, c);
            course.put("MetaCourseName", c.q("name"));
            return null;
        });
        s.on("Inject/RemoveMetaCourse", c -> {
            list(s, "MetaCourses").remove(ownMetaCourse(s, c));
            return null;
        });
        s.on("Inject/RemoveMetaCourseItem", c -> {
            long metaId = c.qLong("metaID", 0);
            ownMetaCourse(s, c).getJSONArray("MetaIDs").removeIf(m -> TypeUtils.castToLong(m) == metaId);
            return null;
        });
        s.on("Inject/GetForwardContent", c -> {
            JSONObject course = find(list(s, "MetaCourses"), "MetaCourseID", c.qLong("metaCourseID", 0));
            return course == null ? null : forward(course.getString("MetaCourseName"), course.getString("Pic"), "");
        });
    }

    /** A data list of sws.json (kept and changed in memory). */
    private static JSONArray list(StandInApiServer s, String name) {
        JSONObject data = s.data("sws");
        synchronized (data) {
            JSONArray list = data.getJSONArray(name);
            if (list == null) data.put(name, list = new JSONArray());
            return list;
        }
    }

    private static JSONObject find(JSONArray list, String idField, long id) {
        for (Object o : list) if (((JSONObject) o).getLongValue(idField) == id) return (JSONObject) o;
        return null;
    }

    private static List<JSONObject> filter(JSONArray list, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        if (list != null) for (Object o : list) if (keep.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    /** The items after the one whose id is the cursor (0: from the start), at most a page. */
    private static JSONObject page(List<JSONObject> items, String idField, long cursor) {
        int from = 0;
        if (cursor != 0) {
            while (from < items.size() && items.get(from).getLongValue(idField) != cursor) from++;
            from++;
        }
        List<JSONObject> part = from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
        boolean more = from + part.size() < items.size();
        return StandInApiServer.page(new ArrayList<>(part), more, part.isEmpty() ? 0 : part.get(part.size() - 1).getLongValue(idField));
    }

    /** A list parameter as Retrofit sends it (the name repeated, or one value with commas). */
    private static List<Long> longs(Call c, String name) throws UnsupportedEncodingException {
        List<Long> out = new ArrayList<>();
        String raw = c.exchange.getRequestURI().getRawQuery();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0 || !pair.substring(0, i).equalsIgnoreCase(name)) continue;
            for (String v : URLDecoder.decode(pair.substring(i + 1), "UTF-8").split(",")) {
                if (!v.trim().isEmpty()) out.add(Long.parseLong(v.trim()));
            }
        }
        return out;
    }

    /** The ids picked with the ids of the chapters (of the books) or knowledge points under them: a unit takes in its sections. */
    private static List<Long> under(StandInApiServer s, String idField, List<Long> ids) {
        List<Long> out = new ArrayList<>(ids);
        JSONArray trees = new JSONArray();
        if (idField.equals("ChapterID")) {
            for (Object b : list(s, "TextBooks")) trees.addAll(((JSONObject) b).getJSONArray("ChapterList"));
        } else {
            trees.addAll(list(s, "Knowledges"));
        }
        for (Object o : trees) addUnder((JSONObject) o, idField, ids.contains(((JSONObject) o).getLong(idField)), out);
        return out;
    }

    private static void addUnder(JSONObject node, String idField, boolean picked, List<Long> out) {
        if (picked && !out.contains(node.getLong(idField))) out.add(node.getLong(idField));
        JSONArray children = node.getJSONArray("Children");
        if (children == null) return;
        for (Object o : children) {
            JSONObject child = (JSONObject) o;
            addUnder(child, idField, picked || out.contains(child.getLong(idField)), out);
        }
    }

    /** Whether an item's id list (numbers, or objects with a KnowledgeID) holds any of the ids. */
    private static boolean overlaps(JSONObject item, String field, List<Long> ids) {
        JSONArray have = item.getJSONArray(field);
        if (have == null) return false;
        for (Object o : have) {
            long id = o instanceof JSONObject ? ((JSONObject) o).getLongValue("KnowledgeID") : TypeUtils.castToLong(o);
            if (ids.contains(id)) return true;
        }
        return false;
    }

    private static boolean contains(JSONArray questions, long projPkgItemId) {
        for (Object o : questions) if (((JSONObject) o).getLongValue("ProjPkgItemID") == projPkgItemId) return true;
        return false;
    }

    private static boolean contains(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || (text != null && text.contains(keyword));
    }

    private static Date date(JSONObject item) {
        Date d = item.getDate("Date");
        return d == null ? new Date(0) : d;
    }

    /** Whether the item's Date lies within the sDate..eDate parameters (epoch milliseconds). */
    private static boolean inDates(JSONObject item, Call c) {
        long t = date(item).getTime();
        return t >= c.qLong("sDate", Long.MIN_VALUE) && t <= c.qLong("eDate", Long.MAX_VALUE);
    }

    /** Books and knowledge trees of the subject and grade asked for. */
    private static Predicate<JSONObject> bookOf(Call c) {
        return b -> b.getLongValue("SubjectID") == c.qLong("subjectID", 0) && b.getLongValue("PopGradeID") == c.qLong("popGradeID", 0);
    }

    private static List<Long> favourites(StandInApiServer s, long uid) {
        List<Long> ids = new ArrayList<>();
        for (JSONObject f : filter(list(s, "Favorites"), f -> f.getLongValue("UID") == uid)) ids.add(f.getLong("ResRefID"));
        return ids;
    }

    private static JSONObject pkgOf(StandInApiServer s, Call c) {
        return find(list(s, "ProjPkgs"), "ProjPkgID", c.qLong("projPkgID", 0));
    }

    /** The index-th (1-based) question of a project package, with its commit count and rate. */
    private static JSONObject projQuestion(StandInApiServer s, Call c) {
        JSONObject p = pkgOf(s, c);
        int index = c.qInt("index", 1);
        if (p == null || index < 1 || index > p.getJSONArray("Questions").size()) return null;
        JSONObject pq = p.getJSONArray("Questions").getJSONObject(index - 1);
        JSONObject q = (JSONObject) find(list(s, "Questions"), "ResRefID", pq.getLongValue("QuestionRef")).clone();
        q.put("ProjPkgItemID", pq.getLongValue("ProjPkgItemID"));
        q.put("CommitCnt", pq.getIntValue("CommitCnt"));
        q.put("CorrectRate", pq.getDoubleValue("CorrectRate"));
        return q;
    }

    private static JSONObject saveMeta(StandInApiServer s, JSONObject body, long uid) {
        JSONObject meta = find(list(s, "Metas"), "MetaID", body.getLongValue("MetaID"));
        if (meta == null || body.getLongValue("MetaID") == 0) {
            meta = new JSONObject(true);
            list(s, "Metas").add(0, meta);
            meta.putAll(body);
            meta.put("MetaID", s.newId());
            meta.put("OwnerUID", uid);
        } else {
            long id = meta.getLongValue("MetaID");
            meta.putAll(body);
            meta.put("MetaID", id);
        }
        if (meta.get("Date") == null) meta.put("Date", new Date());
        return meta;
    }

    /** A meta-course with its metas, as the lesson screens read it. */
    private static JSONObject metaCourseDetl(StandInApiServer s, long id, long uid) {
        JSONObject course = find(list(s, "MetaCourses"), "MetaCourseID", id);
        if (course == null) return null;
        JSONObject detl = (JSONObject) course.clone();
        detl.put("IsOwner", course.getLongValue("OwnerUID") == uid);
        JSONArray metas = new JSONArray();
        JSONArray ids = course.getJSONArray("MetaIDs");
        if (ids != null) for (Object m : ids) {
            JSONObject meta = find(list(s, "Metas"), "MetaID", TypeUtils.castToLong(m));
            if (meta != null) metas.add(meta);
        }
        detl.put("Metas", metas);
        return detl;
    }

    private static JSONObject ownMetaCourse(StandInApiServer s, Call c) throws StandInApiServer.Refused {
        JSONObject course = find(list(s, "MetaCourses"), "MetaCourseID", c.qLong("metaCourseID", 0));
        if (course == null || course.getLongValue("OwnerUID") != c.uid()) throw new StandInApiServer.Refused("微课不存在");
        return course;
    }

    private static JSONObject forward(String title, String pic, String desc) {
        JSONObject content = new JSONObject(true);
        content.put("title", title);
        content.put("thumbImg", pic);
        content.put("desc", desc);
        content.put("url", "");
        return content;
    }
}
