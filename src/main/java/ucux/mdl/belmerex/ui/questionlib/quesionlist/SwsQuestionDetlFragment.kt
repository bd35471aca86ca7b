/*
 * Shows the details of a single question, identified by an id kept in the fragment arguments under
 * "extra_data". The id is read in onCreate, or replaced later through refresh. startRequestData
 * then loads the question and drives the multi-state view through loading, error, empty and
 * content states. On success, bindData fills the stem and option holder, the answer, the analysis
 * player and the info labels. It also tags navMore with the QuestionVM, which onClick later hands
 * to the host through SwsQuestionDetlInteraction. Close and add clicks reach the host only if it
 * implements that interface.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.util.orDefault

import kotlin.jvm.JvmStatic

import ucux.core.app.CoreApp
import ucux.core.net.base.apiScheduler
import ucux.entity.sws.question.QuestionDetl
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.app.getFriendlyMessage
import ucux.mdl.common.widget.MultiStateInteraction
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.ui.questionlib.vh.QuestionStemInfoSelectableChoiceVH
import ucux.mdl.belmerex.ui.share.player.AnalysisPlayerViewHelper
import ucux.mdl.belmerex.viewmodel.toAnalysisPlayerData
import ucux.mdl.belmerex.viewmodel.quesion.toQuestionVM
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

class SwsQuestionDetlFragment : UxFragment(), View.OnClickListener {

    /**
     * Id of the question to show; -1 means no id was supplied. Responses are matched against this
     * value, so changing it invalidates any request still in flight.
     */
    private var mRefResId: Long = -1L

    private lateinit var multiStateView: MultiStateInteraction

    private lateinit var navMore: TextView

    private var mInteraction: SwsQuestionDetlInteraction? = null

    private lateinit var questionStemWithOptionVH: QuestionStemInfoSelectableChoiceVH

    /**
     * Created on first use from the fragment's root view. If it is first touched while the view is
     * null, the !! throws.
     */
    private val mAnalysisPlayerHelper: AnalysisPlayerViewHelper by lazy {
        AnalysisPlayerViewHelper(view!!, baseView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing Bundle or missing key both end up as -1.
        mRefResId = arguments?.getLong("extra_data", -1).orDefault(-1)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the interface leaves mInteraction null, so close and add
        // clicks then do nothing.
        if (context is SwsQuestionDetlInteraction)
            mInteraction = context
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun onPause() {
        super.onPause()
        // Errors are swallowed here and in onDestroy, including a failed first creation of the
        // lazy helper when no view exists.
        try {
            mAnalysisPlayerHelper.onPause()
        } catch (ex: Throwable) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mAnalysisPlayerHelper.onDestroy()
        } catch (ex: Throwable) {}
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_question_detl, container, false)
    }

    override fun initViews(view: View?) {
        view!!.findViewById<View>(R.id.navBack).setOnClickListener(this)
        (view.findViewById(R.id.navTitle) as TextView).text = "题目详情"
        navMore = view.findViewById(R.id.navMore) as TextView
        navMore.setOnClickListener(this)
        navMore.text = "加入备课包"
        // Stays hidden until bindData has a question to attach to it.
        navMore.visibility = View.GONE

        multiStateView = view.findViewById(R.id.multiStateView) as MultiStateInteraction

        questionStemWithOptionVH = QuestionStemInfoSelectableChoiceVH(view) {
        }

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startRequestData()
    }

    override fun onClick(v: View?) {
        val ctx = context
        try {
            when (v?.id) {
                R.id.navBack -> mInteraction?.onSwsQuestionDetlCloseClick()
                R.id.navMore -> {
                    // The tag is set only by bindData, so a tap before any successful load passes
                    // nothing to the host.
                    val data = v?.getTag(R.id.tag_data) as? QuestionVM
                    if (data != null)
                        mInteraction?.onSwsQuestionDetlAddPrePkg(data)
                }
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    fun refresh(refResId: Long) {
        val ctx = context
        try {
            // Re-requesting the same id is a no-op. Otherwise the new id is also written to the
            // arguments, so onCreate reads it back if the fragment is recreated.
            if (mRefResId != refResId) {
                mRefResId = refResId
                if (arguments == null)
                    arguments = newArgs(refResId)
                else
                    arguments.putLong("extra_data", refResId)
                startRequestData()
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    /**
     * Each call adds a new subscription. Repeated retries or refreshes can overlap; a response for
     * an id other than the current one is ignored, otherwise whichever finishes last decides what is shown.
     */
    internal fun startRequestData() {
        // The id captured at call time lets each callback discard results once refresh has moved
        // to another id. For example, a response for 5 arriving after refresh(7) is dropped.
        val requestId = mRefResId
        val subs = SwsCommonApi.getQuestionDetl(requestId).apiScheduler().subscribe(object : ApiSubscriber<QuestionDetl?>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                if (requestId != mRefResId)
                    return
                // tapping the message retries the request
                multiStateView.showMultiStateText("获取题目详情失败，点击重新加载\n${e?.getFriendlyMessage()}") {
                    startRequestData()
                }
            }

            override fun onNext(result: QuestionDetl?) {
                super.onNext(result)
                if (requestId != mRefResId)
                    return
                // A successful call with a null body is shown as "not found", not as an error, and
                // offers no retry.
                if (result == null)
                    multiStateView.showMultiStateText("未找到该题目信息")
                else {
                    multiStateView.hideMultiState()
                    bindData(result)
                }

            }
            override fun onStart() {
                super.onStart()
                // Hides the add action so a previous question cannot be added while the new one
                // loads.
                navMore.visibility = View.GONE
                multiStateView.showMultiStateLoading()
            }
        })
        // The subscription is not kept here; it is handed to subsDelegate from the base class.
        subsDelegate.addSubscription(subs)
    }

    internal fun bindData(data: QuestionDetl) {
        val questionVM = data.toQuestionVM()
        // The tag and the visible state are set together, so whenever navMore is visible, a tap
        // has a QuestionVM to send.
        navMore.visibility = View.VISIBLE
        navMore.setTag(R.id.tag_data, questionVM)
        questionStemWithOptionVH.bindData(questionVM)
        questionStemWithOptionVH.checkImage.visibility = View.GONE
        (view!!.findViewById(R.id.answerText) as TextView).text = questionVM.getAnswerOptionContentString()
        mAnalysisPlayerHelper.bindData(data.toAnalysisPlayerData())
        (view!!.findViewById(R.id.subjectText) as TextView).text = data.SubjectName
        (view!!.findViewById(R.id.gradeText) as TextView).text = data.PopGradeName
        (view!!.findViewById(R.id.txText) as TextView).text = when(questionVM.questionType) {
            // Question types 1 to 4 get fixed labels; any other value, including 0 or a negative
            // one, shows the fallback label.
            1 -> "选择题"
            2 -> "多选题"
            3 -> "判断题"
            4 -> "填空题"
            else -> "其他"
        }
        (view!!.findViewById(R.id.lyText) as TextView).text = data.Source
        (view!!.findViewById(R.id.jfText) as TextView).text = data.TextBookName
    }

    companion object {

        /**
         * Uses the same "extra_data" key that onCreate and refresh read.
         */
        @JvmStatic
        fun newArgs(refResId: Long): Bundle {
            val data = Bundle()
            data.putLong("extra_data", refResId)
            return data
        }

        /**
         * The only construction path that supplies an id. A fragment built without arguments
         * starts with -1.
         */
        @JvmStatic
        fun newInstance(refResId: Long): SwsQuestionDetlFragment {
            val frg = SwsQuestionDetlFragment()
            frg.arguments = newArgs(refResId)
            return frg
        }
    }
}
