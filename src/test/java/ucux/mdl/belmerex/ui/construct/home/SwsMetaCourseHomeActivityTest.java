/*
 * Opens the micro-lesson home from its link, waits for the header fragment's list to load and
 * checks that some row shows 三角形的面积. navMore starts the recorder for a result; the test answers
 * with code 1 and a JSON payload naming a local course and two clips, waits for the home to start
 * the lesson screen, and reads the lesson id from that intent's query to load the saved draft from
 * the server. The draft is removed at the end, so it does not stay in the teacher's list.
 */
package ucux.mdl.belmerex.ui.construct.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.row;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.belmerex.activity.VideoStudioActivity;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.api.InjectApi;
import ucux.mdl.belmerex.ui.construct.detl.SwsMetaCourseInfoActivity;
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM;

/**
 * The micro-lessons (ucux://mct/lk) list the teacher's lessons; 录课 starts the recorder, and the
 * recording it hands back is kept as a draft lesson (its local course and clips) that then opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsMetaCourseHomeActivityTest {

    @Test
    public void aFinishedRecordingBecomesADraftLessonThatOpens() throws Exception {
        SwsTesting.teacher();
        SwsMetaCourseHomeActivity activity = Robolectric.buildActivity(SwsMetaCourseHomeActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/lk"))).setup().get();
        RecyclerView list = ((SwsMetaCourseContentListHeaderFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.grp_content)).recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        boolean listed = false;
        // Every row is checked, not only the first; each row() call lays the list out again so the
        // holder exists.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) listed |= shows(row(list, i), "三角形的面积");
        assertTrue(listed);

        activity.findViewById(R.id.navMore).performClick();
        // The recorder is started for a result, so the test watches that queue rather than plain
        // started activities.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent studio = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoStudioActivity.class.getName(), studio.getComponent().getClassName());
        String name = studio.getStringExtra("title");
        // The title is kept to check that the draft is named after it.
        assertTrue(name.startsWith("录制"));

        // The result goes back as the answer to the studio intent, with code 1 and the clip ids in
        // order.
        shadowOf(activity).receiveResult(studio, 1,
                new Intent().putExtra("data", "{\"localCourseId\":\"lc-7\",\"localClipsId\":[\"k-1\",\"k-2\"]}"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SwsMetaCourseInfoActivity.class.getName(), opened.resolveActivity(activity.getPackageManager()).getClassName());

        // The lesson id is read from the id query parameter of the opened intent's data.
        MetaCourseDetlVM draft = InjectApi.INSTANCE.getMetaCourseDetl(Long.parseLong(opened.getData().getQueryParameter("id")))
                .toBlocking().first();
        assertEquals(name, draft.MetaCourseName);
        assertEquals("lc-7", draft.ResKey);
        assertFalse(draft.IsPub);
        // Index 1 holds the second clip's key, so the clips keep their order.
        assertEquals("k-2", draft.Metas.get(1).ResKey);
        InjectApi.INSTANCE.removeMetaCourse(draft.MetaCourseID).toBlocking().first();
    }
}
