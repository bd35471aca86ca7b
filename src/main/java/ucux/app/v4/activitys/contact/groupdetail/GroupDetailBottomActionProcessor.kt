/*
 * Drives the group detail screen's bottom bar of join, exit and dissolve buttons. The constructor
 * looks the views up on the Activity and registers itself as their click listener, so the
 * Activity's layout must already be set before this is built. bindData shows or hides each button
 * from a GroupButton list, and onClick routes taps to the listener, putting a confirmation dialog
 * in front of exit and dissolve.
 */
package ucux.app.v4.activitys.contact.groupdetail

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.core.mgr.AlertBuilder
import ucux.entity.relation.contact.GroupButton
import ucux.frame.app.showExceptionMsg

class GroupDetailBottomActionProcessor(val ctx: Activity, val listener: GroupDetailBottomActionListener): View.OnClickListener
{
    lateinit var buttonContainer:LinearLayout
    lateinit var btnJoin:Button
    lateinit var btnExit:Button
    lateinit var btnDissolution:Button

    init {
        this.buttonContainer = ctx.findViewById(R.id.btn_container) as LinearLayout
        this.btnJoin = ctx.findViewById(R.id.btn_join) as Button
        this.btnExit = ctx.findViewById(R.id.btn_exit) as Button
        this.btnDissolution = ctx.findViewById(R.id.btn_dissolution) as Button

        btnJoin.setOnClickListener(this)
        btnExit.setOnClickListener(this)
        btnDissolution.setOnClickListener(this)
    }

    fun bindData(datas: List<GroupButton>?) {
        // A null or empty list hides the whole container and leaves each button's own visibility
        // as it was.
        if(datas.isNullOrEmpty()) {
            buttonContainer.visibility = View.GONE
        } else {
            // Operate codes map to buttons as 2 join, 3 exit, 1 dissolve; only the first entry
            // with each code is used, so later duplicates are ignored.
            var data = datas?.firstOrNull { it.Operate==2 }
            renderButton(btnJoin, data)
            data = datas?.firstOrNull { it.Operate==3 }
            renderButton(btnExit, data)
            data = datas?.firstOrNull { it.Operate==1 }
            renderButton(btnDissolution, data)
        }
    }

    private fun renderButton(button: Button, data:GroupButton?) {
        if(data==null) {
            button.visibility = View.GONE
        } else {
            // Any present button turns the container back on, undoing a GONE set by an earlier
            // bindData call with an empty list.
            if(buttonContainer.visibility!= View.VISIBLE) {
                buttonContainer.visibility = View.VISIBLE
            }
            button.visibility = View.VISIBLE
            button.text = data.Name
            button.tag = data
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        try {
            if(id!=null && id==R.id.btn_join) {
                listener.processJoinAction()
            } else if(id!=null && id==R.id.btn_exit) {
                // Exit and dissolve call the listener only from the dialog's confirm action, which
                // receives the dialog so the listener can work with it.
                AlertBuilder.buildAlert(ctx, "确定退出?", null,
                "确定" to { dialog: SweetAlertDialog ->
                    try {
                        // The confirm action runs after onClick has returned and outside its try,
                        // so its failures are caught and shown here.
                        listener.processExitAction(dialog)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        e.showExceptionMsg(ctx)
                    }
                }, null, false, false, true, 0)
            } else if(id!=null && id==R.id.btn_dissolution) {
                AlertBuilder.buildAlert(ctx, "该操作会自动解散所有成员，是否确认?", null,
                        "确定" to { dialog: SweetAlertDialog ->
                            try {
                                listener.processDissolutionAction(dialog)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                e.showExceptionMsg(ctx)
                            }
                        }, null, false, false, true, 0)
            }
        }  catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }
}
