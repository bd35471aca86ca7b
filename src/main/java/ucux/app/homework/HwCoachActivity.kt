/*
 * newIntent packs four extras under the keys below, and onCreate reads the task and point ids from
 * them. The explanation for the point is fetched first, and only then is HwAskFragment created and
 * placed in the container, so the send button does nothing until that happens. The report button
 * opens HwFeedbackDialog, whose confirmed reasons are posted as a complaint about this point;
 * success sets RESULT_OK without closing the page.
 */
package ucux.app.homework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import ucux.app.R
import ucux.core.net.base.apiScheduler
import ucux.entity.homework.ExplainDetail
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.HomeworkApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.friendlyMessage
import ucux.frame.app.toast
import ucux.frame.util.AppUtil

/**
 * The coaching page of one wrong answer: the teacher's explanation with its marks (HwAskFragment),
 * where the student adds text or voice questions and sends them, or reports the explanation as
 * wrong (HwFeedbackDialog). RESULT_OK tells the homework page to reload.
 */
class HwCoachActivity : BaseActivityWithSkin() {

    companion object {
        /** complaint_type of a report about the explanation of one mark */
        const val COMPLAINT_TYPE_EXPLAIN = 2
        /**
         * These keys are shared by newIntent and onCreate, so changing one side alone loses the
         * value.
         */
        private const val EXTRA_TASK_ID = "task_id"
        private const val EXTRA_POINT_ID = "point_id"
        private const val EXTRA_STATE = "state"
        private const val EXTRA_ANSWER_TIME = "answer_time"

        fun newIntent(ctx: Context, taskId: Long, pointId: Long, state: Int, answerTime: Long): Intent =
                Intent(ctx, HwCoachActivity::class.java)
                        .putExtra(EXTRA_TASK_ID, taskId)
                        .putExtra(EXTRA_POINT_ID, pointId)
                        .putExtra(EXTRA_STATE, state)
                        .putExtra(EXTRA_ANSWER_TIME, answerTime)
    }

    private var taskId = 0L
    private var pointId = 0L
    private var askFragment: HwAskFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate sits inside the try as well, so any failure while building the page is
        // printed and handed to AppUtil.onActivityLoadError.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_homework_coach)
            // Missing extras give 0.
            taskId = intent.getLongExtra(EXTRA_TASK_ID, 0L)
            pointId = intent.getLongExtra(EXTRA_POINT_ID, 0L)
            (findViewById(ucux.bl.R.id.navTitle) as TextView).text = "错题讲解"
            findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener { finish() }
            findViewById<View>(R.id.btnSend).setOnClickListener { askFragment?.sendTextOrVoiceAsk() }
            findViewById<View>(R.id.btnFeedback).setOnClickListener { showFeedback() }
            loadExplain()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    private fun loadExplain() {
        HomeworkApi.getHomeworkExplain(pointId)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<ExplainDetail?>() {
                    override fun onNext(result: ExplainDetail?) {
                        // A null detail or a finishing page adds no fragment, which leaves the
                        // send button without effect.
                        if (result == null || isFinishing) return
                        val fragment = HwAskFragment.newInstance(pointId, result)
                        askFragment = fragment
                        supportFragmentManager.beginTransaction()
                                .replace(R.id.container, fragment)
                                .commitAllowingStateLoss()
                    }

                    override fun onError(e: Throwable?) {
                        // A loading failure only shows a toast; nothing retries it, and the page
                        // stays without content.
                        toast(e?.friendlyMessage)
                    }
                })
    }

    private fun showFeedback() {
        // The listener gets the dialog, which is ignored here, and the chosen reasons, which are
        // sent unchanged with type 2, the point and the task.
        HwFeedbackDialog().setConfirmClickListener { _, reasons ->
            HomeworkApi.complaintHomework(COMPLAINT_TYPE_EXPLAIN, pointId, taskId, reasons)
                    .apiScheduler()
                    .subscribe(object : ApiSubscriber<Any?>() {
                        override fun onNext(result: Any?) {
                            toast("反馈已提交")
                            // The page stays open, so the caller gets the result only when the
                            // page finishes; a repeated report sets the same result again.
                            setResult(Activity.RESULT_OK)
                        }

                        override fun onError(e: Throwable?) {
                            toast(e?.friendlyMessage)
                        }
                    })
        }.show(supportFragmentManager, "hw_feedback")
    }
}
