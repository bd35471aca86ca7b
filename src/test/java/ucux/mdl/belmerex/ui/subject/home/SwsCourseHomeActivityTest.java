package ucux.mdl.belmerex.ui.subject.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.row;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.ui.subject.SwsCourseInfoActivity;
import ucux.mdl.belmerex.ui.subject.lesson.SwsCourseItemCreateWithCourseActivity;
import ucux.mdl.belmerex.ui.subject.lesson.SwsCourseItemInfoActivity;
import ucux.server.StandInApiServer;

/**
 * The courses (ucux://mct/zk) list the server's courses; a course opens its detail with its
 * lessons, where the owner gets the more menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsCourseHomeActivityTest {

    @Test
    public void aListedCourseOpensItsDetail() throws Exception {
        SwsTesting.teacher();
        SwsCourseHomeActivity activity = Robolectric.buildActivity(SwsCourseHomeActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/zk"))).setup().get();
        RecyclerView list = ((SwsCourseGridListContentHeaderFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.grp_content)).recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        int at = 0;
        while (!shows(row(list, at), "三角形专题")) at++;

        row(list, at).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        SwsCourseInfoActivity info = Robolectric.buildActivity(SwsCourseInfoActivity.class, opened).setup().get();
        waitFor(() -> info.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("三角形专题", ((TextView) info.findViewById(R.id.subjectTitle)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.subjectDesc)).getText().toString().endsWith("第1讲"));
        assertEquals(View.VISIBLE, ((ImageButton) info.findViewById(R.id.navMore)).getVisibility());
    }

    /** 新建 on a course: the lesson form (name, 教材章节, knowledge point) saves the lesson, which opens in 组课. */
    @Test
    public void aNewLessonOfACourseOpensInItsLessonScreen() throws Exception {
        StandInApiServer server = SwsTesting.teacher();
        JSONObject course = JSON.parseObject("{\"CourseID\": 1699, \"Title\": \"图形复习\", \"PopGradeID\": 3,"
                + " \"SubjectID\": 3, \"ItemCnt\": 0, \"Date\": \"2024-03-05 10:00:00\", \"OwnerUID\": 10001}");
        server.data("sws").getJSONArray("Courses").add(course);
        SwsCourseInfoActivity info = Robolectric.buildActivity(SwsCourseInfoActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/zkdetail?id=1699"))).setup().get();
        waitFor(() -> info.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.addBtn).performClick();
        ShadowActivity.IntentForResult create = shadowOf(info).getNextStartedActivityForResult();
        ActivityController<SwsCourseItemCreateWithCourseActivity> form =
                Robolectric.buildActivity(SwsCourseItemCreateWithCourseActivity.class, create.intent).setup();
        SwsCourseItemCreateWithCourseActivity lesson = form.get();
        ((TextView) lesson.findViewById(R.id.nameEdit)).setText("三角形的周长");

        lesson.findViewById(R.id.chapterLayout).performClick();
        waitFor(() -> lesson.findViewById(R.id.shareRecyclerView) != null
                && ((RecyclerView) lesson.findViewById(R.id.shareRecyclerView)).getAdapter().getItemCount() > 0);
        RecyclerView chapters = lesson.findViewById(R.id.shareRecyclerView);
        row(chapters, 0).performClick();
        waitFor(() -> chapters.getAdapter().getItemCount() > 2 && shows(row(chapters, 1), "三角形"));
        row(chapters, 1).performClick();
        waitFor(() -> "三角形".equals(((TextView) lesson.findViewById(R.id.chapterText)).getText().toString()));

        lesson.findViewById(R.id.sws_share_knowledge_add_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView knowledges = dialog.findViewById(R.id.recyclerView);
        waitFor(() -> knowledges.getAdapter().getItemCount() > 0);
        row(knowledges, 0).findViewById(R.id.sws_tree_node_check).performClick();
        dialog.findViewById(R.id.sws_btn_confirm).performClick();
        lesson.findViewById(R.id.actionBtn).performClick();
        waitFor(lesson::isFinishing);

        shadowOf(info).receiveResult(create.intent, shadowOf(lesson).getResultCode(), shadowOf(lesson).getResultIntent());
        Intent opened = shadowOf(info).getNextStartedActivityForResult().intent;
        SwsCourseItemInfoActivity item = Robolectric.buildActivity(SwsCourseItemInfoActivity.class, opened).setup().get();
        waitFor(() -> item.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("组课", ((TextView) item.findViewById(R.id.navTitle)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.bottomlayout).getVisibility());
        JSONObject saved = null;
        for (Object o : server.data("sws").getJSONArray("CourseItems")) {
            if (((JSONObject) o).getLongValue("CourseID") == 1699) saved = (JSONObject) o;
        }
        assertEquals("三角形的周长", saved.getString("Title"));
        assertEquals("三角形", saved.getString("ChapterName"));
        server.data("sws").getJSONArray("CourseItems").remove(saved);
        server.data("sws").getJSONArray("Courses").remove(course);
    }
}
