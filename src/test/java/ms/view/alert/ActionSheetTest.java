/*
 * Shows an ActionSheet through its builder in a fully set-up AppCompatActivity and taps the second
 * extra option, found by its text in the latest dialog. It then checks the order of the listener's
 * calls and that the sheet has closed.
 */
package ms.view.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ms.view.alert.ActionSheet;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

    @Test
    public void showsTheItemsAndReportsTheChosenOne() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        // setup takes the activity through create, start and resume, so its support fragment
        // manager can show the sheet.
        AppCompatActivity activity = c.setup().get();
        final List<String> events = new ArrayList<>();
        ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        events.add("dismiss " + isCancel);
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        events.add("click " + index);
                    }
                }).show();
        // Runs the work that show left on the main looper, so the dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries that title, so the click below lands on the intended option.
        assertEquals(1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Other-button indexes count from 0 in the order given to setOtherButtonTitles, so "从相册选择"
        // is 1. The click is reported before the dismiss, and isCancel is false because an option
        // closed the sheet, not the cancel button.
        assertEquals("click 1", events.get(0));
        assertEquals("dismiss false", events.get(1));
        assertFalse(dialog.isShowing());
    }
}
