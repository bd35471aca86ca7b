/*
 * Extends the lite header with a group card, a sub-app pager with its indicator row, and two
 * strips announcing new albums and new files. Each child gets a fixed id and the shared click
 * listener, which lets the delegate tell the clicks apart. The card and both strips start as GONE,
 * and the presenter later switches them on or off through the render and hide methods. The pager
 * and indicator are handed to a SubAppPagerManager, which owns their content.
 */
package ucux.app.info.header

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fenrovio.android.util.dip
import ucux.app.R
import ucux.app.views.delegate.LiteHeaderInfoViewDelegate
import ucux.entity.common.SubApp
import ucux.impl.view.LiteHeaderInfo

class InfoHeaderViewImpl(ctx: Context, val showAddButton: Boolean, val itemClick: View.OnClickListener) : LiteInfoHeaderViewImpl(ctx, itemClick), InfoHeaderView {

    lateinit var subAppViewPager: ViewPager
    lateinit var subAppPagerIndicator: LinearLayout

    lateinit var cardInfoDelegate: LiteHeaderInfoViewDelegate
    lateinit var newAlbumMsgView: InfoNewMsgView
    lateinit var newFileMsgView: InfoNewMsgView
    lateinit var mSubAppPagerManager: SubAppPagerManager

    /**
     * These strips are added after superclass construction finishes, so they come after any
     * children the base constructor has already added. Their default texts are replaced by the
     * push-message title whenever they are rendered.
     */
    init {


        run {
            newAlbumMsgView = InfoNewMsgView(ctx)
            newAlbumMsgView.id = R.id.info_header_new_album
            newAlbumMsgView.setText("有新的照片")
            newAlbumMsgView.showCirclePointBadge()
            newAlbumMsgView.visibility = View.GONE
            newAlbumMsgView.setOnClickListener(itemClick)
            addView(newAlbumMsgView)
        }
        run {
            newFileMsgView = InfoNewMsgView(ctx)
            newFileMsgView.id = R.id.info_header_new_file
            newFileMsgView.setText("有新的文件")
            newFileMsgView.showCirclePointBadge()
            newFileMsgView.visibility = View.GONE
            newFileMsgView.setOnClickListener(itemClick)
            addView(newFileMsgView)
        }


    }

    /**
     * The card is added before the pager and indicator, which fixes their child order within this
     * header.
     */
    override fun addSubAppWidget(ctx: Context) {
        run {
            cardInfoDelegate = LiteHeaderInfoViewDelegate(ctx,this)
            cardInfoDelegate.view.id = R.id.info_header_card_info
            cardInfoDelegate.view.visibility = View.GONE

            addView(cardInfoDelegate.view)
            cardInfoDelegate.view.setOnClickListener(itemClick)
        }

        run {
            subAppViewPager = ViewPager(ctx)
            subAppViewPager.id = R.id.info_header_sub_app
            // ctx.dip converts 160 dp to pixels for the current screen density, so the pager has
            // the same physical height on every device while spanning the full width.
            subAppViewPager.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ctx.dip(160f))
            subAppViewPager.setBackgroundResource(R.drawable.bg_border_bottom_solid_white)

            addView(subAppViewPager)


            subAppPagerIndicator = LinearLayout(ctx)
            subAppPagerIndicator.id = R.id.info_header_sub_app_indicator
            subAppPagerIndicator.gravity = Gravity.CENTER
            subAppPagerIndicator.orientation = LinearLayout.HORIZONTAL
            subAppPagerIndicator.setBackgroundResource(R.drawable.bg_border_bottom_theme_dark_gray)
            subAppPagerIndicator.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(subAppPagerIndicator)



            // showAddButton is the group-manager flag passed in by the delegate. The manager
            // receives both views and manages pages and indicator dots from then on.
            mSubAppPagerManager = SubAppPagerManager(ctx, subAppViewPager, subAppPagerIndicator, showAddButton)
        }


    }

    /**
     * Hiding does not change any visibility here; it relies on how the manager handles a null
     * list.
     */
    override fun hideHeadSubAppView(gid: Long) {
        mSubAppPagerManager.updateDataList(null, gid)
    }

    override fun renderHeadSubAppView(datas: List<SubApp>?, gid: Long) {

        mSubAppPagerManager.updateDataList(datas, gid)
    }

    override fun renderHeaderCardInfoView(liteHeaderInfo: LiteHeaderInfo) {
        // Visibility is set on the delegate itself here, while setup configured
        // cardInfoDelegate.view.
        cardInfoDelegate.visibility = View.VISIBLE
        cardInfoDelegate.setUiValues(liteHeaderInfo)
    }

    override fun hideHeaderCardInfoView() {
        cardInfoDelegate.visibility = View.GONE
    }

    override fun hideNewAlbumMsgView() {
        newAlbumMsgView.visibility = View.GONE
    }

    override fun renderNewAlbumMsgView(msg: String) {
        newAlbumMsgView.visibility = View.VISIBLE
        // The text is set again on every render, so the strip always shows the latest push-message
        // title and not its default "new photos" text.
        newAlbumMsgView.setText(msg)
    }

    override fun hideNewFileMsgView() {
        newFileMsgView.visibility = View.GONE
    }

    override fun renderNewFileMsgView(msg: String) {
        newFileMsgView.visibility = View.VISIBLE
        newFileMsgView.setText(msg)
    }
}
