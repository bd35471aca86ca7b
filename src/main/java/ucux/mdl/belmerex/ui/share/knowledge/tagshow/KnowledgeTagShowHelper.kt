/*
 * Keeps a FlowLayout of removable tag views in step with a list of selected Knowledge items, and
 * reuses tag views by moving holders between a cache stack and an in-use stack.
 * onKnowledgeDataSelected replaces the whole selection, addTagItem and removeTagItem change one
 * item, and each tag's delete button asks for confirmation before removing it. Each root view
 * stores its holder under R.id.tag_data, and each delete view stores the bound Knowledge under
 * tag_data and the root view under cb_item_tag, so a click can find its way back. The callback is
 * told only about full replacements and confirmed deletions.
 */
package ucux.mdl.belmerex.ui.share.knowledge.tagshow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import self.lucio.component.sweetdialog.SweetAlertDialog
import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.core.mgr.AlertBuilder
import ucux.entity.sws.common.Knowledge
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R

class KnowledgeTagShowHelper(val ctx: Context,
                             val container: FlowLayout,
                             val callBack: OnKnowledgeSelectedItemRemoved
) : OnKnowledgeSelectedListener {
    /**
     * Mutated in place and never reassigned, so callers that keep the reference see later changes.
     */
    var mSelectedKnowledgeData = mutableListOf<Knowledge>()
        private set
    /**
     * Holders not shown in the container, kept for reuse; the last one added is reused first.
     */
    internal val cacheViewStack = mutableListOf<MyTagHolder>()
    private val usedViewStack = mutableListOf<MyTagHolder>()

    override fun onKnowledgeDataSelected(data: List<Knowledge>?) {
        mSelectedKnowledgeData.clear()
        if (data!=null
                && data.isNotEmpty()) {
            mSelectedKnowledgeData.addAll(data)
        }

        container.removeAllViews()
        // Every shown holder goes back to the cache before rebuilding. For example, with 3 tags
        // shown and 2 new items, 2 cached holders are reused and 1 stays cached.
        cacheViewStack.addAll(usedViewStack)
        usedViewStack.clear()

        // Passes true because the list was already filled above; otherwise each item would be
        // added twice.
        data?.forEach {
            addTagItem(it, true)
        }

        callBack.onKnowledgeSelectUpdate(mSelectedKnowledgeData)
    }
    fun addTagItem(data: Knowledge, isOnlyAddView: Boolean = false) {
        // A new holder is built only when the cache is empty, and its delete click is routed to
        // onTagDelClick.
        var holder = cacheViewStack.lastOrNull()
        if (holder == null) {
            holder = MyTagHolder(ctx, container) {
                onTagDelClick(it)
            }
        } else {
            cacheViewStack.removeAt(cacheViewStack.lastIndex)
        }
        usedViewStack.add(holder)

        holder.bindData(data)
        // Android's addView throws if the view already has a parent, so a reused view is detached
        // first.
        holder.view.parent.let { parent ->
            if (parent != null && parent is ViewGroup) {
                parent.removeView(holder.view)
            }
        }
        container.addView(holder.view)

        if (!isOnlyAddView) {
            mSelectedKnowledgeData.add(data)
        }
    }

    fun removeTagItem(data: Knowledge) {
        // Matches by KnowledgeID and removes only the first matching tag, while the list removal
        // below uses the passed object.
        for (i in 0 until container.childCount) {
            val childAt = container.getChildAt(i)
            val holder = childAt?.getTag(R.id.tag_data)
            if (holder != null && holder is MyTagHolder
                    && holder.mData != null
                    && holder.mData?.KnowledgeID == data.KnowledgeID) {
                container.removeView(holder.view)
                usedViewStack.remove(holder)
                cacheViewStack.add(holder)

                mSelectedKnowledgeData.remove(data)
                return
            }
        }
    }

    private fun onTagDelClick(v: View) {
        val context = container.context
        try {
            // bindData stored the bound Knowledge on the delete view.
            val data = v.getTag(R.id.tag_data) as Knowledge
            AlertBuilder.buildAlert(container.context,
                    "确定移除知识点'${data.KnowledgeName}'?",
                    positive = Pair("移除", { dialog1: SweetAlertDialog ->
                        if (dialog1.isShowing)
                            dialog1.dismiss()
                        val context = container.context
                        try {
                            mSelectedKnowledgeData.remove(data)

                            // init stored the tag's root view here, which leads to the holder.
                            val vParent = v.getTag(R.id.cb_item_tag)
                            if (vParent != null && vParent is View) {
                                container.removeView(vParent)
                                val vholder = vParent.getTag(R.id.tag_data)
                                if (vholder != null && vholder is MyTagHolder) {
                                    usedViewStack.remove(vholder)
                                    cacheViewStack.add(vholder)
                                }
                            }

                            // Runs after both the list and the view are updated, so the callback
                            // sees the list without the removed item.
                            callBack.onKnowledgeSelectRemoved(data, mSelectedKnowledgeData)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            AppUtil.showExceptionMsg(context, e)
                        }
                    }),
                    cancelable = true)
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(context, e)
        }
    }

    class MyTagHolder(val ctx: Context, container: ViewGroup, onDelClick: (View) -> Unit) {
        /**
         * Inflated without attaching so that addTagItem decides when it joins the container.
         */
        val view: View = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sws_item_tag_edit, container, false)
        val textView: TextView
        val delView: View
        var mData: Knowledge? = null

        init {
            view.setTag(R.id.tag_data, this)

            textView = view.findViewById(R.id.titleText) as TextView
            delView = view.findViewById(R.id.delTagView)
            delView.setOnClickListener(onDelClick)
            delView.setTag(R.id.cb_item_tag, view)
        }

        fun bindData(data: Knowledge) {
            mData = data
            textView.text = data.KnowledgeName
            delView.setTag(R.id.tag_data, data)
        }
    }
}
