/*
 * Base fragment that student and teacher question screens share: it loads one question's detail
 * and shows it. When the view is created, startLoading first asks the host activity, through
 * QuestionActionFragmentInteraction, for cached data at mIndex. If there is none, it subscribes to
 * the subclass's createDataTask on apiScheduler and hands the result back to the host for caching.
 * Binding fills in the stem and the type label, then passes the option area to the subclass. The
 * multi-state view switches between loading, error and content; its error states retry
 * startLoading when clicked. Subscriptions are released on detach, and the player helper follows
 * pause and destroy.
 */
package ucux.mdl.belmerex.ui.projpkg.question.share

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import com.fenrovio.util.orDefault

import rx.Observable

import ucux.core.net.base.apiScheduler
import ucux.core.util.getFriendlyMessage
import ucux.entity.sws.projpkg.ProjPkgQueBaseDetl
import ucux.frame.activity.base.BaseView
import ucux.frame.activity.base.BaseViewImpl
import ucux.frame.activity.base.impl.ISubscription
import ucux.frame.activity.base.impl.SubscriptionImpl
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.printDebug
import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.MultiStateInteraction
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.projpkg.question.student.StudentQuestionActionFragment
import ucux.mdl.belmerex.ui.projpkg.question.teacher.TeacherQuestionActionFragment
import ucux.mdl.belmerex.ui.share.player.AnalysisPlayerViewHelper
import ucux.mdl.belmerex.viewmodel.toAnalysisPlayerData

/**
 * 学生答题或教师做题共用base view
 */
abstract class QuestionActionBaseFragment<T : ProjPkgQueBaseDetl> : Fragment() {

    /**
     * Holds the loading, error and not-found states; if the layout's view is not a
     * MultiStateInteraction this is null and those state changes are skipped.
     */
    protected var multiStateView: MultiStateInteraction? = null
    protected var contentLayout: View? = null
    protected var mAnalysisPlayerHelper: AnalysisPlayerViewHelper? = null
    protected var mProPkgId: Long = 0
    protected var mIndex: Int = 0
    /**
     * Null when the host does not implement the interface; caching and the loading callbacks are
     * then skipped.
     */
    private var mInteraction: QuestionActionFragmentInteraction<T>? = null
    /**
     * Root view kept for the fragment's lifetime so that onCreateView can reuse it instead of
     * inflating again.
     */
    private var mView: View? = null
    /**
     * Collects API subscriptions so onDetach can release them together.
     */
    private val subsDelegate : ISubscription by lazy { SubscriptionImpl() }
    /**
     * Created on first use in initAnalysisView; context!! throws if the fragment is not attached
     * at that moment.
     */
    private val baseView: BaseView by lazy { BaseViewImpl(context!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written by newArgs.
        mProPkgId = arguments?.getLong("extra_data", 0L).orDefault()
        // Index is 1-based, matching the adapter, which passes position + 1.
        mIndex = arguments?.getInt("extra_data1", 1).orDefault()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mInteraction = context as? QuestionActionFragmentInteraction<T>
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
        // Wrapped so that a failing unsubscribe cannot crash detach.
        try {
            subsDelegate.onSubscriptionDetach()
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        mAnalysisPlayerHelper?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mAnalysisPlayerHelper?.onDestroy()
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A view cannot have two parents, so a reused root is first removed from its old container
        // before it is returned for re-adding.
        if (mView == null) {
            mView = inflater!!.inflate(R.layout.sws_fragment_question_action_base, container, false)
            multiStateView = mView?.findViewById<View>(R.id.multiStateView) as? MultiStateInteraction
            contentLayout = mView?.findViewById(R.id.contentLayout)
        } else {
            (mView?.parent as? ViewGroup)?.removeView(mView)
        }
        return mView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation; after the first successful load, the host cache lets this
        // skip the network.
        startLoading()
    }

    protected open fun startLoading(){
        val cacheData = mInteraction?.getQuestionData(mIndex)
        when(cacheData) {
            null -> {
                printDebug("无缓存数据，请求加载。" + mIndex,"QuestionActionBaseFragment")
                //无缓存数据，请求加载
                val subs = apiScheduler(createDataTask()).subscribe(object: ApiSubscriber<T?>(){
                    override fun onStart() {
                        super.onStart()
                        onLoadingData()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        onLoadingError(e)
                    }

                    override fun onNext(result: T?) {
                        super.onNext(result)
                        // The result goes to the host before binding, so recreating this page
                        // takes the cached branch; null results are reported too.
                        mInteraction?.onQuestionDataResult(mIndex,result)
                        onLoadingResult(result)
                    }
                })
                subsDelegate.addSubscription(subs)
            }
            else ->{
                printDebug("取得缓存数据成功" + mIndex,"QuestionActionBaseFragment")
                // The cached path skips onLoadingData, so no loading state is shown.
                onLoadingResult(cacheData)
            }
        }
    }

    protected open fun onLoadingData(){
        try {
            multiStateView?.showMultiStateLoading()
            contentLayout?.visibility = View.GONE
            mInteraction?.onQuestionDataLoading(mIndex)
        }catch (e:Throwable){
            e.printStackTrace()
            // The exception message is shown only while the activity is not finishing.
            activity?.let { if (!it.isFinishing) { AppUtil.showExceptionMsg(it,e) } }
        }
    }

    protected open fun onLoadingError(e: Throwable?){
        try {
            multiStateView?.showMultiStateText("加载失败，点击重新加载\n${e?.let { getFriendlyMessage(it) }}") {
                try {
                    startLoading()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }catch (e1:Throwable){
            e1.printStackTrace()
            activity?.let { if (!it.isFinishing) { AppUtil.showExceptionMsg(it,e1) } }
        }
    }

    private fun onLoadingResult(data: T?){
        when(data){
            // Null data means the question was not found; clicking the text retries the full load.
            null -> multiStateView?.showMultiStateText("未找到该题目信息，点击重新加载"){
                try {
                    startLoading()
                }catch (e:Throwable){
                    e.printStackTrace()
                }
            }
            else ->{
                multiStateView?.hideMultiState()
                contentLayout?.visibility = View.VISIBLE
                bindData(data)
            }
        }
    }

    /**
     * Needs onCreateView to have run, because mView!! is dereferenced below.
     */
    protected fun bindData(data:T){
        (mView?.findViewById<View>(R.id.sws_question_item_stem_content) as? TextView)?.text = data.stem
        (mView?.findViewById<View>(R.id.sws_question_item_type) as? TextView)?.text = when(data.questionType){
            1 -> "选择题"
            2 -> "多选题"
            3 -> "判断题"
            4 -> "填空题"
            else -> "其他"
        }
        bindOptContentData(data,mView!!.findViewById(R.id.optionContentLayout))
    }

    /**
     * 创建加载数据的task
     */
    abstract protected fun createDataTask(): Observable<T>

    /**
     * 绑定选项内容
     */
    abstract protected fun bindOptContentData(data:T, parent: ViewGroup)

    protected fun initAnalysisView(view: View, viewStubId: Int, data: ProjPkgQueBaseDetl){
        // Making the stub visible inflates its layout, so the helper can find the player views
        // inside view.
        view.findViewById<ViewStub>(viewStubId).visibility = View.VISIBLE
        mAnalysisPlayerHelper = AnalysisPlayerViewHelper(view, baseView)
        mAnalysisPlayerHelper?.bindData(data.toAnalysisPlayerData())
    }

    companion object {

        @JvmStatic
        fun newArgs(projId: Long,index: Int): Bundle {
            return Bundle().apply {
                putLong("extra_data", projId)
                putInt("extra_data1", index)
            }
        }

        @JvmStatic
        fun newStudentQuestionActionFragment(projId: Long,index: Int):StudentQuestionActionFragment {
            val fragment = StudentQuestionActionFragment()
            fragment.arguments = newArgs(projId,index)
            return fragment
        }

        @JvmStatic
        fun newTeacherQuestionActionFragment(projId: Long,index: Int):TeacherQuestionActionFragment {
            val fragment = TeacherQuestionActionFragment()
            fragment.arguments = newArgs(projId,index)
            return fragment
        }
    }
}
