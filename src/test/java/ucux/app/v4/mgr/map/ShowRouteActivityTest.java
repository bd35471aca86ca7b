package ucux.app.v4.mgr.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowRouteActivityTest {

    @Test
    public void routeLinkOpensAMapNavigationToTheEndPoint() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Adding the PackageInfo to the shadow package manager makes the package show as installed
        // to lookups.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("ucux://route?startloc=30.1,120.2&endloc=31.5,121.4&mode=driving&coordtype=gcj02"));

        // Only create is run, so the navigation intent is started and the activity finishes during
        // onCreate.
        ShowRouteActivity activity = Robolectric.buildActivity(ShowRouteActivity.class, link).create().get();

        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertEquals("androidamap", navi.getData().getScheme());
        assertEquals("31.5", navi.getData().getQueryParameter("lat"));
        assertEquals("121.4", navi.getData().getQueryParameter("lon"));
        assertTrue(activity.isFinishing());
    }
}
