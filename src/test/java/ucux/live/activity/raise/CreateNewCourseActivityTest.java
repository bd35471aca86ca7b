/*
 * Two tests run as the lecturer. The first walks the new-course form: each missing field in turn,
 * the category picker, the intro, a cover from the album and crop, a live section with a future
 * date, and the save. It then finds the course in the lecturer's list and its section pending in
 * the go-live list, and after the server's review delay ready to go live. Last, it deletes the
 * course again. The second test edits course 103's title, opens and cancels its sections, saves,
 * and waits for the server data to change. Screens started for a result are built from the
 * recorded intents, and their results go back through receiveResult.
 */
package ucux.live.activity.raise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.waitFor;
import static ucux.live.activity.livepush.SWCodecCameraStreamingActivityTest.row;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import ucux.app.SignedIn;
import ucux.live.R;
import ucux.live.activity.livepush.HistoryLiveCourseActivity;
import ucux.live.activity.livepush.SelectCourseCategoryActivity;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.server.StandInApiServer;

/**
 * The teacher raises a new course from 发起直播 → 创建新课程: the form's checks, the category picker,
 * the cover, a live section, the save; the course is then in her course list and its section
 * among those to go live, 待审核 until the moderators approve it, then 开播.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNewCourseActivityTest {

    /**
     * Runs before each test, so both tests act as this lecturer.
     */
    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
    }

    @Test
    public void aCreatedCourseIsListed() throws Exception {
        // This screen stays open, because the test later waits on its list for the new section.
        OriginateLiveActivity raise = Robolectric.buildActivity(OriginateLiveActivity.class, OriginateLiveActivity.newIntent())
                .setup().visible().get();
        click(raise.findViewById(R.id.grp_bottom_root));
        CreateNewCourseActivity form = Robolectric.buildActivity(CreateNewCourseActivity.class,
                shadowOf(raise).getNextStartedActivity()).setup().visible().get();

        // The form checks its fields one at a time in order: name, then category, then cover. Each
        // tap on next with a field missing shows that field's toast, so the test fills the fields
        // one by one.
        click(form.findViewById(R.id.btn_next));
        assertEquals("请输入课程名称.", ShadowToast.getTextOfLatestToast());
        form.etName.setText("认识钟表");
        click(form.findViewById(R.id.btn_next));
        assertEquals("请选择课程分类.", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.grp_course_category));
        // The recorded for-result intent is both used to build the picker and passed back later to
        // receiveResult, so the form matches the result to its own request.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectCourseCategoryActivity categories = Robolectric.buildActivity(SelectCourseCategoryActivity.class, pick)
                .setup().visible().get();
        ExpandableListView elv = (ExpandableListView) categories.findViewById(R.id.elv);
        // Five rows: two subject groups plus three categories under them.
        waitFor(() -> elv.getAdapter() != null && elv.getCount() == 5);
        // 数学: 小学数学, 初中数学; 语文: 小学语文.
        elv.performItemClick(elv.getChildAt(1), 1, elv.getItemIdAtPosition(1));
        // navMore sets the picker's result intent, which receiveResult then hands to the form as
        // if the picker had finished.
        click(categories.findViewById(R.id.navMore));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        assertEquals("小学数学", form.tvCategory.getText().toString());

        // The price is set to 0.
        form.etPrice.setText("0");
        // The intro editor is never built; its result goes back directly under "extra_string".
        click(form.findViewById(R.id.grp_course_info));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_string", "认识整时和半时。"));
        click(form.findViewById(R.id.btn_next));
        assertEquals("请设置课程封面.", ShadowToast.getTextOfLatestToast());

        // The cover: 相册 → a picture → cropped by the phone's crop screen into the file asked for.
        click(form.findViewById(R.id.grp_cover));
        // The album option is found by its text in the cover dialog.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        // The album answers with a content URI, and the form then asks for a crop into a file of
        // its choosing.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // The crop request names its output file under EXTRA_OUTPUT, and the test writes a few
        // bytes to that path itself.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The crop's result carries no data, so the form must take the cover from the path it
        // gave.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // With all fields set, next passes the checks and opens the section manager for a result.
        click(form.findViewById(R.id.btn_next));

        Intent sectionsIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        SectionManagerActivity sections = Robolectric.buildActivity(SectionManagerActivity.class, sectionsIntent).setup().visible().get();
        // The section manager's title carries the course name from the form.
        assertEquals("认识钟表", ((TextView) sections.findViewById(R.id.navTitle)).getText().toString());
        click(sections.findViewById(R.id.btn_commit));
        // Committing without any section is refused with a toast.
        assertEquals("至少创建一个章节.", ShadowToast.getTextOfLatestToast());

        // The bottom area starts the new-section screen for a result.
        click(sections.findViewById(R.id.grp_bottom_root));
        Intent newSection = shadowOf(sections).getNextStartedActivityForResult().intent;
        CreateSectionActivity section = Robolectric.buildActivity(CreateSectionActivity.class, newSection).setup().visible().get();
        ((EditText) section.findViewById(R.id.et_name)).setText("整时");
        click(section.findViewById(R.id.tv_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // One year ahead of the current year, on 15 January (month 0), so the date is always in
        // the future whatever day the test runs.
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // navMore saves the section into the screen's result, which is then handed to the section
        // manager.
        click(section.findViewById(R.id.navMore));
        shadowOf(sections).receiveResult(newSection, Activity.RESULT_OK, shadowOf(section).getResultIntent());

        click(sections.findViewById(R.id.btn_commit));
        // The dialog with the exit option appears only after the save answers, so the test waits
        // for it before tapping.
        waitFor(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出") != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        // Leaving through the dialog ends the section manager with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(sections).getResultCode());

        // 直播历史 (the lecturer's courses) lists it first; 发起直播 lists its live section.
        HistoryLiveCourseActivity mine = Robolectric.buildActivity(HistoryLiveCourseActivity.class).setup().visible().get();
        // The lecturer's course list fills only after the pull-down listener below is called.
        PullToRefreshListView lv = (PullToRefreshListView) mine.findViewById(R.id.lv_refresh);
        ListView rows = lv.getRefreshableView();
        // The pull-down that a finger gives (the served PullToRefresh 2.1.1 calls no listener from setRefreshing).
        ((PullToRefreshBase.OnRefreshListener2) mine.getSupportFragmentManager().findFragmentById(R.id.grp_content))
                .onPullDownToRefresh(lv);
        waitFor(() -> withText(rows, "认识钟表") != null);
        // This is the go-live list of the first screen, kept open since the start, and the test
        // waits for the new section to appear in it.
        ListView live = (ListView) raise.findViewById(R.id.lv);
        waitFor(() -> withText(live, "整时") != null);

        // With the moderators (待审核) until they approve it, ReviewSeconds after the save; then it can go live.
        assertEquals("待审核", ((TextView) row(live, "整时").findViewById(R.id.tv_state)).getText().toString());
        // Sleeps for ReviewSeconds from the server's data, multiplied by 1000 for milliseconds;
        // for example, 3 gives 3000 ms.
        Thread.sleep(StandInApiServer.shared().data("courses").getIntValue("ReviewSeconds") * 1000L);
        // A fresh screen is built so that its list loads after the review delay has passed.
        OriginateLiveActivity again = Robolectric.buildActivity(OriginateLiveActivity.class, OriginateLiveActivity.newIntent())
                .setup().visible().get();
        ListView approved = (ListView) again.findViewById(R.id.lv);
        waitFor(() -> row(approved, "整时") != null);
        assertEquals("开播", ((TextView) row(approved, "整时").findViewById(R.id.btn_action)).getText().toString());

        // It goes again, not to stay in the shared server.
        for (CourseDisplay c : LiveApi.getUserCoursesAsLecturerListAsync(1).toBlocking().first().getViewModelList()) {
            if ("认识钟表".equals(c.Title)) LiveApi.removeCourseAsync(c.CourseID).toBlocking().first();
        }
    }

    @Test
    public void aTitleEditedBeforeLeavingTheSectionsIsSaved() throws Exception {
        // Keeps the last course whose id is 103; it stays null when none matches.
        JSONObject found = null;
        for (Object c : StandInApiServer.shared().data("courses").getJSONArray("Courses")) {
            if (((JSONObject) c).getLongValue("CourseID") == 103) found = (JSONObject) c;
        }
        // Copied into a final local so the lambdas below can use it.
        JSONObject course = found;
        String title = course.getString("Title");
        CourseUpdateActivity form = Robolectric.buildActivity(CourseUpdateActivity.class,
                CourseUpdateActivity.newInstance(RuntimeEnvironment.getApplication(), 103))
                .setup().visible().get();
        // The form loads the course from the server, so the test waits for the current title
        // before replacing it.
        waitFor(() -> title.equals(form.etName.getText().toString()));
        form.etName.setText("鸡兔同笼");
        // 章节 opened and left without saving there, then 保存.
        click(form.findViewById(R.id.grp_section));
        // The section manager is left without saving: RESULT_CANCELED with no data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(form.findViewById(R.id.btn_next));
        // The original title is put back in finally, so other tests see it even when the wait
        // fails.
        try {
            waitFor(() -> "鸡兔同笼".equals(course.getString("Title")));
        } finally {
            course.put("Title", title);
        }
    }

    /** The view under root showing this text, or null. */
    static View withText(View root, String text) {
        // A depth-first search: a matching TextView returns before its children are looked at, and
        // the first match among the children in order wins. The result is null when nothing
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A tap; the buttons take the next tap only after the main looper ran (ButterKnife's debouncing). */
    static void click(View v) {
        // Idling after the tap runs the click's queued work and lets the next tap through.
        v.performClick();
        idle();
    }

    static void idle() {
        // Runs only the main-looper tasks that are already due; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
