package ucux.mdl.belmerex.ui.material.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ucux.mdl.belmerex.SwsTesting.row;
import static ucux.mdl.belmerex.SwsTesting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.mdl.belmerex.api.SwsCommonApi;
import ucux.mdl.belmerex.ui.material.SwsMaterialDetalActivity;
import ucux.mdl.belmerex.ui.material.content.SwsMaterialListSearchFilterFragment;
import ucux.mdl.belmerex.viewmodel.common.MaterialVM;
import ucux.server.StandInApiServer;

/**
 * The material centre lists the teacher's own materials of his grade and subject; a selected one
 * shows the action bar, and 删除 (confirmed) removes it from the list and from the server; 更多 → 官方
 * lists the official ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsMaterialSelectCenterActivityTest {

    /**
     * Adds an own material to the server, deletes it through the selection bar, checks that the
     * server no longer returns it, then switches the source to official.
     */
    @Test
    public void aSelectedOwnMaterialIsDeleted() throws Exception {
        // The material is added to the server data before the activity starts, so the first load
        // already includes it.
        StandInApiServer server = SwsTesting.teacher();
        JSONArray materials = server.data("sws").getJSONArray("Materials");
        // The grade 3, subject 3 and owner 10001 fields place the material among the teacher's own
        // materials. 10001 is also the UID the favourite check below expects for the teacher.
        JSONObject mine = new JSONObject(true);
        mine.put("ResRefID", 1091);
        mine.put("ResID", 2091);
        mine.put("ResType", 1);
        mine.put("Name", "三角形练习.doc");
        mine.put("Size", "20K");
        mine.put("Format", "doc");
        mine.put("SubjectID", 3);
        mine.put("PopGradeID", 3);
        mine.put("OwnerUID", 10001);
        // Dated now, it is expected at row 0 of the list.
        mine.put("Date", System.currentTimeMillis());
        materials.add(mine);

        // setup() runs create, start and resume, so the fragment is attached and its first load
        // has begun.
        SwsMaterialSelectCenterActivity activity = Robolectric.buildActivity(SwsMaterialSelectCenterActivity.class).setup().get();
        View actions = activity.findViewById(R.id.actionLayout);
        // Nothing is selected yet, so the action bar is hidden.
        assertEquals(View.GONE, actions.getVisibility());
        RecyclerView list = ((SwsMaterialListSearchFilterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.realContentLayout)).recyclerView;
        // Two rows: the added material plus one own material already in the server data.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(SwsTesting.shows(row(list, 0), "三角形练习.doc"));

        // Clicking a row selects it, which shows the action bar with the selected count in its
        // title.
        row(list, 0).performClick();
        assertEquals(View.VISIBLE, actions.getVisibility());
        assertEquals("已选1个文件", ((TextView) activity.findViewById(R.id.sws_dialog_title)).getText().toString());
        activity.findViewById(R.id.delMtlBtn).performClick();
        // Delete asks for confirmation first, in a dialog found as the latest one shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SwsTesting.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除选中的素材?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // After the confirmation the row leaves the adapter, so the count goes from 2 to 1.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, actions.getVisibility()); // the row left was not selected

        // A direct, blocking call to the material list API, independent of the screen. None of the
        // returned items may carry ResRefID 1091.
        for (MaterialVM m : SwsCommonApi.INSTANCE.getMaterialList(null, 3, 3, 1, null, null, null, 0, false, 1)
                .toBlocking().first().getViewModelList()) {
            assertFalse(m.ResRefID == 1091);
        }

        // 更多 → 官方: the official materials of the grade and subject, newest first
        activity.findViewById(R.id.filterMore).performClick();
        // 更多 opens a popup window, taken as the latest popup the application shadow recorded.
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        more.findViewById(R.id.sourceOfficial).performClick();
        more.findViewById(R.id.sws_btn_confirm).performClick();
        // Two official rows, newest first: the pdf comes before the mp4.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && SwsTesting.shows(row(list, 0), "三角形课件.pdf"));
        assertTrue(SwsTesting.shows(row(list, 1), "三角形的面积.mp4"));
    }

    /** 类型, 知识点 and 章节: each popup's choice narrows the official list, reset takes it back. */
    @Test
    public void theFilterPopupsNarrowTheList() throws Exception {
        // The source is switched to official first, and every filter below is checked against its
        // two rows.
        SwsTesting.teacher();
        SwsMaterialSelectCenterActivity activity = Robolectric.buildActivity(SwsMaterialSelectCenterActivity.class).setup().get();
        RecyclerView list = ((SwsMaterialListSearchFilterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.realContentLayout)).recyclerView;
        activity.findViewById(R.id.filterMore).performClick();
        popup().findViewById(R.id.sourceOfficial).performClick();
        popup().findViewById(R.id.sws_btn_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.filterType).performClick();
        // The popup's choices load after it opens, so the test waits for 文件 before tapping it.
        waitFor(() -> SwsTesting.find(popup(), "文件") != null);
        SwsTesting.find(popup(), "文件").performClick();
        popup().findViewById(R.id.sws_btn_confirm).performClick();
        // The type 文件 leaves only the pdf, so the count goes from 2 to 1.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && SwsTesting.shows(row(list, 0), "三角形课件.pdf"));

        activity.findViewById(R.id.filterKnwl).performClick();
        // The knowledge popup lists two nodes, and ticking the second one empties the list.
        RecyclerView knowledges = popup().findViewById(R.id.recyclerView);
        waitFor(() -> knowledges.getAdapter().getItemCount() == 2);
        row(knowledges, 1).findViewById(R.id.sws_tree_node_check).performClick();
        popup().findViewById(R.id.sws_btn_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The knowledge popup is reopened and reset. The type filter is still on, so the count
        // comes back to 1, not 2.
        activity.findViewById(R.id.filterKnwl).performClick();
        popup().findViewById(R.id.sws_btn_reset).performClick();
        popup().findViewById(R.id.sws_btn_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.filterChapter).performClick();
        // The chapter popup's list is shareRecyclerView, not recyclerView as in the knowledge
        // popup.
        RecyclerView chapters = popup().findViewById(R.id.shareRecyclerView);
        waitFor(() -> chapters.getAdapter().getItemCount() == 2 && SwsTesting.shows(row(chapters, 1), "第二单元 分数"));
        // Ticking the second chapter, 第二单元 分数, again leaves no rows.
        row(chapters, 1).findViewById(R.id.sws_tree_node_check).performClick();
        popup().findViewById(R.id.sws_btn_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * A selected official material offers 收藏, not 删除; favourited, it is listed under 个人, and its
     * 详情 shows its grade and subject.
     */
    @Test
    public void aFavouritedOfficialMaterialIsListedAsPersonal() throws Exception {
        // The server is kept so that its Favorites array can be checked and cleaned up.
        StandInApiServer server = SwsTesting.teacher();
        SwsMaterialSelectCenterActivity activity = Robolectric.buildActivity(SwsMaterialSelectCenterActivity.class).setup().get();
        RecyclerView list = ((SwsMaterialListSearchFilterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.realContentLayout)).recyclerView;
        activity.findViewById(R.id.filterMore).performClick();
        popup().findViewById(R.id.sourceOfficial).performClick();
        popup().findViewById(R.id.sws_btn_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && SwsTesting.shows(row(list, 0), "三角形课件.pdf"));

        // For a selected official row the delete button is hidden and favourite is offered
        // instead.
        row(list, 0).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.delMtlBtn).getVisibility());
        activity.findViewById(R.id.favorMtlBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Favorites is the live array in the server data, so the wait below sees the entry as soon
        // as the server records it.
        JSONArray favourites = server.data("sws").getJSONArray("Favorites");
        // finally removes the favourite this test made, even when a check fails, so later tests
        // start without it.
        try {
            // The favourite is recorded for UID 10001 and ResRefID 1001, the selected pdf.
            waitFor(() -> favourites.stream().anyMatch(f -> ((JSONObject) f).getLongValue("UID") == 10001
                    && ((JSONObject) f).getLongValue("ResRefID") == 1001));

            activity.findViewById(R.id.filterMore).performClick();
            popup().findViewById(R.id.sourcePersonal).performClick();
            popup().findViewById(R.id.sws_btn_confirm).performClick();
            // other tests' personal materials may be listed beside it
            waitFor(() -> java.util.stream.IntStream.range(0, list.getAdapter().getItemCount())
                    .anyMatch(i -> SwsTesting.shows(row(list, i), "三角形课件.pdf")));

            // Robolectric records the started intent instead of launching it, so the detail
            // activity is built by hand from that intent.
            activity.findViewById(R.id.detailMtlBtn).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            SwsMaterialDetalActivity shown = Robolectric.buildActivity(SwsMaterialDetalActivity.class, detail).setup().get();
            // The name loads asynchronously, and the grade and subject are asserted once it shows.
            waitFor(() -> "三角形课件.pdf".equals(((TextView) shown.findViewById(R.id.nameText)).getText().toString()));
            assertEquals("三年级", ((TextView) shown.findViewById(R.id.gradeText)).getText().toString());
            assertEquals("数学", ((TextView) shown.findViewById(R.id.subjectText)).getText().toString());
        } finally {
            favourites.removeIf(f -> ((JSONObject) f).getLongValue("UID") == 10001 && ((JSONObject) f).getLongValue("ResRefID") == 1001);
        }
    }

    /**
     * Content of the most recent popup window. It is fetched anew on each call because each filter
     * button opens its own popup.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
