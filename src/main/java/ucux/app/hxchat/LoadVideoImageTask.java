/*
 * Decodes a video message's local thumbnail in the background. On the main thread it caches the
 * bitmap by path, shows it and refreshes the list adapter. An empty or missing local thumbnail
 * yields nothing and leaves the view unchanged.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * 加载聊天视频消息的缩略图：参数依次为本地缩略图、远程缩略图地址、ImageView、Activity、消息、
 * 列表的 Adapter。本地缩略图解码后放入 ImageCache。
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {

    private ImageView iv;
    private String localThumb;
    private BaseAdapter adapter;

    @Override
    protected Bitmap doInBackground(Object... args) {
        // Arguments are read by position and must match the order in the class comment.
        localThumb = (String) args[0];
        iv = (ImageView) args[2];
        Activity activity = (Activity) args[3];
        adapter = (BaseAdapter) args[5];
        if (TextUtils.isEmpty(localThumb) || !new File(localThumb).exists())
            return null;
        return CommonUtils.getBitmap(activity, localThumb);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null)
            return;
        ImageCache.getInstance().put(localThumb, result);
        iv.setImageBitmap(result);
        // When an adapter was passed, the list rows are redrawn after the view changes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
