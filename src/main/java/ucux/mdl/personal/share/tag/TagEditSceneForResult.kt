/*
 * A result-returning tag-edit scene that holds its tags and, on the nav-more action, hands the
 * edited values back to the caller.
 */
package ucux.mdl.personal.share.tag

import android.app.Activity
import android.content.Intent

class TagEditSceneForResult(@JvmField var tagData: Array<String>? = null) : TagEditScene() {

    override fun getTagData(): Array<String>? = tagData

    override fun onNavMoreClick(activity: Activity, values: Array<String>) {
        val intent = Intent()
        // The caller reads the values from the "extra_data" extra.
        intent.putExtra("extra_data", values)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
