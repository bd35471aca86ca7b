/*
 * Plays one media path in the player view that BaseMediaPlayerFragment sets up, seeking to a start
 * position taken from its arguments. It builds a PlayBackMediaController. When the host activity
 * implements IMediaPlayerListener, the controller's show and hide events are passed on to it, and
 * the controller's screen button closes the host activity. Touches on the play group go to a
 * PlayViewGroupTouchListener that holds the player and this controller. The host can read the
 * current play position through getCurrentPlayPosition.
 */
package ucux.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pili.pldroid.player.IMediaController;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.base.BaseMediaPlayerFragment;
import ucux.live.activity.livepush.view.PlayBackMediaController;
import ucux.live.share.base.PlayViewGroupTouchListener;

public class MediaPlayFragment extends BaseMediaPlayerFragment {

    String playPath;
    boolean isAutoStartWithFirst;
    PlayBackMediaController mMediaController;

    @BindView(R.id.mc_play_grp)
    ViewGroup mPlayViewGroup;

    /**
     * The arguments hold the path under "extra_data", the auto-start flag under "extra_type" and
     * the start position under "extra_data1". onCreate and initViews read them back.
     */
    public static MediaPlayFragment newInstance(String path, boolean isAutoStartWithFirst, long currentPosition) {
        MediaPlayFragment fragment = new MediaPlayFragment();
        Bundle args = new Bundle();
        args.putString("extra_data", path);
        args.putBoolean("extra_type", isAutoStartWithFirst);
        args.putLong("extra_data1", currentPosition);
        fragment.setArguments(args);
        return fragment;
    }

    IMediaPlayerListener mediaPlayerListener;

    public interface IMediaPlayerListener {
        void onMediaControllerShow();

        void onMediaControllerHide();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host that does not implement the interface gets no show or hide callbacks, because
        // both relays check for null first.
        if (context instanceof IMediaPlayerListener) {
            mediaPlayerListener = (IMediaPlayerListener) context;
        }
    }

    public MediaPlayFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the path stays null and the flag stays false.
        if (getArguments() != null) {
            playPath = getArguments().getString("extra_data");
            isAutoStartWithFirst = getArguments().getBoolean("extra_type", false);
        } else {
            playPath = null;
            isAutoStartWithFirst = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so controller events that arrive after detach reach no activity.
        mediaPlayerListener = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_media_player, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // initPlayView calls createMediaController, which sets mMediaController. It must therefore
        // run before the touch listener below is built.
        initPlayView();

        mPlayView.setVideoPath(playPath);

        mPlayViewGroup.setOnTouchListener(new PlayViewGroupTouchListener(mPlayView, mMediaController));

        try {
            // The start position is applied after the path is set. Any exception, for example from
            // missing arguments, is printed and no seek happens.
            long postion = getArguments().getLong("extra_data1", 0);
            mPlayView.seekTo(postion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PlayBackMediaController.OnShownListener onShownListener = new PlayBackMediaController.OnShownListener() {
        @Override
        public void onShown() {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onMediaControllerShow();
            }
        }
    };
    private PlayBackMediaController.OnHiddenListener onHiddenListener = new PlayBackMediaController.OnHiddenListener() {
        @Override
        public void onHidden() {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onMediaControllerHide();
            }
        }
    };

    /**
     * The screen button closes the host activity. In MediaPlayActivity that sends the current
     * position back as the result.
     */
    private View.OnClickListener mFullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    @Override
    protected IMediaController createMediaController() {
        // The field keeps this controller so the touch listener in initViews can use it.
        mMediaController = new PlayBackMediaController(getActivity(), false, false);
        mMediaController.setScreenButtonImageResource(R.drawable.ic_mc_scal);
        mMediaController.setOnScreenButtonClickListener(mFullScreenClickListener);
        mMediaController.setOnShownListener(onShownListener);
        mMediaController.setOnHiddenListener(onHiddenListener);
        return mMediaController;
    }

    public long getCurrentPlayPosition() {
        // Reads the bound player view directly, so it needs initViews to have run.
        return mPlayView.getCurrentPosition();
    }
}
