/*
 * Shows a video's thumbnail in a frame; tapping the frame opens ShowVideoActivity, and an optional
 * delete icon reports taps to a listener. bindValue picks the thumbnail source in this order: an
 * existing local thumbnail file, then a frame taken from the local video file, then the remote
 * thumbnail image. The bound content is kept in a field, so both click handlers act on whatever
 * was bound last.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import ucux.app.R;
import ucux.app.activitys.ShowVideoActivity;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.content.VideoContent;
import ucux.frame.util.AppUtil;

public class VideoContentView  extends FrameLayout implements View.OnClickListener {

    private ImageView videoThumbnail;
    private VideoContent mContent;
    View mContentView;
    private ImageView ivDelete;
    /**
     * Null until setOnVideoDeleteClick is called.
     */
    private OnVideoDeleteClickListener mDeleteListener;

    public VideoContentView(Context context) {
        super(context);
        initial();
    }

    public VideoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public VideoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_video, this, false);
        // The whole inflated content is the tap target for playback.
        mContentView.setOnClickListener(this);
        videoThumbnail = mContentView.findViewById(R.id.iv_thumbnail);
        ivDelete = mContentView.findViewById(R.id.iv_video_delete);
        addView(mContentView);
    }

    public void bindValue(VideoContent content) {
        mContent = content;
        if(content != null)
        {
            setVisibility(VISIBLE);
            // The path must be non-empty and the file must exist on disk; otherwise the method
            // falls through to the other thumbnail sources.
            if(!TextUtils.isEmpty(content.getLocalThumbUrl()) && new File(content.getLocalThumbUrl()).exists())
            {
                ImageLoader.loadLocalNoAnim(
                        content.getLocalThumbUrl(),
                        videoThumbnail,
                        R.drawable.ph_img_loading);
            }
            else
            {
                if(!TextUtils.isEmpty(content.getLocalDataUrl()))
                {
                    // MICRO_KIND requests the smallest thumbnail size. A null bitmap, for example
                    // when the file cannot be decoded, falls through to the remote image.
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(content.getLocalDataUrl(), MediaStore.Video.Thumbnails.MICRO_KIND);
                    if(thumbnail != null)
                    {
                        videoThumbnail.setImageBitmap(thumbnail);
                        // Returning here skips the remote load once a local frame is shown.
                        return;
                    }
                }

                // This loader call takes the view and the placeholder before the URL, unlike the
                // call in the first branch.
                ImageLoader.load(
                        videoThumbnail,
                        R.drawable.ph_img_loading,
                        content.getThumbImg());
            }
        }
        else
            setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        try
        {
            if(mContent != null)
            {
                // Passes the local path, the remote URL and the length, leaving ShowVideoActivity
                // to choose the source. Any failure to start it is shown to the user instead of
                // propagating.
                getContext().startActivity(ShowVideoActivity.Companion.newIntent(getContext(),mContent.getLocalDataUrl(),mContent.getDataUrl(),mContent.getLength()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getContext(), e);
        }
    }

    public void setOnVideoDeleteClick(OnVideoDeleteClickListener videoDeleteListener) {
        this.mDeleteListener = videoDeleteListener;
        // The delete icon is made visible here, when a listener is registered.
        ivDelete.setVisibility(View.VISIBLE);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null)
                    mDeleteListener.onVideoDeleteClick(VideoContentView.this, mContent);
            }
        });
    }

    public interface OnVideoDeleteClickListener{
        public void onVideoDeleteClick(VideoContentView imageContentView, VideoContent content);
    }

}
