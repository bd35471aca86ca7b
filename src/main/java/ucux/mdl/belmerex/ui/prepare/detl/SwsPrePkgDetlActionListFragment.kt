/*
 * Shows the items of one pre-package and lets the user add or remove them. A long press on an item
 * opens a sheet with detail and delete options, and the action button opens a sheet for adding
 * materials. Adding goes through a selection activity, and its result is passed to the presenter
 * with the package ID. The presenter reports back through addPrePkgItemsSuccess and
 * removePrePkgItemSuccess, which update the adapter and the empty view. mData is parsed from the
 * arguments in onCreate, so it must be set before any add flow reads it.
 */
package ucux.mdl.belmerex.ui.prepare.detl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.app.CoreApp
import ucux.core.mgr.AlertBuilder
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.material.SwsMaterialDetalActivity
import ucux.mdl.belmerex.ui.material.select.SwsMaterialSelectMineActivity
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM

class SwsPrePkgDetlActionListFragment : SwsPrePkgDetlContentListFragment(), SwsPrePkgDetlActionView {

    companion object {
        private const val _REQUEST_CODE_ADD_MATERIAL = 1
        private val _REQUEST_CODE_ADD_TOPIC = 2

        /**
         * Puts the package ID under "extra_data" and the whole model as JSON under "extra_extra";
         * onCreate only reads back the JSON.
         */
        fun newInstance(data: PrePkgDetlVM): SwsPrePkgDetlActionListFragment {
            val args = Bundle()
            args.putLong("extra_data", data.PrePkgID)
            args.putString("extra_extra", data.toJson())
            return newInstance(args)
        }

        fun newInstance(bundle: Bundle): SwsPrePkgDetlActionListFragment {
            val fragment = SwsPrePkgDetlActionListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreate from the "extra_extra" argument; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mData: PrePkgDetlVM

    /**
     * Loaded lazily because the context only exists once the fragment is attached; onItemMenuClick
     * compares the chosen label against these strings.
     */
    private val _MENU_DETAIL: String by lazy { context!!.resources.getString(R.string.share_title_detail) }
    private val _MENU_DELETE: String by lazy { context!!.resources.getString(R.string.share_title_delete) }
    private val _MENU_ADD_MATERIAL: String by lazy { context!!.resources.getString(R.string.sws_menu_add_material) }

    override val mPresenter: SwsPrePkgDetlActionPresenter by lazy { SwsPrePkgDetlActionPresenter(this) }
    val prePkgItemCount: Int
        get() = mAdapter.itemCount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the JSON argument is missing or toObject gives null, the !! fails fragment creation
        // here.
        mData = arguments.getString("extra_extra").toObject(PrePkgDetlVM::class.java)!!
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_prepkg_detl_action, container, false)
    }

    override fun onItemLongClick(view: View): Boolean {
        val context = context!!

        try {
            // Maps the pressed child view back to its adapter position; any failure in building
            // the sheet is reported through alertException instead of crashing.
            val position = recyclerView.getChildAdapterPosition(view)
            val model = mAdapter.getItem(position)

            // The same array builds the sheet and maps the tapped index back to a label, so both
            // uses see the same order.
            val menus = arrayOf(_MENU_DETAIL, _MENU_DELETE)
            AlertBuilder.buildActionSheet(activity, *menus) { dialog, index ->
                val menu = menus[index]
                onItemMenuClick(menu, model)
            }.show()
        } catch(e: Exception) {
            CoreApp.instance().funcDelegate.alertException(context, e)
        }

        // Returning true consumes the long press even when the sheet could not be shown.
        return true
    }

    private fun onItemMenuClick(menu: String, data: PrePkgItemVM) {
        // The branch is chosen by comparing label text, so if the detail and delete strings were
        // equal, every tap would open the detail screen.
        if (menu == _MENU_DETAIL) {
            val intent = SwsMaterialDetalActivity.newIntent(context!!, data.ResRefID)
            startActivity(intent)
        } else if (menu == _MENU_DELETE) {
            onDeleteAlert(data)
        }
    }

    private fun onDeleteAlert(data: PrePkgItemVM) {
        val context = context!!

        AlertBuilder.buildAlert(context, "确定删除文件'${data.ResName}'?", null,
                "确定" to { dialog: SweetAlertDialog ->
                    mPresenter.removePrePkgItem(data)

                    if (dialog.isShowing) dialog.dismiss()
                },
                withAnim = true)
    }

    override fun initViews(view: View?) {
        super.initViews(view)

        (view?.findViewById(R.id.actionBtn) as? TextView)?.apply {
            text = getString(R.string.share_title_add)
            setOnClickListener { onAddSourceClickImpl(it) }
        }
    }

    private fun onAddSourceClickImpl(v: View) {
        val context = context!!

        try {
            AlertBuilder.buildActionSheet(activity, _MENU_ADD_MATERIAL) { _, index ->
                val context = this@SwsPrePkgDetlActionListFragment.context!!
                // The sheet holds a single entry, so index 0 is the only choice that adds
                // material.
                if (index == 0) {
                    try {
                        addMineMaterial()
                    } catch(e: Exception) {
                        CoreApp.instance().funcDelegate.alertException(context, e)
                    }
                }
            }.show()
        } catch(e: Exception) {
            CoreApp.instance().funcDelegate.alertException(context, e)
        }
    }

    private fun addMineMaterial() {
        // The selection screen is filtered by the package's subject and grade taken from mData.
        val intent = SwsMaterialSelectMineActivity.newIntent(context!!, mData.SubjectID, mData.PopGradeID)
        startActivityForResult(intent, _REQUEST_CODE_ADD_MATERIAL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, and errors while reading the selection are only printed,
        // not shown to the user.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == _REQUEST_CODE_ADD_MATERIAL) {
                    val list = SwsMaterialSelectMineActivity.resolveSelectData(data)
                    // A null or empty selection sends no request; otherwise only each item's
                    // ResRefID is posted.
                    if (list?.isNotEmpty() == true) {
                        mPresenter.addPrePkgItems(mData.PrePkgID, list.map { it.ResRefID })
                    }
                }
            } catch(e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun addPrePkgItemsSuccess(result: List<PrePkgItemVM>?) {
        // The empty view is refreshed only when the adapter reports that its contents changed.
        if (mAdapter.addAll(result)) {
            updateEmptyViewState()
        }
    }

    override fun removePrePkgItemSuccess(data: PrePkgItemVM) {
        if (mAdapter.remove(data)) {
            updateEmptyViewState()
        }
    }
}
