/*
 * Runs an editor screen where the user picks one photo and pins recorded voice clips to points on
 * it, then returns both as an ImgVoiceContent. initViews wires the views, and the photo button
 * opens an action sheet for camera or gallery. onActivityResult feeds the chosen path to
 * loadImage, which stores it in currentLocalImage and swaps the picker for the edit layout.
 * VoiceRecordHelper reports progress to AudioRecordStateCallback, whose onRecordFinish calls
 * addVoice to insert a clip into audioAdapter at the spot ImgVoiceView is adding. getAudioContent
 * later reads currentLocalImage and the adapter data together and returns them only if both a
 * photo and at least one clip exist.
 */
package ucux.app.dns.editor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.fenrovio.android.util.getReallyPath

import java.io.File

import ms.view.alert.ActionSheet

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.app.media.audio.AudioPlayer
import ucux.app.media.audio.AudioPlayerHelper
import ucux.app.homework.VoiceRecordHelper
import ucux.app.utils.PBIntentUtl
import ucux.entity.content.ImageContent
import ucux.entity.content.ImgVoiceContent
import ucux.entity.content.VoiceContent
import ucux.frame.activity.base.BaseCacheViewFragment
import ucux.frame.app.toast
import ucux.app.pbcoms.imageprovider.ImageItem
import ucux.frame.util.AppUtil
import ucux.lib.util.SkinUtil

/**
 * Holds two pieces of state that getAudioContent combines: the selected image path and the voice
 * list held by audioAdapter.
 */
class AudioPicFragment : BaseCacheViewFragment() {

    companion object {
        fun newInstance(args: Bundle?): AudioPicFragment {
            val inst = AudioPicFragment()
            if (args != null) {
                inst.arguments = args
            }
            return inst
        }

        /**
         * Both codes are matched in onActivityResult to tell a gallery result from a camera
         * result.
         */
        const val REQUEST_CODE_SELECT_PIC = 10
        const val REQUEST_CODE_TAKE_PHOTO = 11
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dns_editor_audio_pic, container, false)
    }

    /**
     * Created lazily so that context is read only after the fragment is attached, on its first use
     * in initViews.
     */
    private val audioAdapter: AudioAdapter by lazy { AudioAdapter(context) }

    private lateinit var ivSelectPic: View
    private lateinit var layoutEdit: ViewGroup
    private lateinit var audioPic: ImgVoiceView
    private lateinit var pressToSpeakBtn: View
    private lateinit var btnDelPic: View
    private lateinit var recordingHint: TextView
    private lateinit var recordingTime: TextView
    private lateinit var recordingContainer: View
    private lateinit var tvPromptClick: TextView

    /**
     * Set only by loadImage and cleared by showAddImageTip(true); a null value makes checkContent
     * reject the content.
     */
    private var currentLocalImage: String? = null

    //最新拍摄照片Uri
    private var takePhotoUri: Uri? = null


    /**
     * Starts in the "add image" state with the record tip shown, so recording stays hidden until
     * ImgVoiceView begins adding a point.
     */
    override fun initViews(view: View) {
        ivSelectPic = view.findViewById(R.id.ivSelectPic)
        layoutEdit = view.findViewById(R.id.layoutEdit) as ViewGroup
        showAddImageTip(true)


        ivSelectPic.setOnClickListener {
            selectPic(1)
        }

        audioPic = view.findViewById(R.id.audioImg) as ImgVoiceView

        tvPromptClick = view.findViewById(com.coinsight.xyq.R.id.tvPromptClick) as TextView
        pressToSpeakBtn = view.findViewById(com.coinsight.xyq.R.id.pressToSpeakBtn)
        btnDelPic = view.findViewById(R.id.btnDelPic);

        recordingHint = view.findViewById(com.coinsight.xyq.R.id.recordingHint) as TextView
        recordingTime = view.findViewById(com.coinsight.xyq.R.id.recordingTime) as TextView
        recordingContainer = view.findViewById(com.coinsight.xyq.R.id.recordingContainer)

        val inflater = LayoutInflater.from(context)
        // This local view shadows the parameter; it is inflated with audioPic as the parent only
        // for layout params and handed to ImgVoiceView as its adding marker.
        val view = inflater.inflate(R.layout.editor_adding, audioPic, false)
        audioPic.setAddingView(view)
        audioPic.setAdapter(audioAdapter)
        audioPic.enableEdit(true)
        showRecordTip(true)

        // Swaps the prompt text for the press-to-speak button while a point is being placed, and
        // swaps back when adding completes.
        audioPic.setAddingCallback(object : ImgVoiceView.AddingCallback {
            override fun onPrepareToAdd() {
                showRecordTip(false)
            }

            override fun onComplete() {
                showRecordTip(true)
            }
        })

        // Returns to the picker state and forgets the image path and camera Uri, but leaves
        // already recorded clips in audioAdapter.
        btnDelPic.setOnClickListener {
            showAddImageTip(true)
        }

        // Only ImageVoice items play; the ivVoice view of the tapped row is passed in so its icon
        // can animate while the clip plays.
        audioPic.setOnItemClickListener { view, position ->
            val ivVoice = view.findViewById(R.id.ivVoice) as ImageView
            val imgVoice = audioAdapter.getItem(position)
            if (imgVoice is ImgVoiceContent.ImageVoice) {
                AudioPlayerHelper.playOrStop(
                        context,
                        imgVoice.voice?.LocalPath,
                        imgVoice.voice?.DataUrl,
                        MyVoicePlayStateCallback(ivVoice,
                                R.drawable.hw_voice_playing,
                                R.drawable.hw_ic_voice))
            }
        }

        // Returning true consumes the long press so it does not also trigger the click handler.
        audioPic.setOnItemLongClickListener { _, position ->
            promptDeleteAudio(position);
            true
        }

        // Press-and-hold on pressToSpeakBtn drives recording, and every state change arrives
        // through AudioRecordStateCallback.
        VoiceRecordHelper(context).bindRecordView(pressToSpeakBtn, AudioRecordStateCallback())

    }


    /**
     * Passing true also resets takePhotoUri and currentLocalImage, so a later getAudioContent
     * fails on the photo check until a new image is loaded.
     */
    private fun showAddImageTip(flag: Boolean) {
        if (flag) {
            ivSelectPic.visibility = View.VISIBLE
            layoutEdit.visibility = View.GONE
            takePhotoUri = null
            currentLocalImage = null
        } else {
            ivSelectPic.visibility = View.GONE
            layoutEdit.visibility = View.VISIBLE
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views' space reserved, so the layout does not shift
     * when they swap.
     */
    private fun showRecordTip(flag: Boolean) {
        if (flag) {
            tvPromptClick.visibility = View.VISIBLE
            pressToSpeakBtn.visibility = View.INVISIBLE
        } else {
            tvPromptClick.visibility = View.INVISIBLE
            pressToSpeakBtn.visibility = View.VISIBLE
        }
    }


    /**
     * If ImgVoiceView reports no adding coordinate, the recording is not added, although its file
     * stays on disk.
     */
    private fun addVoice(absolutePath: String) {
        val coordinate = audioPic.getAddingCoordinate()
        if (coordinate != null) {
            val imgVoice = ImgVoiceContent.ImageVoice()
            imgVoice.setCoordinate(coordinate[0], coordinate[1])
            val voice = VoiceContent(absolutePath, null, getVoiceDuration(absolutePath).toLong())
            voice.FileName = File(absolutePath).getName()
            imgVoice.setVoice(voice)
            audioAdapter.insert(imgVoice)
        }
    }

    /**
     * Reads the length by preparing a throwaway MediaPlayer and always releases it; an exception
     * while setting or preparing is only printed.
     */
    private fun getVoiceDuration(path: String): Int {
        val player = MediaPlayer()
        try {
            player.setDataSource(path)
            player.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val duration = player.getDuration()
        player.release()

        // Integer division truncates to whole seconds, e.g. 4500 ms becomes 4.
        return duration / 1000
    }

    /**
     * The position is captured at long-press time; on confirm the clip's local file is deleted
     * first, then the item is removed from the adapter.
     */
    private fun promptDeleteAudio(pos: Int) {
        AppUtil.showPromptMsg(context, "亲", "确定删除该点？", "取消", "删除", SweetAlertDialog.OnSweetClickListener { sweetAlertDialog ->
            sweetAlertDialog.dismiss()
            val imgVoice = audioAdapter.getItem(pos);
            if (!TextUtils.isEmpty(imgVoice?.voice?.LocalPath)) {
                val voiceFile = File(imgVoice?.voice?.LocalPath)
                if (voiceFile.exists()) {
                    voiceFile.delete();
                }
            }
            audioAdapter.remove(pos)
        })
    }

    /**
     * No-op when the fragment is detached, because activity is then null.
     */
    private fun keepScreenOn() {
        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun cancelScreenOn() {
        val window = activity?.window
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Calls release on the shared player helper so playback started from this screen does not
     * outlive it.
     */
    override fun onStop() {
        super.onStop()
        AudioPlayerHelper.release()
    }

    /**
     * The photo is checked before the clips, so with neither present only the photo message is
     * shown.
     */
    private fun checkContent(content: ImgVoiceContent, showError: Boolean): Boolean {
        var image = content.image
        val audioList = content.voices
        when {
            TextUtils.isEmpty(image.localPath) -> {
                if (showError) toast(context, "请添加照片")
                return false
            }
            audioList.isEmpty() -> {
                if (showError) toast(context, "请添加语音信息")
                return false
            }
            else -> return true
        }
    }

    /**
     * A null showError is treated as true, since only an explicit false suppresses the toasts.
     */
    fun getAudioContent(showError: Boolean? = true): ImgVoiceContent? {
        val image = ImageContent()
        image.localPath = currentLocalImage
        val content = ImgVoiceContent(image, audioAdapter.data)
        if (checkContent(content, showError != false)) return content;
        return null

    }

    /**
     * Button index 0 starts the camera and remembers the Uri it returns; index 1 opens the gallery
     * limited to maxCount images.
     */
    private fun selectPic(maxCount: Int) {
        ActionSheet.createBuilder(activity as Context, this.childFragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(object : ActionSheet.ActionSheetListener {
                    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                        when (index) {
                            0 -> takePhotoUri = PBIntentUtl.runTakePhoto(this@AudioPicFragment, REQUEST_CODE_TAKE_PHOTO)
                            1 -> PBIntentUtl.runSelectMultImg(this@AudioPicFragment, REQUEST_CODE_SELECT_PIC, maxCount, null)
                        }

                    }

                    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {
                    }

                })
                .show()
    }

    /**
     * currentLocalImage keeps the raw value, so a null path shows an empty image but still fails
     * checkContent.
     */
    private fun loadImage(local: String?) {
        showAddImageTip(false)
        currentLocalImage = local
        audioPic.loadImage(local
                ?: "", SkinUtil.getDrawable(context, R.drawable.ph_img_loading))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Gallery results arrive as ImageItem parcelables under "extra_data"; only the
                // first returned image is loaded.
                REQUEST_CODE_SELECT_PIC -> {
                    val newImageList = ArrayList<ImageContent>();
                    if (data != null) {
                        val images = data?.getParcelableArrayListExtra<ImageItem>("extra_data")
                        if (images != null) {
                            for (it in images) {
                                val imgContent = ImageContent();
                                imgContent.localPath = it.localPath;
                                newImageList.add(imgContent);
                            }
                        }
                    }
                    if (newImageList.isNotEmpty()) {
                        loadImage(newImageList[0].localPath)
                    }
                }
                // The camera result carries no path, so the Uri saved in selectPic is turned into
                // a file path here.
                REQUEST_CODE_TAKE_PHOTO -> {
                    if (takePhotoUri != null) {
                        loadImage(getReallyPath(takePhotoUri!!, context))
                    }
                }
            }
        }
    }

    /**
     * Inner class so it can reach the fragment's recording views, addVoice and the screen-on
     * helpers.
     */
    inner class AudioRecordStateCallback : VoiceRecordHelper.VoiceRecordStateCallback {

        /**
         * Fourteen frames, so notifyVolumeLevel expects a level from 0 to 13; any other value
         * throws an index error.
         */
        private val micImages: Array<Drawable?> by lazy { getVolumeDrawable(context) }

        private fun getVolumeDrawable(context: Context): Array<Drawable?> {
            val micImages = arrayOfNulls<Drawable>(14)
            micImages[0] = ContextCompat.getDrawable(context, R.drawable.record_animate_01)
            micImages[1] = ContextCompat.getDrawable(context, R.drawable.record_animate_02)
            micImages[2] = ContextCompat.getDrawable(context, R.drawable.record_animate_03)
            micImages[3] = ContextCompat.getDrawable(context, R.drawable.record_animate_04)
            micImages[4] = ContextCompat.getDrawable(context, R.drawable.record_animate_05)
            micImages[5] = ContextCompat.getDrawable(context, R.drawable.record_animate_06)
            micImages[6] = ContextCompat.getDrawable(context, R.drawable.record_animate_07)
            micImages[7] = ContextCompat.getDrawable(context, R.drawable.record_animate_08)
            micImages[8] = ContextCompat.getDrawable(context, R.drawable.record_animate_09)
            micImages[9] = ContextCompat.getDrawable(context, R.drawable.record_animate_10)
            micImages[10] = ContextCompat.getDrawable(context, R.drawable.record_animate_11)
            micImages[11] = ContextCompat.getDrawable(context, R.drawable.record_animate_12)
            micImages[12] = ContextCompat.getDrawable(context, R.drawable.record_animate_13)
            micImages[13] = ContextCompat.getDrawable(context, R.drawable.record_animate_14)
            return micImages
        }

        /**
         * Looks up micImage on every call instead of caching it, and requires the fragment view to
         * still exist.
         */
        override fun notifyVolumeLevel(level: Int) {
            view.findViewById<ImageView>(R.id.micImage).setImageDrawable(micImages[level])
        }

        @SuppressLint("SetTextI18n")
        override fun notifyMillisUntilFinished(millisUntilFinished: Long, maxMilliseconds: Long) {
            // Shows elapsed time in whole seconds, e.g. max 60000 and 45500 left gives 14500 /
            // 1000 = 14, shown as 已录音14".
            recordingTime.setText("已录音" + (maxMilliseconds - millisUntilFinished) / 1000 + "\"")
        }

        /**
         * Keeps the screen awake for the whole recording; the fail, cancel and finish callbacks
         * clear the flag again.
         */
        override fun onRecordStart() {
            keepScreenOn()
            recordingContainer.visibility = View.VISIBLE
            recordingHint.setText(getString(R.string.move_up_to_cancel))
            recordingHint.setBackgroundColor(Color.TRANSPARENT)
        }

        override fun onRecordFail(e: Exception) {
            cancelScreenOn()
            recordingContainer.visibility = View.INVISIBLE
            Toast.makeText(context, R.string.recoding_fail, Toast.LENGTH_SHORT).show()
        }

        override fun onRecordCancel(message: String?) {
            cancelScreenOn()
            recordingContainer.visibility = View.INVISIBLE
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Joins the directory and file name into one absolute path, which becomes the clip's
         * LocalPath and its FileName.
         */
        override fun onRecordFinish(audioDirPath: String, fileName: String?) {
            cancelScreenOn()
            recordingContainer.visibility = View.INVISIBLE
            val absolutePath = File(audioDirPath, fileName).getAbsolutePath()
            addVoice(absolutePath);
        }

        override fun onReleaseToCancelHint() {
            recordingHint.setText(getString(R.string.release_to_cancel))
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg)
        }

        override fun onMoveUpToCancelHint() {
            recordingHint.setText(getString(R.string.move_up_to_cancel))
            recordingHint.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Nested rather than inner, so it holds only the icon view and two drawable ids, not the
     * fragment.
     */
    class MyVoicePlayStateCallback
    (var imageView: ImageView, private val animationRes: Int, private val idealRes: Int) : AudioPlayer.AudioPlayerListener {

        private var voiceAnimation: AnimationDrawable? = null

        // Stops any animation left from an earlier start before the new one starts.
        override fun onPlayStart() {
            if (voiceAnimation != null) {
                voiceAnimation?.stop()
            }
            imageView.setImageResource(animationRes)
            // The cast requires animationRes to be an animation drawable; any other drawable type
            // throws ClassCastException.
            voiceAnimation = imageView.drawable as AnimationDrawable
            voiceAnimation?.start()
        }

        override fun onPlayStop() {
            if (voiceAnimation != null) {
                voiceAnimation?.stop()
            }
            // Restores the idle icon after stopping, so the row no longer shows the playing
            // animation.
            imageView.setImageResource(idealRes)
        }

        override fun onPlayError(message: String) {
            Toast.makeText(imageView.context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
