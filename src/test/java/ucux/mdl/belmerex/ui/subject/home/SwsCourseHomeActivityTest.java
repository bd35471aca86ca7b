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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.ui.subject.SwsCourseInfoActivity;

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
}
