package ucux.mdl.belmerex.ui.projpkg.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ucux.mdl.belmerex.SwsTesting.row;
import static ucux.mdl.belmerex.SwsTesting.shows;
import static ucux.mdl.belmerex.SwsTesting.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.SwsTesting;
import ucux.server.StandInApiServer;

/** The project packages (ucux://mct/ktb) of the teacher's subject are listed; one opens its detail link. */
@RunWith(RobolectricTestRunner.class)
public class SwsProjPkgListGridActivityTest {

    @Test
    public void aListedPackageOpensItsDetail() throws Exception {
        StandInApiServer server = SwsTesting.teacher();
        SwsProjPkgListGridActivity activity = Robolectric.buildActivity(SwsProjPkgListGridActivity.class,
                new Intent("ucux.intent.action.VIEW", Uri.parse("ucux://mct/ktb"))).setup().get();
        RecyclerView list = ((SwsProjPkgListGridFilterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.grp_content)).recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(true, shows(row(list, 0), "三角形练习"));

        // a pull-down refresh starts from the first page again and lists a package added since
        JSONObject added = new JSONObject(true);
        // Subject 3 matches the teacher's subject, so the refreshed list counts the new package.
        added.put("ProjPkgID", 1402);
        added.put("ProjPkgName", "分数练习");
        added.put("SubjectID", 3);
        server.data("sws").getJSONArray("ProjPkgs").add(added);
        ((SwsProjPkgListGridFilterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.grp_content)).startRefresh(0);
        // After startRefresh(0) the count goes from 1 to 2. Row 0 is still the original package,
        // id 1401.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The recorded intent carries the detail link as its data, not a component.
        assertEquals("ucux://mct/ktbdetail?id=1401", detail.getDataString());
    }
}
