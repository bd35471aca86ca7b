/*
 * Lets the user place marks on a homework image and attach a typed or recorded follow-up question
 * to each one, then submits them through the presenter. onViewCreated reads the point id and
 * ExplainDetail from the arguments. It loads the image, sizes the layout to the image's aspect
 * ratio and draws the existing marks. Callbacks from MarkViewContainer and the two mode buttons
 * drive setMode, which switches between the input and prompt areas. Typed text or a finished
 * recording becomes a type 7 or type 9 Mark. sendTextOrVoiceAsk gathers those marks for the
 * presenter, whose renderExplainDetail callback returns the result to the activity.
 */
package ucux.app.homework

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.fenrovio.util.orDefault

import java.io.File

import ms.widget.CacheViewFragment

import self.lucio.component.sweetdialog.SweetAlertDialog
import self.lucio.component.ui.widgets.CenterLayout

import ucux.app.R
import ucux.app.homework.VoiceRecordHelper
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.homework.Explain
import ucux.entity.homework.ExplainDetail
import ucux.frame.mvp.MvpView
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil

class HwAskFragment : CacheViewFragment(), HomeworkMvpView {

    /**
     * setMode compares its argument against these four values. Each value shows exactly one of
     * four views, and any other value hides all four.
     */
    private val MODE_INIT = 1
    private val MODE_TEXT = 2
    private val MODE_VOICE = 3
    private val MODE_COMPLETED = 4

    /**
     * The previous dialog is hidden first, so repeated calls never leave an earlier loading dialog
     * on screen.
     */
    override fun showLoading(pd_message: String?) {
        DialogUtil.hideDialog(loadingDialog)
        loadingDialog = AppUtil.showLoading(context, pd_message)
    }

    override fun hideLoading() {
        DialogUtil.hideDialog(loadingDialog)
    }

    override fun showError(message: String?) {
        AppUtil.showExceptionMsg(activity, message)
    }

    override fun context(): Context = context

    /**
     * Holds the current loading dialog so that hideLoading and the next showLoading can dismiss
     * it.
     */
    private var loadingDialog: Dialog? = null

    //点击的点Id
    private var pointId: Long = 0
    //作业讲解详情
    private lateinit var explainDetail: ExplainDetail

    companion object {
        const val ARG_EXPLAIN_DETAIL = "explain_detail"
        private const val ARG_POINT_ID = "pointId"


        /**
         * @return A new instance of fragment HwAskFragment.
         */
        fun newInstance(pointId: Long, explainDetail: ExplainDetail): HwAskFragment {
            // Both values go into the arguments bundle rather than fields. onViewCreated reads
            // them back under the same two keys.
            val fragment = HwAskFragment()
            val args = Bundle()
            args.putParcelable(ARG_EXPLAIN_DETAIL, explainDetail)
            args.putLong(ARG_POINT_ID, pointId)

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created lazily on first access, which happens in onCreate through attachView. It is detached
     * in onDestroy, so presenter callbacks arrive only between those two calls.
     */
    val presenter: HomeworkPresenter by lazy { HomeworkPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * INVISIBLE rather than GONE keeps each area's space in the layout. For example,
     * setMode(MODE_VOICE) shows only voiceInputLayout, and the text layout and both prompts stay
     * hidden.
     */
    private fun setMode(mode: Int) {
        this@HwAskFragment.view.findViewById<LinearLayout>(R.id.textInputLayout).visibility = if (mode == MODE_TEXT) View.VISIBLE else View.INVISIBLE
        this.view.findViewById<LinearLayout>(R.id.voiceInputLayout).visibility = if (mode == MODE_VOICE) View.VISIBLE else View.INVISIBLE
        this.view.findViewById<TextView>(R.id.tvPromptClick).visibility = if (mode == MODE_INIT) View.VISIBLE else View.INVISIBLE
        this.view.findViewById<TextView>(R.id.tvPromptSend).visibility = if (mode == MODE_COMPLETED) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_homework_ask, container, false)
    }

    override fun initViews(view: View?) {

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to 0 when there are no arguments.
        pointId = arguments?.getLong(ARG_POINT_ID).orDefault(0)
        explainDetail = arguments.getParcelable(ARG_EXPLAIN_DETAIL)
        // The listener runs once the image is loaded. Marks are therefore placed only after the
        // aspect ratio of CenterLayout has been set.
        ImageLoader.load(context, explainDetail.picinfos.imgurl, object : ImageLoader.DrawableListener() {
            override fun onDrawableLoaded(drawable: Drawable?) {
                this@HwAskFragment.view.findViewById<ImageView>(R.id.image).setImageDrawable(drawable)
                // A null drawable gives width and height of 1, so the ratio is 1. An 800×600 image
                // gives 800/600 ≈ 1.33.
                val width = drawable?.intrinsicWidth.orDefault(1)
                val height = drawable?.intrinsicHeight.orDefault(1)
                this@HwAskFragment.view.findViewById<CenterLayout>(R.id.centerLayout).setAspectRatio(width.toFloat() / height.toFloat())
                //加载标记信息
                val marks = Mark.convertToMarkList(explainDetail)
                this@HwAskFragment.view.findViewById<MarkViewContainer>(R.id.markViewContainer).setMarks(marks)
            }
        })

        val audioRecordHelper = VoiceRecordHelper(context)
        val pressToSpeakBtn = this.view.findViewById<AppCompatButton>(R.id.pressToSpeakBtn)
        // Recording events from the press-to-speak button are delivered to
        // AudioRecordStateCallback.
        audioRecordHelper.bindRecordView(pressToSpeakBtn, AudioRecordStateCallback())

        setMode(MODE_INIT)

        this.view.findViewById<AppCompatButton>(R.id.textModeBtn).setOnClickListener {
            setMode(MODE_TEXT)
        }

        this.view.findViewById<AppCompatButton>(R.id.voiceModeBtn).setOnClickListener {
            setMode(MODE_VOICE)
        }

        // When a new mark is being placed, the text input opens. Cancelling returns to the initial
        // prompt, and completing shows the send prompt.
        this.view.findViewById<MarkViewContainer>(R.id.markViewContainer).enableAddMarkManual()
        this.view.findViewById<MarkViewContainer>(R.id.markViewContainer).setMarkCallBack(object : MarkViewContainer.MarkCallback {

            override fun onAddMarkPrepared() {
                setMode(MODE_TEXT)
            }

            override fun onAddMarkCancel() {
                setMode(MODE_INIT)
            }

            override fun onAddMarkCompleted(mark: Mark) {
                setMode(MODE_COMPLETED)
            }
        })

        // The edit box is cleared before the mark is added. Whitespace-only input trims to an
        // empty string, which addTextMark ignores.
        this.view.findViewById<AppCompatButton>(R.id.btnSendText).setOnClickListener {
            val text = this.view.findViewById<AppCompatEditText>(R.id.editText).text.toString().trim()
            this.view.findViewById<AppCompatEditText>(R.id.editText).setText("")
            addTextMark(text)
        }

        //7: 文字标记, 9: 语音标记
        this.view.findViewById<MarkViewContainer>(R.id.markViewContainer).setOnMarkLongClickListener {
            // Only type 7 and 9 marks offer deletion. The listener returns true for every mark, so
            // the long click is consumed even when no prompt appears.
            val markView = it
            val mark = markView.mark
            if (mark.type == 7 || mark.type == 9) promptDeleteMark(markView)
            true
        }

    }

    /**
     * Deleting a mark removes its view, then asks the container to reorder the marks after the
     * deleted mark's exseqid. Reordering happens only when the mark's data is an Explain.
     */
    private fun promptDeleteMark(mark: MarkView) {
        AppUtil.showPromptMsg(context, "亲", "确定删除该点？", "取消", "删除", object : SweetAlertDialog.OnSweetClickListener {
            override fun onClick(sweetAlertDialog: SweetAlertDialog?) {
                sweetAlertDialog?.dismissWithAnimation()
                mark.deleteSelf()
                //标记被删除的order
                val data = mark.mark.data
                if (data is Explain)
                    view.findViewById<MarkViewContainer>(R.id.markViewContainer).reOrderAfter(data.exseqid)
            }
        })
    }

    /**
     * The Explain takes the container's addingOrder and addingCoordinate at the moment of the
     * call, with 1 as its second argument. Empty text adds nothing.
     */
    private fun addTextMark(text: String) {
        if (!TextUtils.isEmpty(text)) {
            val mark = Mark(7)
            mark.data = Explain(view.findViewById<MarkViewContainer>(R.id.markViewContainer).addingOrder, 1, text, view.findViewById<MarkViewContainer>(R.id.markViewContainer).addingCoordinate)
            view.findViewById<MarkViewContainer>(R.id.markViewContainer).addMark(mark)
        }
    }

    /**
     * A voice mark is added only if the path is non-empty and the file exists. Its Explain gets 2
     * as its second argument and the local path as content.
     */
    private fun addVoiceMark(localUrl: String) {
        if (!TextUtils.isEmpty(localUrl) && File(localUrl).exists()) {
            val mark = Mark(9)
            mark.data = Explain(view.findViewById<MarkViewContainer>(R.id.markViewContainer).addingOrder, 2, localUrl, view.findViewById<MarkViewContainer>(R.id.markViewContainer).addingCoordinate)
            view.findViewById<MarkViewContainer>(R.id.markViewContainer).addMark(mark)
        }
    }

    /**
     * Text marks come first, then voice marks. If there are none, a toast is shown and the
     * presenter is not called.
     */
    fun sendTextOrVoiceAsk() {
        val textList = view.findViewById<MarkViewContainer>(R.id.markViewContainer).getMarkByType(7).map {
            it.data as Explain
        }

        val voiceList = view.findViewById<MarkViewContainer>(R.id.markViewContainer).getMarkByType(9).map {
            it.data as Explain
        }

        val marks = ArrayList<Explain>()
        marks.addAll(textList)
        marks.addAll(voiceList)

        if (!marks.isEmpty()) {
            presenter.appendHomeworkAsk(pointId, marks)
        } else {
            Toast.makeText(context, "请先添加追问", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This is an inner class so it can reach the fragment's view, context and the addVoiceMark and
     * screen-flag helpers.
     */
    inner class AudioRecordStateCallback() : VoiceRecordHelper.VoiceRecordStateCallback {

        /**
         * The 14 frames are loaded on the first volume update, not when the callback is created.
         */
        private val micImages: Array<Drawable> by lazy {
            getVolumeDrawable(context)
        }

        //音量
        private fun getVolumeDrawable(context: Context): Array<Drawable> {
            return arrayOf<Drawable>(
                    ContextCompat.getDrawable(context, R.drawable.record_animate_01),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_02),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_03),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_04),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_05),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_06),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_07),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_08),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_09),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_10),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_11),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_12),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_13),
                    ContextCompat.getDrawable(context, R.drawable.record_animate_14))
        }

        /**
         * The level indexes the 14-frame array directly: 0 shows record_animate_01 and 13 shows
         * record_animate_14.
         */
        override fun notifyVolumeLevel(level: Int) {
            view.findViewById<ImageView>(R.id.micImage).setImageDrawable(micImages[level])
        }

        @SuppressLint("SetTextI18n")
        override fun notifyMillisUntilFinished(millisUntilFinished: Long, maxMilliseconds: Long) {
            val time = view.findViewById<TextView>(R.id.recordingTime)
            // Elapsed time is maximum minus remaining, divided by 1000 in integer arithmetic. For
            // example, 60000 − 45500 = 14500, which shows 14 seconds.
            time.text = "已录音" + (maxMilliseconds - millisUntilFinished) / 1000 + "\""
        }

        /**
         * The screen stays on while recording. The fail, cancel and finish callbacks each clear
         * the flag and hide the recording container.
         */
        override fun onRecordStart() {
            keepScreenOn()
            view.findViewById<RelativeLayout>(R.id.recordingContainer).visibility =
                    View.VISIBLE
            view.findViewById<TextView>(R.id.recordingHint).text =
                    getString(R.string.move_up_to_cancel)
            // A transparent colour removes the background that the release-to-cancel hint sets.
            view.findViewById<TextView>(R.id.recordingHint).setBackgroundColor(Color.TRANSPARENT)
        }

        override fun onRecordFail(e: Exception) {
            cancelScreenOn()
            view.findViewById<RelativeLayout>(R.id.recordingContainer).visibility =
                    View.INVISIBLE
            // Unlike the cancel callback, this always shows a toast, using a fixed string
            // resource.
            Toast.makeText(context, R.string.recoding_fail, Toast.LENGTH_SHORT)
            .show()
        }

        override fun onRecordCancel(message: String?) {
            cancelScreenOn()
            view.findViewById<RelativeLayout>(R.id.recordingContainer).visibility =
                    View.INVISIBLE
            // A null or empty message cancels silently.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT)
                .show()
            }
        }

        override fun onRecordFinish(audioDirPath: String, fileName: String?) {
            cancelScreenOn()
            view.findViewById<RelativeLayout>(R.id.recordingContainer).visibility =
                    View.INVISIBLE
            // The directory and file name are joined into an absolute path. addVoiceMark drops it
            // if no file exists there.
            addVoiceMark(File(audioDirPath, fileName).absolutePath)
        }

        /**
         * Shown while the finger is in the cancel area. It sets a background that
         * onMoveUpToCancelHint and onRecordStart clear again.
         */
        override fun onReleaseToCancelHint() {
            view.findViewById<TextView>(R.id.recordingHint).text =
                    getString(R.string.release_to_cancel)
            view.findViewById<TextView>(R.id.recordingHint)
            .setBackgroundResource(R.drawable.recording_text_hint_bg)
        }

        override fun onMoveUpToCancelHint() {
            view.findViewById<TextView>(R.id.recordingHint).text =
                    getString(R.string.move_up_to_cancel)
            view.findViewById<TextView>(R.id.recordingHint).setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * The detail is returned to the calling activity under the same ARG_EXPLAIN_DETAIL key with
     * RESULT_OK, and the activity is then finished.
     */
    override fun renderExplainDetail(explainDetail: ExplainDetail?) {
        val intent = Intent()
        intent.putExtra(ARG_EXPLAIN_DETAIL, explainDetail)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * 保持屏幕为常亮状态
     */
    private fun keepScreenOn() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Undoes keepScreenOn. It is called at the end of every recording, whether it fails, is
     * cancelled or finishes.
     */
    private fun cancelScreenOn() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
