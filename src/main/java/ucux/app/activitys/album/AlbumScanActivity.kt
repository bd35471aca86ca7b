/*
 * Full-screen pager over album photos passed in the intent, with a bar for the photo on screen.
 * Every praise, favourite and comment state lives in AlbumScanPresenter, keyed by photo id.
 * Showing a page asks the presenter for any state it does not know yet. Each presenter callback
 * simply redraws the bar for whichever photo is current. The presenter is attached in onCreate and
 * detached in onDestroy.
 */
package ucux.app.activitys.album

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ucux.app.R
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.common.album.AlbumPhoto
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.toast
import ucux.frame.util.AppUtil

/**
 * Pages through album photos; the bar under the picture praises, comments (AlbumCmtDialog) and
 * favourites the photo shown, through AlbumScanPresenter.
 */
class AlbumScanActivity : BaseActivityWithSkin(), AlbumScanPresenter.AlbumScanView, View.OnClickListener {

    companion object {
        private const val EXTRA_PHOTOS = "extra_photos"
        private const val EXTRA_POSITION = "extra_position"

        /**
         * Photos travel as a Serializable extra, hence the ArrayList parameter; position selects
         * the starting page.
         */
        fun newIntent(ctx: Context, photos: ArrayList<AlbumPhoto>, position: Int): Intent =
                Intent(ctx, AlbumScanActivity::class.java)
                        .putExtra(EXTRA_PHOTOS, photos)
                        .putExtra(EXTRA_POSITION, position)
    }

    private val presenter = AlbumScanPresenter()
    private var photos: List<AlbumPhoto> = emptyList()
    private lateinit var pager: ViewPager
    private lateinit var tvIndicator: TextView
    private lateinit var tvPraise: TextView
    private lateinit var tvComment: TextView
    private lateinit var tvFavorite: TextView

    /**
     * Null when the list is empty or the pager index is past its end, so the bar and click code
     * then do nothing.
     */
    private val current: AlbumPhoto?
        get() = photos.getOrNull(pager.currentItem)

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_album_scan)
            // A missing extra, or one of another type, gives an empty list rather than a crash.
            @Suppress("UNCHECKED_CAST")
            photos = (intent.getSerializableExtra(EXTRA_PHOTOS) as? List<AlbumPhoto>).orEmpty()
            findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener(this)
            tvIndicator = findViewById(R.id.tv_indicator) as TextView
            tvPraise = findViewById(R.id.tv_praise) as TextView
            tvComment = findViewById(R.id.tv_comment) as TextView
            tvFavorite = findViewById(R.id.tv_favorite) as TextView
            tvPraise.setOnClickListener(this)
            tvComment.setOnClickListener(this)
            tvFavorite.setOnClickListener(this)

            pager = findViewById(R.id.view_pager) as ViewPager
            pager.adapter = PhotoAdapter()
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = onPhotoShown()
            })
            val position = intent.getIntExtra(EXTRA_POSITION, 0)
            // An out-of-range start falls back to the first page, e.g. position 5 with three
            // photos opens photo 1.
            pager.currentItem = if (position in photos.indices) position else 0
            // The presenter reports the photos' comment counts at once, to a bar that reads the pager.
            presenter.attachView(this)
            presenter.setScanPhotos(photos)
            // Called directly so the bar is filled for the starting photo even when no page-change
            // event fires for it.
            onPhotoShown()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /** Shows the photo's counts and asks the server for the states not known yet. */
    private fun onPhotoShown() {
        val photo = current ?: return
        // The indicator is one-based, e.g. index 2 of five photos shows 3/5.
        tvIndicator.text = "${pager.currentItem + 1}/${photos.size}"
        // Status is requested only while unknown, so returning to a page whose state has arrived
        // sends no new request. The bar is drawn at once and redrawn by the status callbacks.
        if (presenter.getPraiseStatus(photo.PhotoID) == AlbumScanPresenter.BOOL_UNKOWN)
            presenter.isPraiseAsync(photo.PhotoID)
        if (presenter.getFavoriteStatus(photo.PhotoID) == AlbumScanPresenter.BOOL_UNKOWN)
            presenter.isFavoriteAsync(photo.PhotoID)
        renderBar()
    }

    private fun renderBar() {
        val photo = current ?: return
        // Only a known true state shows the done label; unknown and false both show the plain one.
        tvPraise.text = if (presenter.getPraiseStatus(photo.PhotoID) == AlbumScanPresenter.BOOL_TRUE) "已赞" else "赞"
        tvFavorite.text = if (presenter.getFavoriteStatus(photo.PhotoID) == AlbumScanPresenter.BOOL_TRUE) "已收藏" else "收藏"
        val num = presenter.getCommentNumber(photo.PhotoID)
        // A count of 0 or less shows the bare label; a count of 4 shows 评论 4.
        tvComment.text = if (num > 0) "评论 $num" else "评论"
    }

    override fun onClick(v: View) {
        val photo = current
        when (v.id) {
            ucux.bl.R.id.navBack -> finish()
            R.id.tv_praise -> if (photo != null) {
                // An unknown state counts as not praised, so a tap before the status arrives asks
                // to praise.
                val praised = presenter.getPraiseStatus(photo.PhotoID) == AlbumScanPresenter.BOOL_TRUE
                presenter.setPraiseAsync(photo.PhotoID, photo.UID, !praised)
            }
            R.id.tv_favorite -> if (photo != null) {
                // Anything but a known favourite adds the photo; only a known favourite is
                // removed.
                if (presenter.getFavoriteStatus(photo.PhotoID) == AlbumScanPresenter.BOOL_TRUE)
                    presenter.delFavorite(photo.PhotoID)
                else
                    presenter.addFavorite(photo)
            }
            R.id.tv_comment -> if (photo != null)
                AlbumCmtDialog().setAlbumPhoto(photo).show(supportFragmentManager, "album_cmt")
        }
    }

    override fun onFavoriteResult(photoID: Long, isToFavorite: Boolean, isSuccess: Boolean) {
        // Toasts only on success. The bar is redrawn either way and shows whatever state the
        // presenter now holds.
        if (isSuccess) toast(if (isToFavorite) "已收藏" else "已取消收藏")
        renderBar()
    }

    /**
     * The photo id is ignored. The bar always reflects the page now shown, which may differ from
     * the photo the result is for.
     */
    override fun onPraiseResult(photoID: Long, isToPraise: Boolean, isSuccess: Boolean) = renderBar()

    override fun onFavoriteStatusResult(photoID: Long, result: Boolean?, isSuccess: Boolean) = renderBar()

    override fun onPraiseStatusResult(photoID: Long, result: Boolean?, isSuccess: Boolean) = renderBar()

    override fun onPhotoCmtNumberChanged(photoID: Long, num: Int) = renderBar()

    /**
     * No loading indicator is shown on this screen.
     */
    override fun showLoading(pd_message: String?) {}

    override fun hideLoading() {}

    override fun showError(message: String?) {
        toast(message.orEmpty())
    }

    override fun context(): Context = this

    private inner class PhotoAdapter : PagerAdapter() {
        override fun getCount() = photos.size

        /**
         * instantiateItem returns the ImageView itself as the page key, so an identity check is
         * enough.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A new ImageView is built for every page the pager creates and dropped in
            // destroyItem; none are reused.
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            ImageLoader.load(photos[position].Url, image, R.drawable.ph_img_loading)
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
