package ucux.mdl

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ucux.mdl.common.widget.MultiStateView

/**
 * The state view over every teaching-resource list: a failed load shows its message, a tap on it
 * retries, and after being hidden the next state shows the view again.
 */
@RunWith(RobolectricTestRunner::class)
class MultiStateViewTest {

    @Test
    fun failedLoadShowsTheMessageAndATapRetries() {
        val view = MultiStateView(RuntimeEnvironment.getApplication())
        var retried = 0
        view.showMultiStateLoading()
        view.showMultiStateText("获取数据失败，点击重新加载") { retried++ }

        assertEquals(View.GONE, view.mProgressBar.visibility)
        assertEquals(View.VISIBLE, view.mStateText.visibility)
        assertEquals("获取数据失败，点击重新加载", view.mStateText.text.toString())
        assertTrue(view.mStateText.performClick())
        assertEquals(1, retried)
    }

    @Test
    fun hiddenViewComesBackForTheNextState() {
        val view = MultiStateView(RuntimeEnvironment.getApplication())
        view.hideMultiState()
        assertEquals(View.GONE, view.visibility)

        view.showMultiStateLoading()
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(View.VISIBLE, view.mProgressBar.visibility)
        assertEquals(View.GONE, view.mStateText.visibility)
    }
}
