/*
 * Shows the hosting activity's project package items in a list, with a divider between rows and an
 * empty-state message when the list has no items. The host must implement
 * SwsProjPkgItemListInteraction. onAttach enforces this, and the fragment uses the host both as
 * the data source and as the receiver of clicks. A single adapter picks its row type from the
 * item's class. SpecialProjPkgItemQuestionVM items get a question-summary row and report clicks
 * through onQuestionBottomLayoutClick. Every other item gets a titled row with an image, and its
 * clicks go to onProjPkgItemClick.
 */
package ucux.mdl.belmerex.ui.projpkg.detl

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationLinearColor

import kotlin.collections.toList

import ucux.core.app.CoreApp
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.common.widget.refresh.ListStateFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.player.toWidthRadio
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgItemVM
import ucux.mdl.belmerex.viewmodel.projpkg.SpecialProjPkgItemQuestionVM

class SwsProjPkgCatalogFragment : ListStateFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): SwsProjPkgCatalogFragment {
            return SwsProjPkgCatalogFragment()
        }
    }

    private var mInteraction: SwsProjPkgItemListInteraction? = null

    /**
     * Created lazily on first use in initRecyclerView. At that point onAttach has already run, so
     * the context is set.
     */
    private val adapter by lazy {
        object : QuickRecycleAdapter<ProjPkgItemVM, RecyclerView.ViewHolder>(context), View.OnClickListener {

            private val _VIEW_TYPE_NORMAL = 1
            private val _VIEW_TYPE_QUESTION = 2

            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                // The view type comes from getItemViewType below. Each holder gets the adapter
                // itself as its click listener, so all clicks go through onClick.
                return when(viewType){
                    _VIEW_TYPE_QUESTION -> SpecVH(mCtx, parent).also { holder -> holder.itemView.setOnClickListener(this) }
                    else -> MyVH(context, parent).setOnClickListener(this)
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                holder?.let {
                    val item = getItem(position)
                    when(it){
                        is MyVH -> it.bindData(item)
                        is SpecVH -> {
                            // A SpecVH is only created for question items, but this check keeps a
                            // mismatched item from being cast and bound.
                            if (item is SpecialProjPkgItemQuestionVM) {
                                it.bindData(item)
                            }
                        }
                    }

                }
            }

            override fun getItemViewType(position: Int): Int {
                val item = getItem(position)

                return if (item is SpecialProjPkgItemQuestionVM) {
                    _VIEW_TYPE_QUESTION
                } else {
                    _VIEW_TYPE_NORMAL
                }

            }

            inner class MyVH : ListTitleVH {

                constructor(view: View) : super(view) {
                    // The row image is sized from a quarter of the screen width; a 1080-pixel-wide
                    // screen gives 270. That value is passed with a 16:9 ratio.
                    val heightOffset = resources.displayMetrics.widthPixels / 4
                    imageView.toWidthRadio(heightOffset, 16f, 9f)
                }

                constructor(ctx: Context, parent: ViewGroup?) : super(ctx, parent) {
                    val heightOffset = resources.displayMetrics.widthPixels / 4
                    imageView.toWidthRadio(heightOffset, 16f, 9f)
                }
            }


            override fun onClick(v: View?) {
                val ctx = context

                try {
                    // The clicked view is mapped back to its adapter position, so no position is
                    // stored on the holder. Any exception raised while looking up or handling the
                    // item is shown through alertException instead of escaping the click handler.
                    val position = recyclerView.getChildAdapterPosition(v)
                    val item = getItem(position)
                    if (item is SpecialProjPkgItemQuestionVM) {
                        mInteraction?.onQuestionBottomLayoutClick()
                    }else{
                        startProjPkgItemInfoDetlActivity(item)
                    }

                } catch (e: Exception) {
                    CoreApp.instance().funcDelegate.alertException(ctx, e)
                }

            }

            inner class SpecVH(ctx: Context, parent: ViewGroup?) : RecyclerView.ViewHolder((ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sws_layout_proj_pkg_bottom_question_layout, parent, false)) {

                private val queCntText = itemView.findViewById<View>(R.id.queCntText) as TextView
                private val queDescText = itemView.findViewById<View>(R.id.queDescText) as TextView

                fun bindData(data: SpecialProjPkgItemQuestionVM) {
                    // The count is formatted directly into a fixed label. The description text
                    // below depends on whether the item reports a teacher.
                    queCntText.text = "${data.queCount}道题"

                    if (data.isTeacher()){
                        queDescText.text = "作答详情"
                    }else{
                        queDescText.text = "立即作答"
                    }

                }


            }

        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Fails fast when the host does not implement the interaction interface, because both the
        // item list and the click callbacks come from it.
        if (context == null || context !is SwsProjPkgItemListInteraction) {
            throw IllegalArgumentException("Activity must implement " + SwsProjPkgItemListInteraction::class.java.name)
        }
        mInteraction = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so that later clicks or list loads become no-ops through the safe
        // calls instead of reaching a detached activity.
        mInteraction = null
    }

    private fun startProjPkgItemInfoDetlActivity(data: ProjPkgItemVM) {
        mInteraction?.onProjPkgItemClick(data)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, ContextCompat.getColor(recyclerView.context, R.color.divider_gray)))
        recyclerView.adapter = adapter

        // Copies the host's list, so later changes to the host's collection do not change the
        // adapter's data. A null list from a missing host still reaches replaceAll, and the list
        // then ends up empty.
        val list = mInteraction?.projPkgItemList?.toList()

        setAdapterDateList(list)

    }

    private fun setAdapterDateList(data: List<ProjPkgItemVM>?) {
        // The empty state is recomputed after every replacement, because itemCount only changes
        // here.
        adapter.replaceAll(data)
        updateEmptyViewState()
    }

    private fun updateEmptyViewState() {
        // Zero items shows the fixed no-data message, and any item hides the state overlay.
        if (adapter.itemCount <= 0) {
            multiStateView.showMultiStateText("没有相关数据信息～")
        } else {
            multiStateView.hideMultiState()
        }
    }

}
