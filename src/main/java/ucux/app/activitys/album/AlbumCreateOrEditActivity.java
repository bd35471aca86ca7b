/*
 * Lets the user create a new album or edit or delete an existing one, with an optional visibility
 * choice. The flag field mType packs the operation (create or edit) in its low bits and the album
 * kind (fixed or video) in bits 4 and 5; the two newIntent factories build it, and onCreate
 * unpacks it. onCreate reads either a group id or an AlbumDisplay from "extra_data" by mode, then
 * initViews fills the form. Save goes through onCommitClick to createAlbum or updateAlbum, and
 * delete goes through a confirmation dialog; each success posts an AlbumEvent and finishes the
 * screen.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.AlbumApi;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.AppDataCache;

public class AlbumCreateOrEditActivity extends BaseActivityWithSkin implements View.OnClickListener
{
    /**
     * Alias of this, so the anonymous subscribers and dialog listeners can reach the activity.
     */
    Activity mActivity = this;
    /**
     * Bit set combining one operation flag with one album-kind flag, for example TYPE_CREATE |
     * TYPE_ALBUM_VIDEO.
     */
    int mType = TYPE_CREATE;
    /**
     * Owner group id; initViews compares it with the current user id to decide whether the
     * visibility picker is shown.
     */
    long mGid;

    TextView navBack;
    TextView navTitle;
    TextView navMore;
    EditText etName;
    EditText etDesc;
    Button btnDelete;

    AlbumDisplay displayModel;
    /**
     * Selected visibility code (0, 1 or 2, taken from VisibilityAdapter); in edit mode it starts
     * from the album's VisiblelType.
     */
    private int alumbVisibility = 0;
    View vVisibility;// 可见度

    /*<int> 相册操作类型*/
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_EDIT = 1 << 1;
    /*<int> 相册类型，是否为视频相册*/
    public static final int TYPE_ALBUM_FIX = 1 << 4;
    public static final int TYPE_ALBUM_VIDEO = 1 << 5;
    /**
     * Set while a create or update request is in flight, so repeated Save taps send only one
     * request.
     */
    private boolean isDoing = false;

    /**
     * Create-mode intent: albumType 2 selects the video kind and any other value the fixed kind,
     * and "extra_data" carries the group id as a long.
     */
    public static Intent newIntent(Context context, long gid, int albumType) {
        Intent it = new Intent(context, AlbumCreateOrEditActivity.class);
        it.putExtra("extra_type", (albumType == 2 ? TYPE_ALBUM_VIDEO : TYPE_ALBUM_FIX) | TYPE_CREATE);
        it.putExtra("extra_data", gid);
        return it;
    }

    /**
     * Edit-mode intent: the same "extra_data" key carries a serializable AlbumDisplay, so onCreate
     * must check the mode before choosing how to read it.
     */
    public static Intent newIntent(Context context, AlbumDisplay albumModel) {
        Intent it = new Intent(context, AlbumCreateOrEditActivity.class);
        it.putExtra("extra_type", (albumModel.AblType == 2 ? TYPE_ALBUM_VIDEO : TYPE_ALBUM_FIX) | TYPE_EDIT);
        it.putExtra("extra_data", albumModel);
        return it;
    }

    /*相册类型*/
    private int getAlbumType() {
        // Shifting away the operation bits leaves the kind: a video create has mType 32 | 1 = 33,
        // and 33 >>> 4 = 2; a fixed album gives 16 >>> 4 = 1.
        return mType >>> 4;
    }

    /*是否处于编辑模式*/
    private boolean isEditMode() {
        return (mType & TYPE_EDIT) != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_album_create);
            applyThemeColorStatusBar();

            // With no extra, the screen falls back to creating a fixed album.
            mType = getIntent().getIntExtra("extra_type", TYPE_CREATE | TYPE_ALBUM_FIX);
            if (isEditMode()) {
                // Edit mode needs this model to be present, because initViews, updateAlbum and the
                // delete path all dereference it.
                displayModel = (AlbumDisplay) getIntent().getSerializableExtra("extra_data");
                alumbVisibility = displayModel.VisiblelType;
                mGid = displayModel.GID;
            } else {
                mGid = getIntent().getLongExtra("extra_data", 0);
            }
            initViews();

        } catch (Exception e) {
            // Any failure during setup is shown to the user instead of crashing, so the views may
            // be only partly initialised afterwards.
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        navBack = (TextView) findViewById(ucux.bl.R.id.navBack);
        navTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        navMore = (TextView) findViewById(R.id.navMore);
        etName = (EditText) findViewById(R.id.et_name);
        etDesc = (EditText) findViewById(R.id.et_desc);
        vVisibility = findViewById(R.id.grp_visibility);
        RecyclerView recyclerVisibility = (RecyclerView) findViewById(R.id.recycler_visibility);
        // The right-hand navigation item becomes the Save button.
        navMore.setText(getString(R.string.save));
        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);
        // The visibility picker is shown only when mGid equals the current user's id. In edit mode
        // mGid is taken from the album being edited.
        if (mGid == AppDataCache.instance().getUID()) {// 我的相册需要调整可见度
            vVisibility.setVisibility(View.VISIBLE);
            recyclerVisibility.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerVisibility.setAdapter(new VisibilityAdapter(this));
        } else {
            vVisibility.setVisibility(View.GONE);
        }
        // The delete button is found and wired only in edit mode, so btnDelete stays null when
        // creating.
        if (isEditMode()) {
            navTitle.setText(getAlbumType() == 2 ? "编辑视频相册" : "编辑相册");
            String name = displayModel.Name;
            if (!TextUtils.isEmpty(name)) {
                etName.setText(name);
                // Puts the cursor after the prefilled name.
                etName.setSelection(name.length());
            }
            etDesc.setText(displayModel.Desc);
            btnDelete = (Button) findViewById(R.id.btn_delete);
            btnDelete.setOnClickListener(this);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            navTitle.setText(getAlbumType() == 2 ? "新建视频相册" : "新建相册");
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
            } else if (vid == R.id.btn_delete) {
                onDeleteClick();

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Asks for confirmation first; the confirm listener passes the same dialog on, and
     * deleteAlbumAsync turns it into a progress dialog.
     */
    private void onDeleteClick() {
        SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE).setTitleText("删除相册").setContentText
                ("确定删除本相册,并清空里面的所有照片").setConfirmText("确定").setCancelText("取消").setConfirmClickListener(new
                SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                deleteAlbumAsync(sweetAlertDialog);
            }
        });
        dialog.show();
    }

    private void deleteAlbumAsync(final SweetAlertDialog dialog) {
        AlbumApi.deleteAlbumAsync(displayModel.AlbumID).compose(new ApiScheduler<>()).subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // Reuses the confirmation dialog as the progress indicator instead of opening a
                // second one.
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setContentText("正在删除相册信息...");
                dialog.setTitleText("");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The error is reported through the same dialog.
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                AppUtil.showToast(mActivity, "删除成功");
                mActivity.finish();
                // The event carries the album model received from the intent, because the delete
                // call returns no album.
                AlbumEvent.postAlbumDelete(displayModel);
            }
        });
    }

    private void onCommitClick() {

        // Only the name is required; the description may be empty.
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            AppUtil.showToast(this, "请输入相册名称.");
            return;
        }

        // The flag is cleared in onCompleted or onError; a success does not clear it because the
        // activity finishes.
        if (isDoing)
            return;
        isDoing = true;
        if (isEditMode()) {
            updateAlbum();
        } else {
            createAlbum();
        }
    }

    private void updateAlbum() {
        // Edits are written into displayModel before the request, so the in-memory model holds the
        // new values even if the update fails.
        displayModel.Name = etName.getText().toString();
        displayModel.Desc = etDesc.getText().toString();
        displayModel.VisiblelType = alumbVisibility;
        AlbumApi.updateAlbumAsync(displayModel).compose(new ApiScheduler<AlbumDisplay>()).subscribe(new Subscriber<AlbumDisplay>() {
            SweetAlertDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                // onStart runs before any result arrives, so the dialog exists by the time onNext
                // or onError uses it.
                dialog = AppUtil.showLoading(mActivity, "正在更新相册信息,请稍后...");
            }

            @Override
            public void onCompleted() {
                isDoing = false;
            }

            @Override
            public void onError(Throwable e) {
                isDoing = false;
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(AlbumDisplay albumDisplay) {
                dialog.dismiss();
                mActivity.finish();
                AppUtil.showToast(mActivity, "修改成功");
                // Listeners receive the album returned by the server, not the locally edited copy.
                AlbumEvent.postAlbumInfoChanged(albumDisplay);
            }
        });
    }

    private void createAlbum() {
        AlbumDisplay model = new AlbumDisplay();
        model.GID = mGid;
        model.Name = etName.getText().toString();
        model.Desc = etDesc.getText().toString();
        // getAlbumType yields 1 for a fixed album and 2 for a video album.
        model.AblType = getAlbumType();
        model.VisiblelType = alumbVisibility;

        AlbumApi.createAlbumAsync(model).compose(new ApiScheduler<AlbumDisplay>()).subscribe(new Subscriber<AlbumDisplay>() {
            SweetAlertDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "正在提交信息,请稍后...");
            }

            @Override
            public void onCompleted() {
                isDoing = false;
            }

            @Override
            public void onError(Throwable e) {
                isDoing = false;
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(AlbumDisplay albumDisplay) {
                dialog.dismiss();
                Intent it = new Intent();
                it.putExtra("extra_data", albumDisplay);
                // Returns the created album to the calling screen under "extra_data" with
                // RESULT_OK.
                setResult(RESULT_OK, it);
                mActivity.finish();
                AlbumEvent.postAlbumCreate(albumDisplay);
            }
        });
    }

    /**
     * Three fixed rows built from parallel arrays: row i shows ALBUM_VISIBILITIES[i] and stands
     * for code ALBUM_VISIBILITY_TYPE[i]. The selection itself lives in the outer alumbVisibility
     * field.
     */
    private class VisibilityAdapter extends RecyclerView.Adapter<VisibilityAdapter.Holder> {

        private int[] ALBUM_VISIBILITY_TYPE = {0, 1, 2};
        private String[] ALBUM_VISIBILITIES = {"全部人可见", "仅好友可见", "仅自己可见"};

        private final LayoutInflater inflater;

        VisibilityAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.item_album_visibility, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            holder.labelVisibility.setText(ALBUM_VISIBILITIES[position]);
            // The check mark appears only on the row whose code equals the current selection.
            holder.icCheck.setVisibility(alumbVisibility == ALBUM_VISIBILITY_TYPE[position] ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than capturing the bound position.
                    int position = holder.getAdapterPosition();
                    alumbVisibility = ALBUM_VISIBILITY_TYPE[position];
                    // Rebinds every row so that the previously checked row loses its mark.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return ALBUM_VISIBILITY_TYPE.length;
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView labelVisibility;
            final ImageView icCheck;

            public Holder(View itemView) {
                super(itemView);
                labelVisibility = (TextView) itemView.findViewById(R.id.label_visibility);
                icCheck = (ImageView) itemView.findViewById(R.id.ic_check);
            }
        }
    }
}
