/*
 * Member actions shared by scenes: a tap opens the member detail screen, and a long-press builds
 * an action sheet whose entries depend on ContactsBiz checks and the member's mTypeID. A chosen
 * entry leads to a confirmed deletion through SnsApi, to setting the main guardian parent with a
 * local database refresh, or to opening AddGuardianParent. Network calls run through apiScheduler
 * with ApiSubscriber callbacks that drive a loading dialog.
 */
package ucux.app.activitys.contact.scene

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.fenrovio.android.content.startActivitySafely
import com.fenrovio.integration.converter.toJson
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.app.activitys.contact.AddGuardianParent
import ucux.app.activitys.contact.ContactPersonFragment
import ucux.app.biz.ContactsBiz
import ucux.app.biz.MemberBiz
import ucux.app.contact.detail.ContactDetailMgr
import ucux.core.mgr.AlertBuilder
import ucux.core.net.base.apiScheduler
import ucux.entity.dao.MemberDao
import ucux.entity.relation.contact.Member
import ucux.frame.api.SnsApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.frame.manager.EventCenter
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil
import ucux.mgr.db.DBManager

class MemberSceneShare {

    fun onMemberClick(ctx: Context, member: Member) {
        ContactDetailMgr.runMemberDetailActy(ctx, member.gid, member.uid, member.mid)
    }

    fun onMemberLongClick(ctx: FragmentActivity, gid: Long, member: Member, view: ContactMemberSceneView) {
        var actionMenus = mutableListOf<String>()

        var isGManager = ContactsBiz.isGroupManager(gid)
        if (isGManager) {
            actionMenus.add(ContactPersonFragment.ACTION_MENU_DEL_MEMBER)
        }
        // Example: a manager long-pressing a type-12 member gets delete plus set-main-parent. A
        // non-manager on a type-13 member gets only add-parent, and only when
        // ContactsBiz.isMemberParent is true. A non-manager on any other type gets an empty list,
        // and no sheet is shown.
        if (member.mTypeID.toInt() == 12) {
            if (isGManager || ContactsBiz.hasSameChild(member)) {
                actionMenus.add(ContactPersonFragment.ACTION_MENU_SET_MAIN_PARENT)
            }
        } else if (member.mTypeID.toInt() == 13) {
            if (isGManager || ContactsBiz.isMemberParent(member)) {
                actionMenus.add(ContactPersonFragment.ACTION_MENU_ADD_PARENT)
            }
        }

        if (actionMenus.isNotEmpty()) {
            var menus = actionMenus.toTypedArray()
            AlertBuilder.buildActionSheet(ctx, menus) { actionSheet, itemIndex ->
                val menu = menus[itemIndex]
                if (ContactPersonFragment.ACTION_MENU_DEL_MEMBER == menu) {
                    deleteMember(ctx, gid, member,view)
                } else if (ContactPersonFragment.ACTION_MENU_SET_MAIN_PARENT == menu) {
                    setMainGuardianParent(ctx, member)
                } else if (ContactPersonFragment.ACTION_MENU_ADD_PARENT == menu) {
                    addGuardianParent(ctx, member)
                }
            }.show()
        }

    }


    fun deleteMember(ctx: FragmentActivity, gid: Long, member: Member, view: ContactMemberSceneView) {
        // The manager check is made again here, so calling this for a non-manager shows nothing.
        if (ContactsBiz.isGroupManager(gid)) {
            var tipStr: String
            var relateParents: List<Member>? = null
            // For type 13 the related parent members are looked up, so the prompt can warn about
            // them and the view can drop them after deletion.
            if (member.mTypeID.toInt() == 13) {
                relateParents = MemberBiz.getParentMembers(member.gid, member.mid)
                if (relateParents != null && relateParents.isNotEmpty()) {
                    tipStr = String.format("学生'%s'已关联家长,删除将会一并删除家长资料，是否确定此操作？", member.name)
                } else {
                    // An empty lookup becomes null, so the view gets a parent list only when there
                    // is at least one parent.
                    relateParents = null
                    tipStr = String.format("确定删除成员'%s'？", member.name)
                }
            } else {
                tipStr = String.format("确定删除成员'%s'？", member.name)
            }

            AlertBuilder.buildAlert(ctx, tipStr, null, Pair("取消", null),
                    Pair("确定", { sweetDialog ->
                        DialogUtil.hideDialog(sweetDialog)
                        delMemberAsync(ctx, gid, sweetDialog, member, relateParents,view)
                    }), false, false, true
            )
        }
    }

    private fun delMemberAsync(ctx: Context, gid: Long, dialog: SweetAlertDialog, member: Member, relateParents: List<Member>?,view: ContactMemberSceneView) {
        // The catch only covers exceptions thrown while building or subscribing. Request failures
        // arrive in onError.
        try {
            SnsApi.removeGroupMembers(gid, member.mid).apiScheduler().subscribe(object : ApiSubscriber<Any?>() {

                // The dialog is made non-cancelable while the request runs, then made cancelable
                // again in onNext before it is dismissed.
                override fun onStart() {
                    dialog.run {
                        titleText = "正在处理，请稍候..."
                        showLoading(true)
                        setCancelable(false)
                    }
                }

                override fun onError(e: Throwable?) {
                    dialog.run {
                        DialogUtil.toErrorDialog(dialog, e, "删除家长失败")
                    }
                }

                override fun onNext(`object`: Any?) {
                    dialog.run {
                        hideLoading()
                        setCancelable(true)
                        dismissWithAnimation()
                    }
                    // The view is updated first, then a contact update event is posted for gid,
                    // then the toast is shown.
                    view.onMemberDeleteSuccess(member,relateParents)
                    EventCenter.ContactEvent.updateMemberEvent(gid)
                    AppUtil.showToast("删除成功.")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    internal fun setMainGuardianParent(ctx: Context, member: Member) {
        // The map step writes the server result into the local member table before subscribers see
        // it. When childMID > 0, every row with this gid and that ChildMID is deleted, then any
        // returned members are inserted or replaced. Example: gid 3 with childMID 57 removes the
        // rows matching (3, 57) and stores the returned list, while childMID 0 skips the delete.
        val obs = SnsApi.setMainGuardianParentAsync(member.gid, member.mid).map {
            val dao = DBManager.instance().daoSession.memberDao
            if (member.childMID > 0) {
                dao.queryBuilder().where(MemberDao.Properties.GID.eq(member.gid),
                        MemberDao.Properties.ChildMID.eq(member.childMID)
                ).buildDelete().executeDeleteWithoutDetachingEntities()
            }
            if (it != null && it.size > 0) {
                dao.insertOrReplaceInTx(it)
            }
            it
        }
        obs.apiScheduler().subscribe(object : ApiSubscriber<Any?>() {

            override fun onStart() {
                asShowLoading(ctx, "正在处理,请稍后...")
            }

            override fun onError(e: Throwable?) {
                asToErrorDialog(e)
                AppUtil.toError(dialog, e)
            }

            override fun onNext(t: Any?) {
                asHideDialog()
                EventCenter.ContactEvent.updateMemberEvent(member.gid)
                AppUtil.showToast(ctx, "设置成功.")
            }
        })
    }

    internal fun addGuardianParent(ctx: Context, member: Member) {
        // The member is passed as JSON under extra_data.
        var it = Intent(ctx, AddGuardianParent::class.java).apply {
            putExtra("extra_data", member.toJson())
        }
        ctx.startActivitySafely(it)
    }

}
