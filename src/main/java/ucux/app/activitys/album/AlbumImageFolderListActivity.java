/*
 * Entry screen of the image picker: on creation it immediately opens the image grid for folder 0.
 * The folder list sits beneath it and becomes visible when the grid finishes itself via
 * `onFolderClick`. The grid's result decides what happens next: cancel closes this screen too, OK
 * closes it with `RESULT_OK` for its own caller.
 */
package ucux.app.activitys.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.app.pbcoms.imageprovider.ImageFolderListFragment;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.frame.util.AppUtil;

public class AlbumImageFolderListActivity extends AlbumImageFolderActivity implements View.OnClickListener {
    TextView navMore;
    static final int REQUEST_CODE_TO_FOLDER_DETAIL = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            layoutId = R.layout.activity_replace_to_fragment2;
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
            navBack.setVisibility(View.GONE);
            navMore = (TextView) findViewById(R.id.navMore);
            navMore.setText("取消");
            navMore.setOnClickListener(this);
            // Opens the first folder right away, so the user starts in an image grid rather than
            // on this list.
            onFolderClick(0);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected Fragment getContentFragment() {
        return ImageFolderListFragment.newInstance();
    }

    @Override
    protected String getNavigationTitle() {
        return "选择相册";
    }

    @Override
    public void onClick(View v) {
        // Only `navMore` is given this listener, so any click means cancel.
        finish();
    }

    @Override
    public void onFolderClick(int folderPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_data", folderPosition);
        startActivity(AlbumImageItemGridActivity.class, bundle, REQUEST_CODE_TO_FOLDER_DETAIL);
    }

    @Override
    public List<ImageItem> getImageItemsByFolderPosition(int position) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TO_FOLDER_DETAIL && resultCode == RESULT_OK) {
            try {
                // The default 0 equals `CLOSE_BY_OK_BUTTON`, so a result without "extra_type"
                // counts as OK. Backing out of the grid yields the default cancelled result, which
                // fails the check above, so this list stays open.
                int closeType = data.getIntExtra("extra_type", 0);
                if (closeType == AlbumImageItemGridActivity.CLOSE_BY_CANCEL_BUTTON) {
                    finish();
                } else if (closeType == AlbumImageItemGridActivity.CLOSE_BY_OK_BUTTON) {
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
