/*
 * The intent's data URI supplies the scene, class and task ids for one EditorFragment, and the
 * activity keeps a reference to it for both the 发布 button and every way back. The toolbar back
 * arrow is routed through onBackPressed, so it meets the same check as the system back key.
 */
package ucux.app.dns.editor

import android.support.v4.app.Fragment

import ucux.core.mgr.AlertBuilder
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2

/**
 * 发布 of the class space: hosts [EditorFragment], opened by ucux://dns/sendinfo?scene=&gid=&taskid=
 * (a missing parameter is 0); "发布" posts what was edited, and leaving an edited page asks first.
 */
class EditorActivity : BaseReplaceToFragmentActivity2() {

    private var editorFragment: EditorFragment? = null

    override fun getNavigationTitle(): String = "发布"

    override fun getNavigationMoreText(): String = "发布"

    override fun getContentFragment(): Fragment {
        val uri = intent.data
        // An absent URI, a missing parameter or a value that is not a number all give 0; for
        // example gid=12a yields 0.
        fun param(name: String) = uri?.getQueryParameter(name)?.toLongOrNull() ?: 0L
        return EditorFragment.newInstance(param("scene").toInt(), param("gid"), param("taskid"))
                .also { editorFragment = it }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    override fun onNavMoreClick() {
        editorFragment?.uploadContents()
    }

    override fun onNavBackClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        val fragment = editorFragment
        // With no fragment, or one that reports it can close, the page leaves at once without a
        // dialog.
        if (fragment == null || fragment.canFinishPageDirectly()) {
            super.onBackPressed()
            return
        }
        AlertBuilder.buildAlert(this, "内容还未发布，确定放弃编辑吗？",
                okPair = Pair("放弃", { dialog -> dialog.dismiss(); finish() }),
                autoShow = true)
    }
}
