/*
 * Shows a question with exactly two options and lets a student pick one. The layout is inflated
 * once, and its views are kept in parallel two-entry arrays indexed by option position. A bindData
 * overload must run first. The teacher and submitted-student modes are read-only. The initial
 * student mode stores each option's data and index in view tags, which onClick and
 * getSelectOptionContent read later.
 */
package ucux.mdl.belmerex.ui.projpkg.question.optview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrovio.util.orDefault

import ucux.core.app.CoreApp
import ucux.entity.sws.projpkg.ProjPkgQueStudentDetl
import ucux.entity.sws.projpkg.ProjPkgQueTeacherDetl
import ucux.entity.sws.question.QuestionAnswerOption
import ucux.entity.sws.question.QuestionJudgeOption
import ucux.frame.app.toast
import ucux.lib.UxException
import ucux.mdl.belmerex.R

class OptionJudgeView constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, OptionView {
    /**
     * Row containers. Index 0 is the first option and 1 the second, matching the other three
     * arrays.
     */
    val optionLayouts: Array<View>
    val optionTexts: Array<TextView>
    val optionSelectImages: Array<ImageView>
    val optionAnwserImages: Array<ImageView>

    init {

        orientation = LinearLayout.VERTICAL

        (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sws_item_question_action_option_judge_type, this, true)

        optionLayouts = arrayOf(findViewById<RelativeLayout>(R.id.judge1Layout), findViewById<RelativeLayout>(R.id.judge2Layout))
        optionTexts = arrayOf(findViewById<TextView>(R.id.judge1Text), findViewById<TextView>(R.id.judge2Text))
        optionSelectImages = arrayOf(findViewById<ImageView>(R.id.judge1CheckImage), findViewById<ImageView>(R.id.judge2CheckImage))
        // Each entry refers to the answer tag of its own option.
        optionAnwserImages = arrayOf(findViewById<ImageView>(R.id.judge1AnswerTag), findViewById<ImageView>(R.id.judge2AnswerTag))

    }

    fun bindData(data: ProjPkgQueTeacherDetl) {

        // The safe cast only checks that the value is a List. Anything else becomes null and is
        // rejected below, as is a list of three items.
        val list = data.optionContentList as? List<QuestionJudgeOption>
        if (list.isNullOrEmpty() || list?.size.orDefault() != 2)
            throw UxException("数据错误")
        bindTeacherData(list!!)
    }

    fun bindData(data: ProjPkgQueStudentDetl) {
        val list = data.optionContentList as? List<QuestionJudgeOption>
        if (list.isNullOrEmpty() || list?.size.orDefault() != 2)
            throw UxException("数据错误：判断题个数不为2")

        // ST 0 means not yet submitted and gives clickable options. Any other value shows the
        // read-only result.
        if (data.ST == 0)
            bindStudentInitialStatus(list!!)
        else
            bindStudentCommitStatus(data.ST, list!!)
    }

    private fun bindTeacherData(list: List<QuestionJudgeOption>) {
        // Clearing the listener makes the rows inert. The answer option gets the answer image, and
        // every answer tag stays hidden.
        list.forEachIndexed { i, data ->
            optionLayouts[i].setOnClickListener(null)
            optionTexts[i].text = data.Name
            if (data.IsAnswer) {
                optionSelectImages[i].setImageResource(R.drawable.ic_sws_option_anwser)
            } else {
                optionSelectImages[i].setImageResource(R.drawable.ic_sws_option_unselect)
            }
            optionAnwserImages[i].visibility = View.GONE
        }
    }

    private fun bindStudentInitialStatus(list: List<QuestionJudgeOption>) {
        list.forEachIndexed { i, data ->
            optionLayouts[i].setOnClickListener(this)
            // The keyed tag holds the option data that getSelectOptionContent copies back. The
            // plain tag holds the index that onClick reads.
            optionLayouts[i].setTag(R.id.tag_data, data)
            optionLayouts[i].tag = i
            optionLayouts[i].setTag(R.id.tag_data, data)
            optionTexts[i].text = data.Name
            optionSelectImages[i].setImageResource(R.drawable.ic_sws_option_unselect)
            optionAnwserImages[i].visibility = View.GONE
        }
    }

    private fun bindStudentCommitStatus(studentStatus: Int, list: List<QuestionJudgeOption>) {
        list.forEachIndexed { i, data ->
            optionLayouts[i].setOnClickListener(null)
            optionTexts[i].text = data.Name
            // Status 1 marks the correct option with the answer image and a right tag. Status -1
            // updates only the answer option and hides its tag. Any other status shows every
            // option as selected with an error tag.
            if (studentStatus == 1) {
                if (data.IsAnswer) {
                    optionSelectImages[i].setImageResource(R.drawable.ic_sws_option_anwser)
                    optionAnwserImages[i].visibility = View.VISIBLE
                    optionAnwserImages[i].setImageResource(R.drawable.ic_anwser_right_red)
                } else {
                    optionSelectImages[i].setImageResource(R.drawable.ic_sws_option_unselect)
                    optionAnwserImages[i].visibility = View.GONE
                }
            } else if (studentStatus == -1) {
                if (data.IsAnswer) {
                    optionSelectImages[i].setImageResource(R.drawable.ic_sws_option_anwser)
                    optionAnwserImages[i].visibility = View.GONE
                }
            } else {
                optionSelectImages[i].setImageResource(R.drawable.ic_sws_option_selected)
                optionAnwserImages[i].visibility = View.VISIBLE
                optionAnwserImages[i].setImageResource(R.drawable.ic_anwser_error_red)
            }
        }
    }

    override fun onClick(v: View?) {
        try {
            // A missing or non-Int tag gives -1, which leaves the selection untouched.
            val position = v?.tag as? Int orDefault -1
            if (position >= 0) {
                // Only one row can be selected: a tap on the second row (tag 1) selects layout 1
                // with the selected image and deselects layout 0.
                optionSelectImages.forEachIndexed { index, img ->
                    val isSelected = position == index
                    optionLayouts[index].isSelected = isSelected
                    if (isSelected) img.setImageResource(R.drawable.ic_sws_option_selected)
                    else img.setImageResource(R.drawable.ic_sws_option_unselect)
                }
            }
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(context, ex)
        }
    }

    override fun getSelectOptionContent(): MutableList<QuestionAnswerOption>? {
        try {
            val result = mutableListOf<QuestionAnswerOption>()
            optionLayouts.forEach {
                val data = it.getTag(R.id.tag_data) as? QuestionJudgeOption
                // Only rows that onClick flagged as selected and that carry option data from the
                // initial student bind are counted. The copy keeps Name, IsAnswer and Sort.
                if (it.isSelected && data != null) {
                    val option = QuestionJudgeOption()
                    option.Name = data.Name
                    option.IsAnswer = data.IsAnswer
                    option.Sort = data.Sort
                    result.add(option)
                }
            }
            // With nothing selected, the user is prompted and an empty list is returned. Null
            // comes only from a caught exception.
            if (result.isEmpty()) context.toast("请选择答案.")
            return result
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(context, ex)
            return null
        }
    }
}
