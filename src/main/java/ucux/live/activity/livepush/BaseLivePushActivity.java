/*
 * Runs a camera live-push screen on the streaming SDK's MediaStreamingManager. prepareData builds
 * the streaming profile and the camera and microphone settings from the CourseSectionPublish
 * extra. The SDK's state callbacks then drive the stream: READY starts it, and SHUTDOWN may
 * restart it. Start, stop, zoom, mute and filter requests all pass through mHandler on the main
 * looper, and startStreaming and stopStreaming clear every pending message first, so the last
 * request wins. Flags such as isStreamingFlag, mIsReady, mIsCloseCamera and
 * isScreenOrientationChangedFlag are shared between menu handlers, mHandler and onStateChanged,
 * while chat ban, ending, pausing and viewer-count polling go through LiveApi observables.
 */
package ucux.live.activity.livepush;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.livepush.gles.FBO;
import ucux.live.activity.livepush.view.CameraPreviewFrameView;
import ucux.live.activity.livepush.view.FocusIndicatorRotateLayout;
import ucux.live.activity.livepush.view.ILiveController;
import ucux.live.activity.livepush.view.LiveController;
import ucux.live.activity.livepush.view.LiveMoreMenu;
import ucux.live.activity.livepush.view.LiveMoreMenuPopwin;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CourseSave;
import ucux.live.bean.temp.CourseSectionPlayCnt;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.live.manager.LiveEvent;
import ucux.live.manager.LiveManager;
import ucux.share.base.MediaStateView;

/**
 * Serves as the ILiveController host for LiveController and implements the SDK's state, session,
 * surface-texture, stream-status and audio-source callbacks. The surface callbacks pass every
 * preview frame through mFBO. Protected empty hooks such as onMuteSwitchCallBack,
 * onFBWitchCallback, initialTorch and updateScreenOrientationUI let a subclass react to toggles
 * without touching the streaming logic.
 */
public class BaseLivePushActivity extends AppCompatActivity implements ILiveController, CameraPreviewFrameView.CameraPreviewFrameListener, StreamingStateChangedListener, SurfaceTextureCallback, StreamingSessionListener, StreamStatusCallback, AudioSourceCallback {

    /**
     * Created in initViews, so it is null until then; the chat-room setup in onCreate and every
     * menu action depend on initViews having run first.
     */
    LiveController mLiveController;
    private BaseLivePushActivity mActivity = this;

    static final String TESTURL = "rtmp://rtmp.live-push.example/live/test?key=YOUR_STREAM_KEY";

    static final String TAG = "BaseLivePushActivity";

    /**
     * Chat-ban state as last confirmed by the server; onChatRoomStateSwitch flips it only inside
     * onNext, so a failed request leaves it unchanged.
     */
    private boolean mIsJY = false;
    /**
     * mMaxZoom is read from the manager on READY and stays 0 before that, in which case any pinch
     * factor maps to zoom 0.
     */
    private int mCurrentZoom = 0, mMaxZoom = 0;
    /**
     * Delay before a queued zoom message is applied; with one pending message at a time this caps
     * zoom updates at roughly one per 33 ms, about 30 per second.
     */
    private static final int ZOOM_MINIMUM_WAIT_MILLIS = 33;
    /**
     * Message codes share one what-space with MSG_START_STREAMING (0) and MSG_STOP_STREAMING (1),
     * so every value must stay distinct.
     */
    private static final int MSG_SET_ZOOM = 2;
    private static final int MSG_MUTE = 3;
    private static final int MSG_FB = 4;
    /**
     * Set on READY and cleared in onPause; tap-to-focus and pinch zoom are ignored while it is
     * false.
     */
    protected boolean mIsReady = false;
    /**
     * True while the user has closed the camera through the menu; cameraSwitcher refuses to switch
     * cameras while it is set.
     */
    protected boolean mIsCloseCamera = false;
    /**
     * Written from the start worker thread, from mHandler on the main thread and from
     * onStateChanged, so its value reflects whichever of these ran last.
     */
    protected boolean isStreamingFlag = false;
    /**
     * Marks a stop issued by mEncodingOrientationSwitcher, so the SHUTDOWN callback restarts
     * streaming instead of treating the stop as final.
     */
    private boolean isScreenOrientationChangedFlag = false;
    protected boolean mIsNeedMuteFlag = false;
    /**
     * Mirrors whether the beauty filter is applied; MSG_FB toggles it and isFBOn reports it.
     */
    private boolean mIsNeedFB = false;
    /**
     * True for portrait encoding; the orientation switcher flips it and derives both the encoding
     * orientation and the requested screen orientation from it.
     */
    private boolean isEncOrientationPort = true;
    protected static final int MSG_START_STREAMING = 0;
    protected static final int MSG_STOP_STREAMING = 1;
    /**
     * Processes each preview texture in onDrawFrame; initialize, updateSurfaceSize and release
     * follow the surface lifecycle callbacks.
     */
    private FBO mFBO = new FBO();

    protected MediaStreamingManager mMediaStreamingManager;
    protected StreamingProfile mProfile;
    protected JSONObject mJSONObject;

    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;
    protected CameraStreamingSetting mCameraStreamingSetting;

    /**
     * Current camera facing; its ordinal is passed as the camera id in prepareData, and
     * cameraSwitcher toggles it between front and back.
     */
    protected CameraStreamingSetting.CAMERA_FACING_ID mCurrentCamFacingIndex;

    /**
     * Accumulates short event tags appended by the IOERROR, DISCONNECTED and
     * UNAUTHORIZED_STREAMING_URL cases of onStateChanged.
     */
    protected String mLogContent;

    @BindView(R.id.cameraPreview_surfaceView)
    CameraPreviewFrameView cameraSurfaceView;

    @BindView(R.id.v_state)
    MediaStateView vPhState;
    @BindView(R.id.v_overlay)
    View vOverlay;
    @BindView(R.id.grp_content_root)
    RelativeLayout grpRoot;

    @BindView(R.id.focus_indicator)
    View vFocusIndicator;
    @BindView(R.id.cameraPreview_afl)
    protected AspectFrameLayout grpAspect;
    @BindView(R.id.focus_indicator_rotate_layout)
    FocusIndicatorRotateLayout mRotateLayout;
    @BindView(R.id.tv_state)
    TextView tvState;

    /**
     * Assigned in getMidControllerMenus; onCameraOnOffButtonClick enables and disables
     * btnScreenOrientation, so it needs that method to have run.
     */
    ImageButton btnMenuMsg, btnScreenOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; API 11 and later get an overlay
        // action bar, older devices no title bar.
        if (Build.VERSION.SDK_INT >= 11) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Fullscreen is set before super.onCreate so the window is created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts in portrait so the screen orientation matches the initial portrait encoding flag.
        isEncOrientationPort = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_base_live_push);
        ButterKnife.bind(this);
        // Order matters: prepareData fills mData and the settings, initViews creates
        // mLiveController, and the chat setup below uses both; prepareData throws when the extra
        // is missing, which aborts the activity here.
        prepareData();
        initViews();
        try {
            // A missing chat room id is only logged, and any exception from the chat manager setup
            // is caught, so the push screen still opens without chat.
            if (!TextUtils.isEmpty(mData.ChatRoomID)) {
                mLiveController.initDmManager(mData.ChatRoomID, mData.ChatST);
            } else {
                Log.e(TAG, "invalidate : chat room id is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // First viewer-count request runs 300 ms after creation; later requests are rescheduled by
        // mPlayCntRunnable itself.
        updatePlayCnt(300);
    }

    /**
     * Created during field initialisation on the UI thread, so its runnables run on the main
     * looper; onDestroy clears it.
     */
    private Handler upDateHandle = new Handler();

    /**
     * Removes any pending poll before posting, so at most one viewer-count request is ever
     * scheduled at a time.
     */
    private void updatePlayCnt(long delayTime) {
        upDateHandle.removeCallbacks(mPlayCntRunnable);
        upDateHandle.postDelayed(mPlayCntRunnable, delayTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears readiness and the streaming flag and drops every queued message, so a pending
        // start, stop, zoom or posted runnable cannot reach a paused manager.
        mIsReady = false;
        isStreamingFlag = false;
        mHandler.removeCallbacksAndMessages(null);
        mMediaStreamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        // Releases the streaming manager, leaves the chat room and stops the viewer-count polling;
        // without the last step a queued poll could fire after the activity is gone.
        super.onDestroy();
        mMediaStreamingManager.destroy();
        mLiveController.exitDm();
        upDateHandle.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the main looper and serialises streaming commands. startStreaming and stopStreaming
     * post MSG_START_STREAMING and MSG_STOP_STREAMING, zoom posts MSG_SET_ZOOM, and the mute and
     * filter buttons post MSG_MUTE and MSG_FB.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ZOOM:
                    // Reads mCurrentZoom when the message is delivered, so pinch changes made
                    // while the message waited are picked up; a factor burst applies only the
                    // latest value.
                    mMediaStreamingManager.setZoomValue(mCurrentZoom);
                    break;
                case MSG_START_STREAMING:
                    // startStreaming runs on a separate thread, which keeps the main thread free
                    // while it blocks. The flag is set true first and reverted if the call returns
                    // false, then pushed through setIsStreamingFlag.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setShutterButtonEnabled(false);
                            boolean res = mMediaStreamingManager.startStreaming();
                            isStreamingFlag = true;
                            Log.i(TAG,"res:"+res);
                            if (!res) {
                                isStreamingFlag = false;
                                setShutterButtonEnabled(true);
                            }
                            setIsStreamingFlag(isStreamingFlag);
                        }
                    }).start();
                    break;
                case MSG_STOP_STREAMING:
                    // Stops only when the flag says a stream is running; a false result restores
                    // the flag to true and re-enables the shutter, and a successful stop leaves
                    // the flag to the SHUTDOWN callback, which clears it.
                    if (isStreamingFlag) {
                        setShutterButtonEnabled(false);
                        boolean res = mMediaStreamingManager.stopStreaming();
                        if (!res) {
                            isStreamingFlag = true;
                            setShutterButtonEnabled(true);
                        }
                        setIsStreamingFlag(isStreamingFlag);
                    }
                    break;
                case MSG_MUTE:
                    // Toggles first, then applies and reports the new state, so each MSG_MUTE
                    // flips muting once; onMuteButtonClick ignores taps while one is still queued.
                    mIsNeedMuteFlag = !mIsNeedMuteFlag;
                    mMediaStreamingManager.mute(mIsNeedMuteFlag);
                    onMuteSwitchCallBack(mIsNeedMuteFlag);
                    break;
                case MSG_FB:
                    // Same toggle pattern for the filter: true selects VIDEO_FILTER_BEAUTY, false
                    // VIDEO_FILTER_NONE, and the subclass hook receives the new value.
                    mIsNeedFB = !mIsNeedFB;
                    mMediaStreamingManager.setVideoFilterType(mIsNeedFB?CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY:CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    onFBWitchCallback(mIsNeedFB);
                    break;
            }
        }
    };

    /**
     * Builds the stream configuration from the "extra_data" CourseSectionPublish. mProfile is
     * created only when that extra is present, and a null extra throws a RuntimeException instead
     * of continuing with a null profile.
     */
    private void prepareData() {
        mData = (CourseSectionPublish) getIntent().getSerializableExtra("extra_data");
        if (mData != null) {
            String publishUrlFromServer = mData.PublishUrl;

            // The publish url carries the stream key, so it is not logged
            Log.i(TAG, "publishUrlFromServer received");
            // The server value is tagged with the URL: prefix, so the check below routes it to
            // setPublishUrl after stripping the prefix again; a malformed URI is only printed.
            publishUrlFromServer = "URL:" + publishUrlFromServer;
            mProfile = new StreamingProfile();
            if (publishUrlFromServer.startsWith("URL:")) {
                try {
                    mProfile.setPublishUrl(publishUrlFromServer.substring("URL:".length()));
                    Log.i(TAG, "publish url set");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (publishUrlFromServer.startsWith("JSON:")) {
                try {
                    mJSONObject = new JSONObject(publishUrlFromServer.substring("JSON:".length()));
                    StreamingProfile.Stream stream = new StreamingProfile.Stream(mJSONObject);
                    mProfile.setStream(stream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Invalid Publish Url", Toast.LENGTH_LONG).show();
            }
        } else {
            throw new RuntimeException("数据错误:null");
        }

        // Audio profile of 44100 Hz at 96 * 1024 = 98304 bits per second.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        // Video profile of 30 fps at 768 * 1024 = 786432 bits per second, with 48 as the key-frame
        // interval argument.
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 768 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        // The explicit AVProfile is set on the same builder chain as the quality levels, and the
        // profile also gets quality-priority rate control, a stream-status config and
        // sending-buffer limits.
        mProfile.setVideoQuality(12)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setAVProfile(avProfile)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // LiveManager picks the initial facing; its ordinal doubles as the camera id, so the enum
        // order must line up with the device camera ids.
        mCurrentCamFacingIndex = LiveManager.chooseCameraFacingId();
        mCameraStreamingSetting = new CameraStreamingSetting();
        mCameraStreamingSetting.setCameraId(mCurrentCamFacingIndex.ordinal())
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(mCurrentCamFacingIndex)
                .setBuiltInFaceBeautyEnabled(true) // Using sdk built in face beauty algorithm
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))  // sdk built in face beauty settings
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
        // isFBOn reports true from the start, while the initial filter is VIDEO_FILTER_NONE; the
        // first doFBWitch flips the flag to false and applies VIDEO_FILTER_NONE.
        mIsNeedFB = true;

        mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
        // Bluetooth SCO is off, so audio is captured from the device microphone path.
        mMicrophoneStreamingSetting.setBluetoothSCOEnabled(false);
    }

    private void initViews() {
        // The retry button on the state view simply requests a new start.
        vPhState.setRetryClickListener(retryClickListener);
        grpRoot.addOnLayoutChangeListener(rootViewLayoutChangeListener);

        // LiveController gets this activity as both context and ILiveController, and its root view
        // is added on top of the preview inside grpRoot.
        mLiveController = new LiveController(this, this);
        mLiveController.btnRightMenu.setImageResource(R.drawable.ic_live_menu_more);
        grpRoot.addView(mLiveController.mRootView);
    }

    private RootViewLayoutChangeListener rootViewLayoutChangeListener = new RootViewLayoutChangeListener();

    /**
     * Only logs layout changes of the root view; it has no effect on layout.
     */
    private class RootViewLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Log.i(TAG, "view!!!!:" + v);
        }
    }

    /**
     * Retry goes through startStreaming, so it also clears any pending messages; failures are
     * shown to the user rather than thrown.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                startStreaming();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }
    };

    @Override
    public void onCloseButtonClick() {
        onCloseClick();
    }

    @Override
    public void onRightButtonClick(View view) {
        try {
            // The menu is rebuilt on every click, so its labels reflect the current ban, camera
            // and mute state.
            List<LiveMoreMenu> menus = genMoreMenus();
            LiveMoreMenuPopwin popwin = new LiveMoreMenuPopwin(this, menus, liveMoreMenuClickListener);
            // Below API 19 the popup is placed by coordinates, shifted up by its own height to
            // appear above the button; from API 19 the gravity overload of showAsDropDown is used.
            if (Build.VERSION.SDK_INT < 19) {
                int height = popwin.getHeight();
                popwin.showAtLocation(view, Gravity.TOP, (int)view.getX(), (int) view.getY() - height);
            } else {
                popwin.showAsDropDown(view, 0, 0, Gravity.TOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private LiveMoreMenuPopwin.OnLiveMoreMenuClickListener liveMoreMenuClickListener = new LiveMoreMenuPopwin.OnLiveMoreMenuClickListener() {
        @Override
        public void onLiveMoreMenuClick(LiveMoreMenuPopwin sender, LiveMoreMenu menu) {
            try {
                // Dispatches on the id given in genMoreMenus; an unknown id does nothing but still
                // dismisses the popup.
                if (menu.id == R.id.mc_live_m_m_jy) {
                    onChatRoomStateSwitch();
                } else if (menu.id == R.id.mc_live_m_m_open_camera) {
                    onCameraOnOffButtonClick();
                } else if (menu.id == R.id.mc_live_m_m_voice) {
                    onMuteButtonClick();
                }else if (menu.id == R.id.mc_live_m_m_switch_camera) {
                    onCameraIndexSwitchButtonClick();
                }
                // Dismissal happens only after the action returns normally; an exception skips it
                // and shows the error instead.
                sender.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }
    };
    protected CourseSectionPublish mData;


    /**
     * Requests the opposite of the current ban state for the section; the loading dialog opens in
     * onStart and closes in onCompleted, and onError hands the dialog to AppUtil.toError.
     */
    private void onChatRoomStateSwitch() {
        LiveApi.forbidSectionChatAsync(mData.SectionID, !mIsJY)
                .compose(new ApiScheduler<>())
                .subscribe(new Subscriber<Object>() {
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在设置，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The local flag and the controller display change only after the server
                        // response arrives, keeping them in step with the server.
                        mIsJY = !mIsJY;
                        mLiveController.setForbidChat(mIsJY);
                        if (mIsJY) {
                            AppUtil.showToast(mActivity, "已禁言。");
                        } else {
                            AppUtil.showToast(mActivity, "已取消禁言。");
                        }
                    }
                });
    }

    /**
     * Builds the four popup entries in fixed order: ban, switch camera, camera on/off, mute. Each
     * label names the action the next tap performs.
     */
    private List<LiveMoreMenu> genMoreMenus() {
        List<LiveMoreMenu> menus = new ArrayList<>();
        LiveMoreMenu menu1 = new LiveMoreMenu(R.id.mc_live_m_m_jy);
        menu1.drawableId = R.drawable.ic_live_menu_jy_transparent;
        if (mIsJY) {
            menu1.text = "取消禁言";
        } else {
            menu1.text = "禁言";
        }
        menus.add(menu1);
        LiveMoreMenu menu2 = new LiveMoreMenu(R.id.mc_live_m_m_switch_camera);
        menu2.drawableId = R.drawable.ic_live_menu_camera_switch_transparent;
        menu2.text = "切换摄像头";
        menus.add(menu2);
        LiveMoreMenu menu3 = new LiveMoreMenu(R.id.mc_live_m_m_open_camera);

        // Overlay visibility stands for the camera being closed, matching
        // onCameraOnOffButtonClick, which shows the overlay when it stops the stream.
        if(vOverlay.getVisibility() == View.VISIBLE){
            menu3.drawableId = R.drawable.ic_live_menu_camera_open_transparent;
            menu3.text = "打开摄像头";
        }else{
            menu3.drawableId = R.drawable.ic_live_menu_camera_off_transparent;
            menu3.text = "关闭摄像头";
        }
        menus.add(menu3);
        LiveMoreMenu menu4 = new LiveMoreMenu(R.id.mc_live_m_m_voice);
        // When muted, the entry offers to turn sound on; otherwise it offers to turn sound off.
        if (mIsNeedMuteFlag) {
            menu4.drawableId = R.drawable.ic_live_menu_voice_on_transparent;
            menu4.text = "打开声音";
        } else {
            menu4.drawableId = R.drawable.ic_live_menu_voice_off_transparent;
            menu4.text = "关闭声音";
        }
        menus.add(menu4);
        return menus;
    }

    @Override
    public List<ImageButton> getMidControllerMenus() {

        // Creates fresh message and orientation buttons on each call and stores them in fields, so
        // the fields always refer to the last buttons handed out.
        List<ImageButton> buttons = new ArrayList<>(2);
        btnMenuMsg = LiveController.createControllerMenu(this, R.id.mc_live_msg, R.drawable.ic_live_menu_msg);
        btnMenuMsg.setOnClickListener(menuClickListener);
        btnScreenOrientation = LiveController.createControllerMenu(this, R.id.mc_live_screen_rotate, R.drawable.ic_live_menu_screen);
        btnScreenOrientation.setOnClickListener(menuClickListener);

        buttons.add(btnMenuMsg);
        buttons.add(btnScreenOrientation);
        return buttons;
    }

    /**
     * Routes the two mid-controller buttons by view id: the message button goes to the controller,
     * the rotate button to onScreenOrientationSwitch.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int viewId = v.getId();
                if (viewId == R.id.mc_live_msg) {
                    mLiveController.onMsgButtonClick();
                } else if (viewId == R.id.mc_live_screen_rotate) {
                    onScreenOrientationSwitch();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }
    };

    /**
     * Offers three choices: the positive button leads to completeLiveAlert and a final end, the
     * neutral button to pauseLivePushAsync, and the negative button only closes the dialog.
     */
    protected void onCloseClick() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("您是想结束直播还是暂时退出直播?")
                .setPositiveButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        completeLiveAlert();
                    }
                })
                .setNeutralButton("暂时退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pauseLivePushAsync();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Both buttons end the live session; confirm asks the server to keep a replay, and cancel ends
     * it without one.
     */
    void completeLiveAlert() {
        new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                .setContentText("是否保存回放?")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        completeLiveAsync(sweetAlertDialog, true);
                    }
                })
                .setConfirmText("保存回放")
                .setCancelText("取消")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        completeLiveAsync(sweetAlertDialog, false);
                    }
                })
                .show();
    }

    /**
     * Reuses the prompt dialog as a progress dialog by hiding its buttons and switching its type,
     * so the user cannot trigger a second request while this one runs.
     */
    void completeLiveAsync(SweetAlertDialog dialog, final boolean isSave) {
        dialog.showCancelButton(false);
        dialog.showConfirmButton(false);
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setContentText("正在处理,请稍后...");

        LiveApi.completeLiveAsync(mData.SectionID, isSave)
                .compose(new ApiScheduler<>())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Posts a course change event before finishing, so other screens refresh
                        // after the session ends.
                        LiveEvent.postCourseInfoChanged(new CourseSave());
                        dialog.dismiss();
                        mActivity.finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppUtil.toError(dialog, throwable);
                    }
                });
    }

    /**
     * Asks the server to stop pushing for the section; success posts the course change event and
     * closes the activity, failure turns the loading dialog into a prompt.
     */
    void pauseLivePushAsync() {
        LiveApi.stopLivePushAsync(mData.SectionID)
                .compose(new ApiScheduler<>())
                .subscribe(new Subscriber<Object>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在暂停,请稍后...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog becomes an error dialog whose confirm
                        // button finishes the activity anyway, and cancel keeps the user on the
                        // screen.
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText("暂停失败,是否强制退出?(错误原因:" + ExceptionUtil.getMessage(e) + ")");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                           @Override
                                                           public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                               mActivity.finish();
                                                           }
                                                       }

                        )
                                .setConfirmText("退出")
                                .setCancelText("取消");

                    }

                    @Override
                    public void onNext(Object o) {
                        LiveEvent.postCourseInfoChanged(new CourseSave());
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
    }

    /**
     * Removing before posting collapses rapid taps into a single switch run on the main looper.
     */
    void onScreenOrientationSwitch() {
        try {
            mHandler.removeCallbacks(mEncodingOrientationSwitcher);
            mHandler.post(mEncodingOrientationSwitcher);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Switching the encoding orientation needs a stop, a profile update and a restart. The stop is
     * queued, the profile and screen orientation change right away, and the SHUTDOWN callback
     * performs the restart.
     */
    private Runnable mEncodingOrientationSwitcher = new Runnable() {
        @Override
        public void run() {
            try {
                Log.i(TAG, "isEncOrientationPort:" + isEncOrientationPort);
                // stopStreaming only queues the stop 50 ms ahead, so isStreamingFlag still holds
                // the pre-stop state when it is checked next.
                stopStreaming();
                // Set, only while streaming, before the stop is processed so that the SHUTDOWN
                // callback knows this stop is part of an orientation change and restarts the
                // stream.
                if (isStreamingFlag) {
                    isScreenOrientationChangedFlag = true;
                }
                // Example: starting in portrait, the flag becomes false, so LAND encoding and
                // SCREEN_ORIENTATION_LANDSCAPE are applied; a second tap returns to PORT and
                // portrait.
                isEncOrientationPort = !isEncOrientationPort;

                mProfile.setEncodingOrientation(!isEncOrientationPort ? StreamingProfile.ENCODING_ORIENTATION.LAND : StreamingProfile.ENCODING_ORIENTATION.PORT);
                mMediaStreamingManager.setStreamingProfile(mProfile);

                setRequestedOrientation(!isEncOrientationPort ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Tells the manager the activity orientation changed after the new requested
                // orientation is set, so it can adapt the preview.
                mMediaStreamingManager.notifyActivityOrientationChanged();
                updateScreenOrientationUI();
                Log.i(TAG, "EncodingOrientationSwitcher -");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }
    };



    /**
     * Polls the viewer count; each successful response reschedules the next poll through
     * updatePlayCnt.
     */
    private Runnable mPlayCntRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LiveApi.getSectionPlayCntAsync(mData.SectionID)
                        .compose(new ApiScheduler<>())
                        .subscribe(new Subscriber<CourseSectionPlayCnt>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    e.printStackTrace();
                                    // An error shows a failure text and schedules no further poll,
                                    // so polling stops until something calls updatePlayCnt again.
                                    mLiveController.setPlayCntText("人数加载失败。");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(CourseSectionPlayCnt o) {
                                if (o != null) {
                                    mLiveController.setPlayCntText(o.getLiveCntInfo());
                                    // The server's Interval is in seconds; for example, Interval 5
                                    // schedules the next poll after 5 * 1000L = 5000 ms, and the
                                    // long multiply avoids int overflow.
                                    updatePlayCnt(o.Interval * 1000L);
                                    Log.d("更新人数", o.getLiveCntInfo());
                                }

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The 100 ms delay with removal first merges repeated taps into one camera switch.
     */
    protected void onCameraIndexSwitchButtonClick() {
        mHandler.removeCallbacks(cameraSwitcher);
        mHandler.postDelayed(cameraSwitcher, 100);
    }

    private Runnable cameraSwitcher = new Runnable() {
        @Override
        public void run() {
            try {
                // Switching is refused while the camera is closed, because the preview is hidden
                // behind the overlay and streaming has been stopped.
                if(mIsCloseCamera){
                    AppUtil.showToast(mActivity, "请先打开摄像头。");
                }else{
                    // Compares ordinals to toggle between back and front; any facing other than
                    // back switches to back.
                    if (mCurrentCamFacingIndex.ordinal() == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                        mCurrentCamFacingIndex = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
                    } else {
                        mCurrentCamFacingIndex = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
                    }
                    mMediaStreamingManager.switchCamera(mCurrentCamFacingIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updateCameraSwitcherUI(final int camId) {
    }

    /**
     * Ignores the tap while a mute toggle is still queued, so two quick taps cannot cancel each
     * other before either is applied.
     */
    protected void onMuteButtonClick() {
        if (!mHandler.hasMessages(MSG_MUTE)) {
            mHandler.sendEmptyMessage(MSG_MUTE);
        }
    }

    protected void onFBWitchCallback(boolean isOn){

    }

    /**
     * Same queued-message guard as the mute button, here for the beauty filter toggle.
     */
    protected void doFBWitch(){
        if (!mHandler.hasMessages(MSG_FB)) {
            mHandler.sendEmptyMessage(MSG_FB);
        }
    }

    protected void onMuteSwitchCallBack(boolean isOn) {

    }

    protected boolean isFBOn(){
        return mIsNeedFB;
    }

    protected void updateScreenOrientationUI() {
    }

    /**
     * With the stream running, the camera is closed: the overlay is shown, rotation is disabled
     * and a stop is queued. Otherwise everything is reversed and a start is queued; the SHUTDOWN
     * case relies on the overlay to tell a user close from a dropped stream.
     */
    protected void onCameraOnOffButtonClick() {
        try {
            if (isStreamingFlag) {
                btnScreenOrientation.setEnabled(false);
                vOverlay.setVisibility(View.VISIBLE);
                stopStreaming();
                mIsCloseCamera = true;
            } else {
                btnScreenOrientation.setEnabled(true);
                vOverlay.setVisibility(View.GONE);
                startStreaming();
                mIsCloseCamera = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false before READY so the preview view can treat the tap as unhandled; otherwise it
     * shows the focus indicator and focuses at the tapped point.
     */
    @Override
    public boolean onCameraPreviewFrameSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onCameraPreviewFrameSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        boolean handled = true;
        if (mIsReady) {
            setFocusAreaIndicator();
            mMediaStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onCameraPreviewFrameZoomValueChanged(float factor) {
        boolean handled = true;
        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
            // Example: with mMaxZoom 10, factor 0.55 gives (int) 5.5 = 5, while factor 1.3 gives
            // 13 and is clamped to 10; negative factors clamp to 0.
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);

            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + factor + ",maxZoom:" + mMaxZoom);
            // When a zoom message is already pending, only mCurrentZoom is updated and false is
            // returned; the pending message applies the newest value.
            if (!mHandler.hasMessages(MSG_SET_ZOOM)) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ZOOM), ZOOM_MINIMUM_WAIT_MILLIS);
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated");
        // The FBO is set up when the preview surface appears, resized in onSurfaceChanged and
        // released in onSurfaceDestroyed, in that order.
        mFBO.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i(TAG, "onSurfaceChanged width:" + width + ",height:" + height);
        mFBO.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i(TAG, "onSurfaceDestroyed");
        mFBO.release();
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] floats) {
        // The texture id returned by mFBO replaces the camera texture for this frame.
        int newTexId = mFBO.drawFrame(texId, texWidth, texHeight);
        return newTexId;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        // On an audio capture failure the manager is switched to the software video codec and
        // streaming is restarted; returning true reports the failure as handled.
        mMediaStreamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        mMediaStreamingManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int i) {
        Log.i(TAG, "onRestartStreamingHandled");
        // Restarts directly on the calling thread, without mHandler, and returns whether the
        // restart call succeeded.
        return mMediaStreamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Returns the first size, in list order, whose height is at least 480, or null when the
        // list is null or no size qualifies. Example: heights 240, 360, 720, 480 select 720.
        if (list == null) {
            return null;
        }
        for (Camera.Size size : list) {
            if (size.height >= 480) {
                return size;
            }
        }

        return null;
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return -1;
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {

    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean eos) {

    }



    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        // Every view update is posted with runOnUiThread, so views are touched only on the UI
        // thread whatever thread delivers the callback.
        switch (streamingState) {
            case PREPARING:
                mStatusMsgContent = "PREPARING";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showLoadingContent("准备中,请稍后...");
                    }
                });
                break;
            case READY:
                // READY records the maximum zoom for pinch mapping and starts streaming
                // automatically, without user action.
                mIsReady = true;
                mMaxZoom = mMediaStreamingManager.getMaxZoom();
                mStatusMsgContent = "READY";
                startStreaming();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showLoadingContent("资源准备成功,准备直播...");
                    }
                });

                break;
            case CONNECTING:
                mStatusMsgContent = "CONNECTING";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showLoadingContent("连接成功,准备直播.");
                    }
                });

                break;
            case STREAMING:
                mStatusMsgContent = "STREAMING";
                // Only this state marks the stream as running from the SDK side; the state view is
                // hidden once frames are going out.
                setShutterButtonEnabled(true);
                setIsStreamingFlag(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.hide();
                    }
                });

                break;
            case SHUTDOWN:
                // SHUTDOWN clears the streaming flag, then restarts if the stop came from an
                // orientation switch, clearing that marker so a later stop is not restarted.
                mStatusMsgContent = "READY";
                setShutterButtonEnabled(true);
                setIsStreamingFlag(false);
                if (isScreenOrientationChangedFlag) {
                    isScreenOrientationChangedFlag = false;
                    startStreaming();
                }

                // A visible overlay means the user closed the camera, so the method returns early
                // without a retry prompt and without the final state-text update.
                if (vOverlay.getVisibility() != View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vPhState.showRetryContent("直播已断开,请检查网络或服务器.");
                        }
                    });
                } else {
                    // Camera was closed by the user: leave the state text untouched
                    return;
                }

                break;
            case IOERROR:
                // IOERROR offers a retry but leaves isStreamingFlag as it was.
                mLogContent += "IOERROR\n";
                mStatusMsgContent = "READY";

                setShutterButtonEnabled(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showRetryContent("直播连接失败,请检查网络或服务器");
                    }
                });
                break;
            case UNKNOWN:
                mStatusMsgContent = "READY";

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showRetryContent("未知情况,退出或重试.");
                    }
                });
                break;
            // The remaining failure states show a message without a retry button; the extra object
            // supplies the camera id or URL shown.
            case OPEN_CAMERA_FAIL:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showOnlyContent("打开摄像头失败,请检查是否允许使用摄像头.\nOpen Camera Fail. id:" + extra);
                    }
                });
                Log.e(TAG, "Open Camera Fail. id:" + extra);
                break;
            case DISCONNECTED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showOnlyContent("直播未连接.");
                    }
                });
                mLogContent += "DISCONNECTED\n";
                break;
            case INVALID_STREAMING_URL:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showOnlyContent("不可用的资源\nInvalid streaming remoteUrl:" + extra);
                    }
                });

                Log.e(TAG, "Invalid streaming remoteUrl:" + extra);
                break;
            case UNAUTHORIZED_STREAMING_URL:
                Log.e(TAG, "Unauthorized streaming remoteUrl:" + extra);
                mLogContent += "Unauthorized Url\n";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vPhState.showOnlyContent("Unauthorized streaming remoteUrl:" + extra);
                    }
                });
                break;
            // The extra is logged as the current camera id and passed to updateCameraSwitcherUI on
            // the UI thread.
            case CAMERA_SWITCHED:
                if (extra != null) {
                    Log.i(TAG, "current camera id:" + (Integer) extra);
                }
                Log.i(TAG, "camera switched");
                final int currentCamId = (Integer) extra;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCameraSwitcherUI(currentCamId);
                    }
                });
                break;
            case TORCH_INFO:
                if (extra != null) {
                    // Torch support, delivered as a Boolean extra, is passed to the initialTorch
                    // hook only when present.
                    final boolean isSupportedTorch = (Boolean) extra;
                    Log.i(TAG, "isSupportedTorch=" + isSupportedTorch);
                    initialTorch(isSupportedTorch);
                }
                break;
        }

        // Shows mStatusMsgContent; states that do not set it keep the previous text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvState.setText(mStatusMsgContent);
            }
        });
    }

    protected String mStatusMsgContent;

    /**
     * Single writer used by the start worker, the stop handler and the state callback; a subclass
     * can override it to follow streaming changes.
     */
    protected void setIsStreamingFlag(boolean isStreamingFlag) {
        this.isStreamingFlag = isStreamingFlag;
    }

    /**
     * Called with false before each start or stop attempt and with true after a failure or a
     * settled state; a subclass can override it to track when the shutter may be used.
     */
    protected void setShutterButtonEnabled(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    protected void setFocusAreaIndicator() {
        mMediaStreamingManager.setFocusAreaIndicator(mRotateLayout, vFocusIndicator);
    }

    protected void startStreaming() {
        // Clearing every queued message and posted runnable means a pending stop, zoom, mute,
        // filter, camera switch or orientation switch is dropped, and the start wins; the 50 ms
        // delay runs it after the current callback returns.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_STREAMING), 50);
    }

    protected void stopStreaming() {
        // Mirror of startStreaming: a start queued less than 50 ms earlier is cancelled by this
        // stop.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_STREAMING), 50);
    }

    protected void initialTorch(boolean isSupportedTorch) {

    }

    /**
     * Tracks torch state so turnLightOn and turnLightOff call the manager only on a real change,
     * not on repeated calls.
     */
    boolean mIsTorchOn = false;

    protected void turnLightOn() {
        if (!mIsTorchOn) {
            mIsTorchOn = true;
            mMediaStreamingManager.turnLightOn();
        }
    }

    protected void turnLightOff() {
        if (mIsTorchOn) {
            mIsTorchOn = false;
            mMediaStreamingManager.turnLightOff();
        }
    }

}
