package ucux.mdl.belmerex.ui.projpkg.question.teacher

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.fenrovio.util.friendlyString

import ucux.entity.sws.projpkg.ProjPkgQueCommit
import ucux.mdl.belmerex.R
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.core.integration.imageloader.v2.loadImageUrl

/**
 * A student in the submitted / not-submitted list of a question: photo, name, and when and how
 * the answer was committed.
 */
class ProjPkgQueCommitVH(ctx: Context, parent: ViewGroup?) : ListTitleVH(ctx, parent) {

    fun bindData(data: ProjPkgQueCommit) {
        loadImageUrl(imageView, data.Pic, R.drawable.ph_img_loading)
        headingText.text = data.UName
        val desc = when (data.ST) {
            1 -> "${data.Date.friendlyString()} 回答正确"
            -1 -> "${data.Date.friendlyString()} 回答错误"
            else -> ""
        }
        descText.visibility = if (desc.isEmpty()) View.GONE else View.VISIBLE
        descText.text = desc
    }
}
