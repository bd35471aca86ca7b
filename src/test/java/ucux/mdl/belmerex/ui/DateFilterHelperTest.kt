package ucux.mdl.belmerex.ui

import android.support.v4.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ucux.mdl.belmerex.SwsTestApp
import ucux.mdl.belmerex.ui.share.datefilter.OnDateFilterSelectCallBack
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteractionHelper
import java.util.Date

/**
 * The custom date range of the courseware filter: a start after the end is refused, a valid range
 * reaches the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SwsTestApp::class)
class DateFilterHelperTest {

    @Test
    fun startAfterEndIsRefusedAndAValidRangeIsDelivered() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val selected = mutableListOf<Pair<Date?, Date?>>()
        val helper = SwsDateFilterFragmentInteractionHelper(activity, activity.supportFragmentManager,
                object : OnDateFilterSelectCallBack {
                    override fun onDateFilterSelect(start: Date?, end: Date?) {
                        selected.add(start to end)
                    }
                })

        helper.onSwsDateFilterFragmentConfirm(Date(2_000_000L), Date(1_000_000L))
        assertTrue(selected.isEmpty())

        helper.onSwsDateFilterFragmentConfirm(Date(1_000_000L), Date(1_000_000L))
        assertEquals(listOf<Pair<Date?, Date?>>(Date(1_000_000L) to Date(1_000_000L)), selected)
    }
}
