/*
 * Shows the images of one folder in the current picker session; the folder index comes from the
 * "extra_data" extra. The screen registers on the session's event bus so
 * `onAlbumChoiceCountChanged` keeps the preview and OK buttons in step with the selection size.
 * Both cancel and OK finish with `RESULT_OK` plus an "extra_type" code, and
 * `AlbumImageFolderListActivity` uses that code to tell them apart.
 */
package ucux.app.activitys.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.pbcoms.PbComUtil;
import ucux.app.pbcoms.imageprovider.ImageFolder;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.app.pbcoms.imageprovider.ImageItemGridFragment;
import ucux.frame.util.AppUtil;

public class AlbumImageItemGridActivity extends AlbumImageFolderActivity implements View.OnClickListener {
    ImageFolder mImageFolder;
    /**
     * OK is 0, which also equals the default that `AlbumImageFolderListActivity` uses when reading
     * "extra_type".
     */
    static final int CLOSE_BY_OK_BUTTON = 0;
    static final int CLOSE_BY_CANCEL_BUTTON = 2;
    TextView navMore;
    int position;
    TextView tvYL;
    Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_album_image_item_grid;
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
        navBack.setText("相册");
        navMore = (TextView) findViewById(R.id.navMore);
        navMore.setText("取消");
        navMore.setOnClickListener(this);
        // Registered here and unregistered in `onDestroy`; a new or cleared session also drops the
        // registration.
        registerAlbumEvent();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterAlbumEvent();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // `position` and `mImageFolder` are set before `super.initViews()`, since
        // `getContentFragment` needs `position` and `getNavigationTitle` needs the folder.
        position = getIntent().getIntExtra("extra_data", 0);
        List<ImageFolder> folders = AlbumImageProviderHelper.instance().getImageFolders(this);
        // Index must fall within the folder list of the current session.
        mImageFolder = folders.get(position);
        tvYL = (TextView) findViewById(R.id.tv_yl);
        btnOk = (Button) findViewById(R.id.btn_ok);
        tvYL.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        List<ImageItem> imgItems = this.getChoiceItems();
        // Selections made in other folders of the same session persist, so the buttons start from
        // the current total rather than zero.
        this.onAlbumChoiceCountChanged(imgItems.size());
        super.initViews();
    }

    @Override
    protected Fragment getContentFragment() {
        return ImageItemGridFragment.newInstance(position);
    }

    @Override
    protected String getNavigationTitle() {
        return mImageFolder.Name;
    }

    @Subscriber(tag = "ALBUM_ITEM_COUNT_CHANGE")
    public void onAlbumChoiceCountChanged(int count) {
        if (count > 0) {
            tvYL.setEnabled(true);
            btnOk.setEnabled(true);
            btnOk.setText(String.format("确定(%d)", count));
        } else {
            tvYL.setEnabled(false);
            btnOk.setEnabled(false);
            btnOk.setText("确定");
        }
    }

    @Override
    public void onFolderClick(int folderPosition) {
        // Finishing reveals the folder list beneath this screen.
        this.finish();
    }

    @Override
    public List<ImageItem> getImageItemsByFolderPosition(int position) {
        // This screen holds a single folder, so the position argument is not used.
        return mImageFolder.getImageItems();
    }

    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == R.id.navMore) {
                Intent it = new Intent();
                // Cancel also reports `RESULT_OK`, carrying the cancel code, so the folder list
                // closes as well.
                it.putExtra("extra_type", CLOSE_BY_CANCEL_BUTTON);
                setResult(RESULT_OK, it);
                finish();
            } else if (v.getId() == R.id.tv_yl) {
                onYLClick();
            } else if (v.getId() == R.id.btn_ok) {
                onOkClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onOkClick() {
        Intent it = new Intent();
        it.putExtra("extra_type", CLOSE_BY_OK_BUTTON);
        setResult(RESULT_OK, it);
        finish();
    }

    private void onYLClick() {
        List<ImageItem> items = getChoiceItems();
        // Opens a preview of the selected items starting at index 0.
        PbComUtil.runAlbumPhotoScan(this, 0, items);
    }
}
