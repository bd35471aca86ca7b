/*
 * Shows one sub-task's details in a small popup placed beside a tapped point, with a bubble
 * background whose corner points back at that point. The caller chains subTask(), gid(),
 * taskNoId() and layout() before showing it. onCreateView builds a student or teacher layout from
 * mTypeID and records the screen size and the navBar top. onActivityCreated then picks a screen
 * quadrant, measures the view and positions the window. Task data survives recreation through the
 * saved-state bundle, and a tap on the detail text opens a URL built from a cached template.
 */
package ucux.app.dns.tree

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import java.util.Date

import kotlin.math.ceil

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject

import ucux.app.R
import ucux.app.managers.uri.UriResolver
import ucux.entity.dns.TaskTreeDetail
import ucux.mgr.cache.AppDataCache

class AppleClickDialog : DialogFragment(), View.OnClickListener {
    /**
     * Anchor point in window pixels, set by layout(). If layout() is never called it stays 0,0,
     * which falls in the top-left quadrant.
     */
    private var anchorViewCenterX: Int = 0
    private var anchorViewCenterY: Int = 0
    private var screenWidth: Int = 0 //屏幕宽度
    private var screenHeight: Int = 0 //屏幕高度
    /**
     * Window y of the navBar's top. It stays 0 when that view is not found, because the location
     * array starts zeroed.
     */
    private var statusBarHeight: Int = 0

    private lateinit var taskInfo: TaskTreeDetail.SubTask

    private var gid: Long = 0
    private var taskNoId: Long = 0

    /**
     * Each builder setter returns this so calls chain. taskInfo is lateinit, so subTask() must run
     * before onCreateView or reading it throws.
     */
    fun subTask(taskInfo: TaskTreeDetail.SubTask): AppleClickDialog {
        this.taskInfo = taskInfo
        return this
    }

    fun gid(gid: Long): AppleClickDialog {
        this.gid = gid
        return this
    }

    fun taskNoId(taskNoId: Long): AppleClickDialog {
        this.taskNoId = taskNoId
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates (rotation, process restore) reads back what the builder set.
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            taskInfo = savedInstanceState.getString("extra_data").toObject(TaskTreeDetail.SubTask::class.java)!!
            gid = savedInstanceState.getLong("gid")
            taskNoId = savedInstanceState.getLong("taskNoId")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // taskInfo is stored as JSON so onCreate can rebuild the object with toObject.
        outState.putString("extra_data", taskInfo.toJson())
        outState.putLong("gid", gid)
        outState.putLong("taskNoId", taskNoId)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // taskInfo is set through subTask() before the view is created, or read back in onCreate.
        // Any member type other than student gets the teacher layout.
        val view = if (taskInfo.mTypeID == MEMBER_TYPE_STUDENT) getStudentView(inflater, container)
        else getTeacherView(inflater, container)
        // The safe calls skip the listener when the inflated layout has no view with that id.
        val tvTaskDetail = view.findViewById<TextView>(R.id.tvTaskDetail)
        tvTaskDetail?.setOnClickListener(this)
        val btnClose = view.findViewById<ImageButton>(R.id.btnClose)
        btnClose?.setOnClickListener(this)

        // The screen size feeds both the quadrant choice in onActivityCreated and the half-screen
        // width cap in anchorDialog.
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels

        val location = IntArray(2)
        activity!!.findViewById<View>(ucux.bl.R.id.navBar)?.getLocationInWindow(location)
        statusBarHeight = location[1]
        return view
    }

    private fun getTeacherView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val view = inflater!!.inflate(R.layout.dialog_tree_apple_teac, container, false)
        val tvTaskStatus = view.findViewById<View>(R.id.tvTaskStatus) as TextView
        val tvTaskDesc = view.findViewById<View>(R.id.tvTaskDesc) as TextView
        val layoutProgress = view.findViewById<View>(R.id.layoutProgress) as ViewGroup
        val tvRecCnt = view.findViewById<View>(R.id.tvRecCnt) as TextView
        val tvComCnt = view.findViewById<View>(R.id.tvComCnt) as TextView
        val tvPercent = view.findViewById<View>(R.id.tvPercent) as TextView

        // st picks the status text: -2 expired, -1 unpublished, 1 or 2 a countdown. Any other
        // value leaves the layout's default text and visibility.
        when (taskInfo.st) {
            -2 -> {
                tvTaskStatus.text = "已过期"
                layoutProgress.visibility = View.GONE
                tvTaskDesc.visibility = View.VISIBLE
                tvTaskDesc.text = taskInfo.score ?: ""
            }
            -1 -> {
                tvTaskStatus.text = "未发布"
                layoutProgress.visibility = View.GONE
                tvTaskDesc.visibility = View.VISIBLE
                tvTaskDesc.text = taskInfo.score ?: ""
            }
            1, 2 -> {
                tvTaskStatus.text = getTaskDateString()
                // Receive and submit counts appear only once at least one submission exists.
                // Otherwise the score text fills the description.
                if (taskInfo.comCnt != 0) {
                    layoutProgress.visibility = View.VISIBLE
                    tvTaskDesc.visibility = View.GONE
                    tvRecCnt.text = String.format("接收 %d", taskInfo.recCnt)
                    tvComCnt.text = String.format("提交 %d", taskInfo.comCnt)
                } else {
                    layoutProgress.visibility = View.GONE
                    tvTaskDesc.visibility = View.VISIBLE
                    tvTaskDesc.text = taskInfo.score ?: ""
                }
            }
        }
        // A zero recCnt is guarded against, giving 0 instead of dividing by zero. For example,
        // recCnt 40 and comCnt 13 give 32.5, shown as "32.50 %". The percent is set in every st
        // branch, even when the progress layout is hidden.
        val percent = if (taskInfo.recCnt == 0) 0f else taskInfo.comCnt.toFloat() / taskInfo.recCnt * 100
        tvPercent.text = String.format("%.2f %%", percent)
        return view
    }

    private fun getStudentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val view = inflater!!.inflate(R.layout.dialog_tree_apple_stud, container, false)
        val tvLabel = view.findViewById<View>(R.id.tvLabel) as TextView
        val tvTaskDesc = view.findViewById<View>(R.id.tvTaskDesc) as TextView
        val layoutScore = view.findViewById<View>(R.id.layoutScore) as ViewGroup
        val tvScoreDesc = view.findViewById<View>(R.id.tvScoreDesc) as TextView
        val tvScoreNum = view.findViewById<View>(R.id.tvScoreNum) as TextView
        // A graded apple shows the score with a grade word matching its colour. An ungraded one
        // shows a comment label or the countdown instead.
        if (taskInfo.condition != AppleLeafAdapter.TYPE_APPLE_NONE) {
            tvTaskDesc.visibility = View.GONE
            layoutScore.visibility = View.VISIBLE
            tvLabel.text = "评价"
            tvScoreNum.text = taskInfo.score ?: ""
            when (taskInfo.condition) {
                AppleLeafAdapter.TYPE_APPLE_RED -> tvScoreDesc.text = "优"
                AppleLeafAdapter.TYPE_APPLE_YELLOW -> tvScoreDesc.text = "良"
                AppleLeafAdapter.TYPE_APPLE_GREEN -> tvScoreDesc.text = "中"
                AppleLeafAdapter.TYPE_APPLE_BLACK -> tvScoreDesc.text = "差"
            }
        } else {
            tvTaskDesc.visibility = View.VISIBLE
            layoutScore.visibility = View.GONE
            tvLabel.text = if (taskInfo.isIsCommit) "点评" else getTaskDateString()
            tvTaskDesc.text = taskInfo.score ?: ""
        }
        return view
    }

    /**
     * Days are rounded up. An end 36 hours away gives 1.5, shown as 2 days. A null endDate counts
     * as time 0, so the task reads as ended. An interval of exactly 0 shows 0 days.
     */
    private fun getTaskDateString(): String {
        val endTime = taskInfo.endDate?.time ?: 0L
        val interval = endTime - Date().time
        if (interval < 0) return "任务已结束"
        val day: Int = ceil(interval.toDouble() / (24 * 60 * 60 * 1000)).toInt()
        return String.format("任务倒计时%d天", day)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature must come before super.onActivityCreated, which gives the dialog its
        // content. Android rejects a feature request made after content is set. The zero-colour
        // drawable is transparent, so only the bubble background shows.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(0))

        //设置弹窗的坐标位置
        val p = dialog.window!!.attributes
        // With LEFT|TOP gravity, x and y become pixel offsets from the top-left corner.
        p.gravity = Gravity.LEFT or Gravity.TOP
        // The popup opens toward the screen centre. For example, on a 1080x1920 screen an anchor
        // at (300, 500) is upper-left, so the dialog goes right of and below it.
        when {
            anchorViewCenterX < screenWidth / 2 -> when {
                anchorViewCenterY < screenHeight / 2 -> // 左上  锚点在右下
                    anchorDialog(LOCATION_RIGHT_BOTTOM, p)
                else -> // 左下 锚点在右上
                    anchorDialog(LOCATION_RIGHT_TOP, p)
            }
            else -> when {
                anchorViewCenterY < screenHeight / 2 -> // 右上 锚点在左下
                    anchorDialog(LOCATION_LEFT_BOTTOM, p)
                else -> // 右下 锚点在左上
                    anchorDialog(LOCATION_LEFT_TOP, p)
            }
        }
        // The window size comes from the measure call inside anchorDialog, so anchorDialog must
        // run before these lines.
        p.width = this.view!!.measuredWidth
        p.height = this.view!!.measuredHeight
        dialog.window.attributes = p
        dialog.setCancelable(true)
        this.dialog.setCanceledOnTouchOutside(true)
    }

    /**
     * The ratios choose a point inside the anchor view. An anchor at (100, 200) sized 80x60 with
     * ratios 0.5, 0.5 gives (140, 230).
     */
    fun layout(anchor: View, centerRatioX: Float, centerRatioY: Float): AppleClickDialog {
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        anchorViewCenterX = (location[0] + anchor.width * centerRatioX).toInt()
        anchorViewCenterY = (location[1] + anchor.height * centerRatioY).toInt()
        return this
    }

    /**
     * Each case sets the bubble background for that side and measures the view. The width is fixed
     * at min(170dp, half the screen); the height is capped only by (1 shl 29) - 1, the largest
     * size a MeasureSpec holds. x and y are then set so the matching corner of the dialog lands on
     * the anchor.
     */
    private fun anchorDialog(locType: Int, windowParams: WindowManager.LayoutParams) {
        when (locType) {
            LOCATION_LEFT_TOP -> {
                this.view!!.setBackgroundResource(R.drawable.tree_dialog_lt)
                this.view!!.measure(View.MeasureSpec.makeMeasureSpec(Math.min(dip2px(170f), screenWidth / 2), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST))
                // For example, an anchor y of 800, a measured height of 300 and a statusBarHeight
                // of 75 give a y of 425.
                windowParams.x = anchorViewCenterX - this.view!!.measuredWidth
                windowParams.y = anchorViewCenterY - this.view!!.measuredHeight - statusBarHeight
            }
            LOCATION_LEFT_BOTTOM -> {
                this.view!!.setBackgroundResource(R.drawable.tree_dialog_lb)
                this.view!!.measure(View.MeasureSpec.makeMeasureSpec(Math.min(dip2px(170f), screenWidth / 2), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST))
                windowParams.x = anchorViewCenterX - this.view!!.measuredWidth
                windowParams.y = anchorViewCenterY - statusBarHeight
            }
            LOCATION_RIGHT_TOP -> {
                this.view!!.setBackgroundResource(R.drawable.tree_dialog_rt)
                this.view!!.measure(View.MeasureSpec.makeMeasureSpec(Math.min(dip2px(170f), screenWidth / 2), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST))
                windowParams.x = anchorViewCenterX
                windowParams.y = anchorViewCenterY - this.view!!.measuredHeight - statusBarHeight
            }
            LOCATION_RIGHT_BOTTOM -> {
                this.view!!.setBackgroundResource(R.drawable.tree_dialog_rb)
                this.view!!.measure(View.MeasureSpec.makeMeasureSpec(Math.min(dip2px(170f), screenWidth / 2), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST))
                windowParams.x = anchorViewCenterX
                windowParams.y = anchorViewCenterY - statusBarHeight

            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 170dp at density 3.0
     * gives 510.
     */
    private fun dip2px(dipValue: Float): Int {
        val scale = context!!.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    private var cancelListener: ((dialog: DialogFragment) -> Unit)? = null
    private var confirmListener: ((dialog: DialogFragment) -> Unit)? = null

    /**
     * 设置取消按钮点击事件
     */
    fun setCancelClickListener(cancelListener: ((dialog: DialogFragment) -> Unit)?): AppleClickDialog {
        this.cancelListener = cancelListener
        return this
    }

    /**
     * 设置确定按钮点击事件
     */
    fun setConfirmClickListener(confirmListener: ((dialog: DialogFragment) -> Unit)?): AppleClickDialog {
        this.confirmListener = confirmListener
        return this
    }

    /**
     * The student URL also fills {gid}, while the teacher URL fills only {tasknoid} and {mtype}.
     * Any other member type opens nothing, yet the dialog still closes.
     */
    override fun onClick(v: View?) {
        when {
            v!!.id == R.id.tvTaskDetail -> {
                if (taskInfo.mTypeID == MEMBER_TYPE_STUDENT) {
                    val url = AppDataCache.instance().dnsSubTaskDetailUrlStu
                            .replace("{tasknoid}", taskNoId.toString())
                            .replace("{mtype}", taskInfo.mTypeID.toString())
                            .replace("{gid}", gid.toString())
                    UriResolver.resolver(context!!, url)
                } else if (taskInfo.mTypeID == MEMBER_TYPE_TEACHER) {
                    val url = AppDataCache.instance().dnsSubTaskDetailUrlTeac
                            .replace("{tasknoid}", taskNoId.toString())
                            .replace("{mtype}", taskInfo.mTypeID.toString())
                    UriResolver.resolver(context!!, url)
                }
                dismiss()
            }
            v.id == R.id.btnClose -> dismiss()
        }
    }

    companion object {
        // 定义弹框的位置
        const val LOCATION_LEFT_TOP = 0
        const val LOCATION_LEFT_BOTTOM = 1
        const val LOCATION_RIGHT_TOP = 2
        const val LOCATION_RIGHT_BOTTOM = 3

        /**
         * Compared against SubTask.mTypeID to choose the layout and the detail URL.
         */
        const val MEMBER_TYPE_TEACHER = 51
        const val MEMBER_TYPE_STUDENT = 53
    }
}
