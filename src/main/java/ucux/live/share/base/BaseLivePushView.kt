/*
 * Provides an abstract camera live-push view that inflates its preview layout, builds a
 * MediaStreamingManager with default camera, microphone, watermark and profile settings, and
 * exposes controls for streaming, zoom, torch, mute, beauty filter, camera facing, quality and
 * orientation. The setInit* methods change settings before prepare(url), which hands those
 * settings to the manager and registers this view as its listener for state, surface, session,
 * status and audio callbacks. Start, stop, zoom, mute and filter commands go through a main-looper
 * Handler, some with a short delay, so repeated calls collapse. The READY state queues the first
 * start, and later state changes drive the loading, retry and error text of the state view. Camera
 * frames are passed through an FBO whose lifetime follows the surface callbacks.
 */
package ucux.live.share.base

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.fenrovio.util.orDefault
import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.AudioSourceCallback
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting
import com.qiniu.pili.droid.streaming.StreamStatusCallback
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingSessionListener
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback
import com.qiniu.pili.droid.streaming.WatermarkSetting
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout

import java.nio.ByteBuffer

import ucux.frame.app.printDebug
import ucux.frame.app.showExceptionMsg
import ucux.live.R
import ucux.live.activity.livepush.gles.FBO
import ucux.live.activity.livepush.view.CameraPreviewFrameView
import ucux.live.activity.livepush.view.FocusIndicatorRotateLayout
import ucux.share.base.MediaStateView
import ucux.share.base.setAVType

/**
 * 用于推流编码的View
 */
abstract class BaseLivePushView : FrameLayout, CameraPreviewFrameView.CameraPreviewFrameListener, StreamingStateChangedListener, SurfaceTextureCallback, StreamingSessionListener, StreamStatusCallback, AudioSourceCallback {

    /**
     * Message codes handled by mHandler. Each code is compared by value in handleMessage, so they
     * must stay distinct.
     */
    companion object {
        private var MSG_START_STREAMING = 0
        private var MSG_STOP_STREAMING = 1
        private var MSG_SET_ZOOM = 2
        private var MSG_MUTE = 3
        private var MSG_FB = 4
        val TAG = "BaseLivePushView"
        /**
         * Delay before a queued zoom is applied. Pinch updates arriving within 33 ms only change
         * mCurrentZoom, so one setZoomValue call uses the latest value.
         */
        private var ZOOM_MINIMUM_WAIT_MILLIS = 33
    }

    /**
     * Quality level. setInitAVType and setAVType map it into the streaming profile, and it starts
     * as HD.
     */
    enum class AVType {
        SD,
        HD,
        FHD
    }

    /**
     * Tracks the facing id most recently set here or chosen in initCameraStreamingSetting.
     * switchCamera toggles it from this value.
     */
    protected lateinit var mCurrentCamFacingIndex: CameraStreamingSetting.CAMERA_FACING_ID
    protected lateinit var mAspectLayout: AspectFrameLayout
    protected lateinit var mCameraSurfaceView: CameraPreviewFrameView
    protected lateinit var mMediaStreamingManager: MediaStreamingManager
    protected lateinit var mCameraStreamingSetting: CameraStreamingSetting
    protected lateinit var mMicrophoneStreamingSetting: MicrophoneStreamingSetting
    protected lateinit var mWatermarkSetting: WatermarkSetting
    protected lateinit var mStreamingProfile: StreamingProfile
    protected lateinit var mStateView: MediaStateView

    /**
     * mIsStreamingFlag is set from start and stop results and from the STREAMING and SHUTDOWN
     * states. mIsReady becomes true on READY and false in onPause, and it gates taps and zoom.
     */
    protected var mIsMuteFlag = false
    protected var mIsTorchOnFlag = false
    protected var mIsStreamingFlag = false
    protected var mIsReady = false
    /**
     * Set by the orientation switcher and consumed once by the SHUTDOWN branch of onStateChanged
     * to restart streaming.
     */
    private var isScreenOrientationChangedFlag = false
    private var mIsFBFlag = false
    /**
     * mCurrentZoom is kept within 0..mMaxZoom. mMaxZoom is read from the manager on READY and is 0
     * before that.
     */
    private var mCurrentZoom = 0
    private var mMaxZoom = 0
    protected lateinit var mFocusLayout: FocusIndicatorRotateLayout
    protected lateinit var mFocusView: View
    protected var mAVType = AVType.HD
    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the view.
     * State-view changes from callbacks are posted through it.
     */
    protected var mUiHandler = Handler()
    /**
     * Created on first use, which is the first surface or draw callback.
     */
    private val mFBO by lazy {
        FBO()
    }

    /**
     * Retry action of the state view. Context is captured before the call so the exception message
     * can still be shown with it.
     */
    private val mStateViewRetryClickListener = View.OnClickListener {
        val ctx = context
        try {
            startStreaming()
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }
    /**
     * Runs streaming commands in order on the main looper, whichever thread queued them.
     */
    @SuppressLint("HandlerLeak")
    protected var mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_START_STREAMING) {
                // Starting runs on a new worker thread so the main looper is not held. Its boolean
                // result becomes the streaming flag.
                Thread {
                    val res = mMediaStreamingManager.startStreaming()
                    Log.i(TAG, "res:" + res)
                    setStreamingFlag(res)
                }.start()
            } else if (msg.what == MSG_STOP_STREAMING) {
                // Stopping is skipped when the flag says not streaming. The flag becomes false
                // only when stopStreaming returns true.
                if (isStreaming()) {
                    val res = mMediaStreamingManager.stopStreaming()
                    setStreamingFlag(!res)
                }
            } else if (msg.what == MSG_SET_ZOOM) {
                // Uses mCurrentZoom as it is when the message runs, not when it was queued.
                mMediaStreamingManager.setZoomValue(mCurrentZoom)
            } else if (msg.what == MSG_MUTE) {
                // The mute state is flipped here, when the message runs, and then applied.
                // switchMute keeps at most one toggle pending.
                mIsMuteFlag = !mIsMuteFlag
                mMediaStreamingManager.mute(mIsMuteFlag)
            } else if (msg.what == MSG_FB) {
                // Toggles between the beauty filter and no filter, in step with mIsFBFlag.
                mIsFBFlag = !mIsFBFlag
                mMediaStreamingManager.setVideoFilterType(if (mIsFBFlag) CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY else CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE)
            }
        }
    }
    protected var mIsOrientationLandscape = false
    /**
     * Posted on mUiHandler by setScreenOrientation. It reads mIsOrientationLandscape when it runs,
     * re-sends the mutated profile and tells the manager the orientation changed. Throwables are
     * printed, not rethrown.
     */
    private val mEncodingOrientationSwitcher = Runnable {
        try {
            stopStreaming()

            // The flag, set only while streaming, tells the SHUTDOWN branch of onStateChanged to
            // restart streaming. stopStreaming only queues its message 50 ms ahead, so the flag is
            // set before the shutdown state can arrive.
            if (isStreaming()) {
                isScreenOrientationChangedFlag = true
            }
            mStreamingProfile.setEncodingOrientation(if (mIsOrientationLandscape) StreamingProfile.ENCODING_ORIENTATION.LAND else StreamingProfile.ENCODING_ORIENTATION.PORT)
            mMediaStreamingManager.setStreamingProfile(mStreamingProfile)
            mMediaStreamingManager.notifyActivityOrientationChanged()

        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both full constructors call prepareViews, so every lateinit view and setting is assigned
     * before the constructor returns. The four-argument FrameLayout constructor needs API 21.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepareViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepareViews()
    }


    /**
     * The layout is inflated without attaching and then added explicitly. The views must be found
     * before initViews, because initManager passes mAspectLayout and mCameraSurfaceView to the
     * manager.
     */
    protected fun prepareViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_base_live_push, this, false)
        this.addView(view)
        mFocusLayout = view.findViewById<FocusIndicatorRotateLayout>(R.id.focus_indicator_rotate_layout)
        mFocusView = view.findViewById(R.id.focus_indicator)
        mCameraSurfaceView = view.findViewById<CameraPreviewFrameView>(R.id.cameraPreview_surfaceView)
        mAspectLayout = view.findViewById<AspectFrameLayout>(R.id.cameraPreview_afl)
        mStateView = view.findViewById<MediaStateView>(R.id.v_state)
        mStateView.setRetryClickListener(mStateViewRetryClickListener)
        initViews()
    }

    /**
     * Init stream config and manager
     */
    protected fun initViews() {
        // initManager must run before the settings are built. Subclass overrides of these open
        // methods, and getDefaultAVCodecType, run during the superclass constructor, before the
        // subclass's own property initializers.
        mAspectLayout.setShowMode(AspectFrameLayout.SHOW_MODE.REAL)
        mCameraSurfaceView.setCameraPreviewFrameListenerListener(this)
        initManager()
        initCameraStreamingSetting()
        initMicrophoneStreamingSetting()
        initWatermarkSetting()
        initStreamingProfile()
    }

    protected open fun initManager() {
        // 1, cameraPreviewSurfaceView - 预览View 2, gl渲染以及滤镜处理 3, AspectFrameLayout - 预览View的容器用于控制适应比例
        mMediaStreamingManager = MediaStreamingManager(context, mAspectLayout, mCameraSurfaceView, getDefaultAVCodecType())
        mMediaStreamingManager.setNativeLoggingEnabled(true)
    }

    /**
     * Set camera init status and filters
     */
    protected open fun initCameraStreamingSetting() {
        // The chosen id is stored so that switchCamera and currentCameraFacingId start from it.
        mCurrentCamFacingIndex = Configs.chooseDefaultCameraFacingId()
        mCameraStreamingSetting = PlayerHelper.createDefaultCameraStreamingSetting(mCurrentCamFacingIndex)
    }

    /**
     * Updates both the tracked id and the setting object that prepare later gives to the manager.
     * Unlike switchCamera, it makes no manager call.
     */
    fun setInitCameraFacingId(id: CameraStreamingSetting.CAMERA_FACING_ID) {
        mCurrentCamFacingIndex = id
        mCameraStreamingSetting.setCameraFacingId(id)
    }

    /**
     * Called from initManager while the view is still being constructed.
     */
    abstract fun getDefaultAVCodecType(): AVCodecType

    /**
     * Set audio init status
     */
    protected open fun initMicrophoneStreamingSetting() {
        mMicrophoneStreamingSetting = PlayerHelper.createDefaultMicrophoneStreamingSetting()
    }

    /**
     * Init image logo and set position
     */
    protected open fun initWatermarkSetting() {
        mWatermarkSetting = PlayerHelper.createDefaultWatermarkSetting(context)
    }

    /**
     * Init steam config and video/audio filter
     */
    protected open fun initStreamingProfile() {
        mStreamingProfile = PlayerHelper.createDefaultStreamingProfile(avType = mAVType)
    }

    /**
     * Init stream encoding orientation
     * @param orientation
     * 参数 0 横屏 Landscape
     * 其他 竖屏 Portrait
     */
    fun setInitStreamingScreenOrientation(orientation: Int) {
        // 0 means landscape, and any other value means portrait. Only the profile object changes
        // here; compare setScreenOrientation, which re-sends the profile and restarts streaming.
        if (orientation == 0) {// 横屏
            mIsOrientationLandscape = true
            mStreamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND)
        } else {// 竖屏
            mIsOrientationLandscape = false
            mStreamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
        }
    }


    /**
     * Init av config
     *
     * @param type
     * 参数 AVType 清晰度类型
     */
    fun setInitAVType(type: AVType) {
        // Does nothing when the type is unchanged. Otherwise it replaces the AV profile on the
        // profile object without stopping streaming or re-sending the profile to the manager.
        if (mAVType != type) {
            mAVType = type
            val avProfile = PlayerHelper.createAVProfileByAVType(mAVType)
            mStreamingProfile.setAVProfile(avProfile)
        }
    }

    fun getAVType(): AVType {
        return mAVType
    }

    /**
     * Set av type
     * @param type
     * 参数
     * AVType 清晰度类型
     */
    fun setAVType(type: AVType) {
        // Stop and start are both queued 50 ms ahead, and stop is queued first, so the stop
        // message runs before the start message. The new profile is applied in between.
        if (mAVType != type) {
            stopStreaming()
            mAVType = type
            mStreamingProfile.setAVType(mAVType)
            mMediaStreamingManager.setStreamingProfile(mStreamingProfile)
            startStreaming()
        }
    }

    /**
     * The publish URL must be on the profile before manager.prepare receives it. The current mute
     * flag is applied first, and the listeners are bound after prepare.
     */
    fun prepare(pushUrl: String) {
        mStreamingProfile.setPublishUrl(pushUrl)
        mMediaStreamingManager.mute(mIsMuteFlag)
        mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, mWatermarkSetting, mStreamingProfile)
        // bind streaming state listener
        mMediaStreamingManager.setStreamingStateListener(this)
        mMediaStreamingManager.setSurfaceTextureCallback(this)
        mMediaStreamingManager.setStreamingSessionListener(this)
        mMediaStreamingManager.setStreamStatusCallback(this)
        mMediaStreamingManager.setAudioSourceCallback(this)
        setFocusAreaIndicator()
    }

    /**
     * Replaces the profile object entirely. Later setInit* and orientation calls mutate this new
     * object.
     */
    fun setStreamingProfile(profile: StreamingProfile) {
        mStreamingProfile = profile
        mMediaStreamingManager.setStreamingProfile(mStreamingProfile)
    }

    private var mIsOnResume = false
    protected fun setStreamingFlag(isStreaming: Boolean) {
        this.mIsStreamingFlag = isStreaming
    }

    /**
     * The camera texture is drawn through the FBO, and the texture id it returns is handed back in
     * place of the input id.
     */
    override fun onDrawFrame(texId: Int, texWidth: Int, texHeight: Int, transformMatrix: FloatArray?): Int {
        val newTexId: Int
        newTexId = mFBO.drawFrame(texId, texWidth, texHeight)
        return newTexId
    }

    // Uses the size of this view rather than the reported surface size
    override fun onSurfaceChanged(surfaceWidth: Int, surfaceHeight: Int) {
        Log.i(TAG, "onSurfaceChanged width:" + width + ",height:" + height)
        mFBO.updateSurfaceSize(width, height)
    }

    /**
     * FBO lifecycle: initialized on create, resized on change, and released on destroy.
     */
    override fun onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated")
        mFBO.initialize(context)
    }

    override fun onSurfaceDestroyed() {
        Log.i(TAG, "onSurfaceDestroyed")
        mFBO.release()
    }

    /**
     * Restarts synchronously on the calling thread rather than through mHandler, and reports the
     * start result back.
     */
    override fun onRestartStreamingHandled(err: Int): Boolean {
        printDebug("onRestartStreamingHandled(err=$err)", TAG)
        Log.i(TAG, "onRestartStreamingHandled")
        return mMediaStreamingManager.startStreaming()
    }

    /**
     * Returns the first size whose height is at least 480. For heights 240, 480 and 720 it picks
     * the 480 entry. The return inside forEach leaves the whole method because forEach is inline.
     * It returns null when the list is null or empty or no size qualifies.
     */
    override fun onPreviewSizeSelected(list: List<Camera.Size>?): Camera.Size? {
        printDebug("onPreviewSizeSelected", TAG)
        var size: Camera.Size? = null
        list?.forEach {
            if (it.height >= 480) {
                size = it
                return size
            }
        }
        return size
    }

    /**
     * Returns -1 for every list of ranges.
     */
    override fun onPreviewFpsSelected(fpsRanges: List<IntArray>?): Int {
        return -1
    }

    /**
     * Switches the manager to the software video codec and restarts streaming. It returns true
     * whatever startStreaming returns.
     */
    override fun onRecordAudioFailedHandled(err: Int): Boolean {
        mMediaStreamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC)
        mMediaStreamingManager.startStreaming()
        return true
    }

    /**
     * Taps are ignored until READY. The focus indicator is rebound before each tap-to-focus.
     */
    override fun onCameraPreviewFrameSingleTapUp(e: MotionEvent?): Boolean {
        if (mIsReady) {
            setFocusAreaIndicator()
            mMediaStreamingManager.doSingleTapUp(e?.x?.toInt().orDefault(0), e?.y?.toInt().orDefault(0))
            return true
        }
        return false
    }

    /**
     * Scales the pinch factor by mMaxZoom and clamps the result. With mMaxZoom 60, factor 0.5
     * gives 30, factor 1.4 gives 84, clamped to 60, and a negative factor gives 0. It returns true
     * only when a new zoom message is queued. While one is pending, the value is still updated but
     * false is returned.
     */
    override fun onCameraPreviewFrameZoomValueChanged(factor: Float): Boolean {
        if (mIsReady) {
            if (mMediaStreamingManager.isZoomSupported) {
                mCurrentZoom = (mMaxZoom.toFloat() * factor).toInt()
                mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom)
                mCurrentZoom = Math.max(0, mCurrentZoom)
                Log.d(TAG, "zoom ongoing, scale: $mCurrentZoom" + ",factor:" + factor + ",maxZoom:" + mMaxZoom)
                if (!mHandler.hasMessages(MSG_SET_ZOOM)) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ZOOM), ZOOM_MINIMUM_WAIT_MILLIS.toLong())
                    return true
                }
            }
        }
        return false
    }

    override fun onStateChanged(streamingState: StreamingState?, extra: Any?) {
        printDebug("streamingState = $streamingState extra=$extra", TAG)
        // UI changes from state callbacks are posted through mUiHandler rather than made directly.
        when (streamingState) {
            StreamingState.PREPARING -> {
                mUiHandler.post { mStateView.showLoadingContent("正在连接，请稍后...") }
            }
            StreamingState.READY -> {
                // Becoming ready caches the maximum zoom and queues the first start automatically.
                mIsReady = true
                //获取最大变焦
                mMaxZoom = mMediaStreamingManager.maxZoom
                startStreaming()
            }
            StreamingState.CONNECTING -> {
                mUiHandler.post { mStateView.showLoadingContent("连接成功,准备直播.") }
            }
            StreamingState.STREAMING -> {
                setStreamingFlag(true)
                mUiHandler.post { mStateView.hide() }
            }
            StreamingState.SHUTDOWN -> {
                // The flag is cleared before restarting, so a restart follows only one shutdown
                // after each orientation switch.
                setStreamingFlag(false)
                if (isScreenOrientationChangedFlag) {
                    isScreenOrientationChangedFlag = false
                    startStreaming()
                }
            }
            // Retry content lets the state view's retry action call startStreaming. The invalid
            // and unauthorized URL states use showOnlyContent instead.
            StreamingState.IOERROR -> {
                mUiHandler.post { mStateView.showRetryContent("直播连接失败,请检查网络或服务器") }
            }
            StreamingState.UNKNOWN -> mUiHandler.post { mStateView.showRetryContent("未知情况,退出或重试.") }
            // Buffer and audio-failure states only pass through the debug log above.
            StreamingState.SENDING_BUFFER_EMPTY -> {
            }
            StreamingState.SENDING_BUFFER_FULL -> {
            }
            StreamingState.AUDIO_RECORDING_FAIL -> {
            }
            StreamingState.OPEN_CAMERA_FAIL -> mUiHandler.post { mStateView.showRetryContent("打开摄像头失败,请检查是否允许使用摄像头.\nOpen Camera Fail. id:$extra") }
            StreamingState.DISCONNECTED -> mUiHandler.post { mStateView.showRetryContent("直播未连接") }
            StreamingState.INVALID_STREAMING_URL -> mUiHandler.post { mStateView.showOnlyContent("不可用的资源\nInvalid streaming remoteUrl:" + extra + "\"") }
            StreamingState.UNAUTHORIZED_STREAMING_URL -> mUiHandler.post { mStateView.showOnlyContent("Unauthorized streaming remoteUrl:" + extra) }
            // The safe cast logs null instead of throwing when extra is not an Int.
            StreamingState.CAMERA_SWITCHED -> {
                if (extra != null) {
                    Log.i(TAG, "current camera id:" + (extra as? Int))
                }
                Log.i(TAG, "camera switched")
            }
            StreamingState.TORCH_INFO -> {
                val isSupportedTorch = extra as? Boolean
                Log.i(TAG, "isSupportedTorch=" + isSupportedTorch)
            }
            else -> mUiHandler.post { mStateView.hide() }
        }
    }

    /**
     * Only logs the status in debug output.
     */
    override fun notifyStreamStatusChanged(streamStatus: StreamingProfile.StreamStatus?) {
        printDebug("notifyStreamStatusChanged(streamStatus = $streamStatus)", TAG)
    }

    override fun onAudioSourceAvailable(byteBuffer: ByteBuffer?, i: Int, l: Long, b: Boolean) {
        printDebug("onAudioSourceAvailable(byteBuffer = $byteBuffer i＝$i l=$l b=$b)", TAG)
    }

    /**
     * Set focus/exposureCompensation indicator
     */
    protected fun setFocusAreaIndicator() {
        mMediaStreamingManager.setFocusAreaIndicator(mFocusLayout, mFocusView)
    }

    private fun setOnResume(onResume: Boolean) {
        mIsOnResume = onResume
    }

    val isOnResume: Boolean
        get() = mIsOnResume

    /**
     * Marks the view resumed before resuming the manager.
     */
    fun onResume() {
        mIsOnResume = true
        mMediaStreamingManager.resume()
    }

    /**
     * Flags are cleared and every pending command is dropped before pausing. A queued start, zoom,
     * mute or filter toggle therefore does not run afterward, and a dropped toggle leaves its flag
     * unflipped.
     */
    fun onPause() {
        mIsOnResume = false
        mIsReady = false
        setStreamingFlag(false)
        mHandler.removeCallbacksAndMessages(null)
        mMediaStreamingManager.pause()
    }

    /**
     * Clears both handlers so no queued command or UI post reaches the manager after destroy.
     */
    fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        mUiHandler.removeCallbacksAndMessages(null)
        mMediaStreamingManager.destroy()
    }

    fun isStreaming(): Boolean {
        return mIsStreamingFlag
    }

    fun isMute(): Boolean {
        return mIsMuteFlag
    }

    /**
     * Removing a pending start first collapses rapid calls into one, which runs 50 ms after the
     * last call.
     */
    fun startStreaming() {
        mHandler.removeMessages(MSG_START_STREAMING)
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_STREAMING), 50.toLong())
    }

    /**
     * Collapses like startStreaming. The stop itself is skipped at run time if the flag is false.
     */
    fun stopStreaming() {
        mHandler.removeMessages(MSG_STOP_STREAMING)
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_STREAMING), 50.toLong())
    }

    /**
     * The torch flag guards against repeated calls. onPause does not reset it.
     */
    fun turnLightOn() {
        if (!mIsTorchOnFlag) {
            mIsTorchOnFlag = true
            mMediaStreamingManager.turnLightOn()
        }
    }

    fun turnLightOff() {
        if (mIsTorchOnFlag) {
            mIsTorchOnFlag = false
            mMediaStreamingManager.turnLightOff()
        }
    }

    /**
     * BACK becomes FRONT, and any other id becomes BACK. The tracked id changes even when the
     * manager returns false.
     */
    fun switchCamera(): Boolean {
        if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK) {
            mCurrentCamFacingIndex = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
        } else {
            mCurrentCamFacingIndex = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
        }

        return mMediaStreamingManager.switchCamera(mCurrentCamFacingIndex)
    }

    val currentCameraFacingId: CameraStreamingSetting.CAMERA_FACING_ID
        get() = mCurrentCamFacingIndex

    /**
     * Queued with no delay. While a toggle is pending, further calls are dropped, so two quick
     * taps can give one toggle.
     */
    fun switchMute() {
        if (!mHandler.hasMessages(MSG_MUTE)) {
            mHandler.sendEmptyMessage(MSG_MUTE)
        }
    }

    fun switchFB() {
        if (!mHandler.hasMessages(MSG_FB)) {
            mHandler.sendEmptyMessage(MSG_FB)
        }
    }

    /*
     * Switch screen orientation Landscape/Portrait
     */
    fun setScreenOrientation(isLandscape: Boolean) {
        // Removing a pending switcher first means that several calls before it runs apply only the
        // last value.
        mIsOrientationLandscape = isLandscape
        mUiHandler.removeCallbacks(mEncodingOrientationSwitcher)
        mUiHandler.post(mEncodingOrientationSwitcher)
    }


}
