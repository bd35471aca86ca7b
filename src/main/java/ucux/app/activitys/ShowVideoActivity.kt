/*
 * Plays a video full-screen, first working out where its file lives and downloading it when no
 * local copy exists. onCreate takes the path, size and secret extras, or the local database record
 * when a fid is given, then plays the local file, asks the file API for a URL, or starts a
 * download. Files with a fid download through the OSS download manager; other files download
 * through an HTTP file manager on a background thread. Both routes end in handleComplete or
 * handleError, which hop to the UI thread. A companion list of paths being downloaded is shared by
 * all instances, so a half-written file is never opened for playback.
 */
package ucux.app.activitys

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.easemob.chat.EMChatConfig
import com.easemob.cloud.CloudOperationCallback
import com.easemob.cloud.HttpFileManager

import easy.android.anko.runOnSafeUIThread

import java.io.File

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import self.lucio.component.sweetdialog.SweetAlertDialog
import self.lucio.component.ui.widgets.CenterLayout

import ucux.app.R
import ucux.app.hxchat.MediaController
import ucux.app.hxchat.MediaUtil
import ucux.app.info.fileshare.utils.FileShareUtil
import ucux.app.media.audio.AudioPlayerHelper
import ucux.app.utils.NetworkUtil
import ucux.biz.FileShareBiz
import ucux.core.util.ExceptionUtil
import ucux.entity.common.fileshare.FileApiModel
import ucux.entity.common.fileshare.FileEntity
import ucux.frame.api.PublicApi
import ucux.frame.app.showExceptionMsg
import ucux.frame.util.AppUtil
import ucux.live.activity.monitor.timerbar.DeviceUtil
import ucux.mdl.common.downloader.DownloadListener
import ucux.mdl.common.downloader.OssDownloadManager

class ShowVideoActivity : FragmentActivity(), MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    private lateinit var mVideoView: SurfaceVideoView
    private var ct_lyout: CenterLayout? = null

    /**
     * Non-zero fid selects the database/API route and the OSS downloader; zero means the intent
     * extras are used as given.
     */
    private var mFid = 0L

    internal var mLocalFilePath: String? = null
    internal var mRemotePath: String? = null
    internal var mFileSize = 0L
    private var mSecret: String? = null
    /**
     * Set only when onPause actually paused a playing video, so onResume restarts playback only in
     * that case.
     */
    private var mNeedResume = false
    /**
     * Drives the three-second auto-hide of the back button; onDestroy clears it.
     */
    internal var mDelayHandler = Handler()


    /**
     * Builds a new manager on every read; if reading the chat storage URL throws, it falls back to
     * the default constructor.
     */
    private val httpFileManager: HttpFileManager
        get() {
            try {
                return HttpFileManager(this, EMChatConfig.getInstance().storageUrl)
            } catch (e: Exception) {
                return HttpFileManager(this)
            }
        }

    internal var progressBar: ProgressBar? = null
    private var loadingLayout: RelativeLayout? = null
    private var ivPlayStatus: ImageView? = null
    internal var ivBack: ImageView? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.showvideo_activity)
        mVideoView = findViewById(R.id.surface_view) as SurfaceVideoView
        ct_lyout = findViewById(R.id.ct_lyout) as CenterLayout
        loadingLayout = findViewById(R.id.loading_layout) as RelativeLayout
        progressBar = findViewById(com.coinsight.xyq.R.id.progressBar) as ProgressBar
        ivPlayStatus = findViewById(R.id.iv_play_status) as ImageView
        ivBack = findViewById(R.id.iv_back) as ImageView


        ivBack!!.setOnClickListener(this)
        ivPlayStatus!!.setOnClickListener(this)

        // The play-status icon appears only while playback is stopped, and tapping it calls start.
        mVideoView!!.setOnPlayStateListener { isPlaying ->
            ivPlayStatus!!.visibility = if (isPlaying) View.GONE else View.VISIBLE
        }

        mVideoView!!.setOnPreparedListener { mp ->
            mVideoView!!.setVolume(SurfaceVideoView.getSystemVolumn(this@ShowVideoActivity))
            mVideoView!!.start()
        }

        // Each touch shows the back button and restarts the hide timer. Returning false leaves the
        // event unconsumed for the view's own handling.
        mVideoView!!.setOnTouchListener { v, event ->
            ivBack!!.visibility = View.VISIBLE
            // Clearing pending posts makes the three seconds count from the latest touch, not the
            // first.
            mDelayHandler.removeCallbacksAndMessages(null /* all */)
            mDelayHandler.postDelayed({
                try {
                    ivBack!!.visibility = View.GONE
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }, 3000)

            false
        }

        mVideoView!!.setOnErrorListener(this)
        mVideoView!!.setOnInfoListener(this)
        mVideoView!!.setOnCompletionListener(this)
        mVideoView!!.setOnVideoSizeChangedListener { mp, width, height ->
            if (width != 0 && height != 0) {
                ct_lyout!!.setAspectRatio(width / height.toFloat())
            }
        }

        mLocalFilePath = intent.getStringExtra(EXTRA_LOCAL_PATH)
        mFileSize = intent.getLongExtra(EXTRA_FILE_SIZE, 0)
        mRemotePath = intent.getStringExtra(EXTRA_REMOTE_PATH)
        mSecret = intent.getStringExtra(EXTRA_SECRET)
        mFid = intent.getLongExtra(EXTRA_FID, 0L)
        // A fid overrides the extras with the stored record; with no record, both paths become
        // null and the size 0.
        if (mFid != 0L) {
            val fileInDB = FileShareBiz.queryFileByFid(mFid)
            mLocalFilePath = fileInDB?.localUrl
            mRemotePath = fileInDB?.remoteUrl
            mFileSize = fileInDB?.size ?: 0
        }

        if (!TextUtils.isEmpty(mLocalFilePath) && File(mLocalFilePath!!).exists()) {
            lookMovie(mLocalFilePath)
        } else {
            // The literal text "null" counts as no remote path. When there is neither a remote
            // path nor a fid, no playback or download starts.
            if (TextUtils.isEmpty(mRemotePath) || mRemotePath == "null") {
                if (mFid != 0L) {
                    findFileContentByFid(mFid)
                }
            } else {
                tryToDownloadVideo()
            }
        }

    }

    /**
     * Looks up the file's URL on the io scheduler and handles the result on the main thread.
     * Errors and an empty URL both show an alert whose button closes the screen.
     */
    private fun findFileContentByFid(fid: Long) {
        PublicApi.getFileByFID(fid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<FileApiModel>() {


                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        AppUtil.showAlertMsg(this@ShowVideoActivity, ExceptionUtil.getMessage(e), "确定", SweetAlertDialog.OnSweetClickListener { finish() })
                    }

                    override fun onNext(file: FileApiModel?) {
                        if (file != null && !TextUtils.isEmpty(file.url)) {
                            mRemotePath = file.url
                            mFileSize = file.size
                            tryToDownloadVideo()
                        } else {
                            AppUtil.showAlertMsg(this@ShowVideoActivity, "文件不存在", "确定", SweetAlertDialog.OnSweetClickListener { finish() })
                        }
                    }
                })
    }

    /**
     * Derives the cache path from the remote URL. An existing file is played only if no download
     * is still writing it. Otherwise the network state decides: no network alerts and closes,
     * Wi-Fi downloads at once, and any other network asks the user first.
     */
    internal fun tryToDownloadVideo() {
        mLocalFilePath = MediaUtil.createVideoLocalPath(this@ShowVideoActivity,
                mRemotePath)
        if (File(mLocalFilePath!!).exists() && !loadingPaths.contains(mLocalFilePath!!)) {
            lookMovie(mLocalFilePath)
            return
        }
        if (!NetworkUtil.isNetworkActive(this))
            alertNoNetworkDialog()
        else if (NetworkUtil.isWifi(this))
            downloadVideo()
        else
            alertNoWifiDialog()
    }

    private fun alertNoNetworkDialog() {
        NetworkUtil.alertNoNetworkDialog(this, "确定") { finish() }
    }

    /**
     * The prompt names the file size only when it is known (non-zero); otherwise it falls back to
     * the generic no-Wi-Fi text.
     */
    private fun alertNoWifiDialog() {
        val message =
                if (mFileSize != 0L)
                    String.format(
                            getString(R.string.format_alert_no_wifi),
                            FileShareUtil.formatFileSize(mFileSize))
                else
                    getString(R.string.alert_no_wifi)
        NetworkUtil.alertNoWifiDialog(
                this, message,
                "确定", { downloadVideo() },
                "取消") { finish() }
    }

    /**
     * Shows the loading overlay, then downloads by one of two routes. Both routes must eventually
     * call handleComplete or handleError to hide the overlay or close the screen.
     */
    private fun downloadVideo() {
        loadingLayout!!.visibility = View.VISIBLE
        if (mFid != 0L) {
            val fileEntity = FileEntity(mRemotePath, mLocalFilePath)
            fileEntity.size = mFileSize
            fileEntity.scene = 1
            OssDownloadManager.getInstance().start(fileEntity, object : DownloadListener {
                override fun onProgress(url: String, progress: Double) {
                    // The OSS progress is treated as a fraction, e.g. 0.42 becomes 42 on the bar.
                    progressBar!!.progress = (progress * 100).toInt()
                }

                override fun onError(url: String, error: Throwable) {
                    handleError(ExceptionUtil.getMessage(error))
                }

                override fun onComplete(url: String) {
                    handleComplete()
                }
            })
        } else {
            // The share secret, when present, is sent as a request header for the HTTP download.
            val header = HashMap<String, String>()
            if (!TextUtils.isEmpty(mSecret))
                header.put("share-secret", mSecret!!)
            val httpFileMgr = httpFileManager
            val callback = object : CloudOperationCallback {
                override fun onSuccess(result: String) {
                    // The path is removed from the shared list before playback, so later screens
                    // can reuse the cached file.
                    mLocalFilePath?.let {
                        loadingPaths.remove(it)
                    }
                    handleComplete()
                }

                override fun onProgress(progress: Int) {
                    // The callback runs off the main thread, so the bar is updated on the UI
                    // thread.
                    runOnSafeUIThread {
                        progressBar!!.progress = progress
                    }
                }

                override fun onError(msg: String?) {
                    mLocalFilePath?.let {
                        loadingPaths.remove(it)
                    }
                    handleError(msg)
                }
            }
            // Marking the path as loading before the thread starts keeps other instances from
            // playing the partly written file.
            loadingPaths.add(mLocalFilePath!!)
            Thread { httpFileMgr.downloadFile(mRemotePath, mLocalFilePath, header, callback) }.start()
        }
    }

    /**
     * Deletes the partial file first; otherwise the next tryToDownloadVideo would find it and try
     * to play it. The alert then closes the screen.
     */
    internal fun handleError(error: String?) {
        val file = File(mLocalFilePath!!)
        if (file.exists()) {
            file.delete()
        }
        runOnSafeUIThread {
            AppUtil.showAlertMsg(this@ShowVideoActivity, error, "确定", SweetAlertDialog.OnSweetClickListener { finish() })
        }
    }

    /**
     * May be called from a download thread, so the UI reset and the start of playback run on the
     * UI thread.
     */
    internal fun handleComplete() {
        runOnSafeUIThread {
            loadingLayout!!.visibility = View.GONE
            progressBar!!.progress = 0
            lookMovie(mLocalFilePath)
        }
    }


    /**
     * Stops any audio held by the shared audio helper before giving the path to the video view.
     * Playback begins in the prepared listener set in onCreate.
     */
    private fun lookMovie(path: String?) {
        AudioPlayerHelper.release()
        ct_lyout!!.visibility = View.VISIBLE
        mVideoView!!.setMediaController(MediaController(this))
        mVideoView!!.setVideoPath(path)
    }

    override fun onResume() {
        super.onResume()
        try {
            DeviceUtil.hideNavigationBar(window)
            // A released view must be reopened; a view that was only paused can simply start
            // again.
            if (mNeedResume) {
                mNeedResume = false
                if (mVideoView!!.isRelease) {
                    mVideoView!!.reOpen()
                } else {
                    mVideoView!!.start()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Pauses only a playing video and remembers it, so a user-paused video stays paused after
     * returning.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (mVideoView!!.isPlaying) {
                mNeedResume = true
                mVideoView!!.pause()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Only the fid route uses the OSS manager, so only that route's download is stopped
            // here; an HTTP download thread keeps running.
            if (mFid != 0L && !mRemotePath.isNullOrEmpty())
                OssDownloadManager.getInstance().stop(mRemotePath)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            mDelayHandler.removeCallbacksAndMessages(null /* all */)
            mVideoView!!.pause()
            mVideoView!!.release()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Returning false reports the error as unhandled, which for MediaPlayer leads to the
     * completion callback.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    /**
     * Clears the view background once frames render, so the placeholder no longer covers the
     * video. It also pauses while buffering and resumes after, unless the screen is closing.
     */
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        try {
            when (what) {
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> if (android.os.Build.VERSION.SDK_INT >= 16)
                    mVideoView!!.setBackground(null)
                else
                    mVideoView!!.setBackgroundDrawable(null)

                MediaPlayer.MEDIA_INFO_BUFFERING_START
                -> if (!isFinishing)
                    mVideoView!!.pause()

                MediaPlayer.MEDIA_INFO_BUFFERING_END
                -> if (!isFinishing)
                    mVideoView!!.start()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }


        return false
    }

    override fun onCompletion(mp: MediaPlayer) {}

    override fun onClick(v: View) {
        try {
            when (v.id) {
                // Restarts playback after the user or buffering stopped it.
                R.id.iv_play_status -> mVideoView!!.start()
                R.id.iv_back -> finish()
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }

    }

    companion object {
        private val EXTRA_REMOTE_PATH = "remotepath"
        private val EXTRA_LOCAL_PATH = "localpath"
        private val EXTRA_FILE_SIZE = "fileSize"
        private val EXTRA_SECRET = "secret"
        private val EXTRA_FID = "fid"

        /**
         * Shared by every instance and changed only by the HTTP download route; it lists the local
         * paths currently being written.
         */
        var loadingPaths = ArrayList<String>()

        /**
         * Builds an intent for a file whose local and remote paths are already known; no fid is
         * set, so the HTTP route is used.
         */
        @JvmStatic
        fun newIntent(context: Context,
                      localPath: String, remotePath: String,
                      fileSize: Long): Intent {
            val intent = Intent(context, ShowVideoActivity::class.java)
            intent.putExtra(EXTRA_LOCAL_PATH, localPath)
            intent.putExtra(EXTRA_REMOTE_PATH, remotePath)
            intent.putExtra(EXTRA_FILE_SIZE, fileSize)
            return intent
        }

        /**
         * Builds an intent with only a fid; the paths and size then come from the local database
         * or the file API.
         */
        @JvmStatic
        fun newIntent(context: Context,
                      fid: Long): Intent {
            val intent = Intent(context, ShowVideoActivity::class.java)
            intent.putExtra(EXTRA_FID, fid)
            return intent
        }

    }
}
