/*
 * Works out which owner id, album id and album type (1 photo, 2 video) to show, either from a
 * deep-link URI or from intent extras. When an album id is present it forwards straight to
 * AlbumPhotoActivity and finishes; otherwise it builds a two-tab screen whose tabs swap a grid
 * fragment and a time-list fragment into one container, each created once and then reused.
 * Event-bus subscriptions registered during setup refresh those fragments when albums or their
 * photos change, and are removed in onDestroy. The add button opens either album creation or photo
 * upload, depending on whether the grid holds an album.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.AppDataCache;

public class AlbumActivity extends BaseActivityWithSkin implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    TextView navBack;
    ImageView navMore;
    RadioGroup mTabGroup;
    AlbumGridFragment gridFragment;
    AlbumTimeListFragment timeFragment;

    // 1: photo album, 2: video album
    int mAlbumType = 1;
    /**
     * Holds a group id or a user id depending on the source; video links take it from uid, and a
     * zero result falls back to the current user's id.
     */
    long mGid;
    /**
     * A non-zero value means one album was requested, which makes onCreate redirect instead of
     * building the tabs.
     */
    long mAlbumid;
    boolean isGroupManager;//是否为群管理员

    /**
     * Sets only "extra_data"; onCreate also reads "extra_data2", which stays 0 for intents built
     * here, so they always lead to the tab screen.
     */
    public static Intent newIntent(Context context, long gid) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("extra_data", gid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_album);
            applyThemeColorStatusBar();

            Uri uriData = getIntent().getData();

            if (uriData != null) {
                // Missing or non-numeric query values become 0 through parseLong.
                mAlbumid = parseLong(uriData.getQueryParameter("albumid"), 0);
                // The "/albumvideo" path selects the video type and reads the owner only from uid;
                // any other path is a photo album that prefers gid and runs the function-control
                // check only when gid is present, falling back to uid otherwise.
                if ("/albumvideo".equals(uriData.getPath())){
                    mAlbumType = 2;
                    mGid = parseLong(uriData.getQueryParameter("uid"), 0);
                }else {
                    mAlbumType = 1;
                    mGid = parseLong(uriData.getQueryParameter("gid"), 0);
                    if(mGid!=0)AppUtil.checkFuncControl(this,mGid,5L, true);
                    else mGid = parseLong(uriData.getQueryParameter("uid"), 0);
                }
                // For example, a link with neither gid nor uid leaves mGid at 0, which is then
                // replaced by the logged-in user's UID.
                if (mGid == 0) {
                    mGid = AppDataCache.instance().getUID();
                }
            } else {
                mGid = getIntent().getLongExtra("extra_data", 0);
                mAlbumid = getIntent().getLongExtra("extra_data2", 0);
                mAlbumType = 1;
                AppUtil.checkFuncControl(this,mGid,5L, true);
            }

            // Finishing right after starting the photo screen keeps this empty tab screen off the
            // back stack.
            if (mAlbumid != 0) {
                this.startActivity(AlbumPhotoActivity.newIntent(this, new AlbumDisplay(mGid, mAlbumid,null,mAlbumType)));
                this.finish();
            } else {
                // Event-bus registration happens only on this branch, so only a screen that built
                // its tabs receives album events.
                initViews();
                ucux.app.utils.AppUtil.registEventBus(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    /**
     * Accepts digit-only strings, so "42" gives 42, while null, "4a" or "-5" give defValue.
     */
    private long parseLong(String longStr, long defValue) {
        if (longStr != null && TextUtils.isDigitsOnly(longStr)) {
            return Long.parseLong(longStr);
        } else {
            return defValue;
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ucux.app.utils.AppUtil.unregistEventBus(this);
    }

    private void initViews() {
        navBack = findViewById(ucux.bl.R.id.navBack);
        navBack.setOnClickListener(this);
        navMore = findViewById(R.id.navMore);
        navMore.setImageResource(R.drawable.slt_ic_nav_add);
        navMore.setOnClickListener(this);
        RadioButton tabItemAlbum = findViewById(R.id.tab_item_album);
        tabItemAlbum.setText(mAlbumType == 2 ? "视频相册" : "相 册");
        if (mAlbumType == 1) {
            // The manager check runs only for photo albums; for video albums isGroupManager stays
            // false, which keeps the add button hidden.
            isGroupManager = ContactsBiz.isGroupManagerOrTeacher(mGid);
        }
        navMore.setVisibility(mAlbumType == 1 && isGroupManager ? View.VISIBLE : View.GONE);
        mTabGroup = findViewById(R.id.tab_group);
        mTabGroup.setOnCheckedChangeListener(this);
        // Checking the album tab fires onCheckedChanged, which shows the grid fragment at startup;
        // the listener has to be set before this call for that to happen.
        mTabGroup.check(R.id.tab_item_album);
    }

    /**
     * replace removes whatever fragment is in the container; the fragment instances live in
     * fields, so switching tabs reuses them.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        fs.replace(R.id.grp_content, fragment);
        fs.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            if (checkedId == R.id.tab_item_time) {
                showTimeAlbumFragment();
            } else {
                showGridAlbumFragment();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void showGridAlbumFragment() {
        if (gridFragment == null) {
            gridFragment = AlbumGridFragment.newInstance(mGid, mAlbumType);
        }
        showFragment(gridFragment);
    }

    private void showTimeAlbumFragment() {
        if (timeFragment == null) {
            timeFragment = AlbumTimeListFragment.newInstance(mGid, mAlbumType);
        }
        showFragment(timeFragment);
    }

    /**
     * Refreshes the grid when any album changes; an exception here is only logged.
     */
    @Subscriber(tag = "ALBUM_CHANGED")
    public void onAlbumChanged(int albumid) {
        try {
            gridFragment.tryRefreshData();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Photo changes refresh only the time list, and only once that tab has been opened at least
     * once.
     */
    @Subscriber(tag = "ALBUM_PHOTO_CHANGED")
    public void onAlbumPhotoChanged(int albumid) {
        try {
            if(timeFragment!=null) timeFragment.tryRefreshData();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                this.finish();
            } else if (v.getId() == R.id.navMore) {
                // The grid's first album decides the action: with no album the user is sent to
                // create one, otherwise the photos are added to that first album.
                AlbumDisplay display = gridFragment.getFirstAlbumDisplay();
                if (display == null) {
                    startActivity(AlbumCreateOrEditActivity.newIntent(this, mGid, mAlbumType));
                } else {
                    startActivity(AlbumAddPhotoActivity.newIntent(this, display));
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this,ex);
        }
    }
}
