/*
 * Hosts a lesson-preparation package's file list fragment and returns the package to the caller on
 * the way out. The package arrives as JSON and is parsed once, lazily, into mData. On leaving, the
 * file count is read from the list fragment, written into mData, and sent back as JSON for
 * resolveReturnData to read.
 */
package ucux.mdl.belmerex.ui.prepare.detl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject

import ucux.frame.activity.base.BaseReplaceToFragmentActivity
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

/**
 * The files of a lesson-preparation package, to add or delete. Going back hands the package,
 * with its new file count, to the caller.
 */
class SwsPrePkgDetlActionActivity : BaseReplaceToFragmentActivity() {

    private val mData: PrePkgDetlVM by lazy {
        // If parsing yields null, an empty PrePkgDetlVM is used instead, so the title and the
        // fragment still get an object.
        intent.getStringExtra(EXTRA_DATA).toObject(PrePkgDetlVM::class.java) ?: PrePkgDetlVM()
    }

    override fun getNavigationTitle(): String = mData.PrePkgName ?: "备课包"

    override fun getContentFragment(): Fragment = SwsPrePkgDetlActionListFragment.newInstance(mData)

    override fun onNavBackClick() {
        // A result is only set when the content fragment is the file list. Otherwise the caller
        // gets no package back.
        val fragment = supportFragmentManager.findFragmentById(contentId) as? SwsPrePkgDetlActionListFragment
        if (fragment != null) {
            mData.ItemCnt = fragment.prePkgItemCount
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DATA, mData.toJson()))
        }
        super.onNavBackClick()
    }

    override fun onBackPressed() {
        // Sends system back through the same path, so both exits return the updated count.
        onNavBackClick()
    }

    companion object {
        private const val EXTRA_DATA = "extra_data"

        @JvmStatic
        fun newIntent(ctx: Context?, data: PrePkgDetlVM): Intent =
                Intent(ctx, SwsPrePkgDetlActionActivity::class.java).putExtra(EXTRA_DATA, data.toJson())

        @JvmStatic
        fun resolveReturnData(data: Intent?): PrePkgDetlVM? =
                data?.getStringExtra(EXTRA_DATA).toObject(PrePkgDetlVM::class.java)
    }
}
