/*
 * Exercises the profile screen's avatar change end to end. Clicking myIcon opens a dialog whose
 * album option starts an ACTION_PICK, and the test answers it with a 120×90 red PNG written to a
 * temp file. The test polls account 10001's Pic on the shared StandInApiServer until it is set,
 * checks that it lies under the server's /files/ path, and downloads it to compare sizes.
 * restoreThePicture resets Pic to an empty string afterwards, since the server is shared.
 */
package ucux.app.v4.activitys.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;
import static ucux.app.OnScreen.withText;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.server.StandInApiServer;

/** 个人信息: a new avatar picked from the album is uploaded, set as the account's picture and served back at its Url. */
@RunWith(RobolectricTestRunner.class)
public class MineManagerActivityTest {

    private StandInApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
    }

    @After
    public void restoreThePicture() {
        server.account(10001).put("Pic", "");
    }

    @Test
    public void aPickedAvatarIsUploadedAndServedBack() throws Exception {
        MineManagerActivity profile = Robolectric.buildActivity(MineManagerActivity.class).setup().get();
        profile.findViewById(R.id.myIcon).performClick();
        settle();
        // withText finds the album option by its text inside the latest dialog's decor view.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        settle();
        // The recorded pick request is kept so receiveResult can answer that same intent.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A real PNG file is written, so the picked Uri points at decodable image bytes.
        File picked = File.createTempFile("album", ".png");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The answer carries only the file Uri as its data, as an album pick would.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String pic = "";
        // Up to 100 settle rounds, stopping once the server holds a non-empty Pic; the empty
        // starting value matches what restoreThePicture writes.
        for (int i = 0; i < 100 && pic.isEmpty(); i++) {
            settle();
            pic = server.account(10001).getString("Pic");
        }

        // The Url itself is the failure message, so a wrong host or path shows in the report.
        assertTrue(pic, pic.startsWith(server.webSite() + "/files/"));
        try (InputStream in = new URL(pic).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertNotNull(served);
            // A width of 120 and a height of 90 match the bitmap written above, so the served file
            // kept the picked image's dimensions.
            assertEquals(120, served.getWidth());
            assertEquals(90, served.getHeight());
        }
    }
}
