/*
 * Robolectric tests of the video picker screen. A fake media provider, registered under the
 * authority "media", serves three rows. The tests check that the list shows only two of them and
 * that picking the rejected file shows a toast. Picking the mp4 and pressing next must finish the
 * screen with result code 110 and the chosen video under "list", while next with nothing chosen
 * only asks for a choice. The helpers poll, idling the main looper, until the screen's results
 * arrive.
 */
package com.belmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.belmerex.activity.AddVideoActivity;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.model.VideoUtil;
import com.belmerex.demo.sewisesdk.R;

import ucux.app.DevicePictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddVideoActivityTest {

    /** A lesson video's header: 65 s long, a key frame every 25 frames. */
    static final File LESSON = new File(System.getProperty("java.io.tmpdir"), "sws-lesson1.mp4");

    /** The device's media index: three files, one of them not a video the screen takes. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns the screen reads: path, date taken, duration in ms and title; all rows share
            // one date.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE});
            // Its path is the file the first test passes to DevicePictures.video, with the same
            // 65000 ms length.
            c.addRow(new Object[]{LESSON.getPath(), 1500000000000L, 65000L, "lesson1"});
            // Left out of the list: the first test expects two items, lesson1 and lesson2.
            c.addRow(new Object[]{"/sdcard/DCIM/clip.avi", 1500000000000L, 1000L, "clip"});
            c.addRow(new Object[]{"/sdcard/DCIM/lesson2.ts", 1500000000000L, 30000L, "lesson2"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each time so posted
     * results reach the adapter. It returns the list whatever the count and leaves the assertion
     * to the caller.
     */
    private ListView waitForList(AddVideoActivity activity, int count) throws InterruptedException {
        ListView list = activity.findViewById(R.id.mListView);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void listsTheVideosItFindsAndHandsTheChosenOneOn() throws Exception {
        DevicePictures.video(LESSON, 65000);
        // Registered before the activity is built, so that its query during setup reaches this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityController<AddVideoActivity> controller = Robolectric.buildActivity(AddVideoActivity.class).setup();
        AddVideoActivity activity = controller.get();

        ListView list = waitForList(activity, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("lesson1", ((VideoUtil) list.getAdapter().getItem(0)).getTitle());
        // Item order follows the provider rows with clip.avi removed: lesson1 at 0, lesson2.ts at
        // 1.
        assertEquals("/sdcard/DCIM/lesson2.ts", ((VideoUtil) list.getAdapter().getItem(1)).getPath());

        // The file check admits the mp4 (its GOP); the .ts file is no video.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The .ts row is rejected with this toast and is not selected.
        waitFor(() -> "该视频不符合要求".equals(ShadowToast.getTextOfLatestToast()));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The pick of the mp4 is recorded in the static list BelmerexConstant.videoUtilsSelect.
        waitFor(() -> BelmerexConstant.videoUtilsSelect.size() == 1);
        activity.findViewById(R.id.btn_next).performClick();

        assertTrue(activity.isFinishing());
        // The screen ends with result code 110 and the chosen videos as a serializable list under
        // "list".
        assertEquals(110, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        List<?> chosen = (List<?>) result.getSerializableExtra("list");
        assertEquals(1, chosen.size());
        assertEquals("lesson1", ((VideoUtil) chosen.get(0)).getTitle());
    }

    /**
     * Unlike waitForList, this fails the test if the condition is still false after about 2 s.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void nextWithoutAChoiceAsksForOne() {
        Robolectric.setupContentProvider(Media.class, "media");
        AddVideoActivity activity = Robolectric.buildActivity(AddVideoActivity.class).setup().get();

        // No video is chosen, so the screen shows a toast and stays open.
        activity.findViewById(R.id.btn_next).performClick();

        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
