/*
 * Exercises MarkViewContainer directly on the application context, with no activity. Checkpoints
 * built by the helper go through Mark.convertToMarkList into setMarks. One test then calls
 * showErrorMark, another loads marks while an ADDING placeholder is in place, and the third adds a
 * TEXT_USER mark after a placeholder, then checks the callback and the single resulting child.
 */
package ucux.app.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.entity.homework.Explain;
import ucux.entity.homework.HomeworkPage;

/**
 * The homework page: checkpoints become right/wrong marks on the page, "show errors" leaves only
 * the wrong ones, and a mark added by hand fills the placeholder the user put down.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkViewContainerTest {

    /**
     * Sets rightness and coordinate, with showcomplainttype fixed at 0.
     */
    private static HomeworkPage.Checkpoint checkpoint(int isright, String coordinate) {
        HomeworkPage.Checkpoint c = new HomeworkPage.Checkpoint();
        c.setIsright(isright);
        c.setShowcomplainttype(0);
        c.setCoordinate(coordinate);
        return c;
    }

    @Test
    public void pageMarksShowAndShowErrorsHidesTheRightOnes() {
        HomeworkPage page = new HomeworkPage();
        // isright 7 is neither 1 nor 0: three checkpoints go in but only two children appear, so
        // that one yields no view.
        page.setCheckpointlist(Arrays.asList(checkpoint(1, "0.2,0.3"), checkpoint(0, "0.5,0.5"), checkpoint(7, "0.1,0.1")));
        List<Mark> marks = Mark.convertToMarkList(page);

        MarkViewContainer container = new MarkViewContainer(RuntimeEnvironment.getApplication());
        container.setMarks(marks);

        assertEquals(2, container.getChildCount());
        container.showErrorMark();
        // Children keep list order: index 0 is the isright 1 mark, and index 1 is the isright 0
        // mark.
        MarkView right = (MarkView) container.getChildAt(0);
        MarkView wrong = (MarkView) container.getChildAt(1);
        assertEquals(Mark.MarkType.YES, right.getMark().getType());
        // showErrorMark hides a right mark as INVISIBLE, not GONE, while the wrong mark stays
        // VISIBLE.
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, wrong.getVisibility());
    }

    @Test
    public void marksLoadedWhileAPlaceholderWaitsAllShow() {
        MarkViewContainer container = new MarkViewContainer(RuntimeEnvironment.getApplication());
        // The placeholder goes in first; after setMarks the child count equals the two loaded
        // marks, so the placeholder does not stay as an extra child.
        container.addMark(new Mark(Mark.MarkType.ADDING));
        HomeworkPage page = new HomeworkPage();
        page.setCheckpointlist(Arrays.asList(checkpoint(1, "0.2,0.3"), checkpoint(0, "0.5,0.5")));
        container.setMarks(Mark.convertToMarkList(page));

        assertEquals(2, container.getChildCount());
    }

    @Test
    public void aTextMarkFillsThePlaceholder() {
        MarkViewContainer container = new MarkViewContainer(RuntimeEnvironment.getApplication());
        final List<Mark> completed = new ArrayList<>();
        // Records each completed mark; the other two callbacks are left empty.
        container.setMarkCallBack(new MarkViewContainer.MarkCallback() {
            @Override
            public void onAddMarkPrepared() {
            }

            @Override
            public void onAddMarkCompleted(Mark mark) {
                completed.add(mark);
            }

            @Override
            public void onAddMarkCancel() {
            }
        });
        Mark placeholder = new Mark(Mark.MarkType.ADDING);
        // Only the placeholder carries the x coordinate 0.4, so a shown mark with that x must have
        // taken the placeholder's position.
        placeholder.setCoordinateX(0.4);
        container.addMark(placeholder);

        Mark text = new Mark(Mark.MarkType.TEXT_USER);
        // The Explain is built with the container's getAddingOrder() value as its first argument.
        text.setData(new Explain(container.getAddingOrder(), 1, "第二步算错了", ""));
        container.addMark(text);

        // One child after two adds: the text mark took the placeholder's place, kept its 0.4 x,
        // and fired onAddMarkCompleted once.
        assertEquals(1, container.getChildCount());
        Mark shown = ((MarkView) container.getChildAt(0)).getMark();
        assertEquals(Mark.MarkType.TEXT_USER, shown.getType());
        assertEquals(0.4, shown.getCoordinateX(), 0.0001);
        assertTrue(shown.getData() instanceof Explain);
        assertEquals(1, completed.size());
    }
}
