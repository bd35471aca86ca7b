/*
 * Presents a PrePkgDetl package as a list row by writing straight into the row's views: a folder
 * icon, PrePkgName as the heading, a cached grade-subject-date description, an item count on the
 * right and a visible arrow. isSelect holds selection state outside fastjson, and both equality
 * and hashing follow PrePkgID.
 */
package ucux.mdl.belmerex.viewmodel.prepkg

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.annotation.JSONField
import com.fenrovio.util.friendlyString

import ucux.entity.sws.pre.PrePkgDetl
import ucux.mdl.common.widget.listtitle.ListTitleDecoration
import ucux.mdl.belmerex.R

class PrePkgDetlVM : PrePkgDetl(), ListTitleDecoration {

    /**
     * 是否已经选择
     */
    @get:JSONField(serialize = false, deserialize = false)
    @set:JSONField(serialize = false, deserialize = false)
    var isSelect = false
    /**
     * 科目，年级描述文字
     */
    @field:JSONField(deserialize = false, serialize = false)
    private var  descImpl:String?=null;



    @JSONField(deserialize = false, serialize = false)
    override fun decorateListTitleImage(imageView: ImageView) {
        imageView.setImageResource(R.drawable.ic_sws_file_folder)
    }

    @JSONField(deserialize = false, serialize = false)
    override fun decorateListTitleHeading(text: TextView) {
        text.text = PrePkgName
    }

    @JSONField(deserialize = false, serialize = false)
    override fun decorateListTitleDesc(descText: TextView) {

        // Built on the first call and reused afterwards; for example, grade G7 and subject Math
        // give "G7-Math " followed by the friendly date.
        if (descImpl.isNullOrEmpty()){
            descImpl=PopGradeName + "-" + SubjectName + " " + Date.friendlyString()
        }

        descText.text = descImpl
    }

    @JSONField(deserialize = false, serialize = false)
    override fun decorateListTitleRightDesc(rightDescText: TextView?) {
        // The right text view and the arrow view are nullable, and a null view is left untouched.
        rightDescText?.apply {
            // An ItemCnt of 5 shows as "5项".
            text =  "${ItemCnt}项"
        }
    }

    @JSONField(deserialize = false, serialize = false)
    override fun decorateListTitleArrowVisibility(arrowView: View?) {
        arrowView?.apply {
            visibility = View.VISIBLE
        }
    }

    override fun equals(other: Any?): Boolean {
        // Matches any PrePkgDetl with the same ID; hashCode below uses the same key, so sets and
        // maps key on PrePkgID.
        return other != null && other is PrePkgDetl && PrePkgID == other.PrePkgID
    }

    override fun hashCode(): Int {
        return PrePkgID.hashCode()
    }
}
