package com.belmerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.belmerex.demo.sewisesdk.R;

import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.ui.construct.home.SwsMetaCourseHomeActivity;

/**
 * 录课 on the micro-lessons screen opens the recorder, which lays out its video area and shows the
 * lesson's title with its start control.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsVideoStudioActivityTest {

    @Test
    public void theRecorderOpensWithTheLessonTitleAndItsControls() throws Exception {
        SwsTesting.teacher();
        SwsMetaCourseHomeActivity home = Robolectric.buildActivity(SwsMetaCourseHomeActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/lk"))).setup().get();
        home.findViewById(ucux.mdl.belmerex.R.id.navMore).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent studio = shadowOf(home).getNextStartedActivityForResult().intent;

        VideoStudioActivity activity = Robolectric.buildActivity(VideoStudioActivity.class, studio).setup().visible().get();
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(studio.getStringExtra("title"), ((TextView) activity.findViewById(R.id.tv_swl_name)).getText().toString());
        assertTrue(shows(content, "开始(仅录制)"));
    }
}
