/*
 * Shows a dialog listing the user members handed to newInstance and lets the user pick one.
 * Tapping a row saves that member through SwsCommonApi.saveUMCache while a loading indicator
 * shows, and on success dismisses the dialog and reports the tapped member to the shared listener.
 * The close button, the empty-state action and cancelling report a close without a selection
 * instead. Callers must create the dialog through newInstance so that the arguments and the
 * listener are set before onViewCreated reads them.
 */
package ucux.mdl.belmerex.ui.share.usermember

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObjectList

import kotlinx.android.synthetic.main.sws_dialog_fragment_user_member.view.*

import rx.Subscription

import ucux.core.app.CoreApp
import ucux.core.net.base.apiScheduler
import ucux.entity.sws.common.SwsUserMember
import ucux.frame.activity.base.BaseViewImpl
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.network.UserMemberSelectListener
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsCommonApi

class UserMemberSelectDialog : DialogFragment() {

    companion object {
        /**
         * The list is stored as JSON under "extra_data" in the arguments, so it survives fragment
         * re-creation; onViewCreated reads it back with toObjectList.
         */
        fun newInstance(userMembers: List<SwsUserMember>, listener: UserMemberSelectListener): UserMemberSelectDialog {
            val dialog = UserMemberSelectDialog()
            val data = Bundle()
            data.putString("extra_data", userMembers.toJson())
            dialog.arguments = data
            // The listener lives in the companion object, not in the arguments Bundle. Every
            // instance therefore shares it, each newInstance call replaces it, and onDestroy sets
            // it back to null unless the activity is changing configuration.
            mListener = listener
            return dialog
        }

        private var mListener: UserMemberSelectListener? = null
    }

    /**
     * Holds the latest save subscription so that a later tap can cancel it.
     */
    private var mPreviousSaveRequest: Subscription? = null
    /**
     * Built on first use with the fragment's context, so it must not be touched before the
     * fragment is attached.
     */
    private val baseView: BaseViewImpl by lazy {
        BaseViewImpl(context)
    }
    private val mAdapter: QuickRecycleAdapter<SwsUserMember, UserMemberVH> by lazy {
        object : QuickRecycleAdapter<SwsUserMember, UserMemberVH>(context), View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // The row is found from the clicked view's adapter position. Any exception
                    // thrown while finding the item or starting the request goes to the catch
                    // below and is shown through alertException.
                    val pos = this@UserMemberSelectDialog.view.recyclerView.getChildAdapterPosition(v)
                    val data = getItem(pos)
                    // Cancel a save that is still pending before starting a new one
                    mPreviousSaveRequest?.unsubscribe()
                    mPreviousSaveRequest = SwsCommonApi.saveUMCache(data).apiScheduler().subscribe(
                            object : ApiSubscriber<SwsUserMember?>() {
                                // On error the dialog stays open, so the user can tap a row again.
                                override fun onError(e: Throwable?) {
                                    baseView.showRequestError(e)
                                }

                                // The listener gets the tapped item, not the server's result. The
                                // order is: hide loading, dismiss, then notify with the activity.
                                override fun onNext(result: SwsUserMember?) {
                                    baseView.hideRequestLoading()
                                    dismiss()
                                    mListener?.onUserMemberSelectConfirmAndClosed(data, activity)
                                }

                                override fun onStart() {
                                    baseView.showRequestLoading("正在保存，请稍后...")
                                }
                            }
                    )
                } catch (e: Exception) {
                    CoreApp.instance().funcDelegate.alertException(this@UserMemberSelectDialog.context, e)
                }
            }

            /**
             * Every view holder uses this adapter as its click listener, so one onClick serves all
             * rows and tells them apart by position.
             */
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): UserMemberVH {
                val inflater = mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.sws_item_user_member_list, parent, false)
                val vh = UserMemberVH(view)
                vh.itemView.setOnClickListener(this)
                return vh
            }

            override fun onBindViewHolder(holder: UserMemberVH?, position: Int) {
                holder?.bindData(getItem(position))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature has to be requested before the dialog's content is set, which is why
        // this is done here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.sws_dialog_fragment_user_member, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view.recyclerView.layoutManager = LinearLayoutManager(context)
        this.view.recyclerView.addItemDecoration(
                ItemDecorationLinearColor(1,
                        context.resources.getColor(R.color.divider_gray)))
        this.view.recyclerView.adapter = mAdapter

        this.view.closeBtn.setOnClickListener {
            onCloseBtnClick(it)
        }
        // Reads back the list that newInstance wrote.
        val data = arguments?.getString("extra_data").toObjectList(SwsUserMember::class.java)
        mAdapter.replaceAll(data)
        // This must run after replaceAll so that itemCount reflects the loaded list.
        updateContentViewState()
    }


    private fun updateContentViewState() {
        // With an empty list, the dialog shows a no-permission message. Its action closes the
        // dialog as a close without a selection.
        if (mAdapter.itemCount > 0) {
            view.recyclerView.visibility = View.VISIBLE
            view.multiStateView.hideMultiState()
        } else {
            view.recyclerView.visibility = View.GONE

            view.multiStateView.showMultiStateText("您无权限操作此功能。") {
                onCloseBtnClick(it)
            }
        }
    }

    /**
     * Does nothing when the listener is null, for example after onDestroy has cleared it.
     */
    private fun closeWithoutSelect() {
        mListener?.onUserMemberSelectClosed(activity)
    }

    private fun onCloseBtnClick(view: View?) {
        // dismiss() does not trigger onCancel, so the listener is told only once here. onCancel
        // covers the back key and touches outside the dialog.
        dismiss()
        closeWithoutSelect()
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        closeWithoutSelect()
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // The listener is kept across a configuration change so the re-created dialog can
            // still report. A null activity counts as not changing, so the listener is cleared.
            if (activity?.isChangingConfigurations != true) {
                mListener = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
