/*
 * Shows one course's description tab from a SwsCourseEditDetl kept as JSON in the fragment's
 * arguments. onCreate reads it, and onViewCreated draws it. reBindData replaces both the arguments
 * and the field, so a recreated fragment comes back with the newest course.
 */
package ucux.mdl.belmerex.ui.subject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.widget.createKnowledgeTagView

/**
 * The description tab of a course: grade and subject, knowledge points and the description.
 */
class SwsCourseInfoDescFragment : UxFragment() {

    private var mData: SwsCourseEditDetl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives no data, and setViewValues then draws nothing.
        mData = arguments?.getString("extra_data").toObject(SwsCourseEditDetl::class.java)
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_subject_item_info_description, container, false)
    }

    override fun initViews(view: View?) {
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewValues()
    }

    /**
     * Writing the JSON back to the arguments lets the new course survive a fragment recreation,
     * not just the field.
     */
    fun reBindData(data: SwsCourseEditDetl) {
        arguments?.putString("extra_data", data.toJson())
        mData = data
        setViewValues()
    }

    /**
     * Returns early before the view exists or while there is no data. reBindData may call it
     * before onViewCreated, which draws the values later.
     */
    private fun setViewValues() {
        val root = view ?: return
        val data = mData ?: return
        // Missing names become empty, so a grade "七年级" with no subject shows just "七年级".
        root.findViewById<TextView>(R.id.courseText).text = "${data.PopGradeName ?: ""}${data.SubjectName ?: ""}"
        root.findViewById<TextView>(R.id.chapterText).text = "共${data.ItemCnt}讲"
        val container = root.findViewById<FlowLayout>(R.id.knwlContainer)
        // The container is emptied first, so a rebind does not add the tags a second time.
        container.removeAllViews()
        data.Knowledges?.forEach {
            val tag = context!!.createKnowledgeTagView()
            tag.text = it.KnowledgeName
            container.addView(tag)
        }
        root.findViewById<TextView>(R.id.descText).text = data.Desc
    }
}
