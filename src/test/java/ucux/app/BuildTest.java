/*
 * Pins R.id.focus_indicator to a literal id and checks how TimeTools formats seconds as hours,
 * minutes and seconds.
 */
package ucux.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belmerex.api.tools.TimeTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void resourcesKeepTheIdsWrittenInTheCode() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2131624443, R.id.focus_indicator);
        // The resources also map that literal back to its entry name.
        assertEquals("focus_indicator", context.getResources().getResourceEntryName(2131624443));
    }

    @Test
    public void recordingTimeIsShownAsHoursMinutesSeconds() {
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds; a negative count gives all zeros.
        assertEquals("01:02:05", TimeTools.SecondToString0(3725));
        assertEquals("00:00:00", TimeTools.SecondToString0(-1));
    }
}
