/*
 * Shows a list of SubApp entries as a full-screen dialog with a three-column grid over a blurred
 * snapshot of the hosting activity's content view. newInstance serializes the list to JSON in the
 * arguments, and onCreateView inflates the layout once and decodes that list into the adapter.
 * onActivityCreated then removes the title and stretches the window, and onViewCreated paints the
 * blur. Tapping a cell hands its SubApp to SubAppBiz, clears unread state when that call returns
 * true, and closes the dialog. The inflated view is kept for reuse and detached from its old
 * parent when the view is destroyed.
 */
package ucux.mdl.subapp

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationGrid
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObjectList

import jp.wasabeef.blurry.Blurry

import ucux.app.R
import ucux.app.biz.SubAppBiz
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.common.SubApp
import ucux.frame.util.AppUtil
import ucux.res.ResConfig

class SubAppFoldDetailUI : DialogFragment() {


    private lateinit var mExitBtn: View
    private lateinit var mGridAdapter: MyAdapter

    private lateinit var mBackGroupImageView: ImageView
    /**
     * Builds nothing when ctx is null, so mContentView stays uninitialized in that case.
     */
    private fun initContentView(ctx: Context?, inflater: LayoutInflater, container: ViewGroup?) {
        ctx?.apply {
            mContentView = inflater.inflate(R.layout.sub_app_fragment_fold_detail, container, false) as ViewGroup
            mBackGroupImageView = mContentView.findViewById<View>(R.id.bgView) as ImageView
            mExitBtn = mContentView.findViewById(R.id.closeBtn)
            mExitBtn.setOnClickListener { dismiss() }

            mGridView = mContentView.findViewById<View>(R.id.gridView) as RecyclerView

            val spanCount = 3
            mGridView.layoutManager = GridLayoutManager(ctx, spanCount)

            // The 32dp spacing is split so each grid side gets half as padding while the
            // decoration gets the full size between cells; at a density of 2 that is 64px, giving
            // 32px left and right padding.
            val spaceSize = mGridView.context.dip(32)
            mGridView.setPadding(spaceSize / 2, mGridView.paddingTop, spaceSize / 2, mGridView.paddingBottom)

            val itemDecoration = ItemDecorationGrid.Builder().setSpanCount(spanCount)
                    .setSpaceSize(spaceSize)
                    .setDividerColor(Color.TRANSPARENT)
                    .build()
            mGridView.addItemDecoration(itemDecoration)

            // Throws when arguments are absent or the JSON decodes to null, so the dialog has to
            // be created through newInstance.
            val dataList = arguments!!.getString(EX_DATA).toObjectList(SubApp::class.java)!!

            // One listener serves every cell; the position is looked up from the clicked view at
            // click time, not captured at bind time.
            mGridAdapter = MyAdapter(this, dataList, View.OnClickListener {
                try {
                    val position = mGridView.getChildAdapterPosition(it)
                    val data = mGridAdapter.getItem(position)
                    // Unread state is cleared only when this returns true; any exception skips
                    // dismiss and is printed and shown to the user instead.
                    val changed = SubAppBiz.onSubAppClick(context, data)
                    if (changed) {
                        SubAppBiz.clearSubAppUnread(data)
                    }
                    dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    AppUtil.showExceptionMsg(this, e)
                }
            })
            mGridView.adapter = mGridAdapter

        }
    }


    internal lateinit var mContentView: ViewGroup

    internal lateinit var mGridView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view built on first creation is reused, so the grid and adapter keep their state
        // when the view is recreated.
        if (!this::mContentView.isInitialized)
            initContentView(context, inflater!!, container)

        return mContentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        //设置无标题
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)

        //使背景全屏
        dialog.window!!.apply {
            // Zero decor padding, a transparent background and MATCH_PARENT width and height let
            // the layout and its blurred image cover the whole screen.
            decorView.setPadding(0, 0, 0, 0)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            //设置宽高
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {

            // Blurs a capture of the activity content, downsampled by 3 with radius 20, into the
            // background image; on failure the error is only printed and the background stays
            // unblurred.
            activity.findViewById<View>(android.R.id.content)?.apply {
                Blurry.with(context).sampling(3).radius(20).capture(this).into(mBackGroupImageView)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Detaching the kept view lets the next onCreateView return it and have it added to a new
     * container.
     */
    override fun onDestroyView() {
        (mContentView.parent as? ViewGroup)?.removeView(mContentView)
        super.onDestroyView()
    }


    /**
     * Binds one SubApp's icon, with ResConfig.DEF_SUB_APP as the default image, and name into a
     * cell, attaching the shared click listener once at creation.
     */
    private class MyVH(itemView: View, onClick: View.OnClickListener? = null) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.iconView) as ImageView
        private val nameView: TextView = itemView.findViewById(R.id.nameView) as TextView
        private var mData: SubApp? = null

        init {
            itemView.setOnClickListener(onClick)
        }

        fun bindValue(data: SubApp) {
            mData = data

            iconView.loadImageUrl(data.icon, ResConfig.DEF_SUB_APP)
            nameView.text = data.name
        }
    }

    private class MyAdapter : QuickRecycleAdapter<SubApp, MyVH> {

        private var onItemViewClick: View.OnClickListener? = null

        constructor(ctx: Context, onItemViewClick: View.OnClickListener? = null) : super(ctx) {
            this.onItemViewClick = onItemViewClick
        }

        /**
         * This constructor is the one used here; both only store the click listener besides what
         * super receives.
         */
        constructor(ctx: Context, datas: List<SubApp>, onItemViewClick: View.OnClickListener? = null) : super(ctx, datas) {
            this.onItemViewClick = onItemViewClick
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyVH {
            return MyVH((mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.adapter_sub_app_fold_item, parent, false), onItemViewClick)
        }

        override fun onBindViewHolder(holder: MyVH?, position: Int) {
            // A null holder is skipped.
            holder?.bindValue(getItem(position))

        }

    }

    companion object {

        private const val EX_DATA = "extra_data"

        @JvmStatic
        fun newInstance(subApps: List<SubApp>): SubAppFoldDetailUI {
            val f = SubAppFoldDetailUI()
            val data = Bundle()
            // The list travels as a JSON string under EX_DATA, which initContentView decodes back
            // with toObjectList.
            data.putString(EX_DATA, subApps.toJson())
            f.arguments = data
            return f
        }
    }
}
