/*
 * Shows how one student answered the questions of a project package item, with a date, an accuracy
 * figure, a question count and a list of the questions. onCreate reads the item id and umid from
 * the launch intent and starts one request through SwsApi. The result passes to bindData, which
 * fills the header and the lazily built adapter. The multi-state view tracks the request: loading
 * when it starts, a tappable retry message on error, an empty message for a null result, and
 * hidden once data is bound.
 */
package ucux.mdl.belmerex.ui.projpkg.question.teacher

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.friendlyString

import kotlinx.android.synthetic.main.sws_activity_student_proj_pkg_correct.*

import ucux.core.net.base.apiScheduler
import ucux.entity.sws.projpkg.ProjPkgStuQue
import ucux.entity.sws.projpkg.ProjPkgStuQueUnion
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.getFriendlyMessage
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsApi

class TeacherStuProjPkgQueCorrectActivity : BaseActivityWithSkin() {
    /**
     * Built only on the first access in bindData. Each row is bound by handing the item at its
     * position to StuProjPkgCorrectVH.bindData.
     */
    private val adapter: QuickRecycleAdapter<ProjPkgStuQue, StuProjPkgCorrectVH> by lazy {
        object : QuickRecycleAdapter<ProjPkgStuQue, StuProjPkgCorrectVH>(this) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): StuProjPkgCorrectVH = StuProjPkgCorrectVH(mCtx, parent)

            override fun onBindViewHolder(holder: StuProjPkgCorrectVH?, position: Int) {
                holder?.bindData(getItem(position))
            }
        }
    }

    /**
     * These stay 0 when the intent lacks the extras, and the request is still sent with 0.
     */
    protected var projPkgItemId: Long = 0
    protected var umid: Long = 0

    companion object {
        @JvmStatic
        fun newIntent(ctx: Context, projPkgItemId: Long, umid: Long): Intent {
            val intent = Intent(ctx, TeacherStuProjPkgQueCorrectActivity::class.java)
            intent.putExtra("extra_data1", projPkgItemId)
            intent.putExtra("extra_data2", umid)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception during setup, including inflating the layout, goes to
        // AppUtil.onActivityLoadError instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState)

            projPkgItemId = intent.getLongExtra("extra_data1", 0)
            umid = intent.getLongExtra("extra_data2", 0)
            // Must come before initViews and startRequestData, because the synthetic view
            // references (navBack, multiStateView) resolve against this layout.
            setContentView(R.layout.sws_activity_student_proj_pkg_correct)

            initViews()
            startRequestData()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    private fun initViews() {
        navBack.setOnClickListener { finish() }
        val navTitle = findViewById(R.id.navTitle) as TextView
        navTitle.text = "学霸"
    }

    internal fun startRequestData() {
        // The subscription is handed to addSubscription on the base activity.
        val subs = apiScheduler(SwsApi.getStuProjPkgQueCorrectList(projPkgItemId, umid)).subscribe(object : ApiSubscriber<ProjPkgStuQueUnion?>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                // tapping the error state retries the request
                multiStateView.showMultiStateText("加载数据失败，点击重新加载\n${e?.getFriendlyMessage()}") {
                    startRequestData()
                }
            }

            override fun onNext(result: ProjPkgStuQueUnion?) {
                super.onNext(result)
                bindData(result)
            }

            override fun onStart() {
                super.onStart()
                multiStateView.showMultiStateLoading()
            }
        })
        addSubscription(subs)
    }

    internal fun bindData(data: ProjPkgStuQueUnion?) {
        if (data == null) {
            // A null result is an empty state, not an error, so it offers no retry.
            multiStateView.showMultiStateText("无该学生相关做题信息～")
            return
        }
        multiStateView.hideMultiState()
        dateText.text = data.Date.friendlyString()
        // CorrectRate is a fraction that is scaled and truncated, so 0.856 becomes 85.6, then 85,
        // and shows as 85%.
        correctText.text = "作业正确率${(data.CorrectRate * 100).toInt()}%"
        queCntText.text = "${data.QuestionCnt}题"
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Adds an 8dp white gap between rows, with dip converting from dp to pixels for this
        // context.
        recyclerView.addItemDecoration(ItemDecorationLinearColor(recyclerView.context.dip(8), Color.WHITE))
        recyclerView.adapter = adapter
        // Replaces the adapter's list with this result's questions.
        adapter.replaceAll(data.QuestionList)
    }

}
