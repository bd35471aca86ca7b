/*
 * Checks what LocationChoiceFragment hands back to its host activity. Each test gets a fresh
 * FragmentActivity with the fragment from newInstance(1) added synchronously to
 * android.R.id.content. One test moves the map to 30.25, 120.16, lets the main looper run and asks
 * the fragment to send; it expects the host to finish with RESULT_OK and a JSON LocationContent
 * holding those coordinates. The other sends with nothing picked and expects a toast and the host
 * still open.
 */
package ucux.app.v4.mgr.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ucux.app.R;
import ucux.entity.content.LocationContent;

/** A place picked on the map goes back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class LocationChoiceFragmentTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own host and fragment.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final LocationChoiceFragment fragment = LocationChoiceFragment.Companion.newInstance(1);

    @Before
    public void showTheMap() {
        // commitNow adds the fragment at once, so its view exists before the tests read it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void thePlaceTheMapIsMovedToIsReturned() {
        // The user drags the map to a place; the nearby search lists it and selects it.
        ((TextureMapView) fragment.getView().findViewById(R.id.map_view)).getMap().animateMapStatus(
                MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(30.25, 120.16)).build()));
        // Idling runs the posted map change and whatever it triggers on the main thread before
        // sending.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.tryToSendLocation();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // The result extra is JSON text, which is parsed back into LocationContent.
        LocationContent place = JSON.parseObject(shadowOf(host).getResultIntent().getStringExtra("extra_result_data"),
                LocationContent.class);
        // locationX is compared with the latitude and locationY with the longitude, each within
        // 1e-9.
        assertEquals(30.25, place.locationX, 1e-9);
        assertEquals(120.16, place.locationY, 1e-9);
    }

    @Test
    public void withNoFixAndNoPlacePickedNothingIsReturned() {
        fragment.tryToSendLocation();

        // With no location fix and no place picked, sending shows this toast and leaves the host
        // open.
        assertEquals("当前未获取到定位信息", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
    }
}
