/*
 * Checks that a photo puzzle's layout places each picture inside a 1200-pixel square and that
 * together their areas equal the square's area. layout builds a PuzzleView for a number of images
 * and a template type, measures it exactly to the square and lays it out. assertFillsTheSquare
 * then checks the child count, the bounds and the total area.
 */
package ucux.app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ucux.app.dns.editor.PuzzleView;
import ucux.entity.content.ImageContent;
import ucux.entity.content.PuzzleContent;

/** A photo puzzle lays its pictures out by its template so that together they fill the square. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleViewTest {

    /**
     * Side of the square in pixels, used for both measure specs and the layout.
     */
    private static final int SIZE = 1200;

    private PuzzleView layout(int count, int displayType) {
        Context ctx = RuntimeEnvironment.getApplication();
        List<ImageContent> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageContent img = new ImageContent();
            // Only local paths are set; layout and sizes are what is checked here, not the image
            // contents.
            img.setLocalPath("/sdcard/p" + i + ".jpg");
            images.add(img);
        }
        PuzzleView view = new PuzzleView(ctx);
        view.binData(new PuzzleContent(images, displayType), true);
        // Both dimensions are measured EXACTLY at SIZE, so the view's own size is fixed before its
        // children are placed.
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        return view;
    }

    private void assertFillsTheSquare(PuzzleView view, int count) {
        assertEquals(count, view.getChildCount());
        // A long is used because the total area 1200 × 1200 = 1,440,000 is summed from the child
        // areas.
        long area = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            assertTrue(child.getLeft() >= 0 && child.getTop() >= 0);
            assertTrue(child.getRight() <= SIZE && child.getBottom() <= SIZE);
            area += (long) child.getWidth() * child.getHeight();
        }
        // Every child lies inside the square and their areas add up to exactly 1,440,000.
        assertEquals((long) SIZE * SIZE, area);
    }

    @Test
    public void everyTemplateOfFourPicturesFillsTheSquare() {
        // Templates 1 through 5 are each laid out with four pictures.
        for (int type = 1; type <= 5; type++) {
            assertFillsTheSquare(layout(4, type), 4);
        }
    }

    @Test
    public void threePicturesFillTheSquare() {
        // Template 2 is laid out with three pictures.
        assertFillsTheSquare(layout(3, 2), 3);
    }
}
