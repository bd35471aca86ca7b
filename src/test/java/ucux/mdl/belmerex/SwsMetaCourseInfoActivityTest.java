/*
 * Both tests sign in through SwsCommonApiTest's setup, save a course on the server with InjectApi,
 * open SwsMetaCourseInfoActivity on the returned id, and poll the main looper until the server's
 * reply reaches the views. The first saves a published course and deletes it through the overflow
 * menu and a confirm dialog, then checks the result intent. The second saves an unpublished draft
 * and checks the extras of the intent its add button starts. The helpers build knowledge elements,
 * search a popup for its list and wait with a bounded poll.
 */
package ucux.mdl.belmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ucux.mdl.belmerex.api.InjectApi;
import ucux.mdl.belmerex.ui.construct.detl.SwsMetaCourseInfoActivity;
import ucux.mdl.belmerex.ui.share.meta.select.MetaSelectListActivity;
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM;
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM;

/**
 * The micro-lesson screen, opened by its list's link (ucux://…/lkdetail?id=): it shows the course
 * the server holds with its knowledge elements, and its "delete" action removes the course.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsMetaCourseInfoActivityTest {

    /**
     * This instance is used only for its setUp and tearDown, which sign in; its server field is
     * static, so both test classes use the same server.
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
    public void showsTheCourseAndDeletesIt() throws Exception {
        // An empty ResKey and IsPub true make this the published case, unlike the draft in the
        // second test.
        MetaCourseDetlVM course = new MetaCourseDetlVM();
        course.MetaCourseName = "勾股定理";
        course.ResKey = "";
        course.IsPub = true;
        course.IsOwner = true;
        course.Metas = Arrays.asList(meta(1, "定理"), meta(2, "证明"));
        // The id comes from the server's reply to the save, so each run opens the course it has
        // just created.
        long id = InjectApi.INSTANCE.saveMetaCourseDetl(0L, course, true).toBlocking().first().MetaCourseID;

        Intent intent = SwsMetaCourseInfoActivity.newIntent(id);
        SwsMetaCourseInfoActivity activity = Robolectric.buildActivity(SwsMetaCourseInfoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.metaRecyclerView);
        // The course loads asynchronously; waiting for exactly two items ties the screen to the
        // two elements saved above.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("微课编辑", ((TextView) activity.findViewById(R.id.navTitle)).getText().toString());

        activity.findViewById(R.id.navMore).performClick();
        // Idling runs the click's posted work, so the popup exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(menu.getContentView());
        // Position 3 is the fourth menu entry, the delete action; getChildAt(3) needs at least
        // four rows laid out, or the click gets a null view.
        items.performItemClick(items.getChildAt(3), 3, items.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        // The delete waits for confirmation; clicking the dialog's confirm button is what sends
        // the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The activity finishes only once the removal has come back, so finishing marks the end of
        // the delete.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The caller learns from the type and the id which row to drop.
        assertEquals(SwsMetaCourseInfoActivity.RESULT_TYPE_DELETE, result.getIntExtra("extra_type", 0));
        assertEquals(id, result.getLongExtra("extra_data", 0));
    }

    /** A draft of one's own opens the element picker for any grade and subject, downloading what is picked. */
    @Test
    public void aDraftAddsElementsFromThePicker() throws Exception {
        MetaCourseDetlVM course = new MetaCourseDetlVM();
        course.MetaCourseName = "草稿";
        // A non-empty ResKey with IsPub false saves this course as a draft.
        course.ResKey = "draft-6";
        course.IsPub = false;
        course.IsOwner = true;
        course.Metas = Arrays.asList(meta(1, "定理"));
        long id = InjectApi.INSTANCE.saveMetaCourseDetl(0L, course, false).toBlocking().first().MetaCourseID;

        SwsMetaCourseInfoActivity activity = Robolectric.buildActivity(SwsMetaCourseInfoActivity.class,
                SwsMetaCourseInfoActivity.newIntent(id)).setup().get();
        View add = activity.findViewById(R.id.newBtn);
        // The add button only becomes visible after the course has loaded, so the click waits for
        // it.
        waitFor(() -> add.isShown());
        add.performClick();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MetaSelectListActivity.class.getName(), picker.getComponent().getClassName());
        // The -1 default tells a missing extra apart from the 0 the screen must send for both
        // grade and subject.
        assertEquals(0L, picker.getLongExtra("extra_data1", -1));
        assertEquals(0L, picker.getLongExtra("extra_data2", -1));
        // The false default makes a missing flag fail the check.
        assertTrue(picker.getBooleanExtra("extra_type", false));
    }

    private static MetaDetlVM meta(long id, String name) {
        MetaDetlVM m = new MetaDetlVM();
        m.MetaID = id;
        m.MetaName = name;
        return m;
    }

    /**
     * Depth-first search returning the first ListView found, or null; the popup's content view may
     * wrap the list in other groups.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, idling the main looper each round so work posted
     * from background threads runs; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
