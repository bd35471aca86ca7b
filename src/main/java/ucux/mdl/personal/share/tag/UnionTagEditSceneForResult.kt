package ucux.mdl.personal.share.tag

import android.app.Activity
import android.content.Intent

/**
 * Edits the given tags, offering all existing tags, and hands the edited tags back to the caller
 * under "extra_data".
 */
class UnionTagEditSceneForResult(@JvmField var tagData: Array<String>? = null,
                                 @JvmField var unionTagData: Array<String>? = null) : UnionTagEditScene() {

    override fun getTagData(): Array<String>? = tagData

    override fun getUnionTagData(): Array<String>? = unionTagData

    override fun onNavMoreClick(activity: Activity, values: Array<String>) {
        val intent = Intent()
        intent.putExtra("extra_data", values)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
