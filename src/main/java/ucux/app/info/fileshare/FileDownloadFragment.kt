/*
 * Shows one shared file's details and drives its download. On view setup it either reuses a local
 * copy recorded for the file's fid or starts a download attempt. An attempt first checks the
 * network, then looks up a missing remote URL by fid, then asks for confirmation when not on
 * Wi-Fi, and finally hands the entity to OssDownloadManager, whose callbacks update the progress
 * bar and finish the flow. The operation button's label doubles as the download state, and clicks
 * read it to pick the action. The FileEntity from the arguments is shared mutable state that is
 * filled in along the way: localUrl, extension, remoteUrl and size.
 */
package ucux.app.info.fileshare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import java.io.File

import ms.widget.CacheViewFragment

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.app.UXApp
import ucux.app.info.fileshare.utils.FileShareUtil
import ucux.app.utils.NetworkUtil
import ucux.app.utils.PBIntentUtl
import ucux.biz.FileShareBiz
import ucux.core.util.ExceptionUtil
import ucux.entity.common.fileshare.FileApiModel
import ucux.entity.common.fileshare.FileEntity
import ucux.frame.api.PublicApi
import ucux.frame.delegate.ShareConfig
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil
import ucux.mdl.common.alioss.AliOssUtil
import ucux.mdl.common.downloader.DownloadListener
import ucux.mdl.common.downloader.OssDownloadManager

class FileDownloadFragment : CacheViewFragment(), View.OnClickListener {

    /**
     * Comes from the arguments and is dereferenced with !! almost everywhere, so the fragment
     * needs a FileEntity stored under EXTRA_FILE_DOWN.
     */
    private var mFileEntity: FileEntity? = null
    private var mProgressBar: ProgressBar? = null
    private var mTvFieSize: TextView? = null
    private var mBtnDownOperation: Button? = null
    private var mConfirmDialog: SweetAlertDialog? = null
    /**
     * Kept so that onDestroy can cancel an fid lookup that is still in flight.
     */
    private var mFidSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            val b = arguments!!.getParcelable<Parcelable>(EXTRA_FILE_DOWN)
            // The cast is to a non-null FileEntity, so the parcelable under that key must be
            // present and must be a FileEntity.
            mFileEntity = b as FileEntity
        }
    }

    /**
     * Converts a 0..1 fraction to percent, and toInt truncates: 0.375 becomes 37.
     */
    fun handleProgress(progress: Double) {
        mProgressBar!!.progress = (100 * progress).toInt()
    }

    fun handleComplete() {
        Toast.makeText(UXApp.instance(), "文件下载成功", Toast.LENGTH_SHORT).show()
        // Subscribes only so the store task runs. Its result and any error are dropped, so the UI
        // finishes whether or not saving succeeds.
        FileShareBiz.insertOrUpdateFileByFidTask(mFileEntity!!).subscribe(object : Subscriber<Any?>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(result: Any?) {
            }
        })
        processDownFinish()
    }

    /**
     * Sets the label to the open text so the next click opens the file, and returns the updated
     * entity to the host under "extra_data" with RESULT_OK.
     */
    private fun processDownFinish() {
        mProgressBar!!.progress = 100
        mBtnDownOperation!!.text = DOWN_OPERATION_TEXT[2]
        val data = Intent()
        data.putExtra("extra_data", mFileEntity!!)
        activity!!.setResult(Activity.RESULT_OK, data)
    }

    fun handleError(error: Throwable) {
        Toast.makeText(activity!!.applicationContext, error.message, Toast.LENGTH_SHORT).show()
        // Resets the label to the download text so the next click retries.
        mBtnDownOperation!!.text = DOWN_OPERATION_TEXT[0]
    }

    override fun onDestroy() {
        // Cancels the lookup, stops the transfer and hides the dialog, in that order. Any
        // exception is caught so that super.onDestroy still runs.
        try {
            mFidSubscription?.unsubscribe()
            stopDownload()
            DialogUtil.hideDialog(mConfirmDialog)
            mConfirmDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup,
                                     savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_file_share_download, container, false)
    }

    override fun initViews(view: View) {
        mProgressBar = view.findViewById<View>(R.id.progress_bar) as ProgressBar
        val mBtnDispatcher = view.findViewById<View>(R.id.btn_dispatcher) as Button
        mBtnDownOperation = view.findViewById<View>(R.id.btn_down_operation) as Button
        val mIvCover = view.findViewById<View>(R.id.iv_cover) as ImageView
        val mTvFileName = view.findViewById<View>(R.id.tv_file_name) as TextView
        mTvFieSize = view.findViewById<View>(R.id.tv_file_size) as TextView

        mIvCover.setImageResource(FileShareUtil.getFileDrawByName(mFileEntity!!.name))
        mTvFileName.text = mFileEntity!!.name

        mTvFieSize!!.text = FileShareUtil.formatFileSize(mFileEntity!!.size)

        mBtnDispatcher.setOnClickListener(this)
        mBtnDownOperation!!.setOnClickListener(this)

        // An existing local copy skips straight to the finished state. Otherwise the download is
        // attempted right away without a click.
        if (checkFileExist()) {
            processDownFinish()
        } else {
            mBtnDownOperation!!.text = DOWN_OPERATION_TEXT[0]
            tryToDownload()
        }
    }

    /**
     * Checks run in this order: no network shows an alert, an empty remoteUrl triggers a lookup
     * that calls back here, Wi-Fi starts the download, and any other network asks for
     * confirmation.
     */
    private fun tryToDownload() {
        if (!NetworkUtil.isNetworkActive(activity)) {
            NetworkUtil.alertNoNetworkDialog(activity, "确定", null)
        } else {
            if (TextUtils.isEmpty(mFileEntity!!.remoteUrl)) {
                findFileContentByFid(mFileEntity!!.fid)
            } else if (NetworkUtil.isWifi(activity)) {
                startDownload()
            } else {
                alertNoWifiDialog()
            }
        }
    }

    /**
     * 检验文件是否已经下载过
     *
     * @return true文件存在，否则返回false
     */
    private fun checkFileExist(): Boolean {
        val file = FileShareBiz.queryFileByFid(mFileEntity!!.fid)
        if (file != null) {
            // localUrl is overwritten from the stored record even when the file is then missing
            // and false is returned.
            mFileEntity!!.localUrl = file.localUrl
            val localFile = File(mFileEntity!!.localUrl)
            if (localFile.exists()) {
                return true
            }
        }
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_down_operation -> {
                // The action depends on the current label: the download text retries, the pause
                // text stops, and anything else opens localUrl.
                if (DOWN_OPERATION_TEXT[0] == mBtnDownOperation!!.text) {
                    tryToDownload()
                } else if (DOWN_OPERATION_TEXT[1] == mBtnDownOperation!!.text) {
                    stopDownload()
                } else {
                    FileShareUtil.openFile(activity, mFileEntity!!.localUrl)
                }
            }
            R.id.btn_dispatcher -> {
                // Shares the file as content inside the app, using the converted content's
                // FileUrl.
                val fc = FileShareUtil.toFileContent(mFileEntity!!)
                PBIntentUtl.shareContent(activity, fc, ShareConfig.ShareType.InnerUX, fc!!.FileUrl)
            }
        }
    }

    private fun startDownload() {
        // Fills in the extension from the file name only when none is set.
        if (TextUtils.isEmpty(mFileEntity!!.extension)) {
            mFileEntity!!.extension = AliOssUtil.getFileExtension(mFileEntity!!.name)
        }

        // The local name is the fid followed directly by the extension, with no separator added
        // here.
        val fileName = String.format("%s", mFileEntity!!.fid.toString() + mFileEntity!!.extension)
        mFileEntity!!.localUrl = AliOssUtil.getDownloadFilePath(activity, fileName)

        // The label moves to the pause text only when a transfer actually starts, so with an empty
        // URL it stays as it was.
        if (!TextUtils.isEmpty(mFileEntity!!.remoteUrl)) {
            // 下载url不为null时方才开始下载
            mBtnDownOperation!!.text = DOWN_OPERATION_TEXT[1]
            val manager = OssDownloadManager.getInstance()
            // Each download callback is routed to the matching handle method.
            manager.start(mFileEntity!!, object : DownloadListener {
                override fun onProgress(url: String, progress: Double) {
                    handleProgress(progress)
                }

                override fun onError(url: String, error: Throwable) {
                    handleError(error)
                }

                override fun onComplete(url: String) {
                    handleComplete()
                }
            })
        }
    }

    private fun findFileContentByFid(fid: Long) {
        // Looks up the file only when remoteUrl is still empty. The lookup runs on the io
        // scheduler and delivers its result on the main thread.
        if (TextUtils.isEmpty(mFileEntity!!.remoteUrl)) {
            mFidSubscription = PublicApi.getFileByFID(fid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<FileApiModel>() {
                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable) {
                            AppUtil.showExceptionMsg(context, ExceptionUtil.getMessage(e))
                        }

                        override fun onNext(file: FileApiModel?) {
                            // An empty result or a result without a URL is reported as "file does
                            // not exist", and no retry happens.
                            if (file == null || TextUtils.isEmpty(file.url)) {
                                AppUtil.showExceptionMsg(context, "文件不存在")
                                return
                            }
                            mFileEntity!!.remoteUrl = file.url
                            mFileEntity!!.size = file.size
                            mTvFieSize!!.text = FileShareUtil.formatFileSize(mFileEntity!!.size)
                            // Calls tryToDownload again. With remoteUrl now set, it goes to the
                            // Wi-Fi check instead of another lookup.
                            tryToDownload()
                        }
                    })
        }
    }

    /**
     * 停止下载
     */
    private fun stopDownload() {
        val manager = OssDownloadManager.getInstance()
        // A transfer is identified by remoteUrl, the same value that was current when it started.
        manager.stop(mFileEntity!!.remoteUrl)
        mBtnDownOperation!!.text = DOWN_OPERATION_TEXT[0]
    }

    private fun alertNoWifiDialog() {
        // 显示提示对话框
        mConfirmDialog = DialogUtil.createDialog(activity, 3)
        // The warning includes the formatted file size so the user can judge the mobile data cost.
        val content = String.format(getString(R.string.format_alert_no_wifi),
                FileShareUtil.formatFileSize(mFileEntity!!.size))
        mConfirmDialog!!.setContentText(content)
        mConfirmDialog!!.setConfirmText("确定").setConfirmClickListener { sweetAlertDialog ->
            sweetAlertDialog.dismiss()
            // Confirming starts the download directly and does not check the network again.
            startDownload()
        }.setCancelText("取消")
        // Back and outside touches are disabled, so the user must choose. Cancel leaves the label
        // at the download text.
        mConfirmDialog!!.setCancelable(false)
        mConfirmDialog!!.setCanceledOnTouchOutside(false)

        DialogUtil.showDialog(mConfirmDialog)
    }

    companion object {
        /**
         * Argument key under which onCreate reads the FileEntity.
         */
        val EXTRA_FILE_DOWN = "file_down"
        /**
         * Index 0 means idle or retry, 1 means downloading, and 2 means done. The button shows one
         * of these, and onClick compares against them.
         */
        private val DOWN_OPERATION_TEXT = arrayOf("下载", "暂停", "打开")

        /**
         * Attaches the bundle as arguments; it must contain a FileEntity under EXTRA_FILE_DOWN.
         */
        fun newInstance(bundle: Bundle): FileDownloadFragment {
            val f = FileDownloadFragment()
            f.arguments = bundle
            return f
        }
    }
}
