/*
 * Shows a question's choice options in a vertical list and tracks which ones are selected. The
 * student binding copies ST onto every option, marks earlier picks from FeedbackContent when ST is
 * non-zero, and makes only rows with ST equal to 0 clickable. The teacher binding shows the
 * options with no click handlers. Taps change isUserSelect on the options held in mDataList and
 * then redraw the list, and getSelectOptionContent reads the selection back, so a bindData call
 * must come first.
 */
package ucux.mdl.belmerex.ui.projpkg.question.optview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.orDefault

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.core.app.CoreApp
import ucux.core.widget.NestedRecyclerView
import ucux.entity.sws.projpkg.ProjPkgQueStudentDetl
import ucux.entity.sws.projpkg.ProjPkgQueTeacherDetl
import ucux.entity.sws.question.QuestionAnswerOption
import ucux.entity.sws.question.QuestionChoiceOption
import ucux.frame.app.toast
import ucux.lib.UxException

/**
 * @description {选项View}
 */
class OptionChoiceView(context: Context?, attrs: AttributeSet? = null
                                                 , defStyle: Int = 0 /* defStyle */)
        : NestedRecyclerView(context, attrs, defStyle), OptionView {

    private var mAdapter: QuickRecycleAdapter<QuestionChoiceOption, OptionChoiceVH>? = null
    private var mDataList: MutableList<QuestionChoiceOption>? = null

    /**
     * onOptionItemClick reads this to choose between toggling and exclusive selection, and only
     * the student bindData sets it.
     */
    protected var isMultiChoice: Boolean = true

    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun bindData(data: ProjPkgQueStudentDetl) {
        // Because this is a safe cast, a list of another type becomes null and is rejected with
        // UxException, just like an empty list.
        val options = data.optionContentList as? MutableList<QuestionChoiceOption>
        if (options == null || options.isEmpty())
            throw UxException("数据错误")
        // 2:多选题
        isMultiChoice = data.questionType == 2
        val userSelects = if(data.ST != 0)
            data.FeedbackContent?.toObjectList(QuestionChoiceOption::class.java)
        else null
        options.forEach {
            it.ST = data.ST
            // Saved picks are matched to options by Sort, not by object identity, and when no
            // feedback was parsed userSelects is null and orDefault supplies the value.
            it.isUserSelect = userSelects?.any { u -> u.Sort == it.Sort }.orDefault()
        }
        // The list is new but holds the same option objects, so the selection flags live on those
        // instances.
        mDataList = options.toMutableList()
        mAdapter = object : QuickRecycleAdapter<QuestionChoiceOption, OptionChoiceVH>(context, mDataList) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OptionChoiceVH = OptionChoiceVH(mContext, parent)

            override fun onBindViewHolder(holder: OptionChoiceVH?, position: Int) {
                val data = getItem(position)
                holder?.bindStudentData(data)
                // The listener is set or cleared on every bind because a recycled holder may still
                // carry one from another row.
                if(data.ST == 0) holder?.itemView?.setOnClickListener(this@OptionChoiceView::onOptionItemClick)
                else holder?.itemView?.setOnClickListener(null)
            }
        }
        adapter = mAdapter
    }

    private fun onOptionItemClick(v: View) {
        val activity = context
        try {
            if (isMultiChoice) {
                mDataList?.get(getChildAdapterPosition(v))?.let { it.isUserSelect = !it.isUserSelect }
                mAdapter?.notifyDataSetChanged()
            } else {
                val position = getChildAdapterPosition(v)
                // With exclusive selection, tapping row 1 of three options leaves the flags false,
                // true, false.
                mDataList?.forEachIndexed { index, option ->
                    option.isUserSelect = index == position
                }
                mAdapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(activity, ex)
        }

    }

    val userSelectOptions: List<QuestionChoiceOption>?
        get() {
            return mDataList?.filter { it.isUserSelect }
        }

    fun bindData(data: ProjPkgQueTeacherDetl) {
        val options = data.optionContentList as? MutableList<QuestionChoiceOption>
        if (options == null || options.isEmpty())
            throw UxException("数据错误:选择题没有选项")

        mDataList = options.toMutableList()

        mAdapter = object : QuickRecycleAdapter<QuestionChoiceOption, OptionChoiceVH>(context, mDataList) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OptionChoiceVH = OptionChoiceVH(mContext, parent)

            override fun onBindViewHolder(holder: OptionChoiceVH?, position: Int) {
                holder?.bindTeacherData(getItem(position))
            }
        }
        adapter = mAdapter
    }

    override fun getSelectOptionContent(): List<QuestionAnswerOption>? {
        val activity = context
        try {
            val selectOpts: List<QuestionAnswerOption>? = userSelectOptions
            //选项错误
            if (selectOpts.isNullOrEmpty()) {
                // The toast is only a warning, and the null or empty list is still returned for
                // the caller to handle.
                context.toast("请选择答案")
            }
            return selectOpts
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(activity, ex)
            return null
        }

    }
}
