package ucux.mdl.belmerex.ui.subject.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.row;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.ui.subject.SwsCourseInfoActivity;
import ucux.mdl.belmerex.ui.subject.detl.SwsCourseDetlCreateActivity;
import ucux.mdl.belmerex.ui.subject.detl.SwsCourseDetlEditActivity;
import ucux.mdl.belmerex.ui.subject.lesson.SwsCourseItemCreateWithCourseActivity;
import ucux.mdl.belmerex.ui.subject.lesson.SwsCourseItemInfoActivity;
import ucux.mdl.belmerex.viewmodel.PopGradeVM;
import ucux.mdl.belmerex.viewmodel.SubjectVM;
import ucux.server.StandInApiServer;

/**
 * The courses (ucux://mct/zk) list the server's courses; a course opens its detail with its
 * lessons, where the owner gets the more menu. 新建 creates a course, the detail's 设置 edits it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsCourseHomeActivityTest {

    /**
     * Finds 三角形专题 in the list and opens it. It checks the detail's title, that the description
     * ends with 第1讲, and that the more button shows.
     */
    @Test
    public void aListedCourseOpensItsDetail() throws Exception {
        SwsTesting.teacher();
        SwsCourseHomeActivity activity = Robolectric.buildActivity(SwsCourseHomeActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/zk"))).setup().get();
        RecyclerView list = ((SwsCourseGridListContentHeaderFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.grp_content)).recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The scan has no upper bound, so 三角形专题 must be among the loaded rows.
        int at = 0;
        while (!shows(row(list, at), "三角形专题")) at++;

        row(list, at).performClick();
        // The course detail is started for a result, so its intent is read from the for-result
        // record.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        SwsCourseInfoActivity info = Robolectric.buildActivity(SwsCourseInfoActivity.class, opened).setup().get();
        // contentLayout turns visible once the detail has loaded.
        waitFor(() -> info.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("三角形专题", ((TextView) info.findViewById(R.id.subjectTitle)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.subjectDesc)).getText().toString().endsWith("第1讲"));
        // The visible more button is the owner's case.
        assertEquals(View.VISIBLE, ((ImageButton) info.findViewById(R.id.navMore)).getVisibility());
    }

    /** 新建 on a course: the lesson form (name, 教材章节, knowledge point) saves the lesson, which opens in 组课. */
    @Test
    public void aNewLessonOfACourseOpensInItsLessonScreen() throws Exception {
        StandInApiServer server = SwsTesting.teacher();
        // An own course with CourseID 1699, OwnerUID 10001, grade 3, subject 3 and no items. It
        // gives the new lesson a known course to be saved under.
        JSONObject course = JSON.parseObject("{\"CourseID\": 1699, \"Title\": \"图形复习\", \"PopGradeID\": 3,"
                + " \"SubjectID\": 3, \"ItemCnt\": 0, \"Date\": \"2024-03-05 10:00:00\", \"OwnerUID\": 10001}");
        server.data("sws").getJSONArray("Courses").add(course);
        // The course is opened directly by its detail link with id 1699.
        SwsCourseInfoActivity info = Robolectric.buildActivity(SwsCourseInfoActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/zkdetail?id=1699"))).setup().get();
        waitFor(() -> info.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.addBtn).performClick();
        // The add button starts the lesson form for a result. The record is kept so the result can
        // be returned to that same request.
        ShadowActivity.IntentForResult create = shadowOf(info).getNextStartedActivityForResult();
        ActivityController<SwsCourseItemCreateWithCourseActivity> form =
                Robolectric.buildActivity(SwsCourseItemCreateWithCourseActivity.class, create.intent).setup();
        SwsCourseItemCreateWithCourseActivity lesson = form.get();
        ((TextView) lesson.findViewById(R.id.nameEdit)).setText("三角形的周长");

        // After row 0 is tapped, the chapter list grows past two rows. Row 1, 三角形, is then picked
        // and shows in chapterText.
        lesson.findViewById(R.id.chapterLayout).performClick();
        waitFor(() -> lesson.findViewById(R.id.shareRecyclerView) != null
                && ((RecyclerView) lesson.findViewById(R.id.shareRecyclerView)).getAdapter().getItemCount() > 0);
        RecyclerView chapters = lesson.findViewById(R.id.shareRecyclerView);
        row(chapters, 0).performClick();
        waitFor(() -> chapters.getAdapter().getItemCount() > 2 && shows(row(chapters, 1), "三角形"));
        row(chapters, 1).performClick();
        waitFor(() -> "三角形".equals(((TextView) lesson.findViewById(R.id.chapterText)).getText().toString()));

        // In the knowledge point dialog, the first node is ticked and confirmed before the lesson
        // is saved.
        lesson.findViewById(R.id.sws_share_knowledge_add_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView knowledges = dialog.findViewById(R.id.recyclerView);
        waitFor(() -> knowledges.getAdapter().getItemCount() > 0);
        row(knowledges, 0).findViewById(R.id.sws_tree_node_check).performClick();
        dialog.findViewById(R.id.sws_btn_confirm).performClick();
        lesson.findViewById(R.id.actionBtn).performClick();
        // Saving finishes the form, and only then is its result available to return.
        waitFor(lesson::isFinishing);

        // Given the form's result, the course detail starts the new lesson's screen for a result.
        shadowOf(info).receiveResult(create.intent, shadowOf(lesson).getResultCode(), shadowOf(lesson).getResultIntent());
        Intent opened = shadowOf(info).getNextStartedActivityForResult().intent;
        SwsCourseItemInfoActivity item = Robolectric.buildActivity(SwsCourseItemInfoActivity.class, opened).setup().get();
        waitFor(() -> item.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        // The 组课 title and the visible bottom bar mark the lesson screen.
        assertEquals("组课", ((TextView) item.findViewById(R.id.navTitle)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.bottomlayout).getVisibility());
        // The saved lesson is looked up by CourseID 1699, and the last match is kept.
        JSONObject saved = null;
        for (Object o : server.data("sws").getJSONArray("CourseItems")) {
            if (((JSONObject) o).getLongValue("CourseID") == 1699) saved = (JSONObject) o;
        }
        assertEquals("三角形的周长", saved.getString("Title"));
        assertEquals("三角形", saved.getString("ChapterName"));
        // Both the lesson and the course are taken out of the server data again.
        server.data("sws").getJSONArray("CourseItems").remove(saved);
        server.data("sws").getJSONArray("Courses").remove(course);
    }

    /** 新建 (创建新课程): name, grade and subject are saved on the server and the course heads the list. */
    @Test
    public void aNewCourseIsSavedAndHeadsTheList() throws Exception {
        StandInApiServer server = SwsTesting.teacher();
        SwsCourseHomeActivity activity = Robolectric.buildActivity(SwsCourseHomeActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/zk"))).setup().get();
        RecyclerView list = ((SwsCourseGridListContentHeaderFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.grp_content)).recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // navMore on the list starts the course creation form for a result.
        activity.findViewById(R.id.navMore).performClick();
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        SwsCourseDetlCreateActivity form = Robolectric.buildActivity(SwsCourseDetlCreateActivity.class, create.intent).setup().get();
        ((TextView) form.findViewById(R.id.nameEdit)).setText("分数专题");
        // pick opens each selection dialog, taps the item and confirms it.
        pick(form.findViewById(R.id.sws_share_grade_layout), "三年级");
        pick(form.findViewById(R.id.sws_share_subject_layout), "数学");
        form.findViewById(R.id.actionBtn).performClick();
        waitFor(form::isFinishing);

        // Once the result is back, the new course is at row 0 of the list and at index 0 of the
        // server's Courses array.
        shadowOf(activity).receiveResult(create.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(shows(row(list, 0), "分数专题"));
        JSONObject saved = server.data("sws").getJSONArray("Courses").getJSONObject(0);
        assertEquals("分数专题", saved.getString("Title"));
        // The grade is stored by id, 3, and the subject by its name as well.
        assertEquals(3, saved.getLongValue("PopGradeID"));
        assertEquals("数学", saved.getString("SubjectName"));
        // The course is removed so the Courses array starts at its earlier size for the next test.
        server.data("sws").getJSONArray("Courses").remove(saved);
    }

    /** A course without a name is refused: nothing is saved. */
    @Test
    public void aCourseWithoutANameIsRefused() throws Exception {
        StandInApiServer server = SwsTesting.teacher();
        // The count taken here is compared at the end: a refused save adds nothing.
        int before = server.data("sws").getJSONArray("Courses").size();
        // The form is built without an intent. Grade and subject are set directly through its
        // selection callbacks, so the name is the only thing missing.
        SwsCourseDetlCreateActivity form = Robolectric.buildActivity(SwsCourseDetlCreateActivity.class).setup().get();
        PopGradeVM grade = new PopGradeVM();
        grade.PopGradeID = 3;
        grade.PopGradeName = "三年级";
        form.onGradeDataSelected(grade);
        SubjectVM subject = new SubjectVM();
        subject.SubjectID = 3;
        subject.SubjectName = "数学";
        form.onSubjectDataSelected(subject);
        form.findViewById(R.id.actionBtn).performClick();
        // Runs the main looper for two seconds of Robolectric time, so the toast and any pending
        // work have happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal.
        assertFalse(form.isFinishing());
        assertEquals(before, server.data("sws").getJSONArray("Courses").size());
    }

    /** 设置 (课程设置) on one's own course: the new name is saved on the server and shows on the detail. */
    @Test
    public void theCourseSettingsSaveANewName() throws Exception {
        StandInApiServer server = SwsTesting.teacher();
        // An own course with grade and subject names, so the detail offers the more menu with 设置.
        // Its grade name is checked again after the edit.
        JSONObject course = JSON.parseObject("{\"CourseID\": 1698, \"Title\": \"图形复习\", \"PopGradeID\": 3,"
                + " \"PopGradeName\": \"三年级\", \"SubjectID\": 3, \"SubjectName\": \"数学\", \"ItemCnt\": 0,"
                + " \"Date\": \"2024-03-05 10:00:00\", \"OwnerUID\": 10001}");
        server.data("sws").getJSONArray("Courses").add(course);
        SwsCourseInfoActivity info = Robolectric.buildActivity(SwsCourseInfoActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/zkdetail?id=1698"))).setup().get();
        waitFor(() -> info.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.navMore).performClick();
        // The looper is idled so the popup is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The 设置 text is climbed up to its ListView row, and the click goes through
        // performItemClick with that row's position, as a tap on the list item would.
        View set = SwsTesting.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "设置");
        while (!(set.getParent() instanceof ListView)) set = (View) set.getParent();
        ((ListView) set.getParent()).performItemClick(set, ((ListView) set.getParent()).getPositionForView(set), 0);
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        SwsCourseDetlEditActivity form = Robolectric.buildActivity(SwsCourseDetlEditActivity.class, edit.intent).setup().get();
        ((TextView) form.findViewById(R.id.nameEdit)).setText("图形总复习");
        form.findViewById(R.id.actionBtn).performClick();
        waitFor(form::isFinishing);

        // The edit form's result brings the new name to the detail's title.
        shadowOf(info).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("图形总复习", ((TextView) info.findViewById(R.id.subjectTitle)).getText().toString());
        // course is the same object that was added to the server data, so the save changed it in
        // place while the grade name stayed the same.
        assertEquals("图形总复习", course.getString("Title"));
        assertEquals("三年级", course.getString("PopGradeName"));
        server.data("sws").getJSONArray("Courses").remove(course);
    }

    /** 年级 on a course, with the grid scrolled a row down: tapping a second grade leaves only it selected. */
    @Test
    public void aScrolledGradeGridKeepsOneSelection() throws Exception {
        StandInApiServer server = SwsTesting.teacher();
        // Nine extra grades, ids 80 to 88 and named 年级0 to 年级8, make the grid long enough to
        // scroll.
        JSONArray grades = server.data("sws").getJSONArray("PopGrades");
        JSONArray added = new JSONArray();
        for (int i = 0; i < 9; i++) added.add(JSON.parseObject("{\"PopGradeID\": " + (80 + i) + ", \"PopGradeName\": \"年级" + i + "\"}"));
        grades.addAll(added);
        // finally takes the added grades out again even when a check fails.
        try {
            SwsCourseDetlCreateActivity form = Robolectric.buildActivity(SwsCourseDetlCreateActivity.class).setup().get();
            form.findViewById(R.id.sws_share_grade_layout).performClick();
            // The wait lasts until the last added grade, 年级8, is in the dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && SwsTesting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "年级8") != null);
            // The grid is taken as the parent of the 三年级 item view.
            RecyclerView grid = (RecyclerView) SwsTesting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "三年级").getParent();
            // Row 3 starts one grid line below row 0, so the difference in their tops is one
            // line's height. The grid is then cut to two lines and scrolled down by one line.
            int rowTop = row(grid, 3).getTop() - row(grid, 0).getTop();
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2 * rowTop, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 2 * rowTop);
            grid.scrollBy(0, rowTop);

            // Tapping position 3 and then position 4 after the scroll must leave only 4 selected:
            // the selection moves instead of growing.
            grid.findViewHolderForAdapterPosition(3).itemView.performClick();
            grid.findViewHolderForAdapterPosition(4).itemView.performClick();
            assertFalse(grid.findViewHolderForAdapterPosition(3).itemView.isSelected());
            assertTrue(grid.findViewHolderForAdapterPosition(4).itemView.isSelected());
        } finally {
            grades.removeAll(added);
        }
    }

    /** Opens a grade or subject row's dialog, taps the item and confirms. */
    private static void pick(View row, String item) throws Exception {
        // The grade or subject layout row opens its dialog, which is waited for until it contains
        // the item.
        row.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && SwsTesting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SwsTesting.find(dialog.getWindow().getDecorView(), item).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so the confirmed choice is applied before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
