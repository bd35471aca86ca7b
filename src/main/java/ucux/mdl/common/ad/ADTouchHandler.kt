/*
 * Fills click-position placeholders into an ad's click URLs and reports the click. The constructor
 * parses the ad's clickUrl into a URL list. ACTION_DOWN writes the view and screen down
 * coordinates into that list and stores it. ACTION_UP does the same with the up coordinates, then
 * passes the list to ADResponseManager.tryResponseClick. Because the list is overwritten, later
 * touches find those placeholders already replaced.
 */
package ucux.mdl.common.ad

import android.view.MotionEvent

import com.fenrovio.integration.converter.toObjectList

import ucux.entity.common.AD

class ADTouchHandler(ad: AD) {

    var ad: AD = ad

    var urlArrays: List<String>

    init {
        // A parse failure or a null result leaves an empty list, so nothing is substituted.
        urlArrays = try {
            ad.clickUrl.toObjectList(String::class.java)!!
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }

    }

    fun handleTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val clkX = event.x
            val clkY = event.y
            val clkScX = event.rawX
            val clkScY = event.rawY
            val urls = urlArrays.map {
                it.replace(".AD_CLK_PT_DOWN_X.", "$clkX", false).replace(".AD_CLK_PT_DOWN_Y.", "$clkY", false)
                        .replace(".SCRN_CLK_PT_DOWN_X.", "$clkScX", false).replace(".SCRN_CLK_PT_DOWN_Y.", "$clkScY", false)
            }

            urlArrays = urls
        } else if (event.action == MotionEvent.ACTION_UP) {
            val clkX = event.x
            val clkY = event.y
            val clkScX = event.rawX
            val clkScY = event.rawY
            val urls = urlArrays.map {
                it.replace(".AD_CLK_PT_UP_X.", "$clkX", false).replace(".AD_CLK_PT_UP_Y.", "$clkY", false)
                        .replace(".SCRN_CLK_PT_UP_X.", "$clkScX", false).replace(".SCRN_CLK_PT_UP_Y.", "$clkScY", false)
            }

            urlArrays = urls

            ADResponseManager.tryResponseClick(ad, urlArrays)
        }
    }
}
