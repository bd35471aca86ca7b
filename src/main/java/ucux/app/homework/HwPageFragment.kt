/*
 * Shows one page image of a homework, chosen by the picture sequence id stored in the arguments,
 * and lays that page's checkpoint marks over the image once it has loaded. The homework is read on
 * demand from the parent fragment, and only when that parent is an HwDetailFragment; with any
 * other parent nothing is rendered. In read state, tapping a wrong checkpoint opens the coaching
 * screen through the parent. In complaint state, tapping a right checkpoint toggles it to mark
 * type 1, getComplainCheckPoints collects those ids, and restore returns to read state with fresh
 * marks.
 */
package ucux.app.homework

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.fenrovio.util.orDefault
import self.lucio.component.ui.widgets.CenterLayout
import ms.widget.CacheViewFragment
import ucux.app.R
import ucux.app.utils.PBIntentUtl
import ucux.core.integration.imageloader.ImageLoader
import ucux.core.model.ScanEntity
import ucux.core.model.ScanItem
import ucux.entity.homework.Homework
import ucux.entity.homework.HomeworkPage

/**
 * @describe 作业页面
 */
class HwPageFragment : CacheViewFragment() {

    companion object {
        @JvmField
        val ARG_PIC_SEQ_ID = "pic_seq_id"

        /**
         * The id travels in the arguments bundle so it survives fragment recreation; initViews
         * reads it back under the same key.
         */
        fun newInstance(picSeqId: Long): HwPageFragment {
            val args = Bundle()

            val fragment = HwPageFragment()
            args.putLong(ARG_PIC_SEQ_ID, picSeqId)
            fragment.arguments = args
            return fragment
        }

        private const val STATE_READ = 0
        private const val STATE_COMPLAINT = 1
    }

    lateinit var centerLayout: CenterLayout
    lateinit var image: ImageView
    lateinit var markViewContainer: MarkViewContainer
    lateinit var progressBar: ProgressBar

    /**
     * Holds -1 until initViews copies the argument in.
     */
    private var picSeqId: Long = -1L

    private var currentState: Int = STATE_READ

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_homework_page, container, false)
    }

    override fun initViews(view: View) {
        image = view.findViewById(easy.R.id.image) as ImageView
        centerLayout = view.findViewById(com.coinsight.xyq.R.id.centerLayout) as CenterLayout
        markViewContainer = view.findViewById(com.coinsight.xyq.R.id.markViewContainer) as MarkViewContainer
        progressBar = view.findViewById(R.id.progress) as ProgressBar
        // A missing key yields 0 here, not the field's initial -1.
        picSeqId = arguments.getLong(ARG_PIC_SEQ_ID, 0L)
        renderHomeworkPage()
    }

    /**
     * Task id of the parent's homework, or -1 when the parent is not an HwDetailFragment.
     */
    private val taskId: Long
        get() {
            val parent = parentFragment
            if (parent is HwDetailFragment) return parent.getHomework().taskid
            return -1L
        }

    private val homework: Homework?
        get() {
            val parent = parentFragment
            if (parent is HwDetailFragment) return parent.getHomework()
            return null
        }

    /**
     * Linear scan returning the first page whose picseqid matches; null when there is no homework
     * or no match.
     */
    private fun getHomeworkPage(picseqid: Long): HomeworkPage? {
        val hw = homework ?: return null
        for (page in hw.pagelist) {
            if (page.picseqid == picseqid) {
                return page
            }
        }
        return null
    }

    /**
     * Same scan as getHomeworkPage but returns the position, used as the viewer's starting page;
     * -1 when not found.
     */
    private fun getHomeworkPageIndex(picseqid: Long): Int {
        val hw = homework ?: return -1
        for (i in 0 until hw.pagelist.size) {
            if (hw.pagelist[i].picseqid == picseqid) {
                return i
            }
        }
        return -1
    }

    /**
     * Renders only while the fragment is attached, since rendering needs context and
     * parentFragment.
     */
    fun refreshHomeworkPage() {
        if (isAdded) renderHomeworkPage()
    }

    private fun renderHomeworkPage() {
        // When no page matches, no image is loaded and no listeners are attached.
        val page = getHomeworkPage(picSeqId)
        if (page != null) {
            ImageLoader.load(context, page.imgurl, object : ImageLoader.DrawableListener() {
                override fun onStart() {
                    super.onStart()
                    progressBar.visibility = View.VISIBLE
                }

                override fun onLoadFailed(e: Exception?) {
                    super.onLoadFailed(e)
                    progressBar.visibility = View.GONE
                }

                override fun onDrawableLoaded(drawable: Drawable?) {
                    progressBar.visibility = View.GONE
                    image.setImageDrawable(drawable)
                    val width = drawable?.intrinsicWidth.orDefault(1)
                    val height = drawable?.intrinsicHeight.orDefault(1)
                    // Aspect ratio is intrinsic width over height, e.g. a 1200 by 1600 drawable
                    // gives 0.75.
                    centerLayout.setAspectRatio(width.toFloat() / height.toFloat())
                    // Marks are set only after the image arrives, so they are placed over the
                    // sized layout.
                    val marks = Mark.convertToMarkList(page)
                    markViewContainer.setMarks(marks)
                }
            })
            markViewContainer.setOnMarkClickListener { markView ->
                val checkpoint = markView.mark.data as HomeworkPage.Checkpoint
                // In complaint state a wrong checkpoint (isright 0) cannot be toggled and the user
                // is told to give feedback on the coaching page; a right one switches between its
                // original type and type 1.
                if (currentState == STATE_COMPLAINT) {
                    if (checkpoint.isright == 0) {
                        Toast.makeText(context, "请到错题讲解页面进行反馈", Toast.LENGTH_SHORT).show()
                    } else {
                        if (markView.isChanged()) {
                            markView.restore()
                        } else {
                            markView.updateMarkType(1)
                        }
                    }
                } else if (currentState == STATE_READ) {
                    if (checkpoint.isright == 0) {    //错误题，跳转到错题讲解页
                        val parent = parentFragment
                        if (parent is HwDetailFragment) {
                            // Started from the parent with REQUEST_CODE_COACH so the result is
                            // delivered to the parent, passing the task id, homework state and
                            // answer time read from it.
                            parent.startActivityForResult(HwCoachActivity.newIntent(context, taskId, checkpoint.pointid, homeworkState, homeworkAnswerTime), HwDetailFragment.REQUEST_CODE_COACH)
                        }
                    }
                }
                true
            }
            // Tapping the container opens the image viewer over every page of the homework.
            markViewContainer.setOnClickListener {
                scanImages()
            }
            // Long clicks are consumed and do nothing.
            markViewContainer.setOnLongClickListener { true }
        }
    }

    private fun scanImages() {
        val hw = homework
        if (hw != null) {
            val entity = ScanEntity()
            entity.firstPosition = getHomeworkPageIndex(picSeqId)
            entity.isCanDel = false
            // Each page's image url fills both url fields, with a shared placeholder; deletion is
            // turned off.
            entity.items = hw.pagelist.map {
                ScanItem(R.drawable.ph_square_img, it.imgurl, it.imgurl, 0)
            }
            PBIntentUtl.runImageScan(context, entity)
        }
    }

    private val homeworkState: Int
        get() {
            val parent = parentFragment
            if (parent is HwDetailFragment) return parent.getHomework().state
            return -1
        }

    private val homeworkAnswerTime: Long
        get() {
            val parent = parentFragment
            if (parent is HwDetailFragment) return parent.getHomework().answertime
            return 0
        }

    fun showErrorMark() {
        markViewContainer.showErrorMark()
    }

    fun hideAllMark() {
        markViewContainer.hideAllMark()
    }

    fun showAllMark() {
        markViewContainer.showAllMark()
    }

    fun getComplainCheckPoints(): List<Long> {
        // Type 1 marks are those toggled in complaint state; their checkpoint ids are returned.
        return markViewContainer.getMarkByType(1).map { (it.data as HomeworkPage.Checkpoint).pointid }
    }

    fun enableComplaint() {
        currentState = STATE_COMPLAINT
    }

    fun restore() {
        currentState = STATE_READ
        // Rebuilding the marks from the page data discards every toggle made in complaint state.
        markViewContainer.setMarks(Mark.convertToMarkList(getHomeworkPage(picSeqId)))
    }
}
