/*
 * Posts a question on a course section as the parent through LiveApi, then signs in as the
 * lecturer and opens the comment manager screen. The test finds the question's row, taps that
 * row's comment icon, types a reply in the quick input and sends it. It then waits for the reply
 * line that the list shows. The order of sign-ins matters, because the question must exist under
 * the parent before the lecturer's screen loads it.
 */
package ucux.live.activity.home;

import static ucux.app.OnScreen.waitFor;
import static ucux.app.OnScreen.withText;

import android.view.View;
import android.widget.ListView;

import com.fenrovio.integration.converter.FastJsonKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ucux.app.SignedIn;
import ucux.entity.content.InfoContent;
import ucux.frame.view.QuickInputLayout;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseComment;
import ucux.server.StandInApiServer;

/**
 * 答疑管理: the lecturer answers a parent's question on his course, and the reply shows under it with
 * the name of the parent answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CourseCmtManagerActivityTest {

    @Test
    public void aReplyToAParentsQuestionShows() throws Exception {
        // 李家长 asks on 分数的加法 (stubs/server/courses.json: course 101, its first section 1011, by 王老师).
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
        // The question's body is an InfoContent that is serialized to JSON into Cont. BRID and BID
        // carry the course and section ids.
        InfoContent asked = new InfoContent();
        asked.setDesc("分母不同的分数怎么加？");
        CourseComment question = new CourseComment();
        question.BRID = 101;
        question.BID = 1011;
        question.ContType = 101;
        question.Cont = FastJsonKt.toJson(asked);
        LiveApi.addCourseComment(question).toBlocking().first();

        // Switched only after the post, so the screen built next runs under the lecturer's
        // account.
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        CourseCmtManagerActivity screen = Robolectric.buildActivity(CourseCmtManagerActivity.class).setup().visible().get();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Rows come from the server after the screen opens, so the test waits for the question
        // text to be shown.
        waitFor(() -> withText(list, "分母不同的分数怎么加？") != null);
        // withText returns the TextView inside the row; climbing parents until the list's direct
        // child gives the row itself.
        View row = withText(list, "分母不同的分数怎么加？");
        while (row.getParent() != list) row = (View) row.getParent();

        // Searching the row rather than the screen picks this question's icon and not another
        // row's.
        row.findViewById(R.id.iv_comment).performClick();
        QuickInputLayout input = (QuickInputLayout) screen.findViewById(R.id.quick_input);
        input.getInputEditText().setText("先通分，再相加。");
        input.getBtnSend().performClick();
        // The line the list shows joins the replier, the parent answered and the reply text.
        waitFor(() -> withText(list, "王老师 回复 李家长 : 先通分，再相加。") != null);
    }
}
