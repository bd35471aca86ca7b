/*
 * Shows one shared file as a tappable card with a thumbnail, its title and a readable size, and
 * can offer a delete action. The layout is inflated once at construction and this view is the
 * click listener for both the content view and the delete icon. bindValue swaps the displayed
 * FileContent, and onClick reads that bound value. A click from the view with the root id opens
 * the file download screen for it, and a click on the delete icon passes this view and its file to
 * the registered listener.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.TextFormater;

import ucux.app.R;
import ucux.app.info.fileshare.FileDownloadActivity;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.content.FileContent;
import ucux.core.model.ScanEntity;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;

public class FileShareContentView extends FrameLayout implements View.OnClickListener {

    public interface  OnFileShareDeleteClickListener {
        void onFileShareDeleteClick(FileShareContentView this0, FileContent fileContent);
    }

    /**
     * Null until setOnFileShareDeleteClick is called, and while null, delete taps do nothing.
     */
    OnFileShareDeleteClickListener deleteClickListener;
    View mContentView;
    ImageView ivFs;
    ImageView ivDel;
    TextView tvFsName;
    TextView tvFsSize;
    /**
     * The currently bound file, or null after bindValue(null) or before any bind.
     */
    FileContent mData;

    public FileShareContentView(Context context) {
        super(context);
        initial();
    }

    public FileShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public FileShareContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initial();
    }

    private ScanEntity mScanEntity;

    private void initial(){
        // Inflated with attachToRoot false and then added by hand, so the layout becomes a child
        // of this FrameLayout.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_file_share,this,false);
        ivFs = mContentView.findViewById(R.id.iv_fs);
        ivDel = mContentView.findViewById(R.id.iv_del);
        // The delete icon starts hidden and appears only once a delete listener is registered.
        ivDel.setVisibility(View.GONE);
        ivDel.setOnClickListener(this);
        tvFsName = mContentView.findViewById(R.id.tv_fs_name);
        tvFsSize = mContentView.findViewById(R.id.tv_fs_size);
        mContentView.setOnClickListener(this);

        addView(mContentView);
    }

    public void setOnFileShareDeleteClick(OnFileShareDeleteClickListener listener) {
        deleteClickListener = listener;
        // Registering also reveals the delete icon, and nothing in this class hides it again.
        ivDel.setVisibility(View.VISIBLE);
    }

    public FileContent getFileContent(){
        return mData;
    }

    public void bindValue(FileContent content) {
        mData = content;
        // A null value clears the thumbnail and hides the inner content view, while this frame
        // itself keeps its own visibility.
        if (mData == null) {
            ivFs.setImageResource(0);
            mContentView.setVisibility(GONE);
        } else {
            mContentView.setVisibility(VISIBLE);

            // The third argument is a drawable that FileShareUtil picks from the file URL, used
            // with the thumbnail URL by ImageLoader.
            ImageLoader.load(content.getThumbImg(), ivFs, FileShareUtil.getFileDrawByName(content.FileUrl));

            tvFsName.setText(mData.getTitle());
            // TextFormater turns the raw FileSize into a human-readable size string.
            tvFsSize.setText(TextFormater.getDataSize(mData.FileSize));
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from building the intent or starting the activity is printed and shown to
        // the user as a message rather than propagated.
        try{
            if(v.getId() == R.id.thumb_fs_root) {
                // With nothing bound, a tap on the root is ignored.
                if(mData != null) {
                    Intent it = FileDownloadActivity.Companion.newIntent(getContext(), FileShareUtil.toFileEntity(mData));
                    getContext().startActivity(it);
                }
            } else if(v.getId() == R.id.iv_del){
                if(deleteClickListener != null) {
                    // mData may be null here if nothing has been bound.
                    deleteClickListener.onFileShareDeleteClick(FileShareContentView.this,mData);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(getContext(), e);
        }
    }
}
