/*
 * Returns plugin content to the caller: a non-empty JSON string is put under "extra_data" in an OK
 * result inside runOnSafeUIThread, then the activity finishes; empty strings set no result.
 */
package ucux.app.browser.v2

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity

import easy.android.anko.runOnSafeUIThread

class BrowserSchemaProcessor(val activity: FragmentActivity?) {

    fun setResultForPluginContent(json: String) {
        try {
            if (json.isNotEmpty()) {
                activity.runOnSafeUIThread {
                    val intent = Intent()
                    intent.putExtra("extra_data", json)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
