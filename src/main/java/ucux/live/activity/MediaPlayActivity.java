/*
 * Hosts a MediaPlayFragment on a full-screen page that keeps the screen on, to play one media URL
 * from a given start position. The intent carries the title, the URL and the position, and
 * initViews stores them as fields. The fragment reports when its controller shows or hides, and
 * the header bar follows it. On finish, the current play position goes back to the caller as the
 * result.
 */
package ucux.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.live.R;

public class MediaPlayActivity extends BaseReplaceToFragmentActivity implements MediaPlayFragment.IMediaPlayerListener {

    MediaPlayFragment fragment;
    String playPath;
    String title;
    long position = 0;

    /**
     * The URL and the start position travel under "extra_data" and "extra_data1", which initViews
     * reads back.
     */
    public static Intent newIntent(Context context, String url,String title,long position) {
        Intent it = new Intent(context,MediaPlayActivity.class);
        it.putExtra("extra_title",title);
        it.putExtra("extra_data",url);
        it.putExtra("extra_data1",position);
        return it;
    }

    @BindView(R.id.common_layout_header_root)
    RelativeLayout grpNavBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because the base class hands it on to onCreateActivity below.
        layoutId = R.layout.activity_media_player;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState, int layoutId, int contentId) {
        // The theme and the keep-screen-on flag are applied before the base class creates the
        // content.
        setTheme(R.style.EasyTheme_NoActionBar_FullScreen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateActivity(savedInstanceState, layoutId, contentId);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // The extras are stored before super.initViews runs. The header then starts hidden and
        // only appears while the player controller is shown.
        playPath = getIntent().getStringExtra("extra_data");
        title = getIntent().getStringExtra("extra_title");
        position = getIntent().getLongExtra("extra_data1",0);
        super.initViews();
        grpNavBar.setVisibility(View.GONE);
    }

    @Override
    protected Fragment getContentFragment() {
        if(fragment == null) {
            // Created once and kept, so getCurrentPosition reads the same player that was handed
            // to the base class.
            fragment = MediaPlayFragment.newInstance(playPath,true, position);
        }
        return fragment;
    }

    @Override
    protected String getNavigationTitle() {
        return title;
    }


        @Override
        public void finish() {
            Intent it = new Intent();
            // The caller gets the position under "extra_data", the same key newIntent uses for the
            // URL.
            it.putExtra("extra_data",getCurrentPosition());
            setResult(Activity.RESULT_OK, it);
            super.finish();
        }

        private long getCurrentPosition() {
            // A negative position is clamped to 0, so -1 gives 0. If no fragment was ever created,
            // the result is 0.
            return fragment != null ? Math.max(0, fragment.getCurrentPlayPosition()): 0;
        }

        @Override
        public void onMediaControllerShow() {
            grpNavBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMediaControllerHide() {
            grpNavBar.setVisibility(View.GONE);
        }
    }
