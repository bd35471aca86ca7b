/*
 * Runs an editor screen for composing a post out of content blocks. A four-column tab strip opens
 * pickers for photos, a puzzle, a picture with voice, or a video. Each picker returns through
 * onActivityResult, keyed by the companion request codes, where the result becomes a content
 * object that the content adapter inserts before the list scrolls to it. Publishing goes through
 * the presenter: the group or settings page returns target groups and a visibility value, these
 * are set on the presenter, and then uploadContents passes it the adapter's upload list. The
 * presenter answers through the EditorView callbacks, which drive the loading dialog and the
 * uploadSuccess flag that canFinishPageDirectly also reads.
 */
package ucux.app.dns.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import java.io.File

import ms.view.alert.ActionSheet

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.app.activitys.VideoGridActivity
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.utils.PBIntentUtl
import ucux.biz.FileShareBiz
import ucux.entity.content.BaseContent
import ucux.entity.content.ContentSupport
import ucux.entity.content.ImageContent
import ucux.entity.content.ImgVoiceContent
import ucux.entity.content.PuzzleContent
import ucux.entity.content.TextContent
import ucux.entity.content.VideoContent
import ucux.entity.dns.UserGroup
import ucux.frame.activity.base.BaseCacheViewFragment
import ucux.frame.app.toast
import ucux.app.pbcoms.imageprovider.ImageItem
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil

/**
 * Acts as the EditorView for EditorPresenter: it attaches itself in onCreate and detaches in
 * onDestroy.
 */
class EditorFragment : BaseCacheViewFragment(), EditorView {

    companion object {
        /**
         * Request codes for startActivityForResult, matched in onActivityResult; values 10 to 18
         * must stay distinct or two result branches would collide. SELECT_PIC and TAKE_PHOTO
         * results go on to the puzzle editor, while the two _PUZZLE codes insert images straight
         * into the list.
         */
        val REQUEST_CODE_SELECT_PIC = 10
        val REQUEST_CODE_SELECT_PIC_PUZZLE = 11
        val REQUEST_CODE_TAKE_PHOTO = 12
        val REQUEST_CODE_TAKE_PHOTO_PUZZLE = 13
        val REQUEST_CODE_PUZZLE_EDIT = 14
        val REQUEST_CODE_ADD_AUDIO_PIC = 15
        val REQUEST_CODE_SELECT_VIDEO = 16
        val REQUEST_CODE_SELECT_GROUPS = 17
        val REQUEST_CODE_SELECT_GROUPS_VISIBLE = 18
        private const val ARG_SCENE = "scene"
        private const val ARG_GID = "gid"
        private const val ARG_TASK_ID = "taskid"

        /**
         * Stores scene, group id and task id in the arguments bundle, which onCreate reads back
         * into the presenter.
         */
        fun newInstance(scene: Int, gid: Long, taskid: Long): EditorFragment {
            return EditorFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SCENE, scene)
                    putLong(ARG_GID, gid)
                    putLong(ARG_TASK_ID, taskid)
                }
            }
        }
    }

    private lateinit var tabRecycler: RecyclerView
    private lateinit var contentRecycler: RecyclerView

    private lateinit var presenter: EditorPresenter
    private var loadingDialog: SweetAlertDialog? = null
    private var takePhotoUri: Uri? = null
    private lateinit var contentAdapter: EditContentAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt and getLong already return 0 for a missing key, so these elvis defaults only take
        // effect when there is no arguments bundle at all.
        val scene = arguments?.getInt(ARG_SCENE) ?: 0
        val gid = arguments?.getLong(ARG_GID) ?: 0L
        val taskId = arguments?.getLong(ARG_TASK_ID) ?: 0L
        // The scene is fixed when the presenter is built; the target group and task id are set
        // afterwards, before the view is attached.
        presenter = EditorPresenter(scene)
        presenter.targetGroup = gid
        presenter.taskId = taskId
        presenter.attachView(this)
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup,
                                     savedInstanceState: Bundle?): View {
        //创建视图
        return inflater.inflate(R.layout.fragment_dns_editor, container, false)
    }

    override fun initViews(view: View) {
        tabRecycler = view.findViewById(R.id.recyclerTab) as RecyclerView
        contentRecycler = view.findViewById(R.id.recyclerContent) as RecyclerView

        // Four columns for the four tabs below, so they fit in a single row.
        tabRecycler.layoutManager = GridLayoutManager(context, 4)
        val tabAdapter = TabAdapter(context)
        tabRecycler.adapter = tabAdapter
        // The click handler acts on each Tab's type, not on its position or label. The PIC entry
        // has the puzzle icon and label and starts the puzzle flow, while PUZZLE has the photo
        // icon and label and inserts photos directly.
        tabAdapter.refreshList(arrayListOf(
                Tab(Tab.PIC, R.drawable.ic_sns_editor_tab_puzzle, "拼图"),
                Tab(Tab.PUZZLE, R.drawable.ic_sns_editor_tab_image, "照片"),
                Tab(Tab.AUDIO, R.drawable.ic_sns_editor_tab_image_voice, "语音"),
                Tab(Tab.VIDEO, R.drawable.ic_sns_editor_tab_video, "视频")
        ))
        tabAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {
                (tabAdapter.data[position] as Tab).type.let {
                    // Only the four type constants are handled; any other type value does nothing.
                    when (it) {
                        Tab.PIC -> {
                            // Allows up to 4 images and uses the non-puzzle request codes, so the
                            // selection is opened in the puzzle editor.
                            selectPic(4, false)
                        }
                        Tab.PUZZLE -> {
                            // Allows up to 9 images and uses the _PUZZLE request codes, so the
                            // selection is inserted directly into the content list.
                            selectPic(9, true)
                        }
                        Tab.VIDEO -> {
                            // Passes 1000 * 60 = 60000 and true to the video picker; its result
                            // comes back under REQUEST_CODE_SELECT_VIDEO.
                            startActivityForResult(VideoGridActivity.newIntent(context, 1000 * 60, true), REQUEST_CODE_SELECT_VIDEO)
                        }
                        Tab.AUDIO -> {
                            startActivityForResult(AudioPicActivity.newIntent(context), REQUEST_CODE_ADD_AUDIO_PIC)
                        }
                    }
                }

            }
        })

        contentRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        contentAdapter = EditContentAdapter(context, contentRecycler)
        contentRecycler.adapter = contentAdapter

        // Starts the list with one empty text block, so the editor opens with an input field.
        val textContent = TextContent()
        contentAdapter.refreshList(arrayListOf<BaseContent>(textContent))

        // 点击列表时聚焦最后一个输入框
        contentRecycler.addOnItemTouchListener(object : OnItemSelectedListener(context) {
            // Taps on an item are ignored here; only the list-level click below is handled.
            override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int) {
            }

            override fun onRecyclerViewClick(rv: RecyclerView?) {
                contentAdapter.focusLastEditText(rv!!)
            }
        })
        //拖动和侧滑手势
        val itemTouchHelper = ItemTouchHelper(contentAdapter.getItemTouchHelperCallback())
        // The callback comes from the adapter, so move and swipe handling lives there and works on
        // the adapter's own list.
        itemTouchHelper.attachToRecyclerView(contentRecycler)
    }


    /**
     * Shows a camera/gallery action sheet. The puzzle flag picks which pair of request codes is
     * used, and maxCount only limits the gallery path, because the camera path stores a single
     * Uri.
     */
    private fun selectPic(maxCount: Int, puzzle: Boolean) {
        ActionSheet.createBuilder(activity,
                childFragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从手机相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(object : ActionSheet.ActionSheetListener {
                    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                        when (index) {
                            0 -> {
                                // The Uri is kept in a field because the camera branches in
                                // onActivityResult build the image from it and do not read the
                                // result Intent. A new capture overwrites the previous Uri.
                                takePhotoUri = PBIntentUtl.runTakePhoto(this@EditorFragment,
                                        if (puzzle) REQUEST_CODE_TAKE_PHOTO_PUZZLE else REQUEST_CODE_TAKE_PHOTO)
                            }

                            1 -> {
                                PBIntentUtl.runSelectMultImg(this@EditorFragment,
                                        if (puzzle) REQUEST_CODE_SELECT_PIC_PUZZLE else REQUEST_CODE_SELECT_PIC,
                                        maxCount,
                                        null)
                            }
                        }
                    }

                    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {

                    }
                })
                .show()
    }

    /**
     * Anything other than RESULT_OK is ignored, so a cancelled picker leaves the list unchanged.
     * Every branch except the group branch builds content, inserts it and scrolls to the position
     * the adapter returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PIC) {
                //相册选拼图
                var imgList = arrayListOf<ImageContent>()
                // Gallery picks arrive as ImageItem under "extra_data", and only localPath is
                // copied into each ImageContent. If the extra is missing, the list stays empty and
                // is still sent to the puzzle editor.
                data?.getParcelableArrayListExtra<ImageItem>("extra_data")?.forEach {
                    val imageContent = ImageContent()
                    imageContent.localPath = it.localPath
                    imgList.add(imageContent)
                }
                startActivityForResult(PuzzleActivity.newIntent(context, imgList),
                        REQUEST_CODE_PUZZLE_EDIT)
            } else if (requestCode == REQUEST_CODE_SELECT_PIC_PUZZLE) {
                //相册选照片
                var imgList = arrayListOf<ImageContent>()
                data?.getParcelableArrayListExtra<ImageItem>("extra_data")?.forEach {
                    val imageContent = ImageContent()
                    imageContent.localPath = it.localPath
                    imgList.add(imageContent)
                }
                // insertImages returns the adapter position to scroll to. The scroll is posted to
                // run 500 ms later instead of during the insert.
                val position = contentAdapter.insertImages(imgList)
                contentRecycler.postDelayed({
                    contentRecycler.scrollToPosition(position)
                }, 500)
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // Does nothing if takePhotoUri is null. Otherwise the Uri becomes an ImageContent
                // and goes to the puzzle editor as a one-item list.
                takePhotoUri?.let {
                    //拍照选拼图
                    val imageContent = ContentSupport.newImageContent(context, it)
                    startActivityForResult(PuzzleActivity.newIntent(context,
                            arrayListOf(imageContent)),
                            REQUEST_CODE_PUZZLE_EDIT)
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO_PUZZLE) {
                takePhotoUri?.let {
                    //拍照选照片
                    val imageContent = ContentSupport.newImageContent(context, it)
                    val position = contentAdapter.insertImages(arrayListOf(imageContent))
                    contentRecycler.postDelayed({
                        contentRecycler.scrollToPosition(position)
                    }, 500)
                }
            } else if (requestCode == REQUEST_CODE_PUZZLE_EDIT) {
                //拼图编辑完成
                val puzzleContent = data?.getSerializableExtra("extra_result_data") as PuzzleContent?
                puzzleContent?.let {
                    // The PuzzleContent comes back as a serializable under "extra_result_data". If
                    // it is absent the nullable cast gives null and nothing is inserted.
                    val position = contentAdapter.insertPuzzle(it)
                    contentRecycler.postDelayed({
                        contentRecycler.scrollToPosition(position)
                    }, 500)
                }
            } else if (requestCode == REQUEST_CODE_ADD_AUDIO_PIC) {
                // Follows the same pattern as the puzzle result, with an ImgVoiceContent from the
                // audio-picture page.
                val imgVoiceContent = data?.getSerializableExtra("extra_result_data") as ImgVoiceContent?
                imgVoiceContent?.let {
                    val position = contentAdapter.insertAudioPic(it)
                    contentRecycler.postDelayed({
                        contentRecycler.scrollToPosition(position)
                    }, 500)
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
                // Both the Intent and its extras bundle must be non-null before the four video
                // result extras are read.
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        val duration = data.getIntExtra("result_video_duration", 0)
                        val path = data.getStringExtra("result_video_path")
                        val ossUrl = data.getStringExtra("result_video_oss_url")
                        val thumbnailPath = data.getStringExtra("result_video_thumbnail_path")
                        //组装视频内容
                        val videoContent = VideoContent()
                        videoContent.localThumbUrl = thumbnailPath
                        videoContent.localDataUrl = path
                        videoContent.dataUrl = ossUrl
                        // The int duration is divided by 1000f, so 15300 becomes 15.3f; a missing
                        // extra gives 0.
                        videoContent.duration = (duration / 1000f)
                        // Looks up a shared-file record by the local path and copies its fid when
                        // one is found; otherwise fid is left as it is.
                        val fileById = FileShareBiz.queryFileByLocalUrl(path)
                        if (fileById != null) {
                            videoContent.fid = fileById.fid
                        }
                        // Title and length are read from the file on disk; File.length() returns 0
                        // for a file that does not exist.
                        val dataFile = File(path)
                        videoContent.title = dataFile.name
                        videoContent.length = dataFile.length()
                        val position = contentAdapter.insertVideo(videoContent)
                        contentRecycler.postDelayed({
                            contentRecycler.scrollToPosition(position)
                        }, 500)
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_GROUPS
                    || requestCode == REQUEST_CODE_SELECT_GROUPS_VISIBLE) {
                // The group picker and the settings page both return here. Selected groups become
                // a gid list (empty if absent), and visibility defaults to 0.
                if (data?.extras != null) {
                    //选中的班级id
                    val groups = data.getParcelableArrayListExtra<UserGroup>("extra_result_data")
                    val gids = groups?.map { it.gid }
                    //可见配置
                    val visible = data.getIntExtra("extra_result_data2", 0)
                    presenter.visible = visible
                    presenter.setTargetGroups(gids ?: arrayListOf())
                    // Upload starts as soon as the page returns, so visible and the target groups
                    // must be set on the presenter before this call.
                    this.uploadContents()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate.
        presenter.detachView()
    }

    /**
     * Opens the group picker with the multi flag. Its result re-enters onActivityResult and starts
     * uploadContents.
     */
    override fun jumpToSelectGroupsPage(contentList: List<BaseContent>, multi: Boolean) {
        startActivityForResult(GroupsActivity.newIntent(context, multi = multi),
                REQUEST_CODE_SELECT_GROUPS)
    }

    override fun jumpToEditSettingPage(contentList: List<BaseContent>) {
        // Shares the group branch in onActivityResult, so returning from settings also sets groups
        // and visibility and then uploads.
        startActivityForResult(EditSettingActivity.newIntent(context), REQUEST_CODE_SELECT_GROUPS_VISIBLE)
    }

    /**
     * Set only in uploadSuccess and never cleared in this class. Once true, later uploads only
     * show a toast and canFinishPageDirectly returns true.
     */
    private var uploadSuccess: Boolean = false

    /**
     * Checks run in order: an earlier success wins, then an empty editor shows an error, and only
     * otherwise are the adapter's upload contents passed to the presenter.
     */
    fun uploadContents() {
        if (uploadSuccess) {
            context.toast("已发布成功")
        } else {
            if (contentAdapter.isEmptyContent) {
                AppUtil.showExceptionMsg(context, "请先编辑内容")
            } else {
                presenter.upload(contentAdapter.getUploadContents())
            }
        }
    }

    /**
     * If the loading dialog is still showing, it becomes a success dialog whose button finishes
     * the activity with RESULT_OK and the activity's own intent. Otherwise only a toast is shown
     * and the page stays open.
     */
    override fun uploadSuccess() {
        uploadSuccess = true
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            AppUtil.toSuccess(loadingDialog, "发布成功", object : SweetAlertDialog.OnSweetClickListener {
                override fun onClick(it: SweetAlertDialog) {
                    it.dismiss()
                    activity?.setResult(Activity.RESULT_OK, activity?.intent)
                    activity?.finish()
                }

            })
        } else {
            context.toast("发布成功")
        }
    }

    override fun showLoading(message: String?) {
        // Keeps the dialog so that hideLoading and uploadSuccess can reach it.
        loadingDialog = AppUtil.showLoading(context, message)
    }

    override fun hideLoading() {
        DialogUtil.hideDialog(loadingDialog)
        // Clearing the reference means a later uploadSuccess falls back to the toast instead of
        // the success dialog.
        loadingDialog = null
    }

    override fun showError(message: String?) {
        AppUtil.showExceptionMsg(context, message)
    }

    override fun context(): Context {
        return context
    }

    /**
     * Returns true when there is nothing to lose: the editor is empty or the content was already
     * published.
     */
    fun canFinishPageDirectly(): Boolean {
        return contentAdapter.isEmptyContent || uploadSuccess
    }

    /**
     * Holds one tab entry. The click handler compares type against the four companion constants.
     */
    class Tab {
        companion object {
            val PIC: Int = 0
            val PUZZLE: Int = 1
            val VIDEO: Int = 2
            val AUDIO: Int = 3
        }

        var type: Int = PIC
        var drawableId: Int = 0
        var name: String = ""

        constructor(type: Int, drawableId: Int, name: String) {
            this.type = type
            this.drawableId = drawableId
            this.name = name
        }

    }

    /**
     * Builds an inflater from the given context in the constructor and binds each Tab's icon and
     * name into adapter_dns_editor_tab rows.
     */
    class TabAdapter : BaseRecyclerAdapter<Tab, TabAdapter.Holder> {
        constructor(context: Context) : super() {
            this.context = context
            this.inflater = LayoutInflater.from(this.context)
        }

        lateinit var context: Context

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val ivImg: ImageView = itemView.findViewById(R.id.ivImg) as ImageView
            private val tvName: TextView = itemView.findViewById(R.id.tvName) as TextView
            fun bindValue(tab: Tab) {
                ivImg.setImageResource(tab.drawableId)
                tvName.text = tab.name
            }
        }

        /**
         * Assigned in the constructor body, which runs before any view holder is created.
         */
        private var inflater: LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
            val view = inflater.inflate(R.layout.adapter_dns_editor_tab, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.bindValue(data[position])
        }

    }

}
