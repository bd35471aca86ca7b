/*
 * Base for holders built on plain views: it keeps one arbitrary data object for the caller and
 * passes image loading to the shared ImageLoader.
 */
package ucux.live.adapter.holder;

import android.widget.ImageView;

import ucux.core.integration.imageloader.ImageLoader;

public class BaseViewHolder {
    Object dataTag;

    public void setDataTag(Object dataTag) {
        this.dataTag = dataTag;
    }

    public Object getDataTag() {
        return dataTag;
    }

    public void loadImage(ImageView iv, String url, int errorImgResId) {
        ImageLoader.load(url, iv, errorImgResId);
    }
}
