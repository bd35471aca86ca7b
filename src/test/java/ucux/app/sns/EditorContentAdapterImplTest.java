/*
 * Builds the post editor's content adapter on a RecyclerView with a linear layout manager and
 * loads a starting list. The tests check where addImageContents puts a picture relative to a
 * trailing text block, what getUploadContents leaves out, and that ending a drag joins adjacent
 * text blocks into one.
 */
package ucux.app.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ucux.app.sns.editor.adapter.EditorContentAdapterImpl;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.TextContent;

/** The post editor's content list: what a picture insert does to it and what is sent. */
@RunWith(RobolectricTestRunner.class)
public class EditorContentAdapterImplTest {

    private EditorContentAdapterImpl newAdapter(List<BaseContent> initial) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The adapter is built on this RecyclerView, which gets a LinearLayoutManager before the
        // adapter is created.
        RecyclerView recycler = new RecyclerView(ctx);
        recycler.setLayoutManager(new LinearLayoutManager(ctx));
        EditorContentAdapterImpl adapter = new EditorContentAdapterImpl(ctx, recycler);
        adapter.refreshList(initial);
        return adapter;
    }

    @Test
    public void pictureGoesBeforeTheLastTextAndEmptyTextIsNotSent() {
        List<BaseContent> initial = new ArrayList<>();
        initial.add(new TextContent());
        EditorContentAdapterImpl adapter = newAdapter(initial);
        // A list holding one empty text block counts as empty content.
        assertTrue(adapter.isEmptyContent());

        ImageContent image = new ImageContent();
        image.setLocalPath("/sdcard/a.jpg");
        // The picture goes before the only text block, which is the last one, so it lands at 0 and
        // the text moves to 1.
        int pos = adapter.addImageContents(Collections.singletonList(image));

        assertEquals(0, pos);
        assertEquals(2, adapter.getData().size());
        assertSame(image, adapter.getData().get(0));
        assertTrue(adapter.getData().get(1) instanceof TextContent);
        assertFalse(adapter.isEmptyContent());
        // The empty text block under the picture is left out of the post.
        assertEquals(Collections.<BaseContent>singletonList(image), adapter.getUploadContents());
    }

    @Test
    public void threeTextsMergeIntoOneWhenADragEnds() {
        List<BaseContent> initial = new ArrayList<>();
        initial.add(new TextContent("春游"));
        initial.add(new TextContent("带水壶"));
        initial.add(new TextContent("穿运动鞋"));
        EditorContentAdapterImpl adapter = newAdapter(initial);

        // ItemTouchHelper makes this call with ACTION_STATE_IDLE when a drag ends; it is called
        // here directly, with no real drag and a null holder.
        adapter.getItemTouchHelperCallback().onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);

        assertEquals(1, adapter.getData().size());
        // The three texts are joined in order, with no separator between them.
        assertEquals("春游带水壶穿运动鞋", adapter.getData().get(0).getDesc());
    }
}
