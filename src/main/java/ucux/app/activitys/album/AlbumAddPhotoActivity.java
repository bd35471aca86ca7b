/*
 * Lets the user pick local images, enter a description, choose a target album and start an upload.
 * Picking goes through a shared AlbumImageProviderHelper session that is opened in onCreate and
 * cleared in onDestroy: the current selection is copied into the helper before the picker is
 * launched, and the picker's result is copied back into choiceItems and the grid adapter. The grid
 * shows the selected thumbnails plus one trailing add cell; tapping a thumbnail opens a scan view
 * whose delete callback removes that item from the adapter's data. Committing passes the
 * description, album id and selection to AlbumImageUploadHelper and closes the screen.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;

import java.util.ArrayList;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;
import ms.frame.imagescan.IImageScanListener;
import ms.frame.imagescan.ImageScanModel;
import ms.view.HeaderGridView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.pbcoms.PbComUtil;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;

public class AlbumAddPhotoActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView navBack;
    TextView navTitle;
    TextView navMore;
    HeaderGridView gvAlbum;
    TextView tvAlbumName;
    EditText etDesc;
    RelativeLayout grpTpAlbum;

    AlbumAddGridAdapter mAdapter;
    /**
     * The current selection, always a clone of the helper's list; it stays null until the picker
     * first returns OK.
     */
    List<ImageItem> choiceItems;

    /**
     * The target album, replaced whenever the album chooser returns a result.
     */
    AlbumDisplay mAlbumModel;

    private static final int MAX_IMG_COUNT = 100;
    private final static int REQUEST_CODE_ALBUM = 100;
    private final static int REQUEST_CODE_IMAGE_PROVIDER = 200;

    public static Intent newIntent(Context context, AlbumDisplay albumModel) {
        Intent it = new Intent(context, AlbumAddPhotoActivity.class);
        it.putExtra("extra_data", albumModel);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_album_add_photo);
            applyThemeColorStatusBar();

            mAlbumModel = (AlbumDisplay) getIntent().getSerializableExtra("extra_data");
            initViews();
            // The session is opened after the views exist, with MAX_IMG_COUNT as its limit;
            // onDestroy clears it again.
            AlbumImageProviderHelper.newSession(true, MAX_IMG_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlbumImageProviderHelper.clearSession();
    }

    private void initViews() {
        navBack = findViewById(ucux.bl.R.id.navBack);
        navTitle = findViewById(ucux.bl.R.id.navTitle);
        navMore = findViewById(R.id.navMore);

        navTitle.setText("传照片");
        navMore.setText("上传");

        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);

        gvAlbum = findViewById(R.id.gv_album);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_album_add_photo_header, null);
        // The header row carries the album name, the row that opens the album chooser and the
        // description field, and it scrolls together with the grid.
        gvAlbum.addHeaderView(headerView);
        tvAlbumName = headerView.findViewById(R.id.tv_album_name);
        tvAlbumName.setText(mAlbumModel.Name);

        grpTpAlbum = headerView.findViewById(R.id.grp_to_album);
        grpTpAlbum.setOnClickListener(this);

        etDesc = headerView.findViewById(R.id.et_desc);

        // Cells are square at a third of the screen width minus 24 dip; for example, a 1080px
        // screen at density 3 gives (1080 - 72) / 3 = 336px.
        int spcaing = Util_dimenKt.dip(this, 24);
        int itemWidth = (getResources().getDisplayMetrics().widthPixels - spcaing) / 3;
        mAdapter = new AlbumAddGridAdapter(this, null, 20, itemWidth);
        gvAlbum.setAdapter(mAdapter);
        gvAlbum.setOnItemClickListener(this);
    }

    /**
     * Clones each item so that edits made in the picker or the helper do not touch this screen's
     * list until a result is accepted; a null input gives an empty list, and items whose clone
     * returns null are dropped.
     */
    private List<ImageItem> cloneList(List<ImageItem> datas) {
        List<ImageItem> result = new ArrayList<>();

        if (datas != null) {
            for (ImageItem item : datas) {
                ImageItem data = (ImageItem) item.clone();
                if (data != null) result.add(data);
            }
        }

        return result;
    }

    class AlbumAddGridAdapter extends QuickAdapter<ImageItem, VHolder> {

        private int maxImgCnt;
        AbsListView.LayoutParams lp;
        FrameLayout.LayoutParams itemImgLp;

        AlbumAddGridAdapter(Context context, List<ImageItem> datas, int maxCnt, int itemWidth) {
            super(context, datas);
            prepare(context, maxCnt, itemWidth);
        }

        private void prepare(Context context, int maxCnt, int itemWidth) {
            mContext = context;
            maxImgCnt = maxCnt;
            // One params object of each kind is shared by every cell, so all cells keep the same
            // itemWidth square.
            lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
            itemImgLp = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        }

        public boolean removeItem(ImageItem item) {
            // The grid is redrawn only when something was actually removed; the boolean goes back
            // to the scan viewer's delete callback.
            if (mDatas.remove(item)) {
                notifyDataSetChanged();
                return true;
            } else {
                return false;
            }
        }

        // one extra cell for the "add image" button
        @Override
        public int getCount() {
            // For example, 3 selected images give 4 cells, and position 3 is the add cell.
            int count = super.getCount() + 1;
            return count;
        }

        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int position) {
            FrameLayout vhParent = new FrameLayout(mContext);
            vhParent.setLayoutParams(lp);
            vhParent.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));

            ImageView ivCover = new ImageView(mContext);
            ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vhParent.addView(ivCover, itemImgLp);

            VHolder holder = new VHolder(vhParent);
            holder.ivCover = ivCover;
            return holder;
        }

        @Override
        public void onBindViewHolder(VHolder holder, int position) {
            // Positions past the last data index are the add cell. The pending image load is
            // cancelled so that a recycled view's earlier load cannot overwrite the add icon.
            if (position > mDatas.size() - 1) {
                ImageLoader.cancel(holder.ivCover);
                holder.ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.ivCover.setImageResource(R.drawable.ic_add_image);
            } else {
                holder.bindValue(getItem(position));
            }
        }
    }

    class VHolder extends QuickAdapter.ViewHolder {
        private ImageView ivCover;

        VHolder(View itemView) {
            super(itemView);
        }

        public void bindValue(ImageItem item) {
            // The scale type is set again because a recycled cell may still carry FIT_XY from
            // being the add cell.
            ivCover.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoader.loadLocalNoAnim(item.getThumbImageUrl(), ivCover, R.drawable.ph_square_img);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The last adapter item is the add cell: it hands a copy of the current selection to
            // the helper so the picker starts from it, then opens the picker.
            if (id == mAdapter.getCount() - 1) {
                AlbumImageProviderHelper.instance().setChoiceItems(cloneList(choiceItems));
                AlbumUtil.runAlbumImageProviderActivity(this, REQUEST_CODE_IMAGE_PROVIDER);
            } else {
                // Other cells open the scan viewer at the tapped index over choiceItems, with
                // deletion enabled through the listener below.
                ImageScanModel model = new ImageScanModel((int) id,
                        null,
                        choiceItems,
                        true, new IImageScanListener() {

                    @Override
                    public boolean onImageScanDeleteItem(IImageScanItem item) {
                        // Only ImageItem entries can be removed; returning false tells the viewer
                        // that nothing was deleted.
                        if (item instanceof ImageItem) {
                            ImageItem data = (ImageItem) item;
                            return mAdapter.removeItem(data);

                        } else {
                            return false;
                        }
                    }
                });

                PbComUtil.runAlbumPhotoScan(this, model);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();

            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                onCommitClick();
            } else if (vid == R.id.grp_to_album) {
                AlbumUtil.runChoiceAlbumActivity(this, mAlbumModel.GID, mAlbumModel.AblType, REQUEST_CODE_ALBUM);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick() {
        // With nothing selected the user gets an alert and the screen stays open.
        if (choiceItems == null || choiceItems.size() == 0) {
            AppUtil.showAlertMsg(this, "请选择需要上传的照片.");
            return;
        }

        // The upload is handed off with the current album id, so an album picked through the
        // chooser takes effect here.
        AlbumImageUploadHelper.startUpload(etDesc.getText().toString(), mAlbumModel.AlbumID, choiceItems);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only RESULT_OK is handled: the picker result reloads the selection, and the chooser
            // result replaces the target album and its label. Cancelled results are ignored.
            if (requestCode == REQUEST_CODE_IMAGE_PROVIDER) {
                if (resultCode == Activity.RESULT_OK) {
                    onAlbumImageSelect();
                }
            } else if (requestCode == REQUEST_CODE_ALBUM) {
                if (resultCode == Activity.RESULT_OK) {
                    mAlbumModel = (AlbumDisplay) data.getSerializableExtra("extra_data");
                    tvAlbumName.setText(mAlbumModel.Name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }

    }

    private void onAlbumImageSelect() {

        // The picker writes its final choice back into the helper session, so the selection is
        // read from there rather than from the result intent.
        List<ImageItem> tempDatas = AlbumImageProviderHelper.instance().getChoiceItems();
        // Cloning keeps later changes to the session from reaching this screen; the clone becomes
        // both choiceItems and the adapter's contents.
        choiceItems = cloneList(tempDatas);
        mAdapter.replaceAll(choiceItems);
    }
}
