/*
 * Lists the meta items of a course item in a RecyclerView and shows an empty-state text when there
 * are none. The host activity, if it implements SwsCourseItemInfoMetaListInteraction, supplies the
 * list, says whether items may be edited, and handles delete clicks. Attribute clicks open
 * MetaAttributeBaseActivity, in edit mode for a result or in view mode otherwise. An edited result
 * replaces the matching item in the adapter while keeping that item's expand state.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault

import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.refresh.ListStateFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.meta.MetaItemEditInteraction
import ucux.mdl.belmerex.ui.share.meta.SwsSubjectMetaVH
import ucux.mdl.belmerex.ui.share.meta.attribute.MetaAttributeBaseActivity
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class SwsCourseItemInfoMetaListFragment : ListStateFragment(), MetaItemEditInteraction {
    private var mInteraction: SwsCourseItemInfoMetaListInteraction? = null

    /**
     * Only a host implementing the interaction is kept; otherwise mInteraction stays null and
     * every call made through it is skipped.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null && context is SwsCourseItemInfoMetaListInteraction) {
            mInteraction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun onMetaItemEditAttributeClick(data: MetaDetlVM) {
        // Permission is read from the host at click time, so it can change while the fragment is
        // shown.
        val canEdit = mInteraction?.isCanEditMeta().orDefault()
        if (canEdit) {
            val intent = MetaAttributeBaseActivity.newEditIntent(context, data)
            startActivityForResult(intent, _REQUEST_CODE_META_EDIT)
        } else {
            val intent = MetaAttributeBaseActivity.newViewIntent(context, data)
            startActivity(intent)
        }
    }

    override fun onMetaItemEditClick(data: MetaDetlVM) {
    }

    override fun onMetaItemEditDeleteClick(data: MetaDetlVM) {
        // The host decides what to do; the row leaves this list only when removeItem is called.
        mInteraction?.onRemoveCourseItemMetaClick(data)
    }

    /**
     * Built lazily on first use, once the fragment has a context; the edit flag is read per new
     * view holder, so holders that already exist keep the value they were created with.
     */
    private val metaAdapter by lazy {
        object : QuickRecycleAdapter<MetaDetlVM, SwsSubjectMetaVH>(context) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SwsSubjectMetaVH {
                return SwsSubjectMetaVH(mCtx,
                        parent,
                        this@SwsCourseItemInfoMetaListFragment,
                        mInteraction?.isCanEditMeta().orDefault())
            }

            override fun onBindViewHolder(holder: SwsSubjectMetaVH?, position: Int) {
                holder?.bindData(getItem(position))
            }
        }
    }

    /**
     * The host's list is loaded as soon as the adapter is attached.
     */
    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1,
                ContextCompat.getColor(recyclerView.context, R.color.divider_gray)))
        recyclerView.adapter = metaAdapter

        refreshList()
    }

    /**
     * Appends to the current items rather than replacing them; anything the adapter throws is
     * printed and the empty state is left as it was.
     */
    fun addNewMetaList(data: List<MetaDetlVM>?) {
        try {
            metaAdapter.addAll(data)
            updateEmptyViewState()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun refreshList() {
        setAdapterDateList(mInteraction?.getCourseItemInfoMetaList())
    }

    fun removeItem(data: MetaDetlVM) {
        metaAdapter.remove(data)
    }

    /**
     * Reflects the adapter's live list, including items added, removed or updated here.
     */
    val metaList: List<MetaDetlVM>?
        get() = metaAdapter.dataList

    fun setAdapterDateList(data: List<MetaDetlVM>?) {
        metaAdapter.replaceAll(data)
        updateEmptyViewState()
    }

    /**
     * An item count of zero shows the empty text; any item hides the multi-state view.
     */
    private fun updateEmptyViewState() {
        if (metaAdapter.itemCount <= 0) {
            multiStateView.showMultiStateText("没有相关知识元信息～")
        } else {
            multiStateView.hideMultiState()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled edits are ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                when (requestCode) {
                    _REQUEST_CODE_META_EDIT -> {
                        val result = MetaAttributeBaseActivity.resolveResult(data)
                        if (result != null) {
                            // keep the expand state of the item being replaced
                            val cache = metaAdapter.dataList.firstOrNull { it.MetaID == result.MetaID }
                            if (cache != null) {
                                result.isExpand = cache.isExpand
                            }
                            metaAdapter.update(result)
                        }
                    }
                }
            } catch (e: Throwable) {
                // The error message is shown only while the activity is attached and not
                // finishing.
                e.printStackTrace()
                if (activity != null && !activity!!.isFinishing) {
                    AppUtil.showExceptionMsg(activity!!, e)
                }
            }
        }
    }

    /**
     * Request code sent with the edit intent and matched again in onActivityResult.
     */
    private val _REQUEST_CODE_META_EDIT = 2
}
