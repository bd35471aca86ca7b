/*
 * Hosts the fragment that lists one user's topics. Callers build the launch intent from a uid.
 * That uid is read back from the intent's data in preInitViews and then given to the fragment.
 */
package ucux.app.sns.fblog.topicdisplay.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import ucux.frame.activity.base.BaseReplaceToFragmentActivity
import ucux.frame.manager.uri.UriBiz
import ucux.frame.util.AppUtil

class UserTopicIndexUI : BaseReplaceToFragmentActivity() {

    companion object {
        @JvmStatic
        fun newIntent(uid: Long): Intent {
            // The uid travels as the "uid" query parameter, which preInitViews parses back.
            val uri = UriBiz.genUriString("view", "/fblogtopicmore", "uid" to uid.toString())
            return UriBiz.genUxIntent(Uri.parse(uri))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Errors from base creation or status-bar styling are printed and passed to
        // AppUtil.onActivityLoadError instead of propagating.
        try {
            super.onCreate(savedInstanceState)
            applyThemeColorStatusBar()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    internal var uid: Long = 0

    override fun preInitViews() {
        super.preInitViews()
        // This throws if the intent has no data, or if the uid parameter is missing or not
        // numeric.
        uid = intent.data!!.getQueryParameter("uid").toLong()
    }

    /**
     * This reads uid, which stays 0 unless preInitViews has already set it.
     */
    override fun getContentFragment(): Fragment = UserTopicIndexFragment.newInstance(uid)

    override fun getNavigationTitle(): String = "更多话题"
}
