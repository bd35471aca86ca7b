/*
 * Checks that the grid-of-pictures view holder fills its inner grid with one item per image and
 * empties it when bound again with content that is not a grid. The holder's itemView is the
 * RecyclerView, so the item count of its adapter is the number of cells.
 */
package ucux.app.dns;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import ucux.app.dns.base.topic.GridImageLCVH;
import ucux.entity.content.GridImageContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.TextContent;

/** A topic's grid-of-pictures entry shows one cell per picture, and a recycled row drops them. */
@RunWith(RobolectricTestRunner.class)
public class GridImageLCVHTest {

    @Test
    public void showsEachPictureOfTheGridAndClearsForOtherContent() {
        GridImageLCVH vh = new GridImageLCVH(RuntimeEnvironment.getApplication());
        RecyclerView grid = (RecyclerView) vh.itemView;

        GridImageContent content = new GridImageContent();
        content.Images = new ArrayList<>(Arrays.asList(new ImageContent(), new ImageContent(), new ImageContent()));
        // Three images give three cells.
        vh.bindContent(content);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Binding text content to the same holder must leave no cells, as a recycled row would
        // need.
        vh.bindContent(new TextContent());
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
