/*
 * Callbacks for the join, exit and dissolve actions once confirmed; exit and dissolve also receive
 * the confirmation dialog.
 */
package ucux.app.v4.activitys.contact.groupdetail

import self.lucio.component.sweetdialog.SweetAlertDialog

/**
 * 群组详情底部按钮（加入、退出、解散）确认后的动作
 */
interface GroupDetailBottomActionListener {
    fun processJoinAction()

    fun processExitAction(uxAlert: SweetAlertDialog)

    fun processDissolutionAction(uxAlert: SweetAlertDialog)
}
