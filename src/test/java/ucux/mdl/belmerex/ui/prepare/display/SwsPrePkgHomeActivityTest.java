package ucux.mdl.belmerex.ui.prepare.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.find;
import static ucux.mdl.belmerex.SwsTesting.row;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.api.SwsApi;
import ucux.mdl.belmerex.ui.prepare.detl.SwsPrePkgDetlActionActivity;
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM;

/**
 * The lesson-preparation packages (ucux://mct/bk) list the teacher's packages; a long press offers
 * 删除备课包, which (confirmed) removes the package from the list and from the server; a tapped
 * package opens with its files and their count.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsPrePkgHomeActivityTest {

    @Test
    public void aPackageIsDeletedFromItsLongPressMenu() throws Exception {
        SwsTesting.teacher();
        PrePkgDetlVM pkg = new PrePkgDetlVM();
        pkg.PrePkgName = "期中复习";
        pkg.PopGradeID = 3;
        pkg.SubjectID = 3;
        // The package is saved through the API before the screen opens. Its returned PrePkgID is
        // kept so the deletion can be checked on the server.
        long id = SwsApi.INSTANCE.savePrePkgDetl(pkg).toBlocking().first().PrePkgID;

        SwsPrePkgHomeActivity activity = Robolectric.buildActivity(SwsPrePkgHomeActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/bk"))).setup().get();
        RecyclerView list = ((SwsPrePkgActionListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.grp_content)).recyclerView;
        // The package just saved is expected at row 0.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && shows(row(list, 0), "期中复习"));

        row(list, 0).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The sheet is remembered so the confirm dialog can be told apart from it: the wait needs
        // a newer latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), "删除备课包").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除备课包\"期中复习\"?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Either the list is empty or row 0 is now some other package, because other packages in
        // the data may remain.
        waitFor(() -> list.getAdapter().getItemCount() == 0 || !shows(row(list, 0), "期中复习"));

        // A blocking API call; none of the remaining packages may carry the saved id.
        for (PrePkgDetlVM left : SwsApi.INSTANCE.getPrePkgList(null, 0L, null, null).toBlocking().first().getViewModelList()) {
            assertFalse(left.PrePkgID == id);
        }
    }

    @Test
    public void aTappedPackageShowsItsFiles() throws Exception {
        SwsTesting.teacher();
        SwsPrePkgHomeActivity home = Robolectric.buildActivity(SwsPrePkgHomeActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/bk"))).setup().get();
        RecyclerView list = ((SwsPrePkgActionListFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.grp_content)).recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The scan has no upper bound, so 三角形备课 must be among the loaded rows.
        int at = 0;
        while (!shows(row(list, at), "三角形备课")) at++;
        row(list, at).performClick();

        // The tap only records the intent. It is checked to target the detail activity, and that
        // activity is then built from it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SwsPrePkgDetlActionActivity.class.getName(), opened.getComponent().getClassName());
        SwsPrePkgDetlActionActivity detail = Robolectric.buildActivity(SwsPrePkgDetlActionActivity.class, opened).setup().get();
        // 共1个文件: the package holds one file in the server data.
        waitFor(() -> "共1个文件".equals(((TextView) detail.findViewById(R.id.itemCountText)).getText().toString()));
        assertEquals("三角形备课", ((TextView) detail.findViewById(R.id.navTitle)).getText().toString());
    }
}
