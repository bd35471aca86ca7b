/*
 * Adapts an AppMenu entry to IContactBook so it can be listed with contacts. Its name, icon and
 * sort order come from the menu. Every other contact attribute gets a fixed blank value, and the
 * selection and style setters do nothing.
 */
package ucux.mdl.contact.model

import android.view.View
import android.widget.TextView

import ucux.entity.base.AppMenu
import ucux.impl.IContactBook
import ucux.impl.IContactBookAdapterStyle
import ucux.impl.IStickHeader
import ucux.mdl.contact.R

class AppMenuContactWrapper(val menu : AppMenu) : IContactBook {
    var tipLevel: Int = 0
    var unreadCnt: Int = 0

    override fun sourceType(): Int = 0
    /**
     * The menu's AppMenuID serves as the primary key, so two wrappers for the same menu share one
     * key.
     */
    override fun getPrimaryKey(): Long = menu.AppMenuID.toLong()
    override fun getMainName(): String = menu.Name
    override fun getRemarkName(): String = ""
    /**
     * Header, third sort field, pinyin code and first character are all a single space, so every
     * menu wrapper falls into the same group.
     */
    override fun getHeaderString(): String = " "
    override fun getHead(): String = menu.Icon
    override fun getDefResId(): Int = R.drawable.skin_ph_subapp
    /**
     * Both sort fields subtract 100 from the menu's numbers; for example, GSNO 105 gives 5 and
     * GSNO 98 gives -2.
     */
    override fun getSortFieldOne(): Int = menu.GSNO - 100
    override fun getSortFieldTwo(): Int = menu.SNO - 100
    override fun getSortFieldThree(): String = " "
    override fun getPYCode(): String = " "
    override fun getFirstChar(): String = " "
    override fun isShowArrow(): Boolean = false
    override fun isSelected(): Boolean = false
    override fun setSelected(selected: Boolean) {}
    override fun setStickHeaderStyle(stickHeaderStyle: IStickHeader?) {}
    override fun setAdapterStyle(adapterStyle: IContactBookAdapterStyle?) {}
    override fun setOtherView2Style(view: TextView?) {}
    override fun setOtherViewStyle(view: View?) {}
}
