/*
 * Base screen for composing a notice or assignment. It sets up the title bar, the text box, the
 * image grid, the forwarded-content area and the camera and album buttons, and leaves the scene
 * layout, drafts and sending to subclasses through abstract hooks. onCreate stores the scene in
 * the shared companion field, then calls beforeInitView, the base view setup and initSceneView in
 * that order, so the lateinit views are not yet set during beforeInitView. reversInfoContent loads
 * existing content into the views and keeps it, and genInfoContent later rebuilds content from the
 * views, reusing that kept copy's uploaded images and attachments. The back key and the title back
 * button both lead to the same draft prompt.
 */
package ucux.app.info.send

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import com.fenrovio.integration.converter.toJson
import ms.view.TapEditText
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.app.R
import ucux.app.pbcoms.imageprovider.ImageItem
import ucux.app.utils.AppUtil
import ucux.core.widget.contentview.WebPageContentView
import ucux.entity.content.BaseContent
import ucux.entity.content.ImageContent
import ucux.entity.content.InfoContent
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.KeyboardUtil
import ucux.frame.util.PathUtil
import ucux.frame.widget.SendGridAdapter
import java.io.File
import java.util.ArrayList

/**
 * 发送信息（通知/作业）界面的基类：正文输入、图片栅格、转发内容、底部菜单（拍照、相册、语音）和草稿保存。
 * 子类负责接收人等场景布局、草稿和发送。
 */
abstract class InfoSendBaseActivity : BaseActivityWithSkin(), View.OnClickListener,
        TapEditText.OnEditTextTapListener, AdapterView.OnItemClickListener {

    lateinit var appTitle: TextView
    lateinit var sendEdit: TapEditText
    lateinit var voiceBtn: View
    lateinit var forwordLayout: ViewGroup
    /**
     * Set by reversInfoContent; removing the forward by long press clears only the layout, not
     * this field.
     */
    var forwordContent: BaseContent? = null
    lateinit var adapter: SendGridAdapter
    /**
     * Image limit passed to the grid adapter and shown in the camera warning.
     */
    val maxImgCnt = 9

    /** 回显的内容：已上传图片与附件在重新生成内容时沿用 */
    private var reversedContent: InfoContent? = null

    /**
     * Never null: an empty box yields an empty string.
     */
    val inputContent: String
        get() = sendEdit.text?.toString().orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_info_send)
            applyThemeColorStatusBar()
            // Defaults to 1 when the intent has no extra. It is written to the companion field, so
            // one value is shared by every instance of the screen.
            mSendScene = intent.getIntExtra("extra_type", 1)
            beforeInitView()
            initBaseViews()
            initSceneView()
        } catch (e: Exception) {
            AppUtil.screenLoadError(this, e)
        }
    }

    /**
     * Re-tints the status bar when the skin changes so that it matches the new theme.
     */
    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    private fun initBaseViews() {
        findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener(this)
        appTitle = findViewById<View>(ucux.bl.R.id.navTitle) as TextView
        findViewById<View>(R.id.send_btn).setOnClickListener(this)
        sendEdit = findViewById<View>(R.id.send_edit) as TapEditText
        sendEdit.setOnEditTapListener(this)
        forwordLayout = findViewById<View>(R.id.forword_layout) as ViewGroup
        findViewById<View>(R.id.camera_btn).setOnClickListener(this)
        findViewById<View>(R.id.album_btn).setOnClickListener(this)
        voiceBtn = findViewById(R.id.voice_btn)
        val grid = findViewById<View>(R.id.img_grid) as GridView
        adapter = SendGridAdapter(this, null, maxImgCnt)
        grid.adapter = adapter
        grid.onItemClickListener = this
    }

    /** 在布局初始化前读取界面数据 */
    protected abstract fun beforeInitView()

    /** 初始化发送场景相关的布局 */
    protected abstract fun initSceneView()

    /** 保存到草稿箱 */
    abstract fun saveDraftBox()

    /**
     * Called from the send button; onClick turns any exception it throws into a message.
     */
    abstract fun onSendClick()

    /** 拍照：照片写入 file */
    protected abstract fun onCameraClickImpl(file: File)

    /**
     * Reached from the album button and from the grid's add cell, each time after
     * onBottomMenuClickHook; the grid only calls it while another image fits.
     */
    protected abstract fun onAlbumsClick()

    /** 点击底部菜单时回调 */
    protected open fun onBottomMenuClickHook() {
        // An override drops this keyboard hiding unless it calls super.
        KeyboardUtil.hideSoftKeyboard(this)
    }

    override fun onEditTextTaped() {
    }

    /**
     * 按下的位置在正文输入框之外时回调，返回true表示已消费该事件
     */
    protected open fun onEditTextOutRectTouch(ev: MotionEvent): Boolean {
        KeyboardUtil.hideSoftKeyboard(this)
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // isInitialized covers touches that arrive when onCreate failed before the edit box was
        // found.
        if (ev.action == MotionEvent.ACTION_DOWN && this::sendEdit.isInitialized) {
            val loc = intArrayOf(0, 0)
            // The box's rectangle is measured in window coordinates. For example, a box at (20,
            // 300) sized 680 by 120 covers x 20 to 700 and y 300 to 420, so a press at y 450
            // counts as outside.
            sendEdit.getLocationInWindow(loc)
            val inEdit = ev.x >= loc[0] && ev.x <= loc[0] + sendEdit.width
                    && ev.y >= loc[1] && ev.y <= loc[1] + sendEdit.height
            // The hook runs only for presses outside the box. Returning true ends dispatch here,
            // so the touched view never gets the event; the base hook returns false and lets the
            // touch through.
            if (!inEdit && onEditTextOutRectTouch(ev)) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                ucux.bl.R.id.navBack -> onBackClick()
                R.id.send_btn -> onSendClick()
                R.id.camera_btn -> {
                    onBottomMenuClickHook()
                    // Checked before the file path is made, so a full grid only shows the warning.
                    if (!adapter.isCanAddImage) {
                        AppUtil.showTostMsg(this, "最多只能添加${maxImgCnt}张图片")
                        return
                    }
                    // Named after the current time in milliseconds, so each click gets a new name
                    // unless two clicks fall in the same millisecond.
                    val file = ucux.frame.util.AppUtil.createFile(PathUtil.getImageDir(this),
                            System.currentTimeMillis().toString() + ".jpg")
                    onCameraClickImpl(file)
                }
                R.id.album_btn -> {
                    onBottomMenuClickHook()
                    onAlbumsClick()
                }
            }
        } catch (e: Exception) {
            AppUtil.showExceptionMsg(this, e)
        }
    }

    /** 点击图片栅格的添加格时选择相册图片 */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Positions at or past the image count are the add cell. With 3 images, position 3 opens
        // the album; taps on the images themselves do nothing here.
        if (position >= adapter.getImageDatas().size && adapter.isCanAddImage) {
            onBottomMenuClickHook()
            onAlbumsClick()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true keeps the system from closing the screen, so the draft prompt decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 有正文或图片时询问是否保存草稿，否则直接关闭 */
    private fun onBackClick() {
        // Text that is only whitespace, with no images, counts as empty and closes the screen
        // without asking.
        if (inputContent.trim().isEmpty() && adapter.getImageDatas().isEmpty()) {
            finish()
            return
        }
        SweetAlertDialog(this)
                .setContentText("是否保存到草稿箱？")
                .setConfirmText("保存")
                .setConfirmClickListener { ShowAlertForDraftDialogAction(this).invoke(it) }
                .setCancelText("不保存")
                .setCancelClickListener {
                    it.dismiss()
                    finish()
                }
                .show()
    }

    /**
     * 把信息内容回显到界面：正文、图片和转发内容
     */
    protected fun reversInfoContent(info: InfoContent?) {
        // Kept even when null, so a later genInfoContent call then has no uploaded images or
        // attachments to reuse.
        reversedContent = info
        if (info == null) return
        sendEdit.setText(info.desc)
        // Puts the cursor at the end of the loaded text.
        sendEdit.setSelection(sendEdit.text?.length ?: 0)
        val images = ArrayList<ImageItem>()
        info.imageList?.forEach {
            val item = ImageItem()
            // An image without a local file is shown from its thumbnail address instead.
            if (it.localPath.isNullOrEmpty()) {
                item.schemaPath = it.thumbImg
            } else {
                item.localPath = it.localPath
            }
            images.add(item)
        }
        adapter.changeDatas(images)
        adapter.notifyDataSetChanged()

        forwordContent = info.forwordTContent
        // Cleared first so that loading twice never leaves two forwarded views.
        forwordLayout.removeAllViews()
        val content = forwordContent
        if (content != null) {
            val view = WebPageContentView.newCommonStyleAndBackgroundInstance(this)
            view.bindValue(content)
            view.setOnLongClickListener {
                SweetAlertDialog(this)
                        .setContentText("移除转发的内容？")
                        .setConfirmText("移除")
                        .setConfirmClickListener { dialog ->
                            forwordLayout.removeAllViews()
                            dialog.dismiss()
                        }
                        .setCancelText("取消")
                        .show()
                // Returning true consumes the long press so that no click follows it.
                true
            }
            forwordLayout.addView(view)
        }
    }

    /**
     * 由正文、图片、仍在界面上的转发内容和回显时带来的附件生成信息内容
     */
    protected fun genInfoContent(content: String): InfoContent {
        val infoContent = InfoContent()
        infoContent.desc = content
        val images = ArrayList<ImageContent>()
        for (item in adapter.getImageDatas()) {
            // Only items of type 0 are looked up in the loaded content, matched by thumbnail
            // address against the item's Path. A match is reused whole with whatever server data
            // it holds; any other item is rebuilt from its local and schema paths.
            val uploaded = if (item.type == 0) reversedContent?.imageList?.firstOrNull { it.thumbImg == item.Path } else null
            if (uploaded != null) {
                images.add(uploaded)
            } else {
                val ic = ImageContent()
                ic.localPath = item.localPath
                ic.schemaPath = item.schemaPath
                images.add(ic)
            }
        }
        infoContent.imageList = images
        val forword = forwordContent
        // Both checks are needed: long-press removal empties the layout but keeps forwordContent,
        // so the forward is sent only while its view is still shown.
        if (forword != null && forwordLayout.childCount > 0) {
            infoContent.forwordContentJson = forword.toJson()
        }
        val attachList = reversedContent?.attachList
        if (attachList != null && attachList.isNotEmpty()) {
            // Attachments come from the loaded content as a new list; with none, the field keeps
            // InfoContent's default.
            infoContent.attachList = ArrayList(attachList)
        }
        return infoContent
    }

    /**
     * One static value: opening another send screen overwrites it for all of them.
     */
    companion object {
        /**
         * 当前发送场景（1：通知，11：作业），选择群组的界面按它过滤可发送的群组
         */
        var mSendScene = 1
    }
}
