/*
 * Checks that screen recording asks for capture consent through startActivityForResult, that a
 * refusal is handled, and that the next startRecord asks again. A plain Activity hosts the helper,
 * so the recorded for-result intent can be read from its shadow.
 */
package ucux.live.activity.monitor.record;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Screen recording asks the user's consent to capture the screen before it records. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordHelperTest {

    @Test
    public void aRefusedConsentIsAskedAgainAtTheNextStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The output file path sits in the activity's cache directory.
        ScreenRecordHelper helper = new ScreenRecordHelper(activity, activity.getCacheDir() + "/record.mp4");
        helper.startRecord();
        // The consent request is recorded rather than shown; a null would mean startRecord asked
        // for nothing.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);

        // The refusal is fed back with the same request code that the helper used, with
        // RESULT_CANCELED and no data.
        helper.onActivityResult(consent.requestCode, Activity.RESULT_CANCELED, null);
        helper.startRecord();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
