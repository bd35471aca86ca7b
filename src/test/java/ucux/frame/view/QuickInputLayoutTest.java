package ucux.frame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ucux.entity.content.InfoContent;

/** A comment is written, an image picked for it, and both are sent as one reply. */
@RunWith(RobolectricTestRunner.class)
public class QuickInputLayoutTest {

    @Test
    public void textAndPickedImageMakeTheReplyAndClearAfterwards() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickInputLayout input = new QuickInputLayout(activity);
        input.getInputEditText().setText("收到");
        File photo = new File(activity.getCacheDir(), "p.jpg");
        // The file is empty; only its path is compared, never its contents.
        photo.createNewFile();

        // A result under an unrelated request code must not add an image.
        input.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(0, input.prepareInfo().getImageList().size());
        input.onActivityResult(QuickInputLayout.REQUEST_PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        InfoContent reply = input.prepareInfo();
        assertEquals("收到", reply.getDesc());
        assertEquals(photo.getAbsolutePath(), reply.getImageList().get(0).getLocalPath());
        assertTrue(input.isPlugShowing());

        input.delImageByScan("file://" + photo.getAbsolutePath());
        assertEquals(0, input.prepareInfo().getImageList().size());
        input.clearContent();
        assertEquals("", input.getInputEditText().getText().toString());
        assertFalse(input.isPlugShowing());
    }
}
