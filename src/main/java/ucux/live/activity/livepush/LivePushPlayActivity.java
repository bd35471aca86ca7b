/*
 * Plays a live stream described by the publish record passed in the intent, using a
 * PLVideoTextureView set to the decode mode from the intent. A LiveController is laid over the
 * player and supplies the close, orientation and message/flower buttons plus a danmaku chat room.
 * One Handler carries two jobs: a play-count poll, where each successful reply schedules the next
 * poll, and a delayed replay after a player error. Errors replay up to a set limit before a retry
 * panel appears, and completion closes the screen. onDestroy clears that Handler and the count
 * request before stopping the player.
 */
package ucux.live.activity.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

import ucux.core.net.base.ApiScheduler;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.R2;
import ucux.live.activity.livepush.view.ILiveController;
import ucux.live.activity.livepush.view.LiveController;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CourseSectionPlayCnt;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.live.biz.LiveBiz;
import ucux.live.manager.LiveManager;
import ucux.share.base.MediaStateView;

/**
 * 直播推流播放页
 */
public class LivePushPlayActivity extends AppCompatActivity implements ILiveController {
    static final String TAG = "LivePushPlayActivity";

    /**
     * The publish record is stored as a Serializable extra, which onCreate reads back. mediaCodec
     * is an AVOptions codec constant, and onCreate falls back to software decode when the extra is
     * missing.
     */
    public static Intent newIntent(Context context, CourseSectionPublish publish, int mediaCodec) {
        final Intent intent = new Intent(context, LivePushPlayActivity.class);
        intent.putExtra("extra_data", publish);
        intent.putExtra("mediaCodec", mediaCodec);
        return intent;
    }

    @BindView(R2.id.grp_content_root)
    RelativeLayout mRootView;
    @BindView(R2.id.pl_video_view)
    PLVideoTextureView mPlayView;
    @BindView(R2.id.grp_loading)
    LinearLayout grpLoadingView;
    @BindView(R2.id.v_state)
    MediaStateView mLiveStateView;
    Activity mActivity = this;
    CourseSectionPublish mPublish;
    int mCodec;
    /**
     * 播放地址
     */
    String mPlayPath;
    LiveController mLiveController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing publish extra leaves mPublish null and throws inside initViews; that and any
        // other setup failure goes to AppUtil.onActivityLoadError instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(ucux.live.R.layout.activity_live_push_play);
            ButterKnife.bind(this);
            mPublish = (CourseSectionPublish) getIntent().getSerializableExtra("extra_data");
            mCodec = getIntent().getIntExtra("mediaCodec", AVOptions.MEDIA_CODEC_SW_DECODE);
            // initViews must come first because initMenus creates mLiveController, which the
            // danmaku setup below uses.
            initViews();
            //初始化弹幕消息管理器
            mLiveController.initDmManager(mPublish.ChatRoomID, mPublish.ChatST);
            //加载播放人数
            updatePlayCnt(100);
            // Registration is skipped if an earlier step throws; onDestroy unregisters in its own
            // try, so that case is tolerated.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    /**
     * The controller is attached and every player listener is set before start(), so the first
     * info or error events of this playback reach them.
     */
    private void initViews() {
        initMenus();
        mLiveStateView.setRetryClickListener(retryClickListener);
        mPlayView.setBufferingIndicator(grpLoadingView);
        AVOptions options = LiveManager.createAVOptions(1, mCodec, true);
        mPlayView.setAVOptions(options);
        mPlayView.setOnCompletionListener(mOnCompletionListener);
        mPlayView.setOnErrorListener(mOnErrorListener);
        mPlayView.setOnInfoListener(mInfoListener);
        mPlayPath = mPublish.PublishUrl;
        start();
    }

    /**
     * Used for the first start and the retry button. Unlike retry(), it hides the state view at
     * once instead of showing a loading message.
     */
    private void start() {
        mLiveStateView.hide();
        mPlayView.setVideoPath(mPlayPath);
        mPlayView.start();
    }

    /**
     * Used by the error runnable. The "connecting" panel stays until mInfoListener hides it when
     * rendering starts.
     */
    private void retry() {
        mLiveStateView.showLoadingContent("连接中...");
        mPlayView.setVideoPath(mPlayPath);
        mPlayView.start();
    }

    /**
     * The controller's root view is added after the layout is inflated, so it is drawn above the
     * player.
     */
    private void initMenus() {
        mLiveController = new LiveController(this, this);
        mLiveController.btnRightMenu.setImageResource(R.drawable.ic_live_menu_screen);
        mRootView.addView(mLiveController.mRootView);
    }

    @Override
    public void onCloseButtonClick() {
        finish();
    }

    /**
     * Any orientation other than landscape, including the initial unspecified one, switches to
     * landscape; only landscape switches back to portrait.
     */
    @Override
    public void onRightButtonClick(View v) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Touches not consumed by child views go to the controller first; default handling runs only
     * when onSpaceClick returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = mLiveController.onSpaceClick();
        if (!result) {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * The ids given here are the ones menuClickListener compares against to tell the two buttons
     * apart.
     */
    @Override
    public List<ImageButton> getMidControllerMenus() {
        List<ImageButton> imageButtons = new ArrayList<>(2);
        ImageButton menu1 = LiveController.createControllerMenu(
                this, R.id.mc_live_msg, R.drawable.ic_live_menu_msg);
        menu1.setOnClickListener(menuClickListener);
        ImageButton menu2 = LiveController.createControllerMenu(
                this, R.id.mc_live_flower, R.drawable.ic_live_menu_flower);
        menu2.setOnClickListener(menuClickListener);
        imageButtons.add(menu1);
        imageButtons.add(menu2);
        return imageButtons;
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                start();
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(mActivity, ex);
            }
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.mc_live_msg) {//消息
                    mLiveController.onMsgButtonClick();
                } else if (id == R.id.mc_live_flower) {
                    // The flower button sends a rose emoji as a danmaku message.
                    mLiveController.sendDmMessage("🌹");
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showToast(v.getContext(), e);
            }
        }
    };

    /**
     * Counts error replays and is reset only when the limit is reached, not on successful
     * playback. Example: first error replays after 0*100 = 0 ms, second after 1*100 = 100 ms,
     * third shows the retry panel and resets the count to 0.
     */
    private int mErrorRetryCnt = 0;
    private int MAX_RETRY_CNT = 2;
    private int mDelayTime = 100;
    /**
     * Created when the activity is constructed, so it posts to the main thread; both runnables
     * below run through it.
     */
    private Handler mHandler = new Handler();
    private Subscription mPlayCntSubscription;

    private Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                retry();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    private Runnable mPlayCntRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The subscription is kept so onDestroy can cancel a request still in flight.
                mPlayCntSubscription = LiveApi.getSectionPlayCntAsync(mPublish.SectionID)
                        .compose(new ApiScheduler<CourseSectionPlayCnt>())
                        .subscribe(new Subscriber<CourseSectionPlayCnt>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    e.printStackTrace();
                                    // After an error no new poll is scheduled, so the count stops
                                    // updating.
                                    mLiveController.setPlayCntText("人数加载失败。");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(CourseSectionPlayCnt courseSectionPlayCnt) {
                                // A null reply also stops polling. Interval is in seconds: an
                                // Interval of 30 schedules the next poll 30000 ms later, and 0
                                // reposts with no delay.
                                if (courseSectionPlayCnt != null) {
                                    mLiveController.setPlayCntText(courseSectionPlayCnt.getLiveCntInfo());
                                    updatePlayCnt(courseSectionPlayCnt.Interval * 1000L);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private PLOnInfoListener mInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            try {
                // Either code hides the state view, which clears the loading panel shown by
                // retry(); every info event is logged.
                if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START
                        || what == 10002) {
                    mLiveStateView.hide();
                }
                Log.d("直播播放", String.format("what=%d  extra=%d", what, extra));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Returns false while a replay is scheduled and true once the retry panel is shown.
            boolean Handled = false;
            if (mErrorRetryCnt < MAX_RETRY_CNT) {
                // Removing the pending replay first keeps back-to-back errors from stacking
                // several replays.
                mHandler.removeCallbacks(mRetryRunnable);
                mHandler.postDelayed(mRetryRunnable, mErrorRetryCnt * mDelayTime);
                ++mErrorRetryCnt;
            } else {
                mErrorRetryCnt = 0;
                String msg = LiveBiz.INSTANCE.getLivePlayErrorMsg(errorCode);
                mLiveStateView.showRetryContent(msg);
                Handled = true;
            }
            return Handled;
        }
    };

    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // The screen closes when the stream ends.
            AppUtil.showToast(mActivity, "播放结束。");
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // 在 APP 退到后台时调用 pause() 停止播放
        mPlayView.pause();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first launch start() is called both here
        // and in initViews.
        super.onResume();
        // 在 APP 返回前台时调用 start() 开始播放
        mPlayView.start();
    }

    /**
     * Stopping playback also releases the player. The queued count poll and error retry are dropped
     * and a count request under way is cancelled, so none runs after destroy. The unregister step has
     * its own try so it still runs if cleanup above throws.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            mHandler.removeCallbacksAndMessages(null);
            if (mPlayCntSubscription != null) {
                mPlayCntSubscription.unsubscribe();
            }
            // 在 activity 销毁时调用 stopPlayback() 停止播放并释放资源
            mPlayView.stopPlayback();
            mLiveController.exitDm();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this, ex);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing any pending poll first keeps at most one queued. onCreate passes 100, so the first
     * count loads shortly after launch.
     */
    private void updatePlayCnt(long delayTime) {
        mHandler.removeCallbacks(mPlayCntRunnable);
        mHandler.postDelayed(mPlayCntRunnable, delayTime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
