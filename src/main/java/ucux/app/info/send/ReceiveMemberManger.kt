/*
 * Shows selected receivers as tappable text chips in a container. When collapsed it shows the
 * first two, plus a "..." chip if there are three or more; when expanded it shows all of them.
 * Chip TextViews are inflated once per index and reused across redraws. Tapping a chip finds the
 * receiver by the primary key in its tag and asks for confirmation. On confirm it removes the
 * receiver from SelectManager and from receives.
 */
package ucux.app.info.send

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ucux.app.R
import ucux.app.utils.AppUtil
import ucux.core.mgr.AlertBuilder
import ucux.frame.app.showExceptionMsg
import ucux.app.contact.SelectManager
import ucux.frame.util.DialogUtil
import ucux.impl.IContactBook
import ucux.impl.IContactSelect

import self.lucio.component.sweetdialog.SweetAlertDialog

class ReceiveMemberManger @JvmOverloads constructor(
        val ctx: Context, val container: ViewGroup, var receives: MutableList<IContactBook> = ArrayList()) : View.OnClickListener {
    /**
     * Set true by showAll and false by showOneLine; onClick reads it to decide whether to redraw
     * collapsed after a removal.
     */
    var isExpand: Boolean = false
        private set
    internal var receiveTexts: MutableList<TextView> = ArrayList(receives.size)
    internal var clickBean: IContactBook? = null
    internal var lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    internal var moreText: TextView = TextView(ctx)

    init {
        moreText.text = "..."
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        moreText.layoutParams = lp
        moreText.setOnClickListener {
            showAll(it)
        }
        showOneLine()
    }

    fun showOneLine() {
        isExpand = false
        container.removeAllViews()
        if (0 == receives.size)
            return
        // For five receivers cnt is 2, so chips 0 and 1 are shown, then "..."; with exactly two
        // receivers there is no "..." chip.
        val cnt = Math.min(receives.size, 2)
        if (0 == cnt) return
        var tView: TextView
        var infoReceive: IContactSelect
        for (i in 0..cnt - 1) {
            tView = getTextView(i)
            // Every entry must also implement IContactSelect, or this cast throws.
            infoReceive = receives.get(i) as IContactSelect
            tView.text = infoReceive.selectName
            // onClick reads this key back as a Long to find the receiver.
            tView.tag = infoReceive.primaryKey
            container.addView(tView)
        }
        if (receives.size >= 3) {
            container.addView(moreText)
        }

    }

    fun showAll(v: View?) {
        isExpand = true
        container.removeAllViews()
        if (0 == receives.size) return
        val size = receives.size
        var tView: TextView
        var infoReceive: IContactSelect
        for (i in 0..size - 1) {
            tView = getTextView(i)
            infoReceive = receives.get(i) as IContactSelect
            tView.text = infoReceive.selectName
            tView.tag = infoReceive.primaryKey
            container.addView(tView)
        }
    }

    private fun getTextView(index: Int): TextView {
        val tView: TextView
        // An index beyond the cache gets a new chip, cached and wired to this listener; a cached
        // chip is already listening.
        if (receiveTexts.size < index + 1) {
            val systemService: Any = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            val inflater: LayoutInflater = systemService as LayoutInflater
            val view: View = inflater.inflate(
                    R.layout.view_info_receive, container, false)
            tView = view as TextView
            receiveTexts.add(tView)
            tView.setOnClickListener(this)
        } else {
            tView = receiveTexts.get(index)
        }
        return tView
    }

    override fun onClick(v: View) {
        try {
            // A tag that is not a Long fails this cast and is reported by the catch below.
            val receiveId = v.tag as Long
            clickBean = null;
            for (item in receives) {
                if (item.primaryKey == receiveId) {
                    clickBean = item
                    break
                }
            }
            if (null == clickBean) {
                AppUtil.showTostMsg(v.context, "未找到联系人");
                return
            }

            val bean = clickBean
            if (null != bean) {
                val msg = (bean as IContactSelect).selectName
                AlertBuilder.buildAlert(ctx, "确定移除$msg?", null, "确定" to { dialog: SweetAlertDialog ->
                    if (SelectManager.getInstance().removeData(bean as IContactSelect)) {
                        receives.remove(bean)
                        clickBean = null
                        container.removeView(v)
                        if (!isExpand) showOneLine()
                    }
                    DialogUtil.hideDialog(dialog)
                }, null, false, false, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    fun changeDatas(datas: MutableList<IContactBook>?) {
        // Null clears the list in place. Otherwise the caller's list becomes receives itself, so
        // later removals also change that list.
        if (null == datas) {
            receives.clear()
        } else {
            receives = datas!!
        }
        showOneLine()
    }
}
