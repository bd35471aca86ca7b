package ucux.mdl.belmerex.ui.projpkg.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.find;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.ui.projpkg.detl.SwsProjPkgDetlActivity;
import ucux.mdl.belmerex.ui.projpkg.question.teacher.TeacherQuestionActionActivity;
import ucux.mdl.belmerex.ui.projpkg.question.teacher.TeacherStudentQueDetlActivity;

/**
 * A project package's 作答详情 opens the teacher's question pages: each question with its options
 * (a 判断题 with 对 and 错) and the students' answer count and right rate, which open the students' answers
 * (a wrong one says 回答错误).
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherQuestionActionActivityTest {

    @Test
    public void theQuestionPagesShowOptionsAndAnswerRates() throws Exception {
        SwsTesting.teacher();
        SwsProjPkgDetlActivity pkg = Robolectric.buildActivity(SwsProjPkgDetlActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/ktbdetail?id=1401"))).setup().get();
        View decor = pkg.getWindow().getDecorView();
        waitFor(() -> find(laidOut(decor), "作答详情") != null);
        View v = find(decor, "作答详情");
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();

        Intent opened = shadowOf(pkg).getNextStartedActivity();
        assertEquals(TeacherQuestionActionActivity.class.getName(), opened.getComponent().getClassName());
        TeacherQuestionActionActivity questions = Robolectric.buildActivity(TeacherQuestionActionActivity.class, opened).setup().get();
        View pages = questions.findViewById(R.id.contentPager);
        waitFor(() -> find(laidOut(pages), "判断题") != null);
        assertEquals("第1/2题", ((TextView) questions.findViewById(R.id.navTitle)).getText().toString());
        View judge = (View) find(pages, "对").getParent().getParent();
        assertTrue(find(judge, "错") != null);
        assertTrue(find(pages, "三角形有几条边？") != null && find(pages, "100%") != null && find(pages, "0%") != null);

        // The counts are pressed for the students' answers: 李小明 has answered (已提交).
        View counts = (View) find(pages, "100%").getParent().getParent();
        assertEquals(R.id.feedbackCntLayout, counts.getId());
        assertTrue(counts.getHeight() > 0);
        counts.performClick();
        Intent answers = shadowOf(questions).getNextStartedActivity();
        assertEquals(TeacherStudentQueDetlActivity.class.getName(), answers.getComponent().getClassName());
        TeacherStudentQueDetlActivity detail = Robolectric.buildActivity(TeacherStudentQueDetlActivity.class, answers).setup().get();
        View submitted = detail.findViewById(R.id.contentPager);
        waitFor(() -> find(laidOut(submitted), "李小明") != null);
        assertTrue(find(detail.findViewById(R.id.tabLayout), "已提交") != null);
        detail.finish();

        // 下一题: the second question, which 李小明 answered wrong (0%); his row says 回答错误.
        questions.findViewById(R.id.nextBtn).performClick();
        assertEquals("第2/2题", ((TextView) questions.findViewById(R.id.navTitle)).getText().toString());
        ((View) find(pages, "0%").getParent().getParent()).performClick();
        TeacherStudentQueDetlActivity wrong = Robolectric.buildActivity(TeacherStudentQueDetlActivity.class,
                shadowOf(questions).getNextStartedActivity()).setup().get();
        View wrongList = wrong.findViewById(R.id.contentPager);
        waitFor(() -> find(laidOut(wrongList), "李小明") != null);
        assertTrue(((TextView) wrongList.findViewById(R.id.shareListDesc)).getText().toString().endsWith(" 回答错误"));
        wrong.finish();
        questions.finish();
        pkg.finish();
    }

    /** The view measured and laid out as on a phone screen, so its lists and pager make their rows and pages. */
    private static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }
}
