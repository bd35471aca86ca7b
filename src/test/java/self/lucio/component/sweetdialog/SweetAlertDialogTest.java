/*
 * Checks SweetAlertDialog's chained setters and its type switch in a set-up Activity. Titles and
 * texts reach their views, confirm reports to its listener, and the cancel button appears with its
 * text and closes the dialog. A progress dialog swaps its wheel for buttons when it is changed to
 * an error.
 */
package self.lucio.component.sweetdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import self.lucio.component.R;

@RunWith(RobolectricTestRunner.class)
public class SweetAlertDialogTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTitleAndMessageAndConfirmGoesToTheListener() {
        final SweetAlertDialog[] clicked = new SweetAlertDialog[1];
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("退出")
                .setContentText("确定退出登录？")
                .setConfirmText("退出")
                .setConfirmClickListener(d -> clicked[0] = d);
        dialog.show();

        assertEquals("退出", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("确定退出登录？", dialog.getContenTextView().getText().toString());
        TextView confirm = (TextView) dialog.findViewById(R.id.confirm_button);
        assertEquals("退出", confirm.getText().toString());

        confirm.performClick();
        assertSame(dialog, clicked[0]);
        // With a confirm listener set, clicking confirm leaves the dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cancelTextShowsCancelWhichClosesTheDialogWithoutListener() {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setContentText("删除该条记录？")
                .setCancelText("取消");
        dialog.show();
        View cancel = dialog.findViewById(R.id.cancel_button);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        // No cancel listener was set, and the click still dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertTrue(dialog.isDissmissed());
    }

    @Test
    public void progressTypeHidesTheButtonsUntilChangedToError() {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE)
                .setContentText("正在登录...");
        dialog.show();
        View confirm = dialog.findViewById(R.id.confirm_button);
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_wheel).getVisibility());

        // Changing the type of a dialog that is already showing updates its views in place.
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
    }
}
