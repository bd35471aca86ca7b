package ucux.frame.network

import android.app.Activity

import ucux.entity.sws.common.SwsUserMember

/**
 * Result of the user-member picker shown through IUxDelegate.showUserMemberSelect.
 */
interface UserMemberSelectListener {

    fun onUserMemberSelectClosed(activity: Activity?)

    fun onUserMemberSelectConfirmAndClosed(member: SwsUserMember, activity: Activity?)
}
