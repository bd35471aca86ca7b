/*
 * Shows one corrected homework, fetched by the task id from the fragment arguments, with one pager
 * page per homework page. The first successful load builds the pager. Each later load keeps the
 * adapter and asks the attached page fragments to refresh; such loads follow a complaint, an
 * adoption, a refusal or an OK result from coaching. The buttons switch those same page fragments
 * between all marks and wrong marks only, and into or out of complaint mode, with onlyErrors and
 * complaining holding the current state.
 */
package ucux.app.homework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import ms.widget.CacheViewFragment
import ucux.app.R
import ucux.core.net.base.apiScheduler
import ucux.entity.homework.Homework
import ucux.frame.api.HomeworkApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.friendlyMessage

/**
 * A corrected homework: its pages (HwPageFragment) with right/wrong marks. Shows only the wrong
 * marks or all of them, lets the student question right marks (complaint mode), and adopt (with a
 * score) or refuse the correction. A wrong mark opens the coaching page (HwCoachActivity).
 */
class HwDetailFragment : CacheViewFragment() {

    companion object {
        /**
         * onActivityResult reloads the homework only for this request code together with
         * RESULT_OK; any other result leaves the page as it is.
         */
        const val REQUEST_CODE_COACH = 0x3101
        /**
         * complaint_type of a question about marks judged right: the type the page's complaint
         * toggle gives them (Mark.MarkType.YES_COMPLAIN, collected by getComplainCheckPoints)
         */
        const val COMPLAINT_TYPE_ANSWER = 1
        private const val ARG_TASK_ID = "task_id"

        /**
         * The task id goes into the arguments so it is restored with the fragment; initViews reads
         * it back.
         */
        fun newInstance(taskId: Long): HwDetailFragment {
            val fragment = HwDetailFragment()
            fragment.arguments = Bundle().apply { putLong(ARG_TASK_ID, taskId) }
            return fragment
        }
    }

    /**
     * Null until the first load succeeds; the buttons that need it do nothing before then.
     */
    private var homework: Homework? = null
    private var taskId = 0L
    private var onlyErrors = false
    private var complaining = false
    private lateinit var pager: ViewPager
    private lateinit var btnErrors: TextView
    private lateinit var btnComplain: TextView

    /**
     * Throws if called before the first load has delivered a homework.
     */
    fun getHomework(): Homework = homework!!

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_homework_detail, container, false)
    }

    override fun initViews(view: View) {
        taskId = arguments?.getLong(ARG_TASK_ID) ?: 0L
        pager = view.findViewById(R.id.viewPager) as ViewPager
        btnErrors = view.findViewById(R.id.btnErrors) as TextView
        btnComplain = view.findViewById(R.id.btnComplain) as TextView
        btnErrors.setOnClickListener { toggleErrors() }
        btnComplain.setOnClickListener { onComplainClick() }
        view.findViewById<View>(R.id.btnAdopt).setOnClickListener { showAdopt() }
        view.findViewById<View>(R.id.btnRefuse).setOnClickListener { showRefuse() }
        loadHomework()
    }

    private fun loadHomework() {
        HomeworkApi.getHomeworkDetail(taskId)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Homework?>() {
                    override fun onNext(result: Homework?) {
                        // A null result is ignored, and so is one that arrives after the fragment
                        // has left its activity, so the pager is not touched then.
                        if (result == null || !isAdded) return
                        val first = homework == null
                        homework = result
                        // Only the first load sets the adapter, which keeps that first Homework
                        // for its page count and page ids; later loads refresh the existing pages
                        // instead.
                        if (first) {
                            pager.adapter = PageAdapter(result)
                        } else {
                            pageFragments().forEach { it.refreshHomeworkPage() }
                        }
                    }

                    override fun onError(e: Throwable?) {
                        toast(e?.friendlyMessage)
                    }
                })
    }

    /**
     * Only the page fragments the child manager holds at this moment; the score and refuse dialogs
     * shown on the same manager are filtered out by type.
     */
    private fun pageFragments(): List<HwPageFragment> =
            childFragmentManager.fragments.orEmpty().filterIsInstance<HwPageFragment>()

    private fun toggleErrors() {
        onlyErrors = !onlyErrors
        pageFragments().forEach { if (onlyErrors) it.showErrorMark() else it.showAllMark() }
        // After the switch, the label names the other mode, the one the next click turns on.
        btnErrors.text = if (onlyErrors) "显示全部" else "只看错题"
    }

    /** The first click starts complaint mode; the second sends the marks the student flagged. */
    private fun onComplainClick() {
        val hw = homework ?: return
        if (!complaining) {
            complaining = true
            pageFragments().forEach { it.enableComplaint() }
            btnComplain.text = "提交质疑"
            toast("请点选有疑问的对勾")
            return
        }
        // Points of all attached pages are joined with commas, so pages giving [a, b] and [c] send
        // "a,b,c".
        val points = pageFragments().flatMap { it.getComplainCheckPoints() }
        // With nothing flagged, complaint mode stays on so the student can still pick marks.
        if (points.isEmpty()) {
            toast("请先点选有疑问的对勾")
            return
        }
        HomeworkApi.complaintHomework(COMPLAINT_TYPE_ANSWER, points.joinToString(","), hw.taskid)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    // Only a successful send leaves complaint mode and reloads; on error the pages
                    // stay in complaint mode with their picks, ready for another click.
                    override fun onNext(result: Any?) {
                        toast("已提交质疑")
                        endComplaint()
                        loadHomework()
                    }

                    override fun onError(e: Throwable?) {
                        toast(e?.friendlyMessage)
                    }
                })
    }

    /**
     * Takes the attached pages out of complaint mode and resets the flag and label, so the next
     * click starts complaint mode again.
     */
    private fun endComplaint() {
        complaining = false
        pageFragments().forEach { it.restore() }
        btnComplain.text = "质疑答案"
    }

    private fun showAdopt() {
        val hw = homework ?: return
        // The dialog hands satisfaction, comment and vote to the adopt request; a successful
        // adoption reloads the homework.
        HwScoreDialog().setConfirmClickListener { _, satisfaction, comment, vote ->
            HomeworkApi.adoptHomework(hw.taskid, satisfaction, comment, vote)
                    .apiScheduler()
                    .subscribe(object : ApiSubscriber<Any?>() {
                        override fun onNext(result: Any?) {
                            toast("已采纳")
                            loadHomework()
                        }

                        override fun onError(e: Throwable?) {
                            toast(e?.friendlyMessage)
                        }
                    })
        }.show(childFragmentManager, "hw_score")
    }

    private fun showRefuse() {
        val hw = homework ?: return
        val refuseDialog = HwRefuseDialog()
        // The refusal comment from the dialog is sent with the task id; success reloads the
        // homework.
        refuseDialog.setConfirmClickListener { _, comment ->
            HomeworkApi.refuseHomework(hw.taskid, comment)
                    .apiScheduler()
                    .subscribe(object : ApiSubscriber<Any?>() {
                        override fun onNext(result: Any?) {
                            toast("已拒绝")
                            loadHomework()
                        }

                        override fun onError(e: Throwable?) {
                            toast(e?.friendlyMessage)
                        }
                    })
        }
        refuseDialog.show(childFragmentManager, "hw_refuse")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_COACH && resultCode == Activity.RESULT_OK) loadHomework()
    }

    private fun toast(msg: String?) {
        // Without a context, as when the fragment is detached, nothing is shown; an empty or null
        // message, such as an error with no friendly text, is skipped as well.
        val ctx: Context = context ?: return
        if (!msg.isNullOrEmpty()) Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Pages come from the homework's page list, with none when it is null, and each page fragment
     * is made from its page's picseqid.
     */
    private inner class PageAdapter(val hw: Homework) : FragmentStatePagerAdapter(childFragmentManager) {
        override fun getCount() = hw.pagelist?.size ?: 0

        override fun getItem(position: Int): Fragment = HwPageFragment.newInstance(hw.pagelist[position].picseqid)
    }
}
