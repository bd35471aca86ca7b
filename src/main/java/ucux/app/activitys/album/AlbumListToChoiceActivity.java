/*
 * Lets the user choose a target album for an upload and returns it to the caller. The list is an
 * AlbumListFragment for the group and album type passed in through the intent. Tapping an album
 * puts it in the result under "extra_data" with RESULT_OK and finishes. The "新建" ("New") button
 * opens album creation instead, and an album created there is returned the same way, as if it had
 * been tapped.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.frame.util.AppUtil;

public class AlbumListToChoiceActivity extends BaseReplaceToFragmentActivity
        implements AlbumListFragment.IAlbumListListener, View.OnClickListener {

    /**
     * Tells this activity's own create-album result apart from any other results delivered to it.
     */
    private static final int REQUEST_CODE_CREATE_ALBUM = 100;

    public static Intent newIntent(Context context, long gid, int albumType) {
        Intent it = new Intent(context, AlbumListToChoiceActivity.class);
        it.putExtra("extra_data", gid);
        it.putExtra("extra_data2",albumType);
        return it;
    }

    TextView navMore;
    long mGid;
    int mAlbumType=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout and both extras are set before super.onCreate, so they are in place
            // before any base-class setup that reads them, such as getContentFragment. Failures
            // during creation are only printed.
            layoutId=R.layout.activity_replace_to_fragment2;
            mGid = getIntent().getLongExtra("extra_data", 0);
            mAlbumType=getIntent().getIntExtra("extra_data2",1);
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void initViews() {
        navMore = (TextView) findViewById(R.id.navMore);
        navMore.setText("新建");
        navMore.setOnClickListener(this);
        super.initViews();
    }

    @Override
    protected Fragment getContentFragment() {
        // Takes the group id and album type read in onCreate; they default to 0 and 1 when missing
        // from the intent.
        return AlbumListFragment.newInstance(mGid,mAlbumType);
    }

    @Override
    protected String getNavigationTitle() {
        return "上传到";
    }

    @Override
    public void onAlbumItemClick(AlbumDisplay data) {
        Intent it = new Intent();
        // The result extra uses the same "extra_data" key that the create activity uses for its
        // result, which is read in onActivityResult.
        it.putExtra("extra_data", data);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navMore) {
                startActivityForResult(AlbumCreateOrEditActivity.newIntent(this, mGid,mAlbumType), REQUEST_CODE_CREATE_ALBUM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful creation is forwarded. If the create screen is cancelled, this
        // activity stays open on the list.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CREATE_ALBUM) {
                try {
                    // A missing intent or extra, or one of the wrong type, throws an exception; it
                    // is caught and shown as a message, so the picker stays open.
                    AlbumDisplay finalAlbum = (AlbumDisplay) data.getSerializableExtra("extra_data");
                    onAlbumItemClick(finalAlbum);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtil.showExceptionMsg(this, e);
                }
            }
        }
    }
}
