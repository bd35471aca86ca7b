/*
 * Shows the task tree screen for the gid and taskid taken from the launching URI. TreePresenter
 * loads the tree, and results come back through the TreeMvpView callbacks implemented here. The
 * presenter is attached in onCreate and detached in onDestroy. onStart posts a refresh that turns
 * on the swipe spinner and asks the presenter for data. renderTaskTree fills taskTree and rebuilds
 * a four-cell tally of red, yellow, green and black apples, and the nav button opens a detail URL
 * filled from a cached template.
 */
package ucux.app.dns.tree

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_tree.*

import ucux.app.R
import ucux.app.managers.uri.UriResolver
import ucux.entity.dns.TaskTreeDetail
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.lib.util.ViewUtil
import ucux.mgr.cache.AppDataCache

class TreeActivity : BaseActivityWithSkin(),TreeMvpView ,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Lazy, so the presenter is created on its first use, which is attachView in onCreate.
     */
    private val presenter by lazy { TreePresenter() }

    private var gid = -1L
    private var taskId= -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tree)
        applyThemeColorStatusBar()
        // Launching this activity without a data URI throws and ends the activity before any view
        // setup.
        if(intent.data==null)throw IllegalStateException("协议参数有误")
        // A missing query parameter becomes 0, while a non-numeric value makes toLong throw.
        gid = intent.data.getQueryParameter("gid")?.toLong() ?: 0
        taskId = intent.data.getQueryParameter("taskid")?.toLong() ?: 0
        // Four columns, so the four tally cells from BottomLayoutAdapter sit in one row.
        val manage= GridLayoutManager(this,4)
        appleContainer.layoutManager = manage
        presenter.attachView(this)
        ViewUtil.setColorSchemeResources(swipeLayout)
        // The pull-to-refresh gesture only starts when the tree itself cannot scroll further up.
        swipeLayout.setOnChildScrollUpListener { taskTree.canChildScrollUp() }
        val navMore = findViewById(R.id.navMore) as TextView
        val navBack = findViewById(ucux.bl.R.id.navBack) as TextView
        val navTitle = findViewById(ucux.bl.R.id.navTitle) as TextView
        navMore.text = "切换"
        navTitle.text = "任务树"
        navMore.setOnClickListener {
            val url = AppDataCache.instance().dnsTaskDetailUrl
            // Fills the {gid} and {taskid} placeholders; for example, gid 12 and taskId 5 turn
            // "…{gid}…{taskid}" into "…12…5".
            val newUrl = url.replace("{gid}", gid.toString()).replace("{taskid}", taskId.toString())
            UriResolver.resolver(context(), newUrl)
        }
        navBack.setOnClickListener {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen reloads the tree.
        autoRefresh()
    }

    override fun onSkinChanged() {
        super.onSkinChanged()
        applyThemeColorStatusBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private fun autoRefresh() {
        // The spinner is set by hand because setting isRefreshing does not notify the listener,
        // and onRefresh is then called directly.
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.postDelayed({
            swipeLayout.isRefreshing = true
            onRefresh()
        }, 300)
    }

    override fun onRefresh() {
           presenter.getTaskTreeDetailTree(gid,taskId)
    }

    /**
     * A null list refreshes the tree with null and leaves all four counts at 0; conditions of
     * TYPE_APPLE_NONE or unknown values are not counted. The array order red, yellow, green, black
     * must match appleResArray and the colours in bindValue.
     */
    override fun renderTaskTree(tasks: List<TaskTreeDetail>?) {
        taskTree.refresh(tasks?.toMutableList())
        taskTree.setGid(gid)
        var red = 0
        var yellow = 0
        var green = 0
        var black = 0
        tasks?.forEach {
            val subtasks = it.subTasks
            if (subtasks != null) {
                subtasks.forEach {
                    if (it.condition == AppleLeafAdapter.TYPE_APPLE_RED)
                        red++
                    else if (it.condition == AppleLeafAdapter.TYPE_APPLE_YELLOW)
                        yellow++
                    else if (it.condition == AppleLeafAdapter.TYPE_APPLE_GREEN)
                        green++
                    else if (it.condition == AppleLeafAdapter.TYPE_APPLE_BLACK)
                        black++
                }
            }
        }
        appleContainer.adapter=BottomLayoutAdapter(this, intArrayOf(red, yellow, green, black))
    }

    /**
     * Left empty because the spinner is already switched on by autoRefresh.
     */
    override fun showLoading(message: String?) {
    }

    override fun hideLoading() {
        // The spinner is cleared after a 500 ms delay rather than immediately.
        swipeLayout.postDelayed({
            swipeLayout.isRefreshing=false
        },500)
    }

    override fun showError(message: String?) {
        AppUtil.showExceptionMsg(this, message)
    }

    override fun context(): Context {
        return this
    }


    /**
     * Shows a fixed tally of four cells, each an apple icon with its count.
     */
    class BottomLayoutAdapter(private val context: Context,
                              private val numbers: IntArray) : RecyclerView.Adapter<BottomLayoutAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_tree_apple, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            if (holder != null) {
                holder.bindValue(position)
            }
        }

        override fun getItemCount(): Int {
            // Always 4, so numbers must hold at least four entries or bindValue throws.
            return 4
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val ivApple: ImageButton = itemView.findViewById(R.id.ivApple) as ImageButton
            private val tvAppleCount = itemView.findViewById(R.id.tvAppleCount) as TextView
            /**
             * Index order matches the red, yellow, green, black order of numbers.
             */
            private val appleResArray = intArrayOf(R.drawable.tree_apple_red, R.drawable.tree_apple_yellow, R.drawable.tree_apple_green, R.drawable.tree_apple_black)

            fun bindValue(position: Int) {
                ivApple.setImageResource(appleResArray[position])
                tvAppleCount.text = numbers[position].toString()
                // The positions are only 0 to 3 because getItemCount returns 4.
                when (position) {
                    0 -> tvAppleCount.setTextColor(Color.parseColor("#FFDF3B40"))
                    1 -> tvAppleCount.setTextColor(Color.parseColor("#FFDBAC34"))
                    2 -> tvAppleCount.setTextColor(Color.parseColor("#FF77DA33"))
                    3 -> tvAppleCount.setTextColor(Color.parseColor("#FF1F0A0A"))
                }
            }
        }
    }
}
