/*
 * Base for fragments that play media in a PLVideoTextureView, binding the play group, the loading
 * indicator and the player view from a layout the subclass inflates. The root view is created and
 * bound once. On later view creation it is reused and the stored path is loaded again, and
 * playback stops when the view is destroyed. The player pauses on pause and starts again on resume
 * when auto-start is on. Subclasses call initPlayView to attach the options, the controller from
 * createMediaController, and the completion, error and info listeners. Completion shows a toast
 * and closes the activity, and an error shows a message mapped from its code.
 */
package ucux.live.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.core.util.ExceptionUtil;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.livepush.view.PlayBackMediaController;
import ucux.live.biz.LiveBiz;
import ucux.live.manager.LiveManager;
import ucux.live.manager.PlayerRotateInfoListener;

public abstract class BaseMediaPlayerFragment extends Fragment {

    protected View mRootView;

    @BindView(R.id.mc_play_grp)
    protected ViewGroup mGrpPlay;
    @BindView(R.id.mc_play_loading_view)
    View grpLoading;//播放网络加载指示器
    @BindView(R.id.mc_play_view)
    protected PLVideoTextureView mPlayView;

    protected String playPath;
    protected boolean mAutoStart = false;

    public BaseMediaPlayerFragment() {
        // Auto-start is on by default, so onResume calls start unless a subclass turns it off.
        mAutoStart = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = onCreateContentView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, mRootView);
            initViews();
        } else if (playPath != null) {
            mPlayView.setVideoPath(playPath);
        }
        return mRootView;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            // Playback is stopped here, but the root view is cached, so a later onCreateView
            // reuses it, reloads the current path and does not run initViews again.
            mPlayView.stopPlayback();
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (null != parent) {
                parent.removeView(mRootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showToast(getActivity(), "onDestroyView-Exception:" + ExceptionUtil.getMessage(e));
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // The toast reference is dropped on pause, so the next tip does not cancel a toast
            // shown before the pause.
            mToast = null;
            mPlayView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (mAutoStart) mPlayView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {

        mPlayView.setDisplayAspectRatio(1);
    }

    /**
     * Not called by initViews. Subclasses call it after super.initViews, once the views are bound.
     */
    protected void initPlayView() {

        mPlayView.setBufferingIndicator(grpLoading);
        mPlayView.setAVOptions(createAVOptions());
        mPlayView.setMediaController(createMediaController());
        mPlayView.setOnCompletionListener(mOnCompletionListener);
        mPlayView.setOnErrorListener(mOnErrorListener);
        mPlayView.setOnInfoListener(new PlayerRotateInfoListener(mPlayView));
    }

    protected AVOptions createAVOptions() {
        int codec = LiveManager.getDefaultCodeEc();
        AVOptions options = LiveManager.createAVOptions(
                0, codec, true);
        return options;
    }


    protected IMediaController createMediaController() {
        IMediaController mediaController = new PlayBackMediaController(getActivity(), false, false);
        return mediaController;
    }

    int currentRotateDegree = 0;

    Toast mToast;
    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            onPlayCompleted();
        }
    };

    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            String msg = LiveBiz.INSTANCE.getVideoPlayErrorMsg(errorCode);
            onPLMediaPlayerError(errorCode, msg);
            // Returning true reports to the player that the error has been handled here.
            return true;
        }
    };

    public void startPlay(String path,long position){
        // For the same path, the player seeks and starts only if the position differs from the
        // current one. For a new path, the path is stored and played from the start, and the
        // position is ignored. path must not be null, since equals is called on it.
        if(path.equals(playPath)){
            if(position!=mPlayView.getCurrentPosition()){
                mPlayView.seekTo(position);
                mPlayView.start();
            }
        }else{
            playPath = path;
            mPlayView.setVideoPath(path);
            mPlayView.start();
        }
    }

    protected void onPlayCompleted() {
        // Completion always closes the host activity right after the tip is posted.
        showToastTips("Play Completed !");
        getActivity().finish();
    }

    protected void onPLMediaPlayerError(int errorCode, String msg) {
        showToastTips(msg);
    }

    private void showToastTips(final String tips) {
        // The toast is always made on the main thread, whichever thread calls this. Any earlier
        // toast is cancelled first so tips do not queue up.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }
}
