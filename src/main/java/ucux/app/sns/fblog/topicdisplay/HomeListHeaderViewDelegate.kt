/*
 * Builds the header shown above the room home list, binding the room's picture, name, description
 * and follow state, and routing four click targets. attachRoom must run before any room-dependent
 * action. Until then setUIValues does nothing, and the detail and essence clicks throw
 * UxException. Every exception raised in the click handler is reported through the app's
 * alertException. The follow button joins through a presenter using a lazily created JoinView,
 * which on success stores the returned room and refreshes the follow views.
 */
package ucux.app.sns.fblog.topicdisplay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ucux.app.R
import ucux.app.circle.RoomDetailActivity
import ucux.app.sns.fblog.room.join.RoomJoinPresenterFactory
import ucux.app.sns.fblog.room.join.RoomJoinViewImpl
import ucux.app.sns.fblog.topicdisplay.essence.EssenceTopicIndexUI
import ucux.app.v4.activitys.home.NativeTabActivity
import ucux.app.views.widgets.AlphaImageView
import ucux.core.app.CoreApp
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.session.blog.Room
import ucux.lib.UxException

/**
 * 首页列表的头部view。
 *
 */
class HomeListHeaderViewDelegate(val ctx: Context) {
  /**
   * The layout is inflated with a null parent, so the root's layout params take effect only once
   * the caller adds this view to a container.
   */
  val contentView = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
    .inflate(R.layout.layout_sns_fblog_home_header, null)!!

  private val switchFocusImg = contentView.findViewById(R.id.focusBtn) as AlphaImageView
  private val arrow = contentView.findViewById<View>(R.id.arrow)
  /**
   * This ID comes from a different R class than the other views.
   */
  private val groupHead = contentView.findViewById(com.coinsight.xyq.R.id.head_img) as ImageView
  private val groupName = contentView.findViewById(R.id.tv_name) as TextView
  private val groupDetail = contentView.findViewById(R.id.tv_remark) as TextView

  /**
   * The JoinView is created lazily on the first follow click and reused after that; it keeps a
   * reference back to this delegate.
   */
  private val joinView: RoomJoinViewImpl by lazy { JoinView(this) }
  private lateinit var room: Room

  init {
    contentView.findViewById<View>(R.id.img2TextRLot).setOnClickListener(::onViewClick)
    contentView.findViewById<View>(R.id.cardBtn1ll).setOnClickListener(::onViewClick)
    contentView.findViewById<View>(R.id.cardBtn2ll).setOnClickListener(::onViewClick)
    switchFocusImg.setOnClickListener(::onViewClick)
  }

  fun attachRoom(room: Room) {
    this.room = room
    setUIValues()
  }

  private fun setUIValues() {
    if (::room.isInitialized) {
      groupHead.loadImageUrl(room.pic, room.defaultPic)
      groupName.text = room.name
      // A null or empty description hides the line entirely instead of leaving a blank row.
      if (room.desc.isNullOrEmpty()) {
        groupDetail.visibility = View.GONE
      } else {
        groupDetail.visibility = View.VISIBLE
        groupDetail.text = room.desc
      }

      setRoomFollowStatusView()
    }
  }

  /**
   * The follow button and the arrow are mutually exclusive. JoinView also calls this method, and
   * it reads room without checking that it has been set.
   */
  internal fun setRoomFollowStatusView() {
    if (room.isFollowed) {
      switchFocusImg.visibility = View.GONE
      arrow.visibility = View.VISIBLE
    } else {
      switchFocusImg.visibility = View.VISIBLE
      arrow.visibility = View.GONE
    }
  }

  private fun checkRoomDataValidation() {
    if (!::room.isInitialized) {
      throw UxException("数据未初始化，无法执行。")
    }
  }

  private fun onViewClick(v: View?) {
    try {
      when (v?.id) {
        R.id.img2TextRLot -> {
          checkRoomDataValidation()
          ctx.startActivity(RoomDetailActivity.newIntent(ctx, room))
        }
        // This branch reads room without the explicit check; before attachRoom, the
        // uninitialized-property exception is caught and alerted like the others.
        R.id.focusBtn -> {
          val presenter = RoomJoinPresenterFactory.create(room, joinView)
          presenter.execJoin(ctx, room)
        }
        // This is the only branch that does not use the room.
        R.id.cardBtn1ll -> {
          ctx.startActivity(NativeTabActivity.newIntent(ctx, 8))
        }
        R.id.cardBtn2ll -> {
          checkRoomDataValidation()
          ctx.startActivity(EssenceTopicIndexUI.newIntent(ctx, room))
        }
      }

    } catch (e: Exception) {
      // The UxException from the data check ends up here too, instead of propagating to the click
      // dispatcher.
      CoreApp.instance().funcDelegate.alertException(ctx, e)
    }

  }

  private class JoinView(val delegate: HomeListHeaderViewDelegate) : RoomJoinViewImpl(delegate.ctx) {
    override fun onRoomJoinSuccess(room: Room) {
      super.onRoomJoinSuccess(room)
      // The room from the join result replaces the current one, so later clicks and views see the
      // updated follow state.
      delegate.room = room
      delegate.setRoomFollowStatusView()
    }
  }
}
