/*
 * Opens the package editor with no intent, types a name, and passes a grade and a subject to the
 * activity's own selection callbacks instead of going through their pickers. Clicking navMore
 * saves the form; the test polls the main looper until the activity finishes and reads the saved
 * package back through resolveData.
 */
package ucux.mdl.belmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ucux.mdl.belmerex.ui.prepare.edit.SwsPrePkgInfoBaseEditActivity;
import ucux.mdl.belmerex.viewmodel.PopGradeVM;
import ucux.mdl.belmerex.viewmodel.SubjectVM;
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM;

/**
 * Creating a lesson-preparation package: the form is saved on the stand-in server and the saved
 * package goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsPrePkgInfoEditActivityTest {

    /**
     * Used only for its setUp, which signs in on the shared server.
     */
    private final SwsCommonApiTest api = new SwsCommonApiTest();

    @Before
    public void setUp() throws Exception {
        api.setUp();
    }

    @After
    public void tearDown() {
        api.tearDown();
    }

    @Test
    public void savingTheFormCreatesThePackage() throws Exception {
        SwsPrePkgInfoBaseEditActivity activity = Robolectric.buildActivity(SwsPrePkgInfoBaseEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.pkgNameEdit)).setText("第一单元备课");
        PopGradeVM grade = new PopGradeVM();
        grade.PopGradeID = 7;
        grade.PopGradeName = "七年级";
        // Calling the callbacks directly skips the picker screens; grade 7 and 数学 are what the
        // saved package must carry.
        activity.onGradeDataSelected(grade);
        SubjectVM subject = new SubjectVM();
        subject.SubjectID = 3;
        subject.SubjectName = "数学";
        activity.onSubjectDataSelected(subject);

        // navMore is the save action here; the activity finishes only after the server's reply.
        activity.findViewById(R.id.navMore).performClick();
        // Up to 100 rounds of 50 ms, idling the looper each time so the reply can finish the
        // activity; the assert below fails if it never does.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PrePkgDetlVM saved = SwsPrePkgInfoBaseEditActivity.resolveData(shadowOf(activity).getResultIntent());
        assertNotNull(saved);
        assertEquals("第一单元备课", saved.PrePkgName);
        // PopGradeID is compared as a long, so the int 7 set above comes back as 7L.
        assertEquals(7L, saved.PopGradeID);
        assertEquals("数学", saved.SubjectName);
    }
}
