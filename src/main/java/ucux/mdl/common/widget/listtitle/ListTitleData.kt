/*
 * Extends list-title data with an arrow visibility, GONE by default, and optional right-side text.
 */
package ucux.mdl.common.widget.listtitle

import android.view.View

interface ListTitleData : ListTitleBaseData {

    val listTitleArrowVisibility: Int
        get() = View.GONE

    val listTitleRightDesc: String?
        get() = null

}
