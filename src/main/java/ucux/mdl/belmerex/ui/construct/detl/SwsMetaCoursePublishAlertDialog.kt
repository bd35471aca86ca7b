/*
 * A dialog fragment for editing a micro-course's name and, optionally, its cover. It then passes
 * the name and a cover URL to a callback supplied by the caller. newInstance stores the course as
 * JSON in the arguments, onCreate parses it back, and initViews fills the views. Tapping the cover
 * opens a camera/album picker, whose result comes back through onActivityResult and
 * onSingleImagePickResult. On confirm, a picked local image is uploaded and its thumbnail URL is
 * used; otherwise the existing Pic is passed on.
 */
package ucux.mdl.belmerex.ui.construct.detl

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.fenrovio.android.util.getReallyPath
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.orDefault
import com.fenrovio.util.orDefaultIfNullOrEmpty

import java.io.File

import ucux.core.app.CoreApp
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.ImagePickerContext
import ucux.core.net.base.apiScheduler
import ucux.core.util.getBitmapData
import ucux.entity.base.AttachmentApi
import ucux.enums.Scence
import ucux.frame.api.BaseApi
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

/**
 * 学科微课编辑更新（封面学科名称）
 */
class SwsMetaCoursePublishAlertDialog : DialogFragment(), View.OnClickListener, ucux.core.mgr.SingleImagePicker.OnSingleImagePickResultListener2 {
    /**
     * Set only by onSingleImagePickResult; while it is null, confirm keeps the course's current
     * cover.
     */
    private var mImageUri: Uri? = null
    /**
     * Cached so that onCreateView reuses the same inflated tree when the fragment's view is
     * recreated.
     */
    private var mView: View? = null
    /**
     * Receives (name, cover URL) on confirm; if setConfirmClickAction was never called, confirming
     * only dismisses the dialog.
     */
    private var mConfirmAction: ((subject:String, cover:String)->Unit)? = null
    var mData:MetaCourseDetlVM? = null
    /**
     * Bridges the picker to this fragment: its dialogs use the child fragment manager, and its
     * activity launches go through this fragment, so the results arrive in this class's
     * onActivityResult.
     */
    private val ipc : ImagePickerContext = object :  ImagePickerContext {
        override fun getFragmentManager(): FragmentManager {
            return childFragmentManager
        }

        override fun startActivityForResult(intent: Intent, requestCode: Int) {
            this@SwsMetaCoursePublishAlertDialog.startActivityForResult(intent,requestCode)

        }

        override fun getCtx(): Context {
            return context
        }
    }
    /**
     * 选择本地图片工具
     */
    private val mImagePick = object : ucux.core.mgr.SingleImagePicker(ipc,16,9,750,442,Bitmap.CompressFormat.JPEG,false, this@SwsMetaCoursePublishAlertDialog) {

        // The list callback receives the chosen label itself, so the when branches must match the
        // array entries exactly. Failures while starting the camera or album are shown as an alert
        // instead of propagating.
        override fun showChoiceSheet() {
            val items = arrayOf("拍照", "相册")
            AlertBuilder.createListDialog(items) { which ->
                val ctx = this@SwsMetaCoursePublishAlertDialog.context
                try {
                    when (which) {
                        "拍照" -> takePhoto()
                        "相册" -> formAlbum()
                    }
                } catch (e: Exception) {
                    CoreApp.instance().funcDelegate.alertException(ctx, e)
                }
            }.show(childFragmentManager, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the JSON that newInstance put under EXTRA_DATA.
        this.mData = arguments?.getString(EXTRA_DATA).toObject(MetaCourseDetlVM::class.java)
    }
    
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A View can have only one parent, so a cached view is detached from its old container
        // before it is returned again.
        if(mView == null) {
            mView = inflater!!.inflate(R.layout.sws_dialog_publish_meta_course_alert, container, false)
            initViews();
        }else{
            (mView?.parent as?ViewGroup)?.removeView(mView)
        }
        return mView
    }
    
    private fun initViews() {
        // The name and cover views are filled only when course data was parsed, but the two
        // buttons are wired either way.
        mData?.let {
            val data = it
            mView?.findViewById<EditText>(R.id.nameText)?.run{
                    this.setText(data.MetaCourseName)
                    // Puts the cursor after the prefilled name so the user can keep typing.
                    this.setSelection(data.MetaCourseName?.length.orDefault())
            }

            mView?.findViewById<ImageView>(R.id.coverImage)?.run {
                this.loadImageUrl(data.Pic, R.drawable.ph_img_loading)
                this.setOnClickListener(this@SwsMetaCoursePublishAlertDialog)
            }
        }
        mView?.findViewById<Button>(R.id.confirmBtn)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.cancelBtn)?.setOnClickListener(this)
    }

    companion object {
        private const val EXTRA_DATA: String = "extra_data"
        /**
         * The course is serialized to JSON so that it is kept in the fragment's argument bundle.
         */
        fun newInstance(data: MetaCourseDetlVM): SwsMetaCoursePublishAlertDialog {
            val bundle = Bundle()
            bundle.putString(EXTRA_DATA,data.toJson())
            val fragment = SwsMetaCoursePublishAlertDialog()
            fragment.arguments = bundle
            return fragment
        }
    }
    fun setConfirmClickAction(action: (subject:String, cover:String)->Unit) {
        mConfirmAction = action
    }

    /**
     * Routes the cover, confirm and cancel taps, and turns any exception into an alert.
     */
    override fun onClick(v: View?) {
        val ctx = context
        try {
            when (v?.id) {
                R.id.cancelBtn -> {
                    dismiss()
                }
                R.id.confirmBtn -> {
                    onConfirmClick()
                }
                R.id.coverImage -> {
                    mImagePick.showChoiceSheet()
                }
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    /**
     * Decides which cover URL goes to the callback. An empty name shows a toast and leaves the
     * dialog open. If no image was picked, or the picked file is missing or zero-length, or its
     * bitmap data is empty, the existing Pic (or "") is used. Only a readable local image triggers
     * an upload.
     */
    private fun onConfirmClick() {
        val courseName = mView?.findViewById<EditText>(R.id.nameText)?.text?.toString()?:""
        if (courseName.isEmpty()) {
            Toast.makeText(activity, "请输入微课名称", Toast.LENGTH_SHORT).show()
            return
        }
        mImageUri?.let {
            val localImagePath = it.getReallyPath(context) ?: ""
            val file = File(localImagePath)
            if (file.exists() && file.length() > 0) {
                val dataByte = localImagePath.getBitmapData()
                if (dataByte.isEmpty()) {//数据错误
                    onConfirmImpl(courseName, mData?.Pic ?: "")
                } else {
                    // The upload runs asynchronously, so onConfirmImpl is called from the
                    // subscriber callbacks rather than from this method.
                    BaseApi.uploadPictureAsync(Scence.UXOther.name, file.name, dataByte).apiScheduler().subscribe(object : ApiSubscriber<AttachmentApi?>() {
                        override fun onStart() {
                            super.onStart()
                            asShowLoading(context, "正在上传图片，请稍后...")
                        }
                        // The dialog is turned into an error prompt: "continue" goes on with the
                        // old cover, and "cancel" closes only the prompt, so the edit dialog stays
                        // open for another try.
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            dialog?.let{
                                it.changeAlertType(AlertBuilder.ERROR_TYPE)
                                it.setContentText("上传图片失败，是否继续后续流程？")
                                it.setCancelable(true)
                                it.setCanceledOnTouchOutside(true)
                                it.setConfirmText("继续")
                                it.setConfirmClickListener {
                                    it.dismiss()
                                    onConfirmImpl(courseName, mData?.Pic ?:"")
                                }
                                it.setCancelText("取消")
                                it.setCancelClickListener {
                                    it.dismiss()
                                }
                            }
                        }
                        override fun onNext(result: AttachmentApi?) {
                            super.onNext(result)
                            // If the upload returns a null or empty thumbUrl, the old Pic is used,
                            // so an empty cover string reaches the callback only when Pic is also
                            // missing.
                            onConfirmImpl(courseName,result?.thumbUrl.orDefaultIfNullOrEmpty(mData?.Pic ?:""))
                            asHideDialog()
                        }
                    })
                }
            } else {
                onConfirmImpl(courseName, mData?.Pic ?:"")
            }
        } ?: run {
            onConfirmImpl(courseName, mData?.Pic ?:"")
        }
    }
    /**
     * Every confirm path ends here, so the callback always runs before the dialog closes.
     */
    fun onConfirmImpl(subject : String,cover:String) {
        mConfirmAction?.let {it(subject,cover)}
        this.dismiss()
    }

    override fun onSingleImagePickResult(uri: Uri) {
        mImageUri = uri
        // Shows the newly picked image in the cover view right away; nothing is uploaded until
        // confirm.
        mImageUri?.let { Glide.with(this@SwsMetaCoursePublishAlertDialog).load(it).into(mView?.findViewById<ImageView>(R.id.coverImage)) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to the picker, which handles the camera and album returns it
        // started through ipc.
        mImagePick.onActivityResult(requestCode,resultCode,data)
    }

}
