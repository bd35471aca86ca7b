/*
 * Signs the teacher in with his teaching member, opens the picker and finds the package list
 * fragment among the activity's fragments. It clicks the row showing 三角形备课, waits for the detail
 * fragment in that fragment's child manager to report one file, clicks the file and confirms the
 * dialog twice: once to start the download and once after it turns to success. The returned file
 * is compared byte for byte with the server's copy.
 */
package ucux.mdl.belmerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.row;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.mdl.belmerex.ui.share.courseware.SwsCourseawrePrePkgDetailFragment;
import ucux.mdl.belmerex.ui.share.courseware.SwsSourcewarePrePkgListFragment;
import ucux.mdl.belmerex.ui.share.courseware.SwsSourcewareSelectActivity;

/**
 * Picking courseware (ucux://belmerex/pickcourseware, the recorder's 选择课件): a prep package's pdf is
 * downloaded from the address the server gives and its local path goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsSourcewareSelectActivityTest {

    @Test
    public void aPackagesPdfIsDownloadedAndItsPathReturned() throws Exception {
        SwsTesting.teacher();
        SwsSourcewareSelectActivity activity = Robolectric.buildActivity(SwsSourcewareSelectActivity.class).setup().get();
        // Stays null if no such fragment is attached, and the next line then throws.
        SwsSourcewarePrePkgListFragment packages = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SwsSourcewarePrePkgListFragment) packages = (SwsSourcewarePrePkgListFragment) f;
        }
        RecyclerView list = packages.recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        int at = 0;
        while (!shows(row(list, at), "三角形备课")) at++;
        row(list, at).performClick();

        FragmentManager children = packages.getChildFragmentManager();
        // The detail fragment lives in the package fragment's child manager; waiting also for the
        // 共1个文件 count shows its file list has loaded, not just its view.
        waitFor(() -> children.findFragmentById(R.id.sws_fragment_id) != null && "共1个文件".equals(((TextView)
                children.findFragmentById(R.id.sws_fragment_id).getView().findViewById(R.id.itemCountText)).getText().toString()));
        SwsCourseawrePrePkgDetailFragment detail = (SwsCourseawrePrePkgDetailFragment) children.findFragmentById(R.id.sws_fragment_id);
        assertTrue(shows(row(detail.recyclerView, 0), "三角形课件.pdf"));
        row(detail.recyclerView, 0).performClick();
        // The dialog appears only after the click's work has run, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm_button).performClick();
        // The same dialog turns to the success type when the download ends; the second confirm
        // click closes it and the activity finishes.
        waitFor(() -> ask.getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        ask.findViewById(R.id.confirm_button).performClick();
        waitFor(activity::isFinishing);

        // The result code is 1, not Activity.RESULT_OK, which is -1.
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String path = result.getStringExtra("data");
        assertTrue(path.endsWith(".pdf"));
        // The expected bytes are read from a path relative to the working directory the tests run
        // in.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/sws/2001.pdf")),
                Files.readAllBytes(new File(path).toPath()));
    }
}
