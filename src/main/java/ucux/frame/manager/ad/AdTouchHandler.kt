/*
 * Builds ad click-report URLs from the JSON string list in the ad's clickUrl by filling in touch
 * coordinates. On ACTION_DOWN, the down placeholders get the view-relative and screen coordinates,
 * and the result is held in pressedUrls. On the next ACTION_UP, the up placeholders are filled on
 * that held list, which is then cleared and handed to ADResponseManager.tryResponseClick. Other
 * actions are ignored.
 */
package ucux.frame.manager.ad

import android.view.MotionEvent
import ucux.entity.common.AD
import ucux.json.toObjectList

class AdTouchHandler(var ad: AD) {

    var urlArrays: List<String>

    /**
     * Holds the down-filled URLs between an ACTION_DOWN and the next ACTION_UP, and is null
     * otherwise.
     */
    private var pressedUrls: List<String>? = null

    init {
        urlArrays = try {
            // The !! turns a null parse into an exception, so a null result and a malformed
            // clickUrl both fall back to an empty list, and touches then report no URLs.
            ad.clickUrl.toObjectList(String::class.java)!!
        } catch (ex: Exception) {
            ex.printStackTrace()
            listOf()
        }
    }

    fun handleTouch(event: MotionEvent) {

        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            val y = event.y

            // x and y are relative to the touched view, while rawX and rawY are relative to the
            // screen; each Float is written with toString, so 120f becomes "120.0".
            val xr = event.rawX
            val yr = event.rawY

            val array = urlArrays.map {
                // The stored list keeps its placeholders; the down-filled copy is kept for the
                // up pass below.
                var url = it.replace(".AD_CLK_PT_DOWN_X.", x.toString())
                url = url.replace(".AD_CLK_PT_DOWN_Y.", y.toString())
                url = url.replace(".SCRN_CLK_PT_DOWN_X.", xr.toString())
                url = url.replace(".SCRN_CLK_PT_DOWN_Y.", yr.toString())
                return@map url
            }


            pressedUrls = array
        } else if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x
            val y = event.y

            val xr = event.rawX
            val yr = event.rawY

            // If no down was seen, the unfilled templates are used, and their down placeholders
            // stay as they are.
            val array = (pressedUrls ?: urlArrays).map {
                var url = it.replace(".AD_CLK_PT_UP_X.", x.toString())
                url = url.replace(".AD_CLK_PT_UP_Y.", y.toString())
                url = url.replace(".SCRN_CLK_PT_UP_X.", xr.toString())
                url = url.replace(".SCRN_CLK_PT_UP_Y.", yr.toString())
                return@map url
            }

            // Clearing stops a later up without its own down from reusing these coordinates.
            pressedUrls = null
            ADResponseManager.tryResponseClick(ad, array)
        }
    }
}
