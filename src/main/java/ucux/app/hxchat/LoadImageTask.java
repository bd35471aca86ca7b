/*
 * Decodes a chat image thumbnail off the main thread, from the thumbnail file or, when that is
 * missing, from the full-size local file. On the main thread it shows the bitmap and caches it
 * under the thumbnail path. It also makes the view open the full image on click: the local file
 * when it exists, otherwise the remote address.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;

import java.io.File;

/**
 * 加载聊天图片消息的缩略图：参数依次为缩略图路径、原图本地路径、远程地址、聊天类型、
 * ImageView、Activity、消息。解码后放入 ImageCache，点击看大图。
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

    private ImageView iv;
    private String localFullSizePath;
    private String thumbnailPath;
    private String remotePath;
    private Activity activity;

    @Override
    protected Bitmap doInBackground(Object... args) {
        // Arguments are read by position, so the caller must pass them in the documented order.
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remotePath = (String) args[2];
        iv = (ImageView) args[4];
        activity = (Activity) args[5];
        String path = thumbnailPath;
        // An empty thumbnail path or a missing file falls back to the full-size path; if both are
        // missing the result is null, and the view gets neither image nor click listener.
        if (TextUtils.isEmpty(path) || !new File(path).exists())
            path = localFullSizePath;
        if (TextUtils.isEmpty(path) || !new File(path).exists())
            return null;
        return CommonUtils.getBitmap(activity, path);
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        if (image == null)
            return;
        iv.setImageBitmap(image);
        // Cached under the thumbnail path even when the bitmap came from the full-size file; a
        // null thumbnail path is not cached, since ImageCache ignores null keys.
        ImageCache.getInstance().put(thumbnailPath, image);
        iv.setClickable(true);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a full-size file saved after loading is still used.
                if (!TextUtils.isEmpty(localFullSizePath) && new File(localFullSizePath).exists())
                    CommonUtils.showLocalBitMap(localFullSizePath, activity);
                else if (!TextUtils.isEmpty(remotePath))
                    CommonUtils.showBitMap(remotePath, activity);
            }
        });
    }
}
