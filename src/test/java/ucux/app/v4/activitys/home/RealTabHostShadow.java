package ucux.app.v4.activitys.home;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and adds their indicators to the host
 * instead of the TabWidget; these shadows implement nothing, so TabHost and its TabSpec run as on a
 * device (tabs in the TabWidget, a click on a tab selects it). Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
