/*
 * Lets the user pick videos, preview or remove them in a three-column grid, and upload them to the
 * album passed in through the "extra_data" extra. Picking a video and choosing another album both
 * go out through startActivityForResult and come back in onActivityResult. That method either
 * appends a VideoContent to the adapter or replaces mAlbumModel. On commit, startUpload uploads
 * each video's local thumbnail in turn, gathers the results into one AlbumPhotoUpload request and
 * posts the returned photos as an album event. The loading dialog shown at subscribe time is
 * reused to show success, and onDestroy cancels any upload still running.
 */
package ucux.app.activitys.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.RatioImageView
import com.fenrovio.util.orDefault

import java.io.File

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.app.activitys.ShowVideoActivity
import ucux.app.activitys.VideoGridActivity
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.api.AlbumApi
import ucux.biz.FileShareBiz
import ucux.core.integration.imageloader.ImageLoader
import ucux.core.util.ExceptionUtil
import ucux.core.util.getBitmapData
import ucux.entity.common.album.AlbumComplex
import ucux.entity.common.album.AlbumDisplay
import ucux.entity.common.album.AlbumPhotoSimple
import ucux.entity.common.album.AlbumPhotoUpload
import ucux.entity.content.VideoContent
import ucux.enums.Scence
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.BaseApi
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil

class AlbumAddVideoActivity : BaseActivityWithSkin(), View.OnClickListener {

    /**
     * Handle to the running upload chain, kept so onDestroy can cancel it if the screen closes
     * mid-upload.
     */
    private var uploadSubscribe: Subscription? = null

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }


    /** List Adapter  */
    private class AlbumAddGridAdapter(private val context: Context) : BaseRecyclerAdapter<VideoContent, RecyclerView.ViewHolder>() {

        companion object {

            /** Item Type：添加图片 */
            val ITEM_TYPE_ADD = 0

            /** Item Type: 视频内容  */
            var ITEM_TYPE_VIDEO = 1
                private set
        }

        /**
         * Every data index is a video cell, and the one position past the end is the add cell.
         * With two videos, positions 0 and 1 bind videos and position 2 binds the add icon.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position < data.size) ITEM_TYPE_VIDEO else ITEM_TYPE_ADD
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

            val holder: RecyclerView.ViewHolder
            if (viewType == ITEM_TYPE_VIDEO) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_album_video, parent, false)
                holder = VideoHolder(view)
            } else {
                // The add cell is built in code as a square image (ratio 1) that fills its grid
                // column, so it matches the video cells' size.
                val iconAdd = RatioImageView(context)
                iconAdd.setRatio(1f)
                iconAdd.scaleType = ImageView.ScaleType.FIT_XY
                iconAdd.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                holder = AddHolder(iconAdd)
            }


            val itemView = holder.itemView
            // Gives the cell a 4dp margin on every side, but only when its layout params carry
            // margins.
            if (itemView.layoutParams is ViewGroup.MarginLayoutParams) {
                val p = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                val magin = context.dip(4f)
                p.setMargins(magin, magin, magin, magin)
            }

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            if (holder is AddHolder) {
                holder.bindValue()
            } else if (holder is VideoHolder) {
                holder.bindValue(data[position])
            }
        }

        override fun getItemCount(): Int {
            // One extra slot for the trailing add cell, so an empty list still shows a single cell
            // to start picking.
            return super.getItemCount() + 1
        }

        /**
         * 视频
         */
        internal inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivThumbnail: ImageView
            val ivDelete: ImageView

            init {
                ivThumbnail = itemView.findViewById<View>(R.id.iv_thumbnail) as ImageView
                ivDelete = itemView.findViewById<View>(R.id.iv_video_delete) as ImageView
            }

            fun bindValue(content: VideoContent) {
                ImageLoader.loadLocalNoAnim(
                        content.localThumbUrl, ivThumbnail, R.drawable.ph_img_loading)

                // adapterPosition is read at click time rather than bind time, so earlier removals
                // that shift this cell do not delete the wrong video.
                ivDelete.setOnClickListener { remove(adapterPosition) }
            }
        }

        /**
         * 添加
         */
        internal inner class AddHolder(val iconAdd: ImageView) : RecyclerView.ViewHolder(iconAdd) {

            fun bindValue() {
                iconAdd.setImageResource(R.drawable.ic_add_image)
            }
        }
    }

    private lateinit var mAlbumModel: AlbumDisplay
    /**
     * Created on first access, which happens in initViews after setContentView.
     */
    private val videoAdapter : AlbumAddGridAdapter by lazy { AlbumAddGridAdapter(this) }

    /** Nav：退回  */
    private lateinit var navBack: TextView
    /** Nav：标题  */
    private lateinit var navTitle: TextView
    /** Nav: 更多  */
    private lateinit var navMore: TextView

    /** Video: Grid View  */
    private lateinit var recyclerVideo: RecyclerView
    /** Album: Textview  */
    private lateinit var tvAlbumName: TextView
    /** Album: ClickLayout For Change  */
    private lateinit var grpTpAlbum: RelativeLayout
    /** Description  */
    private lateinit var etDesc: EditText
    /** 视频上传对话框  */
    private var uploadDialog: SweetAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.activity_album_add_video)
            applyThemeColorStatusBar()

            // The cast throws when the extra is missing or of another type; the catch below then
            // shows the error instead of letting it propagate.
            mAlbumModel = intent.getSerializableExtra("extra_data") as AlbumDisplay

            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)

        }

    }

    private fun initViews() {

        navBack = findViewById(ucux.bl.R.id.navBack) as TextView
        navTitle = findViewById(ucux.bl.R.id.navTitle) as TextView
        navMore = findViewById(R.id.navMore) as TextView

        navTitle.text = "传视频"
        navMore.text = "上传"

        navBack.setOnClickListener(this)
        navMore.setOnClickListener(this)

        recyclerVideo = findViewById(R.id.recycler_video) as RecyclerView
        tvAlbumName = findViewById(R.id.tv_album_name) as TextView
        grpTpAlbum = findViewById(R.id.grp_to_album) as RelativeLayout
        etDesc = findViewById(R.id.et_desc) as EditText

        tvAlbumName.text=mAlbumModel.Name
        grpTpAlbum.setOnClickListener(this)
        recyclerVideo.layoutManager = GridLayoutManager(this, 3)
        recyclerVideo.adapter = videoAdapter

        videoAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {


                // Taps are routed by position. A video cell opens the preview with its local path,
                // remote URL and length. The add cell opens the picker unless MAX_COUNT videos are
                // already chosen.
                if (position < videoAdapter.data.size) {
                    val videoContent = videoAdapter.data[position]
                    startActivity(ShowVideoActivity.newIntent(this@AlbumAddVideoActivity,
                            videoContent.localDataUrl, videoContent.dataUrl, videoContent.length))
                } else if (videoAdapter.data.size >= MAX_COUNT) {
                    AppUtil.showAlertMsg(this@AlbumAddVideoActivity, "一次最多上传 $MAX_COUNT 个视频")
                } else {
                    // The picker's result arrives in onActivityResult under
                    // REQUEST_CODE_SELECT_VIDEO.
                    startActivityForResult(VideoGridActivity.newIntent(this@AlbumAddVideoActivity, 60000, true), REQUEST_CODE_SELECT_VIDEO)
                }
            }
        })

    }

    /**
     * 处理点击
     */
    override fun onClick(v: View) {
        try {
            when (v.id) {
                ucux.bl.R.id.navBack -> finish()
                R.id.navMore -> onCommitClick()
                // Opens the album chooser for the current album's GID and AblType; the chosen
                // album returns under REQUEST_CODE_ALBUM.
                R.id.grp_to_album -> AlbumUtil.runChoiceAlbumActivity(this,
                        mAlbumModel.GID, mAlbumModel.AblType,
                        REQUEST_CODE_ALBUM)
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)

        }

    }

    private fun onCommitClick() {
        if (videoAdapter.data.isEmpty()) {
            AppUtil.showAlertMsg(this, "请选择需要上传的视频.")
            return
        }
        val albumId = mAlbumModel.AlbumID
        // The trimmed description is used both as every photo's Name and as the description of the
        // whole upload request.
        val desc = etDesc.text.toString().trim()
        startUpload(albumId, desc)
    }

    private fun startUpload(albumID: Long, desc: String) {
        // This is the adapter's own list, so thumbImg, width and height are written onto the same
        // objects the grid shows.
        val videoContents = videoAdapter.data
        if (!videoContents.isEmpty()){
            uploadSubscribe=
                    Observable.create(Observable.OnSubscribe<VideoContent> { t ->
                        t.onStart()

                        // Thumbnails upload one at a time, blocking the io thread. The first
                        // failure ends the stream with onError, so no album request is sent.
                        for (videoContent in videoContents) {
                            try {
                                val thumbApi = BaseApi.uploadPictureAsync(Scence.Album.name,
                                        "a.jpg", videoContent.getLocalThumbUrl().getBitmapData())
                                        .toBlocking()
                                        .first()
                                // Prefers the thumbnail URL and falls back to the full URL when
                                // the server returns no thumbnail.
                                videoContent.thumbImg = if (!TextUtils.isEmpty(thumbApi.thumbUrl)) thumbApi.thumbUrl else thumbApi.url
                                videoContent.width = thumbApi.sWidth
                                videoContent.height = thumbApi.sHeight
                                t.onNext(videoContent)
                            } catch (e: Exception) {
                                t.onError(e)
                                return@OnSubscribe
                            }

                        }

                        t.onCompleted()
                    }).map( { videoContent ->
                        val p = AlbumPhotoSimple()
                        p.Url = videoContent.thumbImg
                        p.Name = desc
                        p.Fid = videoContent.fid
                        p
                    }).buffer(videoContents.size)
                            .map {
                                // buffer(size) holds every mapped item until all thumbnails are
                                // done, so three videos yield one list of three and a single
                                // AlbumPhotoUpload call.
                                AlbumPhotoUpload(albumID, desc, it)
                            }
                            .flatMap { AlbumApi.uploadPhotosAsync(it) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Subscriber<AlbumComplex>() {
                                override fun onCompleted() {

                                }

                                // Closes the loading dialog before reporting, so the error message
                                // is not hidden behind it.
                                override fun onError(e: Throwable?) {
                                    hideUploadDialog()
                                    showError(ExceptionUtil.getMessage(e))
                                }

                                override fun onNext(albumComplex: AlbumComplex?) {
                                    // Shows success only through the loading dialog, so this
                                    // relies on uploadDialog still being set.
                                    showSuccess("上传成功")
                                    if (albumComplex != null) {
                                        AlbumEvent.postAlbumAddPhotos(albumComplex.Photos)
                                    }
                                }

                                // onStart runs on the thread that calls subscribe, here the main
                                // thread handling the click, so the dialog appears before any
                                // upload work starts.
                                override fun onStart() {
                                    super.onStart()
                                    showUploadDialog("正在上传...")
                                }
                            })

        }

    }

    private fun showUploadDialog(message: String) {
        // Stored so showSuccess can turn this same dialog into the success state and
        // hideUploadDialog can close it.
        uploadDialog = AppUtil.showLoading(this, message)
    }

    /**
     * 隐藏上传等待对话框
     */
    private fun hideUploadDialog() {
        DialogUtil.hideDialog(uploadDialog)
        uploadDialog = null
    }

    fun showError(message: String?) {
        AppUtil.showExceptionMsg(this, message)
    }

    fun showSuccess(message: String?) {
        // Turns the open loading dialog into a success dialog whose confirm button closes the
        // activity; with no dialog open, nothing is shown.
        uploadDialog?.run {
            AppUtil.toSuccess(this@run, message,object :SweetAlertDialog.OnSweetClickListener {
                override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                    finish()
                }
            })
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Canceled results and results without data are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == REQUEST_CODE_SELECT_VIDEO) {

                if (data.extras != null) {
                    val duration = data.getIntExtra("result_video_duration", 0)
                    val videoPath = data.getStringExtra("result_video_path")
                    val videoOssUrl = data.getStringExtra("result_video_oss_url")
                    val thumbnailPath = data.getStringExtra("result_video_thumbnail_path")

                    val videoContent = VideoContent()
                    videoContent.localThumbUrl = thumbnailPath
                    videoContent.localDataUrl = videoPath
                    videoContent.dataUrl = videoOssUrl
                    // Duration comes back in milliseconds and is stored in seconds, so 15500
                    // becomes 15.5.
                    videoContent.duration = duration / 1000f
                    val entity = FileShareBiz.queryFileByLocalUrl(videoPath)
                    // fid stays 0 when no shared-file record matches the local path.
                    videoContent.fid = entity?.fid.orDefault(0L)
                    val localFile = File(videoPath)
                    videoContent.title = localFile.getName()
                    // Size in bytes of the local file; File.length gives 0 if the path does not
                    // exist.
                    videoContent.length = localFile.length()


                    videoAdapter.add(videoContent)
                }

            } else if (requestCode == REQUEST_CODE_ALBUM) { // 切换相册
                // Replacing the model changes which AlbumID a later upload targets, and the label
                // is refreshed to match.
                mAlbumModel = data.getSerializableExtra("extra_data") as AlbumDisplay
                tvAlbumName.text = mAlbumModel.Name

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only a chain that is still subscribed, so a finished or failed upload is left
        // alone.
        uploadSubscribe?.takeIf {!it.isUnsubscribed}?.run {
            unsubscribe()
        }
    }
    
    companion object {

        /** video上传个数最多限制  */
        private var MAX_COUNT = 20

        /** 操作码：选择相册  */
        private var REQUEST_CODE_ALBUM = 100
        /**
         * Request codes tell the two onActivityResult branches apart: REQUEST_CODE_ALBUM is for
         * the album chooser, REQUEST_CODE_SELECT_VIDEO for the video picker.
         */
        private var REQUEST_CODE_SELECT_VIDEO = 200

        /**
         * 构建打开当前 Activity 的 Intent
         * @param context         上下文
         * @param albumModel 待操作相册
         * @return Intent
         */
        fun newIntent(context: Context, albumModel: AlbumDisplay): Intent {
            // The album travels as a Serializable under "extra_data", the same key onCreate reads
            // back.
            val intent = Intent(context, AlbumAddVideoActivity::class.java)
            intent.putExtra("extra_data", albumModel)
            return intent
        }
    }
}
