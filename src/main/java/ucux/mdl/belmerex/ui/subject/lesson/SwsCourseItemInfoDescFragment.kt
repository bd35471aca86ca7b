/*
 * Shows a read-only summary of a course item: course name, chapter name, knowledge tags laid out
 * in a flow layout, and the description. The item arrives as JSON under "extra_data" in the
 * fragment arguments, is parsed in onCreate and drawn once the view exists. reBindData replaces
 * both the stored JSON and the field, so a recreated fragment shows the latest data.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.widget.createKnowledgeTagView

class SwsCourseItemInfoDescFragment : UxFragment() {

    private lateinit var mData: SwsCourseItemEditDetl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the "extra_data" JSON yields no object, so callers must always set this
        // argument.
        mData = arguments.getString("extra_data").toObject(SwsCourseItemEditDetl::class.java)!!
    }

    override fun initViews(view: View?) {

    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_subject_item_info_description, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewValues()
    }

    fun reBindData(data: SwsCourseItemEditDetl) {
        arguments.putString("extra_data", data.toJson())
        mData = data
        setViewValues()
    }

    /**
     * The fragment's view is used directly, so this method and reBindData must be called only
     * while the view exists, that is after onViewCreated.
     */
    fun setViewValues() {
        val data = mData
        view.findViewById<TextView>(R.id.courseText).text = data.CourseName
        view.findViewById<TextView>(R.id.chapterText).text = data.ChapterName
        // Clearing first stops tags from piling up when reBindData redraws, and a null Knowledges
        // list leaves the container empty.
        view.findViewById<FlowLayout>(R.id.knwlContainer).removeAllViews()
        data.Knowledges?.forEach {
            val itemView = context.createKnowledgeTagView()
            itemView.text = it.KnowledgeName
            view.findViewById<FlowLayout>(R.id.knwlContainer).addView(itemView)
        }
        view.findViewById<TextView>(R.id.descText).text = data.Desc
    }
}
