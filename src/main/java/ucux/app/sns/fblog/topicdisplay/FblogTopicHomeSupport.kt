/*
 * Guards entry to a room's topic home page and saves page state when the page closes.
 * checkRoomValidation first runs the function-control check, then blocks a room the user does not
 * follow whose privacy is not 2. In that case it shows a non-cancelable alert and throws
 * NoAlertException. onActivityFinish runs three independent steps, each in its own try: clear the
 * unread count, refresh the room's latest-topic summary from the adapter's first item, and cache
 * up to 20 topics.
 */
package ucux.app.sns.fblog.topicdisplay

import android.app.Activity
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.app.dns.base.topic.TopicDisplayAdapter
import ucux.app.sns.fblog.FblogBiz
import ucux.app.sns.fblog.FblogSupport
import ucux.core.mgr.AlertBuilder
import ucux.entity.session.blog.Room
import ucux.lib.NoAlertException
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

/**
 * fblog主题首页的支持类。
 *
 */
class FblogTopicHomeSupport {
  /**
   * 检查room的有效性。
   */
  @Throws(NoAlertException::class)
  fun checkRoomValidation(activity: Activity, room: Room) {
    FblogBiz.checkRoomFuncControl(activity, room.gid, true)

    if (isRoomForbidEntry(room)) {
      showForbidEntryAlert(activity)
      // The alert is already on screen, so NoAlertException tells the caller to stop without
      // showing a second message.
      throw NoAlertException("该圈子不允许查看")
    }
  }

  /**
   * 显示禁止进入的提示框。
   */
  private fun showForbidEntryAlert(activity: Activity) {
    AlertBuilder.buildAlert(activity, "此圈子为私密圈，不允许未关注人员查看。",
      okPair = "退出" to { parent: SweetAlertDialog ->
        if (parent.isShowing)
          parent.dismiss()
        // Finishing the activity is the only way out, because the alert has no cancel button and
        // cannot be dismissed by touch.
        activity.finish()
      }, cancelPair = null, cancelable = false, cancelableOnTouchOutside = false, autoShow = true)
  }

  /**
   * 圈子是否禁止进入。
   */
  private fun isRoomForbidEntry(room: Room): Boolean {
    // Entry is blocked only when both conditions hold, so a followed room is always allowed
    // whatever its privacy.
    return !room.isFollowed && room.privacy != 2
  }

  /**
   * 关闭页面时的处理。
   */
  fun onActivityFinish(room: Room, adapter: TopicDisplayAdapter) {
    try {
      FblogSupport.clearFblogSessionUnreadCount(room.roomID)
    } catch (e: Throwable) {
      e.printStackTrace()
    }

    try {
      updateFblogSessionInfo(room, adapter)
    } catch (e: Throwable) {
      e.printStackTrace()
    }

    try {
      cacheOnePageData(room.roomID, adapter)
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

  /**
   * 更新会话信息，以便在会话列表界面能够实时更新UI。
   */
  private fun updateFblogSessionInfo(room: Room, adapter: TopicDisplayAdapter) {
    if (room.isFollowed) {
      // Only the first adapter item counts; if the list is null or empty, or that item is not an
      // FblogTopicDisplay, the room is left unchanged.
      val data = adapter.getDatas()?.firstOrNull()
      if (data is FblogTopicDisplay) {
        room.newTopicDesc = FblogSupport.getTopicDesc(data.data)
        room.newTopicDate = data.date
        FblogBiz.updateRoomAndNotifyUIChange(room)
      }
    }
  }

  /**
   * 缓存一页数据到数据库。
   */
  private fun cacheOnePageData(roomID: Long, adapter: TopicDisplayAdapter) {
    val datas = fetchOnePageDatas(adapter)
    FblogBiz.insertOrReplaceTopicsDB(roomID, false, datas)
  }

  /**
   * 从adapter取出一页的数据（最多20条）。
   */
  private fun fetchOnePageDatas(adapter: TopicDisplayAdapter): List<Topic>?
    = adapter.getDatas()?.filterIsInstance<FblogTopicDisplay>()?.map {
    it.data
  }?.let {
    // Caps the result at 20 topics: 35 topics give items 0 to 19, and 8 topics give all 8.
    val length = Math.min(it.size, 20)
    it.subList(0, length)
  }
}
