/*
 * Shows a fill-in-the-blank question as a vertical list of rows under a gray hint label, in one of
 * three modes: the teacher's correct answers, editable student inputs, or a student's submitted
 * answers marked right or wrong. Both bindData overloads require a non-empty option list or throw
 * UxException, and the student overload picks its mode from ST. Every bind method clears all
 * children first, so binding again replaces the rows rather than adding to them.
 * getSelectOptionContent reads the typed answers back only from rows tagged by the input mode.
 */
package ucux.mdl.belmerex.ui.projpkg.question.optview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrovio.android.util.dip
import com.fenrovio.android.util.toHighLight
import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefaultIfNullOrEmpty

import ucux.core.app.CoreApp
import ucux.entity.sws.projpkg.ProjPkgQueStudentDetl
import ucux.entity.sws.projpkg.ProjPkgQueTeacherDetl
import ucux.entity.sws.projpkg.QueCommitStatus
import ucux.entity.sws.question.QuestionAnswerOption
import ucux.entity.sws.question.QuestionFillBlankOption
import ucux.frame.app.toast
import ucux.lib.UxException
import ucux.mdl.belmerex.R

class OptionFillBlankView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), OptionView {

    init {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * One label is reused as the first child of every mode, so each bind method must call
     * removeAllViews before adding it, because a view that still has a parent cannot be added
     * again.
     */
    private val hintText = TextView(context)
            .apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(context!!.resources.getColor(R.color.gray_text))
                // Padding works out to 8dp on the left and right and 4dp (t / 2) on the top and
                // bottom.
                val t = this@OptionFillBlankView.context.dip(8)
                setBackgroundResource(R.color.gray_light)
                setPadding(t, t / 2, t, t / 2)
            }

    fun bindData(data: ProjPkgQueTeacherDetl) {
        (data.optionContentList as? List<QuestionFillBlankOption>)
                ?.takeIf { it.isNotEmpty() }
                ?.also { bindTeacherData(it) }
                ?: throw UxException("数据错误:没有选项")
    }

    fun bindData(data: ProjPkgQueStudentDetl) {
        (data.optionContentList as? List<QuestionFillBlankOption>)
                ?.takeIf { it.isNotEmpty() }
                ?.also {
                    // An ST of 0 gives editable input rows. Any other value first merges the
                    // feedback and then draws the status rows.
                    when (data.ST) {
                        0 -> bindStudentInitialStatus(it)
                        else -> {
                            // copy the submitted answers onto the options with the same sort
                            data.FeedbackContent
                                    ?.takeIf { !it.isNullOrEmpty() }
                                    ?.let { it.toObjectList(QuestionFillBlankOption::class.java) }
                                    ?.let { feedbacks ->
                                        feedbacks
                                                .forEach { f ->
                                                    it.forEach { i ->
                                                        if (i.Sort == f.Sort) {
                                                            // Each feedback entry writes its Name to every
                                                            // option with an equal Sort, so a later duplicate
                                                            // Sort wins. An option with no match keeps its
                                                            // existing UserCommit. For example, feedback [{Sort
                                                            // 2, Name "x"}] changes only the option whose Sort
                                                            // is 2.
                                                            i.UserCommit = f.Name
                                                        }
                                                    }
                                                }
                                    }
                            // ST is passed through as the status, and a status of 1 makes every
                            // row show as correct.
                            bindStudentCommitStatus(data.ST, it)
                        }
                    }
                }
                ?: throw UxException("数据错误:没有选项")
    }

    /**
     * Builds one read-only row per option, showing the option's Name as the correct answer.
     */
    private fun bindTeacherData(options: List<QuestionFillBlankOption>) {
        removeAllViews()
        hintText.text = "正确答案"
        addView(hintText)
        options.forEachIndexed { index, option ->
            val lineView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.sws_item_question_action_fill_blank_type_text, this as ViewGroup, false)
            val fillBlankIndexText = lineView.findViewById<View>(R.id.fillBlankIndexText) as? TextView
            // The label uses the list position plus one, not Sort, so the third option reads 填空3
            // whatever its Sort is.
            fillBlankIndexText?.text = "填空${index + 1}:"
            val fillBlankContent = lineView.findViewById<View>(R.id.fillBlankContent) as? TextView
            fillBlankContent?.text = option.Name
            addView(lineView)
        }
    }

    private fun bindStudentInitialStatus(options: List<QuestionFillBlankOption>) {
        removeAllViews()
        hintText.text = "请输入答案"
        addView(hintText)
        options.forEachIndexed { index, option ->
            val lineView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.sws_item_question_action_fill_blank_type_input, this as ViewGroup, false)
            val fillBlankIndexText = lineView.findViewById<View>(R.id.fillBlankIndexText) as? TextView
            fillBlankIndexText?.text = "填空${index + 1}:"
            // The tag is how getSelectOptionContent recognises answer rows and recovers each row's
            // Sort and IsAnswer.
            lineView.setTag(R.id.tag_data, option)
            addView(lineView)
        }
    }

    private fun bindStudentCommitStatus(@QueCommitStatus status: Int, options: List<QuestionFillBlankOption>) {
        removeAllViews()
        hintText.text = "请输入答案"
        addView(hintText)
        options.forEachIndexed { index, option ->
            val lineView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.sws_item_question_action_fill_blank_type_text_status, this as ViewGroup, false)
            val fillBlankIndexText = lineView.findViewById<View>(R.id.fillBlankIndexText) as? TextView
            fillBlankIndexText?.text = "填空${index + 1}:"
            val fillBlankContent = lineView.findViewById<View>(R.id.fillBlankContent) as? TextView
            fillBlankContent?.text = option.Name
            val answerTag = lineView.findViewById<View>(R.id.answerTag) as? ImageView
            // Null becomes empty, and both sides are trimmed, so "cat " and "cat" count as equal.
            val right = (option.Name ?: "").trim()
            val err = (option.UserCommit ?: "").trim()
            // When the status is not 1 and the answers differ, for example right "cat" and
            // submitted "dog", the row shows "dog" with "(cat)" on the next line in red, plus the
            // error icon.
            if (status != 1 && right != err) {
                val highLight = "($right)"
                fillBlankContent?.text = "$err\n$highLight".toHighLight(highLight, Color.RED)
                answerTag?.setImageResource(R.drawable.ic_anwser_error_red)
            } else {
                fillBlankContent?.text = option.Name
                answerTag?.setImageResource(R.drawable.ic_anwser_right_red)
            }
            addView(lineView)
        }
    }

    /**
     * Walks the children in order. The hint label and the rows from the text modes carry no tag,
     * so they are skipped, and the list is empty unless the input mode was bound.
     */
    override fun getSelectOptionContent(): MutableList<QuestionAnswerOption>? {
        return try {
            mutableListOf<QuestionAnswerOption>()
                    .also {
                        for (i in 0 until childCount) {
                            val itemView = getChildAt(i)
                            val itemData = itemView?.getTag(R.id.tag_data) as? QuestionFillBlankOption
                            if (itemData != null) {
                                val content = (itemView.findViewById<View>(R.id.fillBlankContent) as EditText).text.toString()
                                if (content.isEmpty()) {
                                    // The fallback name counts the hint label in i, so the first
                                    // blank row (child 1) is named 填空1.
                                    val name = (itemView.findViewById<View>(R.id.fillBlankIndexText) as? TextView)?.text?.toString()?.orDefaultIfNullOrEmpty("填空$i")
                                    context.toast("请输入${name}答案。")
                                    // Only the first empty blank is reported, and the caller
                                    // receives null instead of a partial list.
                                    return null
                                }
                                // A new option is built from the row's Sort and IsAnswer and the
                                // typed text, so the tagged option itself is left unchanged.
                                val item = QuestionFillBlankOption()
                                item.Sort = itemData.Sort
                                item.IsAnswer = itemData.IsAnswer
                                item.Name = content
                                it.add(item)
                            }
                        }
                    }
        } catch (e: Exception) {
            // Any exception, including a fillBlankContent view that is not an EditText, is shown
            // to the user and also yields null.
            CoreApp.instance().funcDelegate.alertException(context, e)
            null
        }
    }
}
