/*
 * Opens the question list filtered by knowledge point 9011 and ticks its one question. The
 * question is then joined to the package 三角形备课 through the package picker dialog, and the
 * package's items are read back from the server. The added item is removed at the end through the
 * API, so the package keeps its original items for the tests after this one.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ucux.mdl.belmerex.SwsTesting.row;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.api.SwsApi;
import ucux.mdl.belmerex.ui.prepare.display.SwsPrePkgSelectDialogFragment;
import ucux.mdl.belmerex.ui.questionlib.vh.QuestionStemInfoSelectableVH;
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM;

/**
 * The questions of a knowledge point: a ticked one is added (加入) to the lesson-preparation
 * package picked in the dialog, whose item list then holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsQuestionListSelectActivityTest {

    @Test
    public void aTickedQuestionJoinsThePickedPackage() throws Exception {
        SwsTesting.teacher();
        // The intent is built by the activity's companion from a single knowledge id, 9011.
        SwsQuestionListSelectActivity activity = Robolectric.buildActivity(SwsQuestionListSelectActivity.class,
                SwsQuestionListSelectActivity.Companion.newIntentByKnowledgeFilter(
                        org.robolectric.RuntimeEnvironment.getApplication(), new long[]{9011})).setup().get();
        RecyclerView questions = ((SwsQuestionListSelectFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.realContentLayout)).recyclerView;
        // Exactly one question is tagged with that knowledge point.
        waitFor(() -> questions.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(questions, 0), "底和高相等的三角形面积相等。"));

        ((QuestionStemInfoSelectableVH) questions.findViewHolderForAdapterPosition(0)).getCheckImage().performClick();
        // Ticking the check image, not the row, selects the question and shows the action bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionLayout).getVisibility());
        assertEquals("已选1个文件", ((TextView) activity.findViewById(R.id.sws_dialog_title)).getText().toString());
        activity.findViewById(R.id.joinMtlBtn).performClick();
        // The picker is a dialog fragment, found by its tag once it has been added.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("prepkg_dialog_fragment") != null);
        SwsPrePkgSelectDialogFragment dialog = (SwsPrePkgSelectDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("prepkg_dialog_fragment");
        RecyclerView packages = dialog.getView().findViewById(R.id.shareRecyclerView);
        waitFor(() -> packages.getAdapter().getItemCount() > 0);
        // The scan has no upper bound, so 三角形备课 must be listed.
        int at = 0;
        while (!shows(row(packages, at), "三角形备课")) at++;
        row(packages, at).performClick();
        dialog.getView().findViewById(R.id.actionBtn).performClick();
        // The action bar hides once the join has finished, and the server is read only after that.
        waitFor(() -> activity.findViewById(R.id.actionLayout).getVisibility() == View.GONE);

        List<PrePkgItemVM> items = SwsApi.INSTANCE.getPrePkgItemList(1201).toBlocking().first();
        // The new item is taken as the last one in the list of package 1201, the package picked
        // above.
        PrePkgItemVM added = items.get(items.size() - 1);
        // 1102 is the ticked question's ResRefID.
        assertEquals(1102L, added.getResRefID());
        assertEquals("底和高相等的三角形面积相等。", added.getResName());
        // Removing the item by its PrePkgItemID brings the package back to its earlier item count.
        SwsApi.INSTANCE.removePrePkgItems(Collections.singletonList(added.getPrePkgItemID())).toBlocking().first();
    }
}
