/*
 * Shows a MetaDetlVM as a list row with a collapsible action area and routes its taps to a
 * MetaItemEditInteraction. The init block finds the child views once and makes this holder the
 * click listener of the content area and the three buttons; bindData stores the item, then asks
 * the subclass to draw its state. Expansion is kept on the item in isExpand, so a recycled holder
 * redraws its new item's state.
 */
package ucux.mdl.belmerex.ui.share.meta

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

abstract class BaseMetaVH(view: View, listener: MetaItemEditInteraction) : ListTitleVH(view), View.OnClickListener {
  open fun bindData(data: MetaDetlVM) {
    // Stored before the redraw below, because subclasses may read mData inside
    // updateActionLayoutState.
    mData = data
    super.bindData(data)

    updateActionLayoutState(data.isExpand)
  }

  override fun onClick(v: View?) {
    val ctx = itemView.getContext()
    try {
      // Taps before the first bind, when mData is null, do nothing; any failure from a listener is
      // printed and shown to the user instead of propagating.
      mData?.let {
        when (v?.getId()) {
          R.id.contentLayout -> {
            it.isExpand = !it.isExpand
            updateActionLayoutState(it.isExpand)
          }
          R.id.attributeBtn -> {
            mListener.onMetaItemEditAttributeClick(it)
          }
          R.id.editBtn -> {
            mListener.onMetaItemEditClick(it)
          }
          R.id.delBtn -> {
            mListener.onMetaItemEditDeleteClick(it)
          }
        }
      }
    } catch (t: Throwable) {
      t.printStackTrace()
      AppUtil.showExceptionMsg(ctx, t)
    }
  }

  abstract protected fun updateActionLayoutState(expand: Boolean)

  lateinit var actionLayout: View
  lateinit var attributeBtn: View
  lateinit var editBtn: View
  lateinit var delBtn: View
  lateinit var extraDesc: TextView
  lateinit var indicator: ImageView
  var mData: MetaDetlVM? = null

  internal var mListener: MetaItemEditInteraction

  init {
    actionLayout = itemView.findViewById<View>(R.id.actionLayout)
    attributeBtn = itemView.findViewById<View>(R.id.attributeBtn)
    attributeBtn.setOnClickListener(this)
    editBtn = itemView.findViewById<View>(R.id.editBtn)
    editBtn.setOnClickListener(this)
    delBtn = itemView.findViewById<View>(R.id.delBtn)
    delBtn.setOnClickListener(this)
    extraDesc = itemView.findViewById<View>(R.id.shareListDesc2) as TextView
    indicator = itemView.findViewById<View>(R.id.indicator) as ImageView
    itemView.findViewById<View>(R.id.contentLayout).setOnClickListener(this)

    mListener = listener
  }

  constructor(ctx: Context, parent: ViewGroup?, listener: MetaItemEditInteraction) : this(createCnstrctMetaView(ctx, parent), listener)
}
