/*
 * Builds the string-entry screen from the intent that RequestStringActivity.newIntent makes and
 * checks it under Robolectric. The screen must show the given title and keep its confirm view
 * hidden until text is typed. A click on that view must then finish the screen with RESULT_OK and
 * the typed text in the "extra_string" extra.
 */
package ucux.mdl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.mdl.common.ui.RequestStringActivity;

@RunWith(RobolectricTestRunner.class)
public class RequestStringActivityTest {

    @Test
    public void theTypedTextIsReturnedOnceThereIsSome() {
        Intent it = RequestStringActivity.newIntent(RuntimeEnvironment.getApplication(),
                "新增关系", "与孩子的关系", "");
        RequestStringActivity activity = Robolectric.buildActivity(RequestStringActivity.class, it).setup().get();

        assertEquals("新增关系", ((TextView) activity.findViewById(R.id.navTitle)).getText().toString());
        View ok = activity.findViewById(R.id.navMore);
        // With nothing typed, the confirm view is GONE. Setting the text alone makes it VISIBLE,
        // so the screen reacts to text changes as they happen and not only on a click.
        assertEquals(View.GONE, ok.getVisibility());

        ((EditText) activity.findViewById(R.id.inputETxt)).setText("爸爸");
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("爸爸", shadowOf(activity).getResultIntent().getStringExtra("extra_string"));
    }
}
